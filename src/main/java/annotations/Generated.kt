package annotations

/**
 * Marks a class whose source was generated (the Room entities carry it). It has no effect at run
 * time.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
annotation class Generated
