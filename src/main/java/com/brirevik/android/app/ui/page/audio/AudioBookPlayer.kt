/*
 * Wraps a CoreTTS engine as an audiobook player. Callers start speech with speakText or
 * seekToProgress. The engine's callbacks turn each playback event into a new PlaybackState,
 * published through the state flow; its audioStateName is a plain string such as "loading",
 * "playing", "paused" or "error". The position lives in playbackProgress, a 0.0–1.0 fraction that
 * progress callbacks overwrite unless seeking is set; pauseProgressUpdate sets seeking, and seekTo
 * or seekToProgress clear it. Most engine calls go through safeTTSOperation, which checks the
 * released flag and the engine status first and turns any failure into the "error" state instead
 * of throwing.
 */
package com.brirevik.android.app.ui.page.audio

import android.app.NotificationManager
import android.content.Context
import app.cache.PrefsManager
import com.example.yj_tts_sdk.CoreTTS
import com.example.yj_tts_sdk.CoreTTSListener
import com.example.yj_tts_sdk.CoreTTSModelManagementListener
import com.example.yj_tts_sdk.model.ModelState
import com.example.yj_tts_sdk.model.Result
import com.example.yj_tts_sdk.model.TTSEngineType
import com.example.yj_tts_sdk.model.TTSError
import com.example.yj_tts_sdk.model.TTSSentenceUnit
import com.example.yj_tts_sdk.model.TTSStatus
import com.example.yj_tts_sdk.model.VoiceInfo
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.TimbreBean
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager
import com.brirevik.android.app.ui.page.audio.manager.AudioSplitTimeManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import logging.Logger
import java.util.concurrent.RejectedExecutionException

class AudioBookPlayer(private val context: Context) {

    companion object {
        private const val TAG = "AudioBookPlayer"
        /**
         * NotificationManager.cancel only removes a notification that was posted with this same id
         * and no tag, so this value must equal the id of the playback notification.
         */
        private const val NOTIFICATION_ID = 1
    }

    // TTS引擎实例（延迟初始化）
    private val ttsLazy: Lazy<CoreTTS> = lazy { CoreTTS.getInstance(context) }

    /**
     * 获取TTS实例
     */
    val tts: CoreTTS
        get() = ttsLazy.value

    // TTS是否已释放的标志
    @Volatile
    private var isTTSReleased = false

    /**
     * Every update goes through copy, so fields that a callback does not name keep their last
     * value. Only releasePlayer replaces the whole state with a fresh PlaybackState.
     */
    private val _state = MutableStateFlow(PlaybackState())
    val state: StateFlow<PlaybackState> = _state.asStateFlow()

    // TTS状态
    var playbackProgress = 0.0
    /**
     * While true, onProgressUpdate drops engine progress and onTTSTaskStart keeps playbackProgress
     * instead of zeroing it. This lets a position picked by the user survive until the restarted
     * speech reports again.
     */
    var seeking = false
    /**
     * Re-estimated from the text at every task start. seekToProgress restarts at a position only
     * when this is above zero and otherwise falls back to play().
     */
    private var sentenceCount = 0
    /**
     * Reset to 0 at each task start, then taken from the index of each sentence unit the engine
     * reports.
     */
    private var currentSentenceIndex = 0

    /**
     * 初始化
     */
    init {
        // Reading tts here resolves the lazy holder, so the engine is obtained when the player is
        // constructed. Both listeners are attached before any other method can run.
        setupTTSListener()
        setupModelListener()
    }

