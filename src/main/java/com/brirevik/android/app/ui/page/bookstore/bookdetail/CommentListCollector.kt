/*
 * Reacts to each comment-list emission by having the detail activity show the comment that
 * BookCommentManager loads for the activity's book id.
 */
package com.brirevik.android.app.ui.page.bookstore.bookdetail

import com.brirevik.android.app.data.model.CommentListBean
import com.brirevik.android.app.ui.page.book.manager.BookCommentManager
import kotlinx.coroutines.flow.FlowCollector

class CommentListCollector<T>(private val activity: BookDetailActivity) :
    FlowCollector<CommentListBean?> {
    /**
     * The emitted value, including null, is ignored, and each emission only triggers a reload by
     * book id.
     */
    suspend fun handleCommentList(commentListBean: CommentListBean?) {
        activity.showCommentFromEvent(
            BookCommentManager.getInstance().loadBookComment(activity.getBookId())
        )
    }

    override suspend fun emit(value: CommentListBean?) {
        handleCommentList(value as CommentListBean?)
    }
}
