/*
 * Loads the layout buffer of the book a chapter belongs to, keyed by its bookSkuId, on the IO
 * dispatcher rather than the caller's.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import app.book.model.ShortChapterBuf
import com.brirevik.android.app.data.room.entity.Chapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在 IO 线程加载Chapter所在书的排版数据
 */
suspend fun ShortViewModel.loadChapterBook(chapter: Chapter): ShortChapterBuf = withContext(Dispatchers.IO) {
    shortManager.loadBook(chapter.bookSkuId)
}
