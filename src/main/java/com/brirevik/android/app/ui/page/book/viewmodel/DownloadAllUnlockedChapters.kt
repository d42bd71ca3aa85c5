/*
 * Starts downloading every unlocked chapter of a book. The flow matches the free-chapter download;
 * only the manager method differs.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import logging.Logger

/**
 * 下载所有已解锁章节
 */
internal fun OfflineDownloadViewModel.downloadAllUnlockedChapters(bookSkuId: String) {
    try {
        Logger.info("OfflineDownloadViewModel", "下载所有已解锁章节: $bookSkuId")
        _downloadState.value = OfflineDownloadState.Downloading(bookSkuId)

        downloadManager.downloadUnlockedChapters(
            bookSkuId,
            createDownloadCallback(bookSkuId),
        )
    } catch (e: Exception) {
        Logger.error("OfflineDownloadViewModel", "下载已解锁章节失败", e)
        // When the exception has no message, a fixed failure text is used instead.
        _downloadState.value = OfflineDownloadState.Error(e.message ?: "下载失败")
    }
}
