package errors

/** The sync that ends a crypto migration failed; logged, never thrown. */
class FinalSyncException : RuntimeException()
