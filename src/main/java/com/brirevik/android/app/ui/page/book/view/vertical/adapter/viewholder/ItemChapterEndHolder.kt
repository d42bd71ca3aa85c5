/*
 * Shows the end-of-chapter row only when the scene-book map has an entry for the paragraph's
 * chapter with a non-empty book info list, and otherwise collapses it.
 */
package com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder

import android.view.View
import app.ads.PageProgress
import app.page.buffer.ParagraphBuf
import com.brirevik.android.app.common.util.realHeight
import com.brirevik.android.app.data.model.SceneBookBean
import com.brirevik.android.app.databinding.ItemChapterEndBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager

class ItemChapterEndHolder(val binding: ItemChapterEndBinding) : BaseItemHolder(binding) {

    override fun onParagraphVisible(model: ParagraphBuf, chapterSize: Int) {}

    override fun onParagraphClick(model: ParagraphBuf) {
        //获取当前章节信息，判断是否展示书籍推荐
        val bookInfo =
            (BookManager.instance.getSceneBookMap().get(model.chapterNumber) as SceneBookBean?)
                ?.bookInfoList?.firstOrNull()
        // Visibility and height are both reset, so a recycled holder with no book for this chapter
        // drops to height 0 instead of keeping an earlier row's realHeight.
        binding.rootLayout.visibility = if (bookInfo != null) View.VISIBLE else View.GONE
        binding.rootLayout.layoutParams.height = if (bookInfo != null) realHeight else 0

        // The item view is bound only when a book exists, and it receives just the chapter index
        // in a PageProgress of -1, not bookInfo itself.
        bookInfo?.let {
            binding.itemView.bindPage(PageProgress(-1).also { params ->
                params.chapterIndex = model.chapterNumber
            })
        }
    }
}
