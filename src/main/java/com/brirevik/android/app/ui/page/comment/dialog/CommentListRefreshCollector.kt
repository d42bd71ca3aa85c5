/*
 * Hands each refreshed CommentListBean from a flow to the dialog's updateItem, so an existing row
 * is redrawn.
 */
package com.brirevik.android.app.ui.page.comment.dialog

import com.brirevik.android.app.data.model.CommentListBean
import kotlinx.coroutines.flow.FlowCollector

/** 评论刷新 */
class CommentListRefreshCollector(private val dialog: CommentChapterDialog) : FlowCollector<CommentListBean> {
  /**
   * 当获取 Flow 上游提供的新数据
   * @param value 新数据
   */
  override suspend fun emit(value: CommentListBean) {
    dialog.updateItem(value)
  }
}
