/*
 * For each chapter stored under skuId whose secret is empty, removes its composed page from
 * PageComposer under bookId and deletes it through BookNavigator under bookSkuId, then updates the
 * book's app version.
 */
package com.brirevik.android.app.ui.page.book.work

import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.data.room.repository.ChapterRepository
import logging.Logger
import app.bookcopy.BookNavigator
import app.book.advert.PageComposer

// 删除 secret 为空的章节
fun cleanValidChapter(skuId: String, bookId: String, bookSkuId: String) {
    try {
        val chapters = ChapterRepository.getInstance().getChapters(skuId)
        chapters?.forEach {
            if (it.secret.isEmpty()) {
                Logger.debug("TDZWorker", "Delete valid chapter bookSkuId: ${bookSkuId}, chapterNum: ${it.chapterNumber}")
                PageComposer.getInstance().removePage(bookId, it.chapterNumber)
                BookNavigator.deleteChapter(bookSkuId, it.chapterNumber)
            }
        }
        // Still runs when getChapters returns null, and any throwable in the block is only
        // printed.
        BookDataSource.getInstance().updateAppVersion(bookId)
        Logger.debug("TDZWorker", "Delete valid chapter finish.")
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
