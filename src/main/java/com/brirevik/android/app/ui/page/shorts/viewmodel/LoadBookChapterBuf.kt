package com.brirevik.android.app.ui.page.shorts.viewmodel

import app.book.model.ShortChapterBuf

/**
 * 加载书籍章节数据
 * @param bookSkuId 书籍SKU ID
 * @return 章节缓冲区
 */
internal suspend fun ShortViewModel.loadBookChapterBuf(bookSkuId: String): ShortChapterBuf {
    val shortManager = getShortManager()
    // Suspends until the short manager returns this SKU's chapter buffer.
    return shortManager.loadChapter(bookSkuId)
}
