/*
 * Declares the cancel service and its Zipline adapter, which lists each callable function once.
 * ziplineFunctions puts cancel at index 0 and close at index 1. The matching ZiplineFunction
 * dispatches an inbound call to the real service, while GeneratedOutboundService forwards each
 * method to the call handler at the same index. Both sides depend on that list order.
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

/** Cancels the registration that returned it. */
interface CancellableService : ZiplineService {
  fun cancel()

  public companion object {
    // The adapter is also a KSerializer, so other adapters can use it as an argument or result
    // serializer, as the dispatcher's addCallback does.
    public class Adapter(
      override val serializers: List<KSerializer<*>>,
      override val serialName: String,
    ) : ZiplineServiceAdapter<CancellableService>(), KSerializer<CancellableService> {
      override val simpleName: String = "CancellableService"

      public override fun ziplineFunctions(serializersModule: SerializersModule):
          List<ZiplineFunction<CancellableService>> {
        // Neither function takes arguments, and both return Unit.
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

      public override fun outboundService(callHandler: OutboundCallHandler): CancellableService {
        return GeneratedOutboundService(callHandler)
      }

      // Function indexes match the order returned by ziplineFunctions().
      private class GeneratedOutboundService(
        override val callHandler: OutboundCallHandler,
      ) : CancellableService, OutboundService {
        public override fun cancel(): Unit {
          // Index 0 must match the cancel entry in ziplineFunctions.
          callHandler.call(this, 0) as Unit
        }

        public override fun close(): Unit {
          callHandler.call(this, 1) as Unit
        }
      }

      /**
       * Passes a fixed string and the method's signature text to the base class, along with the
       * serializers given in ziplineFunctions.
       */
      private class ZiplineFunction0(
        argSerializers: List<KSerializer<*>>,
        resultSerializer: KSerializer<*>,
      ) : ReturningZiplineFunction<CancellableService>(
          "EhTc1FUm",
          "fun cancel(): kotlin.Unit",
          argSerializers,
          resultSerializer,
        ) {
        /**
         * For an inbound call, this runs cancel on the real service and ignores args.
         */
        public override fun call(service: CancellableService, args: List<*>) =
            service.cancel()
      }

      private class ZiplineFunction1(
        argSerializers: List<KSerializer<*>>,
        resultSerializer: KSerializer<*>,
      ) : ReturningZiplineFunction<CancellableService>(
          "moYx+T3e",
          "fun close(): kotlin.Unit",
          argSerializers,
          resultSerializer,
        ) {
        public override fun call(service: CancellableService, args: List<*>) = service.close()
      }
    }
  }
}
