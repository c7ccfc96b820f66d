package example

import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.snapshots.Snapshot
import app.cash.redwood.Modifier
import app.cash.redwood.widget.Widget
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * The host's widgets: [proxy] implements a widget system, a widget factory or a widget interface,
 * and [children] a children list. Every call they receive is kept in [log] as a line, and printed
 * when [echo] is set. Compositions on [scope] recompose on this thread at each [frame].
 */
class Recorder(private val echo: Boolean = false) {
  val log = mutableListOf<String>()
  private var count = 0
  private val clock = BroadcastFrameClock()
  val scope = CoroutineScope(clock + Dispatchers.Unconfined)

  /** Hands the state changes made since the last frame to the compositions and recomposes. */
  fun frame() {
    Snapshot.sendApplyNotifications()
    clock.sendFrame(0L)
  }

  fun record(line: String) {
    log += line
    if (echo) println(line)
  }

  /** A children list: records what is inserted, moved and removed there. */
  fun children(name: String): Widget.Children<String> = object : Widget.Children<String> {
    override fun insert(index: Int, widget: Widget<String>) = record("$name.insert($index, ${widget.value})")

    override fun move(fromIndex: Int, toIndex: Int, count: Int) = record("$name.move($fromIndex, $toIndex, $count)")

    override fun remove(index: Int, count: Int) = record("$name.remove($index, $count)")
  }

  /**
   * A getter that returns a children list or a factory answers the same one each time; a method
   * that returns a widget makes a new one, named after the method; any other call is recorded.
   */
  fun <T> proxy(type: Class<*>, name: String = type.simpleName): T {
    val parts = mutableMapOf<String, Any>()
    var modifier: Modifier = Modifier
    val handler = { self: Any, method: Method, args: Array<Any?>? ->
      val returns = method.returnType
      // A setter that takes a value class has a suffix after '-' in its JVM name.
      val member = method.name.substringBefore('-')
      when {
        member == "toString" -> name
        member == "equals" -> self === args!![0]
        member == "hashCode" -> System.identityHashCode(self)
        member == "getValue" -> name
        member == "getModifier" -> modifier
        returns == Widget.Children::class.java ->
          parts.getOrPut(member) { children("$name.${member.removePrefix("get").lowercase()}") }
        Widget::class.java.isAssignableFrom(returns) -> proxy<Any>(returns, "$member${++count}")
        returns.isInterface -> parts.getOrPut(member) { proxy<Any>(returns) }
        else -> {
          if (member == "setModifier") modifier = args!![0] as Modifier
          record("$name.$member(${args.orEmpty().joinToString()})")
        }
      }
    }
    val types = arrayOf(type, Widget.ChangeListener::class.java)
    @Suppress("UNCHECKED_CAST")
    return Proxy.newProxyInstance(type.classLoader, types, handler) as T
  }
}
