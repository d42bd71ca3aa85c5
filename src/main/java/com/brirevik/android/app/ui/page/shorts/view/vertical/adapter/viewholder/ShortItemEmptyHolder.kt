/*
 * Sizes an empty spacer item: onItemLongClick sets the root to the model's bounds height at parent
 * width without showing any content.
 */
package com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.viewholder

import android.view.ViewGroup
import com.brirevik.android.app.databinding.ItemEmptyBinding
import app.book.model.ShortParagraphBuf

class ShortItemEmptyHolder(val binding: ItemEmptyBinding)
    : ShortBaseItemHolder(binding) {

    override fun onItemClick(model: ShortParagraphBuf, position: Int) {

    }

    override fun onItemLongClick(model: ShortParagraphBuf) {
        val layoutParams = binding.root.layoutParams
        layoutParams.height = model.bounds.height()
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
