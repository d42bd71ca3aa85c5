/*
 * Binds the chapter comment row: onParagraphClick hands the item view a PageProgress built with -1
 * whose chapterIndex is the paragraph's chapterNumber, and onParagraphVisible does nothing.
 */
package com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder

import app.ads.PageProgress
import app.page.buffer.ParagraphBuf
import com.brirevik.android.app.databinding.ItemChapterCommentBinding

class ItemChapterCommentHolder(val binding: ItemChapterCommentBinding) : BaseItemHolder(binding) {

    override fun onParagraphVisible(model: ParagraphBuf, chapterSize: Int) {

    }

    override fun onParagraphClick(model: ParagraphBuf) {
        binding.itemView.bindPage(PageProgress(-1).also {
            it.chapterIndex = model.chapterNumber
        })
    }
}
