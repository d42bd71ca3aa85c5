/*
 * Sizes the shared ReaderPaint once, when the singleton is built, from the top activity's status
 * bar and the real screen size, and then lets callers precompose a book's current chapter.
 * getInstance fetches the instance from the BookPageComponent entry point.
 */
package com.brirevik.android.app.ui.page.book.work

import activity.stack.ActivityStack
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.data.room.repository.ChapterRepository
import app.di.component.BookPageComponent
import app.state.EntryPointHelper
import javax.inject.Inject
import javax.inject.Singleton
import logging.Logger
import app.book.advert.ReaderPaint
import splitties.init.appCtx

@Singleton
class ChapterCacheWorker @Inject constructor(
    val readerWorker: ReaderWorker,
    val chapterDataSource: ChapterRepository
) {
    companion object {
        fun getInstance(): ChapterCacheWorker {
            return EntryPointHelper.get(appCtx, BookPageComponent::class.java).getBookWorkManager()
        }
    }

    init {
        // With no top activity, only a warning is logged; the view size below is set either way.
        ActivityStack.getInstance().top?.apply {
            ReaderPaint.getInstance().updateStatusBarHeight(this)
        } ?: Logger.warn("ChapterCacheWorker", "currentActivity为null，跳过挖孔屏高度初始化")
        ReaderPaint.getInstance().setViewSize(ScreenUtils.getRealWidth(), ScreenUtils.getRealHeight())
    }

    // 预排版章节，目前为空实现
    fun precomposeChapter(chapter: Chapter) {
        try {
        } catch (it: Throwable) {
            it.printStackTrace()
        }
    }

    fun precomposeBook(bookId: String) {
        val book = BookDataSource.getInstance().findBookById(bookId)
        if (book != null) {
            // The book's saved chapterNumber picks the chapter, and a missing book or chapter ends
            // the call silently.
            val chapter = ChapterRepository.getInstance().findChapter(book.bookSkuId, book.chapterNumber)
            if (chapter != null) {
                Logger.info("Pre compose book title: ${book.bookName}, chapterName: ${chapter.title}, chapterNum: ${book.chapterNumber}")
                precomposeChapter(chapter)
            }
        }
    }
}
