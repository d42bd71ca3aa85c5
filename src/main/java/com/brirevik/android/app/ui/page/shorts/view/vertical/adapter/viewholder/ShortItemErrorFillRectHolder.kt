/*
 * Fills an error placeholder item. onItemLongClick stretches the root to the full real screen
 * height at parent width, then renders the item view with a fresh location, the model's bounds and
 * 0.
 */
package com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.viewholder

import android.view.ViewGroup
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.databinding.ItemShortErrorFillRectBinding
import app.reader.chapter.ShortPageLocation
import app.book.model.ShortParagraphBuf

class ShortItemErrorFillRectHolder(val binding: ItemShortErrorFillRectBinding)
    : ShortBaseItemHolder(binding) {

    override fun onItemClick(model: ShortParagraphBuf, position: Int) {
        
    }

    override fun onItemLongClick(model: ShortParagraphBuf) {
        // A new location at index 0 is built on every call rather than read from the model.
        val chapterPageLocation = ShortPageLocation(0)
        val layoutParams = binding.rootView.layoutParams
        layoutParams.height = ScreenUtils.getRealHeight()
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

        binding.itemView.render(
            chapterPageLocation, model.bounds, 0
        )
    }
}
