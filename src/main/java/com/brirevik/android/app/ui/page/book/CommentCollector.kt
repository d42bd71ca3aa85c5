/*
 * Refreshes the activity's views whenever a comment bean arrives; null emissions, which the flow
 * type allows, trigger nothing.
 */
package com.brirevik.android.app.ui.page.book

import com.brirevik.android.app.data.model.CommentBean
import kotlinx.coroutines.flow.FlowCollector

class CommentCollector(private val activity: BookActivity) : FlowCollector<CommentBean?> {
    override suspend fun emit(value: CommentBean?): Unit = handleComment(value)

    fun handleComment(bean: CommentBean?) {
        if (bean != null) {
            activity.refreshViews()
        }
    }
}
