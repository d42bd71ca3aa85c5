/*
 * Resumes playback after checking whether the chapter text changed, using only its length to
 * decide. A new length rescales the saved progress to the new text and dispatches initPlay to
 * restart. An unchanged length moves on to the next chapter if the current one has finished, or
 * else resumes the player. A failed fetch takes the unchanged path.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import logging.Logger
import kotlin.coroutines.cancellation.CancellationException

/**
 * 恢复章节内容
 */
suspend fun resumeContent(self: ShortAudioViewModel, bookSkuId: String, currentPlayContentLength: Int) {
    try {
        val latestContent = self.fetchLatestContent(bookSkuId)
        val newContentLength = latestContent.length

        // 判断内容是否更新（基于内容长度比较）
        if (newContentLength != currentPlayContentLength) {
            // 内容已更新，重新初始化播放以使用最新内容
            Logger.info("ShortAudioViewModel", "Resume: 检测到内容已更新（旧长度=$currentPlayContentLength, 新长度=$newContentLength），重新初始化播放以使用最新内容")

            // 更新全局内容长度
            self.playbackManager.setGlobalContentLength(newContentLength)

            // 根据旧进度换算新内容中的进度
            val oldPercent = self.playbackManager.playbackPercent()
            // Example: 1000 characters at 0.5 is position 500, and a new length of 1200 gives
            // about 0.417; 900 of 1000 into 600 gives 1.5, clamped to 1.0.
            val oldContinuePosition = (currentPlayContentLength * oldPercent).toInt()
            val newPercent = if (newContentLength > 0) {
                (oldContinuePosition.toDouble() / newContentLength.toDouble()).coerceIn(0.0, 1.0)
            } else {
                0.0
            }

            // 更新进度值
            self.playbackManager.setPlaybackPercent(newPercent)

            Logger.info("ShortAudioViewModel", "Resume: 重新计算播放进度: 旧进度=$oldPercent, 绝对位置=$oldContinuePosition, 新进度=$newPercent")

            // 触发重新播放的逻辑
            self.playbackManager.dispatchAction("initPlay", 1)
        } else {
            // 内容未更新
            if (self.playbackManager.isChapterEnd() && self.playbackStateFlow().value.isFinished()) {
                BDBehaviorUtils.shortAudioReadChapterCompleted(BookBehavior())
                self.playbackManager.player().setProgress(0.0)
                self.playNextChapter()
            } else {
                self.playbackManager.player().resume()
            }
        }
    } catch (e: Exception) {
        // Cancellation is rethrown so it propagates instead of being handled as a failed content
        // check.
        if (e is CancellationException) throw e
        // 检查内容失败时按内容未更新处理
        Logger.error("ShortAudioViewModel", "Resume: 检查内容更新失败", e)
        if (self.playbackManager.isChapterEnd() && self.playbackStateFlow().value.isFinished()) {
            BDBehaviorUtils.shortAudioReadChapterCompleted(BookBehavior())
            self.playbackManager.player().setProgress(0.0)
            self.playNextChapter()
        } else {
            self.playbackManager.player().resume()
        }
    }
}
