/*
 * Publishes a directory-exists event for a book on the app-wide cache-sync view model's result
 * events.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.application.MyApp
import app.analytics.event.ChapterDirEvent

/**
 * 发出目录已存在（dirExists = true）的事件
 */
private suspend fun markDirExists(bookSkuId: String) {
    val event = ChapterDirEvent(bookSkuId)
    event.dirExists = true
    MyApp.instance.cacheSyncViewModel.resultEvents.emit(event)
}
