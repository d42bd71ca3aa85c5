/*
 * Decides, for each converted-book emission on the short page, whether the activity must switch to
 * a different book. Each value first passes a type guard and an activity-liveness guard. It then
 * takes one of two branches. When neither the bean nor the activity has a SKU id, a pending load
 * only shows the page and then either posts to the bookstore event or resumes playback. Otherwise,
 * a missing or differing activity SKU resets the reader state before the new chapter title is set.
 */
package com.brirevik.android.app.ui.page.shorts

import android.text.TextUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.common.util.ActivityUtils
import com.brirevik.android.app.data.model.BookConvertBean
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

class BookIdCollector(private val activity: ShortActivity) :
    FlowCollector<BookConvertBean> {

    override suspend fun emit(value: BookConvertBean) {
        value.let { handleConvertBean(it) }
    }

    private suspend fun handleConvertBean(bean: BookConvertBean) {
        Logger.debug(
            "short_activity",
            "BookIdFlow short bookId: ${activity.getBookId()}, bookSkuId: ${activity.getBookSkuId()}, " +
                    "convert bookId: ${bean.getBookId()}, convert bookSkuId: ${bean.getBookSkuId()}"
        )
        // Only short-type books are handled; any other type is logged and dropped.
        if (!bean.isShort()) {
            Logger.debug("book_activity", "Error short bookType.")
            return
        }
        if (!ActivityUtils.isActivityValid(activity)) {
            Logger.debug("book_activity", "Short page is not alive.")
            return
        }
        // With no SKU on either side there is nothing to switch to, so only the load flag matters.
        // The flag is cleared afterwards, so a repeated emission of the same bean does not show
        // the page again.
        if (TextUtils.isEmpty(bean.getBookSkuId()) && TextUtils.isEmpty(activity.getBookSkuId())) {
            if (bean.isLoad()) {
                activity.onShow()
                // Code 404 leaves the page, posting "go2Store" on the go2Bookstore bus channel;
                // any other code resumes playback.
                if (bean.getCode() == 404) {
                    LiveEventBus.get("go2Bookstore", String::class.java).post("go2Store")
                    activity.finish()
                } else {
                    activity.applyPlayState(true)
                }
            }
            bean.setLoad(false)
            return
        }
        // An equal, non-empty SKU on both sides leaves the reader untouched.
        if (TextUtils.isEmpty(activity.getBookSkuId())
            || bean.getBookSkuId() != activity.getBookSkuId()
        ) {
            Logger.debug("short_activity", "BookIdFlow reader start openBook")
            activity.setBookId(bean.getBookId())
            activity.setChapterIndex(1)
            activity.dirManager.clearReaderResult()
            activity.binding.readerVerticalView.reset()
            activity.readerManager.clearComposeCacheForBook(activity.getBookSkuId())
            activity.viewModel.getLastLoadTOCTimePerChapter().clear()
            Logger.info("short_activity", "从推荐tab切书，已清除 lastLoadTOCTimePerChapter")
            activity.readerManager.currentBook = null
            // The second argument is 2 when the activity already held a different SKU and 1 when
            // it had none. For example, an empty activity SKU gives 1.
            activity.updateChapterTitle(bean.getBookSkuId(),
                if (!TextUtils.isEmpty(activity.getBookSkuId())
                    && bean.getBookSkuId() != activity.getBookSkuId()
                ) 2 else 1
            )
        }
    }
}
