package com.brirevik.android.app.ui.page.audio

/** What the chapter cache reports to the short audio service. */
sealed class CacheEvent {
    /** The cache request for the book's chapters failed. */
    object ChaptersCacheError : CacheEvent()

    /** The chapters to cache are for members only. */
    object NeedVip : CacheEvent()
}

/** The audio cache's directory checks, as the short audio service follows them. */
object AudioCacheViewModel {
    sealed class AudioCacheDirState {
        /** The chosen cache directory can't be used; the user has to pick it again. */
        object NeedCheckStorageDir : AudioCacheDirState()

        /** The cache directory was checked and works again. */
        object CheckStorageDirSuccess : AudioCacheDirState()
    }
}

/** A message for the user that the audio player shows when it has to stop. */
sealed class UiNotice {
    data class Toast(val message: String) : UiNotice()
}
