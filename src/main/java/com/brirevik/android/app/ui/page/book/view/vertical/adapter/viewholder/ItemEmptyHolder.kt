/*
 * Turns an empty paragraph into blank space: the root takes the height of the paragraph bounds at
 * full width, and nothing is bound or drawn.
 */
package com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder

import android.view.ViewGroup
import app.page.buffer.ParagraphBuf
import com.brirevik.android.app.databinding.ItemEmptyBinding

class ItemEmptyHolder(val binding: ItemEmptyBinding) : BaseItemHolder(binding) {

    override fun onParagraphVisible(model: ParagraphBuf, chapterSize: Int) {

    }

    override fun onParagraphClick(model: ParagraphBuf) {
        val layoutParams = binding.root.layoutParams
        //更改高度 适应当前模型
        layoutParams.height = model.bounds.height()
        // Width is forced to MATCH_PARENT on every bind.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
