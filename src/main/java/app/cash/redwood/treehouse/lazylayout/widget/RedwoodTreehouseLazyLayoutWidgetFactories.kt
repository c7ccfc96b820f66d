package app.cash.redwood.treehouse.lazylayout.widget

/** A non-composable [RedwoodTreehouseLazyLayoutWidgetFactoryProvider]. */
class RedwoodTreehouseLazyLayoutWidgetFactories<W : Any>(
  override val RedwoodTreehouseLazyLayout: RedwoodTreehouseLazyLayoutWidgetFactory<W>,
) : RedwoodTreehouseLazyLayoutWidgetFactoryProvider<W>
