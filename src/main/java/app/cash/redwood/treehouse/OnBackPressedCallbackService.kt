/*
 * Declares the back-press callback service and its Zipline adapter. ziplineFunctions lists
 * handleOnBackPressed at index 0 and close at index 1, and neither takes arguments. Outbound,
 * GeneratedOutboundService turns each method into a callHandler call at that index; inbound, the
 * matching ZiplineFunction runs the method on the real service. In the example, RecordingUi
 * implements this service and is registered through the host.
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

/** Told when the host's back button is pressed. */
interface OnBackPressedCallbackService : ZiplineService {
  /**
   * The example calls this on the one callback that RecordingHost keeps.
   */
  fun handleOnBackPressed()

  public companion object {
    public class Adapter(
      override val serializers: List<KSerializer<*>>,
      override val serialName: String,
    ) : ZiplineServiceAdapter<OnBackPressedCallbackService>(), KSerializer<OnBackPressedCallbackService> {
      override val simpleName: String = "OnBackPressedCallbackService"

      public override fun ziplineFunctions(serializersModule: SerializersModule):
          List<ZiplineFunction<OnBackPressedCallbackService>> {
        // The order of this list is the index contract shared with GeneratedOutboundService below.
        return listOf(
          ZiplineFunction0(
            argSerializers = emptyList(),
            resultSerializer = Unit.serializer(),
          ),
          ZiplineFunction1(
            argSerializers = emptyList(),
            resultSerializer = Unit.serializer(),
          ),
        )
      }

      /**
       * Returns a forwarder bound to callHandler; it holds no other state.
       */
      public override fun outboundService(callHandler: OutboundCallHandler): OnBackPressedCallbackService {
        return GeneratedOutboundService(callHandler)
      }

      // Function indexes match the order returned by ziplineFunctions().
      private class GeneratedOutboundService(
        override val callHandler: OutboundCallHandler,
      ) : OnBackPressedCallbackService, OutboundService {
        public override fun handleOnBackPressed(): Unit {
          // Index 0 is handleOnBackPressed in ziplineFunctions. If that list is reordered without
          // changing these indexes, calls reach the wrong method.
          callHandler.call(this, 0) as Unit
        }

        public override fun close(): Unit {
          callHandler.call(this, 1) as Unit
        }
      }

      private class ZiplineFunction0(
        argSerializers: List<KSerializer<*>>,
        resultSerializer: KSerializer<*>,
      ) : ReturningZiplineFunction<OnBackPressedCallbackService>(
          "NjIN59uX",
          "fun handleOnBackPressed(): kotlin.Unit",
          argSerializers,
          resultSerializer,
        ) {
        /**
         * Runs the callback on the real service; args is empty.
         */
        public override fun call(service: OnBackPressedCallbackService, args: List<*>) =
            service.handleOnBackPressed()
      }

      private class ZiplineFunction1(
        argSerializers: List<KSerializer<*>>,
        resultSerializer: KSerializer<*>,
      ) : ReturningZiplineFunction<OnBackPressedCallbackService>(
          "moYx+T3e",
          "fun close(): kotlin.Unit",
          argSerializers,
          resultSerializer,
        ) {
        /**
         * Closing reaches the real service through index 1.
         */
        public override fun call(service: OnBackPressedCallbackService, args: List<*>) = service.close()
      }
    }
  }
}
