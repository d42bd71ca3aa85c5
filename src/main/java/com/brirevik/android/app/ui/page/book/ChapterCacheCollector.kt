/*
 * Applies chapter-cache events to the reader's view model, but only for the SKU that is open now;
 * null events and other SKUs are dropped.
 */
package com.brirevik.android.app.ui.page.book

import app.analytics.event.ChapterCacheEvent
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger
import app.ads.UnlockParams

class ChapterCacheCollector(private val activity: BookActivity) : FlowCollector<ChapterCacheEvent?> {
    override suspend fun emit(value: ChapterCacheEvent?): Unit = handleChapterCache(value)

    fun handleChapterCache(chapterCacheEvent: ChapterCacheEvent?) {
        val event = chapterCacheEvent ?: return
        if (event.skuId == activity.getBookSkuId3()) {
            Logger.info("book_activity", "Chapter cache flow: " + event.chapterCount)
            activity.viewModel.applyUnlockOrders(event.chapterCount, event.chapterOrders)
            // An unlocked cache event is also reported as a purchase success, flagged as a cache
            // chapter, with the cached chapter count as its chapter number.
            if (event.unlocked) {
                activity.viewModel.onPurchaseSuccess(UnlockParams().apply {
                    lockType = 105
                    chapterNumber = event.chapterCount
                    lockType = 0
                    isCacheChapter = true
                })
            }
        }
    }
}
