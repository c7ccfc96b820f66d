/*
 * Both ends of the bridge for the example, each writing the calls it receives into a shared
 * Recorder. RecordingHost acts as the guest's host and back-press dispatcher: it offers a
 * dark-mode configuration and an optional state snapshot, and collects registered callbacks.
 * RecordingUi handles the host's calls as the guest UI and as a back-press callback, and remembers
 * the service arguments of its latest call.
 */
package example

import app.cash.redwood.protocol.Change
import app.cash.redwood.protocol.Event
import app.cash.redwood.treehouse.CancellableService
import app.cash.redwood.treehouse.ChangesSinkService
import app.cash.redwood.treehouse.OnBackPressedCallbackService
import app.cash.redwood.treehouse.OnBackPressedDispatcherService
import app.cash.redwood.treehouse.StateSnapshot
import app.cash.redwood.treehouse.ZiplineTreehouseUi
import app.cash.redwood.ui.UiConfiguration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The host: records the guest's calls and keeps the back-press callbacks that it registers. */
class RecordingHost(
  private val recorder: Recorder,
  override val stateSnapshot: StateSnapshot? = null,
) : ZiplineTreehouseUi.Host, OnBackPressedDispatcherService {
  /**
   * Dark mode is on, so a start that prints the configuration value shows darkMode=true.
   */
  override val uiConfigurations = MutableStateFlow(UiConfiguration(darkMode = true))
  val callbacks = mutableListOf<OnBackPressedCallbackService>()

  override fun sendChanges(changes: List<Change>) = recorder.record("host.sendChanges($changes)")

  /**
   * A registration through the dispatcher interface takes the same path as one through the host.
   */
  override fun addCallback(onBackPressedCallback: OnBackPressedCallbackService) =
    addOnBackPressedCallback(onBackPressedCallback)

  override fun addOnBackPressedCallback(
    onBackPressedCallbackService: OnBackPressedCallbackService,
  ): CancellableService {
    callbacks += onBackPressedCallbackService
    recorder.record("host.addOnBackPressedCallback")
    // Each registration returns a new handle whose cancel only records; the callback stays in
    // callbacks.
    return object : CancellableService {
      override fun cancel() = recorder.record("host.cancel()")
    }
  }

  override fun close() = recorder.record("host.close()")
}

/** The guest's UI: records the host's calls, and keeps the services of the last one in [args]. */
open class RecordingUi(private val recorder: Recorder) : ZiplineTreehouseUi, OnBackPressedCallbackService {
  /**
   * Replaced on every call and emptied by calls that pass no services, so read it right after a
   * start.
   */
  var args: List<Any> = emptyList()

  private fun receive(call: String, vararg services: Any) {
    args = services.toList()
    recorder.record("ui.$call")
  }

  override fun start(host: ZiplineTreehouseUi.Host) = receive("start(host)", host)

  /**
   * Keeps the sink first and the dispatcher second in args.
   */
  @Deprecated("Use `start` method that takes in a Host")
  override fun start(
    changesSink: ChangesSinkService,
    onBackPressedDispatcher: OnBackPressedDispatcherService,
    uiConfigurations: StateFlow<UiConfiguration>,
    stateSnapshot: StateSnapshot?,
  ) = receive("start(sink, dispatcher, ${uiConfigurations.value}, $stateSnapshot)", changesSink, onBackPressedDispatcher)

  @Deprecated("Use `start` method that takes in an `OnBackPressedDispatcherService` instead.")
  override fun start(
    changesSink: ChangesSinkService,
    uiConfigurations: StateFlow<UiConfiguration>,
    stateSnapshot: StateSnapshot?,
  ) = receive("start(sink, ${uiConfigurations.value}, $stateSnapshot)", changesSink)

  override fun sendEvent(event: Event) = receive("sendEvent($event)")

  override fun handleOnBackPressed() = receive("handleOnBackPressed()")

  override fun close() = receive("close()")
}
