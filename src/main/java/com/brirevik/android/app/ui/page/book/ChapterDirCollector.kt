/*
 * Refreshes the chapter directory when an event reports that a directory exists for the open SKU.
 * Null events, other SKUs or a missing directory change nothing.
 */
package com.brirevik.android.app.ui.page.book

import app.analytics.event.ChapterDirEvent
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

class ChapterDirCollector(private val activity: BookActivity) : FlowCollector<ChapterDirEvent?> {
    override suspend fun emit(value: ChapterDirEvent?): Unit = handleChapterDir(value)

    fun handleChapterDir(chapterDirEvent: ChapterDirEvent?) {
        val event = chapterDirEvent ?: return
        if (event.skuId == activity.getBookSkuId3() && event.dirExists) {
            Logger.info("book_activity", "Chapter dir flow")
            activity.getDirManager().refreshChapters(activity.getBookSkuId3())
        }
    }
}
