/*
 * Checks the two shared composable lambdas in the ComposableSingletons object for
 * EmptyDynamicContentWidgetFactory. Each field returns the same instance on every read, and the
 * two fields hold different instances. Invoking both inside a composition should record no widget
 * calls at all.
 */
package app.cash.redwood.treehouse.composeui

import androidx.compose.runtime.currentComposer
import app.cash.redwood.compose.RedwoodComposition
import app.cash.redwood.layout.widget.RedwoodLayoutWidgetFactoryOwner
import example.Recorder
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotSame
import kotlin.test.assertSame
import kotlinx.coroutines.cancel

class EmptyContentTest {
  @Test fun lambdasAreSharedAndComposeNothing() {
    val singletons = `ComposableSingletons$EmptyDynamicContentWidgetFactoryKt`
    val first = singletons.lambda_1
    assertSame(first, singletons.lambda_1)
    assertNotSame<Any>(first, singletons.lambda_2)

    val recorder = Recorder()
    val system = recorder.proxy<RedwoodLayoutWidgetFactoryOwner<String>>(RedwoodLayoutWidgetFactoryOwner::class.java)
    RedwoodComposition(recorder.scope, recorder.children("root"), system).setContent {
      singletons.lambda_1(currentComposer, 0)
      singletons.lambda_2(currentComposer, 0)
    }
    // The scope is cancelled before the log is checked.
    recorder.scope.cancel()
    assertEquals(emptyList(), recorder.log)
  }
}
