/*
 * Stand-in for the service bridge's public types, written from this project's callers: services
 * pass between a host and a guest in this process, as described in Bridge.
 */
package app.cash.zipline

import kotlinx.serialization.KSerializer

/** A service that may be passed across the bridge by reference. */
interface ZiplineService {
  fun close() {}
}

/** One member of a service, found by [id] on the receiving side. */
interface ZiplineFunction<T : ZiplineService> {
  val id: String
  val signature: String
  val argSerializers: List<KSerializer<*>>
  val resultSerializer: KSerializer<*>

  fun call(service: T, args: List<*>): Any?
}
