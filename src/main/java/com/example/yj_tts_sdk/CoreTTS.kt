/*
 * Coordinates text-to-speech playback across two engines: an on-device Sherpa model whose audio is
 * synthesized per sentence into WAV cache files and played by a player, and the platform
 * TextToSpeech engine reached through a native handler that speaks one sentence at a time.
 * Speaking a text first stops whatever is running, then splits the text into sentence units stored
 * on a single current task, then hands work to a thread pool. Callbacks from the player and the
 * native handler are matched against the current task and utterance id, and are then reported to
 * the SDK listener. Voice listing, model download and deletion, cache size and removal, and cache
 * prewarming are also routed through here.
 */
package com.example.yj_tts_sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.util.Log

import com.example.yj_tts_sdk.model.ModelState
import com.example.yj_tts_sdk.model.Result
import com.example.yj_tts_sdk.model.TTSEngineType
import com.example.yj_tts_sdk.model.TTSError
import com.example.yj_tts_sdk.model.TTSSentenceUnit
import com.example.yj_tts_sdk.model.TTSStatus
import com.example.yj_tts_sdk.model.TTSTaskInfo
import com.example.yj_tts_sdk.model.VoiceInfo
import com.example.yj_tts_sdk.ttsNative.NativeTTSDelegate
import com.example.yj_tts_sdk.ttsNative.NativeTTSHandler
import com.k2fsa.sherpa.onnx.OfflineTts

import app.tts.TtsPlayer
import app.audio.AudioCacheManager
import tts.TtsGenerator
import tts.utils.TextProcessor


import java.io.File
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.time.TimeSource

/**
 * Singleton facade that also acts as the delegate for the native handler's lifecycle callbacks.
 * All playback state lives in the mutable fields below and is shared between the caller's thread,
 * executor threads and the main looper.
 */
class CoreTTS private constructor(private val context: Context): NativeTTSDelegate {
    /**
     * Set only by onNativeTTSInitialized and cleared by onNativeRelease. The SYSTEM paths refuse
     * to speak, pause or stop natively until it is true, and getVoices polls it.
     */
    private var nativeInitialized = false
    /**
     * True after the native engine reports a pause-type stop. play() resumes the SYSTEM task only
     * while this is set.
     */
    private var nativePaused = false
    /**
     * Identifies the native utterance being spoken now. Every native callback compares its id with
     * this value, so callbacks from an older utterance or sentence are ignored.
     */
    private var currentUtteranceId: String? = null
    /**
     * Character position in the task text that SYSTEM resume starts from. Positions count each
     * sentence's length plus one separator character, and they match the offsets built in
     * startSystemSentences and speakSystemSentence.
     */
    private var resumeOffset = 0
    /**
     * The one active task. Background work compares its textHash with this task's to detect a stop
     * or a newer request, so setting this to null cancels further sentence work.
     */
    private var currentTask: TTSTaskInfo? = null
    /**
     * Native and player callbacks are posted here, so listener calls and state resets from those
     * callbacks run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var currentOriginalText: String? = null
    /**
     * Character offset, in the same separator-counted units as resumeOffset, where the current
     * native utterance begins. onNativeProgress adds it to callback offsets.
     */
    private var utteranceStartOffset: Int = 0

    private  val audioCacheManager = AudioCacheManager(context)
    private val playerManager = TtsPlayer(context)
    private val sherpaEngine = TtsGenerator(context)
    private val sentenceSplitter = TextProcessor()

