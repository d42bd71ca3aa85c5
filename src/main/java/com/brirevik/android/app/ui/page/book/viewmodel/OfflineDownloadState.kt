/*
 * States of a book's offline content sync; all but Idle and Error carry the book's sku id, and the
 * two completed states report how many items succeeded and failed.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

// 离线内容同步状态
sealed class OfflineDownloadState {
    object Idle : OfflineDownloadState()
    data class Downloading(val bookSkuId: String) : OfflineDownloadState()
    data class Paused(val bookSkuId: String) : OfflineDownloadState()
    data class Completed(val bookSkuId: String, val successCount: Int) : OfflineDownloadState()
    data class CompletedWithErrors(val bookSkuId: String, val successCount: Int, val failedCount: Int) : OfflineDownloadState()
    data class Error(val message: String) : OfflineDownloadState()
    data class Cancelled(val bookSkuId: String) : OfflineDownloadState()
}
