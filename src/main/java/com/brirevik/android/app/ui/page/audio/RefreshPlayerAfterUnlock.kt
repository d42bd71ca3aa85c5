/*
 * Rebuilds player content after chapters of the current book are unlocked, matching what the
 * player was doing. If it is neither playing nor loading, only unlock data and readable chapters
 * are reloaded, without autoplay. If it is active, it is paused, its fractional position and
 * content length are stored on the manager, and the reload is asked to resume. Failures are logged
 * and swallowed.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.data.model.ChapterUnlockBean
import app.analytics.event.ChapterCacheEvent
import kotlinx.coroutines.delay
import logging.Logger

/**
 * 解锁后刷新播放器内容
 */
internal suspend fun ShortAudioService.refreshPlayerAfterUnlock(
    event: ChapterCacheEvent,
    chapterUnlocks: List<ChapterUnlockBean.ChapterOrder>,
    mediaId: String
) {
    try {
        val currentAudioState = shortAudioManager.audioPlayer.state.value
        // Loading or prepared counts as active, so that state takes the pause-and-resume branch.
        val isPaused = !currentAudioState.isPlaying() && !currentAudioState.isLoadingOrPrepared()
        
        if (isPaused) {
            Logger.i("ShortAudioService", "检测到暂停状态，只更新内容，不自动播放")
            viewModel.updateChapterUnlocks(event.skuId)
            delay(300)
            Logger.i("ShortAudioService", "开始批量加载可阅读章节，加载完成后不会自动播放（用户可通过浮窗手动播放）")
            viewModel.loadReadableChapters(mediaId, false)
        } else {
            Logger.i("ShortAudioService", "检测到正在播放，记录当前播放位置作为解锁前位置，更新内容后将继续播放")
            shortAudioManager.audioPlayer.pause()
            delay(100)
            val currentProgress = shortAudioManager.progress()
            val contentLength = shortAudioManager.contentLength()
            // The position is saved only when both values are positive. For example, length 5000
            // and progress 0.4 store absolute position 2000, while progress 0 leaves earlier
            // unlockProgress values unchanged.
            if (contentLength > 0 && currentProgress > 0) {
                shortAudioManager.unlockProgress = currentProgress
                shortAudioManager.unlockContentLength = contentLength
                Logger.i("ShortAudioService", "记录解锁前播放位置: 内容长度=$contentLength, 进度=$currentProgress, 绝对位置=${(contentLength * currentProgress).toInt()}")
            } else {
                Logger.i("ShortAudioService", "当前没有有效播放位置，跳过记录: 内容长度=$contentLength, 进度=$currentProgress")
            }
            // In both branches the unlock update precedes the reload, with a 300 ms delay between
            // them; only the autoplay flag passed to loadReadableChapters differs.
            viewModel.updateChapterUnlocks(event.skuId)
            delay(300)
            Logger.i("ShortAudioService", "开始批量加载可阅读章节，加载完成后将自动继续播放（从当前位置继续）")
            viewModel.loadReadableChapters(mediaId, true)
        }
    } catch (e: Exception) {
        Logger.e("ShortAudioService", "刷新播放器内容失败", e)
    }
}
