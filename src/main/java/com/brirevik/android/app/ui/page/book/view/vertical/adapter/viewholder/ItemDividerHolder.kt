/*
 * Binds a divider paragraph and sizes the view to exactly the height of the paragraph bounds.
 */
package com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder

import app.page.buffer.ParagraphBuf
import com.brirevik.android.app.databinding.ItemDividerBinding

class ItemDividerHolder(val binding: ItemDividerBinding) : BaseItemHolder(binding) {

    override fun onParagraphVisible(model: ParagraphBuf, chapterSize: Int) {

    }

    override fun onParagraphClick(model: ParagraphBuf) {
        binding.bookItemView.setParagraph(model)
        // Height is reset on every bind, so a recycled view matches the new paragraph.
        binding.bookItemView.layoutParams.height = model.bounds.height()
    }
}
