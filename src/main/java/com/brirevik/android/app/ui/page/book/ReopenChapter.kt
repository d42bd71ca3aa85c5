/*
 * Reopens the current chapter after a load. With a known SKU it may first merge purchased chapters
 * and then save progress. openChapter runs even for a null chapter or SKU.
 */
package com.brirevik.android.app.ui.page.book

import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.ui.page.book.manager.BookManager

internal suspend fun BookActivity.reopenChapterAfterLoad(chapter: Chapter?, manager: BookManager) {
    if (chapter != null) {
        val sku: String? = getBookSkuId3()
        if (sku != null) {
            if (chapter.isUnlock && chapter.secret?.length == 0) {
                getDirManager().loadAndMergePurchased(sku)
            }
            manager.saveChapterProgress(sku, manager.chapterNumber)
        }
    }
    openChapter(manager.chapterNumber)
}
