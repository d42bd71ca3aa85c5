/*
 * Calls CommentService.getUserLikeCommentList for bookId and casts the reply to
 * BaseResponse<List<String>>.
 */
package com.brirevik.android.app.ui.page.book.work

import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.CommentService

suspend fun getUserCommentLikes(apiFactory: ApiFactory, bookId: String): BaseResponse<List<String>>{
    return apiFactory.create(CommentService::class.java).getUserLikeCommentList(bookId) as BaseResponse<List<String>>
}
