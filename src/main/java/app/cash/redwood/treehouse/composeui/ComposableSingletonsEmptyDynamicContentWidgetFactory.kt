/*
 * Holds two composable lambdas with empty bodies, each created once and shared, so every caller
 * reuses the same instance, which emits nothing when invoked.
 */
package app.cash.redwood.treehouse.composeui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$EmptyDynamicContentWidgetFactoryKt` {

  /**
   * The false argument is the tracked flag, so this instance is created untracked.
   */
  internal var lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
     -590081758,
    false,
    { _: Composer, _: Int -> }
  ) as Function2<Composer, Int, Unit>

  internal var lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(
     1256451864,
    false,
    { _: Composer, _: Int -> }
  ) as Function2<Composer, Int, Unit>
}
