package com.brirevik.android.app.ui.page.shorts.manager

import app.reader.chapter.ShortPageLocation
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModel

/**
 * Finds where the short reader may resume: the chapter being read and the offset in it, or the
 * start of the chapter before it when the current one cannot be read (still locked).
 */
class ShortChapterLocator(private val manager: ShortManager) {

    class ReadableChapter(val chapterNumber: Int, private val chapterOffset: Int) {
        fun getChapterOffset(): Int = chapterOffset
    }

    fun getOriginReadAbleChapter(
        chapterNumber: Int,
        page: ShortPageLocation?,
        bookSkuId: String,
        offset: Int,
        viewModel: ShortViewModel,
        fallbackChapter: () -> Int
    ): ReadableChapter? {
        // The page on screen wins; then the given number; then the caller's own chapter.
        val number = page?.chapterIndex?.takeIf { it > 0 }
            ?: chapterNumber.takeIf { it > 0 }
            ?: fallbackChapter()
        if (number <= 0) return null
        val chapter = manager.getChapter(bookSkuId, number)
        return if (chapter == null || chapter.canRead()) {
            ReadableChapter(number, offset.coerceAtLeast(0))
        } else {
            ReadableChapter((number - 1).coerceAtLeast(1), 0)
        }
    }

    /** Moves the reading position back to a chapter that can be read, when it is not on one. */
    fun syncReadAbleChapter(
        page: ShortPageLocation?,
        bookSkuId: String,
        chapterNumber: Int,
        offset: Int,
        viewModel: ShortViewModel,
        fallbackChapter: () -> Int
    ) {
        val readable = getOriginReadAbleChapter(chapterNumber, page, bookSkuId, offset, viewModel, fallbackChapter)
            ?: return
        if (readable.chapterNumber != manager.chapterNumber) {
            manager.setChapterNumber(readable.chapterNumber)
        }
    }
}
