/*
 * Collects a Flow of AudioDataState. Each value is logged with its state, chapter number and
 * chapter total, then handed to activity.onManagerEvent in the collecting coroutine, which holds
 * the activity reference for as long as collection runs.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.ui.page.audio.manager.AudioDataState
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

/**
 * 管理器状态收集器
 */
class DataStateCollector(private val activity: AudioBookActivity) : FlowCollector<AudioDataState> {
    override suspend fun emit(value: AudioDataState) {
        handleManagerState(value)
    }

    /**
     * 处理管理器状态变化
     */
    private fun handleManagerState(state: AudioDataState) {
        Logger.i(
            "AudioBookActivityTag",
            "数据状态更新: ${state.state}, 章节: ${state.chapterNumber}, 总章节: ${state.totalChapters}",
        )
        activity.onManagerEvent(state)
    }
}