    /**
     * 配置TTS监听器
     */
    private fun setupTTSListener() {
        // An anonymous object, so the callbacks can write this player's _state and progress fields
        // directly. Each callback ends by setting a new audioStateName.
        tts.listener = object : CoreTTSListener {
            override fun onRelease() {
                // When the engine reports its own release, exitPlayback saves progress, reports
                // the exit and clears the notification.
                this@AudioBookPlayer.exitPlayback()
            }

            /**
             * 发生错误时的回调；
             * [error]：具体的错误信息；
             */
            override fun onError(tts: CoreTTS, error: TTSError) {
                Logger.e(TAG,"onError: TTS错误: $error")
                // Only the label changes; the last playbackProgress and speed stay in the state.
                _state.value = _state.value.copy(audioStateName = "error")
                Logger.e(TAG,"onError: 设置状态为 ERROR")
            }

            /**
             * 单次tts请求的任务开始
             */
            override fun onTTSTaskStart(tts: CoreTTS, text: String) {
                Logger.i(TAG,"onTTSTaskStart: TTS任务开始, text长度=${text.length}, text前100字符=${text.take(100)}")
                // A seek restarts speech with a chosen progress. Keeping the value here lets the
                // bar stay at the target instead of jumping back to 0 when the new task begins.
                if(!seeking){
                    // 重新开始播放时，让进度条重新从 0 开始
                    playbackProgress = 0.0
                }
                currentSentenceIndex = 0
                // 估算新文本的句子数量（用于 seek）
                val sentences = text.split(Regex("[.!?。？！]")).filter { it.trim().isNotEmpty() }
                sentenceCount = sentences.size
                Logger.i(TAG,"onTTSTaskStart: 估算句子数量: $sentenceCount")
                // The label is capitalized, so any consumer comparing strings must match
                // "Prepared" exactly.
                _state.value = _state.value.copy(audioStateName = "Prepared")
                Logger.i(TAG,"onTTSTaskStart: 设置状态为 PREPARED")
            }

            /**
             * 音频播放开始时的回调；
             */
            override fun onAudioPlayStart(tts: CoreTTS, currentSentence: TTSSentenceUnit?) {
                Logger.i(TAG,"onAudioPlayStart: 音频播放开始")

                val paragraphIndex = currentSentence?.paragraphIndex
                val sentenceIndex = currentSentence?.index
                val text = currentSentence?.text?.take(50)  // 只显示前50个字符，避免日志过长
                Logger.i(TAG,"onAudioPlayStart: paragraphIndex=$paragraphIndex, index=$sentenceIndex, text=$text")

                // Only a non-null sentence updates the index. A null one leaves the previous index
                // but still sets "playing".
                currentSentence?.let { sentence ->
                    currentSentenceIndex = sentence.index
                }

                _state.value = _state.value.copy(audioStateName = "playing")
                Logger.i(TAG,"onAudioPlayStart: 设置状态为 PLAYING")
            }

            /**
             * 播放进度更新的回调；
             * [progress]：播放进度；[currentSentence]：当前正在播放的句子信息；
             */
            override fun onProgressUpdate(
                tts: CoreTTS,
                currentSentence: TTSSentenceUnit,
                progress: Double
            ) {
                Logger.i(TAG,"onProgressUpdate: 播放进度: ${(progress * 100).toInt()}%")
                // While seeking, the engine's value is ignored entirely and no state is published,
                // so a bar being dragged is not pulled back.
                if (!seeking) {
                    playbackProgress = progress
                    currentSentenceIndex = currentSentence.index
                    // 只有在非暂停状态下才更新播放状态，避免暂停时状态跳变
                    if (_state.value.audioStateName != "paused") {
                        // During steady playback the label becomes "progress", not "playing", so
                        // observers must treat both as playing.
                        _state.value = _state.value.copy(audioStateName = "progress",playbackProgress = playbackProgress)
                    } else {
                        // 暂停状态下只更新播放进度，保持暂停状态
                        _state.value = _state.value.copy(playbackProgress = playbackProgress)
                        Logger.d(TAG,"onProgressUpdate: 当前状态为PAUSED，只更新进度，不改变状态")
                    }
                }
                Logger.i(TAG,"onProgressUpdate: 播放进度: $playbackProgress, 句子索引: ${currentSentence.index}, 文本: ${currentSentence.text?.take(50)}")
            }

            /**
             * 音频播放失败时的回调；
             * [error]：具体的错误信息；
             * [currentSentence]：当前播放的句子信息；
             */
            override fun onPlaybackError(tts: CoreTTS, error: TTSError, currentSentence: TTSSentenceUnit?) {
                val currentText = currentSentence?.text?.take(50)  // 只显示前50个字符
                Logger.e(TAG,"onPlaybackError: 播放错误: $error, currentSentence=$currentText")
                // Same effect as onError: the label becomes "error" and the other fields keep
                // their values.
                _state.value = _state.value.copy(audioStateName = "error")
                Logger.e(TAG,"onPlaybackError: 设置状态为 ERROR")
            }

            /**
             * 暂停播放的回调；
             * @param tts TTS实例;
             */
            override fun onPlaybackPaused(tts: CoreTTS) {
                Logger.i(TAG,"onPlaybackPaused: 播放暂停回调")
                _state.value = _state.value.copy(audioStateName = "paused")
                Logger.i(TAG,"onPlaybackPaused: 设置状态为 PAUSED")
            }

            /**
             * 播放完成的回调；
             */
            override fun onPlaybackComplete(tts: CoreTTS) {
                Logger.i(TAG,"onPlaybackComplete: 播放完成")
                // The field and the state both become 1.0, so the bar shows the end. A later
                // seekToProgress with this value restarts at the end position.
                playbackProgress = 1.0
                _state.value = _state.value.copy(
                    audioStateName = "Completion",
                    playbackProgress = 1.0
                )
                Logger.i(TAG,"onPlaybackComplete: 设置状态为 COMPLETION")
            }

        }
    }

