/*
 * Binds a paragraph-space item. onItemLongClick shows the paragraph first, then sets the root
 * height to zero for an end-of-section paragraph or to its bounds less 6 dp otherwise, and finally
 * calls bindSpacing.
 */
package com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.viewholder

import android.graphics.drawable.GradientDrawable
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.databinding.ItemShortPSpaceBinding
import app.book.model.ShortParagraphBuf

class ShortItemPSpaceHolder(val binding: ItemShortPSpaceBinding)
    : ShortBaseItemHolder(binding) {

    private var background = GradientDrawable()

    override fun onItemClick(model: ShortParagraphBuf, position: Int) {
        
    }

    override fun onItemLongClick(model: ShortParagraphBuf) {
        binding.bookItemView.showParagraph(model)
        // For example, a 60 px bounds height where 6 dp is 12 px gives 48 px.
        binding.rootView.layoutParams.height =
            if (model.isEndOfSection) 0 else (model.bounds.height() - DisplayUtil.dpToPx(6))
        bindSpacing(model)
    }

    fun bindSpacing(model: ShortParagraphBuf) {
    }

}
