package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.ui.page.audio.manager.AudioDataState

/**
 * 组合音频状态，包含播放状态、数据状态和网络状态
 */
 data class CombinedAudioState(
    val audioState: AudioBookState,
    val dataState: AudioDataState,
    val networkState: NetworkState
)