    /**
     * 配置模型管理监听器
     */
    private fun setupModelListener() {
        // The model listener only logs; model events never change playback state.
        tts.modelManagementListener = ModelManagementListener()
    }

    /**
     * 获取支持的音色列表；
     * [bookLanguage]：要筛选的语言；
     */
    fun getVoices(bookLanguage: String): List<VoiceInfo> {
        // Returns an empty list both when the engine is unsafe and on any exception, so callers
        // cannot tell these cases apart from a language that has no voices.
        return try {
            if (!isTTSSafe()) {
                Logger.w(TAG,"TTS不安全，返回空音色列表")
                return emptyList()
            }
            val voices = tts.getVoices(bookLanguage)
            voices.forEach { voice ->
                Logger.i(TAG,"音色ID: ${voice.id}")
                Logger.i(TAG,"音色名称: ${voice.modelName}")
                Logger.i(TAG,"语言: ${voice.language}")
                Logger.i(TAG,"引擎类型: ${voice.engineType}")
                Logger.i(TAG,"性别: ${voice.gender}")
                Logger.i(TAG,"是否正在下载: ${voice.isDownloading}")
            }
            voices
        } catch (e: Exception) {
            Logger.e(TAG,"获取音色列表失败: ${e.message}")
            emptyList()
        }
    }


    /**
     * Goes through safeTTSOperation, so a skipped or failed prewarm also sets the state to
     * "error", even when nothing was playing.
     */
    fun prewarmText(text: String, voiceId: String, engineType: TTSEngineType, speed: Float = 1.0f) {
        safeTTSOperation({ tts ->
            tts.prewarmTextContent(
                text = text,
                voiceId = voiceId,
                engineType = engineType,
                speed = speed
            )
        }, "预热文本内容")
    }

    /**
     * 模型管理监听器
     */
    private class ModelManagementListener : CoreTTSModelManagementListener {
        /**
         * 模型下载状态变化的回调；
         * @param tts TTS实例；
         * @param modelId 模型ID；
         * @param state 模型状态；
         * @return 无；
         */
        override fun onModelStateChanged(tts: CoreTTS, modelId: String, state: ModelState) {
            // Only logs each model state; nothing here feeds the player state or the voice list.
            when (state) {
                ModelState.DOWNLOADING -> {
                    Logger.i(TAG,"模型下载中: $modelId")
                }
                ModelState.DOWNLOADED -> {
                    Logger.i(TAG,"模型下载完成: $modelId")
                }
                ModelState.FAILED -> {
                    Logger.i(TAG,"模型下载失败: $modelId")
                }
                ModelState.CANCELED -> {
                    Logger.i(TAG,"模型下载取消: $modelId")
                }
                ModelState.NOT_DOWNLOADED -> {
                    Logger.i(TAG,"模型未下载: $modelId")
                }
            }
        }

