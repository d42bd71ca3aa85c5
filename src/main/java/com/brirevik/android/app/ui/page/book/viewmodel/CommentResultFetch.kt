package com.brirevik.android.app.ui.page.book.viewmodel

import com.brirevik.android.app.data.model.CommentBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.CommentService
import com.brirevik.android.app.data.network.execute

import kotlin.Result

suspend fun BookViewModel.fetchCommentResult(chapterId: String): Result<CommentBean> {
    // Recorded before the request, so the chapter is added even when the fetch fails.
    commentChapterIds.add(chapterId)
    // The chapter's comments: the first page of the book's comment list for this chapter.
    @Suppress("UNCHECKED_CAST")
    return ApiFactory.getInstance().execute<CommentBean?> {
        create(CommentService::class.java).getCacheCommentList(readerManager.getBookId(), chapterId = chapterId)
    } as Result<CommentBean>
}
