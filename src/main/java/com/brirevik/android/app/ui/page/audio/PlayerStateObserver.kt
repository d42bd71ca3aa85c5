/*
 * Routes player states into the service. Progress ticks go to the view model, Completion advances
 * to the next chapter, and other states refresh the float window. The notification is redrawn only
 * when the service's playing flag disagrees with the state's isPlaying, so repeated states with no
 * change leave it untouched.
 */
package com.brirevik.android.app.ui.page.audio

import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

/**
 * 播放器状态观察者
 */
class PlayerStateObserver(private val service: ShortAudioService) : FlowCollector<AudioBookState> {
    
    private suspend fun handlePlayerState(audioState: AudioBookState) {
        when (audioState.audioStateName) {
            "progress" -> {
                service.viewModel.dispatch(PlayerAction.UpdateProgress(audioState.playbackProgressValue))
                // If the service reports paused while the state says playing, or the reverse, one
                // notification update follows.
                if (service.isPlayingFromService() != audioState.isPlaying()) {
                    service.updateNotificationFromService()
                }
            }
            
            "Completion" -> {
                // Completion advances first and only then updates the float window with the
                // completion state; the notification is not checked here.
                service.handleNextFromService(true)
                service.updateFloatWindowFromService(audioState)
            }
            
            else -> {
                service.updateFloatWindowFromService(audioState)
                // Idle updates the float window but never the notification.
                if (audioState.audioStateName != "idle") {
                    if (service.isPlayingFromService() != audioState.isPlaying()) {
                        Logger.i("ShortAudioService", "播放状态变化监听: ${service.isPlayingFromService()} -> ${audioState.isPlaying()}")
                        service.updateNotificationFromService()
                    }
                }
            }
        }
    }
    
    override suspend fun emit(value: AudioBookState) {
        handlePlayerState(value)
    }
}
