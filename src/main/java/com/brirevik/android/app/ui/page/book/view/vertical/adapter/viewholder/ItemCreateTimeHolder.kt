/*
 * Centers the creation-time row's first line vertically inside a fixed 36dp row before binding the
 * paragraph.
 */
package com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder

import app.page.buffer.ParagraphBuf
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.databinding.ItemCreateTimeBinding

class ItemCreateTimeHolder(val binding: ItemCreateTimeBinding) : BaseItemHolder(binding) {

    override fun onParagraphVisible(model: ParagraphBuf, chapterSize: Int) {

    }

    override fun onParagraphClick(model: ParagraphBuf) {
        // Expects at least one line, since an empty lines list throws on this index, and only the
        // first line is moved.
        val lineBuffer = model.lines[0]

        //高度固定为36dp 需要将原本高度添加到中心位置
        val lineHeight = DisplayUtil.dpToPx(36)

        val contentHeight = lineBuffer.contentRect.height()
        // Example: at 3x density the row is 108px, so a 48px-high content rect gets top 30 and
        // bottom 78. Integer division drops any odd pixel.
        lineBuffer.contentRect.top = (lineHeight - contentHeight) / 2
        lineBuffer.contentRect.bottom = lineBuffer.contentRect.top + contentHeight

        binding.bookItemView.setParagraph(model)
        binding.bookItemView.layoutParams.height = lineHeight
    }
}
