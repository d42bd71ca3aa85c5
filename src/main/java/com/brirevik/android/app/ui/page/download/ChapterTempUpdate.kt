package com.brirevik.android.app.ui.page.download

// 临时更新章节内容的数据类
data class ChapterTempUpdate(
    val bookSkuId: String,
    val chapterNumber: Int,
    val id: String,
    val title: String,
    val originTitle: String?,
    val words: Int,
    val secret: String,
    val freeContent: String?,
    val contentLength: Int,
    val isFree: Boolean,
    val isUnlock: Boolean,
    val sign: Int,
)
