package com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder

import app.page.buffer.ParagraphBuf
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.databinding.ItemCopyrightBinding

class ItemCopyrightHolder(val binding: ItemCopyrightBinding) : BaseItemHolder(binding) {

    override fun onParagraphVisible(model: ParagraphBuf, chapterSize: Int) {

    }

    override fun onParagraphClick(model: ParagraphBuf) {
        val floatHeight = DisplayUtil.dpToPx(2)
        val cursor = DisplayUtil.dpToPx(2)
        model.cursor = cursor

        binding.bookItemView.setParagraph(model)
        // Example: at 3x density a 60px paragraph gives 60 + 6 + 6 = 72px.
        binding.bookItemView.layoutParams.height = model.bounds.height() + cursor + floatHeight
    }
}
