/*
 * Fetches and caches chapter content through ReaderWorker, then applies it, with the chapter
 * flagged as loading the whole time.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.ui.page.book.work.ReaderWorker

/**
 * 加载章节内容，加载期间标记该章节为加载中。
 */
internal suspend fun ShortAudioViewModel.loadChapterContent(
    chapterNum: Int,
    bookSkuId: String,
    originChapterNum: Int,
    chapterType: Int
) {
    try {
        setChapterLoading(true, chapterNum)
        val content = ReaderWorker.cacheManyChapterContent(bookSkuId, originChapterNum, chapterNum, chapterType)
        applyChapterContent(content, originChapterNum, chapterNum, bookSkuId)
    } finally {
        // Runs even when fetching or applying throws, so a failure does not leave the chapter
        // flagged as loading.
        setChapterLoading(false, chapterNum)
    }
}
