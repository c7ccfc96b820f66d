/*
 * Drives a Redwood composition against a recording proxy of the layout widget system, then checks
 * the exact list of widget calls the test expects. On first composition it expects every property,
 * then each child's setup and insert, then the root insert, then one onEndChanges per widget.
 * After that, only calls for what changed should appear. Widget names carry a number in creation
 * order, such as Row1 and Spacer2.
 */
package app.cash.redwood.layout.compose

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.cash.redwood.Modifier
import app.cash.redwood.compose.RedwoodComposition
import app.cash.redwood.layout.api.Constraint
import app.cash.redwood.layout.api.Overflow
import app.cash.redwood.layout.widget.RedwoodLayoutWidgetFactoryOwner
import app.cash.redwood.ui.Dp
import app.cash.redwood.ui.Margin
import example.Recorder
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.cancel

/**
 * Its fixed toString lets logged setModifier calls compare as plain text; other test files reuse
 * it.
 */
object Tagged : Modifier {
  override fun toString() = "Tagged"
}

class RowTest {
  private val recorder = Recorder()
  private val system = recorder.proxy<RedwoodLayoutWidgetFactoryOwner<String>>(RedwoodLayoutWidgetFactoryOwner::class.java)
  /**
   * Root children are expected under the name root, as in root.insert(0, Row1).
   */
  private val composition = RedwoodComposition(recorder.scope, recorder.children("root"), system)

  @AfterTest fun stop() = recorder.scope.cancel()

  @Test fun rowSetsPropertiesAndChildrenThenOnlyWhatChanged() {
    var width by mutableStateOf(Constraint.Wrap)
    var second by mutableStateOf(true)
    composition.setContent {
      Row(width = width, overflow = Overflow.Scroll, modifier = Tagged) {
        Spacer()
        if (second) Spacer()
      }
    }
    // Arguments not passed appear with defaults: Wrap height, Margin.Zero, Start alignments and a
    // null onScroll.
    val properties = listOf("width(Wrap)", "height(Wrap)", "margin(${Margin.Zero})", "overflow(Scroll)",
      "horizontalAlignment(Start)", "verticalAlignment(Start)", "onScroll(null)", "setModifier(Tagged)")
    // A Spacer with no arguments is expected to log zero width and height and the empty Modifier.
    val spacer = listOf("width(0.0)", "height(0.0)", "setModifier($Modifier)")
    assertEquals(
      properties.map { "Row1.$it" } +
        spacer.map { "Spacer2.$it" } + "Row1.children.insert(0, Spacer2)" +
        spacer.map { "Spacer3.$it" } + "Row1.children.insert(1, Spacer3)" +
        listOf("root.insert(0, Row1)", "Row1.onEndChanges()", "Spacer2.onEndChanges()", "Spacer3.onEndChanges()"),
      recorder.log,
    )

    recorder.log.clear()
    // Only width changes, so the frame should give the Row one setter and one onEndChanges and
    // leave both Spacers alone.
    width = Constraint.Fill
    recorder.frame()
    assertEquals(listOf("Row1.width(Fill)", "Row1.onEndChanges()"), recorder.log)

    recorder.log.clear()
    // Dropping the second Spacer logs remove(1, 1), meaning index 1 and count 1, with no
    // onEndChanges.
    second = false
    recorder.frame()
    assertEquals(listOf("Row1.children.remove(1, 1)"), recorder.log)
  }

  @Test fun spacerGetsWidthHeightAndModifier() {
    composition.setContent { Spacer(width = Dp(4.0), height = Dp(2.0), modifier = Tagged) }
    // Only the first three entries are compared, so the root insert and onEndChanges that follow
    // are not checked.
    assertEquals(
      listOf("Spacer1.width(4.0)", "Spacer1.height(2.0)", "Spacer1.setModifier(Tagged)"),
      recorder.log.take(3),
    )
  }
}
