/*
 * Routes each PlayerAction sent to ShortAudioViewModel to the matching player or manager call.
 * Resume has the most branches: at full progress it opens the unlock flow or moves to the next
 * book, and otherwise it starts chapter 1, downloads chapters, finishes playback or resumes,
 * depending on the state. Fast-forward, rewind and seek all end in seekCurrent, which hands the
 * current chapter's audio text and voice back to the player. Release and pause both flag the
 * player as released and then close the audio; they differ only in calling release() or stop().
 */
package com.brirevik.android.app.ui.page.audio

import androidx.lifecycle.viewModelScope
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import kotlinx.coroutines.launch
import logging.Logger

/**
 * Runs on the caller's coroutine; the only work launched separately is unlockChapters and
 * downloadChapters, in viewModelScope.
 */
internal suspend fun ShortAudioViewModel.handleEvent(event: PlayerAction) {
    // Progress updates are kept out of the log, and every other action is logged with its string
    // form.
    if (event !is PlayerAction.UpdateProgress) {
        Logger.info("ShortAudioViewModel", "handleEvent: $event")
    }
    when (event) {
        is PlayerAction.InitPlayer -> {
            initPlayer(event.playbackProgress)
        }

        is PlayerAction.Play -> {
            playChapter(event.bookId, event.chapterNum)
        }

        is PlayerAction.FastForward -> {
            // The player position is moved first, so seekCurrent resumes from the new spot.
            manager.audioPlayer.fastForward()
            seekCurrent()
        }

        is PlayerAction.Rewind -> {
            manager.audioPlayer.rewind()
            seekCurrent()
        }

        is PlayerAction.SeekTo -> {
            seekCurrent()
        }

        is PlayerAction.StopPlayback -> {
            Logger.info(
                "ShortAudioViewModel",
                "收到 Pause 事件，当前状态: ${playbackState.value.getAudioStateName()}"
            )
            manager.audioPlayer.pause()
        }

        is PlayerAction.ResumePlayback -> {
            // Progress of 1f or more means the end has been reached, and this branch returns
            // before the normal resume logic. For example, progress 1.0 with three locked chapters
            // launches unlockChapters, while zero locked chapters calls playNextBook.
            if (playbackState.value.getPlaybackProgressValue() >= 1f) {
                val skuId: String = manager.bookSkuId

                // 检查当前书是否有未解锁的章节
                val lockedCount = manager.countLockedChapters(skuId)
                Logger.info(
                    "ShortAudioViewModel",
                    "Resume: 进度100%，检查未解锁章节数=$lockedCount"
                )

                if (lockedCount > 0) {
                    // 有未解锁章节，拉起解锁面板
                    Logger.info(
                        "ShortAudioViewModel",
                        "Resume: 检测到未解锁章节，拉起解锁面板"
                    )
                    // Launched separately, so handleEvent returns without waiting for the unlock
                    // flow.
                    viewModelScope.launch {
                        unlockChapters(skuId)
                    }
                } else {
                    // 所有章节均已解锁，切换到下一本书
                    Logger.info(
                        "ShortAudioViewModel",
                        "Resume: 所有章节已解锁，切换到下一本书"
                    )
                    playNextBook()
                }
                return
            }
            // 检查当前章节是否可读（已下载），如果没有就立即拉取
            if (manager.canReadCurrentChapter()) {
                // 当前章节可读，正常播放/恢复
                if (playbackState.value.isIdleOrStopped()) {
                    //第一次播放，从第1章开始
                    val skuId: String = manager.bookSkuId
                    playChapter(skuId, 1)
                } else {
                    val skuId: String = manager.bookSkuId
                    val maxChapterNum = manager.maxChapter
                    // A positive maxChapter sends resume into a download launched without waiting,
                    // and the player itself is not resumed on this path.
                    if (maxChapterNum > 0) {
                        viewModelScope.launch { downloadChapters(skuId, maxChapterNum) }
                    } else if (manager.isCompatible() && playbackState.value.isFinished()) {
                        BDBehaviorUtils.shortAudioReadChapterCompleted(BookBehavior())
                        manager.audioPlayer.seekTo(0.0) // 重置播放进度
                        closeAudio()
                    } else {
                        manager.audioPlayer.resume()
                    }
                }
            } else {
                // 当前章节不可读（未下载/加载失败），立即拉取内容
                manager.prepareChapter(1)
            }
        }

        is PlayerAction.MutePlayback -> {
            manager.audioPlayer.mute()
        }

        is PlayerAction.ClosePlayer -> {
            closeAudio()
        }

        is PlayerAction.SetSpeed -> {
            manager.audioPlayer.setSpeed(event.speed)
        }

        is PlayerAction.UpdateProgress -> {
            updateProgress(event.playbackProgress)
        }

        is PlayerAction.NextChapter -> {
            playNextBook()
        }

        is PlayerAction.PreviousChapter -> {
            playPreviousBook()
        }

        is PlayerAction.SkipChapter -> {

        }

        is PlayerAction.ReleasePlayer -> {
            // The player is paused, then flagged as released, then release() runs, all before
            // closeAudio.
            manager.audioPlayer.pause()
            manager.audioPlayer.setReleased(true)
            manager.audioPlayer.release()
            closeAudio()
        }

        is PlayerAction.PausePlayback -> {
            // Same order as ReleasePlayer, with stop() in place of release().
            manager.audioPlayer.pause()
            manager.audioPlayer.setReleased(true)
            manager.audioPlayer.stop()
            closeAudio()
        }
    }
}

/** Speaks on from the position the player holds. */
private suspend fun ShortAudioViewModel.seekCurrent() {
    // The chapter, its audio text and the current timbre must all be non-null; if any one is
    // missing, the seek is dropped without notice.
    val chapter = manager.getCurrentChapterEntity() ?: return
    val text = manager.loadChapterAudio(chapter) ?: return
    val voice = manager.currentTimbre ?: return
    // The seeking flag is raised before the call and is not cleared in this function.
    manager.audioPlayer.seeking = true
    // Falls back to TTSEngineType.SYSTEM when the timbre has no engine type.
    manager.audioPlayer.seekToProgress(text, voice.timbreId, voice.engineType ?: com.example.yj_tts_sdk.model.TTSEngineType.SYSTEM)
}
