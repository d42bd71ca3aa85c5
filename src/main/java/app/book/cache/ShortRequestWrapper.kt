/*
 * Holds a string key with a long time, compared by value.
 */
package app.book.cache

data class ShortRequestWrapper(
    val key: String,
    val time: Long
)
