/*
 * Runs three scenarios against a Recorder that plays the host's widgets and prints every call they
 * receive. A RedwoodComposition builds Row and Spacer widgets from proxy factories; changing
 * snapshot state and then calling Recorder.frame recomposes and prints the widget updates.
 * RefreshableLazyList test values are turned into widgets through two widget systems and printed
 * as debug text. RecordingHost and RecordingUi then call each other through Bridge, and a
 * LazyColumn composition is recomposed with an extra interval before the shared scope is
 * cancelled.
 */
package example

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.cash.redwood.compose.RedwoodComposition
import app.cash.redwood.layout.api.Constraint
import app.cash.redwood.layout.api.CrossAxisAlignment
import app.cash.redwood.layout.compose.Row
import app.cash.redwood.layout.compose.Spacer
import app.cash.redwood.layout.widget.RedwoodLayoutWidgetFactoryOwner
import app.cash.redwood.lazylayout.api.ScrollItemIndex
import app.cash.redwood.lazylayout.testing.RefreshableLazyListValue
import app.cash.redwood.lazylayout.widget.RedwoodLazyLayoutWidgetFactories
import app.cash.redwood.lazylayout.widget.RedwoodLazyLayoutWidgetFactory
import app.cash.redwood.lazylayout.widget.RedwoodLazyLayoutWidgetSystem
import app.cash.redwood.protocol.Change
import app.cash.redwood.protocol.Event
import app.cash.redwood.testing.WidgetValue
import app.cash.redwood.treehouse.StateSnapshot
import app.cash.redwood.treehouse.ZiplineTreehouseUi
import app.cash.redwood.treehouse.lazylayout.api.LazyListIntervalContent
import app.cash.redwood.treehouse.lazylayout.compose.LazyColumn
import app.cash.redwood.treehouse.lazylayout.widget.RedwoodTreehouseLazyLayoutWidgetFactories
import app.cash.redwood.treehouse.lazylayout.widget.RedwoodTreehouseLazyLayoutWidgetFactory
import app.cash.redwood.ui.Dp
import app.cash.redwood.ui.Margin
import app.cash.zipline.Bridge
import kotlinx.coroutines.cancel
import kotlinx.serialization.json.JsonPrimitive

/** Plays the host's part for each use and prints what the widgets and the bridge receive. */
@Suppress("DEPRECATION")
fun main() {
  // With echo on, each recorded line is printed as it happens, so the output follows call order.
  val recorder = Recorder(echo = true)
  // The RedwoodLayout getter returns one cached factory proxy. Its Row and Spacer calls each make
  // a new widget proxy, numbered by the recorder's shared counter.
  val layout = recorder.proxy<RedwoodLayoutWidgetFactoryOwner<String>>(RedwoodLayoutWidgetFactoryOwner::class.java)

  println("== Row and Spacer, then a recomposition that widens the row and drops a spacer")
  var wide by mutableStateOf(false)
  // Top-level widgets of this composition are inserted into the list named root, so they show up
  // in the log as root.insert.
  RedwoodComposition(recorder.scope, recorder.children("root"), layout).setContent {
    Row(width = if (wide) Constraint.Fill else Constraint.Wrap) {
      Spacer(width = Dp(8.0))
      if (!wide) Spacer(height = Dp(4.0))
    }
  }
  wide = true
  // Writing wide has no effect until frame sends the apply notifications and a frame. The
  // recomposer then resets the row's width, and the spacer guarded by !wide leaves the
  // composition.
  recorder.frame()

  println("== A RefreshableLazyList from a test value, through the system and its old name")
  fun value(itemsBefore: Int, items: List<WidgetValue> = emptyList()) = RefreshableLazyListValue(
    isVertical = true, onViewportChanged = { _, _ -> }, itemsBefore = itemsBefore, itemsAfter = 0,
    refreshing = false, onRefresh = null, width = Constraint.Fill, height = Constraint.Wrap,
    margin = Margin.Zero, crossAxisAlignment = CrossAxisAlignment.Start,
    scrollItemIndex = ScrollItemIndex(0), pullRefreshContentColor = 0u, items = items,
  )
  val lazyFactory = recorder.proxy<RedwoodLazyLayoutWidgetFactory<String>>(RedwoodLazyLayoutWidgetFactory::class.java)
  // This list value has one item, which is itself a list value with one item before it.
  val list = value(0, listOf(value(1)))
  list.toWidget(RedwoodLazyLayoutWidgetSystem(lazyFactory))
  value(2).toWidget(RedwoodLazyLayoutWidgetFactories(lazyFactory))
  println(list.toDebugString())
  // Each call to value makes new lambdas, so the printed result shows whether equality ignores the
  // callbacks.
  println("equal to a copy with other callbacks: ${list == value(0, listOf(value(1)))}")
  // The layout system offers only the RedwoodLayout factory. runCatching captures any throw, and
  // null is printed if nothing is thrown.
  println("to a layout system: " + runCatching { list.toWidget(layout) }.exceptionOrNull()?.javaClass?.simpleName)

  println("== The host calls the guest's UI over the bridge")
  val adapter = ZiplineTreehouseUi.Companion.Adapter(emptyList(), "app.cash.redwood.treehouse.ZiplineTreehouseUi")
  val guest = RecordingUi(recorder)
  Bridge.bind("ui", guest, adapter)
  val ui = Bridge.take("ui", adapter)
  val host = RecordingHost(recorder, StateSnapshot(mapOf("count" to JsonPrimitive(1))))
  ui.start(host, host, host.uiConfigurations, null)
  ui.start(host, host.uiConfigurations, host.stateSnapshot)
  ui.sendEvent(Event(1, 2, listOf(JsonPrimitive("tap"))))
  println("snapshotState: ${ui.snapshotState()}")
  // This start comes last so that guest.args holds the host as it arrived through the bridge.
  ui.start(host)

  println("== The guest calls the host over the bridge")
  val hostProxy = guest.args[0] as ZiplineTreehouseUi.Host
  hostProxy.sendChanges(listOf(Change(1, 1, JsonPrimitive(true)), Change(2, 1, JsonPrimitive("text"))))
  println("uiConfigurations: ${hostProxy.uiConfigurations.value}, stateSnapshot: ${hostProxy.stateSnapshot}")
  val cancellable = hostProxy.addOnBackPressedCallback(guest)
  // single throws unless exactly one callback is registered, which is true after the one
  // registration above.
  host.callbacks.single().handleOnBackPressed()
  cancellable.cancel()
  hostProxy.close()
  ui.close()

  println("== LazyColumn, then new intervals")
  val lazyColumns = recorder.proxy<RedwoodTreehouseLazyLayoutWidgetFactory<String>>(RedwoodTreehouseLazyLayoutWidgetFactory::class.java)
  // One interval of two rows, each row given by guest.
  var intervals by mutableStateOf(listOf(LazyListIntervalContent(2) { guest }))
  RedwoodComposition(recorder.scope, recorder.children("root"), RedwoodTreehouseLazyLayoutWidgetFactories(lazyColumns))
    .setContent { LazyColumn(intervals) }
  intervals = intervals + LazyListIntervalContent(1) { guest }
  recorder.frame()
  // Cancelling the scope ends the recomposer coroutines of both compositions, since both were
  // launched on it.
  recorder.scope.cancel()
}
