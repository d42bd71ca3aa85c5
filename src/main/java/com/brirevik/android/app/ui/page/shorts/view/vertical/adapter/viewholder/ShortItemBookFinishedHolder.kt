/*
 * Binds the book-finished item. On the first call it makes the root wrap its content at full width
 * with 15 dip side padding, and on every call it runs setupViews and then applyTheme on the
 * finished view.
 */
package com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.viewholder

import android.view.ViewGroup
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.databinding.ItemShortBookFinishedBinding
import logging.Logger
import app.book.model.ShortParagraphBuf

class ShortItemBookFinishedHolder(private val binding: ItemShortBookFinishedBinding)
    : ShortBaseItemHolder(binding) {

    override fun onItemClick(model: ShortParagraphBuf, position: Int) {

    }

    override fun onItemLongClick(model: ShortParagraphBuf) {
        Logger.info(TAG, "Binding book finished page for bookSkuId: ${model.text}")
        // The isBound guard keeps the layout params and padding from being set again on each
        // rebind.
        if (!isBound) {
            val layoutParams = binding.root.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            binding.root.setPadding(AppUtils2.dipToPx(15f), 0, AppUtils2.dipToPx(15f), 0)
            isBound = true
        }

        binding.bookFinishedView.apply { setupViews(); applyTheme() }
    }

    companion object {
        const val TAG = "ShortItemBookFinishedHolder"
    }
}
