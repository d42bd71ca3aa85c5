/*
 * Runs audiobook playback as a bound and started Android service. onStartCommand maps each intent
 * action, including those fired by the notification buttons, to a PlayerAction dispatched on the
 * shared view model; on API 26+ it first puts the service in the foreground. Coroutines on
 * serviceScope collect player, manager and cache-sync flows and drive the notification, the float
 * window, listening-time reports and saved progress. A foregroundState enum, mirrored to
 * AudioBookServiceLauncher, gates starting, refreshing and stopping the foreground notification,
 * and isDestroying blocks re-promotion once a stop path begins. Audio focus is requested before
 * playing and abandoned on pause and stop.
 */
package com.brirevik.android.app.ui.page.audio

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.AudioBookBundle
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager
import com.brirevik.android.app.ui.page.audio.manager.AudioSplitTimeManager
import com.brirevik.android.app.ui.page.audio.manager.FloatAudioManager
import com.brirevik.android.app.ui.page.audio.receiver.HeadsetReceiver

import dagger.hilt.android.AndroidEntryPoint
import app.analytics.event.ChapterCacheEvent
import app.analytics.event.ChapterDirEvent
import logging.Logger
import app.cache.PrefsManager
import app.user.UserSession

import javax.inject.Inject

import kotlin.system.exitProcess

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 音频播放服务
 * * 负责：前后台服务管理、媒体控制(NotificationCompat)、音频焦点管理、悬浮窗管理。
 */