        /**
         * 模型下载完成时的回调；
         * @param tts TTS实例；
         * @param modelId 模型ID；
         * @param success 是否下载成功；
         * @param error 下载失败时的错误信息；
         * @return 无；
         */
        override fun onModelDownloadFinished(
            tts: CoreTTS,
            modelId: String,
            success: Boolean,
            error: TTSError?
        ) {
            // error is only meaningful when success is false; on success it is logged neither way.
            if (success) {
                Logger.i(TAG,"模型 $modelId 下载成功")
            } else {
                Logger.e(TAG,"模型 $modelId 下载失败: $error")
            }
        }
    }

    /**
     * 暂停
     */
    fun pause() {
        Logger.i(TAG,"pause: 暂停播放调用, 当前状态: isTTSReleased=$isTTSReleased, ttsStatus=${tts.getTtsStatus()}")
        safeTTSOperation({ tts ->
            Logger.i(TAG,"pause: 调用 tts.pause()")
            tts.pause()
            // The state is set as soon as tts.pause() returns, so the UI reflects the pause
            // without waiting for onPlaybackPaused. That callback later writes the same value
            // again.
            _state.value = _state.value.copy(audioStateName = "paused")
            Logger.i(TAG,"pause: 设置状态为 PAUSED")
        }, "暂停播放")
        Logger.i(TAG,"pause: 暂停播放调用完成")
    }

    /**
     * 继续
     */
    fun play() {
        Logger.i(TAG,"play: 继续播放调用, 当前状态: isTTSReleased=${isTTSReleased}, ttsStatus=${tts.getTtsStatus()}, playbackProgress=$playbackProgress")
        safeTTSOperation({ tts ->
            Logger.i(TAG,"play: 调用 tts.play()")
            tts.play()
            // Set as soon as tts.play() returns. The next progress callback relabels it
            // "progress".
            _state.value = _state.value.copy(audioStateName = "playing")
            Logger.i(TAG,"play: 设置状态为 PLAYING")
        }, "继续播放")
        Logger.i(TAG,"play: 继续播放调用完成")
    }

    /**
     * 下载音色
     */
    fun downloadVoice(timbre: TimbreBean) {
        Logger.i(TAG,"Downloading voice: ${timbre.timbreId} from \$${timbre.audioUrl}")
        // Not routed through safeTTSOperation. Exceptions thrown by download are caught here and
        // printed without touching the state. Progress is scaled and truncated, e.g. 0.457 becomes
        // 45. It is stored on the timbre object before AudioBookManager is notified.
        runCatching {
            tts.download(
                timbre.timbreId,
                timbre.audioUrl,
                progress = { progress ->
                    val percent = (progress * 100).toInt()
                    Logger.i(TAG,"Download progress: $percent%")
                    timbre.downloadProgress = percent
                    // 通知UI刷新
                    AudioBookManager.getInstance().notifyTimbreChanged(timbre)
                },
                completion = { result ->
                    when (result) {
                        is Result.Success -> {
                            Logger.i(TAG,"Download completed successfully")
                            // The result is reduced to a boolean for AudioBookManager; the error
                            // detail only reaches the log.
                            AudioBookManager.getInstance().onTimbreDownloaded(timbre, true)
                        }

                        is Result.Failure -> {
                            Logger.e(TAG,"Download failed: ${result.error}")
                            AudioBookManager.getInstance().onTimbreDownloaded(timbre, false)
                        }
                    }
                })

        }.onFailure {
            it.printStackTrace()
        }

    }

    /**
     * 取消下载；
     * @param voiceId 音色ID；
     */
    fun cancelDownload(voiceId: String) {
        // Uses the same id that downloadVoice passed as timbreId.
        safeTTSOperation({ tts ->
            tts.cancelDownload(voiceId)
        }, "取消下载")
    }


