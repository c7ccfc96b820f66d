/*
 * Checks that LazyColumn passes its interval list and modifier to a recorded treehouse lazy layout
 * widget and sends a new list after the state changes. First composition is expected to set the
 * modifier, then the intervals, then insert into root. After a frame with a shorter list, only the
 * intervals setter should run again.
 */
package app.cash.redwood.treehouse.lazylayout.compose

import androidx.compose.runtime.mutableStateOf
import app.cash.redwood.compose.RedwoodComposition
import app.cash.redwood.layout.compose.Tagged
import app.cash.redwood.treehouse.lazylayout.api.LazyListIntervalContent
import app.cash.redwood.treehouse.lazylayout.widget.RedwoodTreehouseLazyLayoutWidgetFactories
import app.cash.redwood.treehouse.lazylayout.widget.RedwoodTreehouseLazyLayoutWidgetFactory
import example.Recorder
import example.RecordingUi
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.cancel

class LazyColumnTest {
  @Test fun intervalsAndModifierReachTheWidget() {
    val recorder = Recorder()
    val factory = recorder.proxy<RedwoodTreehouseLazyLayoutWidgetFactory<String>>(RedwoodTreehouseLazyLayoutWidgetFactory::class.java)
    val first = listOf(LazyListIntervalContent(2) { RecordingUi(recorder) }, LazyListIntervalContent(1) { RecordingUi(recorder) })
    val intervals = mutableStateOf(first)
    RedwoodComposition(recorder.scope, recorder.children("root"), RedwoodTreehouseLazyLayoutWidgetFactories(factory))
      .setContent { LazyColumn(intervals.value, Tagged) }
    // first.take(1) is a new one-interval list that is unequal to first, so the change reaches the
    // widget.
    val second = first.take(1)
    intervals.value = second
    recorder.frame()
    recorder.scope.cancel()
    assertEquals(
      listOf("LazyColumn1.setModifier(Tagged)", "LazyColumn1.intervals($first)", "root.insert(0, LazyColumn1)", "LazyColumn1.intervals($second)"),
      recorder.log,
    )
  }
}
