/*
 * Handles chapter-update events from offline downloads. An event counts only if its SKU and
 * chapter number both match the book manager's current position. The download manager must also
 * hold both a temp file and temp data for it. Only then does the refresh prompt run, posted to the
 * UI thread; every other event is logged and ignored as stale.
 */
package com.brirevik.android.app.ui.page.book

import com.brirevik.android.app.ui.page.download.ChapterUpdateEvent
import com.brirevik.android.app.ui.page.download.OfflineDownloadManager
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

class ChapterUpdateCollector(private val activity: BookActivity) : FlowCollector<ChapterUpdateEvent> {
    override suspend fun emit(value: ChapterUpdateEvent): Unit = handleChapterUpdate(value)

    fun handleChapterUpdate(event: ChapterUpdateEvent) {
        Logger.info("book_activity", "收到章节更新事件: bookSkuId=${event.bookSkuIdValue}, chapter=${event.chapterNumberValue}, 当前书=${activity.getBookManager().bookSkuId}, 当前章=${activity.getBookManager().chapterNumber}")
        if (event.bookSkuIdValue == activity.getBookManager().bookSkuId && event.chapterNumberValue == activity.getBookManager().chapterNumber) {
            val manager: OfflineDownloadManager = OfflineDownloadManager.Companion.getInstance()
            val hasFile: Boolean = manager.hasTempFile(event.bookSkuIdValue, event.chapterNumberValue)
            val hasData: Boolean = manager.hasTempData(event.bookSkuIdValue, event.chapterNumberValue)
            Logger.info("book_activity", "检查临时数据: hasTempFile=$hasFile, hasTempData=$hasData")
            if (hasFile && hasData) {
                Logger.info("book_activity", "匹配成功且有临时数据，准备显示更新提示")
                activity.runOnUiThread { runChapterUpdatePrompt(activity) }
            } else {
                Logger.warn("book_activity", "临时数据不存在，忽略旧事件")
            }
        } else {
            Logger.warn("book_activity", "事件不匹配，忽略")
        }
    }

    companion object {
        /**
         * Exposed as a static method for Java callers; it only delegates to onBookRefreshed.
         */
        @JvmStatic
        fun runChapterUpdatePrompt(activity: BookActivity) {
            activity.onBookRefreshed()
        }
    }
}