    /**
     * 根据文本和参数合成音频
     * @param text 要合成的文本内容
     * @param voiceId 音色ID
     * @param engineType TTS引擎类型
     * @param progress 播放进度(0.0-1.0)，用于从指定位置开始播放
     */
    fun speakText(text: String, voiceId: String, engineType: TTSEngineType, progress: Double = 0.0) {
        Logger.i(TAG,"speakText 调用: text长度=${text.length}, voiceId=$voiceId, engineType=$engineType, progress=$progress")
        Logger.i(TAG,"speakText 当前状态: isTTSReleased=$isTTSReleased, ttsStatus=${tts.getTtsStatus()}")

        // 设置播放状态为 loading 状态
        _state.value = _state.value.copy(audioStateName = "loading")
        Logger.i(TAG,"speakText: 设置状态为 LOADING")

        // "loading" is set before this call, so if the engine is unsafe the wrapper replaces it
        // with "error". The speed is read from the "audio_speed" preference on each call, not from
        // the state's speed field.
        safeTTSOperation({ tts ->
            Logger.i(TAG,"speakText: 开始调用 tts.speakText, text长度=${text.length}, voiceId=$voiceId")
            // 传递进度参数给SDK，从指定位置开始播放
            tts.speakText(
                text = text,
                voiceId = voiceId,
                engineType = engineType,
                speed = PrefsManager.getFloatWithDefault("audio_speed",1.0f),
                progress = progress.toFloat()
            )
            Logger.i(TAG,"speakText: tts.speakText 调用完成")
        }, "播放文本")
    }

    /**
     * 停止播放
     */
    fun stop() {
        // stop does not change the state label itself; any relabel comes only from engine
        // callbacks.
        Logger.i(TAG,"stop: 停止播放调用, 当前状态: isTTSReleased=$isTTSReleased, ttsStatus=${tts.getTtsStatus()}")
        safeTTSOperation({ tts ->
            Logger.i(TAG,"stop: 调用 tts.stop()")
            tts.stop()
            Logger.i(TAG,"stop: tts.stop() 调用完成")
        }, "停止播放")
        Logger.i(TAG,"stop: 停止播放调用完成")
    }


    /**
     * 从当前播放进度继续播放
     * [playbackProgress] 为 0.0 到 1.0 之间的进度值
     */
    fun seekToProgress(text: String, voiceId: String, engineType: TTSEngineType) {
        Logger.i(TAG,"seekToProgress: 跳转播放进度调用, playbackProgress=$playbackProgress, text长度=${text.length}, voiceId=$voiceId")
        // The range is inclusive. setProgress, fastForward and rewind all clamp to it, but
        // playbackProgress is a public var, so a direct write can fall outside. In that case the
        // method only clears seeking.
        if (playbackProgress  in 0.0..1.0) {

            Logger.i(TAG,"seekToProgress: 跳转到进度: $playbackProgress")
            // 停止当前播放
            stop()
            // sentenceCount comes from the most recent onTTSTaskStart, that is, from the
            // previously spoken text, not from the text passed here.
            if(sentenceCount > 0){
                // 按进度重新开始播放整个文本
                try {
                    // Example: progress 0.4 with 12 sentences gives 4.8, which is logged as index
                    // 4. The index is only logged; the engine receives the fraction itself.
                    Logger.i(TAG,"seekToProgress: 估计需要跳转到句子索引: ${(playbackProgress * sentenceCount).toInt()} / $sentenceCount")

                    // 从指定进度开始播放
                    safeTTSOperation({ tts ->
                        Logger.i(TAG,"seekToProgress: 调用 tts.speakText 跳转播放")
                        tts.speakText(
                            text = text,
                            voiceId = voiceId,
                            engineType = engineType,
                            speed = PrefsManager.getFloatWithDefault("audio_speed",1.0f),
                            progress = playbackProgress.toFloat()
                        )

                        Logger.i(TAG,"seekToProgress: 已重新开始播放，用户期望进度: $playbackProgress")

                        // 设置播放状态为 loading 状态
                        _state.value = _state.value.copy(audioStateName = "loading",playbackProgress = playbackProgress)
                        Logger.i(TAG,"seekToProgress: 设置状态为 LOADING")

                        // 跳转完成
                        seeking = false
                    }, "跳转播放进度")
                } catch (e: Exception) {
                    Logger.e(TAG,"seekToProgress: 跳转播放时出错: ${e.message}", e)
                    // 如果出错，尝试继续播放
                    play()
                }
            } else {
                // 如果没有句子信息，直接继续播放
                Logger.i(TAG,"seekToProgress: 没有句子信息，从头开始播放")
                // With no sentence estimate, playback resumes from where the engine stopped
                // instead of restarting at a position.
                play()
                seeking = false
            }
        } else {
            // Out-of-range values leave playbackProgress as it is.
            Logger.w(TAG,"seekToProgress: playbackProgress 不在有效范围内: $playbackProgress")
            seeking = false
        }
    }


