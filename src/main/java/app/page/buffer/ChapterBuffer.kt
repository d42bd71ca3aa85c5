/*
 * Holds one chapter's laid-out pages together with its load and error status, and converts between
 * page indices, reading progress and start lines. The pages are placed in pageList by callers;
 * getFullText joins their text, getPageProgress turns a page index into a fraction from 0 to 1,
 * and findPageIndexByProgress goes the other way. That reverse lookup uses the fraction directly
 * only near the chapter's end and otherwise searches the pages by start line. Error text comes
 * from errorMessage when it is non-empty, else from errorCode.
 */
package app.page.buffer

import androidx.core.math.MathUtils
import com.brirevik.android.app.common.util.TextCheckUtils
import com.brirevik.android.app.data.room.entity.Chapter
import kotlin.math.roundToInt

/**
 * Buffer object for chapter content.
 * Contains page buffer list.
 */
class ChapterBuffer : BufferBase() {
    var startIndex: Int = 0
    var key: String = ""
    var beginPage: Int = 0
    var firstLine: Int = 0
    var endPage: Int = 0
    var pageStart: Int = 0
    var errorCode: Int = 0
    var totalPages: Int = 0
    var loaded: Boolean = false
    @get:JvmName("chapterValue")
    var chapter: Chapter? = null
    var complete: Boolean = false
    var pageSize: Int = 0
    var lastIndex: Int = 0
    var failed: Boolean = false
    /** Error message */
    internal val errorMessage: String = ""
    @set:JvmName("progressValue")
    var progress: Int = 0

    /** Page buffers */
    @get:JvmName("pageListValue")
    var pageList: MutableList<PageBuffer> = arrayListOf()

    /**
     * Joins page text in list order; each += copies the text built so far.
     */
    fun getFullText(): String {
        var text = ""
        for (page in pageList) {
            text += page.text
        }
        return text
    }

    /**
     * Only codes 1 and 2 get their own text; 0 and every other code, including ERROR_NETWORK and
     * ERROR_DECRYPT, get the same text as code 0.
     */
    fun getErrorMessage(): String = when {
        errorMessage.isNotEmpty() -> errorMessage
        errorCode == 0 -> "网络异常"
        errorCode == 1 -> "key为空"
        errorCode == 2 -> "解密失败"
        else -> "网络异常"
    }

    fun getPageListSize(): Int = pageList.size

    /**
     * Reading progress of a page as a fraction of the page list
     */
    fun getPageProgress(pageIndex: Int): Float {
        // With exactly one page, index 0 counts as fully read. Otherwise the index is divided by
        // the last index: with 5 pages, index 2 gives 2/4 = 0.5 and index 4 gives 1.0.
        if (getPageListSize() - 1 == 0 && pageIndex == 0) return 1.0f
        if (getPageListSize() - 1 == 0 && pageIndex > 0) return 0f
        return pageIndex.toFloat() / (getPageListSize() - 1)
    }

    fun findPageIndexByProgress(startLine: Int, progress: Float): Int {
        val clamped = MathUtils.clamp(progress, 0f, 1f)
        // Progress is clamped first, so 1.3 acts as 1. Above 0.7 the fraction maps straight to an
        // index: 11 pages at 0.85 gives round(10 * 0.85) = 9. At 0.7 or below, the start line
        // decides.
        if (clamped > 0.7f) {
            return ((pageList.size - 1) * clamped).roundToInt()
        }
        return findPageIndex(startLine)
    }

    fun findPageIndex(startLine: Int): Int {
        // Int.MAX_VALUE selects the last page.
        if (startLine == Int.MAX_VALUE) {
            return pageList.size - 1
        }
        for (i in pageList.indices) {
            val page = pageList[i]
            // Pages without elements never match. Each remaining page is tested with
            // paragraphIndex as the lower bound and beginOffset as the upper bound. When no page
            // matches, page 0 is returned.
            if (page.elements.isEmpty()) continue
            val lower = page.paragraphIndex
            val upper = page.beginOffset
            if (TextCheckUtils.isInBounds(startLine, lower, upper)) {
                return i
            }
        }
        return 0
    }

    companion object {
        const val PAGE_FIRST = 0
        const val PAGE_SECOND = 1
        const val PAGE_THIRD = 2
        const val PAGE_FOURTH = 3
        const val ERROR_NETWORK = 100
        const val ERROR_DECRYPT = 101
        const val SCALE_THRESHOLD = 0.7f
        const val STATE_IDLE = 0
        const val STATE_BUSY = 1
        const val STATE_NONE = 0
        const val STATE_DONE = 1
        const val STATE_LIMIT = 3
    }

    // Accessors in the form the callers use.
    fun getChapter(): Chapter? = chapter

    fun getPageList(): List<PageBuffer> = pageList

    fun setProgress(value: Int) {
        progress = value
    }

    // Names the reader, the canvas and the ad pages use.
    val isComplete: Boolean
        get() = complete

    val hasFailed: Boolean
        get() = failed

    @get:JvmName("pageListSizeValue")
    val pageListSize: Int
        get() = pageList.size

    /**
     * pageCount, pageListSize and getPageListSize all read the current pageList, so replacing the
     * list changes all three.
     */
    val pageCount: Int
        get() = pageList.size

    fun getStartOffset(): Int = startIndex

    /**
     * Maps loaded to STATE_DONE (1) and not loaded to STATE_NONE (0).
     */
    fun getLoadState(): Int = if (loaded) STATE_DONE else STATE_NONE
}
