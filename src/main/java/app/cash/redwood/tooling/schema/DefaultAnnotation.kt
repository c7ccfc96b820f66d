package app.cash.redwood.tooling.schema

/**
 * The value of a `@Default` annotation, held as the source text of its [expression].
 */
private data class DefaultAnnotation(
  val expression: String,
)
