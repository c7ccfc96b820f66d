package app.cash.redwood.layout.compose

/** The receiver of a [Row]'s children. */
public interface RowScope

internal object RowScopeImpl : RowScope
