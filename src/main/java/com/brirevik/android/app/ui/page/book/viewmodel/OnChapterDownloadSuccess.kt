/*
 * Logs a finished chapter and emits ChapterDownloaded on the chapter stream, suspending until emit
 * accepts it.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import logging.Logger

/**
 * 章节下载成功时的回调（供下载回调调用）
 */
suspend fun OfflineDownloadViewModel.onChapterDownloadSuccess(bookSkuId: String, chapterNumber: Int) {
    Logger.debug("OfflineDownloadViewModel", "章节下载成功: chapter=$chapterNumber")
    _chapterState.emit(BookEvent.ChapterDownloaded(bookSkuId, chapterNumber))
}
