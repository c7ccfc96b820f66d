package app.cash.redwood.testing

import app.cash.redwood.Modifier
import app.cash.redwood.widget.Widget
import app.cash.redwood.widget.WidgetSystem

/** A widget's properties and children as a plain value, for tests. */
public interface WidgetValue {
  public val modifier: Modifier
  public val childrenLists: List<List<WidgetValue>>

  public fun toDebugString(): String

  /** Makes the widget that this value describes with [widgetSystem]'s factories. */
  public fun <W : Any> toWidget(widgetSystem: WidgetSystem<W>): Widget<W>
}

/** Each value's debug text, separated by line breaks. */
public fun List<WidgetValue>.toDebugString(): String = joinToString("\n") { it.toDebugString() }
