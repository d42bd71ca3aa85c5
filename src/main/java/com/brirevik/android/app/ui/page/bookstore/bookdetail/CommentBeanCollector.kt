/*
 * Forwards each non-null comment emitted by a flow to the detail activity for display.
 */
package com.brirevik.android.app.ui.page.bookstore.bookdetail

import com.brirevik.android.app.data.model.CommentBean
import kotlinx.coroutines.flow.FlowCollector

class CommentBeanCollector<T>(private val activity: BookDetailActivity) :
    FlowCollector<CommentBean?> {
    suspend fun handleComment(comment: CommentBean?) {
        // Null emissions are dropped, so this collector never hands the activity a null comment.
        if (comment != null) {
            activity.showCommentFromEvent(comment)
        }
    }

    override suspend fun emit(value: CommentBean?) {
        handleComment(value as CommentBean?)
    }
}
