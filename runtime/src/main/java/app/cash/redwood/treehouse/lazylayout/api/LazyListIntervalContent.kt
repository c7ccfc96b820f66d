package app.cash.redwood.treehouse.lazylayout.api

import app.cash.redwood.treehouse.ZiplineTreehouseUi

/** A run of [count] rows, each the guest UI that [itemProvider] gives for its index. */
public data class LazyListIntervalContent(
  val count: Int,
  val itemProvider: (index: Int) -> ZiplineTreehouseUi,
)
