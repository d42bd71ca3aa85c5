package com.brirevik.android.app.ui.page.download

// 章节更新事件
data class ChapterUpdateEvent(
    val bookSkuId: String,
    val chapterNumber: Int
) {
    // Names the reader's collector uses.
    val bookSkuIdValue: String
        get() = bookSkuId

    val chapterNumberValue: Int
        get() = chapterNumber
}
