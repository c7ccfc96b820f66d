/*
 * Defines how a UI is started, sent events, snapshotted and closed across a Zipline bridge, and
 * the Host service that the UI calls back through. Each companion Adapter lists ZiplineFunction
 * objects in a fixed order. On the calling side, GeneratedOutboundService turns each interface
 * call into callHandler.call with a list index and the raw arguments. On the receiving side, the
 * ZiplineFunction at that index casts the argument list back and calls the real service. Index,
 * serializers and casts must agree for every member, and Host folds the separate arguments of the
 * deprecated start overloads into one service.
 */
package app.cash.redwood.treehouse

import app.cash.redwood.protocol.Change
import app.cash.redwood.protocol.Event
import app.cash.redwood.protocol.EventSink
import app.cash.redwood.ui.UiConfiguration
import app.cash.zipline.ZiplineFunction
import app.cash.zipline.ZiplineService
import app.cash.zipline.internal.bridge.OutboundCallHandler
import app.cash.zipline.internal.bridge.OutboundService
import app.cash.zipline.internal.bridge.ReturningZiplineFunction
import app.cash.zipline.internal.bridge.ZiplineServiceAdapter
import app.cash.zipline.internal.bridge.requireContextual
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.modules.SerializersModule

/**
 * Both ZiplineService and EventSink are implemented, so events arrive through sendEvent and
 * teardown through close, and both appear in the function table below alongside this interface's
 * own members.
 */
interface ZiplineTreehouseUi : ZiplineService, EventSink {
  @Deprecated(
    message = "Use `start` method that takes in a Host",
  )
  /**
   * Dispatched as function index 1. It takes the changes sink, the back-press dispatcher, the
   * configuration flow and an optional snapshot as four separate arguments.
   */
  fun start(
    changesSink: ChangesSinkService,
    onBackPressedDispatcher: OnBackPressedDispatcherService,
    uiConfigurations: StateFlow<UiConfiguration>,
    stateSnapshot: StateSnapshot?,
  )

  @Deprecated(
    message = "Use `start` method that takes in an `OnBackPressedDispatcherService` instead.",
    replaceWith = ReplaceWith("start(changesSink, TODO(), uiConfigurations, stateSnapshot)"),
  )
  /**
   * Dispatched as function index 2. It is the oldest form, with no back-press dispatcher argument,
   * so its caller cannot register back-press handling through it.
   */
  fun start(
    changesSink: ChangesSinkService,
    uiConfigurations: StateFlow<UiConfiguration>,
    stateSnapshot: StateSnapshot?,
  )

  /**
   * Dispatched as function index 0. One Host carries changes, configurations, the snapshot and
   * back-press registration, so only one serializer argument is needed.
   */
  fun start(host: Host)

  /**
   * Implementations that do not override this return null. The outbound proxy overrides it to make
   * a bridge call, so a remote implementation's value is returned instead.
   */
  fun snapshotState(): StateSnapshot? = null

  /**
   * Extends ChangesSinkService, so sendChanges is one of its bridged calls. close is also bridged,
   * as function index 1.
   */
  interface Host : ZiplineService, ChangesSinkService {
    /**
     * On the outbound side, every read of this property is a separate bridge call, index 3. The
     * value is not cached in the proxy.
     */
    val uiConfigurations: StateFlow<UiConfiguration>
    /**
     * Read through bridge call index 4 on each access, and null is a valid result because the
     * result serializer is nullable.
     */
    val stateSnapshot: StateSnapshot?
    fun addOnBackPressedCallback(
      onBackPressedCallbackService: OnBackPressedCallbackService,
    ): CancellableService

