package app.cash.redwood.treehouse

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** The guest's saved state, handed back to it when its UI starts again. */
@Serializable
public data class StateSnapshot(val content: Map<String, JsonElement>)
