/*
 * Passes each new CommentListBean from a flow to the dialog's insertComment, which adds it to the
 * list.
 */
package com.brirevik.android.app.ui.page.comment.dialog

import com.brirevik.android.app.data.model.CommentListBean
import kotlinx.coroutines.flow.FlowCollector

/** 新评论插入 */
class CommentListUpdateCollector(private val dialog: CommentChapterDialog) : FlowCollector<CommentListBean> {
  override suspend fun emit(value: CommentListBean) {
    dialog.insertComment(value)
  }
}
