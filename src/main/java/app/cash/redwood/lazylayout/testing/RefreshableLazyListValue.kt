/*
 * Describes one RefreshableLazyList widget as an immutable value tree for tests, holding its
 * property values and two child lists, placeholder and items. Equality, hashing and toString cover
 * every property except the two callbacks, onViewportChanged and onRefresh, so values built with
 * different lambdas still compare equal. toDebugString prints a nested, indented form that also
 * leaves out the modifier. toWidget goes the other way: it builds a real widget from the value,
 * sets each property and then adds the converted children recursively.
 */
package app.cash.redwood.lazylayout.testing

import app.cash.redwood.Modifier
import app.cash.redwood.layout.api.Constraint
import app.cash.redwood.layout.api.CrossAxisAlignment
import app.cash.redwood.lazylayout.api.ScrollItemIndex
import app.cash.redwood.lazylayout.widget.RedwoodLazyLayoutWidgetFactoryOwner
import app.cash.redwood.lazylayout.widget.RefreshableLazyList
import app.cash.redwood.testing.WidgetValue
import app.cash.redwood.testing.toDebugString
import app.cash.redwood.ui.Margin
import app.cash.redwood.widget.Widget
import app.cash.redwood.widget.WidgetSystem

public class RefreshableLazyListValue(
  override val modifier: Modifier = Modifier,
  public val isVertical: Boolean,
  public val onViewportChanged: (fromIndex: Int, toIndex: Int) -> Unit,
  public val itemsBefore: Int,
  public val itemsAfter: Int,
  public val refreshing: Boolean,
  public val onRefresh: (() -> Unit)?,
  public val width: Constraint,
  public val height: Constraint,
  public val margin: Margin,
  public val crossAxisAlignment: CrossAxisAlignment,
  public val scrollItemIndex: ScrollItemIndex,
  public val pullRefreshContentColor: UInt,
  public val placeholder: List<WidgetValue> = emptyList(),
  public val items: List<WidgetValue> = emptyList(),
) : WidgetValue {
  /**
   * Placeholder is always index 0 and items index 1, and toDebugString reads the lists by those
   * positions.
   */
  override val childrenLists: List<List<WidgetValue>> get() = listOf(this.placeholder, this.items)

  /**
   * Lambdas have no value equality, so onViewportChanged and onRefresh are left out of the
   * comparison.
   */
  override fun equals(other: Any?): Boolean = when {
    other !is RefreshableLazyListValue -> false
    other.modifier != this.modifier -> false
    other.isVertical != this.isVertical -> false
    other.itemsBefore != this.itemsBefore -> false
    other.itemsAfter != this.itemsAfter -> false
    other.refreshing != this.refreshing -> false
    other.width != this.width -> false
    other.height != this.height -> false
    other.margin != this.margin -> false
    other.crossAxisAlignment != this.crossAxisAlignment -> false
    other.scrollItemIndex != this.scrollItemIndex -> false
    other.pullRefreshContentColor != this.pullRefreshContentColor -> false
    other.placeholder != this.placeholder -> false
    other.items != this.items -> false
    else -> true
  }

  /**
   * Hashes the same fields that equals compares, in a fixed order, so equal values always give
   * equal hashes.
   */
  override fun hashCode(): Int = listOf(
    this.modifier,
    this.isVertical,
    this.itemsBefore,
    this.itemsAfter,
    this.refreshing,
    this.width,
    this.height,
    this.margin,
    this.crossAxisAlignment,
    this.scrollItemIndex,
    this.pullRefreshContentColor,
    this.placeholder,
    this.items,
  ).hashCode()

  override fun toString(): String =
    "RefreshableLazyListValue(" +
    "modifier=${this.modifier}, " +
    "isVertical=${this.isVertical}, " +
    "itemsBefore=${this.itemsBefore}, " +
    "itemsAfter=${this.itemsAfter}, " +
    "refreshing=${this.refreshing}, " +
    "width=${this.width}, " +
    "height=${this.height}, " +
    "margin=${this.margin}, " +
    "crossAxisAlignment=${this.crossAxisAlignment}, " +
    "scrollItemIndex=${this.scrollItemIndex}, " +
    "pullRefreshContentColor=${this.pullRefreshContentColor}, " +
    "placeholder=${this.placeholder}, " +
    "items=${this.items}" +
    ")"

  override fun toDebugString(): String = buildString {
    append("RefreshableLazyList")
    // trimMargin drops the blank first and last lines, so this block ends in a newline and the
    // placeholder section starts on its own line.
    append("""
        |(
        |  isVertical = ${this@RefreshableLazyListValue.isVertical}, 
        |  itemsBefore = ${this@RefreshableLazyListValue.itemsBefore}, 
        |  itemsAfter = ${this@RefreshableLazyListValue.itemsAfter}, 
        |  refreshing = ${this@RefreshableLazyListValue.refreshing}, 
        |  width = ${this@RefreshableLazyListValue.width}, 
        |  height = ${this@RefreshableLazyListValue.height}, 
        |  margin = ${this@RefreshableLazyListValue.margin}, 
        |  crossAxisAlignment = ${this@RefreshableLazyListValue.crossAxisAlignment}, 
        |  scrollItemIndex = ${this@RefreshableLazyListValue.scrollItemIndex}, 
        |  pullRefreshContentColor = ${this@RefreshableLazyListValue.pullRefreshContentColor}
        |""".trimMargin())

    append("  placeholder = {")
    // An empty list prints on one line as "  placeholder = { }". A non-empty list prints each
    // child's debug string on the lines below, indented four spaces, then closes with "  }" on its
    // own line.
    if (this@RefreshableLazyListValue.childrenLists[0].isNotEmpty()) {
      appendLine()
      append(this@RefreshableLazyListValue.childrenLists[0].toDebugString().prependIndent("    "))
      appendLine()
      appendLine("  }")
    } else {
      appendLine(" }")
    }

    append("  items = {")
    // Formats items the same way as the placeholder section above.
    if (this@RefreshableLazyListValue.childrenLists[1].isNotEmpty()) {
      appendLine()
      append(this@RefreshableLazyListValue.childrenLists[1].toDebugString().prependIndent("    "))
      appendLine()
      appendLine("  }")
    } else {
      appendLine(" }")
    }

    append(")")
  }

  override fun <W : Any> toWidget(widgetSystem: WidgetSystem<W>): Widget<W> {
    // The cast requires a widget system that owns the lazy layout factory; any other WidgetSystem
    // makes this throw a ClassCastException.
    val widget: RefreshableLazyList<W> = (widgetSystem as RedwoodLazyLayoutWidgetFactoryOwner<W>).redwoodLazyLayout.RefreshableLazyList()

    widget.isVertical(this.isVertical)
    // Callbacks are passed to the widget even though equality ignores them, so the built widget
    // still forwards events to them.
    widget.onViewportChanged(this.onViewportChanged)
    widget.itemsBefore(this.itemsBefore)
    widget.itemsAfter(this.itemsAfter)
    widget.refreshing(this.refreshing)
    widget.onRefresh(this.onRefresh)
    widget.width(this.width)
    widget.height(this.height)
    widget.margin(this.margin)
    widget.crossAxisAlignment(this.crossAxisAlignment)
    widget.scrollItemIndex(this.scrollItemIndex)
    widget.pullRefreshContentColor(this.pullRefreshContentColor)

    widget.modifier = this.modifier
    // Children are inserted in list order at ascending indexes, so the widget's children match the
    // order of the value's lists. For example, items [a, b] becomes insert(0, a) and then
    // insert(1, b).
    this.placeholder.forEachIndexed { index, value ->
      widget.placeholder.insert(index, value.toWidget(widgetSystem))
    }
    this.items.forEachIndexed { index, value ->
      widget.items.insert(index, value.toWidget(widgetSystem))
    }

    return widget
  }
}
