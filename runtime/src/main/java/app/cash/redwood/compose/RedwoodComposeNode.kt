package app.cash.redwood.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import androidx.compose.runtime.DisallowComposableCalls
import androidx.compose.runtime.Updater
import androidx.compose.runtime.currentComposer
import app.cash.redwood.RedwoodCodegenApi
import app.cash.redwood.widget.Widget
import app.cash.redwood.widget.WidgetSystem

/**
 * Emits a node whose widget [factory] creates from the composition's widget system, which must be
 * an [F]. [update] sets its properties; [content] composes its children lists.
 */
@Composable
@RedwoodCodegenApi
public fun <F : WidgetSystem<*>, W : Widget<*>> RedwoodComposeNode(
  factory: (F) -> W,
  update: @DisallowComposableCalls Updater<WidgetNode<W>>.() -> Unit,
  content: @Composable RedwoodComposeContent<W>.() -> Unit,
) {
  val applier = currentComposer.applier as RedwoodApplier
  ComposeNode<WidgetNode<W>, RedwoodApplier>(
    factory = {
      @Suppress("UNCHECKED_CAST")
      WidgetNode(applier, factory(applier.widgetSystem as F))
    },
    update = update,
    content = { RedwoodComposeContent.Instance.content() },
  )
}

/** The receiver of a node's content: it composes the children lists of a widget [W]. */
public class RedwoodComposeContent<out W : Widget<*>> {
  /** Widgets composed in [content] go into the list that [accessor] reads from the parent widget. */
  @Composable
  public fun Children(accessor: (W) -> Widget.Children<*>, content: @Composable () -> Unit) {
    ComposeNode<ChildrenNode, RedwoodApplier>(
      factory = {
        @Suppress("UNCHECKED_CAST")
        ChildrenNode(accessor as (Widget<*>) -> Widget.Children<*>)
      },
      update = {},
      content = content,
    )
  }

  internal companion object {
    val Instance = RedwoodComposeContent<Nothing>()
  }
}
