/*
 * Holds the mutable flags and paging settings for one chapter load in the short reader, read and
 * written directly by callers. clone gives a field-by-field copy, so a caller can change one
 * request without touching another.
 */
package app.reader.chapter

class ShortLoadParams : Cloneable {

    var extraKey: String? = null
    var isRefreshing = false
    var hasMore:Boolean = false
    var isFavorite:Boolean = false
    var isLoadingMore: Boolean = false
    var loadType = 0
    var isFirstLoad = false
    var isPreload: Boolean = false
    var isFinished: Boolean = false
    var pageOffset = 0
    var isEmpty = false
    /**
     * The generated setter is renamed so that its JVM signature does not clash with the explicit
     * setBookId below. Both write the same field, and startPage and canRetry follow the same
     * pattern.
     */
    @set:JvmName("bookIdValue")
    var bookId: String = ""
    var chapterIndex = -1
    @set:JvmName("startPageValue")
    var startPage = 1
    var maxPages = -1
    var progress = -1.0f
    var sortType = -1
    var limit = -1
    var hasNext = true
    var isVisible = true
    @set:JvmName("canRetryValue")
    var canRetry = true

    @Throws(CloneNotSupportedException::class)
    public override fun clone() : ShortLoadParams {
        // Object.clone copies each field as it is. Every field here is a primitive or an immutable
        // String, so the copy shares no mutable state with the original.
        return super.clone() as ShortLoadParams
    }

    companion object {
        const val LOAD_TYPE_1: Int = 1
        const val LOAD_TYPE_2: Int = 2
        const val LOAD_TYPE_4: Int = 4
        const val LOAD_TYPE_5: Int = 5
        const val LOAD_TYPE_6: Int = 6
        const val LOAD_TYPE_7: Int = 7
        const val LOAD_TYPE_8: Int = 8
        const val LOAD_TYPE_9: Int = 9
    }

    // Accessors in the form the callers use.
    fun setBookId(value: String) {
        bookId = value
    }

    fun setCanRetry(value: Boolean) {
        canRetry = value
    }

    fun setStartPage(value: Int) {
        startPage = value
    }

    // Short reader: whether the load goes to the previous book and keeps the current position.
    var isPrev = false
    var isKeep = false
}
