/*
 * Refreshes the table of contents for the activity's book. It does so only when a non-null
 * chapter-directory event reports an existing directory for that same SKU.
 */
package com.brirevik.android.app.ui.page.shorts

import app.analytics.event.ChapterDirEvent
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

class ChapterDirCollector(private val activity: ShortActivity) :
    FlowCollector<ChapterDirEvent?> {

    override suspend fun emit(value: ChapterDirEvent?) {
        value?.let { handleChapterDir(it) }
    }

    private suspend fun handleChapterDir(dirEvent: ChapterDirEvent) {
        // Events for another SKU, or with no directory, are dropped.
        if (dirEvent.skuId != activity.getBookSkuId() || !dirEvent.dirExists) {
            return
        }
        Logger.debug("short_activity", "Chapter dir flow")
        activity.dirManager.refreshToc(activity.getBookSkuId())
    }
}
