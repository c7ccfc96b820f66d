package app.cash.redwood.lazylayout.widget

import app.cash.redwood.widget.WidgetSystem

/**
 * Constructs widgets for the RedwoodLazyLayout schema.
 */
interface RedwoodLazyLayoutWidgetFactory<W : Any> {
  fun RefreshableLazyList(): RefreshableLazyList<W>
}

/**
 * Provides the [RedwoodLazyLayoutWidgetFactory].
 */
interface RedwoodLazyLayoutWidgetFactoryOwner<W : Any> : WidgetSystem<W> {
  val redwoodLazyLayout: RedwoodLazyLayoutWidgetFactory<W>
}
