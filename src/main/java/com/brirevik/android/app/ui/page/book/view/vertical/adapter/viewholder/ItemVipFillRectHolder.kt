/*
 * Shows a paragraph's sub-paragraphs inside an expandable fill-rect item of the vertical book
 * view. On a click, the root frame is stretched to the real screen height on first bind, or the
 * element is refreshed on later binds. Then any pending load is cancelled and old child views are
 * cleared. When the buffer has no sub-paragraphs, an IO coroutine looks the chapter up, stores its
 * sub-paragraphs on the buffer and lays them out on the main thread. Layout adds one BookItemView
 * per sub-paragraph, with a height rule chosen by paragraph type.
 */
package com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder

import android.view.ViewGroup
import app.page.buffer.ParagraphBuf
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.databinding.ItemVipFillRectBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.view.element.VipFillRectElement
import com.brirevik.android.app.ui.page.book.view.vertical.BookItemView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.book.advert.ReaderPaint
import app.ads.PageProgress

class ItemVipFillRectHolder(
    val binding: ItemVipFillRectBinding
) : BaseItemHolder(binding) {

    /**
     * Holds the latest chapter-load coroutine so a later click can cancel it before its result is
     * laid out for a different paragraph.
     */
    private var loadJob: Job? = null

    override fun onParagraphClick(modelBuf: ParagraphBuf) {
        val pageModel = PageProgress(0).apply {
            chapterIndex = modelBuf.chapterNumber
        }
        // The first bind sizes the frame and lays out the element, then sets the flag, so later
        // binds only refresh visibility and rebind the page model.
        if (!expanded) {
            val layoutParams1 = binding.rootFrame.layoutParams
            layoutParams1.height = ScreenUtils.getRealHeight()
            layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT
            val element: VipFillRectElement = binding.itemView
            element.layoutElement(pageModel, modelBuf.rect, 0)
            val params = element.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = AppUtils2.dipToPx(2.5f)
            element.layoutParams = params
            expanded = true
        } else {
            binding.itemView.refreshVisibility()
            binding.itemView.bindPageModel(pageModel)
        }
        // Cancelling before clearing keeps an earlier load from adding its views to the freshly
        // emptied container.
        loadJob?.cancel()
        binding.itemContent.removeAllViews()

        if (modelBuf.subParagraphs == null) {
            runCatching {
                loadJob = CoroutineScope(Dispatchers.IO).launch {
                    retryMerge(modelBuf)
                }
            }
        }

        // This also runs while a load is pending; with null sub-paragraphs it adds nothing, and
        // the load calls it again once data arrives.
        layoutWordItems(modelBuf)
    }

    private fun layoutWordItems(modelBuf: ParagraphBuf) {
        modelBuf.subParagraphs?.let { subParagraphs ->
            var lineCount = 0
            subParagraphs.forEachIndexed { _, paragraphBuf ->
                if (paragraphBuf.type == 1) {
                    paragraphBuf.cursor = ReaderPaint.getInstance().textTop + ConvertUtils.dpToPx(10f)
                    val bookItemView = BookItemView(binding.root.context)
                    bookItemView.setParagraph(paragraphBuf)
                    binding.itemContent.addView(bookItemView)
                    val layoutParams = bookItemView.layoutParams
                    val offsetY = ConvertUtils.dpToPx(3f) + (paragraphBuf.lines.size - 1) * ConvertUtils.dpToPx(14f)
                    lineCount = paragraphBuf.lines.size
                    layoutParams.height = paragraphBuf.rect.height() + paragraphBuf.cursor + offsetY
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                } else if (paragraphBuf.type == 0) {
                    val pad = DisplayUtil.dpToPx(2)
                    var top = DisplayUtil.dpToPx(4)
                    // With a 3-line title this gives 20.9dp + 1.6dp. With no type 1 before it,
                    // lineCount stays 0 and the offset becomes -0.8dp.
                    if (paragraphBuf.paragraphNumber == 1) {
                        // First paragraph is pushed down according to the line count of the preceding title
                        top = ConvertUtils.dpToPx(20.9f) + AppUtils2.dipToPx((lineCount - 1) * 0.8f)
                    }
                    paragraphBuf.cursor = top
                    val bookItemView = BookItemView(binding.root.context)
                    bookItemView.setParagraph(paragraphBuf)
                    binding.itemContent.addView(bookItemView)
                    val layoutParams = bookItemView.layoutParams
                    // The height adds the top offset, a 2dp pad and the paint's line spacing for
                    // each line after the first, truncated to an integer.
                    layoutParams.height =
                        paragraphBuf.rect.height() + top + pad + (ReaderPaint.getInstance().lineSpacing * (paragraphBuf.lines.size - 1)).toInt()
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    // Other types keep their own cursor and are 6dp shorter than their rect.
                    val bookItemView = BookItemView(binding.root.context)
                    bookItemView.setParagraph(paragraphBuf)
                    binding.itemContent.addView(bookItemView)
                    val layoutParams = bookItemView.layoutParams
                    layoutParams.height = paragraphBuf.rect.height() - DisplayUtil.dpToPx(6)
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        }
    }

    // Loads the sub-paragraphs from the stored chapter, retrying up to three more times while it is missing
    private suspend fun retryMerge(modelBuf: ParagraphBuf, retryCount: Int = 0) {
        // The wait comes before every lookup, including the first. That gives at most four lookups
        // about 200 ms apart. After the last failure it returns quietly and leaves the
        // sub-paragraphs null.
        delay(200)
        Logger.log("empty word list start, chapterNum: ${modelBuf.chapterNumber}, retry: $retryCount")
        val chapter: Chapter = ChapterRepository.getInstance().findChapter(BookManager.getInstance().bookSkuId, modelBuf.chapterNumber) ?: if (retryCount < 3) {
            retryMerge(modelBuf, retryCount + 1)
            return
        } else {
            return
        }
        withContext(Dispatchers.Main) {
            // Only the first chapter element is used, cast to ParagraphBuf. Its sub-paragraphs are
            // assigned on the main thread before layout reads them.
            modelBuf.subParagraphs = (BookManager.getInstance().getChapterElements(chapter)[0] as ParagraphBuf).subParagraphs
            Logger.log("empty word list end, chapterNum: ${modelBuf.chapterNumber}, size: ${modelBuf.subParagraphs?.size}")
            layoutWordItems(modelBuf)
        }
    }

    /**
     * Visibility callbacks do nothing for this holder.
     */
    override fun onParagraphVisible(model: ParagraphBuf, itemCount: Int) {
    }
}
