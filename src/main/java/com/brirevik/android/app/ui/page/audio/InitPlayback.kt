/*
 * Starts playback by dispatching InitPlayer with the given progress, then moves the service to the
 * foreground; an exception from either step is logged and swallowed.
 */
package com.brirevik.android.app.ui.page.audio

import logging.Logger

/**
 * 初始化播放处理方法
 */
internal suspend fun ShortAudioService.initPlayback(progress: Double) {
    try {
        Logger.i("ShortAudioService", "handleInitPlayAction: 初始化播放，progress=$progress")
        viewModel.dispatch(PlayerAction.InitPlayer(progress))
        
        // 启动前台服务
        startForegroundFromService("播放音频")
    } catch (e: Exception) {
        Logger.e("ShortAudioService", "handleInitPlayAction 失败", e)
        e.printStackTrace()
    }
}
