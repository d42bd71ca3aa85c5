package app.ads

import java.util.Objects

class PageProgress(var pageIndex: Int) {
    @get:JvmName("chapterIndexValue")
    @set:JvmName("chapterIndexValue")
    var chapterIndex = UNSET
    var totalPages = 0

    /**
     * Only pageIndex carries over; chapterIndex resets to UNSET and totalPages to 0.
     */
    fun copy(pageIndex: Int = this.pageIndex): PageProgress = PageProgress(pageIndex)

    val page: Int get() = pageIndex

    val isLastPage: Boolean get() = pageIndex == totalPages

    /**
     * Equality and hash use pageIndex and chapterIndex only; totalPages is ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is PageProgress) return false
        return other.pageIndex == pageIndex && other.chapterIndex == chapterIndex
    }

    override fun hashCode(): Int = Objects.hash(chapterIndex, pageIndex)

    override fun toString(): String {
        return "第${chapterIndex}章 - 第${pageIndex}页 - 总页数${totalPages}"
    }

    companion object {
        const val UNSET = -1
        const val NOT_LOADED = -10000
    }

    // Accessors in the form the callers use.
    fun getChapterIndex(): Int = chapterIndex

    fun setChapterIndex(value: Int) {
        chapterIndex = value
    }

    /** The chapter, as the ad placement logs name it. */
    val chapterNumber: Int
        get() = chapterIndex

    /** The kind of page shown: 0 a text page; other values an ad or a special page. */
    var type: Int = 0
}
