package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.ui.page.audio.manager.AudioDataState

/**
 * Callers must pass the three states in this order: playback, data, network.
 */
internal val combineState: suspend (PlaybackState, AudioDataState, NetworkState) -> CombinedAudioState =
    { playback, data, network -> CombinedAudioState(playback, data, network) }
