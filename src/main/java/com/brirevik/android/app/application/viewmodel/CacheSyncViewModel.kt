package com.brirevik.android.app.application.viewmodel

import androidx.lifecycle.AndroidViewModel
import com.brirevik.android.app.application.MyApp
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import app.analytics.event.ChapterCacheEvent
import app.analytics.event.ChapterDirEvent

/**
 * This also has no replay or buffer, so an event emitted before anyone collects is lost.
 */
class CacheSyncViewModel(application: MyApp) : AndroidViewModel(application) {
    val stateEvents = MutableSharedFlow<ChapterCacheEvent>()
    val stateFlow: SharedFlow<ChapterCacheEvent> = stateEvents

    val resultEvents = MutableSharedFlow<ChapterDirEvent>()
    val resultFlow: SharedFlow<ChapterDirEvent> = resultEvents

    // The names the reader and the audiobook service use: chapter cache events and chapter
    // directory events.
    val chapterCacheFlow: SharedFlow<ChapterCacheEvent> get() = stateFlow
    val cacheFlow: SharedFlow<ChapterCacheEvent> get() = stateFlow
    val chapterDirFlow: SharedFlow<ChapterDirEvent> get() = resultFlow
    val dirFlow: SharedFlow<ChapterDirEvent> get() = resultFlow
    val eventFlow: MutableSharedFlow<ChapterDirEvent> get() = resultEvents

    @JvmName("cacheEventSink")
    fun getEvents(): MutableSharedFlow<ChapterCacheEvent> = stateEvents

    /** Cache failures and member-only refusals for the short audio service. */
    val cacheEventSink = MutableSharedFlow<com.brirevik.android.app.ui.page.audio.CacheEvent>()
    val cacheEvents: SharedFlow<com.brirevik.android.app.ui.page.audio.CacheEvent> = cacheEventSink

    /** Results of the audio cache directory checks. */
    val cacheDirSink =
        MutableSharedFlow<com.brirevik.android.app.ui.page.audio.AudioCacheViewModel.AudioCacheDirState>()
    val cacheDirState: SharedFlow<com.brirevik.android.app.ui.page.audio.AudioCacheViewModel.AudioCacheDirState> =
        cacheDirSink
}
