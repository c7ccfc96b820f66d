/*
 * Emits a row widget into a Redwood Compose tree. The factory builds the widget once from the
 * layout factory owner, and the update block pushes each parameter to that widget. The content
 * block composes the children into the widget's children list. Each changed property calls
 * recordChanged before its widget setter, while modifiers go through WidgetNode.SetModifiers
 * instead.
 */
package app.cash.redwood.layout.compose

import androidx.compose.runtime.Composable
import app.cash.redwood.Modifier
import app.cash.redwood.RedwoodCodegenApi
import app.cash.redwood.compose.RedwoodComposeNode
import app.cash.redwood.compose.WidgetNode
import app.cash.redwood.layout.api.Constraint
import app.cash.redwood.layout.api.CrossAxisAlignment
import app.cash.redwood.layout.api.MainAxisAlignment
import app.cash.redwood.layout.api.Overflow
import app.cash.redwood.layout.widget.RedwoodLayoutWidgetFactoryOwner
import app.cash.redwood.layout.widget.Row
import app.cash.redwood.ui.Margin
import app.cash.redwood.ui.Px

/*
 * Compose bindings for row. The children are composed with a [RowScope] receiver into the row
 * widget's children.
 */
@Composable
@OptIn(RedwoodCodegenApi::class)
public fun Row(
  width: Constraint = Constraint.Wrap,
  height: Constraint = Constraint.Wrap,
  margin: Margin = Margin.Zero,
  overflow: Overflow = Overflow.Clip,
  horizontalAlignment: MainAxisAlignment = MainAxisAlignment.Start,
  verticalAlignment: CrossAxisAlignment = CrossAxisAlignment.Start,
  onScroll: ((offsetX: Px) -> Unit)? = null,
  modifier: Modifier = Modifier,
  children: @Composable RowScope.() -> Unit,
) {
  // The owner type argument must expose RedwoodLayout for the factory to build the widget. Compose
  // runs each set lambda on first composition and then only when the value differs from the last
  // one, so a null onScroll is still passed on.
  RedwoodComposeNode<RedwoodLayoutWidgetFactoryOwner<*>, Row<*>>(
    factory = { it.RedwoodLayout.Row() },
    update = {
      set(width) { recordChanged(); widget.width(it) }
      set(height) { recordChanged(); widget.height(it) }
      set(margin) { recordChanged(); widget.margin(it) }
      set(overflow) { recordChanged(); widget.overflow(it) }
      set(horizontalAlignment) { recordChanged(); widget.horizontalAlignment(it) }
      set(verticalAlignment) { recordChanged(); widget.verticalAlignment(it) }
      set(onScroll) { recordChanged(); widget.onScroll(it) }
      set(modifier, WidgetNode.SetModifiers)
    },
    content = {
      Children(Row<*>::children) {
        // Children run with RowScopeImpl as their receiver, and the nodes they emit attach through
        // Row's children accessor.
        RowScopeImpl.children()
      }
    },
  )
}
