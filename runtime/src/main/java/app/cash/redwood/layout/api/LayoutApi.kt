/*
 * Value enums taken by the layout widgets' property setters.
 */
package app.cash.redwood.layout.api

public enum class Constraint { Wrap, Fill }

public enum class Overflow { Clip, Scroll }

public enum class MainAxisAlignment { Start, Center, End }

public enum class CrossAxisAlignment { Start, Center, End }
