/*
 * Starts downloading a book's free chapters, reporting progress through the callback built for
 * that book.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import logging.Logger

internal fun OfflineDownloadViewModel.downloadAllFreeChapters(bookSkuId: String) {
    try {
        Logger.info("OfflineDownloadViewModel", "下载所有免费章节: $bookSkuId")
        // This is set before the manager call, so an exception thrown while starting overwrites it
        // with Error.
        _downloadState.value = OfflineDownloadState.Downloading(bookSkuId)

        downloadManager.downloadFreeChapters(
            bookSkuId,
            createDownloadCallback(bookSkuId),
        )
    } catch (e: Exception) {
        Logger.error("OfflineDownloadViewModel", "下载免费章节失败", e)
        _downloadState.value = OfflineDownloadState.Error(e.message ?: "下载失败")
    }
}
