/*
 * Fetches the table of contents for the manager's chapter type and passes it, with notifyUI, to
 * applyTocList.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.ui.page.book.work.ReaderWorker

/**
 * 加载目录列表并交给 ViewModel 处理。
 */
internal suspend fun ShortAudioViewModel.loadTocList(bookSkuId: String, notifyUI: Boolean) {
    val tocResponse = ReaderWorker.cacheReaderResult(bookSkuId, manager.getChapterType())
    applyTocList(tocResponse, bookSkuId, notifyUI)
}
