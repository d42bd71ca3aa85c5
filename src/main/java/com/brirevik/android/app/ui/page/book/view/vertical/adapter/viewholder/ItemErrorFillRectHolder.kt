/*
 * Fills an error row. The alias root is set to full width and realHeight. The item view is then
 * laid out with a PageProgress of 0, the paragraph bounds and 0.
 */
package com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder

import android.view.ViewGroup
import app.ads.PageProgress
import app.page.buffer.ParagraphBuf
import com.brirevik.android.app.common.util.realHeight
import com.brirevik.android.app.databinding.ItemErrorFillRectBinding

class ItemErrorFillRectHolder(val binding: ItemErrorFillRectBinding) : BaseItemHolder(binding) {

    override fun onParagraphVisible(model: ParagraphBuf, chapterSize: Int) {

    }

    override fun onParagraphClick(model: ParagraphBuf) {
        val adRequest = PageProgress(0)
        binding.rootAlias.layoutParams.apply {
            this.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.height = realHeight
        }
        // A new PageProgress is built on every bind and carries nothing taken from the paragraph.
        binding.itemView.layout(adRequest, model.bounds, 0)
    }
}
