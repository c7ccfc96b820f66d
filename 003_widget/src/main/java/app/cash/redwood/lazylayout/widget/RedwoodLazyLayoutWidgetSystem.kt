package app.cash.redwood.lazylayout.widget

import kotlin.ReplaceWith

/**
 * Same type under the old name, so existing uses still compile with a deprecation warning.
 */
@Deprecated(
  message = "Renamed to RedwoodLazyLayoutWidgetSystem",
  replaceWith = ReplaceWith(
    "RedwoodLazyLayoutWidgetSystem",
    "app.cash.redwood.lazylayout.widget.RedwoodLazyLayoutWidgetSystem",
  ),
)
public typealias RedwoodLazyLayoutWidgetFactories<W> = RedwoodLazyLayoutWidgetSystem<W>
