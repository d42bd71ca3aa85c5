/*
 * Sizes a tip row to its paragraph height only while the inherited expanded flag is false.
 */
package com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder

import app.page.buffer.ParagraphBuf
import com.brirevik.android.app.databinding.ItemTipBinding

class ItemTipHolder(val binding: ItemTipBinding) : BaseItemHolder(binding) {

    override fun onParagraphVisible(model: ParagraphBuf, chapterSize: Int) {

    }

    override fun onParagraphClick(model: ParagraphBuf) {
        // When expanded is true, the frame keeps whatever height it already had.
        if (!expanded) {
            binding.rootFrame.layoutParams.height = model.bounds.height()
        }
    }

}
