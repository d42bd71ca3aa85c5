/*
 * Builds a page item as tall as the real screen, holding a fill-rect view and a container of child
 * paragraph views. The first call sizes the root, binds the page at the paragraph's chapter and
 * sets a top margin. Later calls on the same holder only refresh and rebind that view. Every call
 * cancels any pending retry, empties the container and adds one ShortItemView per child, sized by
 * the child's type. When children are null, an IO coroutine checks the chapter repository up to
 * four times, waiting 200 ms before each check. Once the chapter is found, it rebuilds the views
 * on the main thread.
 */
package com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.viewholder

import android.view.ViewGroup
import app.book.model.ShortParagraphBuf
import app.layout.ReaderPaint
import app.reader.chapter.ShortPageLocation
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.databinding.ItemShortVipFillRectBinding
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.shorts.view.vertical.ShortItemView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

class ShortItemVipFillRectHolder(val binding: ItemShortVipFillRectBinding) :
        ShortBaseItemHolder(binding) {

    /**
     * Set once per holder instance, so the layout size and margin are applied only on first use; a
     * recycled holder takes the else branch.
     */
    private var isInitialized = false

    /**
     * Kept so the next bind can cancel it; otherwise a late retry could append views for an
     * earlier paragraph into the reused container.
     */
    private var retryJob: Job? = null

    override fun onItemClick(model: ShortParagraphBuf, position: Int) {

    }

    override fun onItemLongClick(modelBuf: ShortParagraphBuf) {
        // Only the chapter index is taken from the paragraph; the page location is always built
        // with 0.
        val location = ShortPageLocation(0).apply {
            this.chapterIndex = modelBuf.chapterNumber
        }
        if (!isInitialized) {
            val lp = binding.root.layoutParams
            lp.height = ScreenUtils.getRealHeight()
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            val vipFillRectView = binding.itemView
            vipFillRectView.bindPage(
                    location,
                    modelBuf.bounds,
                    0
            )
            val marginLayoutParams = vipFillRectView.layoutParams
            // This cast throws ClassCastException if the view's parent does not supply margin
            // layout params.
            marginLayoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.topMargin = AppUtils2.dipToPx(2.5f)
            vipFillRectView.layoutParams = marginLayoutParams
            isInitialized = true
        } else {
            binding.itemView.refreshState()
            binding.itemView.bindModel(location)
        }
        retryJob?.cancel()
        retryJob = null
        // addItemViews only appends, so stale children from a previous bind must be removed first.
        binding.itemContent.removeAllViews()
        if (modelBuf.children == null) {
            // runCatching covers only starting the coroutine; anything thrown inside retryMerge
            // surfaces in the coroutine, not here.
            runCatching {
                retryJob = CoroutineScope(Dispatchers.IO).launch {
                    retryMerge(modelBuf)
                }
            }
        }
        // With null children this adds nothing, and the retry path supplies the views later.
        addItemViews(modelBuf)
    }

    /**
     * Children are handled in order, and runsSize carries the run count of the latest type-1 child
     * into the padding of a later paragraph numbered 1.
     */
    private fun addItemViews(e: ShortParagraphBuf) {
        e.children?.let {
            var runsSize = 0
            it.forEach { e ->
                when (e.type) {
                    1 -> {

                        // Type-1 children start below the reader's content top plus 10dp.
                        e.spanIndex = ReaderPaint.getInstance().contentTop + ConvertUtils.dpToPx(10f)
                        ShortItemView(binding.root.context).let { shortItemView ->
                            shortItemView.showParagraph(e)
                            binding.itemContent.addView(shortItemView)
                            val lp = shortItemView.layoutParams
                            // At density 2 with three runs, the height is spanIndex + 6 + 28·2 +
                            // bounds height.
                            val tempHeight = e.spanIndex + ConvertUtils.dpToPx(3f) + ConvertUtils.dpToPx(
                                    14f
                            ) * (e.runs.size - 1) + e.bounds.height()
                            runsSize = e.runs.size
                            lp.height = tempHeight
                            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                        }
                    }

                    0 -> {
                        val paddingTop = DisplayUtil.dpToPx(2)
                        var paddingBottom = DisplayUtil.dpToPx(4)
                        // If no type-1 child came first, runsSize is 0 and the extra term becomes
                        // −0.8dp.
                        if (e.paragraphNumber == 1) {
                            // For example, runsSize 3 gives 20.9dp + 1.6dp of bottom padding.
                            paddingBottom = ConvertUtils.dpToPx(20.9f) + AppUtils2.dipToPx(
                                    (runsSize - 1) * 0.8f
                            )
                        }
                        e.spanIndex = paddingBottom
                        ShortItemView(binding.root.context).let { shortItemView ->
                            shortItemView.showParagraph(e)
                            binding.itemContent.addView(shortItemView)
                            val lp = shortItemView.layoutParams
                            // Adds paragraphSpacing once per gap between runs, and the product is
                            // truncated to whole pixels.
                            val tempHeight = e.bounds.height()+ paddingBottom + paddingTop + (ReaderPaint.getInstance().paragraphSpacing * (e.runs.size - 1)).toInt()
                            lp.height = tempHeight
                            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                        }
                    }

                    else -> {
                        ShortItemView(binding.root.context).let { shortItemView ->
                            shortItemView.showParagraph(e)
                            binding.itemContent.addView(shortItemView)
                            val lp = shortItemView.layoutParams
                            val ph = DisplayUtil.dpToPx(6)
                            // Other types take their bounds height less 6dp, with no added
                            // padding.
                            val tempHeight = e.bounds.height() - ph
                            lp.height = tempHeight
                            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                        }
                    }
                }
            }
        }
    }

    private suspend fun retryMerge(e: ShortParagraphBuf, retry: Int = 0) {
        // The wait comes before every check, including the first.
        delay(200)
        Logger.d("empty word list start, chapterNum: ${e.chapterNumber}, retry: $retry")
        if (ChapterRepository.getInstance().findChapter(
                        ShortManager.getInstance().getBookSkuId(),
                        e.chapterNumber
                )
                != null
        ) {
            // Views may only be changed on the main thread, so the rebuild switches from IO.
            withContext(Dispatchers.Main) {
                Logger.d("empty word list end, chapterNum: ${e.chapterNumber}, size: ${e.children?.size}")
                addItemViews(e)
            }
        } else if (retry < 3) {
            retryMerge(
                    e,
                    retry + 1
            )
        }
    }

}
