package app.cash.redwood.treehouse.lazylayout.widget

/**
 * Constructs widgets for the RedwoodTreehouseLazyLayout schema.
 */
interface RedwoodTreehouseLazyLayoutWidgetFactory<W : Any> {
  /**
   * Named after the schema's LazyColumn widget, hence the capitalized function name.
   */
  fun LazyColumn(): LazyColumn<W>
}
