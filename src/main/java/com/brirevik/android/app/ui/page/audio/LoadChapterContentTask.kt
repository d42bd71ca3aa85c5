/*
 * Caches chapter content through ReaderWorker and passes it to applyChapterContent while
 * chapterNum is marked as loading.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.ui.page.book.work.ReaderWorker

suspend fun AudioBookViewModel.loadChapterContentTask(
    bookSkuId: String,
    chapterNum: Int,
    originChapterNum: Int,
    chapterType: Int
) {
    try {
        setChapterLoading(true, chapterNum)
        val result =
            ReaderWorker.cacheManyChapterContent(bookSkuId, originChapterNum, chapterNum, chapterType)

        applyChapterContent(result, originChapterNum, chapterNum, bookSkuId)
    } finally {
        setChapterLoading(false, chapterNum)
    }
}
