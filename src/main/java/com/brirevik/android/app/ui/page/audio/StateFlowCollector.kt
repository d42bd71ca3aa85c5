/*
 * Forwards each PlaybackState from a flow into the view model's state flow, first stamping it with
 * the manager's current chapter.
 */
package com.brirevik.android.app.ui.page.audio

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

internal class StateFlowCollector(
    private val viewModel: ShortAudioViewModel
) : FlowCollector<PlaybackState> {
    override suspend fun emit(value: PlaybackState) {
        emitUiState(value)
    }

    private fun emitUiState(state: PlaybackState) {
        val stateFlow: MutableStateFlow<PlaybackState?> = viewModel.getAudioStateFlow()
        // The state is changed in place before assignment, so observers already see the chapter
        // number set.
        state.setChapterNum(viewModel.manager.currentChapter)
        stateFlow.value = state
    }
}
