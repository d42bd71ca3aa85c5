/*
 * Maps service-level audio states onto the split time manager, the notification and the service
 * lifecycle. Stopped and paused pause the timer with true, and playing resumes it. Paused and
 * playing also redraw the notification. Error re-enters the foreground, release tears the service
 * down, and other state names are ignored.
 */
package com.brirevik.android.app.ui.page.audio

import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

/**
 * 服务状态观察者
 */
class ServiceStateObserver(
    private val service: ShortAudioService
) : FlowCollector<AudioBookState> {
    
    private suspend fun handleServiceState(state: AudioBookState) {
        when (state.audioStateName) {
            "stopped" -> {
                service.splitTimeManager.pause(true)
            }
            
            "paused" -> {
                service.splitTimeManager.pause(true)
                Logger.i("ShortAudioService", "音频状态变为PAUSED: 更新通知显示暂停状态")
                service.updateNotificationFromService()
            }
            
            "playing" -> {
                service.splitTimeManager.resume()
                Logger.i("ShortAudioService", "音频状态变为PLAYING: 更新通知显示播放状态")
                service.updateNotificationFromService()
            }
            
            "error" -> {
                // Error does not pause the split timer; it only re-enters the foreground with this
                // label.
                service.startForegroundFromService("音频状态变为ERROR")
            }
            
            "release" -> {
                // The destroying flag is set before any teardown call, followed by dropping the
                // foreground, stopSelf, and finally killing the process.
                service.destroying = true
                service.stopForegroundFromService()
                service.stopSelf()
                service.killProcessFromService()
            }
            
            else -> {}
        }
    }
    
    override suspend fun emit(value: AudioBookState) {
        handleServiceState(value)
    }
}
