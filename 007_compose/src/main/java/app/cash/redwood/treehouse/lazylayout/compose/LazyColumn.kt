package app.cash.redwood.treehouse.lazylayout.compose

import androidx.compose.runtime.Composable
import app.cash.redwood.LayoutModifier
import app.cash.redwood.compose.RedwoodComposeNode
import app.cash.redwood.treehouse.lazylayout.api.LazyListIntervalContent
import app.cash.redwood.treehouse.lazylayout.widget.LazyColumn
import app.cash.redwood.treehouse.lazylayout.widget.RedwoodTreehouseLazyLayoutWidgetFactoryProvider

@Composable
public fun LazyColumn(
  intervals: List<LazyListIntervalContent>,
  layoutModifier: LayoutModifier = LayoutModifier,
) {
  // Each set() reaches the widget only when its value changed since the last composition. Content
  // stays empty because rows come from intervals, not child nodes.
  RedwoodComposeNode<RedwoodTreehouseLazyLayoutWidgetFactoryProvider<*>, LazyColumn<*>>(
    factory = { provider ->
      provider.redwoodTreehouseLazyLayout.LazyColumn()
    },
    update = {
      set(layoutModifier) { layoutModifiers = it }
      set(intervals, LazyColumn<*>::intervals)
    },
    content = {},
  )
}
