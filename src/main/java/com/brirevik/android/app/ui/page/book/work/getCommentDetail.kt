/*
 * Requests one comment's detail by commentId from a CommentService built by the given ApiFactory
 * and casts the reply to BaseResponse<CommentListBean>.
 */
package com.brirevik.android.app.ui.page.book.work

import com.brirevik.android.app.data.model.CommentListBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.CommentService

suspend fun getCommentDetail(apiFactory: ApiFactory, commentId: String): BaseResponse<CommentListBean>{
    return apiFactory.create(CommentService::class.java).getCommentDetail(commentId) as BaseResponse<CommentListBean>
}