    public companion object {
      /**
       * Serves as both the service adapter and the KSerializer for Host, so a Host can be passed
       * as an argument, as in ZiplineTreehouseUi's start(host).
       */
      public class Adapter(
        override val serializers: List<KSerializer<*>>,
        override val serialName: String,
      ) : ZiplineServiceAdapter<Host>(), KSerializer<Host> {
        override val simpleName: String = "Host"

        /**
         * Builds one entry per bridged member. Each entry pairs argument serializers, in parameter
         * order, with a result serializer. Properties become zero-argument entries whose result is
         * the property value.
         */
        public override fun ziplineFunctions(serializersModule: SerializersModule):
            List<ZiplineFunction<Host>> {
          // List position is the dispatch index. For example, sendChanges calls index 2, which
          // selects ZiplineFunction2 with a ListSerializer of Change, so a list of changes is
          // encoded element by element.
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
            ZiplineFunction2(
              argSerializers = listOf(ListSerializer(Change.serializer())),
              resultSerializer = Unit.serializer(),
            ),
            ZiplineFunction3(
              argSerializers = emptyList(),
              resultSerializer = serializersModule.requireContextual(StateFlow::class, listOf(UiConfiguration.serializer())),
            ),
            ZiplineFunction4(
              argSerializers = emptyList(),
              resultSerializer = StateSnapshot.serializer().nullable,
            ),
          )
        }

        /**
         * Returns a proxy that implements Host by forwarding each member to callHandler. No calls
         * are made until a member is used.
         */
        public override fun outboundService(callHandler: OutboundCallHandler): Host {
          return GeneratedOutboundService(callHandler)
        }

        // Function indexes match the order returned by ziplineFunctions().
        private class GeneratedOutboundService(
          override val callHandler: OutboundCallHandler,
        ) : Host, OutboundService {
          /**
           * The callback service is passed through the first argument serializer, an
           * OnBackPressedCallbackService adapter. The result comes back through a
           * CancellableService adapter, which the caller can use to remove the registration.
           */
          public override fun addOnBackPressedCallback(
            onBackPressedCallbackService: OnBackPressedCallbackService,
          ): CancellableService =
              callHandler.call(this, 0, onBackPressedCallbackService) as CancellableService

          /**
           * The result is cast to Unit to match the Unit result serializer at index 1.
           */
          public override fun close(): Unit {
            callHandler.call(this, 1) as Unit
          }

          public override fun sendChanges(changes: List<Change>): Unit {
            callHandler.call(this, 2, changes) as Unit
          }

          /**
           * The unchecked cast relies on index 3 resolving its result with a contextual StateFlow
           * serializer built from UiConfiguration's serializer.
           */
          public override val uiConfigurations: StateFlow<UiConfiguration>
            get() = callHandler.call(this, 3) as StateFlow<UiConfiguration>

          public override val stateSnapshot: StateSnapshot?
            get() = callHandler.call(this, 4) as StateSnapshot?
        }

        /**
         * The receiving-side entry for addOnBackPressedCallback. The first constructor string is
         * passed as given, and the second is the member's signature text.
         */
        private class ZiplineFunction0(
          argSerializers: List<KSerializer<*>>,
          resultSerializer: KSerializer<*>,
        ) : ReturningZiplineFunction<Host>(
            "2nRsPBzK",
            "fun addOnBackPressedCallback(app.cash.redwood.treehouse.OnBackPressedCallbackService): app.cash.redwood.treehouse.CancellableService",
            argSerializers,
            resultSerializer,
          ) {
          /**
           * Expects exactly one decoded argument. A wrongly typed args[0] fails the cast with an
           * exception before the service is reached.
           */
          public override fun call(service: Host, args: List<*>) =
              service.addOnBackPressedCallback(args[0] as OnBackPressedCallbackService)
        }

        private class ZiplineFunction1(
          argSerializers: List<KSerializer<*>>,
          resultSerializer: KSerializer<*>,
        ) : ReturningZiplineFunction<Host>(
            "moYx+T3e",
            "fun close(): kotlin.Unit",
            argSerializers,
            resultSerializer,
          ) {
          /**
           * Ignores args, because the argument serializer list for this entry is empty.
           */
          public override fun call(service: Host, args: List<*>) = service.close()
        }

        private class ZiplineFunction2(
          argSerializers: List<KSerializer<*>>,
          resultSerializer: KSerializer<*>,
        ) : ReturningZiplineFunction<Host>(
            "sgdA67Ow",
            "fun sendChanges(kotlin.collections.List<app.cash.redwood.protocol.Change>): kotlin.Unit",
            argSerializers,
            resultSerializer,
          ) {
          public override fun call(service: Host, args: List<*>) =
              service.sendChanges(args[0] as List<Change>)
        }

        private class ZiplineFunction3(
          argSerializers: List<KSerializer<*>>,
          resultSerializer: KSerializer<*>,
        ) : ReturningZiplineFunction<Host>(
            "iAkCX7gg",
            "val uiConfigurations: kotlinx.coroutines.flow.StateFlow<app.cash.redwood.ui.UiConfiguration>",
            argSerializers,
            resultSerializer,
          ) {
          /**
           * The property getters of the service are read here, so a property read on the proxy
           * becomes one call and one serialized result.
           */
          public override fun call(service: Host, args: List<*>) = service.uiConfigurations
        }

        private class ZiplineFunction4(
          argSerializers: List<KSerializer<*>>,
          resultSerializer: KSerializer<*>,
        ) : ReturningZiplineFunction<Host>(
            "qj0+pZr1",
            "val stateSnapshot: app.cash.redwood.treehouse.StateSnapshot?",
            argSerializers,
            resultSerializer,
          ) {
          public override fun call(service: Host, args: List<*>) = service.stateSnapshot
        }
      }
    }
  }

  public companion object {
    /**
     * Plays the same dual role as Host's Adapter, for the UI service itself. It has six entries
     * covering the three start forms, snapshotState, close and sendEvent.
     */
    public class Adapter(
      override val serializers: List<KSerializer<*>>,
      override val serialName: String,
    ) : ZiplineServiceAdapter<ZiplineTreehouseUi>(), KSerializer<ZiplineTreehouseUi> {
      override val simpleName: String = "ZiplineTreehouseUi"

      /**
       * The StateFlow serializer is resolved from the given serializersModule in both older start
       * entries, so that module must supply a contextual StateFlow serializer.
       */
      public override fun ziplineFunctions(serializersModule: SerializersModule):
          List<ZiplineFunction<ZiplineTreehouseUi>> {
        // Index 0 is start(host), 1 and 2 are the deprecated start forms, 3 is snapshotState, 4 is
        // close and 5 is sendEvent. Reordering this list without changing the proxy's indexes
        // would send calls to the wrong member.
        return listOf(
          ZiplineFunction0(
            argSerializers = listOf(Host.Companion.Adapter(emptyList(),
                "app.cash.redwood.treehouse.ZiplineTreehouseUi.Host")),
            resultSerializer = Unit.serializer(),
          ),
          ZiplineFunction1(
            argSerializers = listOf(
              ChangesSinkService.Companion.Adapter(emptyList(),
                  "app.cash.redwood.treehouse.ChangesSinkService"),
              OnBackPressedDispatcherService.Companion.Adapter(emptyList(),
                  "app.cash.redwood.treehouse.OnBackPressedDispatcherService"),
              serializersModule.requireContextual(StateFlow::class, listOf(UiConfiguration.serializer())),
              StateSnapshot.serializer().nullable,
            ),
            resultSerializer = Unit.serializer(),
          ),
          ZiplineFunction2(
            argSerializers = listOf(
              ChangesSinkService.Companion.Adapter(emptyList(),
                  "app.cash.redwood.treehouse.ChangesSinkService"),
              serializersModule.requireContextual(StateFlow::class, listOf(UiConfiguration.serializer())),
              StateSnapshot.serializer().nullable,
            ),
            resultSerializer = Unit.serializer(),
          ),
          ZiplineFunction3(
            argSerializers = emptyList(),
            resultSerializer = StateSnapshot.serializer().nullable,
          ),
          ZiplineFunction4(
            argSerializers = emptyList(),
            resultSerializer = Unit.serializer(),
          ),
          ZiplineFunction5(
            argSerializers = listOf(Event.serializer()),
            resultSerializer = Unit.serializer(),
          ),
        )
      }

      /**
       * Gives callers a ZiplineTreehouseUi whose every member, including the deprecated overloads,
       * becomes a bridge call.
       */
      public override fun outboundService(callHandler: OutboundCallHandler): ZiplineTreehouseUi {
        return GeneratedOutboundService(callHandler)
      }

      // Function indexes match the order returned by ziplineFunctions().
      private class GeneratedOutboundService(
        override val callHandler: OutboundCallHandler,
      ) : ZiplineTreehouseUi, OutboundService {
        /**
         * The host is encoded by Host.Companion.Adapter, so the receiver gets a Host proxy rather
         * than a copied value.
         */
        public override fun start(host: Host): Unit {
          callHandler.call(this, 0, host) as Unit
        }

        public override fun start(
          changesSink: ChangesSinkService,
          onBackPressedDispatcher: OnBackPressedDispatcherService,
          uiConfigurations: StateFlow<UiConfiguration>,
          stateSnapshot: StateSnapshot?,
        ): Unit {
          // Arguments must follow the order of the four serializers at index 1: sink, dispatcher,
          // configuration flow, snapshot.
          callHandler.call(this, 1,
              changesSink, onBackPressedDispatcher, uiConfigurations, stateSnapshot) as
              Unit
        }

        public override fun start(
          changesSink: ChangesSinkService,
          uiConfigurations: StateFlow<UiConfiguration>,
          stateSnapshot: StateSnapshot?,
        ): Unit {
          // Has three arguments to match index 2. Omitting the dispatcher here keeps this form
          // aligned with ZiplineFunction2's casts.
          callHandler.call(this, 2, changesSink, uiConfigurations, stateSnapshot) as
              Unit
        }

        /**
         * Overrides the null default, so the remote snapshot, or a remote null, is returned.
         */
        public override fun snapshotState(): StateSnapshot? =
            callHandler.call(this, 3) as StateSnapshot?

        public override fun close(): Unit {
          // Index 4 is close, not 3, because snapshotState takes index 3 in the list.
          callHandler.call(this, 4) as Unit
        }

        public override fun sendEvent(event: Event): Unit {
          // The event is encoded with Event.serializer(), which is the only argument serializer at
          // index 5.
          callHandler.call(this, 5, event) as Unit
        }
      }

      private class ZiplineFunction0(
        argSerializers: List<KSerializer<*>>,
        resultSerializer: KSerializer<*>,
      ) : ReturningZiplineFunction<ZiplineTreehouseUi>(
          "h9yZr91W",
          "fun start(app.cash.redwood.treehouse.ZiplineTreehouseUi.Host): kotlin.Unit",
          argSerializers,
          resultSerializer,
        ) {
        /**
         * Unpacks the single Host argument and starts the service with it.
         */
        public override fun call(service: ZiplineTreehouseUi, args: List<*>) =
            service.start(args[0] as Host)
      }

      private class ZiplineFunction1(
        argSerializers: List<KSerializer<*>>,
        resultSerializer: KSerializer<*>,
      ) : ReturningZiplineFunction<ZiplineTreehouseUi>(
          "iPavTcq2",
          "fun start(app.cash.redwood.treehouse.ChangesSinkService, app.cash.redwood.treehouse.OnBackPressedDispatcherService, kotlinx.coroutines.flow.StateFlow<app.cash.redwood.ui.UiConfiguration>, app.cash.redwood.treehouse.StateSnapshot?): kotlin.Unit",
          argSerializers,
          resultSerializer,
        ) {
        /**
         * Casts the four arguments in the same positions used by the proxy at index 1. args[3] may
         * be null.
         */
        public override fun call(service: ZiplineTreehouseUi, args: List<*>) =
            service.start(args[0] as ChangesSinkService, args[1] as OnBackPressedDispatcherService,
            args[2] as StateFlow<UiConfiguration>, args[3] as StateSnapshot?)
      }

      private class ZiplineFunction2(
        argSerializers: List<KSerializer<*>>,
        resultSerializer: KSerializer<*>,
      ) : ReturningZiplineFunction<ZiplineTreehouseUi>(
          "FjrvJ0EP",
          "fun start(app.cash.redwood.treehouse.ChangesSinkService, kotlinx.coroutines.flow.StateFlow<app.cash.redwood.ui.UiConfiguration>, app.cash.redwood.treehouse.StateSnapshot?): kotlin.Unit",
          argSerializers,
          resultSerializer,
        ) {
        /**
         * Uses positions 0 to 2, with the configuration flow at position 1, unlike the
         * four-argument form.
         */
        public override fun call(service: ZiplineTreehouseUi, args: List<*>) =
            service.start(args[0] as ChangesSinkService, args[1] as StateFlow<UiConfiguration>,
            args[2] as StateSnapshot?)
      }

      private class ZiplineFunction3(
        argSerializers: List<KSerializer<*>>,
        resultSerializer: KSerializer<*>,
      ) : ReturningZiplineFunction<ZiplineTreehouseUi>(
          "ea1xPqmj",
          "fun snapshotState(): app.cash.redwood.treehouse.StateSnapshot?",
          argSerializers,
          resultSerializer,
        ) {
        /**
         * Takes no arguments and returns the service's snapshot, possibly null, for the nullable
         * result serializer.
         */
        public override fun call(service: ZiplineTreehouseUi, args: List<*>) =
            service.snapshotState()
      }

      /**
       * Carries the same leading string and signature text as Host's close entry, since both
       * describe a no-argument close returning Unit.
       */
      private class ZiplineFunction4(
        argSerializers: List<KSerializer<*>>,
        resultSerializer: KSerializer<*>,
      ) : ReturningZiplineFunction<ZiplineTreehouseUi>(
          "moYx+T3e",
          "fun close(): kotlin.Unit",
          argSerializers,
          resultSerializer,
        ) {
        public override fun call(service: ZiplineTreehouseUi, args: List<*>) = service.close()
      }

      private class ZiplineFunction5(
        argSerializers: List<KSerializer<*>>,
        resultSerializer: KSerializer<*>,
      ) : ReturningZiplineFunction<ZiplineTreehouseUi>(
          "NSFL6TSu",
          "fun sendEvent(app.cash.redwood.protocol.Event): kotlin.Unit",
          argSerializers,
          resultSerializer,
        ) {
        /**
         * Casts the single decoded argument to Event and delivers it through the EventSink member.
         */
        public override fun call(service: ZiplineTreehouseUi, args: List<*>) =
            service.sendEvent(args[0] as Event)
      }
    }
  }
}
