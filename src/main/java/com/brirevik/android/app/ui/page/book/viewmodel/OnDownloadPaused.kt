/*
 * Logs the pause and sets the download state to Paused, leaving progress state as it was.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import logging.Logger

/**
 * 下载暂停时的处理（供下载回调调用）
 */
fun OfflineDownloadViewModel.onDownloadPaused(bookSkuId: String) {
    Logger.info("OfflineDownloadViewModel", "下载已暂停: $bookSkuId")
    _downloadState.value = OfflineDownloadState.Paused(bookSkuId)
}