@AndroidEntryPoint
class AudioBookService : Hilt_AudioBookService(), SharedPreferences.OnSharedPreferenceChangeListener {
    companion object {
        const val TAG = "AudioBookService"

        /**
         * Starts the service with startForegroundService on API 26+ and with plain startService
         * below it. It returns true when the call did not throw, and false after logging any
         * exception, so callers test the result instead of catching. On API 26+ the service then
         * owes a startForeground call, which onStartCommand makes through startForegroundCompat
         * before it looks at the action.
         */
        @JvmStatic
        fun startForegroundServiceCompat(context: Context, intent: Intent): Boolean {
            return try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Logger.d(TAG, "使用 startForegroundService 启动服务 (API ${Build.VERSION.SDK_INT})")
                    context.startForegroundService(intent)
                } else {
                    Logger.d(TAG, "使用 startService 启动服务 (API ${Build.VERSION.SDK_INT})")
                    context.startService(intent)
                }
                true
            } catch (e: Exception) {
                Logger.e(TAG, "版本兼容的服务启动失败", e)
                false
            }
        }

        /**
         * Every action constant here is matched in onStartCommand. ACTION_PAUSE, ACTION_RESUME,
         * ACTION_PREVIOUS and ACTION_NEXT are also the actions buildNotification puts into the
         * notification button PendingIntents, so renaming one changes both paths.
         */
        const val ACTION_PAUSE = "com.brirevik.audio.PAUSE"
        const val ACTION_RESUME = "com.brirevik.audio.RESUME"
        const val ACTION_STOP = "com.brirevik.audio.STOP"
        const val ACTION_FAST_FORWARD = "com.brirevik.audio.FAST_FORWARD"
        const val ACTION_NEXT = "com.brirevik.audio.NEXT"
        const val ACTION_REWIND = "com.brirevik.audio.REWIND"
        const val ACTION_PREVIOUS = "com.brirevik.audio.PREVIOUS"
        const val ACTION_SKIP = "com.brirevik.audio.SKIP"
        const val ACTION_SEEK_TO = "com.brirevik.audio.SEEK_TO"
        const val ACTION_SET_SPEED = "com.brirevik.audio.SET_SPEED"
        const val ACTION_FORCE_STOP = "com.brirevik.audio.FORCE_STOP"
        const val ACTION_INIT = "com.brirevik.audio.INIT"
        /**
         * Extras read by the handlers: a missing EXTRA_BOOK_ID makes handlePlay return without
         * playing. EXTRA_CHAPTER_NUMBER falls back to 1 in handlePlay and skipChapter, EXTRA_SPEED
         * to 1f in setSpeed, and EXTRA_PLAYBACK_PROGRESS to 0.0 in handleInitPlay.
         */
        const val EXTRA_BOOK_ID = "book_id"
        const val EXTRA_CHAPTER_NUMBER = "chapter_number"
        const val EXTRA_POSITION = "position"
        const val EXTRA_SPEED = "speed"
        const val EXTRA_PLAYBACK_PROGRESS = "playback_progress"
        const val ACTION_INIT_PLAY = "com.brirevik.audio.INIT_PLAY"
        const val ACTION_PLAY = "com.brirevik.audio.PLAY"
    }

    /**
     * Hilt fills both injected fields during super.onCreate(), so they can be used from onCreate
     * onward but not from property initializers, which run at construction.
     */
    @Inject
    lateinit var audioBookManager: AudioBookManager

    @Inject
    lateinit var splitTimeManager: AudioSplitTimeManager
    /**
     * Play flag last rendered into the notification. Only buildNotification writes it, so
     * comparing it with the live player state tells whether the visible play/pause icon is stale.
     * updateNotification, handlePlayerState and the cover callback all rely on that comparison.
     */
    private var isPlaying = false
    /**
     * Wall-clock time in milliseconds of the last notification posted by updateNotification;
     * starting at 0 lets the first update through the debounce.
     */
    private var lastNotificationTime = 0L
    /**
     * Copy of the last loaded cover, kept with the URL it came from. While the book's cover URL
     * still equals cachedCoverUrl, the bitmap is reused instead of starting a new Glide load.
     * forceStop and onDestroy recycle and clear both.
     */
    private var cachedCover: Bitmap? = null
    private var cachedCoverUrl: String? = null
    /**
     * Built and registered in onCreate and unregistered in onDestroy whenever the field is set;
     * its callback pauses playback through onHeadsetUnplugged.
     */
    private var headsetReceiver: HeadsetReceiver? = null

    /**
     * Set true by every stop path (the release state, stopPlayback, onTaskRemoved and forceStop).
     * Once set, ensureForeground refuses to promote the service again and the cover callback stops
     * posting; onDestroy puts it back to false. Marked volatile so that writes are visible to any
     * thread that reads it.
     */
    @Volatile
    private var isDestroying = false

    /**
     * Built on the first request on API 26+ and then kept, because abandonAudioFocusRequest must
     * receive the same request object that was granted. While it is null, abandonAudioFocus does
     * nothing on those versions.
     */
    private var audioFocusRequest: AudioFocusRequest? = null
    /**
     * Fetched in onCreate; both focus methods return early while it is null.
     */
    private var audioManager: AudioManager? = null

    /**
     * Binder for clients in the same process. getService hands back this instance, so callers
     * invoke its public methods, such as pause, resume, showFloatWindow and isForegroundRunning,
     * directly instead of through intents.
     */
    inner class LocalBinder : Binder() {
        fun getService(): AudioBookService = this@AudioBookService
    }

    private val binder = LocalBinder()
    /**
     * One id is used for startForeground, every notify and cancelNotification, so each update
     * replaces the foreground notification rather than adding a second one.
     */
    private val notificationId = 1
    private val channelId = "audio_book_channel"
    /**
     * API 31+ requires an explicit mutability flag on every PendingIntent, so IMMUTABLE is added
     * there. FLAG_UPDATE_CURRENT makes a rebuilt intent with the same request code and action
     * overwrite the extras of the existing PendingIntent, which keeps the detail_bundle in the
     * content intent current.
     */
    private val pendingIntentFlags = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    } else {
        PendingIntent.FLAG_UPDATE_CURRENT
    }
    /**
     * Example: an update at 1000 ms followed by one at 1060 ms gives 60 < 100, so the second
     * update is skipped unless the play flag changed in between.
     */
    private val debounceIntervalMs = 100L // 100ms防抖间隔
    /**
     * Uses the Main dispatcher, so all collectors and notification work run on the main thread.
     * SupervisorJob keeps one failing child from cancelling the other collectors. forceStop and
     * onDestroy cancel the scope; after that, launches such as the delayed stop in
     * handleStopAction never run.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Taken from the application object when the service is constructed, so every dispatch goes to
     * the instance MyApp holds at that moment.
     */
    var viewModel: AudioBookViewModel = MyApp.instance.audioBookViewModel
    /**
     * Moves NOT_STARTED → STARTING → RUNNING in startForegroundCompat, or back to NOT_STARTED on
     * failure, and RUNNING → STOPPING → NOT_STARTED in stopForegroundCompat. Change it only
     * through setForegroundState so AudioBookServiceLauncher sees the same value.
     */
    private var foregroundState =
        AudioBookServiceLauncher.ForegroundServiceState.NOT_STARTED // 使用枚举替代布尔标志

    /**
     * Every bind gets the same LocalBinder instance.
     */
    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    /**
     * Order matters here. super.onCreate performs injection, the channel must exist before any
     * notification is posted, and audioManager must be set before focus is requested. The launched
     * collectors use the non-immediate Main dispatcher, so they first run after onCreate returns;
     * by then splitTimeManager.initRepository has already been called.
     */
    override fun onCreate() {
        super.onCreate()
        Logger.d(TAG, "AudioBookService onCreate")

        // 应用启动时的初始状态
        setForegroundState(AudioBookServiceLauncher.ForegroundServiceState.NOT_STARTED)

        // Created before anything posts to channelId, because on API 26+ a notification sent to a
        // channel that does not exist is not shown.
        createNotificationChannel()

        // Lets VIP-state changes reach onSharedPreferenceChanged; onDestroy unregisters it.
        PrefsManager.getPreferences().registerOnSharedPreferenceChangeListener(this)
        // Needed before the collectors start, because their pause, play and stop paths request or
        // abandon focus through it.
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        registerHeadsetReceiver()
        // 立即观察状态变化
        observePlayerState()
        // 监听AudioBookManager的音频状态
        observeAudioBookManagerState()
        splitTimeManager.initRepository()
        // 监听播放器状态变化
        serviceScope.launch {
            // A second, independent collector of the same playerState flow that observePlayerState
            // collects. This one drives listening-time sessions, the notification refresh on pause
            // and play, and the stop and release handling in handlePlaybackStatus.
            audioBookManager.audioPlayer.playerState.collect{
                handlePlaybackStatus(it.toAudioBookState())
            }
        }
    }

    /**
     * 处理播放状态变化
     */
    private suspend fun handlePlaybackStatus(it: AudioBookState) {
        // Matches the state name exactly. Any name not listed, such as "progress" or "idle", is
        // ignored here and left to handlePlayerState. Both "stopped" and "paused" close the
        // listening-time session with stopPlaying = true, but only "paused" refreshes the
        // notification.
        when(it.audioStateName){
            "stopped" -> {
                splitTimeManager.uploadPlayingTime(stopPlaying = true)
            }
            "paused" -> {
                // 读秒上报：暂停即停止聚合并上报
                splitTimeManager.uploadPlayingTime(stopPlaying = true)
                // 立即更新通知显示暂停状态
                Logger.d(TAG, "音频状态变为PAUSED: 更新通知显示暂停状态")
                updateNotification()
            }
            "playing" -> {
                // 读秒上报：开始播放即计时开始
                splitTimeManager.startSession()
                // 立即更新通知显示播放状态
                Logger.d(TAG, "音频状态变为PLAYING: 更新通知显示播放状态")
                updateNotification()
            }
            "error" -> {
                // 确保前台通知存在
                ensureForeground("音频状态变为ERROR")
            }
            "release" -> {
                // 标记为主动停止，避免系统恢复服务
                isDestroying = true

                // stopSelf only asks the system to destroy the service, and the process is killed
                // right after. This path therefore must not rely on onDestroy's progress saving,
                // exit reporting or receiver cleanup having run.
                stopForegroundCompat()
                stopSelf()

                // 最后强制杀死进程，确保完全退出
                forceKillProcess()
            }
        }
    }

    /**
     * Used by ACTION_PAUSE, the headset receiver and bound clients. Dropping focus here also means
     * no later AUDIOFOCUS_GAIN arrives to resume a book the user paused.
     */
    fun pause() {
        viewModel.dispatch(
            PlayerAction.StopPlayback
        )
        // 通知由状态监听器统一更新
        Logger.d(TAG, "暂停播放: 等待状态监听器更新通知")
        abandonAudioFocus()
    }

    /**
     * Focus is requested before dispatching, and the resume is dispatched whatever
     * requestAudioFocus returns.
     */
    fun resume() {
        requestAudioFocus()
        viewModel.dispatch(
            PlayerAction.ResumePlayback
        )
        // 通知由状态监听器统一更新
        Logger.d(TAG, "继续播放: 等待状态监听器更新通知")
    }

    /**
     * Dispatches SeekTo with no argument taken from the intent.
     */
    fun seekTo() {
        viewModel.dispatch(
            PlayerAction.SeekTo
        )
    }

    /**
     * Only promotes or refreshes the foreground notification through ensureForeground; nothing is
     * loaded or played.
     */
    fun initAudio() {
        Logger.d(TAG, "初始化音频服务")
        ensureForeground("初始化服务")
        Logger.d(TAG, "音频服务初始化完成")
    }

    /**
     * 初始化播放（加载章节音频到内存准备播放）
     */
    private fun handleInitPlay(intent: Intent) {
        // Takes the chapter from audioBookManager.findCurrentChapter, not from the intent. If
        // there is no current chapter, or loadChapterAudio returns null, nothing is dispatched; an
        // exception is only printed. In every one of these cases the focus requested here is kept.
        // The progress extra defaults to 0.0 and is passed unchanged to InitPlayer.
        requestAudioFocus()
        val playbackProgress = intent.getDoubleExtra(EXTRA_PLAYBACK_PROGRESS, 0.0)
        serviceScope.launch {
            try {
                val chapter = audioBookManager.findCurrentChapter() ?: return@launch
                audioBookManager.loadChapterAudio(chapter)?.let {
                    viewModel.dispatch(PlayerAction.InitPlayer(playbackProgress)
                    )
                    ensureForeground("播放音频")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The immediate updateNotification is subject to the 100 ms debounce. A second tap within that
     * window, with the play state unchanged, posts nothing new; the same holds for rewind.
     */
    fun fastForward() {
        viewModel.dispatch(
            PlayerAction.FastForward
        )
        updateNotification()
    }

    fun rewind() {
        viewModel.dispatch(
            PlayerAction.Rewind
        )
        updateNotification()
    }

    /**
     * The book comes from audioBookManager.bookId; only the chapter number is read from the
     * intent, and it defaults to 1 when absent.
     */
    fun skipChapter(intent: Intent) {
        val chapterNumber = intent.getIntExtra(EXTRA_CHAPTER_NUMBER, 1)
        viewModel.dispatch(
            PlayerAction.SkipChapter(audioBookManager.bookId, chapterNumber)
        )
    }

    /**
     * The speed is passed through as given, with 1f when the extra is absent.
     */
    fun setSpeed(intent: Intent) {
        val speed = intent.getFloatExtra(EXTRA_SPEED, 1f)
        viewModel.dispatch(
            PlayerAction.SetSpeed(speed)
        )
    }

    /**
     * Uploading and committing before NextChapter is dispatched credits the time listened so far
     * to the outgoing chapter. handlePlayerState also calls this on "Completion", so a finished
     * chapter advances automatically.
     */
    fun playNext() {
        // 在章节切换前，先提交当前章节剩余的读秒
        splitTimeManager.uploadPlayingTime()
        splitTimeManager.commitPlayingTime()
        viewModel.dispatch(
            PlayerAction.NextChapter(audioBookManager.bookId)
        )
        updateNotification()
    }

    /**
     * Same time-crediting order as playNext, ending with PreviousChapter.
     */
    fun previous() {
        // 在章节切换前，先提交当前章节剩余的读秒
        splitTimeManager.uploadPlayingTime()
        splitTimeManager.commitPlayingTime()
        viewModel.dispatch(
            PlayerAction.PreviousChapter(audioBookManager.bookId)
        )
        updateNotification()
    }

    /**
     * Focus is requested before the book id check, so a missing EXTRA_BOOK_ID returns with focus
     * held. The chapter that is loaded is the manager's current chapter, while the intent's
     * chapter number (default 1) goes only into PlayerAction.Play. A load failure logs and
     * abandons focus; a null load result dispatches nothing.
     */
    fun handlePlay(intent: Intent) {
        requestAudioFocus()
        val bookId = intent.getStringExtra(EXTRA_BOOK_ID) ?: return
        val chapterNumber = intent.getIntExtra(EXTRA_CHAPTER_NUMBER, 1)
        serviceScope.launch {
            try {
                val chapter = audioBookManager.findCurrentChapter() ?: return@launch
                audioBookManager.loadChapterAudio(chapter)?.let {
                    viewModel.dispatch(
                        PlayerAction.Play(bookId, chapterNumber)
                    )
                    ensureForeground("播放音频")
                }
            } catch (e: Exception) {
                Logger.e(TAG, "加载章节音频失败", e)
                abandonAudioFocus()
            }
        }
    }

    /**
     * When reached from onStartCommand on API 26+, startForegroundCompat has just run. The state
     * is then normally RUNNING, or NOT_STARTED if promotion failed, in which case nothing is
     * stopped. The STARTING branch waits 100 ms on serviceScope before stopping; if the scope is
     * cancelled first, that stop never happens.
     */
    fun handleStopAction() {
        when (foregroundState) {
            AudioBookServiceLauncher.ForegroundServiceState.NOT_STARTED -> {
                // 如果服务甚至还没启动，不需要停止
                Logger.d(TAG, "服务未启动，无需停止")
            }

            AudioBookServiceLauncher.ForegroundServiceState.STOPPING -> {
                // 如果已经在停止中，不需要再停止
                Logger.d(TAG, "服务正在停止中，无需重复停止")
            }

            AudioBookServiceLauncher.ForegroundServiceState.STARTING -> {
                // 如果正在启动，延迟处理停止操作
                Logger.d(TAG, "服务正在启动中，延迟处理停止操作")
                serviceScope.launch {
                    delay(100) // 等待正在进行的启动操作完成
                    stopPlayback()
                }
            }

            AudioBookServiceLauncher.ForegroundServiceState.RUNNING -> {
                stopPlayback()
            }
        }
    }

    /**
     * Dispatches MutePlayback rather than releasing the player, marks the manager stopped and
     * posts 103 on the "rechargePageClose" bus channel. It then leaves the foreground and stops
     * the service without killing the process. isDestroying is set before stopForegroundCompat so
     * that no state callback arriving in between can promote the service again.
     */
    private fun stopPlayback() {
        viewModel.dispatch(
            PlayerAction.MutePlayback
        )
        if (audioManager != null) {
            abandonAudioFocus()
        }
        audioBookManager.setStopped(true)
        LiveEventBus.get("rechargePageClose", Int::class.java).post(103)
        // 标记为主动停止，避免系统恢复服务
        isDestroying = true
        stopForegroundCompat()
        stopSelf()
    }

    private fun dismissFloatWindow() {
        FloatAudioManager.removeFloat()
    }

    /**
     * Listens for wired headset plug broadcasts and Bluetooth connection-state changes.
     * HeadsetReceiver decides which of these count as an unplug and then calls onHeadsetUnplugged.
     * A registration failure is only logged, and playback continues without headset handling.
     */
    private fun registerHeadsetReceiver() {
        try {
            headsetReceiver = HeadsetReceiver {
                onHeadsetUnplugged()
            }
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_HEADSET_PLUG)
                addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
            }
            registerReceiver(headsetReceiver, filter)
            Logger.d(TAG, "Headset receiver initialized and registered")
        } catch (e: Exception) {
            Logger.e(TAG, "Failed to initialize headset receiver", e)
        }
    }

    /**
     * Only UI_MODE_NIGHT_YES counts as dark; NIGHT_NO and UNDEFINED both give light-theme colors
     * and icons.
     */
    private fun isNightMode(): Boolean {
        val nightModeFlags = resources.configuration.uiMode and
                android.content.res.Configuration.UI_MODE_NIGHT_MASK
        return nightModeFlags == android.content.res.Configuration.UI_MODE_NIGHT_YES
    }

    /** 检查前台服务是否正在运行 */
    fun isForegroundRunning(): Boolean {
        // STARTING and STOPPING both report false.
        return foregroundState == AudioBookServiceLauncher.ForegroundServiceState.RUNNING
    }

    /** 耳机断开时若正在播放则暂停 */
    private fun onHeadsetUnplugged() {
        // Reads the flow's current value rather than collecting, and pauses only while playing. An
        // unplug during a pause therefore neither dispatches StopPlayback nor abandons focus
        // again.
        try {
            if (audioBookManager.audioPlayer.playerState.value.isPlaying()) {
                Logger.d(TAG, "Headset unplugged, pausing playback")
                pause()
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Error handling headset unplug", e)
        }
    }

    /**
     * Removes only this service's notification id; cancelAllNotifications is the broader fallback
     * that removes every notification the app has posted.
     */
    private fun cancelNotification() {
        try {
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.cancel(notificationId)
            Logger.d(TAG, "通知已移除")
        } catch (e: Exception) {
            Logger.e(TAG, "移除通知失败", e)
        }
    }


    /**
     * Returns true only for AUDIOFOCUS_REQUEST_GRANTED. Because delayed gain is not accepted, a
     * delayed result cannot come back. The API 26+ branch reuses the cached request, and the older
     * branch registers audioFocusListener on STREAM_MUSIC.
     */
    private fun requestAudioFocus(): Boolean {
        return try {
            if (audioManager == null) return false

            var result = AudioManager.AUDIOFOCUS_REQUEST_FAILED

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0+ 使用新API
                if (audioFocusRequest == null) {
                    Logger.d(TAG, "创建音频焦点请求 (API ${Build.VERSION.SDK_INT})")
                    val audioAttributes = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()

                    // With willPauseWhenDucked set to false, the system on API 26+ may lower the
                    // volume itself instead of reporting AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK. The
                    // duck branch in handleFocusChange therefore mainly serves the pre-26 path.
                    audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(audioAttributes)
                        .setAcceptsDelayedFocusGain(false)
                        .setWillPauseWhenDucked(false)
                        .setOnAudioFocusChangeListener(audioFocusListener)
                        .build()
                }
                audioFocusRequest?.let {
                    result = audioManager!!.requestAudioFocus(it)
                }
            } else {
                // Android 7.x 及以下使用旧API
                Logger.d(TAG, "使用旧版音频焦点API (API ${Build.VERSION.SDK_INT})")
                @Suppress("DEPRECATION")
                result = audioManager!!.requestAudioFocus(
                    audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN
                )
            }

            val success = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            Logger.d(TAG, "音频焦点请求${if (success) "成功" else "失败"}: $result")
            success
        } catch (e: Exception) {
            Logger.e(TAG, "请求音频焦点失败", e)
            false
        }
    }

    /**
     * The same listener instance is passed to both the legacy requestAudioFocus and
     * abandonAudioFocus calls, which match focus holders by listener, so it must not be recreated.
     */
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        handleFocusChange(focusChange)
    }

    /**
     * Every listed loss type dispatches StopPlayback, and regained focus dispatches
     * ResumePlayback; other codes are ignored. Focus itself is neither abandoned nor requested
     * here, and the notification catches up through the player-state collectors.
     */
    private fun handleFocusChange(focusChange: Int) {
        Logger.d(TAG, "Audio focus change: $focusChange")
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // Temporary loss, pause playback
                viewModel.dispatch(
                    PlayerAction.StopPlayback
                )
            }

            AudioManager.AUDIOFOCUS_GAIN -> {
                // Regained focus, resume playback
                viewModel.dispatch(
                    PlayerAction.ResumePlayback
                )
            }

            AudioManager.AUDIOFOCUS_LOSS -> {
                // Permanent loss, pause playback
                viewModel.dispatch(
                    PlayerAction.StopPlayback
                )
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                // Ducking is not used, pause playback
                viewModel.dispatch(
                    PlayerAction.StopPlayback
                )
            }
        }
    }

    /**
     * The abandon result is only logged. On API 26+ nothing happens if no request object was ever
     * built.
     */
    private fun abandonAudioFocus() {
        try {
            if (audioManager == null) return

            var result = AudioManager.AUDIOFOCUS_REQUEST_FAILED
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0+ 使用新API
                audioFocusRequest?.let {
                    result = audioManager!!.abandonAudioFocusRequest(it)
                    Logger.d(TAG, "释放音频焦点 (新API): $result")
                }
            } else {
                // Android 7.x 及以下使用旧API
                @Suppress("DEPRECATION")
                result = audioManager!!.abandonAudioFocus(audioFocusListener)
                Logger.d(TAG, "释放音频焦点 (旧API): $result")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "释放音频焦点失败", e)
        }
    }

    /**
     * Runs the full promotion whatever the current state; the when only logs. The state is set to
     * STARTING, a notification is built, startForeground is called (with the media-playback type
     * on API 29+), and the state becomes RUNNING. Calling startForeground again with the same id
     * only replaces the shown notification, which is why the RUNNING case may repeat it.
     */
    private fun startForegroundCompat() {
        try {
            when (foregroundState) {
                AudioBookServiceLauncher.ForegroundServiceState.NOT_STARTED -> {
                    Logger.d(TAG, "首次启动前台服务 (SDK ${Build.VERSION.SDK_INT})")
                }

                AudioBookServiceLauncher.ForegroundServiceState.STOPPING -> {
                    Logger.w(TAG, "前台服务正在停止中，但收到启动请求，重新启动")
                }

                AudioBookServiceLauncher.ForegroundServiceState.STARTING -> {
                    Logger.d(TAG, "前台服务标记为 STARTING，重新调用 startForeground")
                }

                AudioBookServiceLauncher.ForegroundServiceState.RUNNING -> {
                    Logger.d(TAG, "前台服务已在运行，重新调用startForeground()以满足系统要求")
                }
            }

            // 标记为启动中状态
            setForegroundState(AudioBookServiceLauncher.ForegroundServiceState.STARTING)

            // 创建并启动前台通知（系统要求）
            val notificationToUse = getNotification()

            // 必须在5秒内调用startForeground（这是Android系统要求）
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // Android 10+ 需要声明前台服务类型
                startForeground(
                    notificationId, notificationToUse,
                    android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                )

            } else {
                // Android 7-9 使用传统方式
                startForeground(notificationId, notificationToUse)
            }

            // 标记为运行中状态
            setForegroundState(AudioBookServiceLauncher.ForegroundServiceState.RUNNING)

            Logger.d(TAG, "前台服务启动成功 (SDK ${android.os.Build.VERSION.SDK_INT})")
        } catch (e: Exception) {
            // On failure the state falls back to NOT_STARTED so that a later ensureForeground
            // tries again. The message substring checks below only choose which hints to log and
            // do not change behaviour.
            Logger.e(TAG, "启动前台服务失败", e)

            // 添加详细错误信息用于调试
            Logger.e(TAG, "错误详情:")
            Logger.e(TAG, "- Android版本: ${android.os.Build.VERSION.SDK_INT}")
            Logger.e(TAG, "- 异常类型: ${e.javaClass.simpleName}")
            Logger.e(TAG, "- 异常消息: ${e.message}")

            // 重置状态为未启动，允许后续重试
            setForegroundState(AudioBookServiceLauncher.ForegroundServiceState.NOT_STARTED)

            // 检查是否可能的权限相关错误
            if (e.message?.contains("FOREGROUND_SERVICE") == true) {
                Logger.e(TAG, "前台服务权限问题解决方案:")
                Logger.e(TAG, "1. 检查AndroidManifest.xml权限声明")
                Logger.e(TAG, "2. 确保应用已被授予前台服务权限")
                Logger.e(TAG, "3. 重新安装应用")
            } else if (e.message?.contains("did not then call Service.startForeground") == true) {
                Logger.e(TAG, "前台服务启动超时问题解决方案:")
                Logger.e(TAG, "1. 服务需要在5秒内调用startForeground()")
                Logger.e(TAG, "2. 检查onCreate()和onStartCommand()中的逻辑")
            } else {
                Logger.e(TAG, "其他前台服务启动问题，请检查系统设置和权限")
            }
        }
    }

    /**
     * STOPPING returns at once, so nested calls do nothing, and NOT_STARTED only clears the
     * notification. From STARTING or RUNNING the state passes through STOPPING. The code tries
     * stopForeground(true), falls back to stopForeground(false), always cancels the notification
     * id, and ends in NOT_STARTED. If anything escapes, the state is reset and every app
     * notification is cancelled. The Boolean stopForeground overload is deprecated on newer APIs,
     * hence the suppression.
     */
    private fun stopForegroundCompat() {
        try {
            // 检查当前状态，避免重复操作
            when (foregroundState) {
                // 未启动时仍尝试清理通知
                AudioBookServiceLauncher.ForegroundServiceState.NOT_STARTED -> {
                    Logger.d(TAG, "前台服务未启动，仍尝试清理通知")
                    cancelNotification()
                    return
                }

                AudioBookServiceLauncher.ForegroundServiceState.STOPPING -> {
                    Logger.d(TAG, "前台服务正在停止中")
                    return
                }

                AudioBookServiceLauncher.ForegroundServiceState.STARTING,
                AudioBookServiceLauncher.ForegroundServiceState.RUNNING -> {
                    Logger.d(TAG, "停止前台服务")

                    // 标记为停止中状态
                    setForegroundState(AudioBookServiceLauncher.ForegroundServiceState.STOPPING)

                    try {
                        @Suppress("DEPRECATION")
                        stopForeground(true)
                        Logger.d(TAG, "stopForeground(true) 调用成功")
                    } catch (e: Exception) {
                        Logger.w(TAG, "stopForeground 调用失败，尝试备用方案", e)
                        // 备用方案：保留通知停止前台
                        try {
                            @Suppress("DEPRECATION")
                            stopForeground(false)
                        } catch (e2: Exception) {
                            Logger.w(TAG, "stopForeground(false) 也失败", e2)
                        }
                    }

                    // 无论结果如何，都主动移除通知
                    cancelNotification()
                    // 标记为已停止
                    setForegroundState(AudioBookServiceLauncher.ForegroundServiceState.NOT_STARTED)

                    Logger.d(TAG, "前台服务停止成功")
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "停止前台服务失败", e)
            // 即使失败也要重置状态并清理通知
            setForegroundState(AudioBookServiceLauncher.ForegroundServiceState.NOT_STARTED)
            // 强制清理所有通知
            cancelAllNotifications()
        }
    }

    /**
     * 增强的前台服务确保方法，防止通知消失
     * 主动触发前台服务开启
     */
    private fun ensureForeground(context: String) {
        // The isDestroying check comes first, so after any stop path even NOT_STARTED will not
        // promote. STARTING and STOPPING do nothing. RUNNING only refreshes the notification,
        // subject to the debounce, and only NOT_STARTED calls startForegroundCompat.
        if (isDestroying) {
            Logger.w(TAG, "$context: 服务正在销毁中，拒绝启动前台服务")
            return
        }

        when (foregroundState) {
            AudioBookServiceLauncher.ForegroundServiceState.NOT_STARTED -> {
                Logger.d(TAG, "$context: 前台服务未启动，开始启动")
                startForegroundCompat()
            }

            AudioBookServiceLauncher.ForegroundServiceState.STOPPING -> {
                Logger.w(TAG, "$context: 前台服务正在停止中，等待停止完成")
                return
            }

            AudioBookServiceLauncher.ForegroundServiceState.STARTING -> {
                Logger.d(TAG, "$context: 前台服务正在启动中，无需操作")
                return
            }

            AudioBookServiceLauncher.ForegroundServiceState.RUNNING -> {
                // 即使已经在运行，也要确保通知正常显示
                Logger.d(TAG, "$context: 前台服务已运行，仅更新通知")
                updateNotification()
            }
        }
    }

    /** 更新通知（带防抖动），仅在前台服务运行时生效 */
    private fun updateNotification() {
        // Example: lastNotificationTime is 1000, now is 1060, and the notification shows playing
        // while the player still plays. 60 < 100 with no change, so nothing is posted; had the
        // player paused, the change would bypass the debounce. The timestamp is stored before
        // building, so a build that throws still starts a new 100 ms window. buildNotification
        // updates isPlaying, so a posted change stops counting as a change afterwards.
        try {
            if (foregroundState == AudioBookServiceLauncher.ForegroundServiceState.RUNNING) {
                val currentTime = System.currentTimeMillis()
                val state = audioBookManager.audioPlayer.playerState.value

                // 检查是否需要跳过更新（防抖动机制）
                val timeSinceLastUpdate = currentTime - lastNotificationTime
                val isPlayingChanged = state.isPlaying() != isPlaying

                if (timeSinceLastUpdate < debounceIntervalMs && !isPlayingChanged) {
                    Logger.d(TAG, "跳过通知更新 - 防抖动 (距上次: ${timeSinceLastUpdate}ms, 状态未变化)")
                    return
                }

                lastNotificationTime = currentTime

                // 使用系统通知API更新通知
                val notificationManager =
                    getSystemService(NotificationManager::class.java)
                val notification = buildNotification()
                notificationManager.notify(notificationId, notification)

                Logger.d(
                    TAG,
                    "通知更新成功 (间隔: ${timeSinceLastUpdate}ms, 播放状态: ${state.isPlaying()})"
                )
            } else {
                Logger.d(TAG, "前台服务未运行，跳过通知更新")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "更新通知失败", e)
        }
    }

    /** 加载封面图片到通知 */
    private fun loadCoverIntoNotification(
        builder: androidx.core.app.NotificationCompat.Builder,
        bigContentView: RemoteViews
    ) {
        // 获取书籍封面URL
        val coverUrl = audioBookManager.book?.cover
        // With no cover URL, the placeholder set by buildNotification stays and no extra notify is
        // made.
        if (coverUrl.isNullOrEmpty()) return

        // 如果缓存的封面URL相同，直接使用缓存
        if (coverUrl == cachedCoverUrl && cachedCover != null) {
            // The cached bitmap goes into the shared RemoteViews and is posted at once. Because
            // buildNotification afterwards builds its own result from the same builder, the
            // notification it returns carries the cover too.
            bigContentView.setImageViewBitmap(R.id.icon, cachedCover)
            getSystemService(NotificationManager::class.java).notify(notificationId, builder.build())
            return
        }

        // 构建通知时的播放状态
        val builtIsPlaying = isPlaying
        // 异步加载封面图片
        Glide.with(this).asBitmap().load(coverUrl).placeholder(R.drawable.ic_bookstore_book_placeholder)
            .error(R.drawable.ic_bookstore_book_placeholder)
            .into(object : CustomTarget<Bitmap>(256, 256) {
                // Loaded at 256 by 256. A copy is cached because Glide keeps the loaded bitmap and
                // may reuse it once the target is cleared; the original is used only for this
                // post. The cache is updated even when posting is skipped. Posting is skipped
                // after a stop has begun, when the service is not RUNNING, or when the play flag
                // changed since this build. For example, if the notification was built while
                // playing and the user paused before the cover arrived, posting would put the
                // stale pause icon back.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    runCatching {
                        // 缓存封面（使用副本，图片加载库持有原图）
                        cachedCover = resource.copy(resource.config ?: Bitmap.Config.ARGB_8888, false)
                        cachedCoverUrl = coverUrl

                        // 服务已停止或播放状态已变化时不再发布此通知
                        if (isDestroying || isPlaying != builtIsPlaying ||
                            foregroundState != AudioBookServiceLauncher.ForegroundServiceState.RUNNING
                        ) return@runCatching

                        // 更新通知中的封面
                        bigContentView.setImageViewBitmap(R.id.icon, resource)
                        getSystemService(NotificationManager::class.java).notify(
                            notificationId, builder.build()
                        )
                    }
                }

                // Only changes the RemoteViews; no notify follows, so the placeholder shows only
                // if this builder is posted again.
                override fun onLoadCleared(placeholder: Drawable?) {
                    // 清除时恢复默认占位图
                    runCatching {
                        bigContentView.setImageViewResource(
                            R.id.icon, R.drawable.ic_bookstore_book_placeholder
                        )
                    }
                }
            })
    }

    /**
     * Three collectors on serviceScope: manager state from the view model, plus chapter-cache and
     * chapter-directory events from the application's cacheSyncViewModel.
     */
    private fun observeAudioBookManagerState() {
        serviceScope.launch {
            viewModel.managerState.collect {
                handleManagerState(it)
            }
        }
        serviceScope.launch {
            MyApp.instance.cacheSyncViewModel.stateFlow.collect {
                handleCacheState(it)
            }
        }
        serviceScope.launch {
            MyApp.instance.cacheSyncViewModel.resultFlow.collect {
                handleDirState(it)
            }
        }
    }

    /**
     * Null events and events for another sku are ignored; the directory is refreshed only when the
     * event asks for it.
     */
    private suspend fun handleDirState(it: ChapterDirEvent?) {
        if (it != null) {
            if (it.skuId == audioBookManager.currentSkuId && it.dirRequested) {
                Logger.d(TAG, "Audio dir flow")
                viewModel.refreshChapterDir()
            }
        }
    }

    /**
     * Passes the cached chapter count and orders to the view model only for the sku currently
     * playing.
     */
    private suspend fun handleCacheState(it: ChapterCacheEvent?) {
        if (it != null) {
            if (it.skuId == audioBookManager.currentSkuId) {
                Logger.d(TAG, "Audio cache flow: ${it.chapterCount}")
                viewModel.updateCachedChapters(it.chapterCount, it.chapterOrders)
            }
        }
    }

    /**
     * Every state reaches setPlaybackController. Progress is saved for every state except
     * "progress", so frequent progress ticks do not each write history. With the float window
     * showing, the progress value is scaled by 10000 and truncated, so 0.25 becomes 2500.
     * "playing" sets the play icon, "loading" enables the window, and any other state, including
     * "paused", disables it.
     */
    private suspend fun handleManagerState(state: AudioBookState) {
        // 更新播放状态
        audioBookManager.setPlaybackController(state)

        // 保存播放进度到历史记录
        if (state.audioStateName != "progress") {
            audioBookManager.saveBookProgress()
        }

        // 更新悬浮窗状态
        if (FloatAudioManager.isFloatShowing()) {
            when (state.audioStateName) {
                "progress" -> {
                    FloatAudioManager.updateProgress((state.getPlaybackProgressValue() * 10000).toInt())
                }
                "playing" -> FloatAudioManager.updatePlayIcon(true)
                "loading" -> {
                    FloatAudioManager.enableFloat()
                }
                else -> {
                    FloatAudioManager.disableFloat()
                }
            }
        }
    }


    /**
     * Collects playerState separately from the collector launched in onCreate; each sees the flow
     * on its own, and this one feeds handlePlayerState.
     */
    private fun observePlayerState() {
        serviceScope.launch {
            audioBookManager.audioPlayer.playerState.collect { state ->
                handlePlayerState(state.toAudioBookState())
            }
        }
    }

    /**
     * "progress" forwards the value to the view model and refreshes the notification only when the
     * play flag differs from the one shown. "Completion", matched with that exact capitalisation,
     * advances to the next chapter through playNext. Every other state updates the float window
     * and, except "idle", refreshes the notification on a play-flag change.
     */
    private suspend fun handlePlayerState(state: AudioBookState) {
        when (state.audioStateName) {
            "progress" -> {
                // 状态播报播放进度
                viewModel.dispatch(
                    PlayerAction.UpdateProgress(state.getPlaybackProgressValue())
                )
                // 仅在播放状态变化时更新通知
                if (isPlaying != state.isPlaying()) {
                    updateNotification()
                }
            }

            "Completion" -> {
                playNext()
                updateFloatWindow(state)
            }

            else -> {
                updateFloatWindow(state)
                // 添加状态监听，确保通知状态与播放状态同步
                if (state.audioStateName != "idle" && isPlaying != state.isPlaying()) {
                    Logger.d(TAG, "播放状态变化监听: $isPlaying -> ${state.isPlaying()}")
                    updateNotification()
                }
            }
        }
    }

    /**
     * Does nothing unless the float window is showing; otherwise it sets the play icon and passes
     * the book and its cover URL on.
     */
    private fun updateFloatWindow(state: AudioBookState) {
        if (FloatAudioManager.isFloatShowing()) {
            FloatAudioManager.updatePlayIcon(state.isPlaying())
            // 更新章节信息和封面
            audioBookManager.book?.let { book ->
                FloatAudioManager.updateCover(book, book.cover)
            }
        }
    }

    /** 构建通知 */
    private fun buildNotification(): Notification {
        // Also syncs isPlaying to the live player state, which is what lets updateNotification and
        // handlePlayerState detect the next flip. Request codes 0 to 3 keep the four
        // PendingIntents apart. The play/pause button fires ACTION_PAUSE while playing and
        // ACTION_RESUME otherwise.
        val state = audioBookManager.audioPlayer.playerState.value
        // 确保使用最新的播放状态
        val currentIsPlaying = state.isPlaying()
        if (isPlaying != currentIsPlaying) {
            Logger.d(TAG, "Creating notification, isPlaying changed: $isPlaying -> $currentIsPlaying")
        }
        isPlaying = currentIsPlaying
        Logger.d(TAG, "createNotification: $isPlaying")

        // 创建按钮点击用的PendingIntent
        val pauseResumeIntentOriginal =
            Intent(this, AudioBookService::class.java).apply {
                action = if (isPlaying) ACTION_PAUSE else ACTION_RESUME
            }
        val pauseResumePendingIntent =
            PendingIntent.getService(this, 0, pauseResumeIntentOriginal, pendingIntentFlags)

        val prevPendingIntent =
            PendingIntent.getService(this, 1, Intent(this, AudioBookService::class.java).apply {
                action = ACTION_PREVIOUS
            }, pendingIntentFlags)

        val nextPendingIntent =
            PendingIntent.getService(this, 2, Intent(this, AudioBookService::class.java).apply {
                action = ACTION_NEXT
            }, pendingIntentFlags)

        // 创建打开音频页面的PendingIntent
        val bookDetailsPendingIntent = PendingIntent.getActivity(
            this,
            3,
            Intent(this, AudioBookActivity::class.java).apply {
                // NEW_TASK is needed to start an activity from a service. The detail_bundle
                // snapshot of book id, sku id and chapter number is taken at build time and
                // replaced on the next build through FLAG_UPDATE_CURRENT.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra(
                    "detail_bundle", JsonUtils.toJson(AudioBookBundle().apply {
                        // 添加传递给音频页面的额外数据
                        this.bookId = audioBookManager.bookId
                        skuId = audioBookManager.bookSkuId
                        chapterNumber = audioBookManager.currentChapterNumber
                    })
                )
            },
            pendingIntentFlags,
        )

        // 获取深夜/日间模式主题
        val isDarkTheme: Boolean = isNightMode()
        val textColor = if (isDarkTheme) Color.WHITE else Color.BLACK
        // playIconResId holds the pause drawables and is shown while playing; buttonIconResId
        // holds the play drawables, shown while paused.
        val buttonIconResId =
            if (isDarkTheme) R.drawable.ic_notify_play_white else R.drawable.ic_notify_play_black;
        val playIconResId =
            if (isDarkTheme) R.drawable.ic_notify_pause_white else R.drawable.ic_notify_pause_black;
        val prevIconResId =
            if (isDarkTheme) R.drawable.ic_notify_prev_white else R.drawable.ic_notify_prev_black;
        val nextIconResId =
            if (isDarkTheme) R.drawable.ic_notify_next_white else R.drawable.ic_notify_next_black;
        // The same RemoteViews is used for both the collapsed and expanded layouts, and is later
        // handed to loadCoverIntoNotification, which sets the cover on it.
        val bigContentView =
            RemoteViews(packageName, R.layout.notification_audio).apply {
                setTextViewText(
                    R.id.title, (
                            audioBookManager.book?.bookName)
                )
                setTextViewText(
                    R.id.text,
                    (audioBookManager.findCurrentChapter()?.title)
                )
                setImageViewResource(
                    R.id.icon,
                    R.drawable.ic_bookstore_book_placeholder
                )
                setTextColor(R.id.title, textColor)
                setTextColor(R.id.text, textColor)
                setImageViewResource(R.id.btn_previous, prevIconResId)
                setImageViewResource(
                    R.id.btn_play_pause,
                    if (isPlaying) playIconResId else buttonIconResId
                )
                setImageViewResource(R.id.btn_next, nextIconResId)
                setOnClickPendingIntent(R.id.btn_previous, prevPendingIntent)
                setOnClickPendingIntent(R.id.btn_play_pause, pauseResumePendingIntent)
                setOnClickPendingIntent(R.id.btn_next, nextPendingIntent)
            }

        // 使用辅助方法创建通知构建器，处理版本兼容性
        val builder = createNotificationBuilder(bookDetailsPendingIntent, bigContentView)

        // 加载封面图片到通知
        loadCoverIntoNotification(builder, bigContentView)
        // Built after loadCoverIntoNotification, so a cached cover is already in the views.
        return builder.build()
    }


    /** 创建音频通知构建器，处理版本差异 */
    private fun createNotificationBuilder(
        bookDetailsPendingIntent: PendingIntent,
        bigContentView: RemoteViews
    ): androidx.core.app.NotificationCompat.Builder {
        // Every branch from API 26 up sets the same custom views, PRIORITY_DEFAULT, colorization
        // and small badge icon; only API 34+ adds FOREGROUND_SERVICE_IMMEDIATE. Below API 26,
        // where there are no channels, PRIORITY_MAX is used and colorization is not set. On API
        // 26+ the channel's importance, not the priority, decides how the notification appears. If
        // anything throws, a plain builder without custom views, category or visibility is
        // returned.
        return try {
            // 基础构建器配置
            val builder = androidx.core.app.NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_logo) // 显示应用图标作为小图标
                .setContentTitle(audioBookManager.book?.bookName)
                .setContentText(audioBookManager.findCurrentChapter()?.title)
                .setContentIntent(bookDetailsPendingIntent).setOngoing(
                    true
                ).setCategory(androidx.core.app.NotificationCompat.CATEGORY_TRANSPORT)
                .setVisibility(androidx.core.app.NotificationCompat.VISIBILITY_PUBLIC)

            // 根据Android版本设置自定义视图与优先级
            when {
                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
                    // Android 14+ (API 34+)
                    Logger.d(TAG, "配置 Android 14+ 通知")
                    // FOREGROUND_SERVICE_IMMEDIATE asks the system to show the foreground
                    // notification at once rather than after the short delay it may otherwise
                    // apply to new foreground services.
                    builder.setCustomContentView(bigContentView).setCustomBigContentView(bigContentView)
                        .setPriority(androidx.core.app.NotificationCompat.PRIORITY_DEFAULT)
                        .setColorized(true).setBadgeIconType(
                            androidx.core.app.NotificationCompat.BADGE_ICON_SMALL
                        ) // 立即显示前台服务通知
                        .setForegroundServiceBehavior(
                            androidx.core.app.NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE
                        )
                }

                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU -> {
                    // Android 13 (API 33)
                    Logger.d(TAG, "配置 Android 13 通知")
                    builder.setCustomContentView(bigContentView).setCustomBigContentView(bigContentView)
                        .setPriority(androidx.core.app.NotificationCompat.PRIORITY_DEFAULT)
                        .setColorized(true).setBadgeIconType(
                            androidx.core.app.NotificationCompat.BADGE_ICON_SMALL
                        )
                }

                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S -> {
                    // Android 12 (API 31-32)
                    Logger.d(TAG, "配置 Android 12+ 通知")
                    builder.setCustomContentView(bigContentView).setCustomBigContentView(bigContentView)
                        .setPriority(androidx.core.app.NotificationCompat.PRIORITY_DEFAULT)
                        .setColorized(true).setBadgeIconType(
                            androidx.core.app.NotificationCompat.BADGE_ICON_SMALL
                        )
                }

                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q -> {
                    // Android 10-11 (API 29-30)
                    Logger.d(TAG, "配置 Android 10-11 通知")
                    builder.setCustomContentView(bigContentView).setCustomBigContentView(bigContentView)
                        .setPriority(androidx.core.app.NotificationCompat.PRIORITY_DEFAULT)
                        .setColorized(true).setBadgeIconType(
                            androidx.core.app.NotificationCompat.BADGE_ICON_SMALL
                        )
                }

                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O -> {
                    // Android 8-9 (API 26-28) - 通知渠道支持
                    Logger.d(TAG, "配置 Android 8-9 通知")
                    builder.setCustomContentView(bigContentView).setCustomBigContentView(bigContentView)
                        .setPriority(androidx.core.app.NotificationCompat.PRIORITY_DEFAULT)
                        .setColorized(true).setBadgeIconType(
                            androidx.core.app.NotificationCompat.BADGE_ICON_SMALL
                        )
                }

                else -> {
                    // Android 6-7 (API 23-25)
                    Logger.d(TAG, "配置 Android 6-7 通知")
                    builder.setCustomContentView(bigContentView).setCustomBigContentView(bigContentView)
                        .setPriority(androidx.core.app.NotificationCompat.PRIORITY_MAX)
                        .setBadgeIconType(androidx.core.app.NotificationCompat.BADGE_ICON_SMALL)
                }
            }

            builder
        } catch (e: Exception) {
            Logger.e(TAG, "创建通知构建器失败", e)
            // 备用方案 - 简单通知
            androidx.core.app.NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(audioBookManager.book?.bookName)
                .setContentText(audioBookManager.findCurrentChapter()?.title).setContentIntent(bookDetailsPendingIntent).setOngoing(true)
        }
    }

    /**
     * IMPORTANCE_LOW gives a silent channel. Once a channel exists, calling this again with the
     * same id cannot change its importance or sound; only the name and description update.
     * Changing that behaviour therefore needs a new channelId.
     */
    private fun createNotificationChannel() {
        try {
            // 检查Android版本，Android 8.0以下不需要通知渠道
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                Logger.d(TAG, "创建通知渠道 (API ${android.os.Build.VERSION.SDK_INT})")

                // 创建适合媒体播放的通知渠道
                val channelName = "听书服务"
                val channelDescription = "听书播放控制"
                val importance = android.app.NotificationManager.IMPORTANCE_LOW

                val channel = NotificationChannel(channelId, channelName, importance).apply {
                    description = channelDescription
                    setShowBadge(false)

                    // 禁用声音、振动等，适合媒体播放通知
                    enableLights(false)
                    enableVibration(false)
                    setSound(null, null)

                    // 仅在Android 10+上设置这些属性
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        setBypassDnd(false)
                        this.importance = android.app.NotificationManager.IMPORTANCE_LOW
                    }
                }

                // 获取通知管理器并创建渠道
                val notificationManager =
                    getSystemService(NotificationManager::class.java)
                notificationManager?.createNotificationChannel(channel)

                Logger.d(TAG, "通知渠道创建成功")
            } else {
                Logger.d(TAG, "API ${android.os.Build.VERSION.SDK_INT} 无需创建通知渠道")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "创建通知渠道失败", e)
        }
    }

    /**
     * Used by startForegroundCompat; builds a fresh notification each time.
     */
    private fun getNotification(): Notification {
        return buildNotification()
    }

    /**
     * Public entry for bound clients.
     */
    fun showFloatWindow() {
        FloatAudioManager.showFloat()
    }

    /** 强制退出进程，确保下次启动应用是冷启动 */
    private fun forceKillProcess() {
        try {
            Logger.d(TAG, "强制杀死应用进程，确保冷启动")
            // 杀死当前进程，确保下次启动时是全新的进程（冷启动）
            android.os.Process.killProcess(android.os.Process.myPid())
        } catch (e: Exception) {
            Logger.e(TAG, "强制杀死进程失败", e)
            // 即使强制杀死失败，也尝试正常退出
            try {
                exitProcess(0)
            } catch (ex: Exception) {
                Logger.e(TAG, "系统退出也失败", ex)
            }
        }
    }

    /** 在所有情况下强制取消通知 */
    private fun cancelAllNotifications() {
        try {
            val notificationManager =
                getSystemService(NotificationManager::class.java)
            notificationManager?.cancel(notificationId)
            notificationManager?.cancelAll()
            Logger.d(TAG, "强制清理通知完成")
        } catch (e: Exception) {
            Logger.e(TAG, "强制移除通知失败", e)
        }
    }

    /**
     * 设置前台服务状态 使用枚举管理状态变更，提供更清晰的状态流转
     */
    private fun setForegroundState(newState: AudioBookServiceLauncher.ForegroundServiceState) {
        foregroundState = newState
        // 同步到全局状态
        AudioBookServiceLauncher.updateServiceState(newState)
    }

    /**
     * 处理服务启动命令 根据Android系统要求，所有启动命令都需要确保前台服务正确启动
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.d(TAG, "onStartCommand执行 (SDK ${android.os.Build.VERSION.SDK_INT}), action=${intent?.action}, 当前状态：${foregroundState}")

        // 根据Android版本确保前台服务已启动
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Android 8.0+ 需要立即启动前台服务
            try {
                startForegroundCompat()
            } catch (e: Exception) {
                Logger.e(TAG, "onStartCommand中启动前台服务失败", e)
                // 即使前台服务启动失败，仍尝试处理Intent以保持功能可用
            }
        }

        // 然后处理具体的Intent
        val packageName = intent?.action
        return when (packageName) {
            ACTION_NEXT -> {
                playNext()
                Service.START_NOT_STICKY
            }

            ACTION_FAST_FORWARD -> {
                fastForward()
                Service.START_NOT_STICKY
            }

            ACTION_PREVIOUS -> {
                previous()
                Service.START_NOT_STICKY
            }

            ACTION_REWIND -> {
                rewind()
                Service.START_NOT_STICKY
            }

            ACTION_PLAY -> {
                handlePlay(intent!!)
                Service.START_NOT_STICKY
            }
            ACTION_INIT_PLAY -> {
                handleInitPlay(intent!!)
                Service.START_NOT_STICKY
            }

            ACTION_PAUSE -> {
                pause()
                Service.START_NOT_STICKY
            }

            ACTION_RESUME -> {
                resume()
                Service.START_NOT_STICKY
            }

            ACTION_STOP -> {
                handleStopAction()
                Service.START_NOT_STICKY
            }

            ACTION_FORCE_STOP -> {
                forceStop()
                Service.START_NOT_STICKY
            }

            ACTION_SKIP -> {
                skipChapter(intent!!)
                Service.START_NOT_STICKY
            }

            ACTION_SET_SPEED -> {
                setSpeed(intent!!)
                Service.START_NOT_STICKY
            }

            ACTION_SEEK_TO -> {
                seekTo()
                Service.START_NOT_STICKY
            }

            ACTION_INIT -> {
                initAudio()
                Service.START_NOT_STICKY
            }

            else -> {
                // Also the path for a null intent or an unlisted action. On API 26+ it only
                // refreshes the notification, because promotion already ran above.
                Logger.d(TAG, "无特定action，action=${intent?.action}")
                // 对于无特定action的情况，仍然启动前台服务以满足系统要求
                ensureForeground("无特定action")
                // 返回START_NOT_STICKY表示恢复时不需要创建新服务
                Service.START_NOT_STICKY
            }
        }
    }

    /**
     * 用户从最近任务中移除APP时完全退出服务
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        Logger.d(TAG, "Task removed - 用户从最近任务中移除了APP")
        try {
            isDestroying = true // 标记为主动停止，避免系统恢复服务
            // 停止播放并保存状态
            audioBookManager.audioPlayer.stop()
            audioBookManager.saveBookProgress()
            // 提交最终读秒
            splitTimeManager.uploadPlayingTime(stopPlaying = true)
            reportAudioExit()
            // 1. 停止前台服务
            stopForegroundCompat()
            // 2. 停止服务本身
            stopSelf()

            // 3. 强制杀死应用进程，确保下次启动是冷启动
            forceKillProcess()
        } catch (e: Exception) {
            Logger.e(TAG, "Error in onTaskRemoved", e)
            // 即使发生异常，也要确保通知被清理和进程被杀死
            cancelAllNotifications()
            forceKillProcess()
        }
        super.onTaskRemoved(rootIntent)
    }

    /** 上报听书退出埋点 */
    private fun reportAudioExit() {
        // Called from onTaskRemoved and onDestroy; action_type is always the same fixed label.
        val behavior = BookBehavior()
        behavior.action_type="主动退出阅读"
        BDBehaviorUtils.audioReadExit(behavior)
        BehaviorLocalManager.singleton().exitAudio()
    }

    /**
     * Unlike onTaskRemoved, this releases the player, and before stopSelf and the kill it also
     * removes the float window, cancels serviceScope, drops the cached cover and abandons focus.
     * On any exception the remaining cleanup is skipped and the process is killed directly.
     */
    private fun forceStop() {
        try {
            // 标记为主动停止，避免系统恢复服务
            isDestroying = true
            // 释放播放器并保存状态
            audioBookManager.audioPlayer.release()
            audioBookManager.saveBookProgress()
            // 提交最终读秒
            splitTimeManager.uploadPlayingTime(stopPlaying = true)
            // 清理资源
            dismissFloatWindow()
            stopForegroundCompat()
            serviceScope.cancel()
            // 清理缓存的封面
            cachedCover?.recycle()
            cachedCover = null
            cachedCoverUrl = null
            abandonAudioFocus()

            // 停止服务并强制杀死进程
            stopSelf()
            Logger.d(TAG, "Force stop completed, terminating process")
            forceKillProcess()
        } catch (e: Exception) {
            Logger.e(TAG, "Error during force stop", e)
            // 即使发生异常，也要确保进程被杀死
            forceKillProcess()
        }
    }


    /**
     * Runs its steps in separate try blocks, so one failure does not skip the rest. serviceScope
     * is cancelled before the player is released, so no collector reacts to the release. Listening
     * time is uploaded here without stopPlaying = true, unlike the other stop paths.
     */
    override fun onDestroy() {
        Logger.d(TAG, "AudioBookService is being destroyed")

        // 保存播放进度到历史记录
        try {
            PrefsManager.getPreferences().unregisterOnSharedPreferenceChangeListener(this)
            // 保存最终播放进度
            audioBookManager.saveBookProgress()
            reportAudioExit()
        } catch (e: Exception) {
            Logger.w(TAG, "Error saving audio history", e)
        }
        // A failure to unregister is only logged, and the field is cleared either way.
        headsetReceiver?.let {
            try {
                unregisterReceiver(it)
                Logger.d(TAG, "Headset receiver unregistered")
            } catch (e: Exception) {
                Logger.w(TAG, "Failed to unregister headset receiver", e)
            }
        }
        headsetReceiver = null

        // 取消所有协程
        serviceScope.cancel()

        // 释放资源
        try {
            // 清理缓存的封面
            cachedCover?.recycle()
            cachedCover = null
            cachedCoverUrl = null
            dismissFloatWindow()
            audioBookManager.audioPlayer.release()
        } catch (e: Exception) {
            Logger.w(TAG, "Error releasing resources", e)
        }
        try {
            // 提交读秒上报时间
            splitTimeManager.uploadPlayingTime()
        } catch (e: Exception) {
            Logger.w(TAG, "Error saving split time", e)
        }
        // 停止前台服务
        stopForegroundCompat()
        // 释放音频焦点
        abandonAudioFocus()

        // 恢复标志位为初始状态
        isDestroying = false
        // Resetting here publishes NOT_STARTED to AudioBookServiceLauncher as the service goes
        // away.
        setForegroundState(AudioBookServiceLauncher.ForegroundServiceState.NOT_STARTED)
        Logger.d(TAG, "AudioBookService destroyed successfully")

        super.onDestroy()
    }


    /**
     * Reacts only to the "user_vip_state" key, so a null key, as delivered on some versions when
     * preferences are cleared, is ignored. The view model refreshes first, and composer.reset runs
     * only when UserSession reports that the user is not VIP.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key == "user_vip_state") {
            viewModel.refreshVipState()
            if (!UserSession.isVip()) {
                audioBookManager.composer.reset()
            }
        }
    }
}