    /**
     * Cached pool, so Sherpa synthesis, background caching, system playback start and prewarming
     * can each run on their own thread. Shut down in release().
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    var listener: CoreTTSListener? = null
    var modelManagementListener: CoreTTSModelManagementListener? = null

    private var nativeTTSHandler: NativeTTSHandler? = null
    companion object {
        const val TAG = "Yj-Tts"

        private var instance: CoreTTS? = null

        /**
         * Synchronized, so concurrent first calls create one instance.
         */
        @Synchronized
        fun getInstance(context: Context): CoreTTS {
            if (instance == null) {
                // Stores the application context, so the singleton does not keep the passed
                // Activity or other component alive.
                instance = CoreTTS(context.applicationContext)
            }
            return instance
                ?: throw IllegalStateException("CoreTTS instance should not be null after initialization")
        }
    }


    /**
     * Native engine initialization is asynchronous: success arrives later through
     * onNativeTTSInitialized, so SYSTEM speaking right after this call can still fail with
     * INITIALIZATION.
     */
    fun initialize() {
        loadNativeLibrary()
        nativeTTSHandler = NativeTTSHandler(context, this)
        nativeTTSHandler?.initialize()
        Log.d(TAG, "NativeTTSHandler initialization sequence started.")
        audioCacheManager.ensureAudioDir()
        // Translates player status into listener events for the Sherpa path. The task is read
        // once, so a concurrent stop that clears currentTask does not affect this callback.
        playerManager.setProgressListener { status, progress, sentence ->
            val task = currentTask
            // With no listener set, only IDLE passes this guard, and IDLE falls to the empty
            // branch. So while no listener is set, COMPLETED and ERROR do not clear currentTask
            // here.
            if (this.listener == null && status != TTSStatus.IDLE) {
                return@setProgressListener
            }

            when (status) {
                TTSStatus.PLAYING -> {
                    if (task != null) {

                        // isPlaybackInitiated makes onAudioPlayStart fire once per task, on the
                        // first PLAYING report, even though PLAYING repeats for every progress
                        // tick.
                        if (!task.isPlaybackInitiated) {
                            this.listener?.onAudioPlayStart(this,sentence)
                            task.isPlaybackInitiated = true
                        }

                        if (sentence != null) {
                            this@CoreTTS.listener?.onProgressUpdate(
                                this,sentence, progress.toDouble()
                            )
                        }
                    }
                }

                TTSStatus.COMPLETED -> {
                    this.listener?.onPlaybackComplete(this)
                    // Clearing the task ends the background synthesis loop, because it checks
                    // currentTask before each unit.
                    currentTask = null
                }

                TTSStatus.PAUSED -> {
                    this.listener?.onPlaybackPaused(this)
                }

                TTSStatus.ERROR -> {
                    this.listener?.onPlaybackError(this,TTSError.AUDIO_PLAY_FAILED, sentence)
                    currentTask = null
                }

                else -> {}
            }

        }
    }

    /**
     * Resumes the paused task. SYSTEM restarts from the beginning of the sentence containing
     * resumeOffset, and every other case, including no task, goes to the player's resume.
     */
    fun play() {
        Log.d(
            TAG,
            "Play (resume) command received. Current task engine: ${currentTask?.engineType}, Native paused: $nativePaused, ResumeOffset: $resumeOffset"
        )
        if (currentTask?.engineType == TTSEngineType.SYSTEM) {
            val task = currentTask
            if (nativePaused && task != null) {
                val units = task.sentenceUnits
                if (units.isEmpty()) return

                // Walks the sentence ranges to find the one containing resumeOffset. For example,
                // with units "Hi" (range 0..2) and "There" (range 3..8), resumeOffset 4 is not
                // below 3, so it falls in the second range and index 1 is chosen.
                var allCharsBeforeCurrentSentence = 0
                var targetSentenceIndex = 0
                for (i in units.indices) {
                    val unit = units[i]
                    val sentenceLengthInEffectiveText = unit.text.length + 1

                    if (resumeOffset >= allCharsBeforeCurrentSentence && resumeOffset < (allCharsBeforeCurrentSentence + sentenceLengthInEffectiveText)) {
                        targetSentenceIndex = i
                        break
                    }
                    allCharsBeforeCurrentSentence += sentenceLengthInEffectiveText
                    // If resumeOffset lies beyond every range, the last sentence is chosen.
                    if (i == units.size - 1) targetSentenceIndex = i
                }

                Log.i(TAG, "Resuming SYSTEM TTS from sentence index $targetSentenceIndex")
                speakSystemSentence(task, targetSentenceIndex)
                // Cleared after the new sentence is started; the sentence delegate's start
                // callback clears it again on the main thread.
                nativePaused = false
            } else {
                Log.w(
                    TAG,
                    "Cannot resume SYSTEM TTS: conditions not met. Paused: $nativePaused, Task: ${task?.textHash}"
                )
            }
        } else {
            Log.d(TAG, "Resuming Sherpa TTS speech (playerManager).")
            playerManager.resume()

        }
    }




    /**
     * With no current task the engine type is null, so the call goes to the player, not the native
     * handler.
     */
    fun pause() {
        Log.d(
            TAG,
            "Pause command received. Current task engine: ${currentTask?.engineType}"
        )
        if (currentTask?.engineType == TTSEngineType.SYSTEM) {
            // The native pause is requested only while an utterance is active and not already
            // paused. The paused state is set later, when the handler reports a stop with its
            // pause flag.
            if (nativeInitialized && nativeTTSHandler != null && !nativePaused && currentUtteranceId != null) {
                Log.d(TAG, "Pausing Native TTS speech for utterance: $currentUtteranceId.")
                nativeTTSHandler?.pause()
            } else {
                Log.w(
                    TAG,
                    "Cannot pause TTS: handler not initialized, already paused, or no active utterance. Initialized: $nativeInitialized, Paused: $nativePaused, UtteranceID: $currentUtteranceId"
                )
            }
        } else {
            Log.d(TAG, "Pausing Sherpa TTS speech (playerManager).")
            playerManager.pause()
        }
    }

    /**
     * Tears down both engines whatever the current engine is, and blocks the caller for up to 5
     * seconds while synthesis threads are interrupted. It then resets every playback field so
     * later callbacks and background loops see no matching task or utterance.
     */
    fun stop() {
        Log.i(TAG, "Stop command received. Current task: ${currentTask?.textHash}, Engine: ${currentTask?.engineType}, Native Utterance ID: $currentUtteranceId")

        if (currentTask?.engineType == TTSEngineType.SYSTEM) {
            if (nativeInitialized && nativeTTSHandler != null && currentUtteranceId != null) {
                Log.d(TAG, "Stopping Native TTS speech for utterance: $currentUtteranceId.")
                nativeTTSHandler?.stop()
                // Detaching the sentence delegate keeps a late "done" callback from chaining into
                // the next sentence.
                nativeTTSHandler?.setSentenceDelegate(null)

            } else {
                Log.w(TAG, "TTS stop called but handler not initialized or no utterance. Initialized: $nativeInitialized, UtteranceID: $currentUtteranceId")
            }
        }

        Log.d(TAG, "Stopping playerManager (for Sherpa or general cleanup).")
        playerManager.stop()

        Log.d(TAG, "等待所有音频生成任务停止...")
        // Returns false if some generation work is still running at the timeout. The state is
        // reset below either way.
        val allInterrupted = sherpaEngine.interruptAndAwait(timeoutSeconds = 5)
        if (allInterrupted) {
            Log.d(TAG, "所有音频生成任务已成功停止")
        } else {
            Log.w(TAG, "部分音频生成任务可能未完全停止")
        }

        if (currentTask != null) {
            Log.d(TAG, "Clearing current task (ID: ${currentTask?.textHash}) due to stop command.")
        }
        currentTask = null
        currentUtteranceId = null
        nativePaused = false
        resumeOffset = 0
        currentOriginalText = null
        utteranceStartOffset = 0
        Log.d(TAG, "TTS state variables reset in stop().")

        Log.i(TAG, "CoreTTS stop processing complete. All active TTS operations should now be terminated.")
    }


    /**
     * Order matters: stop() needs the engines and the executor still alive, so they are released
     * after it.
     */
    fun release() {
        stop()
        sherpaEngine.release()
        playerManager.release()
        if (nativeTTSHandler != null) {
            Log.w(TAG, "NativeTTSHandler released.")
            // Both handler release calls run. onNativeRelease, if the handler sends it, posts the
            // reset of the native flags and the handler reference.
            nativeTTSHandler?.release()
            nativeTTSHandler?.allRelease()
            Log.d(TAG, "NativeTTSHandler released.")
        }
        executor.shutdown()
        synchronized(Companion) {
            // Clears the singleton only if it still points at this object, so a later getInstance
            // builds a fresh instance.
            if (instance === this) instance = null
        }
        Log.i(TAG, "CoreTTS released resources successfully.")
    }

    /**
     * Blocking call: it may sleep up to 3 seconds in 100 ms steps on the caller's thread while the
     * native engine initializes, so it should not run on the main thread. It returns Sherpa
     * voices, then matching system voices, then placeholder entries for downloads in progress.
     */
    fun getVoices(language: String): List<VoiceInfo> {
        loadNativeLibrary()
        val timeout = 3000
        var elapsedTime = 0
        // The loop ends early on success or on interruption. A timeout still returns Sherpa voices
        // and download placeholders.
        while (!this.nativeInitialized && elapsedTime < timeout) {
            try {
                Thread.sleep(100)
                elapsedTime += 100
                Log.d(TAG, "等待Native TTS初始化完成: ${elapsedTime} ms")
            } catch (e: InterruptedException) {
                Log.e(TAG, "等待Native TTS初始化时被中断", e)
                break
            }
        }

        if (!this.nativeInitialized) {
            Log.w(TAG, "Native TTS初始化超时或失败，将只返回Sherpa引擎音色")

        }

        // Sherpa voices and download placeholders are listed only when the native library is
        // loaded, because the engine cannot list or run models without it.
        val nativeLibAvailable = OfflineTts.isLibraryLoaded()

        val sherpaVoices = if (nativeLibAvailable) {
            sherpaEngine.listVoices(language)
        } else {
            Log.w(TAG, "Native库不可用，跳过Sherpa引擎音色。本地已下载的高级音色将不可见，直到Native库下载完成。")
            emptyList()
        }
        Log.d(TAG, "Sherpa voices for language '$language': ${sherpaVoices.size}, Native lib available: $nativeLibAvailable")

        val systemVoicesForLanguage = mutableListOf<VoiceInfo>()
        if (nativeInitialized && nativeTTSHandler != null) {
            val allSystemVoices = nativeTTSHandler!!.getSystemVoices() // Non-null assertion as checked above

            Log.d(TAG, "Total system voices from NativeTTSHandler: ${allSystemVoices.size}")

            // For a language argument of "en", a voice tagged "en-US" or with an id starting "en"
            // matches by prefix. Voices with no tag are dropped before any comparison.
            systemVoicesForLanguage.addAll(allSystemVoices.filter { voiceInfo ->
                val languageTag = voiceInfo.language
                val voiceId = voiceInfo.id

                // Voices without a language tag never match
                if (languageTag == null) {
                    return@filter false
                }

                // Case-insensitive prefix match on the language tag or the voice id
                val matchesProvidedLanguageString = languageTag.startsWith(language, ignoreCase = true)
                val voiceIdMatchesLanguageString = voiceId.startsWith(language, ignoreCase = true)

                if (matchesProvidedLanguageString || voiceIdMatchesLanguageString) {
                    return@filter true
                }

                // Otherwise compare the base language of the parsed tag
                try {
                    // Fallback comparison against the primary language subtag of the parsed tag,
                    // for tags whose text does not start with the argument.
                    val locale = Locale.forLanguageTag(languageTag)
                    val localeLanguageCode = locale.language // e.g., "en" from "en-US"
                    if (localeLanguageCode.equals(language, ignoreCase = true)) {
                        return@filter true
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "Could not parse languageTag '$languageTag' for system voice '${voiceInfo.id}': ${e.message}")
                }
                return@filter false
            })
            Log.d(TAG, "Found ${systemVoicesForLanguage.size} system voices for language code '$language'.")
        } else {
            Log.w(TAG, "Native TTS not initialized or handler not available, cannot fetch system voices for language '$language'.")
        }

        // Sherpa voices first, then System voices
        val combinedVoices = mutableListOf<VoiceInfo>()
        combinedVoices.addAll(sherpaVoices)
        combinedVoices.addAll(systemVoicesForLanguage) // System voices

        // 添加正在下载中的音色（带标识）
        if (nativeLibAvailable) {
            val downloadingIds = sherpaEngine.getDownloadingVoiceIds()
            for (id in downloadingIds) {
                // Placeholder entry carrying only the id and the downloading flag. Language and
                // directories are empty strings, so callers should check isDownloading before
                // using them.
                val downloadingVoice = VoiceInfo(
                    id = id,
                    engineType = TTSEngineType.SHERPA,
                    isDownloading = true,
                    language = "",
                    dataDir = "",
                    modelDir = "",
                    modelName = ""
                )
                Log.w(TAG, "正在下载中的音色: ${downloadingVoice.id}, 数据目录: ${downloadingVoice.dataDir}")
                combinedVoices.add(downloadingVoice)
            }
        }

        Log.w(TAG, "sherpaVoices size: ${sherpaVoices.size}, systemVoicesForLanguage size: ${systemVoicesForLanguage.size}, combinedVoices size: ${combinedVoices.size}, nativeLibAvailable: $nativeLibAvailable")

        return combinedVoices
    }

    /**
     * Starts a new task, replacing any current one. `progress` is a 0..1 fraction of the text that
     * picks the starting sentence, and a null speed means 1.0. Returns at once, since synthesis
     * and speaking run on the executor.
     */
    fun speakText(
        text: String,
        voiceId: String,
        engineType: TTSEngineType,
        speed: Float? = null,
        progress: Float? = null,
    ) {
        // An empty text leaves the current playback running, because this return comes before
        // stop().
        if (text.isEmpty()) return
        Log.i(TAG, "TTS speakText request. Text: \"${text.take(30)}...\", Voice ID: $voiceId, Engine: $engineType")

        var startTime = System.currentTimeMillis()
        // stop() runs before the interrupt guard is reset, so generation threads of the old task
        // see the interrupt before the new task clears it.
        stop()
        val stopDuration = System.currentTimeMillis() - startTime
        Log.i(TAG, "stop() 方法执行时间: $stopDuration ms")

        startTime = System.currentTimeMillis()
        
        // 根据 engineType 决定传递给 resetInterruptState 的 voiceId
        val activeVoiceIdForGuard = if (engineType == TTSEngineType.SHERPA) voiceId else null
        sherpaEngine.resetInterrupt(activeVoiceIdForGuard)
        
        val resetDuration = System.currentTimeMillis() - startTime
        Log.i(TAG, "resetInterruptState() 方法执行时间: $resetDuration ms")

        val task = TTSTaskInfo(text = text, voiceId = voiceId, engineType = engineType, speed = speed ?: 1.0f)
        // Assigned before the listener call and before the split, so the executor work below and
        // any callbacks see this task as current.
        this.currentTask = task
        // 通知SDK任务开始
        this.listener?.onTTSTaskStart(this,text)

        // 拆句
        val sentences = sentenceSplitter.splitSentences(text)

        // Initialize units for SDK's internal tracking and potentially for both playback paths
        val sentenceUnits = sentences.mapIndexed { i, s ->
            TTSSentenceUnit(
                text = s,
                originalTextHash = task.textHash,
                index = i,
                paragraphIndex = 0, // Assuming all are in one paragraph for now
                isLastInParagraph = (i == sentences.size - 1)
            )
        }
        // Both engines read the units from the task: SYSTEM for sentence-by-sentence speaking and
        // resume offsets, Sherpa for synthesis and the player's sentence list.
        task.sentenceUnits = sentenceUnits // Store units in task info

        if (engineType == TTSEngineType.SYSTEM) {
            // The task stays current on this early return and is not cleared.
            if (!nativeInitialized || nativeTTSHandler == null) {
                Log.e(TAG, "Native TTS is not initialized. Cannot speak with SYSTEM engine.")
                listener?.onError(this, TTSError.INITIALIZATION)
                return // Important: return here if native TTS is not ready
            }
            currentOriginalText = text
            // Generate an initial utterance ID for the first native call
            currentUtteranceId = UUID.randomUUID().toString()

            executor.execute {
                startSystemPlayback(
                    sentenceUnits,
                    this,
                    task,
                    progress
                )
            }
            return // Return after submitting Native TTS task
        }

        // Proceed with Sherpa engine logic if not SYSTEM
        Log.d(TAG, "Proceeding with Sherpa engine logic for text: \"${text.take(30)}...\"")

        val duration = TimeSource.Monotonic.markNow().elapsedNow().inWholeMilliseconds


        Log.e(TAG, "拆句成功时间：" + duration.toFloat() + " ms")

        executor.execute {
            startSherpaPlayback(
                sentenceUnits,
                this,
                task,
                progress
            )
        }
    }


    fun cancelDownload(voiceId: String) {
        sherpaEngine.cancelDownload(voiceId)
    }

    /**
     * Reports each outcome three times: state changes and a finish event to
     * modelManagementListener, then the completion callback. A voice that is a SYSTEM engine voice
     * is rejected before any download starts.
     */
    fun download(
        voiceId: String,
        remoteUrl: String,
        type: TTSEngineType? = null,
        force: Boolean = false,
        progress: ((Double) -> Unit)? = null,
        completion: (Result<String, TTSError>) -> Unit
    ) {
        if (type == TTSEngineType.SYSTEM) {
            Log.w(TAG, "Attempted to download a system voice ('$voiceId') because engineType was explicitly SYSTEM. This is not allowed.")
            modelManagementListener?.onModelStateChanged(this, voiceId, ModelState.FAILED)
            modelManagementListener?.onModelDownloadFinished(this, voiceId, false, TTSError.SYSTEM_MODEL_NO_DOWNLOAD)
            completion(Result.failure(TTSError.SYSTEM_MODEL_NO_DOWNLOAD))
            return
        }

        // The id check against installed system voices runs only when the native engine is ready.
        // Before initialization, an id matching a system voice passes through to the Sherpa
        // download.
        if (nativeInitialized && nativeTTSHandler != null) {
            val systemVoices = nativeTTSHandler!!.getSystemVoices()
            if (systemVoices.isNotEmpty()) {
                for (systemVoice in systemVoices) {
                    if (systemVoice.id == voiceId) {
                        Log.w(TAG, "Attempted to download voiceId '$voiceId', which is identified as a system voice. Downloading system voices is not allowed.")
                        modelManagementListener?.onModelStateChanged(this, voiceId, ModelState.FAILED)
                        modelManagementListener?.onModelDownloadFinished(this, voiceId, false, TTSError.SYSTEM_MODEL_NO_DOWNLOAD)
                        completion(Result.failure(TTSError.SYSTEM_MODEL_NO_DOWNLOAD))
                        return
                    }
                }
            }
        }

        modelManagementListener?.onModelStateChanged(this, voiceId, ModelState.DOWNLOADING)
        sherpaEngine.startDownload(voiceId, remoteUrl, force, progressCallback = { value ->
            progress?.invoke(value)
            modelManagementListener?.onModelStateChanged(this, voiceId, ModelState.DOWNLOADING)
        }, completionCallback = { success, error ->
            if (success) {
                modelManagementListener?.onModelStateChanged(this, voiceId, ModelState.DOWNLOADED)
                modelManagementListener?.onModelDownloadFinished(this, voiceId, true, null)
                completion(Result.success(voiceId))
            } else {
                // A cancel maps to CANCELED and every other failure to FAILED. A null error is
                // reported as DOWNLOAD_FAILED.
                val state = if (error == TTSError.DOWNLOAD_CANCELED) ModelState.CANCELED else ModelState.FAILED
                modelManagementListener?.onModelStateChanged(this, voiceId, state)
                modelManagementListener?.onModelDownloadFinished(this, voiceId, false, error ?: TTSError.DOWNLOAD_FAILED)
                completion(Result.failure(error ?: TTSError.DOWNLOAD_FAILED))
            }
        })
    }

    fun delete(voiceId: String) {
        sherpaEngine.deleteModel(voiceId)
    }


    // 添加缓存清理方法
    fun clearAudioCache() {
        audioCacheManager.clearAll()
    }

    // 获取当前缓存大小
    fun getAudioCacheSize(): Long {
        // Measures the "audio" folder under the app cache directory and returns 0 when it is
        // missing or not a directory.
        val cacheDir = File(context.cacheDir, "audio")
        return if (cacheDir.exists() && cacheDir.isDirectory) {
            directorySize(cacheDir)
        } else {
            0L
        }
    }

    /**
     * Recursive sum of file lengths. On an exception it logs and returns the total counted so far,
     * and a null listing counts as zero.
     */
    private fun directorySize(dir: File): Long {
        var size = 0L
        try {
            if (dir.isDirectory) {
                val files = dir.listFiles()
                if (files != null) {
                    for (file in files) {
                        size += if (file.isDirectory) {
                            directorySize(file)
                        } else {
                            file.length()
                        }
                    }
                }
            } else {
                size = dir.length()
            }
        } catch (e: Exception) {
            Log.e(TAG, "计算目录大小时发生错误: ${e.message}", e)
        }
        return size
    }

    // 删除所有音频缓存文件
    fun deleteAllAudioCache(): Boolean {
        // Removes the "audio" directory itself, not just its contents. A missing directory counts
        // as success.
        val cacheDir = File(context.cacheDir, "audio")
        if (cacheDir.exists()) {
            try {
                if (!deleteRecursively(cacheDir)) {
                    Log.e(TAG, "删除音频缓存失败: ${cacheDir.absolutePath}")
                    return false
                }
                Log.i(TAG, "音频缓存目录已清空: ${cacheDir.absolutePath}")
                return true
            } catch (e: Exception) {
                Log.e(TAG, "删除音频缓存失败: ${e.message}", e)
                return false
            }
        }
        Log.d(TAG, "音频缓存目录不存在，无需删除")
        return true
    }

    // 递归删除目录及其内容
    private fun deleteRecursively(file: File): Boolean {
        try {
            if (file.isDirectory) {
                file.listFiles()?.forEach { child ->
                    if (!deleteRecursively(child)) {
                        return false
                    }
                }
            }
            return file.delete()
        } catch (e: Exception) {
            Log.e(TAG, "递归删除目录时发生错误: ${e.message}", e)
            return false
        }
    }

    fun isNativeLibraryAvailable(): Boolean {
        return OfflineTts.isLibraryLoaded()
    }

    /**
     * Never throws. If both checks fail, Sherpa voices are hidden by getVoices, and the failure
     * shows up only through isNativeLibraryAvailable.
     */
    private fun loadNativeLibrary() {
        if (OfflineTts.isLibraryLoaded()) {
            Log.i(TAG, "Native库已加载")
            return
        }

        if (OfflineTts.loadLibraryFromSystem()) {
            Log.i(TAG, "成功从APK加载Native库")
            return
        }

        Log.w(TAG, "Native库加载失败，Sherpa引擎将不可用")
    }


    /**
     * Called by the handler once engine initialization ends. Any status other than
     * TextToSpeech.SUCCESS leaves SYSTEM speaking disabled.
     */
    override fun onNativeTTSInitialized(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            nativeInitialized = true
            Log.i(TAG, "Native TTS Engine initialized successfully.")
        } else {
            nativeInitialized = false
            Log.e(TAG, "Native TTS Engine initialization failed. Status: $status")
        }
    }

    override fun onNativeUtteranceStarted(utteranceId: String) {
        Log.d(TAG, "Native utterance started: $utteranceId. Current expected ID: $currentUtteranceId")
        // The id comparison runs inside the posted block, so it uses the utterance id current at
        // the time the block runs, not at the time the callback arrived.
        mainHandler.post {
            val task = currentTask
            if (utteranceId == currentUtteranceId && task != null && task.engineType == TTSEngineType.SYSTEM) {
                // The unit stands for the whole text at index 0, not a split sentence.
                val dummyUnit = TTSSentenceUnit(
                    text = task.text,
                    originalTextHash = task.textHash,
                    index = 0,
                    paragraphIndex = 0,
                    isLastInParagraph = true
                )
                listener?.onAudioPlayStart(this, dummyUnit)
                task.isPlaybackInitiated = true
                nativePaused = false
                Log.i(TAG, "Native playback started for task: ${task.textHash}, utteranceId: $utteranceId")
            }
        }
    }

    override fun onNativeUtteranceDone(utteranceId: String) {
        Log.d(
            TAG,
            "Native utterance done: $utteranceId. Current expected ID: $currentUtteranceId"
        )
        mainHandler.post {
            val task = currentTask
            if (utteranceId == currentUtteranceId && task != null && task.engineType == TTSEngineType.SYSTEM) {
                listener?.onPlaybackComplete(this)
                Log.i(TAG, "Native playback completed for task: ${task.textHash}, utteranceId: $utteranceId")
                currentTask = null
                this.currentUtteranceId = null
                this.nativePaused = false
                this.resumeOffset = 0
                this.currentOriginalText = null
                this.utteranceStartOffset = 0
                Log.d(TAG, "Native TTS state variables reset in onNativeUtteranceDone().")
            }
        }
    }

    /**
     * wasPausedCall separates a pause from a full stop: a pause keeps the task for play(), while a
     * full stop drops the task and the utterance id.
     */
    override fun onNativeUtteranceStopped(utteranceId: String, wasPausedCall: Boolean) {
        Log.d(TAG, "Native utterance stopped: $utteranceId, wasPausedCall: $wasPausedCall. Current expected ID: $currentUtteranceId")
        mainHandler.post {
            val task = currentTask
            if (utteranceId == currentUtteranceId && task != null && task.engineType == TTSEngineType.SYSTEM) {
                if (wasPausedCall) {
                    listener?.onPlaybackPaused(this)
                    this.nativePaused = true
                    Log.i(TAG, "Native playback paused for task: ${task.textHash}, utteranceId: $utteranceId")
                } else {
                    Log.i(TAG, "Native playback stopped fully for task: ${currentTask?.textHash}, utteranceId: $utteranceId")
                    currentTask = null
                    this.currentUtteranceId = null
                    this.nativePaused = false
                }
            }
        }
    }
    /** The system engine was shut down: speaking needs a new init first. */
    override fun onNativeRelease() {
        // currentTask is left as it is, so a SYSTEM task may stay current with no handler until
        // stop() or a new speakText.
        mainHandler.post {
            nativeInitialized = false
            nativePaused = false
            currentUtteranceId = null
            nativeTTSHandler = null
        }
    }

    override fun onNativeUtteranceError(utteranceId: String, errorCode: Int) {
        Log.e(TAG, "Native utterance error: $utteranceId, code: $errorCode. Current expected ID: $currentUtteranceId")
        mainHandler.post {
            val task = currentTask
            if (utteranceId == currentUtteranceId && task != null && task.engineType == TTSEngineType.SYSTEM) {
                val mappedError = TTSError.mapError(errorCode)
                val dummyUnit = TTSSentenceUnit(
                    text = task.text,
                    originalTextHash = task.textHash,
                    index = 0,
                    paragraphIndex = 0,
                    isLastInParagraph = true
                )
                listener?.onPlaybackError(this, mappedError, dummyUnit)
                Log.e(TAG, "Native playback error for task: ${task.textHash}. MappedError: $mappedError, utteranceId: $utteranceId")
                currentTask = null
                this.currentUtteranceId = null
                this.nativePaused = false
                this.resumeOffset = 0
                this.currentOriginalText = null
                this.utteranceStartOffset = 0
                Log.e(TAG, "Native TTS state variables reset in onNativeUtteranceError().")
            }
        }
    }

    /**
     * Progress over the whole text. It converts an offset within the current utterance into an
     * offset in the full text and saves it as resumeOffset for play().
     */
    override fun onNativeProgress(
        utteranceId: String,
        textFromHandler: String, // Not used for overall progress here.
        callbackStartInFlattenedText: Int,
        callbackEndInFlattenedText: Int
    ) {
        mainHandler.post {
            val task = currentTask
            if (utteranceId == currentUtteranceId && task != null && task.engineType == TTSEngineType.SYSTEM) {
                val originalFullText = currentOriginalText
                if (originalFullText == null) {
                    Log.w(TAG, "onNativeProgress: currentOriginalFullText is null, falling back to currentTask.text. This might indicate an issue.")
                }

                val effectiveOriginalText = originalFullText ?: task.text

                // Calculate the absolute progress within the originalFullText
                val actualProgressInOriginalText = this.utteranceStartOffset + callbackStartInFlattenedText
                this.resumeOffset = actualProgressInOriginalText

                val progress = if (effectiveOriginalText.isNotEmpty() && actualProgressInOriginalText >= 0) {
                    actualProgressInOriginalText.toDouble() / effectiveOriginalText.length
                } else {
                    0.0
                }
                Log.d(TAG, "Native progress: currentUtteranceEffectiveStartOffset=${this.utteranceStartOffset}, callback_start=$callbackStartInFlattenedText, actualProgressInOriginalText=$actualProgressInOriginalText, overallProgress=${String.format("%.2f", progress)}")


                val progressUnit = TTSSentenceUnit(
                    text = effectiveOriginalText, // Pass the overall original text context
                    originalTextHash = task.textHash,
                    index = 0,
                    paragraphIndex = 0, // Still a single item list for SDK progress callback
                    isLastInParagraph = true
                )
                listener?.onProgressUpdate(this, progressUnit, progress)
            }
        }
    }

    /**
     * Makes sure one unit's WAV exists in the task cache directory, synthesizing it when missing,
     * and appends its path to task.audioFiles. Returns false when the task is no longer current or
     * synthesis fails or yields no samples. On a failed synthesis it has already reported
     * GENERATION_FAILED itself.
     */
    private fun synthesizeUnit(
        task: TTSTaskInfo,
        unit: TTSSentenceUnit,
        baseCacheDir: String
    ): Boolean {
        // Double check task status before processing each unit
        if (currentTask == null || currentTask?.textHash != task.textHash) {
            return false
        }

        // Files are named by unit index inside a directory keyed by text hash, voice, engine and
        // speed, so an existing file from an earlier run or a prewarm is reused without synthesis.
        val cacheName = "${unit.index}.wav"
        val unitCacheFile = File(baseCacheDir, cacheName)

        if (!unitCacheFile.exists()) {
            try {
                val generatedAudio =
                    sherpaEngine.generateAudio(unit.text, task.voiceId, task.speed)

                if (generatedAudio.samples.size == 0) {
                    listener?.onError(this, TTSError.GENERATION_FAILED)
                    Log.i(
                        TAG,
                        "生成音频失败:" + unit.paragraphIndex + "index:" + unit.index + " -" + unit.text
                    )
                    return false
                }
                Log.i(
                    TAG,
                    "生成音频成功:" + unit.paragraphIndex + "index:" + unit.index + " -" + unit.text
                )
                audioCacheManager.saveAudio(generatedAudio, unitCacheFile.absolutePath)
            } catch (e: Exception) {
                Log.i(
                    TAG,
                    "生成音频失败:" + unit.paragraphIndex + "index:" + unit.index + " -" + unit.text
                )
                listener?.onError(this, TTSError.GENERATION_FAILED)
                return false
            }
        }else{
            Log.i(TAG,"使用缓存:" + "paragraphIndex:"+unit.paragraphIndex + "index:" + unit.index + " -" +unit.text)

        }

        // The path is appended even on a cache hit. The player reads entries from this list, so
        // entries must be added in index order.
        task.audioFiles.add(unitCacheFile.absolutePath)
        return true
    }

    /**
     * Synthesizes only the starting sentence before playback, so audio begins without waiting for
     * the whole text. The later sentences are then synthesized on another executor thread while
     * the player runs.
     */
    private fun playFirstSentenceThenRest(
        task: TTSTaskInfo,
        progress: Float?
    ) {
        val allUnits = task.sentenceUnits
        if (allUnits.isEmpty()) {
            Log.w(TAG, "processFirstSentenceAndPlayThenProcessRestInBackground called with empty units.")
            listener?.onPlaybackComplete(this)
            currentTask = null
            return
        }

        var targetIndexToStartPlaybackAt = 0

        // Picks the first unit whose cumulative share exceeds progress. With 4 units (0.25 each)
        // and progress 0.6, the totals 0.25 and 0.5 are passed and 0.75 is not, so index 2 is
        // chosen; progress at or above the last total selects the last unit.
        if (progress != null && progress > 0f && allUnits.size > 1) {
            val totalUnits = allUnits.size
            val segment = if (totalUnits > 0) 1.0f / totalUnits else 0.0f
            var accumulatedProgress = 0f
            for (i in 0 until totalUnits) {
                accumulatedProgress += segment
                if (progress >= accumulatedProgress) {
                    if (i == totalUnits - 1) { // Last unit
                        targetIndexToStartPlaybackAt = i
                        break
                    }
                    continue
                }
                targetIndexToStartPlaybackAt = i
                break
            }
            Log.d(TAG, "Calculated target index for playback start is $targetIndexToStartPlaybackAt based on progress $progress.")
        } else {
            Log.d(TAG, "Target index for playback start is 0 (first unit) due to progress: $progress or unit count.")
        }

        val sherpaCacheDir = audioCacheManager.getEntryPath(task.textHash, task.voiceId, task.engineType, task.speed)
        File(sherpaCacheDir).mkdirs()

        // The list is rebuilt from scratch, so index i in audioFiles lines up with sentence unit
        // i.
        task.audioFiles.clear() // Clear any existing audio file paths

        // Walk units from index 0 up to targetIndexToStartPlaybackAt
        Log.d(TAG, "Synchronously processing units from index 0 up to $targetIndexToStartPlaybackAt.")

        if (targetIndexToStartPlaybackAt >= 0) { // Ensure to process at least one unit if any exist
            // Adds a "none" placeholder for each unit before the target, then synthesizes the
            // target and stops. For target 2 this leaves ["none", "none", path2].
            for (i in 0..allUnits.size-1) {
                if (i >= allUnits.size) {
                    Log.w(TAG, "Attempted to process unit at index $i, but total units is ${allUnits.size}.")
                    break
                }
                // Only the target unit is synthesized here; earlier units get a "none" placeholder.
                // Units after targetIndex will be queued for background processing later.
                if (i == targetIndexToStartPlaybackAt) {
                    val unitToProcess = allUnits[i]
                    Log.d(TAG, "Processing unit ${unitToProcess.index}: ${unitToProcess.text}")
                    val success = synthesizeUnit(task, unitToProcess, sherpaCacheDir)
                    if (!success || currentTask == null || currentTask?.textHash != task.textHash) {
                        Log.e(TAG, "Failed to process unit ${unitToProcess.index} or task was cancelled. Aborting.")
                        // The error is reported only if the task is still current. A cancel ends
                        // quietly apart from clearing the task.
                        if (!success && currentTask != null && currentTask?.textHash == task.textHash) {
                            listener?.onError(this, TTSError.GENERATION_FAILED)
                        }
                        currentTask = null
                        return
                    }
                }else{
                    task.audioFiles.add("none")
                }
                if (i == targetIndexToStartPlaybackAt) { // Stop after processing the target unit
                    break
                }
            }
        }

        if (currentTask != null && currentTask?.textHash == task.textHash) {
            Log.d(TAG, "All units up to target index $targetIndexToStartPlaybackAt processed. Starting playback. Audio files count: ${task.audioFiles.size}.")
            // Playback starts with audioFiles still holding only the entries up to the target.
            // Later paths are appended by the background loop while the player holds the same
            // list.
            playerManager.startPlayback(task.audioFiles, task.sentenceUnits, progress ?: 0f)

            // Now, process the remaining units in the background
            val remainingUnitsToProcess = allUnits.filter { it.index > targetIndexToStartPlaybackAt }
            if (remainingUnitsToProcess.isNotEmpty()) {
                Log.d(TAG, "Processing ${remainingUnitsToProcess.size} remaining units in background (indices > $targetIndexToStartPlaybackAt).")
                executor.execute {
                    // Runs in index order so each appended path keeps audioFiles aligned with unit
                    // indices. The loop stops at the first unit after the task stops being
                    // current.
                    for (unitToProcess in remainingUnitsToProcess.sortedBy { it.index }) { // Ensure order for background caching
                        if (currentTask == null || currentTask?.textHash != task.textHash) {
                            Log.d(TAG, "Task cancelled or changed during background processing of remaining units. Stopping.")
                            return@execute
                        }
                        // The return value is ignored: a failed unit is reported by
                        // synthesizeUnit, and the loop goes on to the next unit.
                        synthesizeUnit(task, unitToProcess, sherpaCacheDir)
                        // Note: No callback to UI for these background tasks unless essential.
                        // Playback already started.
                    }
                    Log.d(TAG, "Finished background processing of remaining units.")
                }
            } else {
                Log.d(TAG, "No remaining units to process in background (all units up to or including target were processed).")
            }
        } else {
            Log.w(TAG, "Playback not started. allUnitsUpToTargetProcessedSuccessfully: true, currentTask active: ${currentTask?.textHash == task.textHash && currentTask != null}")
            // If playback didn't start and it's still the current task, complete it.
            if (currentTask?.textHash == task.textHash && currentTask != null) {
                currentTask = null
                listener?.onPlaybackComplete(this)
            }
        }
    }

    /**
     * Runs on an executor thread. An empty unit list completes at once instead of starting the
     * player.
     */
    private fun startSherpaPlayback(
        sentenceUnits: List<TTSSentenceUnit>,
        tts: CoreTTS,
        task: TTSTaskInfo,
        progress: Float?
    ) {
        if (sentenceUnits.isNotEmpty()) {
            tts.playFirstSentenceThenRest(task, progress)
        } else {
            tts.listener?.onPlaybackComplete(tts)
            tts.currentTask = null
        }
    }

    private fun startSystemPlayback(
        sentenceUnits: List<TTSSentenceUnit>,
        tts: CoreTTS,
        task: TTSTaskInfo,
        progressParam: Float?
    ) {
        if (sentenceUnits.isNotEmpty()) {
            tts.startSystemSentences(task, progressParam)
        } else {
            tts.listener?.onPlaybackComplete(tts)
            tts.currentTask = null
        }
    }

    /**
     * Chooses the starting sentence from progress and sets the offsets used for resume and
     * progress, then speaks that sentence. Later sentences follow through the sentence delegate's
     * done callback.
     */
    private fun startSystemSentences(
        task: TTSTaskInfo,
        progress: Float?
    ) {
        val totalUnits = task.sentenceUnits
        if (totalUnits.isEmpty()) {
            Log.w(TAG, "processSystemTTSSentences called with empty units.")
            listener?.onPlaybackComplete(this)
            currentTask = null
            return
        }

        var targetIndex = 0

        // Logic to determine targetIndex based on progress
        if (progress != null && progress > 0f && totalUnits.size > 1) {
            val totalUnitsCount = totalUnits.size
            val segment = if (totalUnitsCount > 0) 1.0f / totalUnitsCount else 0.0f
            var accumulatedProgress = 0f
            for (i in 0 until totalUnitsCount) {
                accumulatedProgress += segment
                if (progress >= accumulatedProgress && i < totalUnitsCount -1) { // If not the last segment yet
                    continue
                }
                // If progress falls within segment i, or it's the last segment
                targetIndex = i
                break
            }
            Log.d(TAG, "Calculated target index for playback start is $targetIndex based on progress $progress.")
        } else {
            Log.d(TAG, "Target index for playback start is 0 (first unit) due to progress: $progress or unit count.")
        }

        // Always start from targetIndex for SYSTEM TTS.
        // No synchronous pre-processing needed for System TTS as it plays directly.

        // Calculate initial utteranceStartOffset for resume and progress
        var charOffset = 0
        // Offset of the chosen sentence, counting each earlier sentence's length plus one
        // separator. Sentences "Hi" and "There" before the target give 3 + 6 = 9.
        for (k in 0 until targetIndex) { // up to the sentence *before* targetIndex
            charOffset += totalUnits[k].text.length + 1
        }
        this.utteranceStartOffset = charOffset
        this.resumeOffset = charOffset // Initialize resumeOffset to this starting point

        speakSystemSentence(task, targetIndex)
    }

    /**
     * Turns the position of the last sentence of targetContent within fullContent into a 0..1
     * progress value. Blank input, or a split that yields no sentences, gives 0.0.
     */
    fun calculateLastSentenceProgress(targetContent: String, fullContent: String): Double {
        if (targetContent.isBlank() || fullContent.isBlank()) {
            Log.d(TAG, "calculateLastSentenceProgress: 目标内容或完整内容为空，返回0.0")
            return 0.0
        }

        // 1. 对完整内容进行分句
        val allSentences = sentenceSplitter.splitSentences(fullContent)
        if (allSentences.isEmpty()) {
            Log.d(TAG, "calculateLastSentenceProgress: 完整内容分句结果为空，返回0.0")
            return 0.0
        }

        // 2. 获取目标内容的最后一句
        val targetSentences = sentenceSplitter.splitSentences(targetContent)
        if (targetSentences.isEmpty()) {
            Log.d(TAG, "calculateLastSentenceProgress: 目标内容分句结果为空，返回0.0")
            return 0.0
        }
        val lastSentenceOfTarget = targetSentences.last()

        // 3. 在完整内容的句子列表中找到目标最后一句的索引
        var lastSentenceOfTargetIndex = -1
        for (i in allSentences.indices) {
            // 使用 trim() 进行简单匹配，忽略前后空格
            if (allSentences[i].trim() == lastSentenceOfTarget.trim()) {
                lastSentenceOfTargetIndex = i
            }
        }

        // 如果找不到精确匹配，尝试更宽松的匹配（包含关系）
        if (lastSentenceOfTargetIndex == -1) {
            for (i in allSentences.indices) {
                // Fallback match in either direction of containment. Again the last match wins,
                // and very short sentences can match many entries.
                if (allSentences[i].trim().contains(lastSentenceOfTarget.trim()) ||
                    lastSentenceOfTarget.trim().contains(allSentences[i].trim())) {
                    lastSentenceOfTargetIndex = i
                }
            }
        }


        // 4. 如果在完整列表中找不到，则按文本长度占比估算 (降级方案)
        if (lastSentenceOfTargetIndex == -1) {
            Log.w(TAG, "calculateLastSentenceProgress: 未能在完整内容中找到目标内容的最后一句，使用字符位置估算")
            // Falls back to a character ratio: a 40-character target in a 200-character text gives
            // 0.2.
            return (targetContent.length.toDouble() / fullContent.length.toDouble()).coerceIn(0.0, 1.0)
        }

        // 5. 计算进度：(目标最后一句的索引 + 2) / 完整内容的总句数
        val progress = (lastSentenceOfTargetIndex + 2).toDouble() / allSentences.size.toDouble()
        
        Log.d(TAG, "calculateLastSentenceProgress: 目标最后一句索引=$lastSentenceOfTargetIndex, 总句数=${allSentences.size}, 进度=$progress")
        return progress.coerceIn(0.0, 1.0) // 确保值在0.0到1.0之间
    }

    /**
     * SYSTEM status is built from the native flags: paused wins over playing, and an active task
     * with no utterance id counts as IDLE. Sherpa status comes from the player.
     */
    fun getTtsStatus(): TTSStatus {
        val task = currentTask ?: return TTSStatus.IDLE

        return if (task.engineType == TTSEngineType.SYSTEM) {
            if (nativePaused) TTSStatus.PAUSED
            else if (currentUtteranceId != null) TTSStatus.PLAYING
            else TTSStatus.IDLE
        } else {
            playerManager.status
        }
    }

    /**
     * Speaks one sentence with a fresh utterance id and a delegate scoped to that sentence. Its
     * done callback calls this method again with index + 1, so the chain runs until the index
     * passes the last unit or the task stops being current.
     */
    fun speakSystemSentence(taskInfo: TTSTaskInfo, index: Int) {
        // Cancellation check for the chain: stop() or a new speakText replaces currentTask, so a
        // late done callback ends here and unregisters the delegate.
        if (currentTask == null || currentTask?.textHash != taskInfo.textHash) {
            Log.d(TAG, "任务已取消，停止播放下一句")
            nativeTTSHandler?.setSentenceDelegate(null)
            return
        }

        val units = taskInfo.sentenceUnits
        if (index >= units.size) {
            // Past the last sentence, the completion handling is posted to the main thread like
            // the other listener events.
            mainHandler.post {
                finishSentencePlayback(this)
            }
            return
        }

        val unit = units[index]
        Log.d(TAG, "播放System TTS句子 ${index + 1}/${units.size}: ${unit.text}")

        // A new id for each sentence, so callbacks from the previous sentence no longer match the
        // id current now.
        currentUtteranceId = UUID.randomUUID().toString()

        // Offsets count one separator per sentence, matching the ranges play() uses to find the
        // sentence to resume.
        var charOffset = 0
        for (i in 0 until index) {
            charOffset += units[i].text.length + 1
        }
        this.utteranceStartOffset = charOffset
        this.resumeOffset = this.utteranceStartOffset

        // Each callback checks both the utterance id and that a task exists before acting, and the
        // listener events are posted to the main thread.
        val sentenceDelegate = object : NativeTTSDelegate {
            override fun onNativeTTSInitialized(status: Int) {

            }

            override fun onNativeUtteranceStarted(utteranceId: String) {
                if (utteranceId == currentUtteranceId && currentTask != null) {
                    val taskForCallback = currentTask
                    mainHandler.post {
                        // The start event fires for the first sentence and for the first sentence
                        // spoken after the task's playback flag is still unset. A resume that
                        // lands on index 0 reports a start again.
                        if (taskForCallback != null && (index == 0 || !taskForCallback.isPlaybackInitiated)) {
                            this@CoreTTS.listener?.onAudioPlayStart(
                                this@CoreTTS,
                                unit
                            )
                            taskForCallback.isPlaybackInitiated = true
                        }
                        this@CoreTTS.nativePaused = false
                    }
                }
            }

            override fun onNativeUtteranceDone(utteranceId: String) {
                if (utteranceId == currentUtteranceId && currentTask != null) {
                    if (currentTask?.textHash == taskInfo.textHash) {
                        Log.d(TAG, "播放完成句子 $index, 继续播放下一句 ${index + 1}")
                        // Called straight from the handler's callback thread, so the next sentence
                        // is queued without a hop through the main looper.
                        speakSystemSentence(taskInfo, index + 1)
                    } else {
                        Log.w(TAG, "任务已被取消或更改，不继续播放下一句")
                        nativeTTSHandler?.setSentenceDelegate(null)
                    }
                }
            }

            override fun onNativeProgress(
                utteranceId: String,
                textFromHandler: String,
                callbackStartInSentence: Int,
                callbackEndInSentence: Int
            ) {
                if (utteranceId == currentUtteranceId && currentTask != null) {
                    val sentenceLength = unit.text.length
                    // Overall progress counts whole sentences as equal shares. In sentence index 1
                    // of 4, a callback start of 10 in a 20-character sentence gives (1 + 0.5) / 4
                    // = 0.375.
                    val sentenceProgress =
                        if (sentenceLength > 0) callbackStartInSentence.toDouble() / unit.text.length else 0.0
                    val overallProgress =
                        if (units.size > 0) (index.toDouble() + sentenceProgress) / units.size else 0.0

                    mainHandler.post {
                        this@CoreTTS.listener?.onProgressUpdate(
                            this@CoreTTS,
                            unit,
                            overallProgress
                        )
                    }
                }
            }

            override fun onNativeUtteranceError(utteranceId: String, errorCode: Int) {

                if (utteranceId == currentUtteranceId && currentTask != null) {
                    val mappedError = TTSError.mapError(errorCode)
                    mainHandler.post {
                        this@CoreTTS.listener?.onPlaybackError(
                            this@CoreTTS,
                            mappedError,
                            unit
                        )

                        // The same reset as finishSentencePlayback but after an error, which also
                        // ends the chain since no delegate stays registered.
                        currentTask = null
                        currentUtteranceId = null
                        nativePaused = false
                        resumeOffset = 0
                        currentOriginalText = null
                        utteranceStartOffset = 0

                        nativeTTSHandler?.setSentenceDelegate(null)
                    }
                }
            }

            override fun onNativeUtteranceStopped(utteranceId: String, interrupted: Boolean) {

                if (utteranceId == currentUtteranceId && currentTask != null) {

                    // Only an interrupted stop counts as a pause here. Any other stop leaves the
                    // state unchanged.
                    if (interrupted) {
                        mainHandler.post {
                            this@CoreTTS.listener?.onPlaybackPaused(this@CoreTTS)
                            this@CoreTTS.nativePaused = true
                        }
                    }
                }
            }

            override fun onNativeRelease() {

             // Listener events in this delegate are posted to the main thread, but this one is
             // called directly on the handler's thread.
             this@CoreTTS.listener?.onRelease()
            }
        }

        // Registered before speak(), so the start and done callbacks of this utterance reach this
        // sentence's delegate.
        nativeTTSHandler?.setSentenceDelegate(sentenceDelegate)

        if (currentUtteranceId != null) {
            nativeTTSHandler?.speak(
                text = unit.text,
                voiceName = taskInfo.voiceId,
                speechRate = taskInfo.speed,
                utteranceId = currentUtteranceId!!
            )
        } else {
            Log.e(TAG, "currentNativeUtteranceId为null，无法播放")
            mainHandler.post {
                listener?.onPlaybackError(this, TTSError.UNKNOWN, unit)
                currentTask = null
                nativeTTSHandler?.setSentenceDelegate(null)
            }
        }
    }

    // 私有辅助方法，用于处理播放完成后的清理工作
    private fun finishSentencePlayback(tts: CoreTTS) {
        Log.d(TAG, "所有句子播放完成")
        val listener = tts.listener

        listener?.onPlaybackComplete(tts)
        tts.currentTask = null
        tts.currentUtteranceId = null
        tts.nativePaused = false
        tts.resumeOffset = 0
        tts.currentOriginalText = null
        tts.utteranceStartOffset = 0
        tts.nativeTTSHandler?.setSentenceDelegate(null)
    }

    /**
     * 预热（分句 + Sherpa-ONNX合成 + 写入缓存）
     * @param text 要预生成的文本内容（整段或句子）
     * @param voiceId 发音人ID
     * @param engineType 引擎类型（SYSTEM/SHERPA）
     * @param speed 语速倍率
     */
    fun prewarmTextContent(
        text: String,
        voiceId: String,
        engineType: TTSEngineType,
        speed: Float = 1.0f
    ) {
        if (text.isEmpty()) return

        // 为Sherpa引擎设置活跃voiceId
        if (engineType == TTSEngineType.SHERPA) {
            sherpaEngine.switchActiveVoice(voiceId)
            Log.i(TAG, "预热时设置活跃voiceId: $voiceId")
        }

        // 在后台分句并合成写入缓存
        executor.execute {
            prewarmSentences(text, voiceId,engineType,speed,this)
        }
    }

    /**
     * Fills the same cache layout synthesizeUnit reads, an entry path from hash, voice, engine and
     * speed plus "<index>.wav". A later speakText whose task has the same textHash and settings
     * then plays from these files.
     */
    private fun prewarmSentences(
        textContent: String,
        voiceId: String,
        engineType: TTSEngineType,
        speed: Float,
        tts: CoreTTS
    ) {
        val prewarmTask =
            TTSTaskInfo(
                text = textContent,
                voiceId = voiceId,
                engineType = engineType,
                speed = speed
            )

        val sentences =
            tts.sentenceSplitter.splitSentences(textContent)
        val sentenceUnits = sentences.mapIndexed { index, s ->
            TTSSentenceUnit(
                text = s,
                originalTextHash = prewarmTask.textHash,
                index = index,
                paragraphIndex = 0,
                isLastInParagraph = index == sentences.size - 1
            )
        }
        prewarmTask.sentenceUnits = sentenceUnits

        val cacheDir = tts.audioCacheManager.getEntryPath(prewarmTask.textHash, voiceId, engineType,speed)
        File(cacheDir).mkdirs()

        sentenceUnits.forEachIndexed { idx, unit ->
            val cacheFile = File(cacheDir, "$idx.wav")
            // Files already present are skipped, so repeated prewarms only synthesize what is
            // missing.
            if (!cacheFile.exists()) {
                val generated = tts.sherpaEngine.generateAudio(
                    unit.text,
                    voiceId,
                    speed
                )
                // A result with no samples is not saved, so that sentence is synthesized again
                // when it is spoken. This loop does not catch exceptions from generation, so one
                // thrown there ends the prewarm.
                if (generated.samples.size > 0) {
                    tts.audioCacheManager.saveAudio(
                        generated,
                        cacheFile.absolutePath
                    )
                }
            }
        }
    }

}
