/*
 * Handles chapter-cache events for the short reader and ignores null emissions. An unlocked event
 * for the book that is currently open refreshes the view model's chapter cache with the event's
 * chapter orders. It also reports a purchase success flagged as a cache chapter for the current
 * chapter. An unlocked event for any other book instead passes 109 to the view model's
 * onActivityResult. Locked events change nothing.
 */
package com.brirevik.android.app.ui.page.shorts

import app.analytics.event.ChapterCacheEvent
import app.reader.chapter.ShortUnlockParams
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

class ChapterCacheCollector(private val activity: ShortActivity) :
    FlowCollector<ChapterCacheEvent?> {

    override suspend fun emit(value: ChapterCacheEvent?) {
        value?.let { handleChapterCache(it) }
    }

    private suspend fun handleChapterCache(cacheEvent: ChapterCacheEvent) {
        if (cacheEvent.skuId == activity.readerManager.getBookSkuId()) {
            Logger.debug("short_activity", "Chapter cache flow: ${cacheEvent.chapterCount}")
            if (cacheEvent.unlocked) {
                // The unlock params come from the reader manager's current SKU and chapter number.
                activity.viewModel.updateChapterCache(
                    activity.viewModel.buildUnlockParams(
                        activity.readerManager.getBookSkuId(),
                        activity.readerManager.getChapterNumber()
                    ),
                    cacheEvent.chapterOrders
                )
                activity.viewModel.handlePurchaseSuccess(
                    ShortUnlockParams().apply {
                        lockType = 105
                        chapterNumber = activity.readerManager.getChapterNumber()
                        lockType = 0
                        isCacheChapter = true
                    }
                )
            }
        } else if (cacheEvent.unlocked) {
            activity.viewModel.onActivityResult(109)
        }
    }
}
