/*
 * Forwards each CommentBean emitted by a flow to the dialog's handleCommentList, so that method
 * alone decides how the comment list changes.
 */
package com.brirevik.android.app.ui.page.comment.dialog

import com.brirevik.android.app.data.model.CommentBean
import kotlinx.coroutines.flow.FlowCollector

/**
 * 段评列表更新
 */
class CommentBeanUpdateCollector(private val dialog: CommentChapterDialog) : FlowCollector<CommentBean> {
  override suspend fun emit(value: CommentBean) {
    dialog.handleCommentList(value)
  }
}
