/*
 * Sets the item's height from the paragraph bounds plus small top and bottom padding, then draws
 * the paragraph in the item view and clears two shared report keys on BookEndMaskView. For type-0
 * paragraphs it also checks the first non-empty run for characters with zero font size. When such
 * characters exist, it always logs them. It restarts chapter loading in the hosting ShortActivity
 * only when ShortManager reports a book switch. Because that switch flag is shared and cleared on
 * first use, a single switch triggers at most one restart.
 */
package com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.viewholder

import android.view.ViewGroup
import app.book.model.ShortParagraphBuf
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.databinding.ItemShortParagraphBinding
import com.brirevik.android.app.ui.page.shorts.ShortActivity
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.shorts.widget.BookEndMaskView
import logging.Logger

class ShortItemParagraphHolder(val binding: ItemShortParagraphBinding) :
    ShortBaseItemHolder(binding) {

    override fun onItemClick(model: ShortParagraphBuf, position: Int) {

    }

    override fun onItemLongClick(model: ShortParagraphBuf) {
        val paddingTop = DisplayUtil.dpToPx(2)
        val paddingBottom = DisplayUtil.dpToPx(4)
        // spanIndex is reset to 0 here, while the VIP holder sets it to a padding or top offset
        // before showing its child paragraphs.
        model.spanIndex = 0
        val lp = binding.root.layoutParams
        // For example, at density 2 with bounds 100px tall, the height is 100 + 8 + 4 = 112px.
        lp.height = model.bounds.height() + paddingBottom + paddingTop
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        binding.itemView.showParagraph(model)

        // 重置标记
        BookEndMaskView.lastReportedPageKey = ""
        BookEndMaskView.lastReportedRechargePageKey = ""

        if (model.type == 0) {
            checkWordBufFontX(model)
        }
    }

    private fun checkWordBufFontX(model: ShortParagraphBuf) {
        // Returns quietly when no run has characters.
        val firstLine = model.runs.firstOrNull { it.chars.isNotEmpty() } ?: return
        // Only the first non-empty run is inspected; zero-size characters in later runs do not
        // trigger anything.
        if (firstLine.chars.none { it.fontSize == 0 }) return

        val invalidCount = firstLine.chars.count { it.fontSize == 0 }

        Logger.w(
            "ShortItemParagraphHolder",
            "checkWordBufFontX: Found $invalidCount WordBuf with fontX=0, " +
                "chapterNumber=${model.chapterNumber}, paragraphId=${model.purchaseId}"
        )

        if (ShortManager.getInstance().isBookSwitched) {
            // The flag is cleared before the restart, so later zero-size paragraphs after the same
            // switch only log.
            ShortManager.getInstance().isBookSwitched = false
            val context = binding.root.context
            if (context is ShortActivity) {
                Logger.d(
                    "ShortItemParagraphHolder",
                    "checkWordBufFontX: Calling reOpenFuzzyOffset, " +
                        "chapterNumber=${model.chapterNumber}, paragraphId=${model.purchaseId}"
                )
                context.restartChapterLoad()
            } else {
                Logger.w("ShortItemParagraphHolder", "checkWordBufFontX: Context is not ShortActivity")
            }
        } else {
            Logger.i(
                "ShortItemParagraphHolder",
                "checkWordBufFontX: hasCompose is false, skip reOpenFuzzyOffset"
            )
        }
    }
}
