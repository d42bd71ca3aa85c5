/*
 * Binds a paragraph-space row. The inner view gets the paragraph, and the frame height shrinks by
 * 6dp, or to 0 for a selected paragraph. One GradientDrawable per holder is tinted with the
 * current theme's area color only for page number 5.
 */
package com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder

import android.graphics.drawable.GradientDrawable
import app.page.buffer.ParagraphBuf
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.databinding.ItemPSpaceBinding
import app.theme.ReaderTheme

class ItemPSpaceHolder(val binding: ItemPSpaceBinding) : BaseItemHolder(binding) {

    //区域背景
    private val background = GradientDrawable()
    override fun onParagraphVisible(model: ParagraphBuf, chapterSize: Int) {

    }

    /**
     * Example: at 3x density a 90px paragraph gives a 72px frame.
     */
    override fun onParagraphClick(model: ParagraphBuf) {
        //直接将布局内部原始 View 进行绑定
        binding.bookItemView.setParagraph(model)

        //根元素高度 = 段落高度 - 偏移量
        binding.rootFrame.layoutParams.height =
            if (model.isSelected) 0 else model.bounds.height() - DisplayUtil.dpToPx(6)

        updateBackground(model)
    }

    /**
     * The same drawable is recolored from the theme on each call. Any other pageNumber clears the
     * background, so recycled rows lose the old fill.
     */
    fun updateBackground(model: ParagraphBuf) {
        val theme = ReaderTheme.getCurrentTheme()
        when (model.pageNumber) {
            5 -> {
                binding.itemBackground.background = background.apply {
                    this.setColor(theme.getAreaBackgroundColor())
                }
            }
            else -> binding.itemBackground.background = null
        }
    }
}
