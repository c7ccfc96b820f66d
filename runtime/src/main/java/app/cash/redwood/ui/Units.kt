/*
 * Length types and margins. Dp and Px are value classes over Double, so setters that take them get
 * a suffixed JVM name. Margin holds four Dp sides, each defaulting to zero.
 */
package app.cash.redwood.ui

/** A density-independent length. */
@JvmInline
public value class Dp(public val value: Double)

/** A length in physical pixels. */
@JvmInline
public value class Px(public val value: Double)

public data class Margin(
  public val start: Dp = Dp(0.0),
  public val end: Dp = Dp(0.0),
  public val top: Dp = Dp(0.0),
  public val bottom: Dp = Dp(0.0),
) {
  public companion object {
    public val Zero: Margin = Margin()
  }
}
