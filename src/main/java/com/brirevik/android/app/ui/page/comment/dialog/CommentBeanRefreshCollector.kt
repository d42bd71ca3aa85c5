/*
 * Forwards each CommentBean from a flow to the dialog's updateTotal, so the dialog refreshes the
 * count it shows.
 */
package com.brirevik.android.app.ui.page.comment.dialog

import com.brirevik.android.app.data.model.CommentBean
import kotlinx.coroutines.flow.FlowCollector

/** 段评数量更新 */
class CommentBeanRefreshCollector(private val dialog: CommentChapterDialog) : FlowCollector<CommentBean> {
  /**
   * Runs in the collecting coroutine; whatever updateTotal does to the UI happens on that
   * coroutine's dispatcher.
   */
  override suspend fun emit(value: CommentBean) {
    dialog.updateTotal(value)
  }
}
