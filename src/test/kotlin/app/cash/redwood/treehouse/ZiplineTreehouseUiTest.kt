/*
 * Sends ZiplineTreehouseUi calls through the in-process Bridge in both directions and checks one
 * shared log. take binds a recording guest as ui with the adapter and returns a proxy, so every
 * argument and result is serialized. Services passed as arguments, such as the host, reach the
 * other side as proxies of their own. Guest and host write to the same recorder, so entry order is
 * the order in which calls crossed.
 */
package app.cash.redwood.treehouse

import app.cash.redwood.protocol.Change
import app.cash.redwood.protocol.Event
import app.cash.redwood.ui.UiConfiguration
import app.cash.zipline.Bridge
import example.Recorder
import example.RecordingHost
import example.RecordingUi
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.modules.EmptySerializersModule

@Suppress("DEPRECATION")
class ZiplineTreehouseUiTest {
  private val adapter = ZiplineTreehouseUi.Companion.Adapter(emptyList(), "app.cash.redwood.treehouse.ZiplineTreehouseUi")
  private val recorder = Recorder()
  private val snapshot = StateSnapshot(mapOf("count" to JsonPrimitive(2)))

  private fun take(guest: RecordingUi): ZiplineTreehouseUi {
    Bridge.bind("ui", guest, adapter)
    return Bridge.take("ui", adapter)
  }

  @Test fun hostCallsReachTheGuest() {
    val guest = RecordingUi(recorder)
    val ui = take(guest)
    val host = RecordingHost(recorder)
    ui.start(host)
    // The guest receives sink and dispatcher proxies, which it keeps in args for the next two
    // lines.
    ui.start(host, host, host.uiConfigurations, snapshot)
    (guest.args[1] as OnBackPressedDispatcherService).addCallback(guest)
    ui.start(host, host.uiConfigurations, null)
    (guest.args[0] as ChangesSinkService).sendChanges(emptyList())
    ui.sendEvent(Event(1, 2, listOf(JsonPrimitive("a"))))
    // The recording guest returns null, and null survives the round trip.
    assertNull(ui.snapshotState())
    ui.close()
    assertEquals(
      listOf(
        "ui.start(host)", "ui.start(sink, dispatcher, UiConfiguration(darkMode=true), $snapshot)",
        "host.addOnBackPressedCallback", "ui.start(sink, UiConfiguration(darkMode=true), null)",
        "host.sendChanges([])", "ui.sendEvent(Event(id=1, tag=2, args=[\"a\"]))", "ui.close()",
      ),
      recorder.log,
    )
    // A guest that overrides snapshotState shows that a non-null snapshot comes back equal after
    // crossing as JSON.
    assertEquals(snapshot, take(object : RecordingUi(recorder) { override fun snapshotState() = snapshot }).snapshotState())
  }

  @Test fun guestCallsReachTheHost() {
    val guest = RecordingUi(recorder)
    val ui = take(guest)
    val realHost = RecordingHost(recorder)
    ui.start(realHost)
    // This is a proxy of realHost, so calls on it below cross back to realHost.
    val host = guest.args[0] as ZiplineTreehouseUi.Host
    val changes = listOf(Change(1, 2, JsonPrimitive(3)), Change(4, 5, JsonPrimitive("b")))
    host.sendChanges(changes)
    // uiConfigurations crosses through the StateFlow serializer, which carries only the current
    // value.
    assertEquals(UiConfiguration(darkMode = true), host.uiConfigurations.value)
    assertNull(host.stateSnapshot)
    // The guest passed as callback is bound as its own service. Calling the callback realHost
    // stored reaches the guest's handleOnBackPressed.
    val cancellable = host.addOnBackPressedCallback(guest)
    realHost.callbacks.single().handleOnBackPressed()
    cancellable.cancel()
    host.close()
    assertEquals(
      listOf(
        "ui.start(host)", "host.sendChanges($changes)", "host.addOnBackPressedCallback",
        "ui.handleOnBackPressed()", "host.cancel()", "host.close()",
      ),
      recorder.log,
    )
    // A host built with a snapshot hands it to the guest as stateSnapshot.
    ui.start(RecordingHost(recorder, snapshot))
    assertEquals(snapshot, (guest.args[0] as ZiplineTreehouseUi.Host).stateSnapshot)
  }

  @Test fun functionsNeedAStateFlowSerializer() {
    // An empty module has no contextual StateFlow serializer, so requireContextual throws. Bridge
    // supplies its own module for this reason.
    assertFailsWith<IllegalArgumentException> { adapter.ziplineFunctions(EmptySerializersModule()) }
  }
}
