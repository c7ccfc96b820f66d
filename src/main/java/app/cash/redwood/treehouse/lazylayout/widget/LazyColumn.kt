/*
 * Declares a widget whose only input, besides the base Widget contract, is a list of
 * LazyListIntervalContent intervals.
 */
package app.cash.redwood.treehouse.lazylayout.widget

import app.cash.redwood.treehouse.lazylayout.api.LazyListIntervalContent
import app.cash.redwood.widget.Widget

interface LazyColumn<W : Any> : Widget<W> {
  fun intervals(intervals: List<LazyListIntervalContent>)
}
