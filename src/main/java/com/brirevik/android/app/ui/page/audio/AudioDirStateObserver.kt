/*
 * Loads chapter content when a directory event for the current book requests it. Null events,
 * events for other books, and events with dirRequested false are ignored.
 */
package com.brirevik.android.app.ui.page.audio

import app.analytics.event.ChapterDirEvent
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

/**
 * 音频目录观察者
 */
class AudioDirStateObserver(
    private val service: ShortAudioService
) : FlowCollector<ChapterDirEvent?> {
    
    private suspend fun handleAudioDirEvent(event: ChapterDirEvent?) {
        if (event != null) {
            if (event.skuId == service.shortAudioManager.bookSkuId) {
                if (event.dirRequested) {
                    Logger.i("ShortAudioService", "Audio dir flow")
                    // The skuId passed here equals the manager's bookSkuId, checked above.
                    service.viewModel.loadChapterContent(event.skuId)
                }
            }
        }
    }
    
    override suspend fun emit(value: ChapterDirEvent?) {
        handleAudioDirEvent(value)
    }
}
