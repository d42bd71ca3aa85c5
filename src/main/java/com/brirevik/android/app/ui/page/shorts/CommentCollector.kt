/*
 * Calls the activity's onReaderAttached for every non-null comment emission. The comment's content
 * is never read.
 */
package com.brirevik.android.app.ui.page.shorts

import com.brirevik.android.app.data.model.CommentBean
import kotlinx.coroutines.flow.FlowCollector

class CommentCollector(private val activity: ShortActivity) :
    FlowCollector<CommentBean?> {

    override suspend fun emit(value: CommentBean?) {
        (value as CommentBean?)?.let { handleComment(it) }
    }

    private suspend fun handleComment(result: CommentBean) {
        activity.onReaderAttached()
    }
}
