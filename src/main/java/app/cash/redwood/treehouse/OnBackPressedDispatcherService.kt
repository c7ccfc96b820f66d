/*
 * Declares the dispatcher that registers back-press callbacks, with its Zipline adapter.
 * addCallback is index 0: its argument is serialized by the callback service's adapter and its
 * result by the cancel service's adapter, so both the callback and the returned handle cross as
 * services. close is index 1. GeneratedOutboundService forwards calls by index, and the
 * ZiplineFunction classes dispatch inbound calls to the real dispatcher.
 */
package app.cash.redwood.treehouse

import app.cash.zipline.ZiplineFunction
import app.cash.zipline.ZiplineService
import app.cash.zipline.internal.bridge.OutboundCallHandler
import app.cash.zipline.internal.bridge.OutboundService
import app.cash.zipline.internal.bridge.ReturningZiplineFunction
import app.cash.zipline.internal.bridge.ZiplineServiceAdapter
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.modules.SerializersModule

/** Registers the guest's back-press callbacks. */
interface OnBackPressedDispatcherService : ZiplineService {
  /**
   * RecordingHost handles this by storing the callback and returning a handle whose cancel only
   * records.
   */
  fun addCallback(onBackPressedCallback: OnBackPressedCallbackService): CancellableService

  public companion object {
    public class Adapter(
      override val serializers: List<KSerializer<*>>,
      override val serialName: String,
    ) : ZiplineServiceAdapter<OnBackPressedDispatcherService>(), KSerializer<OnBackPressedDispatcherService> {
      override val simpleName: String = "OnBackPressedDispatcherService"

      public override fun ziplineFunctions(serializersModule: SerializersModule):
          List<ZiplineFunction<OnBackPressedDispatcherService>> {
        // Both nested adapters get empty serializer lists, and their interfaces' fully qualified
        // names as serial names.
        return listOf(
          ZiplineFunction0(
            argSerializers = listOf(OnBackPressedCallbackService.Companion.Adapter(emptyList(),
                "app.cash.redwood.treehouse.OnBackPressedCallbackService")),
            resultSerializer = CancellableService.Companion.Adapter(emptyList(),
                "app.cash.redwood.treehouse.CancellableService"),
          ),
          ZiplineFunction1(
            argSerializers = emptyList(),
            resultSerializer = Unit.serializer(),
          ),
        )
      }

      public override fun outboundService(callHandler: OutboundCallHandler): OnBackPressedDispatcherService {
        return GeneratedOutboundService(callHandler)
      }

      // Function indexes match the order returned by ziplineFunctions().
      private class GeneratedOutboundService(
        override val callHandler: OutboundCallHandler,
      ) : OnBackPressedDispatcherService, OutboundService {
        /**
         * The call result is cast to CancellableService, which depends on the result serializer
         * producing one.
         */
        public override fun addCallback(onBackPressedCallback: OnBackPressedCallbackService): CancellableService =
            callHandler.call(this, 0, onBackPressedCallback) as CancellableService

        public override fun close(): Unit {
          callHandler.call(this, 1) as Unit
        }
      }

      private class ZiplineFunction0(
        argSerializers: List<KSerializer<*>>,
        resultSerializer: KSerializer<*>,
      ) : ReturningZiplineFunction<OnBackPressedDispatcherService>(
          "F7ShXQYg",
          "fun addCallback(app.cash.redwood.treehouse.OnBackPressedCallbackService): app.cash.redwood.treehouse.CancellableService",
          argSerializers,
          resultSerializer,
        ) {
        /**
         * args[0] arrives as a callback service through its adapter and is passed to the real
         * addCallback. The returned handle goes back through the CancellableService adapter.
         */
        public override fun call(service: OnBackPressedDispatcherService, args: List<*>) =
            service.addCallback(args[0] as OnBackPressedCallbackService)
      }

      private class ZiplineFunction1(
        argSerializers: List<KSerializer<*>>,
        resultSerializer: KSerializer<*>,
      ) : ReturningZiplineFunction<OnBackPressedDispatcherService>(
          "moYx+T3e",
          "fun close(): kotlin.Unit",
          argSerializers,
          resultSerializer,
        ) {
        public override fun call(service: OnBackPressedDispatcherService, args: List<*>) = service.close()
      }
    }
  }
}
