package app.cash.redwood.ui

import kotlinx.serialization.Serializable

/** What the host tells the guest about how its UI is shown. */
@Serializable
public data class UiConfiguration(val darkMode: Boolean = false)
