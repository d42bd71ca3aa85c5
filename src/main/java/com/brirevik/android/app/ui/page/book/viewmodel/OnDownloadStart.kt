/*
 * Starts a run by setting the download state to Downloading and resetting progress to 0 of
 * totalChapters with currentChapter 0, so progress left from an earlier run is replaced.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import logging.Logger

/**
 * 下载开始时的处理（供下载回调调用）
 */
fun OfflineDownloadViewModel.onDownloadStart(bookSkuId: String, totalChapters: Int) {
    Logger.info("OfflineDownloadViewModel", "下载开始: $bookSkuId, 总章节: $totalChapters")
    _downloadState.value = OfflineDownloadState.Downloading(bookSkuId)
    _progressState.value = DownloadProgress(
        bookSkuId = bookSkuId,
        downloadedCount = 0,
        totalCount = totalChapters,
        currentChapter = 0
    )
}
