/*
 * Wraps a given lazy-layout widget factory in a plain class exposed through the owner interface,
 * and keeps the old factories name as a deprecated alias.
 */
package app.cash.redwood.lazylayout.widget

/** A non-composable [RedwoodLazyLayoutWidgetFactoryOwner]. */
public class RedwoodLazyLayoutWidgetSystem<W : Any>(
  override val redwoodLazyLayout: RedwoodLazyLayoutWidgetFactory<W>,
) : RedwoodLazyLayoutWidgetFactoryOwner<W>

/**
 * The alias lets code using the old name still compile, while the warning offers an automatic swap
 * to the new class.
 */
@Deprecated(
  message = "Renamed to RedwoodLazyLayoutWidgetSystem",
  replaceWith = ReplaceWith(
    "RedwoodLazyLayoutWidgetSystem",
    "app.cash.redwood.lazylayout.widget.RedwoodLazyLayoutWidgetSystem",
  ),
)
public typealias RedwoodLazyLayoutWidgetFactories<W> = RedwoodLazyLayoutWidgetSystem<W>
