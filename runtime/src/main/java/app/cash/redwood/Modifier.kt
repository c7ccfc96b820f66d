package app.cash.redwood

/**
 * Adjusts how a widget is laid out by its parent. The companion object is the empty modifier.
 */
public interface Modifier {
  public companion object : Modifier
}
