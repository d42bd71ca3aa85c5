/*
 * Publishes a not-yet-unlocked ChapterCacheEvent for a book on the app-wide cache sync view
 * model's stateEvents stream. Being private, it can only be called from this file.
 */
package com.brirevik.android.app.ui.page.download

import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.data.model.ChapterUnlockBean
import app.analytics.event.ChapterCacheEvent
import logging.Logger

/**
 * 发送ChapterCacheEvent通知
 */
private suspend fun sendChapterCacheEvent(chapterList: List<ChapterUnlockBean.ChapterOrder>, isOriginMode: Boolean, bookSkuId: String) {
    // An empty chapter list returns early, with neither an event nor a log line. Any exception
    // while building or emitting the event is logged and not rethrown.
    try {
        // 获取第一个章节的order作为chapterCount
        val firstChapter = chapterList.firstOrNull()?.getOrder(isOriginMode) ?: return

        // 通过EventBus发送ChapterCacheEvent
        val eventStream = MyApp.getInstance().cacheSyncViewModel.stateEvents
        eventStream.emit(ChapterCacheEvent(bookSkuId).apply {
            chapterCount = firstChapter
            // toList makes a copy, so later changes to the caller's list do not reach the event.
            chapterOrders = chapterList.toList()
            unlocked = false
        })

        Logger.info(
            "OfflineDownloadManager",
            "发送ChapterCacheEvent通知: bookSkuId=${bookSkuId}, chapter=$firstChapter"
        )

    } catch (e: Exception) {
        Logger.error(
            "OfflineDownloadManager",
            "发送ChapterCacheEvent失败",
            e
        )
    }
}
