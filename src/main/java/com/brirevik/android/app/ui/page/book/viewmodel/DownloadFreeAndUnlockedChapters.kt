/*
 * Starts downloading both the free and the unlocked chapters of a book in one manager call. State
 * and error handling match the other download entry points.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import logging.Logger

/**
 * 下载所有免费和已解锁章节
 */
internal fun OfflineDownloadViewModel.downloadFreeAndUnlockedChapters(bookSkuId: String) {
    try {
        Logger.info("OfflineDownloadViewModel", "下载所有免费和已解锁章节: $bookSkuId")
        _downloadState.value = OfflineDownloadState.Downloading(bookSkuId)

        downloadManager.downloadFreeAndUnlocked(
            bookSkuId,
            createDownloadCallback(bookSkuId),
        )
    } catch (e: Exception) {
        Logger.error("OfflineDownloadViewModel", "下载免费和已解锁章节失败", e)
        _downloadState.value = OfflineDownloadState.Error(e.message ?: "下载失败")
    }
}
