/*
 * Holds one chapter laid out as a list of page buffers, with its text, counts and load state, and
 * maps reading positions to pages. findPageAt picks a page by fraction for ratios above 0.7 and
 * otherwise searches by character offset through findPageIndex. findPageLeftAt looks up a saved
 * page start by chapter number. getProgressAt turns a page index back into a fraction of the
 * chapter, and getFullText rebuilds the text from the pages in order.
 */
package app.book.model

import androidx.core.math.MathUtils
import com.brirevik.android.app.common.util.TextCheckUtils
import com.brirevik.android.app.data.room.entity.Chapter
import kotlin.math.roundToInt

class ShortChapterBuf : ShortBounds() {
    
    companion object {
        const val LAYOUT_NONE: Int = 0
        const val LAYOUT_TEXT: Int = 1
        const val LAYOUT_IMAGE: Int = 2
        const val LAYOUT_FOOTER: Int = 3
        const val CACHE_SIZE: Int = 3
        
        const val MAX_PAGE_LINES: Int = 100
        /**
         * One more than MAX_PAGE_LINES, so 101.
         */
        const val MAX_PAGE_LINES_EXT: Int = MAX_PAGE_LINES + 1
        const val PROGRESS_THRESHOLD: Float = 0.7f
        
        /**
         * ALIGN_START and ALIGN_NONE share 0, and ALIGN_END and ALIGN_CENTER share 1, so the
         * members of each pair cannot be told apart by value.
         */
        const val ALIGN_START: Int = 0
        const val ALIGN_END: Int = 1
        const val ALIGN_NONE: Int = 0
        const val ALIGN_CENTER: Int = 1
    }
    
    var startIndex: Int = 0
    var chapterTitle: String = ""
    var lineCount: Int = 0
    var pageNum: Int = 0
    var chapterText: String = ""
    var lastPage: Int = 0
    var wordCount: Int = 0
    var errorCode: Int = 0
    var chapterOffset: Int = 0
    var loaded: Boolean = false
    var chapter: Chapter? = null
    var ended: Boolean = false
    var contentHeight: Int = 0
    var progress: Int = 0
    var totalCount: Int = 0
    var dirty: Boolean = false
    var pages: MutableList<ShortPageBuf> = ArrayList<ShortPageBuf>()
    private val errorText: String = ""

    fun getFullText(): String {
        var fullText = ""

        // Pages are joined in list order; with no pages the result is an empty string.
        val iterator = pages.iterator()

        while (iterator.hasNext()) {
            val page = iterator.next()
            fullText = fullText + page.getFullText()
        }

        return fullText
    }

    fun getErrorMessage(): String {
        if (errorText.length > 0) {
            return errorText
        }

        // Error codes map to fixed Chinese messages: 1 means the key is empty, 2 means decryption
        // failed, and any other value, 0 included, gives a network error.
        return when (errorCode) {
            1 -> "key为空"
            2 -> "解密失败"
            else -> "网络异常"
        }
    }

    fun getPageCount(): Int {
        return pages.size
    }

    fun getProgressAt(pageIndex: Int): Float {
        // A single page reads as complete at index 0 and as zero past it. Otherwise the index is
        // divided by the last index, so with 5 pages index 2 gives 2 / 4 = 0.5.
        return if (getPageCount() - 1 == 0 && pageIndex == 0) {
            1.0f
        } else if (getPageCount() - 1 == 0 && pageIndex > 0) {
            0.0f
        } else {
            pageIndex.toFloat() / (getPageCount() - 1).toFloat()
        }
    }

    fun findPageAt(charOffset: Int, progressRatio: Float): Int {
        val clampedRatio = MathUtils.clamp(progressRatio, 0.0f, 1.0f)
        // Above the threshold the page is chosen by fraction: 11 pages at 0.8 gives round(10 ×
        // 0.8) = 8. At or below the threshold the offset search decides.
        return if (clampedRatio > ShortChapterBuf.PROGRESS_THRESHOLD) {
            ((pages.size - 1) * clampedRatio).roundToInt()
        } else {
            findPageIndex(charOffset)
        }
    }

    /**
     * The last page of [chapterNumber] that starts within [offset] (a page left is saved by its start, see
     * ShortManager.createValidParams), or -1.
     */
    fun findPageLeftAt(chapterNumber: Int, offset: Int): Int =
        pages.indexOfLast { it.openingChapter() == chapterNumber && it.beginIndex in 1..offset }

    fun findPageIndex(beginOffset: Int): Int {
        // Int.MAX_VALUE 表示定位到最后一页
        if (beginOffset == Int.MAX_VALUE) {
            return pages.size - 1
        }

        // pageIndex rises once per pass, so it always equals index; if no page matches, the result
        // falls back to page 0.
        var pageIndex = 0
        val size = pages.size

        for (index in 0 until size) {
            val bufPage = pages[index]
            // Pages without paragraphs are skipped. A ready page matches only when the offset lies
            // in a paragraph of type 0 or 19, and other paragraph types never count. A page that
            // is not ready is matched against its own start and end positions.
            if (bufPage.paragraphs.isNotEmpty()) {
                val startPosition = bufPage.startPosition
                val endPosition = bufPage.endPosition
                if (bufPage.isReady) {
                    var foundInPage = false

                    for (paragraphInfo in bufPage.paragraphs) {
                        if ((paragraphInfo.type == 0 || paragraphInfo.type == 19)
                            && TextCheckUtils.isInBounds(
                                beginOffset,
                                paragraphInfo.beginOffset,
                                paragraphInfo.endOffset
                            )
                        ) {
                            foundInPage = true
                            break
                        }
                    }

                    if (foundInPage) {
                        return pageIndex
                    }
                } else if (TextCheckUtils.isInBounds(beginOffset, startPosition, endPosition)) {
                    return pageIndex
                }
            }

            ++pageIndex
        }

        return 0
    }

    // Accessors in the form the callers use.
    @set:JvmName("isEndedAlias")
    var isEnded: Boolean
        get() = ended
        set(value) {
            // Writes go straight to ended. The setter gets a different JVM name because its
            // default name, setEnded, is already taken by the setter of ended.
            ended = value
        }
}
