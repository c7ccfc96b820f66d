/*
 * Declares the service that receives change batches, with its Zipline adapter. ziplineFunctions
 * lists sendChanges at index 0, whose one argument uses a list serializer of Change, and close at
 * index 1. GeneratedOutboundService forwards each method to the call handler at the matching
 * index. The ZiplineFunction classes run the same methods on the real service for inbound calls.
 */
package app.cash.redwood.treehouse

import app.cash.redwood.protocol.Change
import app.cash.zipline.ZiplineFunction
import app.cash.zipline.ZiplineService
import app.cash.zipline.internal.bridge.OutboundCallHandler
import app.cash.zipline.internal.bridge.OutboundService
import app.cash.zipline.internal.bridge.ReturningZiplineFunction
import app.cash.zipline.internal.bridge.ZiplineServiceAdapter
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.modules.SerializersModule

/** Receives the guest's widget changes. */
interface ChangesSinkService : ZiplineService {
  fun sendChanges(changes: List<Change>)

  public companion object {
    public class Adapter(
      override val serializers: List<KSerializer<*>>,
      override val serialName: String,
    ) : ZiplineServiceAdapter<ChangesSinkService>(), KSerializer<ChangesSinkService> {
      override val simpleName: String = "ChangesSinkService"

      public override fun ziplineFunctions(serializersModule: SerializersModule):
          List<ZiplineFunction<ChangesSinkService>> {
        // The argument serializers line up with sendChanges's single parameter; close has no
        // parameters.
        return listOf(
          ZiplineFunction0(
            argSerializers = listOf(ListSerializer(Change.serializer())),
            resultSerializer = Unit.serializer(),
          ),
          ZiplineFunction1(
            argSerializers = emptyList(),
            resultSerializer = Unit.serializer(),
          ),
        )
      }

      /**
       * Callers receive this object in place of a local service, and every call on it goes through
       * callHandler.
       */
      public override fun outboundService(callHandler: OutboundCallHandler): ChangesSinkService {
        return GeneratedOutboundService(callHandler)
      }

      // Function indexes match the order returned by ziplineFunctions().
      private class GeneratedOutboundService(
        override val callHandler: OutboundCallHandler,
      ) : ChangesSinkService, OutboundService {
        public override fun sendChanges(changes: List<Change>): Unit {
          // Passes changes as the call's only argument, at index 0, and casts the result to Unit.
          callHandler.call(this, 0, changes) as Unit
        }

        public override fun close(): Unit {
          callHandler.call(this, 1) as Unit
        }
      }

      private class ZiplineFunction0(
        argSerializers: List<KSerializer<*>>,
        resultSerializer: KSerializer<*>,
      ) : ReturningZiplineFunction<ChangesSinkService>(
          "sgdA67Ow",
          "fun sendChanges(kotlin.collections.List<app.cash.redwood.protocol.Change>): kotlin.Unit",
          argSerializers,
          resultSerializer,
        ) {
        /**
         * args has one element, the deserialized list, which is cast back to List of Change; the
         * element type is unchecked.
         */
        public override fun call(service: ChangesSinkService, args: List<*>) =
            service.sendChanges(args[0] as List<Change>)
      }

      private class ZiplineFunction1(
        argSerializers: List<KSerializer<*>>,
        resultSerializer: KSerializer<*>,
      ) : ReturningZiplineFunction<ChangesSinkService>(
          "moYx+T3e",
          "fun close(): kotlin.Unit",
          argSerializers,
          resultSerializer,
        ) {
        /**
         * close comes from ZiplineService and is reached through the bridge at index 1.
         */
        public override fun call(service: ChangesSinkService, args: List<*>) = service.close()
      }
    }
  }
}
