/*
 * Publishes a ChapterDirEvent for the given book SKU, with dirExists set to true, on the
 * resultEvents of the app instance's cache sync view model.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.application.MyApp
import app.analytics.event.ChapterDirEvent

suspend fun emitChapterDirEvent(bookSkuId: String) {
    MyApp
        .getInstance()
        .getCacheSyncViewModel()
        .resultEvents
        .emit(ChapterDirEvent(bookSkuId).apply { dirExists = true })
}
