/*
 * Holds one book's download outcome; isSuccess is stored, not derived from the counts.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

data class DownloadCompleteResult(
    val bookSkuId: String,
    val successCount: Int,
    val failedCount: Int,
    val isSuccess: Boolean,
)
