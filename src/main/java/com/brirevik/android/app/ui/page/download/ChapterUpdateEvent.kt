package com.brirevik.android.app.ui.page.download

// 章节更新事件
data class ChapterUpdateEvent(
    val bookSkuId: String,
    val chapterNumber: Int
)
