/*
 * Snapshot of a book download's progress, with defaults describing no active download.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

data class DownloadProgress(
    val bookSkuId: String = "",
    val downloadedCount: Int = 0,
    val totalCount: Int = 0,
    val currentChapter: Int = 0,
) {
    /**
     * Integer division truncates, so 2 of 3 gives 66; a zero total returns 0 instead of dividing
     * by zero.
     */
    val progressPercent: Int
        get() = if (totalCount > 0) (downloadedCount * 100) / totalCount else 0
}
