package app.cash.redwood.treehouse.lazylayout.widget

import app.cash.redwood.widget.WidgetSystem

/**
 * Provides the [RedwoodTreehouseLazyLayoutWidgetFactory] for the RedwoodTreehouseLazyLayout schema.
 */
interface RedwoodTreehouseLazyLayoutWidgetFactoryProvider<W : Any> : WidgetSystem<W> {
  /**
   * Named exactly as the schema, hence the capital letter in a property name.
   */
  val RedwoodTreehouseLazyLayout: RedwoodTreehouseLazyLayoutWidgetFactory<W>
}
