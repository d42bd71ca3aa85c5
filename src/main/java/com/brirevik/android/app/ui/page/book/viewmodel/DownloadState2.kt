package com.brirevik.android.app.ui.page.book.viewmodel

/**
 * The state of an offline download of a book's chapters, as the download sheet and the reader show it.
 */
sealed class DownloadState2 {

    object Idle : DownloadState2()

    data class Downloading(val bookSkuId: String) : DownloadState2()

    data class Paused(val bookSkuId: String) : DownloadState2()

    data class Completed(val bookSkuId: String, val successCount: Int) : DownloadState2()

    data class CompletedWithErrors(val bookSkuId: String, val successCount: Int, val failedCount: Int) : DownloadState2()

    data class Cancelled(val bookSkuId: String) : DownloadState2()

    data class Error(val message: String) : DownloadState2()
}
