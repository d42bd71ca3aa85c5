/*
 * Carries the options for one chapter load request as an immutable data class. Its factories fix
 * loadType at 0, 1, 2 or 5, and the unprefixed accessors expose the same fields under other names.
 */
package app.reader.chapter2

data class ChapterLoadParams(
    val chapterNumber: Int,
    val loadType: Int = 0,
    val offset: Int = 0,
    val isSmoothScroll: Boolean = true,
    val notifyItem: Boolean = true,
    val onlyRetry: Boolean = false,
    val state: Int = 1,
    val showLoading: Boolean = true,
    val autoUnlock: Boolean = true,
) {

    companion object {

        fun createAt(chapterNumber: Int, offset: Int = 0): ChapterLoadParams {
            return ChapterLoadParams(chapterNumber, 0, offset)
        }

        fun createNext(chapterNumber: Int): ChapterLoadParams {
            return ChapterLoadParams(chapterNumber, 1)
        }

        fun createInitial(chapterNumber: Int): ChapterLoadParams {
            return ChapterLoadParams(chapterNumber, 2)
        }

        fun createPreload(chapterNumber: Int): ChapterLoadParams {
            // Uses type 5 and turns off notifyItem and autoUnlock, so isNeedScroll() returns false
            // for a preload.
            return ChapterLoadParams(chapterNumber, 5, notifyItem = false, autoUnlock = false)
        }
    }

    // Short reader: the fields under the names its vertical view reads.
    fun getLoadKind(): Int = loadType
    fun getChapter(): Int = chapterNumber
    fun getOffsetValue(): Int = offset
    fun isSmooth(): Boolean = isSmoothScroll
    fun isNeedScroll(): Boolean = notifyItem
    fun isRetryOnly(): Boolean = onlyRetry
    fun getFunctionIndex(): Int = state
    /**
     * Only loadType 1 counts, which is what createNext sets, so createNext(n).isPrev() is true.
     */
    fun isPrev(): Boolean = loadType == 1
    /**
     * Inverts showLoading, so with the defaults it returns false.
     */
    fun isKeep(): Boolean = !showLoading
}
