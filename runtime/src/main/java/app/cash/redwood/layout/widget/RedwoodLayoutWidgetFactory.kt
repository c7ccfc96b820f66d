package app.cash.redwood.layout.widget

import app.cash.redwood.widget.WidgetSystem

/**
 * Constructs widgets for the RedwoodLayout schema.
 */
interface RedwoodLayoutWidgetFactory<W : Any> {
  fun Row(): Row<W>
  fun Spacer(): Spacer<W>
}

/**
 * Provides the [RedwoodLayoutWidgetFactory], named exactly as the schema.
 */
interface RedwoodLayoutWidgetFactoryOwner<W : Any> : WidgetSystem<W> {
  val RedwoodLayout: RedwoodLayoutWidgetFactory<W>
}
