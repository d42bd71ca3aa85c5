/*
 * Refreshes the activity's views on every comment-list emission; the list content is never read,
 * and the handler also accepts null.
 */
package com.brirevik.android.app.ui.page.book

import com.brirevik.android.app.data.model.CommentListBean
import kotlinx.coroutines.flow.FlowCollector

class CommentListCollector(private val activity: BookActivity) : FlowCollector<CommentListBean> {
    override suspend fun emit(value: CommentListBean): Unit = handleCommentList(value)

    fun handleCommentList(listOf: CommentListBean?) {
        activity.refreshViews()
    }
}
