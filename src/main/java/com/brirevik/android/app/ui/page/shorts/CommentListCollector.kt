/*
 * Calls the activity's onReaderAttached for every comment-list emission. The list's content is
 * never read, so each emission only retriggers that callback.
 */
package com.brirevik.android.app.ui.page.shorts

import com.brirevik.android.app.data.model.CommentListBean
import kotlinx.coroutines.flow.FlowCollector

class CommentListCollector(private val activity: ShortActivity) :
    FlowCollector<CommentListBean> {

    override suspend fun emit(value: CommentListBean) {
        value.let { handleCommentList(it) }
    }

    private suspend fun handleCommentList(result: CommentListBean) {
        activity.onReaderAttached()
    }
}
