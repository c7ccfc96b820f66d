/*
 * Declares the row widget that hosts implement: one setter per property, each called with the new
 * value, and a children list for its child widgets.
 */
package app.cash.redwood.layout.widget

import app.cash.redwood.layout.api.Constraint
import app.cash.redwood.layout.api.CrossAxisAlignment
import app.cash.redwood.layout.api.MainAxisAlignment
import app.cash.redwood.layout.api.Overflow
import app.cash.redwood.ui.Margin
import app.cash.redwood.ui.Px
import app.cash.redwood.widget.Widget

interface Row<W : Any> : Widget<W> {
  fun width(width: Constraint)
  fun height(height: Constraint)
  fun margin(margin: Margin)
  fun overflow(overflow: Overflow)
  fun horizontalAlignment(horizontalAlignment: MainAxisAlignment)
  fun verticalAlignment(verticalAlignment: CrossAxisAlignment)
  /**
   * Null means there is no scroll handler; otherwise the handler gets the horizontal offset in Px.
   */
  fun onScroll(onScroll: ((offsetX: Px) -> Unit)?)
  val children: Widget.Children<W>
}
