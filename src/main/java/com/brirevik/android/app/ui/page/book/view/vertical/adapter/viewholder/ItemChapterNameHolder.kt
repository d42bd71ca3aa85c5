/*
 * Lays out the chapter title row. onParagraphClick adds a top offset of the reader text top plus
 * 10dp to the row height, stores that offset as the paragraph cursor, then binds it.
 * onParagraphVisible rebinds only when chapterSize is 1.
 */
package com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder

import android.view.ViewGroup
import app.page.buffer.ParagraphBuf
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.databinding.ItemChapterNameBinding
import app.book.advert.ReaderPaint

class ItemChapterNameHolder(val binding: ItemChapterNameBinding) : BaseItemHolder(binding) {

    override fun onParagraphVisible(model: ParagraphBuf, chapterSize: Int) {
        if (chapterSize == 1) {
            binding.itemView.setParagraph(model)
        }
    }

    /**
     * Example: textTop 40 plus 10dp of 30px at 3x density gives cursor 70, so a 100px-high title
     * makes a 170px row.
     */
    override fun onParagraphClick(model: ParagraphBuf) {
        //章节名称距离顶部的距离加偏移量
        val cursor = ReaderPaint.instance.textTop + ConvertUtils.dpToPx(10f)

        //获取根布局的 LayoutParams
        val layoutParams = binding.root.layoutParams as ViewGroup.MarginLayoutParams

        //重新设置下布局高度
        layoutParams.height = model.bounds.height() + cursor
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

        //将段落的 光标位置设置为 顶部距离
        model.cursor = cursor

        // setParagraph runs after the cursor is written, so the bound paragraph already carries
        // the new offset.
        binding.itemView.setParagraph(model)
    }

}
