/*
 * Starts continued playback of a chapter once a voice ID is available. It polls the playback
 * manager for the current voice ID and stops any audio that is playing or loading. It then turns
 * the continue percent into a start fraction of the text, calls speakText and marks the chapter
 * loaded. If no voice ID appears, it sets the error state and returns without playing.
 */
package com.brirevik.android.app.ui.page.audio

import kotlinx.coroutines.delay
import logging.Logger

/**
 * 处理章节内容就绪（续播）
 */
suspend fun handleChapterContentReady(self: ShortAudioViewModel, continuePercent: Double, content: String) {
    val maxRetries = 10
    val retryInterval = 200L
    var retryCount = 0
    var voiceId: String? = null

    // 等待音色ID设置完成（最多重试10次，每次等待200ms）
    delay(retryInterval)
    while (retryCount < maxRetries) {
        retryCount++
        val currentVoiceId = self.playbackManager.currentVoiceId()
        val availableVoices = self.playbackManager.voiceList()

        // Only a non-empty ID counts; an empty string is treated like null and polling goes on.
        if (!currentVoiceId.isNullOrEmpty()) {
            voiceId = currentVoiceId
            Logger.info("ShortAudioViewModel", "handleChapterContentReady: 音色ID已设置（重试${retryCount}次），开始播放: voiceId=$voiceId")

            val playbackState = self.playbackStateFlow().value.statusName()
            // Stopping first keeps a new speakText from overlapping audio already playing or
            // loading.
            if (self.playbackStateFlow().value.isPlaying() || self.playbackStateFlow().value.isLoading()) {
                Logger.warn("ShortAudioViewModel", "handleChapterContentReady: 检测到正在播放或加载中（状态=$playbackState），先停止当前播放，避免重复调用 speakText")
                self.playbackManager.player().stop()
                // 等待停止完成后再继续
                delay(100L)
            }
            break
        } else if (availableVoices.isNotEmpty()) {
            Logger.debug("ShortAudioViewModel", "handleChapterContentReady: 音色列表已加载（${availableVoices.size}个），但ID仍为空，继续等待（重试$retryCount/$maxRetries）")
            // 音色列表已加载但ID为空，继续等待
        } else {
            Logger.debug("ShortAudioViewModel", "handleChapterContentReady: 音色列表未加载，继续等待（重试$retryCount/$maxRetries）")
            // 音色列表未加载，继续等待
        }

        // 如果还没重试完，继续等待
        if (retryCount < maxRetries) {
            delay(retryInterval)
        }
    }

    // 如果重试后仍然没有音色ID，再次检查
    if (voiceId == null) {
        // A last read catches an ID set after the tenth poll; it repeats the loop's
        // stop-before-speak step.
        val finalVoiceId = self.playbackManager.currentVoiceId()
        if (finalVoiceId.isNullOrEmpty()) {
            Logger.error("ShortAudioViewModel", "handleChapterContentReady: 重试${maxRetries}次后音色ID仍为空，无法播放。音色列表大小: ${self.playbackManager.voiceList().size}")
            // Clearing isLoading while setting isError lets the UI leave the loading state instead
            // of waiting.
            self.mutableNetworkState.value = self.mutableNetworkState.value.copy(
                isLoading = false,
                isError = true
            )
            return
        } else {
            voiceId = finalVoiceId
            Logger.info("ShortAudioViewModel", "handleChapterContentReady: 重试${maxRetries}次后音色ID已设置，开始播放: voiceId=$voiceId")

            val playbackState = self.playbackStateFlow().value.statusName()
            if (self.playbackStateFlow().value.isPlaying() || self.playbackStateFlow().value.isLoading()) {
                Logger.warn("ShortAudioViewModel", "handleChapterContentReady: 检测到正在播放或加载中（状态=$playbackState），先停止当前播放，避免重复调用 speakText")
                self.playbackManager.player().stop()
                // 等待停止完成后再继续
                delay(100L)
            }
        }
    }

    // 至此voiceId一定不为null（如果为null会在上面的if块中return）
    val finalVoiceId = voiceId ?: return

    val continueLength = self.calculateContinuePosition(continuePercent, content)
    // The player takes the start as a fraction of the text; its speed is set apart.
    val startFraction = if (content.isEmpty()) 0.0 else continueLength.toDouble() / content.length
    self.playbackManager.player().speakText(content, finalVoiceId, self.playbackManager.voiceEngine(), startFraction)
    self.onPlaybackStarted()
    self.mutableNetworkState.value = self.mutableNetworkState.value.copy(
        isLoading = false,
        isError = false,
        chapterContentLoaded = true
    )
}
