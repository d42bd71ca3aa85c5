package app.time

import javax.inject.Scope

/**
 * One instance per opened reader (the page canvas and what draws with it).
 */
@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ReaderScope
