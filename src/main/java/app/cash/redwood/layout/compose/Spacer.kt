/*
 * Emits a childless spacer widget whose width and height are given in Dp and default to zero.
 */
package app.cash.redwood.layout.compose

import androidx.compose.runtime.Composable
import app.cash.redwood.Modifier
import app.cash.redwood.RedwoodCodegenApi
import app.cash.redwood.compose.RedwoodComposeNode
import app.cash.redwood.compose.WidgetNode
import app.cash.redwood.layout.widget.RedwoodLayoutWidgetFactoryOwner
import app.cash.redwood.layout.widget.Spacer
import app.cash.redwood.ui.Dp

@Composable
@OptIn(RedwoodCodegenApi::class)
public fun Spacer(
  width: Dp = Dp(0.0),
  height: Dp = Dp(0.0),
  modifier: Modifier = Modifier,
) {
  // The widget is built once from the RedwoodLayout factory, and width, height and modifier reach
  // it on first composition and on each later change. The content block is empty because a spacer
  // holds no children.
  RedwoodComposeNode<RedwoodLayoutWidgetFactoryOwner<*>, Spacer<*>>(
    factory = { it.RedwoodLayout.Spacer() },
    update = {
      set(width) { recordChanged(); widget.width(it) }
      set(height) { recordChanged(); widget.height(it) }
      set(modifier, WidgetNode.SetModifiers)
    },
    content = {},
  )
}
