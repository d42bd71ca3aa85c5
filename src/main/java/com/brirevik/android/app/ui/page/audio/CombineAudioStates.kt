/*
 * Bundles the player, data and network states into one CombinedAudioState value, passing each
 * through unchanged in constructor order.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.ui.page.audio.manager.AudioDataState

internal fun combineAudioStates(
    audioState: AudioBookState,
    dataState: AudioDataState,
    networkState: NetworkState,
): CombinedAudioState = CombinedAudioState(audioState, dataState, networkState)
