/*
 * Puts a lazy column widget into the Redwood Compose tree: the factory provider creates it, and
 * the layout modifier and interval list are passed to it on recomposition.
 */
package app.cash.redwood.treehouse.lazylayout.compose

import androidx.compose.runtime.Composable
import app.cash.redwood.Modifier
import app.cash.redwood.RedwoodCodegenApi
import app.cash.redwood.compose.RedwoodComposeNode
import app.cash.redwood.compose.WidgetNode
import app.cash.redwood.treehouse.lazylayout.api.LazyListIntervalContent
import app.cash.redwood.treehouse.lazylayout.widget.LazyColumn
import app.cash.redwood.treehouse.lazylayout.widget.RedwoodTreehouseLazyLayoutWidgetFactoryProvider

@Composable
@OptIn(RedwoodCodegenApi::class)
public fun LazyColumn(
  intervals: List<LazyListIntervalContent>,
  layoutModifier: Modifier = Modifier,
) {
  // The factory runs only when the node is created; each set forwards its value only when it
  // differs from the previous composition. The content block is empty because rows come from
  // intervals, not child composables.
  RedwoodComposeNode<RedwoodTreehouseLazyLayoutWidgetFactoryProvider<*>, LazyColumn<*>>(
    factory = { provider ->
      provider.RedwoodTreehouseLazyLayout.LazyColumn()
    },
    update = {
      set(layoutModifier, WidgetNode.SetModifiers)
      set(intervals) { widget.intervals(it) }
    },
    content = {},
  )
}