    /** The state as the services observe it. */
    val playerState: StateFlow<PlaybackState>
        get() = state

    /** Set when the user stopped playback, so audio focus changes do not restart it. */
    private var stoppedByUser = false

    /**
     * Read and written only through these accessors in this class.
     */
    fun isStoppedByUser(): Boolean = stoppedByUser

    fun resume() = play()

    fun release() = releasePlayer()

    fun setStoppedByUser(stopped: Boolean) {
        stoppedByUser = stopped
    }

    /**
     * Setting true makes every safeTTSOperation call skip its operation and set "error". Setting
     * false re-enables calls on the same engine instance.
     */
    fun setReleased(released: Boolean) {
        isTTSReleased = released
    }

    /** Progress callbacks stop moving the bar while the user drags it. */
    fun pauseProgressUpdate() {
        // Call this when a drag starts; seekTo or seekToProgress clear the flag again.
        seeking = true
    }

    fun setProgress(progress: Double) {
        // Clamped, e.g. 1.3 becomes 1.0 and -0.2 becomes 0.0. The value is published to the state
        // at once, but the engine is not told.
        playbackProgress = progress.coerceIn(0.0, 1.0)
        _state.value = _state.value.copy(playbackProgress = playbackProgress)
    }

    /** Moves the stored position; speaking continues from it on the next speak or seek. */
    fun seekTo(progress: Double) {
        // Because seeking is cleared first, the next progress callback from speech that is still
        // running overwrites the value set here.
        seeking = false
        setProgress(progress)
    }

    /** Silences playback by pausing it; play() brings it back. */
    fun mute() = pause()

    /**
     * Changes only the state's speed field; see setPlaybackSpeed.
     */
    fun setSpeed(speed: Float) = setPlaybackSpeed(speed)

    /**
     * Alias for downloadVoice with the same progress and result reporting.
     */
    fun downloadTimbre(timbre: TimbreBean) = downloadVoice(timbre)

    /**
     * Alias for cancelDownload.
     */
    fun cancelDownload2(voiceId: String) = cancelDownload(voiceId)

    /**
     * 设置播放速度
     */
    fun setPlaybackSpeed(speed: Float) {
        // speakText and seekToProgress read speed from the "audio_speed" preference, so this value
        // does not reach the engine.
        _state.value = _state.value.copy(speed = speed)
    }


    /**
     * 快进
     */

    fun fastForward() {
        // Steps 5% of the whole text, e.g. 0.97 becomes 1.0. Only the field changes, not the state
        // or the engine; the new position takes effect at the next seekToProgress.
        playbackProgress = (playbackProgress + 0.05).coerceAtMost(1.0)
        Logger.i(TAG,"快进到: $playbackProgress")
    }

    /**
     * 快退
     */
    fun rewind() {
        // Example: 0.03 becomes 0.0. As with fastForward, only the field changes.
        playbackProgress = (playbackProgress - 0.05).coerceAtLeast(0.0)
        Logger.i(TAG,"快退到: $playbackProgress")
    }

    fun releasePlayer() {
        // The state is reset before stopping, so the UI clears even when the engine is unsafe. In
        // that case the wrapper then sets "error" on the fresh state. The engine itself is not
        // released and the released flag is left as it is; release2 does that.
        Logger.i(TAG,"releasePlayer: 释放播放器资源, 当前状态: isTTSReleased=${isTTSReleased}, ttsStatus=${tts.getTtsStatus()}")

        // 重置播放器状态（始终执行，不受TTS状态影响）
        _state.value = PlaybackState()
        Logger.i(TAG,"releasePlayer: 重置播放器状态")
        // 停止TTS播放
        safeTTSOperation({ tts ->
            Logger.i(TAG,"releasePlayer: 调用 tts.stop()")
            // Stops the current speech through the safe wrapper.
            tts.stop()
            Logger.i(TAG,"releasePlayer: tts.stop() 调用完成")
        }, "释放播放器-停止TTS")

        Logger.i(TAG,"releasePlayer: 释放播放器资源完成")
    }

