/*
 * Collects AudioBookState values: each one is logged with its audio state name and playback
 * progress, then forwarded to activity.onPlayerEvent in the collecting coroutine.
 */
package com.brirevik.android.app.ui.page.audio

import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

/**
 * UI 状态收集器
 */
class UiStateCollector(private val activity: AudioBookActivity) : FlowCollector<AudioBookState> {
    override suspend fun emit(value: AudioBookState) {
        handleState(value)
    }

    /**
     * 处理 UI 状态变化
     */
    private fun handleState(state: AudioBookState) {
        Logger.i(
            "AudioBookActivityTag",
            "UI状态更新: ${state.audioStateName}, 进度: ${state.playbackProgressValue}",
        )
        activity.onPlayerEvent(state)
    }
}
