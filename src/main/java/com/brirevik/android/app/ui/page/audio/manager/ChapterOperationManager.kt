/*
 * Saves a loaded chapter by writing its content to a file and its metadata to ChapterRepository. A
 * missing secret, unlock flag or word count is filled in from the chapter list cached in
 * BookDirCache. The chapter number comes from getUseOrder and keys the cache lookup, the file and
 * the database row, so all three must agree on order versus index. getInstance gives code without
 * injection the injected singleton through an entry point on the application context.
 */
package com.brirevik.android.app.ui.page.audio.manager

import app.ads.BookKey
import app.ads.PageLoadParams
import app.cache2.BookDirCache
import app.di.ChapterOperationEntryPoint
import logging.Logger
import app.state.EntryPointHelper
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 章节操作管理器
 * 职责：封装所有轻量级的章节数据库和缓存操作
 */
@Singleton
class ChapterOperationManager @Inject constructor() {

    companion object {
        /**
         * 获取单例实例
         * 通过 EntryPoint 从应用上下文获取注入的实例
         */
        @JvmStatic
        fun getInstance(): ChapterOperationManager {
            // The application context is used, so the lookup needs no Activity or injection site.
            val app = splitties.init.appCtx
            val manager = EntryPointHelper.entryPointFromContext(app, ChapterOperationEntryPoint::class.java)
            return manager.chapterOperationManager()
        }

        const val TAG = "ChapterOperationManager"
    }

    fun findChapter(bookSkuId: String, chapterNumber: Int): Chapter? {
        // Returns null when the book is not cached, has no chapter list, or no chapter's
        // shortChapterNumber matches.
        return BookDirCache.getInstance().getReaderResult(BookKey(bookSkuId))?.chapters?.chapters?.find {
            it.shortChapterNumber == chapterNumber
        }
    }

    fun saveChapter(
        bookSkuId: String,
        chapter: ChapterInBookModel,
        position: Int,
        useOrder: Boolean,
        forceFlag: Boolean = false
    ) {
        // 保存章节数据
        if (chapter.content.isEmpty()) {
            // With empty content nothing is stored: no file, no secret update and no database row.
            Logger.log(TAG, "Chapter content is empty: ${chapter.getUseOrder(useOrder)}")
            return
        }

        // 数据预处理
        val chapterNumber = chapter.getUseOrder(useOrder)
        var secret = chapter.secret
        // An incoming chapter without a secret falls back to the cached chapter's secret, if one
        // exists.
        if (secret.isEmpty()) {
            secret = findChapter(bookSkuId, chapterNumber)?.secret ?: ""
        }
        // The secret is written with updateSecret before the full save, and it is also passed to
        // saveChapter below.
        if (secret.isNotEmpty()) {
            ChapterRepository.getInstance().updateSecret(bookSkuId, chapterNumber, secret)
        }

        // A null isUnlocked counts as locked, and the cache can only raise it to true; a true from
        // the model is kept.
        var chapterUnlock = chapter.isUnlocked ?: false
        if (!chapterUnlock) {
            chapterUnlock = findChapter(bookSkuId, chapterNumber)?.isUnlock ?: false
        }
        var chapterWords = chapter.words
        // A word count of 0 is treated as unknown and replaced by the cached count, or stays 0 if
        // the chapter is not cached.
        if (chapterWords == 0) {
            chapterWords = findChapter(bookSkuId, chapterNumber)?.words ?: 0
        }
        // 保存章节数据
        val content = chapter.content
        // The chapter number goes into pageCount, which is how writeChapterFile receives the
        // chapter to write.
        val params = PageLoadParams().apply {
            this.bookId = bookSkuId
            this.pageCount = chapterNumber
        }
        // The file is written before the database row is saved.
        ReaderWorker.writeChapterFile(content, params)

        // 保存到数据库
        ChapterRepository.getInstance().saveChapter(
            bookSkuId,
            chapterNumber,
            chapter.id,
            secret,
            chapter.freeContent,
            chapter.content.length,
            chapter.isFree,
            chapterUnlock,
            chapter.title,
            chapter.originTitle,
            chapterWords,
            preload = forceFlag,
            flags = position
        )
    }

    /**
     * The Int given as useOrder is passed to updateSecret as the chapter number, and an empty
     * secret makes no update at all.
     */
    fun saveSecret(bookSkuId: String, useOrder: Int, secret: String) {
        if (secret.isNotEmpty()) {
            ChapterRepository.getInstance().updateSecret(bookSkuId, useOrder, secret)
        }
    }
}
