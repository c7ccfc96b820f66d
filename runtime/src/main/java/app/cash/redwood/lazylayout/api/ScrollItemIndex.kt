package app.cash.redwood.lazylayout.api

/** The index of the item that a lazy list scrolls to. */
public data class ScrollItemIndex(public val index: Int)
