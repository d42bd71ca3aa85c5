/*
 * Collects the flow by logging each AudioDataState with the manager's current SKU and passing it
 * to the activity's onPlayerEvent.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.ui.page.audio.manager.AudioDataState
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

/**
 * 数据状态收集器
 */
class ShortAudioDataStateCollector(
    private val activity: ShortAudioBookActivity
) : FlowCollector<AudioDataState> {
    override suspend fun emit(value: AudioDataState) {
        handleDataState(value)
    }

    /**
     * emit only delegates here, so calling this directly logs and forwards the same way as
     * collecting the flow.
     */
    suspend fun handleDataState(audioDataState: AudioDataState) {
        Logger.log("ShortAudioBookActivityTag", "数据状态更新: ${audioDataState.state}, 当前书籍: ${activity.shortAudioManager.bookSkuId}")
        activity.onPlayerEvent(audioDataState)
    }
}
