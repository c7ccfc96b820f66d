/*
 * Declares the spacer widget, whose width and height are set in Dp.
 */
package app.cash.redwood.layout.widget

import app.cash.redwood.ui.Dp
import app.cash.redwood.widget.Widget

interface Spacer<W : Any> : Widget<W> {
  fun width(width: Dp)
  fun height(height: Dp)
}
