package com.example.yj_tts_sdk.ttsNative

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.speech.tts.Voice
import android.util.Log
import com.example.yj_tts_sdk.model.TTSEngineType
import com.example.yj_tts_sdk.model.VoiceInfo

/**
 * Handles the interaction with the native Android Text-to-Speech engine.
 * This class encapsulates the logic for initializing, speaking, pausing, stopping,
 * retrieving available voices, and releasing the native TTS engine.
 * It also manages Utterance progress callbacks and communicates events back to a [NativeTTSDelegate].
 *
 * @property context The Android [Context] used to initialize the [TextToSpeech] engine.
 *                   Ensure this is an application context or a longer-lived context to avoid leaks
 *                   if the TTS engine outlives an Activity's lifecycle.
 * @property delegate The default [NativeTTSDelegate] to receive callbacks if no specific
 *                    `sentenceDelegate` is active.
 */
class NativeTTSHandler(private val context: Context, private val delegate: NativeTTSDelegate): TextToSpeech.OnInitListener {

    /**
     * These fields are written from caller threads and read inside UtteranceProgressListener
     * callbacks, which the engine runs on its own thread.
     */
    @Volatile
    private var tts: TextToSpeech? = null

    @Volatile
    private var ttsReady: Boolean = false

    @Volatile
    private var sentenceDelegate: NativeTTSDelegate? = null

    @Volatile
    private var paused: Boolean = false
    private val lock = Object()

    companion object {
        const val LOG_TAG = "Yj-Tts"
    }

    /**
     * Returns the currently active [NativeTTSDelegate].
     *
     * If a `sentenceDelegate` has been set (typically for specific, ongoing multi-sentence
     * operations), it will be returned. Otherwise, the primary delegate provided during
     * [NativeTTSHandler] instantiation is returned.
     * This allows for flexible delegation of TTS callbacks.
     *
     * @return The active [NativeTTSDelegate].
     */
    private fun getActiveDelegate(): NativeTTSDelegate = sentenceDelegate ?: delegate

    /**
     * Notifies the primary delegate that this handler is being released
     * via `NativeTTSDelegate.onNativeRelease`.
     */
    fun allRelease() {
        // This only notifies the delegate. The engine itself is freed by release().
        delegate?.onNativeRelease()
    }

    /**
     * Retrieves a list of available system voices from the native TTS engine.
     * Each voice is represented as a [VoiceInfo] object.
     * Call this after the TTS engine has been successfully initialized.
     * Voices marked with the "notInstalled" feature, or with a null locale or name, are excluded.
     *
     * @return A list of [VoiceInfo] objects. Returns an empty list if TTS is not initialized
     *         or if no voices are found.
     */
    fun getSystemVoices(): List<VoiceInfo> {
        // A local copy keeps the null check and the use on the same instance while release() may
        // null tts concurrently.
        val currentTts = tts
        if (!ttsReady || currentTts == null) {
            Log.w(LOG_TAG, "TTS not initialized: $ttsReady, cannot get system voices.")
            return emptyList()
        }
        Log.d(LOG_TAG, "Fetching system voices from TTS engine.")
        val voiceList = mutableListOf<VoiceInfo>()
        try {
            val voices: Set<Voice>? = currentTts.voices
            if (voices != null) {

                for (voice in voices) {
                    // Voices with a null locale or name are skipped, since id and language are
                    // built from them.
                    if (voice.locale != null && voice.name != null) {
                        // 只保留开箱即用的语音
                        if (voice.features.contains("notInstalled")) {
                            Log.d(LOG_TAG, "跳过未安装的音色: ${voice.name}") // 如果需要下载但还没下载，则跳过
                            continue
                        }


                        // For example, a voice with locale en_US gets the language tag "en-US".
                        val voiceInfo = VoiceInfo(
                            id = voice.name,
                            language = voice.locale.toLanguageTag(), // 使用 BCP-47 语言标签
                            engineType =  TTSEngineType.SYSTEM
                            // 注意：原生 Voice 对象不直接提供 gender
                        )
                        Log.d(LOG_TAG, "可用: ${voice.name}，语言：${voice.locale}, 需要网络: ${voice.isNetworkConnectionRequired}")
                        voiceList.add(voiceInfo)
                    } else {
                        Log.w(LOG_TAG, "跳过语言环境或名称为null的音色: $voice")
                    }
                }
                Log.i(LOG_TAG, "Found ${voiceList.size} system voices.")
            } else {
                Log.w(LOG_TAG, "tts.voices returned null. No voices available or TTS engine error.")
            }
        } catch (e: Exception) {
            // Voices collected before the exception are kept and returned. Callers may get a
            // partial list rather than an empty one.
            Log.e(LOG_TAG, "Error fetching system voices: ${e.message}", e)
        }
        return voiceList
    }

