/*
 * Flow collector that stamps each emitted audio state with the manager's current chapter number
 * and publishes it to the view model's mutable audio state.
 */
package com.brirevik.android.app.ui.page.audio

import kotlinx.coroutines.flow.FlowCollector

class StateCollector(private val viewModel: AudioBookViewModel) :
    FlowCollector<AudioBookState> {
    private suspend fun updateState(state: AudioBookState) {
        val mutableState = viewModel.mutableAudioState
        // The incoming object is changed in place before it is set, so the emitter's own instance
        // carries the chapter number too.
        state.chapterNum = viewModel.audioBookManager.currentChapterNumber
        mutableState.value = state
    }

    override suspend fun emit(value: AudioBookState) {
        updateState(value)
    }
}
