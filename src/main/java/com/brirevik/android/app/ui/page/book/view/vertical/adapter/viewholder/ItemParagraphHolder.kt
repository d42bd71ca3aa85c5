/*
 * Binds a body-text paragraph. It clears the cursor, sizes the root to the bounds height plus a
 * 4dp background offset and 2dp, then binds the text. A comment bubble is shown when the paragraph
 * is commentable and this chapter's bubble map holds an entry for its purchaseId.
 */
package com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder

import android.view.View
import android.view.ViewGroup
import app.page.buffer.ParagraphBuf
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.databinding.ItemParagraphBinding
import com.brirevik.android.app.ui.page.book.manager.BookCommentManager
import com.brirevik.android.app.ui.page.book.manager.BookManager

class ItemParagraphHolder(val binding: ItemParagraphBinding) : BaseItemHolder(binding) {

    override fun onParagraphVisible(model: ParagraphBuf, chapterSize: Int) {
        if (chapterSize == 1) {
            binding.itemView.setParagraph(model)
        }
    }

    override fun onParagraphClick(model: ParagraphBuf) {
        val floatHeight = DisplayUtil.dpToPx(2)
        val bgOffset = DisplayUtil.dpToPx(4)
        model.cursor = 0

        binding.root.layoutParams.run {
            // Example: at 3x density a 120px paragraph becomes 120 + 12 + 6 = 138px.
            this.height = model.bounds.height() + bgOffset + floatHeight
            this.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        binding.itemView.setParagraph(model)

        if (isCommentable(model)) {
            val paragraphBubbles = BookCommentManager.instance.getParagraphBubbles(
                BookManager.instance.getChapterId(model.chapterNumber)
            )
            val bubble = paragraphBubbles?.get(model.purchaseId)
            // Every branch sets visibility, so a recycled row never keeps an earlier paragraph's
            // bubble, and a null bubble map also hides it.
            if (bubble == null) {
                binding.bubbleView.visibility = View.GONE
            } else {
                binding.bubbleView.bind(model, bubble, bgOffset)
                binding.bubbleView.visibility = View.VISIBLE
            }
        } else {
            binding.bubbleView.visibility = View.GONE
        }
    }

    /**
     * 判断段落是否可以评论
     */
    private fun isCommentable(paragraph: ParagraphBuf): Boolean {
        // Layout types 0 and 3 qualify only with type 0; any other combination hides the bubble
        // without a lookup.
        return (paragraph.layoutType == 0 || paragraph.layoutType == 3) &&
                paragraph.type == 0
    }
}
