/*
 * Saves a non-null first chapter content under the params' bookId and pageCount and reports
 * success with onResult(false); null content goes to onError instead.
 */
package com.brirevik.android.app.ui.page.book.work

import com.brirevik.android.app.data.model.BookDetailBean
import app.ads.PageLoadParams

// 缓存首个章节内容并通知监听器
fun downloadFirstContent(firstContent: BookDetailBean.ChapterContent?, params: PageLoadParams, listener: ReaderWorker.ChapterDownloadListener) {
    if (firstContent != null) {
        ReaderWorker.saveChapterContent(params.bookId, params.pageCount, firstContent)
        listener.onResult(false)
    } else {
        listener.onError(Throwable("content is empty."))
    }
}
