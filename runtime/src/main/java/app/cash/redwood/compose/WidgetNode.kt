package app.cash.redwood.compose

import androidx.compose.runtime.AbstractApplier
import app.cash.redwood.Modifier
import app.cash.redwood.RedwoodCodegenApi
import app.cash.redwood.widget.Widget
import app.cash.redwood.widget.WidgetSystem

/** The composition's node for one [widget]. */
@RedwoodCodegenApi
public class WidgetNode<out W : Widget<*>> internal constructor(
  private val applier: RedwoodApplier,
  public val widget: W,
) {
  /** Marks the widget so that it hears [Widget.ChangeListener.onEndChanges] when this batch ends. */
  public fun recordChanged() {
    applier.changedNodes += this
  }

  public companion object {
    public val SetModifiers: WidgetNode<*>.(Modifier) -> Unit = { widget.modifier = it }
  }
}

/** The composition's node for one children list of its parent widget. */
internal class ChildrenNode(private val accessor: (Widget<*>) -> Widget.Children<*>) {
  @Suppress("UNCHECKED_CAST")
  constructor(children: Widget.Children<*>) : this({ children }) {
    this.children = children as Widget.Children<Any>
  }

  lateinit var children: Widget.Children<Any>

  @OptIn(RedwoodCodegenApi::class)
  fun attach(parent: WidgetNode<*>) {
    @Suppress("UNCHECKED_CAST")
    children = accessor(parent.widget) as Widget.Children<Any>
  }
}

/**
 * Applies the composition's changes to widgets, below the host's [root] list. A children list is
 * attached to its parent widget on the way down; a widget goes into its list on the way up, once
 * its properties and children are set.
 */
@OptIn(RedwoodCodegenApi::class)
internal class RedwoodApplier(
  val widgetSystem: WidgetSystem<*>,
  root: Widget.Children<*>,
) : AbstractApplier<Any>(ChildrenNode(root)) {
  val changedNodes = linkedSetOf<WidgetNode<*>>()

  override fun insertTopDown(index: Int, instance: Any) {
    if (instance is ChildrenNode) instance.attach(current as WidgetNode<*>)
  }

  override fun insertBottomUp(index: Int, instance: Any) {
    @Suppress("UNCHECKED_CAST")
    if (instance is WidgetNode<*>) (current as ChildrenNode).children.insert(index, instance.widget as Widget<Any>)
  }

  override fun move(from: Int, to: Int, count: Int) {
    (current as? ChildrenNode)?.children?.move(from, to, count)
  }

  override fun remove(index: Int, count: Int) {
    (current as? ChildrenNode)?.children?.remove(index, count)
  }

  override fun onEndChanges() {
    for (node in changedNodes) (node.widget as? Widget.ChangeListener)?.onEndChanges()
    changedNodes.clear()
  }

  override fun onClear() {}
}
