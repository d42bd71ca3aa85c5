/*
 * Decides whether to show the chapter unlock dialog, and shows it for the book manager's current
 * chapter rather than the passed number. Most early exits apply only with half-hide enabled: an ad
 * dialog is open, the current chapter is already readable, or the position has moved on.
 */
package com.brirevik.android.app.ui.page.book

import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.ui.page.book.widget.dialog.ChapterUnlockDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import logging.Logger
import app.reader.config.ReaderSettings
import app.ads.FloatingConfig

internal suspend fun BookActivity.showChapterUnlockAfterDelay(chapterLockParams: FloatingConfig, chapterNumber: Int) {
    try {
        // In flip mode with half-hide, the code waits 500 ms before the checks below read the
        // position.
        if (ReaderSettings.isFlipMode2() && chapterLockParams.halfHideEnabled) {
            delay(500L)
        }
        if (chapterLockParams.halfHideEnabled && getRewardAdvertManager().isAdDialogShowing()) {
            Logger.info("book_activity", "Ad dialog is showing.")
            return
        }
        if (chapterLockParams.halfHideEnabled) {
            val currentChapter: Chapter? = getBookManager().findCurrentChapter()
            if (currentChapter?.canRead() == true) {
                Logger.info("book_activity", "Chapter number mismatch: param=$chapterNumber, current=" + getBookManager().chapterNumber + ", had unlock.")
                return
            }
        }
        val had: Boolean = if (ReaderSettings.isFlipMode2()) {
            getBookManager().findCurrentChapter()?.canRead() == false
        } else false
        // A mismatch is let through when the current chapter is still locked in flip mode.
        // Example: param 5 with a locked current chapter 6 still shows the dialog for 6.
        if (chapterLockParams.halfHideEnabled && chapterNumber != getBookManager().chapterNumber && !had) {
            Logger.info("book_activity", "Chapter number mismatch: param=$chapterNumber, current=" + getBookManager().chapterNumber + ", skip showing dialog")
            return
        }
        ChapterUnlockDialog.Companion.show(this, getBookManager().chapterNumber, true, chapterLockParams.animationEnabled, chapterLockParams.halfHideEnabled, chapterLockParams.saveDirectionEnabled)
    } catch (e: Throwable) {
        // Cancellation is rethrown so the coroutine still stops; other errors are only printed.
        if (e is CancellationException) throw e
        e.printStackTrace()
    }
}
