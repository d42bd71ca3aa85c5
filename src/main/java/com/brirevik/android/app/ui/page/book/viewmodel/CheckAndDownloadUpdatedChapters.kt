/*
 * Asks the download manager to re-fetch changed chapters of one book, and emits
 * ChapterContentUpdated on the chapter stream only when it reports updates.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import logging.Logger

/**
 * 检查并下载已更新的章节
 *
 * @param bookSkuId 书籍 SKU ID
 */
suspend fun OfflineDownloadViewModel.checkAndDownloadUpdatedChapters(bookSkuId: String) {
    try {
        Logger.info("OfflineDownloadViewModel", "检查章节内容更新: $bookSkuId")

        val hasUpdates = downloadManager.checkAndDownloadUpdatedChapters(bookSkuId)

        if (hasUpdates) {
            Logger.info("OfflineDownloadViewModel", "章节内容已更新: $bookSkuId")
_chapterState.emit(BookEvent.ChapterContentUpdated(bookSkuId))
        } else {
            Logger.info("OfflineDownloadViewModel", "无章节内容已更新: $bookSkuId")
        }
    } catch (e: Exception) {
        // Errors are logged and not rethrown, so the caller gets no failure signal.
        Logger.error("OfflineDownloadViewModel", "检查更新失败", e)
    }
}
