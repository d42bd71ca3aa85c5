/*
 * Sizes the end-space row from the paragraph's line count, used directly as a pixel height at full
 * width.
 */
package com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder

import android.view.ViewGroup
import app.page.buffer.ParagraphBuf
import com.brirevik.android.app.databinding.ItemEndSpaceBinding
import kotlin.math.max

class ItemEndSpaceHolder(val binding: ItemEndSpaceBinding) : BaseItemHolder(binding) {

    override fun onParagraphVisible(model: ParagraphBuf, chapterSize: Int) {

    }

    override fun onParagraphClick(model: ParagraphBuf) {
        binding.root.layoutParams.run {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            // max keeps at least 10px: a line count of 3 gives 10, and 25 gives 25.
            height = max(model.lineCount, 10)
        }
    }
}
