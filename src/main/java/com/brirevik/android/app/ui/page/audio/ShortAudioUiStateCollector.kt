/*
 * Collects the flow by logging each AudioBookState's state name and progress and then passing it
 * to the activity's onPlaybackUpdate.
 */
package com.brirevik.android.app.ui.page.audio

import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

/**
 * UI状态收集器
 */
class ShortAudioUiStateCollector(
    private val activity: ShortAudioBookActivity
) : FlowCollector<AudioBookState> {
    
    override suspend fun emit(value: AudioBookState) {
        handleUiState(value)
    }
    
    /**
     * emit calls this inline, so it runs in the coroutine that collects the flow.
     */
    suspend fun handleUiState(state: AudioBookState) {
        Logger.log("ShortAudioBookActivityTag", "UI状态更新: ${state.audioStateName}, 进度: ${state.playbackProgressValue}")
        activity.onPlaybackUpdate(state)
    }
}
