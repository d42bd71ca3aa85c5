/*
 * On each long-click callback, clears any fixed container height on the preface view, binds the
 * paragraph with a null second argument and a true flag, then applies the current theme.
 */
package com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.viewholder

import app.book.model.ShortParagraphBuf
import com.brirevik.android.app.databinding.ItemPrefaceBinding

class ShortItemPrefaceHolder(val binding: ItemPrefaceBinding) : ShortBaseItemHolder(binding) {
    override fun onItemClick(model: ShortParagraphBuf, position: Int) {
    }

    override fun onItemLongClick(model: ShortParagraphBuf) {
        binding.prefaceView.fixedContainerHeight = null
        binding.prefaceView.bindParagraph(model, null, true)
        binding.prefaceView.updateTheme()
    }
}
