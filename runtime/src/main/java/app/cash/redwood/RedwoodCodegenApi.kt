package app.cash.redwood

/** Marks the API that generated Compose bindings call; other code opts in to use it. */
@RequiresOptIn
public annotation class RedwoodCodegenApi
