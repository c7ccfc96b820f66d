/*
 * Declares the refreshable lazy list widget: one setter per property, each called with the new
 * value, plus two children lists.
 */
package app.cash.redwood.lazylayout.widget

import app.cash.redwood.layout.api.Constraint
import app.cash.redwood.layout.api.CrossAxisAlignment
import app.cash.redwood.lazylayout.api.ScrollItemIndex
import app.cash.redwood.ui.Margin
import app.cash.redwood.widget.Widget

interface RefreshableLazyList<W : Any> : Widget<W> {
  fun isVertical(isVertical: Boolean)
  /**
   * The callback receives the viewport's range as fromIndex and toIndex.
   */
  fun onViewportChanged(onViewportChanged: (fromIndex: Int, toIndex: Int) -> Unit)
  fun itemsBefore(itemsBefore: Int)
  fun itemsAfter(itemsAfter: Int)
  fun refreshing(refreshing: Boolean)
  /**
   * Null means there is no refresh handler.
   */
  fun onRefresh(onRefresh: (() -> Unit)?)
  fun width(width: Constraint)
  fun height(height: Constraint)
  fun margin(margin: Margin)
  fun crossAxisAlignment(crossAxisAlignment: CrossAxisAlignment)
  fun scrollItemIndex(scrollItemIndex: ScrollItemIndex)
  /**
   * The color arrives as an unsigned 32-bit value.
   */
  fun pullRefreshContentColor(pullRefreshContentColor: UInt)
  val placeholder: Widget.Children<W>
  val items: Widget.Children<W>
}
