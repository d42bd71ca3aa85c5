/*
 * Reacts to each AudioDataState emitted on a flow by switching on its state string. Depending on
 * that string, it opens the recharge dialog, reloads the book and its chapters from chapter 1,
 * starts the playback service, or prepares chapter 1. Any other string is logged and then ignored.
 */
package com.brirevik.android.app.ui.page.audio

import android.util.Log
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.data.room.repository.BookRepository
import com.brirevik.android.app.ui.page.audio.manager.AudioDataState
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

internal class ShortAudioViewModelStateCollector(
    private val viewModel: ShortAudioViewModel
) : FlowCollector<AudioDataState> {
    override suspend fun emit(value: AudioDataState) {
        handleDataState(value)
    }

    private suspend fun handleDataState(state: AudioDataState) {
        Log.e("ShortAudioViewModel", "DataState: ${state.state}")
        when (state.state) {
            "recharge" -> viewModel.showRechargeDialog()
            "otc" -> {
                // manager.book is re-read from BookRepository before loadBookChapters runs.
                viewModel.manager.book = BookRepository.getInstance().findBookBySkuId(viewModel.manager.getCurrentBookSkuId())
                viewModel.loadBookChapters(
                    viewModel.manager.bookSkuId,
                    1,
                    viewModel.manager.getChapterType()
                )
            }

            "play" -> {
                val currentState = viewModel.playbackState.value
                // "play" starts the service only when playback is not already playing, loading or
                // prepared; idle or stopped and every other state both call initPlayback with the
                // manager's playbackSpeed.
                if (currentState.isIdleOrStopped()) {
                    ShortAudioServiceLauncher.initPlayback(MyApp.instance, viewModel.manager.playbackSpeed)
                } else if (currentState.isPlaying() || currentState.isLoadingOrPrepared()) {

                } else {
                    ShortAudioServiceLauncher.initPlayback(MyApp.instance, viewModel.manager.playbackSpeed)
                }
            }

            "initPlay" -> {
                val progress = viewModel.manager.playbackSpeed
                Logger.info(
                    "ShortAudioViewModel",
                    "[切书流程] 步骤5: INIT_PLAY 触发，当前状态=${viewModel.playbackState.value.getAudioStateName()}, 进度=$progress, 开始初始化播放"
                )
                // Unlike "play", this case starts playback whatever the current state is.
                ShortAudioServiceLauncher.initPlayback(MyApp.instance, progress)
            }

            "chapterContent" -> {
                viewModel.manager.prepareChapter(1)
            }
        }
    }
}