    /**
     * All steps share one runCatching. A failure in any step skips the ones after it, including
     * cancelling the notification, and the failure is discarded.
     */
    private fun exitPlayback() {
        runCatching {
            //保存当前听书进度
            AudioBookManager.getInstance().saveBookProgress()

            val bookBehavior = BookBehavior()
            bookBehavior.action_type = "主动退出阅读"
            BDBehaviorUtils.audioReadExit(bookBehavior)
            //行为数据
            val singleton = BehaviorLocalManager.singleton()
            singleton.exitAudio()

            // 上报播放时长
            AudioSplitTimeManager.getInstance().uploadPlayingTime()

            // 取消通知
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            // Removes the notification posted under NOTIFICATION_ID.
            notificationManager.cancel(NOTIFICATION_ID)

        }
    }


    /**
     * 安全地执行TTS操作，避免在TTS已释放或线程池已关闭时发生异常
     */
    private inline fun safeTTSOperation(operation: (CoreTTS) -> Unit, operationName: String) {
        // The inline lambda runs only when isTTSSafe passes. The rejected-execution and general
        // branches differ only in their log text; both end with the "error" label. The opening log
        // reads the engine status inside the try, so an exception there counts as a failure too.
        try {
            Logger.i(TAG,"safeTTSOperation: 开始执行 $operationName, isTTSReleased=$isTTSReleased, ttsStatus=${tts.getTtsStatus()}")
            if (isTTSSafe()) {
                Logger.i(TAG,"safeTTSOperation: TTS安全，执行 $operationName")
                operation(tts)
                Logger.i(TAG,"safeTTSOperation: $operationName 执行成功")
            } else {
                Logger.w(TAG,"safeTTSOperation: TTS不安全，跳过 $operationName 操作, isTTSReleased=$isTTSReleased, ttsStatus=${tts.getTtsStatus()}")
                _state.value = _state.value.copy(audioStateName = "error")
            }
        } catch (e: RejectedExecutionException) {
            Logger.e(TAG,"safeTTSOperation: $operationName 失败 - 线程池已关闭: ${e.message}", e)
            _state.value = _state.value.copy(audioStateName = "error")
        } catch (e: Exception) {
            Logger.e(TAG,"safeTTSOperation: $operationName 执行失败: ${e.message}", e)
            e.printStackTrace()
            _state.value = _state.value.copy(audioStateName = "error")
        }
    }

    /**
     * 检查TTS实例是否安全（未释放且能正常访问）
     */
    private fun isTTSSafe(): Boolean {
        return try {
            // Any status other than ERROR counts as safe, as long as the released flag is clear.
            // An exception while reading the status returns false.
            val safe = !isTTSReleased && tts.getTtsStatus() != TTSStatus.ERROR
            Logger.i(TAG,"isTTSSafe: 检查结果=$safe, isTTSReleased=$isTTSReleased, ttsStatus=${tts.getTtsStatus()}")
            safe
        } catch (e: Exception) {
            Logger.e(TAG,"isTTSSafe: TTS状态检查失败: ${e.message}", e)
            false
        }
    }


    /**
     * 释放TTS实例
     */
    fun release2() {
        // The flag is set before releasing, so calls on other threads see it (it is volatile) and
        // skip engine work. It stays set even if release throws.
        try {
            // 设置释放标志
            isTTSReleased = true
            Logger.i(TAG,"设置TTS释放标志")
            // 释放TTS资源
            tts.release()
            Logger.i(TAG,"TTS资源已释放")
        } catch (e: Exception) {
            Logger.e(TAG,"TTS释放失败: ${e.message}")
        }
    }
}
