/*
 * Posts a comment after filling the given CommentPostBean with the session's user id and a new
 * CommentUserBean that holds the session name and avatar and is marked as not the author.
 */
package com.brirevik.android.app.ui.page.book.work

import com.brirevik.android.app.data.model.CommentPostBean
import com.brirevik.android.app.data.model.CommentUserBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.CommentService
import app.user.UserSession

suspend fun postComment(apiFactory: ApiFactory, postBean: CommentPostBean): BaseResponse<String> {
    return apiFactory.create(CommentService::class.java).commentPost(postBean.apply {
            userId = UserSession.getUserId()
            // The caller's postBean is changed in place, so any userId or userInfo it already held
            // is replaced.
            userInfo = CommentUserBean().apply {
                name = UserSession.getUserName()
                avatar = UserSession.getAvatar()
                isAuthor = false
            }
    }) as BaseResponse<String>
}
