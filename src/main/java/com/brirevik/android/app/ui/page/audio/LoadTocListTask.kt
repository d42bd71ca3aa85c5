/*
 * Caches the book's table of contents through ReaderWorker for the manager's chapter type, then
 * hands the result to updateTocList.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.ui.page.book.work.ReaderWorker

suspend fun AudioBookViewModel.loadTocListTask(
    bookSkuId: String,
    notifyUI: Boolean,
    verifyDiff: Boolean
) {
    val result = ReaderWorker.cacheReaderResult(bookSkuId, manager.getChapterType())
    updateTocList(result, bookSkuId, notifyUI, verifyDiff)
}
