package app.cash.redwood.widget

import app.cash.redwood.Modifier

/** A platform widget of type [W] that Compose bindings create and update. */
interface Widget<W : Any> {
  val value: W
  var modifier: Modifier

  /** A list of child widgets, changed in place as the composition changes. */
  interface Children<W : Any> {
    fun insert(index: Int, widget: Widget<W>)
    fun move(fromIndex: Int, toIndex: Int, count: Int)
    fun remove(index: Int, count: Int)
  }

  /** A widget that wants to know when a batch of property changes has ended. */
  interface ChangeListener {
    fun onEndChanges()
  }
}

/** Hands out the widget factories of one or more schemas for widgets of type [W]. */
interface WidgetSystem<W : Any>
