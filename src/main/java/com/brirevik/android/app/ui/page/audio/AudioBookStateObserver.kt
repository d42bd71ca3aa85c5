/*
 * Collects audio book states and mirrors each one into the manager and, while it is showing, the
 * floating window. The manager is always updated first. It is then refreshed for every state
 * except progress, and finally the float window is adjusted according to the state name.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.ui.page.audio.manager.FloatAudioManager
import kotlinx.coroutines.flow.FlowCollector

/**
 * 音频状态观察者
 */
class AudioBookStateObserver(
    private val service: ShortAudioService
) : FlowCollector<AudioBookState> {
    
    private suspend fun handleAudioState(state: AudioBookState) {
        service.shortAudioManager.updateState(state)
        
        // Progress states only go through updateState; every other state name also triggers
        // refreshState.
        if (state.audioStateName != "progress") {
            service.shortAudioManager.refreshState()
        }
        
        if (FloatAudioManager.isFloatShowing()) {
            when (state.audioStateName) {
                "progress" -> {
                    // The playback value is scaled by 10000 and truncated, so 0.4567 becomes 4567.
                    FloatAudioManager.updateProgress((state.playbackProgressValue * 10000).toInt())
                }
                
                "playing" -> {
                    FloatAudioManager.updatePlayIcon(true)
                }
                
                "loading" -> {
                    FloatAudioManager.enableFloat()
                }
                
                else -> {
                    // Any state name other than progress, playing or loading disables the float,
                    // including paused and stopped.
                    FloatAudioManager.disableFloat()
                }
            }
        }
    }
    
    override suspend fun emit(value: AudioBookState) {
        handleAudioState(value)
    }
}
