package app.reader.chapter

import java.util.Objects

/**
 * 页面位置模型 - 描述用户当前阅读位置
 */
data class ShortPageLocation(public var pageIndex: Int) {
    @get:JvmName("chapterIndexValue") @set:JvmName("chapterIndexValue")
    var chapterIndex: Int = UNSET_INDEX
    var totalPages : Int = 0
    var bookTitle: String = ""

    companion object {
        const val UNSET_INDEX = -1
        const val INVALID_VALUE = -10000
    }

    val isLastPage: Boolean
        get() = pageIndex == totalPages

    /**
     * Only pageIndex, chapterIndex and bookTitle are compared, so totalPages is ignored. Locations
     * that differ only in page count are equal, and hashCode uses the same three fields.
     */
    override fun equals(other: Any?): Boolean {
        if (other is ShortPageLocation) {
            return (other.pageIndex == this.pageIndex
                    && other.chapterIndex == this.chapterIndex
                    && other.bookTitle == this.bookTitle)
        }
        return false
    }

    override fun hashCode(): Int {
        return Objects.hash(chapterIndex, pageIndex, bookTitle)
    }

    override fun toString(): String {
        return "第" + chapterIndex + "章 - " +
                "第" + pageIndex + "页" + " - " +
                "总页数" + totalPages + " - " +
                "书籍" + bookTitle
    }

    // Accessors in the form the callers use.
    fun getChapterIndex(): Int = chapterIndex

    fun setChapterIndex(value: Int) {
        chapterIndex = value
    }

    // Names the short reader's views and screen use.
    @get:JvmName("pageNumberValue") @set:JvmName("pageNumberValue")
    var pageNumber: Int
        get() = pageIndex
        set(value) {
            pageIndex = value
        }

    fun getPageNumber(): Int = pageIndex

    @get:JvmName("chapterNumberValue") @set:JvmName("chapterNumberValue")
    var chapterNumber: Int
        get() = chapterIndex
        set(value) {
            chapterIndex = value
        }

    /** The book of this page: the short reader keeps its sku in bookTitle. */
    val bookSkuId: String
        get() = bookTitle

    fun bookSkuId(): String = bookTitle

    /** What the page shows: 0 for a text page (the only kind the short reader lays out so far). */
    var mode: Int = 0
}
