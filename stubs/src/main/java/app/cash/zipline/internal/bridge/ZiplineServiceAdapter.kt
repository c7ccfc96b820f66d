/*
 * Stand-in for the service bridge's internals that generated adapters call, written from this
 * project's callers; see app.cash.zipline.Bridge.
 */
package app.cash.zipline.internal.bridge

import app.cash.zipline.Bridge
import app.cash.zipline.ZiplineFunction
import app.cash.zipline.ZiplineService
import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule

/** Serializes a service by reference: it is bound under a fresh name, and the name is written. */
abstract class ZiplineServiceAdapter<T : ZiplineService> : KSerializer<T> {
  abstract val serializers: List<KSerializer<*>>
  abstract val serialName: String
  abstract val simpleName: String

  /** The service's members; a call names one by its index in this list. */
  abstract fun ziplineFunctions(serializersModule: SerializersModule): List<ZiplineFunction<T>>
  abstract fun outboundService(callHandler: OutboundCallHandler): T

  override val descriptor: SerialDescriptor
    get() = PrimitiveSerialDescriptor(serialName, PrimitiveKind.STRING)

  override fun serialize(encoder: Encoder, value: T) = encoder.encodeString(Bridge.bind(value, this))

  override fun deserialize(decoder: Decoder): T = Bridge.take(decoder.decodeString(), this)
}

abstract class ReturningZiplineFunction<T : ZiplineService>(
  override val id: String,
  override val signature: String,
  override val argSerializers: List<KSerializer<*>>,
  override val resultSerializer: KSerializer<*>,
) : ZiplineFunction<T>

/** A service whose calls go to [callHandler]. */
interface OutboundService {
  val callHandler: OutboundCallHandler
}

/** Sends calls to the service bound as [name], whose members are [functions]. */
class OutboundCallHandler internal constructor(
  private val name: String,
  private val functions: List<ZiplineFunction<*>>,
) {
  fun call(service: ZiplineService, functionIndex: Int, vararg args: Any?): Any? {
    val function = functions[functionIndex]
    val encoded = args.mapIndexed { i, arg ->
      @Suppress("UNCHECKED_CAST")
      Json.encodeToString(function.argSerializers[i] as KSerializer<Any?>, arg)
    }
    return Json.decodeFromString(function.resultSerializer, Bridge.call(name, function.id, encoded))
  }
}

/** The contextual serializer for [kClass], or IllegalArgumentException where the module has none. */
fun <T : Any> SerializersModule.requireContextual(
  kClass: KClass<T>,
  typeArgumentsSerializers: List<KSerializer<*>>,
): KSerializer<T> = getContextual(kClass, typeArgumentsSerializers)
  ?: throw IllegalArgumentException("no contextual serializer for ${kClass.qualifiedName}")
