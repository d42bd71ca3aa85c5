/*
 * Shows a chapter-name paragraph. onItemLongClick sizes the root to the paragraph's bounds plus a
 * 10 dp top space, stores that space in spanIndex and renders it, while onItemClick re-renders
 * only when position is 1.
 */
package com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.viewholder

import android.view.ViewGroup
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.databinding.ItemShortChapterNameBinding
import app.book.model.ShortParagraphBuf

class ShortItemChapterNameHolder(val binding: ItemShortChapterNameBinding)
    : ShortBaseItemHolder(binding) {

    override fun onItemClick(model: ShortParagraphBuf, position: Int) {
        when (position) {
            1 -> {
                binding.itemView.showParagraph(model)
            }

            else -> {}

        }
    }
    override fun onItemLongClick(model: ShortParagraphBuf) {
        val topSpace = ConvertUtils.dp2px(10f)
        val layoutParams = binding.root.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.height = model.bounds.height() + topSpace
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Set before showParagraph is called, matching the top space added to the height above.
        model.spanIndex = topSpace

        binding.itemView.showParagraph(model)
    }
}
