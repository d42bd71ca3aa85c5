/*
 * Keeps the comment blacklist cache in step with a flow and then has the dialog's adapter redraw
 * its comments under the new list.
 */
package com.brirevik.android.app.ui.page.comment.dialog

import com.brirevik.android.app.data.room.entity.CommentBlack
import com.brirevik.android.app.data.room.repository.CommentBlackDataSource
import kotlinx.coroutines.flow.FlowCollector

/** 评论屏蔽列表：更新缓存并刷新列表 */
class CommentBlacklistCollector(private val dialog: CommentChapterDialog) : FlowCollector<MutableList<CommentBlack>> {

  override suspend fun emit(value: MutableList<CommentBlack>) {
    // The cache is updated first so that refreshComments already sees the new blacklist when it
    // redraws.
    CommentBlackDataSource.instance.updateCache(value)
    // The adapter is nullable, so nothing is redrawn when the list has no adapter yet; the cache
    // is still updated.
    dialog.adapter?.refreshComments()
  }


}
