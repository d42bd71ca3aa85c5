/*
 * Fills a book-end mask item. onItemLongClick sizes the root once to seven-eighths of the real
 * screen height and rebuilds the preview list from the model's children. It then places the mask
 * view at the model's chapter, page 0. addPreviewParagraphs adds one ShortItemView per child to
 * itemContent and sets its height from the child's bounds plus spacing chosen by type. Children
 * are handled in list order, because a type 1 paragraph records a run count that a later type 0
 * paragraph uses.
 */
package com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.viewholder

import android.view.ViewGroup
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.databinding.ItemShortBookEndMaskBinding
import com.brirevik.android.app.ui.page.shorts.view.vertical.ShortItemView
import app.reader.chapter.ShortPageLocation
import logging.Logger
import app.book.model.ShortParagraphBuf
import app.layout.ReaderPaint

class ShortItemBookEndMaskHolder(private val binding: ItemShortBookEndMaskBinding)
    : ShortBaseItemHolder(binding) {

    override fun onItemClick(model: ShortParagraphBuf, position: Int) {

    }

    override fun onItemLongClick(model: ShortParagraphBuf) {
        val bookSkuId = model.plainText
        Logger.info(TAG, "Binding book end mask for bookSkuId: $bookSkuId, preview paragraphs: ${model.children?.size ?: 0}")

        if (!isBound){
            val layoutParams = binding.rootView.layoutParams
            // Integer division runs first: a real height of 2400 gives 2400 / 8 = 300, times 7 =
            // 2100, and any remainder from the division by 8 is lost before multiplying.
            layoutParams.height = ScreenUtils.getRealHeight() / 8 * 7
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            isBound = true
        }

        // Clear existing views
        binding.itemContent.removeAllViews()

        // Add preview paragraphs
        addPreviewParagraphs(model)

        // Update BookEndMaskView position and skuId
        val chapterPageLocation = ShortPageLocation(0)
        // Both bookTitle and the bindLocation label take the paragraph's book (plainText, as the
        // list reads it), the value logged above as bookSkuId.
        chapterPageLocation.chapterIndex = model.chapterNumber
        chapterPageLocation.pageIndex = 0
        chapterPageLocation.bookTitle = bookSkuId
        binding.bookEndMaskView.bindLocation(chapterPageLocation, bookSkuId)

        Logger.info(TAG, "Updated BookEndMaskView with bookSkuId: $bookSkuId")
    }

    /**
     * Add preview paragraphs normally without forcing them into spec=0; the content height is passed
     * along to parents so that the overall root height grows with the preview content.
     */
    private fun addPreviewParagraphs(model: ShortParagraphBuf) {
        // Null children leave itemContent empty, since its views were already removed above.
        val paragraphs = model.children ?: return

        // Run count of the most recent type 1 paragraph. It stays 0 until one is seen, so a
        // leading type 0 paragraph numbered 1 gets (0 - 1) * 0.8 = -0.8 dip added to its 20.9 dp
        // top.
        var lstRuns = 0
        paragraphs.forEachIndexed { index, paragraph ->
            when (paragraph.type) {
                0 -> {
                    val top = DisplayUtil.dpToPx(4)
                    val bottom = DisplayUtil.dpToPx(2)
                    // spanIndex is written onto the child model itself before showParagraph is
                    // called, and the height below adds it in.
                    paragraph.spanIndex = if (paragraph.paragraphNumber == 1) {
                        ConvertUtils.dp2px(20.9f) + AppUtils2.dipToPx((lstRuns - 1) * 0.8f)
                    } else {
                        top
                    }

                    val itemView = ShortItemView(binding.rootView.context)
                    itemView.showParagraph(paragraph)
                    binding.itemContent.addView(itemView)

                    val lp = itemView.layoutParams
                    // Height is the text bounds plus the top offset, 2 dp bottom, and one
                    // paragraphSpacing per gap between runs, so a paragraph with 3 runs adds two
                    // spacings.
                    lp.height = paragraph.bounds.height() + paragraph.spanIndex + bottom + (ReaderPaint.getInstance().paragraphSpacing * (paragraph.runs.size - 1)).toInt()
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                }

                1 -> {
                    // The first child gets no top gap; later ones sit below contentTop plus 10 dp.
                    val topSpace = if (index == 0) {
                        0
                    } else {
                        ReaderPaint.getInstance().contentTop + ConvertUtils.dp2px(10f)
                    }
                    paragraph.spanIndex = topSpace
                    val itemView = ShortItemView(binding.rootView.context)
                    itemView.showParagraph(paragraph)
                    binding.itemContent.addView(itemView)

                    val lp = itemView.layoutParams
                    // Each run after the first adds 14 dp, plus a fixed 3 dp, so 2 runs add 17 dp
                    // to the bounds and top space.
                    lp.height = paragraph.bounds.height() + topSpace + ConvertUtils.dp2px(3f) + (paragraph.runs.size - 1) * ConvertUtils.dp2px(14f)
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                    // Kept for the next type 0 paragraph's top offset.
                    lstRuns = paragraph.runs.size
                }

                11 -> {
                    val itemView = ShortItemView(binding.rootView.context)
                    itemView.showParagraph(paragraph)
                    binding.itemContent.addView(itemView)

                    val lp = itemView.layoutParams
                    // End-of-section paragraphs collapse to zero height; others take their bounds
                    // less 6 dp.
                    lp.height = if (paragraph.isEndOfSection) {
                        0
                    } else {
                        paragraph.bounds.height() - DisplayUtil.dpToPx(6)
                    }
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                }

                else -> {
                    val itemView = ShortItemView(binding.rootView.context)
                    itemView.showParagraph(paragraph)
                    binding.itemContent.addView(itemView)

                    val lp = itemView.layoutParams
                    lp.height = paragraph.bounds.height() - DisplayUtil.dpToPx(6)
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        }
        Logger.info(TAG, "Added ${paragraphs.size} preview paragraphs")
    }

    companion object {
        private const val TAG = "ShortItemBookEndMaskHolder"
    }
}
