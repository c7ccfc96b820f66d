package app.cash.redwood.protocol

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** A change to the property [tag] of the widget [id]. */
@Serializable
public data class Change(val id: Int, val tag: Int, val value: JsonElement)

/** The event [tag] of the widget [id], with its arguments. */
@Serializable
public data class Event(val id: Int, val tag: Int, val args: List<JsonElement>)

public interface EventSink {
  public fun sendEvent(event: Event)
}
