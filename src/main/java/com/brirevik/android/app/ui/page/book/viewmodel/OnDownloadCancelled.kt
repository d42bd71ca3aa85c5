/*
 * Logs the cancellation and replaces the download state value with Cancelled for the book.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import logging.Logger

/**
 * 下载取消时的处理（供下载回调调用）
 */
fun OfflineDownloadViewModel.onDownloadCancelled(bookSkuId: String) {
    Logger.info("OfflineDownloadViewModel", "下载已取消: $bookSkuId")
    _downloadState.value = OfflineDownloadState.Cancelled(bookSkuId)
}
