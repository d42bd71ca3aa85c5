/*
 * Fetches comments through CommentService.getCacheCommentList, passing the book, parent, chapter
 * and paragraph ids with offset, limit, sort and showRepliesNumber straight through, and casts the
 * reply to BaseResponse<CommentBean>.
 */
package com.brirevik.android.app.ui.page.book.work

import com.brirevik.android.app.data.model.CommentBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.CommentService

suspend fun getCommentList(apiFactory: ApiFactory, bookId: String, parentId: String, chapterId: String, paragraphId: String, offset: Int, limit: Int, sort: Int, showRepliesNumber: Int): BaseResponse<CommentBean> {
    return apiFactory.create(CommentService::class.java)
        .getCacheCommentList(bookId, parentId, chapterId, paragraphId, offset, limit, sort, showRepliesNumber) as BaseResponse<CommentBean>
}
