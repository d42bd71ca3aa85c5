package com.brirevik.android.app.ui.page.book.viewmodel

import com.brirevik.android.app.data.model.CommentBean
import com.brirevik.android.app.ui.page.book.work.ReaderWorker

import kotlin.Result

suspend fun BookViewModel.fetchCommentResult(chapterId: String): Result<CommentBean> {
    // Recorded before the request, so the chapter is added even when the fetch fails.
    chapterTimestamps.add(chapterId)
    return ReaderWorker.getChapterComment(
        readerManager.getBookId(),
        chapterId,
    )
}
