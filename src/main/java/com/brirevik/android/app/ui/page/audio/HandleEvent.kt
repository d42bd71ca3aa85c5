/*
 * Dispatches each PlayerAction from the audio page either to the view model or straight to the
 * manager's audio player. Most actions map to a single call. Fast-forward and rewind move the
 * player and then call seekCurrent, while resume chooses between starting fresh, closing after a
 * finished last chapter, plain resuming or going through playChapter. Release and pause both mark
 * the stop as the user's and close the page, and they differ only in calling release versus stop.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import logging.Logger

internal suspend fun handleEvent(viewModel: AudioBookViewModel, event: PlayerAction) {
    // UpdateProgress is the only action left out of the log.
    if (event !is PlayerAction.UpdateProgress) {
        Logger.log("AudioBookViewModel", "handleEvent: $event")
    }
    when (event) {
        is PlayerAction.InitPlayer -> {
            viewModel.initPlayer(event.playbackProgress)
        }
        is PlayerAction.Play -> {
            viewModel.play(event.bookId, event.chapterNum)
        }
        is PlayerAction.StopPlayback -> {
            viewModel.audioBookManager.audioPlayer.pause()
        }
        is PlayerAction.FastForward -> {
            // The player jumps first and seekCurrent is called after it; rewind below keeps the
            // same order.
            viewModel.audioBookManager.audioPlayer.fastForward()
            viewModel.seekCurrent()
        }
        is PlayerAction.Rewind -> {
            viewModel.audioBookManager.audioPlayer.rewind()
            viewModel.seekCurrent()
        }
        is PlayerAction.SeekTo -> {
            // None of the event's fields are read here; only seekCurrent is called.
            viewModel.seekCurrent()
        }
        is PlayerAction.ResumePlayback -> {
            // Resume goes ahead only when the current chapter can be read; otherwise playChapter
            // is asked for that same chapter.
            val bookCanRead = viewModel.audioBookManager.canReadCurrentChapter()
            if (bookCanRead) {
                // From idle or stopped, the chapter is started fresh through play with the current
                // sku and chapter number, instead of resuming the player.
                if (viewModel.audioState.value.isIdleOrStopped()) {
                    viewModel.play(
                        viewModel.audioBookManager.getCurrentSkuId(),
                        viewModel.audioBookManager.currentChapterNumber,
                    )
                } else {
                    // A finished last chapter is not resumed: completion is reported, the player
                    // seeks back to 0 and the page closes. Any other state simply resumes.
                    if (viewModel.audioBookManager.isLastChapter() && viewModel.audioState.value.isFinished()) {
                        BDBehaviorUtils.audioReadChapterCompleted(BookBehavior())
                        viewModel.audioBookManager.audioPlayer.seekTo(0.0)
                        viewModel.finishAudioPage()
                    } else {
                        viewModel.audioBookManager.audioPlayer.resume()
                    }
                }
            } else {
                // An unreadable chapter goes through the manager's playChapter rather than the
                // player, using the current chapter number.
                viewModel.audioBookManager.playChapter(
                    viewModel.audioBookManager.currentChapterNumber,
                )
            }
        }
        is PlayerAction.MutePlayback -> {
            viewModel.audioBookManager.audioPlayer.mute()
        }
        is PlayerAction.ClosePlayer -> {
            viewModel.finishAudioPage()
        }
        is PlayerAction.SetSpeed -> {
            viewModel.audioBookManager.audioPlayer.setSpeed(event.speed)
        }
        is PlayerAction.UpdateProgress -> {
            viewModel.updateProgress(event.playbackProgress)
        }
        is PlayerAction.NextChapter -> {
            viewModel.nextChapter()
        }
        is PlayerAction.PreviousChapter -> {
            viewModel.previousChapter()
        }
        is PlayerAction.SkipChapter -> {
            viewModel.skipChapter(event.chapterNum)
        }
        is PlayerAction.ReleasePlayer -> {
            viewModel.audioBookManager.audioPlayer.pause()
            // Stopped-by-user is set before release, so the stop is marked as the user's.
            viewModel.audioBookManager.audioPlayer.setStoppedByUser(true)
            viewModel.audioBookManager.audioPlayer.release()
            viewModel.finishAudioPage()
        }
        is PlayerAction.PausePlayback -> {
            viewModel.audioBookManager.audioPlayer.pause()
            viewModel.audioBookManager.audioPlayer.setStoppedByUser(true)
            // Unlike ReleasePlayer, the player is stopped rather than released, but the page still
            // closes.
            viewModel.audioBookManager.audioPlayer.stop()
            viewModel.finishAudioPage()
        }
    }
}
