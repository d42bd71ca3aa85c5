/*
 * Index arithmetic for a ring of PAGE_COUNT page slots, plus predicates over ShortPageBuf fields
 * and page locations used when turning pages. The index helpers wrap at both ends, so the slot
 * after the last is 0 and the slot before 0 is the last. onPageChanged does nothing.
 */
package shorts.utils

import app.book.model.ShortPageBuf
import app.reader.chapter.ShortPageLocation

object PageTurnUtils {

    /**
     * Slots are numbered 0 to 2; the wrap checks below derive both ends from this value.
     */
    const val PAGE_COUNT = 3

    fun onPageChanged(left: Int, right: Int) = Unit

    fun isSpecialType(type: Int): Boolean {
        return when (type) {
            5, 6, 7, 16, 4 -> true
            else -> false
        }
    }

    /**
     * True only for the slot directly after currentIndex in the ring: with current 2 the next must
     * be 0, with current 1 it must be 2.
     */
    fun isNextPage(currentIndex: Int, nextIndex: Int): Boolean {
        return if (currentIndex == PAGE_COUNT - 1) {
            nextIndex == 0
        } else {
            currentIndex + 1 == nextIndex
        }
    }

    /**
     * Mirror of isNextPage: with current 0 the previous must be 2, with current 2 it must be 1.
     */
    fun isPrevPage(currentIndex: Int, prevIndex: Int): Boolean {
        return if (currentIndex == 0) {
            prevIndex == PAGE_COUNT - 1
        } else {
            currentIndex - 1 == prevIndex
        }
    }

    /**
     * Any index at or above the last slot, including out-of-range values such as 7, maps to 0; 1
     * gives 2.
     */
    fun nextIndex(index: Int): Int {
        return if (index >= PAGE_COUNT - 1) 0 else index + 1
    }

    /**
     * Any index at or below 0, including negatives, maps to the last slot 2.
     */
    fun prevIndex(index: Int): Int {
        return if (index <= 0) PAGE_COUNT - 1 else index - 1
    }

    /**
     * Gives the same result as nextIndex for every input.
     */
    fun nextIndexWrapped(index: Int): Int {
        return if (index >= PAGE_COUNT - 1) 0 else index + 1
    }

    /**
     * Gives the same result as prevIndex for every input.
     */
    fun prevIndexWrapped(index: Int): Int {
        return if (index <= 0) PAGE_COUNT - 1 else index - 1
    }

    fun isBlankPage(page: ShortPageBuf?): Boolean {
        // A missing page, a zero markerIndex, or pageIndex 3 or 115 each count as blank.
        return page == null || page.markerIndex == 0 || page.pageIndex == 3 || page.pageIndex == 115
    }

    fun isContentPage(pageBuf: ShortPageBuf): Boolean {
        return pageBuf.pageIndex != 3 && pageBuf.pageIndex != 115
    }

    /**
     * With no page object the answer falls back to whether pageCount is positive; otherwise the
     * page needs a positive markerIndex and pageIndex 0 or -1.
     */
    fun hasContent(page: ShortPageBuf?, pageCount: Int): Boolean {
        return if (page != null) {
            page.markerIndex > 0 && (page.pageIndex == 0 || page.pageIndex == -1)
        } else {
            pageCount > 0
        }
    }

    fun isLeadingState(value: Int): Boolean {
        return value == 0 || value == 1
    }

    fun canGoBack(currentState: Int, samePage: Int, currentPage: ShortPageBuf?): Boolean {
        // State 0 never allows going back, whatever samePage or the page holds.
        if (currentState == 0) return false
        return samePage == 1 || (currentPage != null && currentPage.pageIndex == 3)
    }

    fun isFirstTwo(value: Int): Boolean {
        return value == 0 || value == 1
    }

    /**
     * Chapter index decides first and page number only breaks ties, so an equal location returns
     * false.
     */
    fun isAfter(from: ShortPageLocation, target: ShortPageLocation): Boolean {
        return when {
            target.chapterIndex > from.chapterIndex -> true
            target.chapterIndex == from.chapterIndex -> target.pageNumber > from.pageNumber
            else -> false
        }
    }
}
