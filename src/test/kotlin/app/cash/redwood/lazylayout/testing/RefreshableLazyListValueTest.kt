/*
 * Tests RefreshableLazyListValue by turning it into widgets through a recording factory. It also
 * checks which widget system types are accepted, equality and hashing, and the debug text. Every
 * value comes from one helper with fixed fields, so tests vary only itemsBefore, onRefresh and the
 * two child lists. The nested values in tree show how children are numbered and placed.
 */
package app.cash.redwood.lazylayout.testing

import app.cash.redwood.layout.api.Constraint
import app.cash.redwood.layout.api.CrossAxisAlignment
import app.cash.redwood.layout.compose.Tagged
import app.cash.redwood.layout.widget.RedwoodLayoutWidgetFactoryOwner
import app.cash.redwood.lazylayout.api.ScrollItemIndex
import app.cash.redwood.lazylayout.widget.RedwoodLazyLayoutWidgetFactories
import app.cash.redwood.lazylayout.widget.RedwoodLazyLayoutWidgetFactory
import app.cash.redwood.lazylayout.widget.RedwoodLazyLayoutWidgetSystem
import app.cash.redwood.testing.WidgetValue
import app.cash.redwood.ui.Margin
import example.Recorder
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotEquals

class RefreshableLazyListValueTest {
  /**
   * Kept as fields so the same lambda instances appear in the expected log strings and in every
   * value built here.
   */
  private val onViewportChanged = { _: Int, _: Int -> }
  private val onRefresh = {}

  /**
   * The defaults give a leaf with no children and no onRefresh. itemsBefore also marks nested
   * values so they can be told apart.
   */
  private fun value(
    itemsBefore: Int = 0,
    onRefresh: (() -> Unit)? = null,
    placeholder: List<WidgetValue> = emptyList(),
    items: List<WidgetValue> = emptyList(),
  ) = RefreshableLazyListValue(
    modifier = Tagged, isVertical = true, onViewportChanged = onViewportChanged, itemsBefore = itemsBefore,
    itemsAfter = 2, refreshing = false, onRefresh = onRefresh, width = Constraint.Fill,
    height = Constraint.Wrap, margin = Margin.Zero, crossAxisAlignment = CrossAxisAlignment.Center,
    scrollItemIndex = ScrollItemIndex(3), pullRefreshContentColor = 7u, placeholder = placeholder,
    items = items,
  )

  private val tree = value(onRefresh = onRefresh, placeholder = listOf(value(1)), items = listOf(value(2), value(3)))

  @Test fun toWidgetSetsPropertiesAndChildrenInOrder() {
    val recorder = Recorder()
    val factory = recorder.proxy<RedwoodLazyLayoutWidgetFactory<String>>(RedwoodLazyLayoutWidgetFactory::class.java)
    // Widgets are numbered in creation order: root 1, placeholder child 2, then items 3 and 4.
    tree.toWidget(RedwoodLazyLayoutWidgetSystem(factory))
    // Only the root's entries are compared. Properties come in declaration order, then
    // setModifier, then placeholder inserts before item inserts, each at its index in its own
    // list.
    assertEquals(
      listOf(
        "isVertical(true)", "onViewportChanged($onViewportChanged)", "itemsBefore(0)", "itemsAfter(2)",
        "refreshing(false)", "onRefresh($onRefresh)", "width(Fill)",
        "height(Wrap)", "margin(${Margin.Zero})", "crossAxisAlignment(Center)",
        "scrollItemIndex(ScrollItemIndex(index=3))", "pullRefreshContentColor(7)", "setModifier(Tagged)",
        "placeholder.insert(0, RefreshableLazyList2)", "items.insert(0, RefreshableLazyList3)",
        "items.insert(1, RefreshableLazyList4)",
      ).map { "RefreshableLazyList1.$it" },
      recorder.log.filter { it.startsWith("RefreshableLazyList1.") },
    )
    // Widget 3 is the first item, value(2), so its itemsBefore is 2.
    assertEquals("RefreshableLazyList3.itemsBefore(2)", recorder.log.single { it.startsWith("RefreshableLazyList3.itemsBefore") })
  }

  @Test fun oldNameBuildsASystemAndAnotherSystemIsRefused() {
    val recorder = Recorder()
    val factory = recorder.proxy<RedwoodLazyLayoutWidgetFactory<String>>(RedwoodLazyLayoutWidgetFactory::class.java)
    @Suppress("DEPRECATION")
    assertEquals("RefreshableLazyList1", value().toWidget(RedwoodLazyLayoutWidgetFactories(factory)).value)
    // A proxy of the plain layout system is not a lazy layout system, so toWidget fails with a
    // cast error.
    assertFailsWith<ClassCastException> {
      value().toWidget(recorder.proxy<RedwoodLayoutWidgetFactoryOwner<String>>(RedwoodLayoutWidgetFactoryOwner::class.java))
    }
  }

  @Test fun equalityIgnoresOnlyTheCallbacks() {
    // other lacks tree's onRefresh yet is equal with the same hash. Changing itemsBefore on one
    // item or on the root does make values differ.
    val other = value(placeholder = listOf(value(1)), items = listOf(value(2), value(3)))
    assertEquals(tree, other)
    assertEquals(tree.hashCode(), other.hashCode())
    assertNotEquals(tree, value(placeholder = listOf(value(1)), items = listOf(value(2), value(4))))
    assertNotEquals(value(), value(itemsBefore = 1))
  }

  @Test fun debugStringIndentsChildrenAndShowsEmptyLists() {
    // Each field sits on its own line, indented two spaces. Callbacks are absent from the debug
    // text.
    fun fields(before: Int) = ("isVertical = true, \nitemsBefore = $before, \nitemsAfter = 2, \nrefreshing = false, " +
      "\nwidth = Fill, \nheight = Wrap, \nmargin = ${Margin.Zero}, \ncrossAxisAlignment = Center, " +
      "\nscrollItemIndex = ScrollItemIndex(index=3), \npullRefreshContentColor = 7").prependIndent("  ")
    // An empty child list prints as { }.
    fun leaf(before: Int) = "RefreshableLazyList(\n${fields(before)}\n  placeholder = { }\n  items = { }\n)"
    // Child text is indented four spaces inside the items braces, one child after another
    // separated by a newline.
    val items = (leaf(1) + "\n" + leaf(2)).prependIndent("    ")
    assertEquals(
      "RefreshableLazyList(\n${fields(0)}\n  placeholder = { }\n  items = {\n$items\n  }\n)",
      value(items = listOf(value(1), value(2))).toDebugString(),
    )
  }
}
