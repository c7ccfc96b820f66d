package app.cash.redwood.compose

import androidx.compose.runtime.Composition
import androidx.compose.runtime.Recomposer
import app.cash.redwood.widget.Widget
import app.cash.redwood.widget.WidgetSystem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts a composition whose widgets come from [widgetSystem] and go into [container]. It
 * recomposes on [scope], whose context must hold the host's frame clock.
 */
public fun <W : Any> RedwoodComposition(
  scope: CoroutineScope,
  container: Widget.Children<W>,
  widgetSystem: WidgetSystem<W>,
): Composition {
  val recomposer = Recomposer(scope.coroutineContext)
  scope.launch { recomposer.runRecomposeAndApplyChanges() }
  return Composition(RedwoodApplier(widgetSystem, container), recomposer)
}
