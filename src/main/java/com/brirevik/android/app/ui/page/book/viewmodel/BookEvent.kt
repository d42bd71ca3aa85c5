/*
 * Defines a closed set of book event types, each carrying its book SKU id, so a `when` over them
 * can be exhaustive.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

// 书籍事件

sealed class BookEvent {
    data class DownloadCompleted(val bookSkuId: String) : BookEvent()
    data class ChapterDownloaded(val bookSkuId: String, val chapterNumber: Int) : BookEvent()
    data class ChapterUnlocked(val bookSkuId: String, val count: Int) : BookEvent()
    data class ChapterContentUpdated(val bookSkuId: String) : BookEvent()
}