    /**
     * Initializes the native TextToSpeech engine.
     * This method must be called before any other TTS operations.
     * The initialization is asynchronous. The result will be delivered to the
     * `NativeTTSDelegate.onNativeTTSInitialized` callback, which is triggered internally
     * from the [onInit] method of this class.
     */
    fun initialize() {
        Log.d(LOG_TAG, "Initializing TextToSpeech.")
        try {
            // The constructor returns before the engine is bound. ttsReady stays false until
            // onInit reports SUCCESS, so calls made in between are rejected.
            tts = TextToSpeech(context, this) // `this` 指的是实现了 OnInitListener 的接口
            Log.d(LOG_TAG, "TextToSpeech instance created.")
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Failed to create TextToSpeech instance: ${e.message}", e)
        }
    }

    /**
     * Checks if the TextToSpeech engine has been successfully initialized and is ready for use.
     * @return `true` if the TTS engine is ready, `false` otherwise.
     */
    fun isInitialized(): Boolean = ttsReady

    /**
     * Callback method invoked when the TextToSpeech engine has completed its asynchronous
     * initialization.
     * This method is part of the [TextToSpeech.OnInitListener] interface.
     * It sets the internal `ttsReady` status based on the [status] and calls
     * `NativeTTSDelegate.onNativeTTSInitialized` with the status.
     * An [UtteranceProgressListener] is also set up to receive detailed progress updates from the TTS engine.
     * If initialization is successful, it proactively calls [getSystemVoices].
     *
     * @param status The status of the initialization, either [TextToSpeech.SUCCESS] or [TextToSpeech.ERROR].
     */
    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            // Readiness and the progress listener are set before the delegate is told. A speak()
            // issued from inside onNativeTTSInitialized then passes the ready check and gets
            // progress callbacks.
            ttsReady = true
            Log.i(LOG_TAG, "TextToSpeech initialized successfully.")
            // 为 TTS 设置话语进度监听器
            tts?.setOnUtteranceProgressListener(utteranceListener)
            // 通知设置的委托初始化成功
            delegate.onNativeTTSInitialized(status) // status 此处为 TextToSpeech.SUCCESS
            getSystemVoices()
        } else {
            // On failure the listener is never attached and every operation keeps failing its
            // ready check.
            ttsReady = false
            Log.e(LOG_TAG, "TextToSpeech initialization failed. Status: $status")
            // 通知设置的委托初始化失败
            delegate.onNativeTTSInitialized(status)
        }
    }

    /**
     * Pauses any ongoing TTS playback by interrupting the current speech.
     * It sets an internal `paused` flag to true, which is then used in the
     * `UtteranceProgressListener.onStop` callback to determine if the stop was due to a pause request.
     * Note: Native Android [TextToSpeech] does not have a direct "pause and resume from the same point"
     * feature like media players. This implementation stops the current utterance.
     * A new `speak` call would be needed to continue.
     */
    fun pause() {
        // A local copy keeps the check and the stop() call on the same instance if release() runs
        // concurrently.
        val currentTts = tts
        if (!ttsReady || currentTts == null) {
            Log.e(LOG_TAG, "TTS not initialized, cannot pause.")
            return
        }
        Log.d(LOG_TAG, "Pause requested.")
        // Set before calling stop(), because onStop can arrive on the engine's thread before
        // stop() returns. Setting it afterwards could report the pause as a plain stop.
        paused = true // set paused flag, UtteranceProgressListener.onStop will react to this
        try {
            // TextToSpeech.stop() will trigger onStop callback, and `interrupted` flag will be true.
            // We use the `paused` flag to determine if this stop is for a pause operation.
            val result = currentTts.stop()
            if (result == TextToSpeech.ERROR) {
                Log.e(LOG_TAG, "TTS stop (for pause) call failed.")
                // No stop happened, so no onStop will consume the flag. Leaving it true would make
                // the next unrelated onStop look like a pause.
                paused = false // If stop fails, reset paused flag
            } else {
                Log.i(LOG_TAG, "TTS stop (for pause) call initiated.")
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Exception in pause", e)
            paused = false // If an exception occurs, reset paused flag
        }
    }

    /**
     * Releases all resources held by the native Android [TextToSpeech] engine.
     * This should be called when the TTS engine is no longer needed to free up
     * system resources and prevent memory leaks.
     * After calling this method, [initialize] must be called again before further use.
     */
    fun release() {
        Log.d(LOG_TAG, "Releasing TextToSpeech engine.")
        // The instance is captured and tts is nulled before stopping. Calls racing on other
        // threads then see null and bail out instead of using an engine that is being shut down.
        val localTts = tts // Use a local variable to avoid NullPointerException if tts is set to null by another thread
        tts = null // Set to null to prevent further use
        ttsReady = false // Mark as not ready
        paused = false // Reset paused state

        localTts?.apply {
            try {
                // stop() and shutdown() each have their own try, so a failing stop() never skips
                // shutdown(). After shutdown() this instance cannot be reused, so initialize()
                // must create a new one.
                stop()    // Stop any ongoing speech
            } catch (e: Exception) {
                Log.e(LOG_TAG, "Exception during TTS stop: ${e.message}", e)
            }
            try {
                shutdown() // Release resources
            } catch (e: Exception) {
                Log.e(LOG_TAG, "Exception during TTS shutdown: ${e.message}", e)
            }
        }
        Log.i(LOG_TAG, "TextToSpeech engine released and resources cleared.")
    }

    /**
     * Resumes TTS playback by speaking the provided text.
     * This method essentially calls [speak] with the given parameters.
     * It checks if the TTS engine is initialized before attempting to speak.
     * Note: True pause/resume at a specific utterance point is not a direct feature of Android TTS;
     * this re-speaks the text.
     *
     * @param text The text to speak.
     * @param voiceName The name of the voice to use.
     * @param speechRate A float value to adjust the speech rate (e.g., 1.0 is normal speed).
     * @param utteranceId A unique ID for this speech request, used to track callbacks.
     */
    fun resume(text: String, voiceName: String, speechRate: Float, utteranceId: String) {
        // This rejects early and reports to the primary delegate; speak() performs the same check
        // again.
        if (!ttsReady || tts == null) {
            Log.e(LOG_TAG, "TTS not initialized, cannot resume. UtteranceId: $utteranceId")
            // Directly use the injected delegate's method for consistency in error reporting
            delegate.onNativeUtteranceError(utteranceId, TextToSpeech.ERROR_NOT_INSTALLED_YET)
            return
        }
        Log.d(LOG_TAG, "Resume requested with utteranceId: $utteranceId. Calling speak.")
        // "Resume" is effectively "speak again"
        // The `paused` flag will be handled by the `speak` method for the new utterance.
        speak(text, voiceName, speechRate, utteranceId)
    }


    /**
     * Sets a specific [NativeTTSDelegate] to receive utterance progress callbacks,
     * allowing a higher-level component to receive callbacks specific to its operation.
     *
     * @param sentenceDelegate The [NativeTTSDelegate] to use, or `null` to revert to using
     *                         the primary delegate provided during construction.
     */
    fun setSentenceDelegate(sentenceDelegate: NativeTTSDelegate?) {
        // This affects only the listener callbacks. Errors raised synchronously by speak() and
        // resume() still go to the constructor delegate.
        this.sentenceDelegate = sentenceDelegate
    }

    /**
     * Converts the given text to speech.
     * It first checks if the TTS engine is initialized and attempts to find and set the
     * requested voice by its name. If the voice is found, it then sets the speech rate
     * and initiates the speech synthesis.
     * Errors detected here are reported to the primary `delegate`; progress callbacks go to
     * the active [NativeTTSDelegate] (the `sentenceDelegate` if set, otherwise `delegate`).
     *
     * @param text The text content to be synthesized into speech.
     * @param voiceName The name of the voice to be used (obtained from [VoiceInfo.id]).
     * @param speechRate A floating-point value to adjust the speech rate.
     *                   1.0 is the default (normal speed), values < 1.0 slow it down, > 1.0 speed it up.
     * @param utteranceId A unique string identifier for this speech request. This ID is used
     *                    to correlate callbacks (like `onNativeUtteranceStarted`, `onNativeUtteranceDone`)
     *                    with the specific speech operation.
     */
    fun speak(text: String, voiceName: String, speechRate: Float, utteranceId: String) {
        val currentTts = tts
        if (!ttsReady || currentTts == null) {
            Log.e(LOG_TAG, "TTS not initialized. Cannot speak text: \"$text\" with utteranceId: $utteranceId")
            // Errors found before queuing always go to the primary delegate, even when a
            // sentenceDelegate is set.
            delegate.onNativeUtteranceError(utteranceId, TextToSpeech.ERROR_NOT_INSTALLED_YET)
            return
        }

        try {
            // 根据 voiceName 查找 Voice 对象
            val selectedVoice = currentTts.voices?.find { it.name == voiceName }
            // The lookup matches the exact name over all engine voices, including the notInstalled
            // ones that getSystemVoices leaves out.
            if (selectedVoice == null) {
                Log.e(LOG_TAG, "Voice not found: $voiceName. Cannot speak text: \"$text\" with utteranceId: $utteranceId")
                delegate.onNativeUtteranceError(utteranceId, TextToSpeech.ERROR_INVALID_REQUEST)
                return
            }

            // 1. 设置音色
            try {
                // The voice, like the rate below, is engine-wide state and stays in effect for
                // later speak calls.
                currentTts.voice = selectedVoice
                Log.d(LOG_TAG, "Voice set to: ${selectedVoice.name} for utteranceId: $utteranceId")
            } catch (e: Exception) {
                Log.e(LOG_TAG, "Failed to set voice to $voiceName for utteranceId $utteranceId: ${e.message}", e)
                delegate.onNativeUtteranceError(utteranceId, TextToSpeech.ERROR_INVALID_REQUEST)
                return
            }


            // 2. 设置语速
            val setRateResult = currentTts.setSpeechRate(speechRate)
            if (setRateResult == TextToSpeech.ERROR) {
                Log.e(LOG_TAG, "Failed to set speech rate to $speechRate for utteranceId: $utteranceId.")
                // 语速设置失败不是致命错误，继续尝试 speak
            } else {
                Log.d(LOG_TAG, "Speech rate set to $speechRate for utteranceId: $utteranceId")
            }

            // Clears any pause whose onStop never came. Without this, the QUEUE_FLUSH interruption
            // or a later stop could be reported as a pause.
            paused = false // 开始新的 speak 操作前，重置 paused 状态

            // 3. 开始合成
            // QUEUE_FLUSH 会中断当前并清空队列后再播放
            val speakResult = currentTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId)

            // ERROR means the request was not queued, so no listener callback will follow. The
            // error is reported here instead.
            if (speakResult == TextToSpeech.ERROR) {
                Log.e(LOG_TAG, "TTS speak call failed for utteranceId: $utteranceId")
                delegate.onNativeUtteranceError(utteranceId, TextToSpeech.ERROR_SYNTHESIS)
            } else {
                Log.i(LOG_TAG, "TTS speak call initiated for utteranceId: $utteranceId, text: \"$text\"")
                // 后续的成功/失败/完成将通过 UtteranceProgressListener 回调
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Exception in speak for utteranceId: $utteranceId", e)
            delegate.onNativeUtteranceError(utteranceId, TextToSpeech.ERROR_SYNTHESIS)
        }
    }

    /**
     * 停止当前所有正在播放的 TTS。
     * 与 `pause()` 不同，`stop()` 会清除当前的播放状态，通常意味着下一次播放会从头开始。
     * 此方法会调用 [TextToSpeech.stop]。
     * `UtteranceProgressListener.onStop` 回调将会被触发，`interrupted` 参数为 `true`。此时，`paused` 状态为 `false`。
     */
    fun stop() {
        val currentTts = tts
        if (!ttsReady || currentTts == null) {
            Log.e(LOG_TAG, "TTS not initialized, cannot stop.")
            return
        }
        Log.d(LOG_TAG, "Stop requested.")
        // Cleared before stopping so that onStop reports false even if an earlier pause was still
        // pending.
        paused = false // Explicitly set paused to false, indicating a full stop.
        // `UtteranceProgressListener.onStop` will be triggered with `interrupted = true`.
        try {
            val result = currentTts.stop()
            if (result == TextToSpeech.ERROR) {
                Log.e(LOG_TAG, "TTS stop call failed.")
            } else {
                Log.i(LOG_TAG, "TTS stop call initiated.")
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Exception in stop", e)
        }
    }

    /**
     * An [UtteranceProgressListener] that delegates the TTS engine callbacks to the
     * currently active [NativeTTSDelegate] (obtained via [getActiveDelegate]).
     * This allows for different parts of the application to receive TTS progress events
     * appropriate to the current synthesis operation.
     */
    private val utteranceListener = object : UtteranceProgressListener() {
        /**
         * Called when an utterance has successfully started.
         * Delegates to `NativeTTSDelegate.onNativeUtteranceStarted`.
         * @param utteranceId The ID of the utterance that started.
         */
        override fun onStart(utteranceId: String?) {
            // Callbacks with a null ID are dropped, so delegates only ever receive non-null IDs.
            utteranceId?.let {
                Log.d(LOG_TAG, "Utterance started: $it")
                // Delegate to the (potentially specific) delegate for the current operation
                getActiveDelegate()?.onNativeUtteranceStarted(it)
            } ?: run {
                Log.w(LOG_TAG, "Utterance started with null ID.")
            }
        }

        /**
         * Called when an utterance has successfully completed.
         * It resets the internal `paused` flag and delegates to `NativeTTSDelegate.onNativeUtteranceDone`.
         * @param utteranceId The ID of the utterance that completed.
         */
        override fun onDone(utteranceId: String?) {
            utteranceId?.let {
                Log.d(LOG_TAG, "Utterance done: $it")
                // Resetting here keeps a pause that lost the race with completion from marking the
                // next utterance's onStop as a pause.
                paused = false // Reset paused state
                // Delegate to the (potentially specific) delegate for the current operation
                getActiveDelegate()?.onNativeUtteranceDone(it)
            } ?: run {
                Log.w(LOG_TAG, "Utterance done with null ID.")
            }
        }

        /**
         * Called when an error has occurred during utterance processing.
         * Resets the `paused` flag and delegates to `NativeTTSDelegate.onNativeUtteranceError`.
         * This specific callback is deprecated but still provided for broader compatibility.
         * @param utteranceId The ID of the utterance that encountered an error.
         */
        @Deprecated("deprecated in API level 21", ReplaceWith("onError(utteranceId, errorCode)"))
        override fun onError(utteranceId: String?) {
            utteranceId?.let {
                // The deprecated overload carries no code, so ERROR_SYNTHESIS is reported in its
                // place.
                val errorCode = TextToSpeech.ERROR_SYNTHESIS // Generic synthesis error, no code is provided here
                Log.e(LOG_TAG, "Utterance error (deprecated): $it")
                paused = false // Reset paused state
                // Delegate to the (potentially specific) delegate for the current operation
                getActiveDelegate()?.onNativeUtteranceError(it, errorCode)
            } ?: run {
                Log.e(LOG_TAG, "Utterance error (deprecated) with null ID.")
            }
        }

        /**
         * Called when an error has occurred during utterance processing, providing an error code.
         * Resets the `paused` flag and delegates to `NativeTTSDelegate.onNativeUtteranceError`.
         * @param utteranceId The ID of the utterance that encountered an error.
         * @param errorCode The error code from [TextToSpeech] (e.g., [TextToSpeech.ERROR_NETWORK]).
         */
        override fun onError(utteranceId: String?, errorCode: Int) {
            utteranceId?.let {
                Log.e(LOG_TAG, "Utterance error: $it, errorCode: $errorCode")
                // Resetting here keeps a pause that ended in an error from marking the next
                // utterance's onStop as a pause.
                paused = false // Reset paused state
                // Delegate to the (potentially specific) delegate for the current operation
                getActiveDelegate()?.onNativeUtteranceError(it, errorCode)
            } ?: run {
                Log.e(LOG_TAG, "Utterance error with null ID, errorCode: $errorCode")
            }
        }

        /**
         * Called when the native TTS system stops processing an utterance.
         * This can be due to a call to [TextToSpeech.stop], an error, or pausing.
         * The internal `paused` flag is checked to distinguish between a user-initiated stop and a pause operation.
         * Delegates to `NativeTTSDelegate.onNativeUtteranceStopped`.
         * @param utteranceId The ID of the utterance that was stopped.
         * @param interrupted If true, the playback was stopped due to an interrupt (e.g., system event or call to `stop()`).
         */
        override fun onStop(utteranceId: String?, interrupted: Boolean) {
            // 当 TTS 因 stop() 或系统事件被中断时调用。
            // 通过 paused 标志判断这是手动暂停还是真正的停止。
            if (utteranceId != null) {
                Log.d(LOG_TAG, "Utterance stopped: $utteranceId, interrupted by system/stop(): $interrupted, wasPausedOperation: $paused")
                // The delegate must receive the paused flag before it is cleared below. Clearing
                // it first would report every pause as a full stop.
                getActiveDelegate()?.onNativeUtteranceStopped(utteranceId, paused)
                // One pause request marks at most one onStop. Later stops report false until
                // pause() sets the flag again.
                paused = false // 消费 paused 标志
            } else {
                Log.w(LOG_TAG, "Utterance stopped with null ID, interrupted: $interrupted")
            }
        }


        /**
         * Called when a range of text is about to be spoken.
         * This provides progress information, indicating the start and end character offsets
         * of the currently spoken segment within the original text.
         * @param utteranceId The ID of the utterance.
         * @param start The character offset of the start of the spoken range.
         * @param end The character offset of the end of the spoken range.
         * @param frame The position in frames in the audio of the request where this range is spoken.
         */
        override fun onRangeStart(utteranceId: String?, start: Int, end: Int, frame: Int) {
            if (utteranceId != null) {
                // Only the offsets carry data; the word text is always empty. Offsets index into
                // that utterance's text: speaking "world" in "Hello world" gives start 6, end 11.
                getActiveDelegate()?.onNativeProgress(utteranceId, "", start, end) // 当前实现中，先传空字符串
            }
        }

    }
}
