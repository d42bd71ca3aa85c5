/*
 * Merges playback, data and network state into one combined audio state, rebuilding the playback
 * part as an AudioBookState.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.ui.page.audio.manager.AudioDataState

/**
 * Data and network states pass through unchanged.
 */
internal val combineState: suspend (PlaybackState, AudioDataState, NetworkState) -> CombinedAudioState =
    { playback, data, network ->
        val audio = AudioBookState(
            playback.audioStateName, playback.playbackProgress, playback.speed,
            playback.bookId, playback.chapterNum, playback.timestamp
        )
        CombinedAudioState(audio, data, network)
    }
