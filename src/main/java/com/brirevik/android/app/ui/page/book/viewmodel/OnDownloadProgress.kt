/*
 * Overwrites the progress state with a new DownloadProgress snapshot on each call, with no logging
 * and no check that downloadedCount stays within totalCount.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

/**
 * 下载进度更新（供下载回调调用）
 */
fun OfflineDownloadViewModel.onDownloadProgress(
    bookSkuId: String,
    downloadedCount: Int,
    totalCount: Int,
    currentChapter: Int
) {
    _progressState.value = DownloadProgress(
        bookSkuId = bookSkuId,
        downloadedCount = downloadedCount,
        totalCount = totalCount,
        currentChapter = currentChapter
    )
}
