/*
 * Keys options by book id; the cache key is that id unchanged.
 */
package app.ads

data class OptionKey(val bookId: String) {
    fun toCacheKey(): String? = bookId
}
