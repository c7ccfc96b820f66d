/*
 * Stand-in for the service bridge, written from this project's callers. A bound service is called
 * by name: every argument and result crosses as JSON text made by its serializer, and a service
 * inside an argument or result is bound under a fresh name and crosses as that name.
 */
package app.cash.zipline

import app.cash.zipline.internal.bridge.OutboundCallHandler
import app.cash.zipline.internal.bridge.ZiplineServiceAdapter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule

object Bridge {
  private val services = mutableMapOf<String, (id: String, args: List<String>) -> String>()
  private var bound = 0

  /** Has a contextual StateFlow serializer, which carries the flow's current value. */
  val serializersModule: SerializersModule = SerializersModule {
    contextual(StateFlow::class) { StateFlowSerializer(it[0]) }
  }

  /** Makes [service] callable as [name]. */
  fun <T : ZiplineService> bind(name: String, service: T, adapter: ZiplineServiceAdapter<T>) {
    val functions = adapter.ziplineFunctions(serializersModule).associateBy { it.id }
    services[name] = { id, args ->
      val function = functions[id] ?: throw IllegalArgumentException("$name has no function $id")
      val result = function.call(service, args.mapIndexed { i, arg ->
        Json.decodeFromString(function.argSerializers[i], arg)
      })
      @Suppress("UNCHECKED_CAST")
      Json.encodeToString(function.resultSerializer as KSerializer<Any?>, result)
    }
  }

  /** The service bound as [name], whose calls cross the bridge. */
  fun <T : ZiplineService> take(name: String, adapter: ZiplineServiceAdapter<T>): T =
    adapter.outboundService(OutboundCallHandler(name, adapter.ziplineFunctions(serializersModule)))

  internal fun <T : ZiplineService> bind(service: T, adapter: ZiplineServiceAdapter<T>): String =
    "${adapter.simpleName}/${++bound}".also { bind(it, service, adapter) }

  internal fun call(name: String, id: String, args: List<String>): String =
    (services[name] ?: throw IllegalArgumentException("no service is bound as $name"))(id, args)

  private class StateFlowSerializer<T>(private val value: KSerializer<T>) : KSerializer<StateFlow<T>> {
    override val descriptor = value.descriptor

    override fun serialize(encoder: Encoder, value: StateFlow<T>) =
      encoder.encodeSerializableValue(this.value, value.value)

    override fun deserialize(decoder: Decoder): StateFlow<T> =
      MutableStateFlow(decoder.decodeSerializableValue(value))
  }
}
