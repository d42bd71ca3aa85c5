package com.brirevik.android.app.ui.page.book.viewmodel

// 离线内容同步状态
sealed class BookRepository2 {
    /**
     * Idle is one shared instance and names no book.
     */
    object Idle : BookRepository2()
    data class Downloading(val bookSkuId: String) : BookRepository2()
    data class Paused(val bookSkuId: String) : BookRepository2()
    data class Completed(val bookSkuId: String, val successCount: Int) : BookRepository2()
    data class CompletedWithErrors(val bookSkuId: String, val successCount: Int, val failedCount: Int) : BookRepository2()
    /**
     * Error alone carries no bookSkuId, so it cannot be tied to one book.
     */
    data class Error(val message: String) : BookRepository2()
    data class Cancelled(val bookSkuId: String) : BookRepository2()
}
