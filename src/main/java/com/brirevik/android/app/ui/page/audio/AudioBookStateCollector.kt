/*
 * Acts on each AudioDataState from a flow by its state string: recharge refreshes the wallet, otc
 * reloads the book and reopens the current chapter, play and initPlay start the audio service, and
 * chapterContent loads one chapter.
 */
package com.brirevik.android.app.ui.page.audio

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.data.room.repository.BookRepository
import com.brirevik.android.app.ui.page.audio.manager.AudioDataState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class AudioBookStateCollector<T>(private val viewModel: AudioBookViewModel) : FlowCollector<AudioDataState> {
    override suspend fun emit(value: AudioDataState) {
        Log.e("AudioBookViewModel", "DataState: ${value.state}")
        // Strings must match exactly, and any other state falls through with nothing done.
        when (value.state) {
            "recharge" -> {
                // The refresh is launched rather than awaited, so emit returns at once while the
                // wallet refresh runs in viewModelScope.
                viewModel.viewModelScope.launch {
                    refreshWalletAndResume(viewModel)
                }
            }

            "otc" -> {
                // The book is reloaded by bookSkuId before openChapter, which then opens the
                // manager's current chapter number and type.
                viewModel.manager.book =
                    BookRepository.obtainInstance().findBookBySkuId(viewModel.manager.bookSkuId)
                viewModel.openChapter(
                    viewModel.manager.currentSkuId, viewModel.manager.currentChapterNumber,
                    viewModel.manager.getChapterType()
                )
            }

            "play" -> {
                AudioBookServiceLauncher.play(MyApp.instance, viewModel.audioBookManager.bookSkuId, viewModel.audioBookManager.currentChapterNumber)
            }

            "initPlay" -> {
                AudioBookServiceLauncher.initPlay(MyApp.instance, viewModel.manager.savedProgress)
            }

            "chapterContent" -> {
                viewModel.loadChapter(value.chapterNumber)
            }
        }
    }
}
