/*
 * Fetches the chapters of a book that have no stored content, downloads and saves them, then
 * clears the composition cache and lays the book out again. Each step runs only if the one before
 * produced something: an empty missing list or a failed download ends the run early. All errors
 * are logged and swallowed, so callers get no result either way.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import app.reader.chapter.ShortLoadParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import logging.Logger

/**
 * 下载Chapter内容并Recompose到Compose缓存
 *
 * @param scope 协程作用域
 * @param bookSkuId 书籍 ID
 * @param currentChapter 当前Chapter号
 */
suspend fun ShortViewModel.downloadVipBookContentAndRecompose(
    scope: CoroutineScope,
    bookSkuId: String,
    currentChapter: Int
) {
    try {
        Logger.i("ShortViewModel", "downloadVipBookContentAndRecompose: Start downloading content for book $bookSkuId (async)")
        delay(500)

        // 调用getMissingChapters()获取需要下载的Chapter列表
        val params = ShortLoadParams().apply {
            this.bookId = bookSkuId
            this.startPage = currentChapter
        }
        // The missing set is computed from the book id, with startPage set to the current chapter
        // number.
        val missingChapters = chapterRepository.getMissingChapters(params)

        if (missingChapters.isEmpty()) {
            Logger.i("ShortViewModel", "downloadVipBookContentAndRecompose: All chapters already have content cached")
            return
        }

        Logger.i("ShortViewModel", "downloadVipBookContentAndRecompose: Need to download ${missingChapters.size} chapters: $missingChapters")

        // Suspends until the download launched in scope completes; the result is a Result wrapping
        // the downloaded list.
        val results = chapterRepository.downloadChapters(scope, bookSkuId, missingChapters, false).await()

        if (results.isFailure) {
            Logger.e("ShortViewModel", "downloadVipBookContentAndRecompose: Failed to download chapters")
            return
        }

        val chapters = results.getOrNull()
        Logger.i("ShortViewModel", "downloadVipBookContentAndRecompose: Downloaded ${chapters?.size ?: 0} chapters successfully")

        // 保存下载的Chapter
        chapters?.forEach { chapterContent ->
            if (chapterContent != null) {
                val params2 = ShortLoadParams().apply {
                    this.bookId = bookSkuId
                }
                chapterRepository.saveChapter(chapterContent, params2, chapters.size, 0)
            }
        }

        // 清理Compose缓存并Recompose
        Logger.i("ShortViewModel", "downloadVipBookContentAndRecompose: Clearing compose cache")
        // The cache is cleared only after every save, and loadBook below runs after the clear, so
        // the new layout is built without the old cached composition.
        clearBookCache()

        // 重新排版本书
        Logger.i("ShortViewModel", "downloadVipBookContentAndRecompose: Recomposing book (async)")
        delay(300)
        // The returned buffer is discarded; unlike loadChapterBook, this runs on the caller's
        // dispatcher.
        shortManager.loadBook(bookSkuId)

        Logger.i("ShortViewModel", "downloadVipBookContentAndRecompose: Content download and recompose completed (async)")
    } catch (e: Exception) {
        // Failures from lookup, download, save or relayout all end here and are not rethrown.
        Logger.e("ShortViewModel", "downloadVipBookContentAndRecompose: Error downloading content and recomposing", e)
    }
}
