/*
 * Runs audiobook playback as a foreground media service. onStartCommand routes each ACTION_*
 * intent to a handler, and most handlers either dispatch a PlayerAction to the shared view model
 * or call ShortAudioManager. Collectors on the player's state flow keep the notification, the
 * float window and split-time reporting in step. foregroundState moves from NOT_STARTED to
 * STARTING to RUNNING in startForegroundSafely, and through STOPPING back to NOT_STARTED in
 * stopForegroundSafely; every change is mirrored to ShortAudioServiceLauncher. isDestroying, set
 * during teardown, blocks startForegroundWithReason. Audio focus is requested before play or
 * resume and abandoned on pause and on teardown.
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
import android.content.pm.ServiceInfo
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

import androidx.core.app.NotificationCompat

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
import com.brirevik.android.app.ui.page.audio.ShortAudioServiceLauncher.ForegroundServiceState
import com.brirevik.android.app.ui.page.audio.manager.FloatAudioManager
import com.brirevik.android.app.ui.page.audio.manager.ShortAudioManager
import com.brirevik.android.app.ui.page.audio.manager.ShortAudioSplitTimeManager
import com.brirevik.android.app.ui.page.audio.receiver.HeadsetReceiver
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import logging.Logger
import app.cache.PrefsManager
import activity.stack.ActivityStack
import app.user.UserSession

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ShortAudioService : Hilt_ShortAudioService(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Holds the current book, chapter, player and unlock-panel marks that the handlers read. Its
     * audioPlayer.state flow is what the collectors in onCreate and observePlayerState subscribe
     * to, and its value is read directly when building notifications.
     */
    @Inject
    lateinit var mShortAudioManager: ShortAudioManager

    /**
     * Is told about play start, pause and end by the collector in onCreate. uploadPlayingTime is
     * also called on book switches, in onDestroy and in forceStop. initRepository runs once in
     * onCreate, before that collector is launched.
     */
    @Inject
    lateinit var splitTimeManager: ShortAudioSplitTimeManager

    internal var lastProgress: Long = 0
    /**
     * Holds the last playing flag recorded by createNotification or updateFloatWindowFromService.
     * updateNotification compares it with the live player state, so a play/pause change gets past
     * the debounce. isPlayingFromService returns this value.
     */
    private var isPlaying: Boolean = false

    // 绑定服务时返回的 Binder
    inner class LocalBinder : Binder() {
        /**
         * Returns the outer service instance, so a client bound in the same process can call its
         * public members directly.
         */
        fun getService(): ShortAudioService = this@ShortAudioService
        /**
         * Lets a bound client ask for a refresh. The request goes through the debounced
         * updateNotification, which does nothing unless the foreground state is RUNNING.
         */
        fun updateNotification() {
            this@ShortAudioService.updateNotification()
        }
    }

    // 绑定时返回 Binder
    override fun onBind(intent: Intent): IBinder {
        // Every bind receives the same LocalBinder, which is created once together with the
        // service object.
        return binder
    }

    companion object {
        const val TAG = "ShortAudioService"
        // 安全的应用内启动服务方法
        @JvmStatic
        fun startServiceCompat(context: Context, intent: Intent): Boolean {
            // Returns true when the start call did not throw and false when it did, for example
            // when the platform refuses the start. After startForegroundService the service must
            // call startForeground within the system's time limit, which onCreate and
            // onStartCommand do on API 26+.
            return try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Logger.info(TAG, "使用 startForegroundService 启动服务 (API ${Build.VERSION.SDK_INT})")
                    context.startForegroundService(intent)
                } else {
                    Logger.info(TAG, "使用 startService 启动服务 (API ${Build.VERSION.SDK_INT})")
                    context.startService(intent)
                }
                true
            } catch (e: Exception) {
                Logger.error(TAG, "版本兼容的服务启动失败", e)
                false
            }
        }
        
        // 服务可处理的 Action
        const val ACTION_INIT_PLAY = "com.brirevik.audio.INIT_PLAY"
        /**
         * Each action string is matched in onStartCommand. The notification buttons built in
         * createNotification send ACTION_PAUSE or ACTION_RESUME, ACTION_PREVIOUS and ACTION_NEXT
         * back to this service.
         */
        const val ACTION_PLAY = "com.brirevik.audio.PLAY"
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
        const val ACTION_FORCE_STOP = "com.brirevik.audio.FORCE_STOP"  // 强制停止服务
        const val ACTION_INIT = "com.brirevik.audio.INIT"  // 初始化服务
        const val ACTION_UPDATE_NOTIFICATION = "com.brirevik.audio.UPDATE_NOTIFICATION"  // 更新通知栏

        /**
         * These extras are read by the play, skip and speed handlers. A missing book id makes
         * handlePlayAction return early, and a missing chapter number becomes 1.
         */
        const val EXTRA_BOOK_ID = "book_id"
        const val EXTRA_CHAPTER_NUMBER = "chapter_number"
        const val EXTRA_POSITION = "position"
        const val EXTRA_SPEED = "speed"

        // 播放进度
        const val EXTRA_PLAYBACK_PROGRESS = "playback_progress"
    }

    // 防抖相关变量
    private var lastNotifyTime = 0L
    /**
     * Minimum gap in milliseconds between two updateNotification posts while the playing flag is
     * unchanged. Example: a call 40 ms after the last post with the same flag is dropped, while a
     * call at 120 ms, or one whose flag flipped, is posted. lastNotifyTime records the time of the
     * last post.
     */
    private val NOTIFY_DEBOUNCE_MS = 100L

    private val binder = LocalBinder()
    /**
     * Read from the application singleton when the service object is constructed, so the service
     * and the app's screens share one player view model. Every PlayerAction the service issues
     * goes through its dispatch.
     */
    var viewModel = MyApp.instance.shortAudioViewModel
    /**
     * The same id is used when the channel is created and for every builder. On API 26+ a
     * notification for a channel that does not exist is not shown, which is why onCreate creates
     * the channel before it first calls startForeground.
     */
    private val channelId = "audio_book_channel"
    /**
     * One id serves startForeground, notify and cancel, so each post replaces the single player
     * notification instead of adding another.
     */
    private val notificationId = 1
    internal val startTimeoutMillis = 3000L // 3秒
    /**
     * Main-thread scope for all collectors and delayed work. The SupervisorJob keeps a failing
     * child from cancelling its siblings. cancel in onDestroy or forceStop ends them all, and
     * coroutines launched afterward do not run.
     */
    internal val serviceScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Cache for the last loaded cover, paired with coverUrl below. loadCoverIntoNotification
     * reuses the bitmap only when the current book's cover URL equals coverUrl, so switching to
     * another book starts a fresh Glide load.
     */
    private var coverBitmap: Bitmap? = null
    private var coverUrl: String? = null  // 记录上一次加载的封面URL
    
    // 耳机拔出广播接收器
    private var headsetReceiver: HeadsetReceiver? = null
    
    // 销毁状态标志
    @Volatile
    private var isDestroying = false
    
    // 音频焦点相关变量
    private var audioFocusRequest: AudioFocusRequest? = null
    /**
     * Set in onCreate. While it is null, requestAudioFocus returns false and abandonAudioFocus
     * does nothing.
     */
    private var audioManager: AudioManager? = null
    
    // 前台服务状态管理
    private var foregroundState: ForegroundServiceState = ForegroundServiceState.NOT_STARTED

    /**
     * The order of these steps matters. The channel must exist before startForegroundSafely builds
     * its notification, and audioManager must be set before any handler requests focus. The
     * collectors are launched last on Dispatchers.Main, so they begin only after onCreate has
     * returned.
     */
    override fun onCreate() {
        super.onCreate()
        Logger.info(TAG, "ShortAudioService onCreate")
        
        // 设置初始状态
        setForegroundState(ForegroundServiceState.NOT_STARTED)

        // 创建通知渠道
        createNotificationChannel()

        // 注册偏好变化监听器
        PrefsManager.defaultPrefs.registerOnSharedPreferenceChangeListener(this)

        // 初始化音频焦点相关
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        
        // 对于Android 8.0+，立即尝试启动前台服务以避免5秒超时
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // startForegroundSafely catches its own exceptions and resets the state to
            // NOT_STARTED. This outer catch only covers anything thrown outside that handling.
            try {
                Logger.info(TAG, "onCreate: 立即启动前台服务以避免5秒超时")
                startForegroundSafely()
            } catch (e: Exception) {
                Logger.error(TAG, "onCreate中启动前台服务失败", e)
            }
        }

        // 初始化耳机拔出广播接收器
        registerHeadsetReceiver()

        // 监听播放器状态
        observePlayerState()
        
        // 监听音频书状态及缓存事件
        observeAudioBookManagerState()

        // 初始化分时管理器
        splitTimeManager.initRepository()

        // 监听播放器状态变化，处理上报逻辑
        serviceScope.launch {
            // The branches are tested in order. A released or ended state reaches onPlayEnd,
            // not onPlayPause.
            mShortAudioManager.audioPlayer.state.collect { state ->
                when {
                    // Each emission enters at most one branch. A state that has playWhenReady set
                    // but is not yet playing, released or ended (for example while buffering)
                    // reports nothing.
                    state.isPlaying() -> {
                        // 开始播放时，检查是否可以上报
                        splitTimeManager.onPlayStart()
                    }
                    state.isReleased || state.playbackState == PlaybackState.STATE_ENDED -> {
                        // 播放结束时，立即上报
                        splitTimeManager.onPlayEnd()
                    }
                    !state.playWhenReady -> {
                        // 播放暂停时，立即上报
                        splitTimeManager.onPlayPause()
                    }
                }
            }
        }
    }

    /**
     * 创建通知渠道
     */
    private fun createNotificationChannel() {
        // Creating a channel that already exists with the same id does not add a second one, so
        // repeating this on each onCreate keeps one channel. IMPORTANCE_LOW with no sound, lights
        // or vibration keeps the frequent progress refreshes silent.
        try {
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt >= Build.VERSION_CODES.O) {
                Logger.info(TAG, "创建通知渠道 (API $sdkInt)")
                val channel = NotificationChannel(channelId, "听书服务", NotificationManager.IMPORTANCE_LOW).apply {
                    description = "听书播放控制"
                    setShowBadge(false)
                    enableLights(false)
                    enableVibration(false)
                    setSound(null, null)
                    if (sdkInt >= Build.VERSION_CODES.Q) {
                        setBypassDnd(false)
                        importance = NotificationManager.IMPORTANCE_LOW
                    }
                }
                getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
                Logger.info(TAG, "通知渠道创建成功")
            } else {
                Logger.info(TAG, "API $sdkInt 无需创建通知渠道")
            }
        } catch (e: Exception) {
            Logger.error(TAG, "创建通知渠道失败", e)
        }
    }

    /**
     * 安全的方式启动前台服务
     * @param reason 调用原因，用于日志记录
     */
    private fun startForegroundWithReason(reason: String) {
        // 检查是否正在销毁，拒绝启动前台服务
        if (isDestroying) {
            // shutdownService, forceStop and onTaskRemoved set isDestroying before they stop the
            // service. A play or init command that arrives during that teardown therefore cannot
            // put the notification back.
            Logger.warn(TAG, "$reason: 服务正在销毁中，拒绝启动前台服务")
            return
        }
        
        // Only NOT_STARTED actually starts the foreground. STARTING and STOPPING are left alone,
        // and RUNNING only refreshes through the debounced updateNotification. Unlike
        // startForegroundSafely, this path never calls startForeground again on a service that is
        // already running.
        when (foregroundState) {
            ForegroundServiceState.NOT_STARTED -> {
                Logger.info(TAG, "$reason: 前台服务未启动，开始启动")
                startForegroundSafely()
            }
            ForegroundServiceState.STOPPING -> {
                Logger.warn(TAG, "$reason: 前台服务正在停止中，等待停止完成")
            }
            ForegroundServiceState.STARTING -> {
                Logger.info(TAG, "$reason: 前台服务正在启动中，无需操作")
            }
            ForegroundServiceState.RUNNING -> {
                Logger.info(TAG, "$reason: 前台服务已运行，仅更新通知")
                updateNotification()
            }
        }
    }

    /**
     * Called for every key written to the default preferences, and only user_vip_state is acted
     * on. The view model hears about any change to that key, while ShortAudioManager is told only
     * when UserSession now reports no membership.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key == "user_vip_state") {
            viewModel.onVipStateChanged()
            // 会员失效时通知 composer
            if (!UserSession.isVip()) {
                mShortAudioManager.onVipExpired()
            }
        }
    }

    /**
     * On API 26+ startForeground is called again for every command, even when the state is already
     * RUNNING, so that each startForegroundService call is answered before the action is routed. A
     * null intent or an unknown action falls to the else branch, which starts the foreground only
     * if it is not started yet.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.info(TAG, "onStartCommand执行 (SDK ${Build.VERSION.SDK_INT}), action=${intent?.action}, 当前状态：$foregroundState")
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // 确保前台服务启动，避免5秒超时
                startForegroundSafely()
            } catch (e: Exception) {
                Logger.error(TAG, "onStartCommand中启动前台服务失败", e)
            }
        }

        when (intent?.action) {
            // 初始化（不自动播放）
            ACTION_INIT -> handleInit()

            // 播放控制
            ACTION_INIT_PLAY -> handleInitPlayAction(intent!!)
            // The !! cannot fail here: a null intent yields a null action, which matches no
            // constant and so reaches the else branch instead.
            ACTION_PLAY -> handlePlayAction(intent!!)
            ACTION_PAUSE -> handlePause()
            ACTION_RESUME -> handleResume()
            ACTION_STOP -> handleStopAction()
            ACTION_NEXT -> handleNextAction()
            ACTION_PREVIOUS -> handlePreviousAction()
            ACTION_SKIP -> handleSkip(intent!!)
            ACTION_FAST_FORWARD -> handleFastForward()
            ACTION_REWIND -> handleRewind()
            ACTION_SEEK_TO -> handleSeekTo()
            ACTION_SET_SPEED -> handleSetSpeed(intent!!)
            ACTION_UPDATE_NOTIFICATION -> updateNotificationBookInfo()
            // forceStop ends by killing the process, so no later command is handled in this
            // process.
            ACTION_FORCE_STOP -> forceStop()
            
            // 默认情况下也确保前台服务状态
            else -> {
                Logger.info(TAG, "无特定action，action=${intent?.action}")
                startForegroundWithReason("无特定action")
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after the process is
        // killed. Playback comes back only when a client starts the service again.
        return START_NOT_STICKY
    }

    /**
     * Float-window helpers exposed so that code holding the service can hide or show the window.
     * releaseFloatAudio is also part of the onDestroy and forceStop cleanup.
     */
    fun releaseFloatAudio() {
        FloatAudioManager.removeFloat()
    }

    fun showFloatAudio() {
        FloatAudioManager.showFloat()
    }

    /**
     * Progress is saved and the exit recorded while the manager still holds the book. Then the
     * headset receiver and coroutines are dropped, the player is released, playing time is
     * uploaded, the foreground is stopped and focus is abandoned. Each risky group has its own
     * try, so one failure does not skip the later steps.
     */
    override fun onDestroy() {
        Logger.info(TAG, "ShortAudioService is being destroyed")

        // 保存音频史（在cancel之前执行）
        try {
            // Unregistering first keeps a membership preference change from reaching the view
            // model and manager while they are being torn down.
            PrefsManager.defaultPrefs.unregisterOnSharedPreferenceChangeListener(this)
            mShortAudioManager.saveBookProgress()
            //添加行为数据
            BDBehaviorUtils.shortAudioReadExit(BookBehavior().apply {
                this.action_type = "主动退出阅读"
            })
            //统计本地行为
            BehaviorLocalManager.singleton().exitAudio()
        } catch (e: Exception) {
            Logger.warn(TAG, "Error saving audio history", e)
        }

        // 注销耳机拔出广播接收器
        headsetReceiver?.let {
            try {
                unregisterReceiver(it)
                Logger.info(TAG, "Headset receiver unregistered")
            } catch (e: Exception) {
                Logger.warn(TAG, "Failed to unregister headset receiver", e)
            }
        }
        headsetReceiver = null

        // 取消所有协程任务
        serviceScope.cancel()

        // 释放所有资源
        try {
            coverBitmap = null
            coverUrl = null // 清除缓存的URL
            releaseFloatAudio()

            // 释放播放器
            mShortAudioManager.audioPlayer.release()
        } catch (e: Exception) {
            Logger.warn(TAG, "Error releasing resources", e)
        }

        // 服务销毁时进行最终上报
        try {
            // serviceScope is already cancelled at this point, so releasing the player does not
            // also reach onPlayEnd through the collector in onCreate. This call is the one final
            // report.
            splitTimeManager.uploadPlayingTime()
        } catch (e: Exception) {
            Logger.warn(TAG, "Error saving split time", e)
        }

        // 停止前台服务
        stopForegroundSafely()

        // 释放音频焦点
        abandonAudioFocus()
        
        // 重置销毁状态标志
        isDestroying = false

        // 更新前台服务状态为未启动
        setForegroundState(ForegroundServiceState.NOT_STARTED)

        Logger.info(TAG, "ShortAudioService destroyed successfully")
        super.onDestroy()
    }

    /**
     * 安全的方式停止前台服务
     */
    private fun stopForegroundSafely() {
        // NOT_STARTED still cancels the notification id, because that id may have been posted with
        // notify outside the foreground status. STOPPING returns, so a nested call does nothing.
        // For STARTING or RUNNING, stopForeground(true) removes the notification together with the
        // foreground status, stopForeground(false) is the fallback, and the state ends at
        // NOT_STARTED either way.
        try {
            when (foregroundState) {
                ForegroundServiceState.NOT_STARTED -> {
                    Logger.info(TAG, "前台服务未启动，仍尝试清理通知")
                    cancelNotification()
                    return
                }
                ForegroundServiceState.STOPPING -> {
                    Logger.info(TAG, "前台服务正在停止中")
                    return
                }
                ForegroundServiceState.STARTING, ForegroundServiceState.RUNNING -> {
                    Logger.info(TAG, "停止前台服务")
                    setForegroundState(ForegroundServiceState.STOPPING)
                    
                    try {
                        stopForeground(true)
                        Logger.info(TAG, "stopForeground(true) 调用成功")
                    } catch (foregroundException: Exception) {
                        Logger.warn(TAG, "stopForeground 调用失败，尝试备用方案", foregroundException)
                        // 使用备用方案
                        try {
                            stopForeground(false)
                        } catch (fallbackException: Exception) {
                            Logger.warn(TAG, "stopForeground(false) 也失败", fallbackException)
                        }
                    }
                    
                    // 确保通知被移除
                    cancelNotification()
                    
                    // 更新状态
                    setForegroundState(ForegroundServiceState.NOT_STARTED)
                    Logger.info(TAG, "前台服务停止成功")
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "停止前台服务失败", e)
            // Any exception leaves the state at NOT_STARTED so that a later start is not blocked,
            // and every notification this app has posted is cancelled.
            setForegroundState(ForegroundServiceState.NOT_STARTED)
            // 即使失败也要尝试清理通知
            forceCancelNotifications()
        }
    }
    
    /**
     * 移除通知
     */
    private fun cancelNotification() {
        // Cancels only the player's own notification id; other notifications from the app stay.
        try {
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.cancel(notificationId)
            Logger.info(TAG, "通知已移除")
        } catch (e: Exception) {
            Logger.error(TAG, "移除通知失败", e)
        }
    }

    /**
     * 释放音频焦点
     */
    private fun abandonAudioFocus() {
        // On API 26+ only the request object built by requestAudioFocus can be abandoned, so
        // nothing is sent if focus was never requested. Below API 26 the listener itself
        // identifies the request.
        try {
            audioManager?.let { am ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 使用新的API
                    audioFocusRequest?.let { request ->
                        Logger.info(TAG, "释放音频焦点 (新API): ${am.abandonAudioFocusRequest(request)}")
                    }
                } else {
                    // 使用旧的API
                    @Suppress("DEPRECATION")
                    Logger.info(TAG, "释放音频焦点 (旧API): ${am.abandonAudioFocus(audioFocusListener)}")
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "释放音频焦点失败", e)
        }
    }
    
    /**
     * 判断是否为暗黑模式
     */
    private fun isDarkMode(): Boolean {
        // Masks uiMode down to its night bits. UI_MODE_NIGHT_UNDEFINED and UI_MODE_NIGHT_NO both
        // count as light, which selects the black icons.
        val nightModeFlags = resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK
        return nightModeFlags == android.content.res.Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * 加载封面图片到通知
     * @param builder 通知构建器
     * @param rv 远程视图控件
     */
    private fun loadCoverIntoNotification(builder: NotificationCompat.Builder, rv: RemoteViews) {
        // A book with no cover URL, or an empty one, keeps the placeholder set in
        // createNotification and posts nothing extra. The local coverUrl shadows the field, so the
        // field is written through this@ShortAudioService.
        val coverUrl = mShortAudioManager.book?.cover?.takeIf { it.isNotEmpty() } ?: return

        // 检查缓存
        if (coverUrl == this.coverUrl && this.coverBitmap != null) {
            // 直接使用缓存
            rv.setImageViewBitmap(R.id.icon, coverBitmap)
            // 更新通知
            val notificationManager = getSystemService(NotificationManager::class.java)
            // On a cache hit the bitmap is already in rv and the notification is posted here.
            // createNotification's caller then posts the same id with the same content, which
            // replaces it.
            val notification = builder.build()
            notificationManager.notify(notificationId, notification)
            PushAutoTrackHelper.onNotify(
                notificationManager,
                notificationId,
                notification
            )
            return
        }

        // 异步加载封面
        Glide.with(this)
            .asBitmap()
            .load(coverUrl)
            .placeholder(R.drawable.ic_bookstore_book_placeholder)
            .error(R.drawable.ic_bookstore_book_placeholder)
            .into(object : CustomTarget<Bitmap>(256, 256) {
                // Glide calls this later on the main thread with a bitmap sized for the 256 by 256
                // target. The bitmap and URL are cached even if the service has stopped meanwhile,
                // so a later createNotification can use them at once.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    runCatching {
                        // 缓存图片与 URL
                        coverBitmap = resource
                        this@ShortAudioService.coverUrl = coverUrl

                        // Posting after stopForegroundSafely has removed the notification would
                        // bring it back, so when not RUNNING only the cache is updated.
                        if (foregroundState != ForegroundServiceState.RUNNING) return@runCatching
                        rv.setImageViewBitmap(R.id.icon, resource)
                        // 更新通知
                        val notificationManager = getSystemService(NotificationManager::class.java)
                        val notification = builder.build()
                        notificationManager.notify(notificationId, notification)
                        PushAutoTrackHelper.onNotify(
                            notificationManager,
                            notificationId,
                            notification
                        )
                    }
                }

                // Called when Glide clears the target. The icon goes back to the placeholder, but
                // the notification is not posted again, so the change shows only with the next
                // post.
                override fun onLoadCleared(placeholder: Drawable?) {
                    runCatching {
                        rv.setImageViewResource(
                            R.id.icon,
                            R.drawable.ic_bookstore_book_placeholder
                        )
                    }
                }
            })
    }

    /**
     * 监听音频书状态、缓存事件及缓存目录状态
     */
    private fun observeAudioBookManagerState() {
        // Launches three independent collectors in serviceScope: view-model states drive the float
        // window, cache events reset parts of ShortAudioManager, and storage-directory checks
        // pause or resume the queue.
        serviceScope.launch {
            viewModel.audioBookStateFlow.collect { event ->
                when (event) {
                    is AudioBookState -> {
                        updateFloatWindow(event)
                    }
                }
            }
        }

        // 监听缓存事件
        serviceScope.launch {
            // ChaptersCacheError resets the whole manager state. NeedVip clears only the caching
            // flag, so a later cache run can start, and then asks the local behavior manager to
            // refresh the shelf.
            MyApp.instance.cacheSyncViewModel.cacheEvents.collect { event ->
                when (event) {
                    is CacheEvent.ChaptersCacheError -> {
                        // 缓存错误，重置状态
                        mShortAudioManager.resetState() // 缓存章节调用接口错误
                        Logger.info(TAG, "缓存错误，重置状态")
                    }
                    is CacheEvent.NeedVip -> {
                        // 重置缓存中状态，确保前台服务可以再次进行缓存
                        mShortAudioManager.resetCachingState()
                        BehaviorLocalManager.singleton().shelfRefresh()
                    }
                }
            }
        }

        // 监听缓存目录状态
        serviceScope.launch {
            // Any directory state other than the two named ones falls to else -> Unit and is
            // ignored here.
            MyApp.instance.cacheSyncViewModel.cacheDirState.collect { event ->
                when (event) {
                    is AudioCacheViewModel.AudioCacheDirState.NeedCheckStorageDir -> {
                        // 停音 + 提示
                        mShortAudioManager.pauseAndNotice(UiNotice.Toast("缓存目录异常，请到设置中重新选择目录"))
                    }

                    is AudioCacheViewModel.AudioCacheDirState.CheckStorageDirSuccess -> {
                        // 静默恢复：恢复队列，不弹 Toast
                        mShortAudioManager.resumeQueue()
                    }

                    else -> Unit
                }
            }
        }
    }
    
    /**
     * 监听播放器状态变化，确保通知栏按钮与播放状态同步
     */
    private fun observePlayerState() {
        // Every player state emission tries a notification refresh. updateNotification's RUNNING
        // check and 100 ms debounce drop most of them unless the playing flag changed.
        serviceScope.launch {
            mShortAudioManager.audioPlayer.state.collect { _ ->
                updateNotification()
            }
        }
        serviceScope.launch {
            // A new PlayerStateObserver holding this service is created for each emission and
            // receives the state converted by toAudioBookState. The public *FromService members
            // below give such an object access to otherwise private steps.
            mShortAudioManager.audioPlayer.state.collect { PlayerStateObserver(this@ShortAudioService).emit(it.toAudioBookState()) }
        }
    }

    /**
     * 处理耳机拔出事件
     */
    private fun handleHeadsetUnplugged() {
        // Pauses only if the player is playing right now, so a headset event while paused does not
        // dispatch a stop or abandon focus again.
        try {
            if (mShortAudioManager.audioPlayer.state.value.isPlaying()) {
                Logger.info(TAG, "Headset unplugged, pausing playback")
                handlePause()
            }
        } catch (e: Exception) {
            Logger.error(TAG, "Error handling headset unplug", e)
        }
    }

    /**
     * 停止服务并清理所有资源
     */
    private fun shutdownService() {
        // 静音播放
        viewModel.dispatch(PlayerAction.MutePlayback)
        // 释放音频焦点
        if (audioManager != null) {
            abandonAudioFocus()
        }

        // 重置状态（清除所有状态）
        mShortAudioManager.resetState(true)
        
        // 推送充值关闭事件
        LiveEventBus.get("rechargePageClose", Int::class.java).post(103)
        
        // 停止服务
        isDestroying = true
        // isDestroying is set before stopping, so a start command still queued cannot call
        // startForeground again. stopSelf then leads the system to onDestroy once no client is
        // bound, and onDestroy runs the full cleanup and clears the flag.
        stopForegroundSafely()
        stopSelf()
    }

    // 音频焦点变化监听器
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        Logger.info(TAG,"Audio focus change: $focusChange")
        // Every kind of loss, including the duckable one, dispatches StopPlayback rather than
        // lowering the volume. Regaining full focus dispatches ResumePlayback. The listener runs
        // on the main thread because it was registered without a handler.
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                // 重新获得焦点：恢复播放
                viewModel.dispatch(PlayerAction.ResumePlayback)
            }

            AudioManager.AUDIOFOCUS_LOSS -> {
                // 失去焦点：暂停播放
                viewModel.dispatch(PlayerAction.StopPlayback)
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // 暂时失去焦点（如被电话或语音助手占用）：暂停播放
                viewModel.dispatch(PlayerAction.StopPlayback)
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                // 可降低音量时同样暂停播放
                viewModel.dispatch(PlayerAction.StopPlayback)
            }
        }
    }

    /**
     * 请求音频焦点
     */
    private fun requestAudioFocus(): Boolean {
        // On API 26+ the request is built once and kept in audioFocusRequest, so abandonAudioFocus
        // later releases the same object. Delayed gain is not accepted, so a request made while
        // another app holds focus returns FAILED rather than DELAYED.
        try {
            val am = audioManager ?: return false
            
            val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0+ 使用新的API，首次使用时创建焦点请求
                if (audioFocusRequest == null) {
                    Logger.info(TAG, "创建音频焦点请求 (API ${Build.VERSION.SDK_INT})")
                    val audioAttributes = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                    audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(audioAttributes)
                        .setAcceptsDelayedFocusGain(false)
                        .setWillPauseWhenDucked(false)
                        .setOnAudioFocusChangeListener(audioFocusListener)
                        .build()
                }
                
                // Non-null here, because the block above fills it on the first call.
                am.requestAudioFocus(audioFocusRequest!!)
            } else {
                // Android 7.1及以下使用旧的API
                Logger.info(TAG, "使用旧版音频焦点API (API ${Build.VERSION.SDK_INT})")
                @Suppress("DEPRECATION")
                am.requestAudioFocus(
                    audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN
                )
            }
            
            // Any result other than AUDIOFOCUS_REQUEST_GRANTED gives false, and so does a missing
            // audioManager or an exception.
            val granted = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            Logger.info(TAG, "音频焦点请求${if (granted) "成功" else "失败"}: $result")
            return granted
        } catch (e: Exception) {
            Logger.error(TAG, "请求音频焦点失败", e)
            return false
        }
    }
    
    /**
     * Does work only while the float window is showing. The cover comes from the manager's current
     * book, so after a book switch it updates on the next state emission.
     */
    private fun updateFloatWindow(event: AudioBookState) {
        if (!FloatAudioManager.isFloatShowing()) return

        // 更新播放按钮状态
        FloatAudioManager.updatePlayIcon(event.isPlaying())
        
        // 更新封面图片
        mShortAudioManager.book?.let { book ->
            FloatAudioManager.updateCover(book, book.cover)
        }
    }

    // PendingIntent 标志，Android 12+ 需要声明不可变
    private fun getPendingIntentFlags(): Int {
        // PendingIntents must declare mutability from API 31, hence FLAG_IMMUTABLE.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, which keeps the content intent's book bundle current.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        else
            PendingIntent.FLAG_UPDATE_CURRENT
    }

    /**
     * Reads the live playing flag and stores it in isPlaying. It then builds the button and
     * content PendingIntents and a RemoteViews layout themed for dark or light mode. Finally it
     * starts the cover load on the same builder and returns the built notification.
     */
    private fun createNotification(): Notification {
        // 检查播放状态
        val currentPlayerState = mShortAudioManager.audioPlayer.state.value
        val newIsPlaying = currentPlayerState.isPlaying()
        // 状态变化检测
        if (isPlaying != newIsPlaying) {
            Logger.info(TAG, "Creating notification, isPlaying changed: $isPlaying -> $newIsPlaying")
        }
        // Recording the flag here lets updateNotification detect the next play/pause change and
        // bypass its debounce.
        isPlaying = newIsPlaying
        
        Logger.info(TAG, "createNotification: $isPlaying")

        // 创建 PendingIntent 来处理按钮点击
        val playPauseIntent = Intent(this, ShortAudioService::class.java).apply {
            // The play/pause button sends the opposite of the current state: ACTION_PAUSE while
            // playing and ACTION_RESUME while paused. For that reason the notification has to be
            // rebuilt after every state change.
            action = if (isPlaying) ACTION_PAUSE else ACTION_RESUME
        }
        val flags = getPendingIntentFlags()
        // Request codes 0 to 3 give the play/pause, previous, next and content PendingIntents
        // separate slots.
        val playPausePendingIntent = PendingIntent.getService(this, 0, playPauseIntent,
            flags
        )

        val previousIntent = Intent(this, ShortAudioService::class.java).apply {
            action = ACTION_PREVIOUS
        }
        val previousPendingIntent =
            PendingIntent.getService(this, 1, previousIntent,
                flags)

        val nextIntent = Intent(this, ShortAudioService::class.java).apply {
            action = ACTION_NEXT
        }
        val nextPendingIntent =
            PendingIntent.getService(this, 2, nextIntent,
                flags)

        // 添加打开应用的Intent
        val bookIntent = Intent(this, ShortAudioBookActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from a service context. CLEAR_TOP reuses a
            // ShortAudioBookActivity already in the task by finishing the activities above it. The
            // JSON bundle carries the current book id, sku id and chapter.
            this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            val intentBundle = AudioBookBundle().apply {
                bookId = mShortAudioManager.bookId
                skuId = mShortAudioManager.currentBookSkuId
                chapterNumber = mShortAudioManager.currentChapter
            }
            putExtra("detail_bundle", JsonUtils.toJson2(intentBundle))
        }
        val contentPendingIntent =
            PendingIntent.getActivity(this, 3, bookIntent,
                flags
            )


        // 根据主题动态设置颜色和图标
        val isDark = isDarkMode()
        val textColor = if (isDark) Color.WHITE else Color.BLACK
        val playIcon = if (isDark) R.drawable.ic_notify_play_white else R.drawable.ic_notify_play_black
        val pauseIcon = if (isDark) R.drawable.ic_notify_pause_white else R.drawable.ic_notify_pause_black
        val prevIcon = if (isDark) R.drawable.ic_notify_prev_white else R.drawable.ic_notify_prev_black
        val nextIcon = if (isDark) R.drawable.ic_notify_next_white else R.drawable.ic_notify_next_black

        // Title and chapter text may be null when no book or chapter is loaded. The icon starts as
        // the placeholder and is replaced by loadCoverIntoNotification.
        val rv = RemoteViews(packageName, R.layout.notification_audio).apply {
            setTextViewText(R.id.title, mShortAudioManager.book?.bookName)
            setTextViewText(R.id.text, mShortAudioManager.currentChapterEntity?.title)
            setImageViewResource(R.id.icon, R.drawable.ic_bookstore_book_placeholder)
            setTextColor(R.id.title, textColor)
            setTextColor(R.id.text, textColor)
            setImageViewResource(R.id.btn_previous, prevIcon)
            setImageViewResource(R.id.btn_play_pause,      // 播放/暂停
                if (isPlaying) pauseIcon else playIcon)
            setImageViewResource(R.id.btn_next, nextIcon)
            setOnClickPendingIntent(R.id.btn_previous, previousPendingIntent)
            setOnClickPendingIntent(R.id.btn_play_pause, playPausePendingIntent)
            setOnClickPendingIntent(R.id.btn_next, nextPendingIntent)
        }
        val builder = createNotificationBuilder(contentPendingIntent, rv)
        // On a cache hit, rv already carries the cover when builder.build() runs below. Otherwise
        // the returned notification shows the placeholder until Glide's callback posts the cover.
        loadCoverIntoNotification(builder, rv)
        return builder.build()
    }

    /**
     * 更新通知（带防抖功能）
     */
    private fun updateNotification() {
        try {
            // 检查服务状态
            if (foregroundState != ForegroundServiceState.RUNNING) {
                Logger.info(TAG, "前台服务未运行，跳过通知更新")
                return
            }

            // Example: the last post was at t=1000 while playing. A call at t=1050 with the player
            // still playing is skipped (50 < 100 and the flag is unchanged). A call at t=1050
            // after a pause is posted, and so is any call from t=1100 onward.
            val currentTime = System.currentTimeMillis()
            val currentPlayerState = mShortAudioManager.audioPlayer.state.value
            val interval = currentTime - lastNotifyTime
            val currentIsPlaying = currentPlayerState.isPlaying()
            
            // 检查防抖：避免过于频繁的更新
            if (interval < NOTIFY_DEBOUNCE_MS && 
                currentIsPlaying == isPlaying) {
                Logger.info(TAG, "跳过通知更新 - 防抖动 (距上次: ${interval}ms, 状态未变化)")
                return
            }

            // lastNotifyTime is set before building, so a failure in createNotification still
            // counts as a post for the debounce.
            lastNotifyTime = currentTime
            
            val notificationManager = getSystemService(NotificationManager::class.java)
            val notification = createNotification()
            notificationManager.notify(notificationId, notification)
            PushAutoTrackHelper.onNotify(notificationManager, notificationId, notification)
            
            Logger.info(TAG, "通知更新成功 (间隔: ${interval}ms, 播放状态: $currentIsPlaying)")
        } catch (e: Exception) {
            Logger.error(TAG, "更新通知失败", e)
        }
    }

    /**
     * 强制更新通知（跳过防抖，用于关键事件如播放状态变化、书籍信息变化）
     */
    fun forceUpdateNotification() {
        // Works like updateNotification without the debounce, but still returns unless the state
        // is RUNNING. Because it also updates lastNotifyTime, an updateNotification call within
        // 100 ms afterward with an unchanged flag is dropped.
        try {
            // 检查服务状态
            if (foregroundState != ForegroundServiceState.RUNNING) {
                Logger.info(TAG, "前台服务未运行，跳过强制更新通知")
                return
            }

            val currentIsPlaying = mShortAudioManager.audioPlayer.state.value.isPlaying()

            lastNotifyTime = System.currentTimeMillis()
            
            val notificationManager = getSystemService(NotificationManager::class.java)
            val notification = createNotification()
            notificationManager.notify(notificationId, notification)
            PushAutoTrackHelper.onNotify(notificationManager, notificationId, notification)
            
            Logger.info(TAG, "强制更新通知成功，播放状态: $currentIsPlaying")
        } catch (e: Exception) {
            Logger.error(TAG, "强制更新通知失败", e)
        }
    }

    /**
     * 创建通知构建器
     */
    private fun createNotificationBuilder(contentPendingIntent: PendingIntent, rv: RemoteViews): NotificationCompat.Builder {
        // Every branch sets the same custom content and big views from rv. API 26+ adds
        // colorization at default priority. API 34+ also asks the system to show the foreground
        // notification immediately rather than deferring it. Below API 26, PRIORITY_MAX takes the
        // place of channel importance, which does not exist there.
        return try {
            val baseBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(mShortAudioManager.book?.bookName)
                .setContentText(mShortAudioManager.currentChapterEntity?.title)
                .setContentIntent(contentPendingIntent)
                .setOngoing(true)
                .setCategory(NotificationCompat.CATEGORY_TRANSPORT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

            // 根据Android版本配置不同的样式
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> { // Android 14+
                    Logger.info(TAG, "配置 Android 14+ 通知")
                    baseBuilder
                        .setCustomContentView(rv)
                        .setCustomBigContentView(rv)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setColorized(true)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> { // Android 13+
                    Logger.info(TAG, "配置 Android 13 通知")
                    baseBuilder
                        .setCustomContentView(rv)
                        .setCustomBigContentView(rv)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setColorized(true)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> { // Android 12+
                    Logger.info(TAG, "配置 Android 12+ 通知")
                    baseBuilder
                        .setCustomContentView(rv)
                        .setCustomBigContentView(rv)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setColorized(true)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> { // Android 10+
                    Logger.info(TAG, "配置 Android 10-11 通知")
                    baseBuilder
                        .setCustomContentView(rv)
                        .setCustomBigContentView(rv)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setColorized(true)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> { // Android 8+
                    Logger.info(TAG, "配置 Android 8-9 通知")
                    baseBuilder
                        .setCustomContentView(rv)
                        .setCustomBigContentView(rv)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setColorized(true)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                }
                else -> { // Android 6-7
                    Logger.info(TAG, "配置 Android 6-7 通知")
                    baseBuilder
                        .setCustomContentView(rv)
                        .setCustomBigContentView(rv)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                }
            }
        } catch (e: Exception) {
            // The fallback builder has no custom view, so its notification has no previous,
            // play/pause or next buttons and no cover.
            Logger.error(TAG, "创建通知构建器失败", e)
            // 创建一个简单的通知构建器作为备用
            NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(mShortAudioManager.book?.bookName)
                .setContentText(mShortAudioManager.currentChapterEntity?.title)
                .setContentIntent(contentPendingIntent)
                .setOngoing(true)
        }
    }

    /**
     * 安全的方式启动前台服务
     */
    private fun startForegroundSafely() {
        // Unlike startForegroundWithReason, this calls startForeground in every state, including
        // RUNNING and STOPPING. onCreate and onStartCommand use it so that each
        // startForegroundService call is answered.
        try {
            when (foregroundState) {
                ForegroundServiceState.NOT_STARTED -> {
                    Logger.info(TAG, "首次启动前台服务 (SDK ${Build.VERSION.SDK_INT})")
                }
                ForegroundServiceState.STOPPING -> {
                    Logger.warn(TAG, "前台服务正在停止中，但收到启动请求，重新启动")
                }
                ForegroundServiceState.STARTING -> {
                    Logger.info(TAG, "前台服务标记为 STARTING，重新调用 startForeground")
                }
                ForegroundServiceState.RUNNING -> {
                    Logger.info(TAG, "前台服务已在运行，重新调用startForeground()以满足系统要求")
                }
            }
            
            // 设置状态为启动中
            setForegroundState(ForegroundServiceState.STARTING)
            
            // 创建通知
            val notification = try {
                // If building the full notification throws, a plain one is used so that
                // startForeground is still called; without that call the system treats a service
                // started with startForegroundService as failing to start.
                getNotification()
            } catch (e: Exception) {
                Logger.error(TAG, "创建通知失败，使用简单通知", e)
                createFallbackNotification()
            }

            // 启动前台服务（无条件调用 startForeground()）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From API 29 the type passed here has to be among the foreground service types
                // declared for this service.
                startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
            } else {
                startForeground(notificationId, notification)
            }
            
            // 更新状态为运行中
            setForegroundState(ForegroundServiceState.RUNNING)
            Logger.info(TAG, "前台服务启动成功 (SDK ${Build.VERSION.SDK_INT})")
            
        } catch (e: Exception) {
            Logger.error(TAG, "启动前台服务失败", e)
            Logger.error(TAG, "错误详情:")
            Logger.error(TAG, "- Android版本: ${Build.VERSION.SDK_INT}")
            Logger.error(TAG, "- 异常类型: ${e.javaClass.simpleName}")
            Logger.error(TAG, "- 异常消息: ${e.message}")
            
            // 重置状态
            setForegroundState(ForegroundServiceState.NOT_STARTED)
            
            // 检查具体的错误类型
            when {
                // The message checks only decide which hints are logged. The state handling is the
                // same in every case.
                e.message?.contains("FOREGROUND_SERVICE") == true -> {
                    Logger.error(TAG, "前台服务权限问题解决方案:")
                    Logger.error(TAG, "1. 检查AndroidManifest.xml权限声明")
                    Logger.error(TAG, "2. 确保应用已被授予前台服务权限")
                    Logger.error(TAG, "3. 重新安装应用")
                }
                e.message?.contains("did not then call Service.startForeground") == true -> {
                    Logger.error(TAG, "前台服务启动超时问题解决方案:")
                    Logger.error(TAG, "1. 服务需要在5秒内调用startForeground()")
                    Logger.error(TAG, "2. 检查onCreate()和onStartCommand()中的逻辑")
                }
                else -> {
                    Logger.error(TAG, "其他前台服务启动问题，请检查系统设置和权限")
                }
            }
        }
    }
    
    /**
     * 创建备用通知
     */
    fun createFallbackNotification(): Notification {
        // Opens the activity without the detail_bundle extra. It shares request code 3 with the
        // content intent in createNotification, so under FLAG_UPDATE_CURRENT whichever of the two
        // is built later decides the extras that PendingIntent carries.
        val notificationIntent = Intent(this, ShortAudioBookActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        val android12PendingIntentFlags = getPendingIntentFlags()
        val pendingIntent = PendingIntent.getActivity(
            this, 3, notificationIntent,
            android12PendingIntentFlags
        )
        
        return NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_logo)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("听书服务正在运行")
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW) // 低优先级
            .build()
    }

    /**
     * startForegroundSafely calls this inside its own try, so an exception from createNotification
     * switches it to createFallbackNotification.
     */
    private fun getNotification(): Notification {
        return createNotification()
    }

    /**
     * onStartCommand has already called startForegroundSafely on API 26+, so this usually finds
     * RUNNING and only refreshes the notification. The player is not touched.
     */
    private fun handleInit() {
        Logger.info(TAG, "初始化音频服务")
        // 初始化服务，创建前台服务
        startForegroundWithReason("初始化服务")
        Logger.info(TAG, "音频服务初始化完成")
    }

    /**
     * Focus is requested synchronously, before the suspending start in ShortAudioManager is
     * launched. The progress extra defaults to 0.0, and this service is passed to the manager.
     */
    private fun handleInitPlayAction(intent: Intent) {
        requestAudioFocus()
        // 获取播放进度
        val playbackProgress = intent.getDoubleExtra(EXTRA_PLAYBACK_PROGRESS, 0.0)
        // 在协程中调用挂起函数
        serviceScope.launch {
            mShortAudioManager.handleInitPlayAction(playbackProgress, this@ShortAudioService)
        }
    }

    /**
     * A missing book id returns early, and the chapter number defaults to 1. Play is dispatched
     * only when a current chapter exists and loadChapterAudio gives a non-null result; the
     * foreground is then ensured. Exceptions inside the coroutine are printed and nothing plays.
     */
    private fun handlePlayAction(intent: Intent) {
        requestAudioFocus()
        val bookId = intent.getStringExtra(EXTRA_BOOK_ID) ?: return     //获取书id
        val chapterNumber = intent.getIntExtra(EXTRA_CHAPTER_NUMBER, 1)    //获取当前播放章节号
        //启动播放任务
        serviceScope.launch {
            try {
                mShortAudioManager.currentChapterEntity?.let { chapter ->
                    mShortAudioManager.loadChapterAudio(chapter)?.let {
                        //开始播放音频
                        viewModel.dispatch(PlayerAction.Play(bookId, chapterNumber))
                        // 确保前台服务已启动
                        startForegroundWithReason("播放音频")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Abandoning focus on pause lets other apps play. The notification icon changes through the
     * observePlayerState collector when the player state updates, not here.
     */
    private fun handlePause() {
        viewModel.dispatch(PlayerAction.StopPlayback)
        Logger.info(TAG, "暂停播放: 等待状态监听器更新通知")

        // 暂停时释放音频焦点
        abandonAudioFocus()
    }

    /**
     * Focus is requested before ResumePlayback is dispatched. As with pause, the notification
     * follows from the state flow.
     */
    private fun handleResume() {
        requestAudioFocus()
        viewModel.dispatch(PlayerAction.ResumePlayback)
        Logger.info(TAG, "继续播放: 等待状态监听器更新通知")
    }

    private fun handleStopAction() {
        // 检查服务状态，避免不必要的停止操作
        when (foregroundState) {
            ForegroundServiceState.NOT_STARTED -> {
                Logger.info(TAG, "服务未启动，无需停止")
                return
            }
            ForegroundServiceState.STOPPING -> {
                Logger.info(TAG, "服务正在停止中，无需重复停止")
                return
            }
            ForegroundServiceState.STARTING -> {
                // The delayed shutdown goes through serviceScope, so it is dropped if the scope is
                // cancelled before the 100 ms have passed.
                Logger.info(TAG, "服务正在启动中，延迟处理停止操作")
                // 延迟停止操作，避免状态不一致
                serviceScope.launch {
                    delay(100)
                    shutdownService()
                }
                return
            }
            // Only RUNNING shuts down at once; NOT_STARTED and STOPPING return without effect.
            ForegroundServiceState.RUNNING -> {
                shutdownService()
            }
        }
    }

    /**
     * Reports playing time and marks playing as valid, then moves to the next book in the list.
     * When ShortAudioBookActivity is on the stack and no unlock dialog is up, the switch goes
     * through the activity's switchBook. Otherwise it goes through the view model after an
     * unlock-panel check. With no next sku id, only the notification is refreshed.
     */
    fun handleNextAction(autoPlayComplete: Boolean = false) {
        splitTimeManager.uploadPlayingTime()
        splitTimeManager.setValidPlaying()

        // 通知栏跳下一个：直接切换下一本书
        // 先获取当前书的 skuId（在切书前）
        val currentBookSkuId = mShortAudioManager.bookSkuId

        val nextBookSkuId = mShortAudioManager.nextBookSkuIdOfCurrent
        
        if (nextBookSkuId == null) {
            // 如果没有下一本书，则只更新通知
            Logger.info(TAG, "handleNextAction: 没有下一本书")
            updateNotification()
            return
        }
        
        Logger.info(TAG, "handleNextAction: 通知栏切书 - 从 $currentBookSkuId 切换到 $nextBookSkuId")
        
        // 检查 Activity 是否存在
        val activity = ActivityStack.getInstance()
            .shortAudioBookActivity as? ShortAudioBookActivity

        
        // A failed cast also gives null, so any other kind of activity held in that slot takes the
        // view-model path.
        if (activity != null) {
            // 检查是否有解锁弹窗正在显示，如果有则阻止切书
            if (activity.isUnlockDialogShowing()) {
                Logger.info(TAG, "handleNextAction: 解锁弹窗正在显示，阻止切书")
                updateNotification()
                return
            }
            Logger.info(TAG, "handleNextAction: Activity 存在，调用 Activity 的切书方法（使用共享的切书次数记录）")
            // Activity 存在，调用 Activity 的方法（使用共享的切书次数记录）
            activity.run {
                val nextBookInfo = activity.findBookInfo(nextBookSkuId)
                activity.switchBook(
                    targetBookSkuId = nextBookSkuId,
                    nextBookInfo = nextBookInfo,
                    isAutoSkip = false,  // 用户手动触发，不是自动跳章
                    isSwipeNext = true,  // 方向向前（滑动到下一本）
                    autoPlayComplete = autoPlayComplete // 传递自动播放完成标记
                )
            }
            
            // 切书后，等待播放开始，然后检查状态并更新通知栏
            // 避免连续切章时立即更新导致状态不一致
            serviceScope.launch {
                // 轮询等待播放开始（最多等待 5 秒）
                var retryCount = 0
                // Polls every 200 ms up to 25 times, so it waits at most 5 s, then waits 500 ms
                // more. Example: playing starts after 3 polls, so the forced update comes about
                // 600 + 500 = 1100 ms after the switch. If playback never starts, the update still
                // runs and shows the paused icon.
                val maxRetries = 25  // 最多等待 5 秒（25 * 200ms）
                while (retryCount < maxRetries && !mShortAudioManager.audioPlayer.state.value.isPlaying()) {
                    kotlinx.coroutines.delay(200)
                    retryCount++
                }
                
                // 等待额外 500ms，确保状态稳定
                kotlinx.coroutines.delay(500)
                
                // 切书后强制更新通知栏状态，确保播放/暂停状态和图标正确
                Logger.info(TAG, "handleNextAction: 切书后强制更新通知栏状态，当前播放状态=${mShortAudioManager.audioPlayer.state.value.isPlaying()}")
                forceUpdateNotification()
            }
        } else {
            // Activity 不存在，使用 ViewModel 切书
            Logger.info(TAG, "handleNextAction: Activity 不存在，通过 ViewModel 切书（使用共享的切书次数记录）")
            serviceScope.launch {
                // 等待当前书的目录加载完成，最多重试 5 次
                var tocRetryCount = 0
                // Waits for the current book's table of contents, polling every 200 ms up to 5
                // times (about 1 s). It continues even if the contents are still missing after
                // that.
                while (tocRetryCount < 5 && mShortAudioManager.getBookToc(currentBookSkuId) == null) {
                    delay(200)
                    tocRetryCount++
                }
                
                // 检查当前书是否有未解锁的章节，如果有且未展示过解锁面板，先展示解锁面板（不暂停播放）
                val currentBookUnlockedCount = mShortAudioManager.getLockedChapterCount(currentBookSkuId)
                // autoPlayComplete forces hasShown to false, so a book that finished playing by
                // itself gets the panel check again. Example: panel already shown and
                // autoPlayComplete true gives hasShown false, so the panel appears again if locked
                // chapters remain and the user is not a member.
                val hasShown = mShortAudioManager.isUnlockDialogShown(currentBookSkuId) && !autoPlayComplete
                val isMember = UserSession.isVip()

                Logger.info(TAG, "handleNextAction: 当前书=$currentBookSkuId, 未解锁章节数=$currentBookUnlockedCount, 是否已展示过解锁面板=$hasShown, 是否会员=$isMember")

                // 会员可以阅读所有章节，不需要弹窗
                if (!isMember) {
                    // The panel is marked as shown before it is requested through
                    // notifyDataUpdate, so a second next press goes on to switch. This pass
                    // returns without switching books.
                    if (currentBookUnlockedCount > 0 && !hasShown) {
                        Logger.info(TAG, "handleNextAction: 当前书有未解锁章节且未展示过解锁面板，先展示解锁面板（不暂停播放）")
                        // 先标记解锁面板已展示（避免重复展示）
                        mShortAudioManager.markUnlockDialogShown(currentBookSkuId)

                        // Both branches only log; the product check does not change what follows.
                        if (viewModel.hasVipProduct(currentBookSkuId)) {
                            Logger.info(TAG, "handleNextAction: 有会员商品，直接触发解锁面板")
                        } else {
                            Logger.info(TAG, "handleNextAction: 没有会员商品，直接触发解锁面板")
                        }
                        // 触发 price 事件来展示解锁面板（不暂停播放）
                        mShortAudioManager.notifyDataUpdate("price", 1)
                        return@launch
                    }
                    Logger.info(TAG, "handleNextAction: 当前书没有未解锁章节或已展示过解锁面板，继续执行切书逻辑")
                } else {
                    Logger.info(TAG, "handleNextAction: 用户是会员，直接切书，不弹解锁面板")
                }
                
                // 当前书和下一本书不同时，清除当前书的解锁面板标记，允许再次展示
                if (currentBookSkuId.isNotEmpty() && currentBookSkuId != nextBookSkuId) {
                    // Clearing the mark when leaving a book lets its panel appear again when the
                    // user comes back to it.
                    mShortAudioManager.clearUnlockDialogShown(currentBookSkuId)
                    Logger.info(TAG, "handleNextAction: 重置当前书的解锁面板状态: $currentBookSkuId")
                }
                
                // 执行切书
                viewModel.dispatch(PlayerAction.NextChapter(mShortAudioManager.bookId))

                // Waiting before polling matters here: a player still playing the old book would
                // end the poll on its first check.
                delay(500)

                // 切书后等待播放开始，然后检查状态并更新通知栏
                // 轮询等待播放开始（最多等待 5 秒）
                var checkRetryCount = 0
                val checkMaxRetries = 25  // 最多等待 5 秒（25 * 200ms）
                while (checkRetryCount < checkMaxRetries && !mShortAudioManager.audioPlayer.state.value.isPlaying()) {
                    kotlinx.coroutines.delay(200)
                    checkRetryCount++
                }
                
                // 等待额外 500ms，确保状态稳定
                kotlinx.coroutines.delay(500)
                
                // 切书后强制更新通知栏状态，确保播放/暂停状态和图标正确
                Logger.info(TAG, "handleNextAction: 切书后强制更新通知栏状态，当前播放状态=${mShortAudioManager.audioPlayer.state.value.isPlaying()}")
                forceUpdateNotification()
            }
        }
    }

    /**
     * Mirrors handleNextAction toward the previous book, with these differences: the activity call
     * passes no autoPlayComplete, and the view-model path has no table-of-contents wait and no
     * unlock-panel check. It clears the current book's panel mark and then dispatches the switch
     * at once.
     */
    private fun handlePreviousAction() {
        splitTimeManager.uploadPlayingTime()
        splitTimeManager.setValidPlaying()

        // 通知栏跳上一个：直接切换上一本书
        // 先获取当前书的 skuId（在切书前）
        val currentBookSkuId = mShortAudioManager.bookSkuId
        
        val previousBookSkuId = mShortAudioManager.prevBookSkuIdOfCurrent
        
        if (previousBookSkuId == null) {
            // 如果没有上一本书，则只更新通知
            Logger.info(TAG, "handlePreviousAction: 没有上一本书")
            updateNotification()
            return
        }
        
        Logger.info(TAG, "handlePreviousAction: 通知栏切书 - 从 $currentBookSkuId 切换到 $previousBookSkuId")
        
        // 检查 Activity 是否存在
        val activity = ActivityStack.getInstance()
            .shortAudioBookActivity as? ShortAudioBookActivity
        
        if (activity != null) {
            // 检查是否有解锁弹窗正在显示，如果有则阻止切书
            if (activity.isUnlockDialogShowing()) {
                Logger.info(TAG, "handlePreviousAction: 解锁弹窗正在显示，阻止切书")
                updateNotification()
                return
            }
            Logger.info(TAG, "handlePreviousAction: Activity 存在，调用 Activity 的切书方法（使用共享的切书次数记录）")
            // Activity 存在，调用 Activity 的方法（使用共享的切书次数记录）
            activity.run {
                val previousBookInfo = activity.findBookInfo(previousBookSkuId)
                activity.switchBook(
                    targetBookSkuId = previousBookSkuId,
                    nextBookInfo = previousBookInfo,
                    isAutoSkip = false,  // 用户手动触发，不是自动跳章
                    isSwipeNext = false  // 方向向后（滑动到上一本）
                )
            }
            
            // 切书后，等待播放开始，然后检查状态并更新通知栏
            // 避免连续切章时立即更新导致状态不一致
            serviceScope.launch {
                // 轮询等待播放开始（最多等待 5 秒）
                var retryCount = 0
                // Same bounded wait as in handleNextAction: at most 25 polls of 200 ms, then 500
                // ms more.
                val maxRetries = 25  // 最多等待 5 秒（25 * 200ms）
                while (retryCount < maxRetries && !mShortAudioManager.audioPlayer.state.value.isPlaying()) {
                    kotlinx.coroutines.delay(200)
                    retryCount++
                }
                
                // 等待额外 500ms，确保状态稳定
                kotlinx.coroutines.delay(500)
                
                // 切书后强制更新通知栏状态，确保播放/暂停状态和图标正确
                Logger.info(TAG, "handlePreviousAction: 切书后强制更新通知栏状态，当前播放状态=${mShortAudioManager.audioPlayer.state.value.isPlaying()}")
                forceUpdateNotification()
            }
        } else {
            // Activity 不存在，使用 ViewModel 切书
            Logger.info(TAG, "handlePreviousAction: Activity 不存在，通过 ViewModel 切书（使用共享的切书次数记录，不暂停播放）")
            
            // 当前书与上一本书不同时，清除当前书的解锁面板标记
            if (currentBookSkuId.isNotEmpty() && currentBookSkuId != previousBookSkuId) {
                // Done before dispatching, so the panel mark of the book being left is cleared
                // even if the switch itself fails.
                mShortAudioManager.clearUnlockDialogShown(currentBookSkuId)
                Logger.info(TAG, "handlePreviousAction: 重置当前书的解锁面板状态: $currentBookSkuId")
            }
            
            // 切书
            viewModel.dispatch(PlayerAction.PreviousChapter(mShortAudioManager.bookId))
            
            // 切书后等待播放开始，然后检查状态并更新通知栏
            // 避免连续切章时立即更新导致状态不一致
            serviceScope.launch {
                // 等待切书完成
                delay(500)
                
                // 轮询等待播放开始（最多等待 5 秒）
                var retryCount = 0
                val maxRetries = 25  // 最多等待 5 秒（25 * 200ms）
                while (retryCount < maxRetries && !mShortAudioManager.audioPlayer.state.value.isPlaying()) {
                    kotlinx.coroutines.delay(200)
                    retryCount++
                }
                
                // 等待额外 500ms，确保状态稳定
                kotlinx.coroutines.delay(500)
                
                // 切书后强制更新通知栏状态，确保播放/暂停状态和图标正确
                Logger.info(TAG, "handlePreviousAction: 切书后强制更新通知栏状态，当前播放状态=${mShortAudioManager.audioPlayer.state.value.isPlaying()}")
                forceUpdateNotification()
            }
        }
    }

    /**
     * Refreshes right away, but through the debounced path, so a refresh within 100 ms of the last
     * post with no play-state change is dropped; the state collector refreshes later.
     */
    private fun handleFastForward() {
        viewModel.dispatch(PlayerAction.FastForward)
        updateNotification()
    }

    private fun handleRewind() {
        viewModel.dispatch(PlayerAction.Rewind)
        updateNotification()
    }

    /**
     * A missing chapter extra becomes 1, so a bare skip goes to the first chapter of the current
     * book.
     */
    private fun handleSkip(intent: Intent) {
        val chapterNumber = intent.getIntExtra(EXTRA_CHAPTER_NUMBER, 1)
        viewModel.dispatch(PlayerAction.SkipChapter(mShortAudioManager.bookId, chapterNumber))
    }

    private fun handleSeekTo() {
        viewModel.dispatch(PlayerAction.SeekTo)
    }

    /**
     * The speed is 1.0 when the extra is missing or not a float.
     */
    private fun handleSetSpeed(intent: Intent) {
        val speed = intent.getFloatExtra(EXTRA_SPEED, 1.0f)
        viewModel.dispatch(PlayerAction.SetSpeed(speed))
    }

    /**
     * 更新通知栏书籍信息（用于 Activity 启动时同步）
     */
    // ---- calls of the state observers ----

    val shortAudioManager: ShortAudioManager
        get() = mShortAudioManager

    /**
     * Lets outside code read and set the teardown flag that startForegroundWithReason checks
     * before starting.
     */
    var destroying: Boolean
        get() = isDestroying
        set(value) {
            isDestroying = value
        }

    fun isPlayingFromService(): Boolean = isPlaying

    fun updateNotificationFromService() = updateNotification()

    /** A chapter was spoken to its end: the story's next chapter plays, after its last one the next story. */
    fun handleNextFromService(autoPlayComplete: Boolean) {
        // Example: while chapter 3 of a 10-chapter book plays, 3 < 10 and the view model plays the
        // next chapter. On chapter 10 the comparison fails and the book switch in handleNextAction
        // runs, with autoPlayComplete passed on.
        if (mShortAudioManager.currentChapter < mShortAudioManager.getChapterCount(mShortAudioManager.bookSkuId)) {
            viewModel.playNextChapter()
        } else {
            handleNextAction(autoPlayComplete)
        }
    }

    /**
     * Unlike updateFloatWindow, this records the playing flag in isPlaying even when the window is
     * hidden, which feeds updateNotification's change detection.
     */
    fun updateFloatWindowFromService(state: AudioBookState) {
        isPlaying = state.isPlaying()
        if (!FloatAudioManager.isFloatShowing()) return
        FloatAudioManager.updatePlayIcon(isPlaying)
        mShortAudioManager.book?.let { book -> FloatAudioManager.updateCover(book, book.cover) }
    }

    fun startForegroundFromService(reason: String) = startForegroundWithReason(reason)

    fun stopForegroundFromService() = stopForegroundSafely()

    /** The player was closed for good: the process that only hosted it goes too. */
    fun killProcessFromService() {
        // Ends the process at once, so onDestroy and its saving and reporting steps do not run
        // after this call.
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    /**
     * Goes through the debounced updateNotification, so new book info posted within 100 ms of the
     * last post with the same playing flag waits for the next refresh.
     */
    fun updateNotificationBookInfo() {
        Logger.info(TAG, "更新通知栏书籍信息")
        // 直接调用 updateNotification，createNotification 会从 mShortAudioManager 获取最新的书籍信息
        updateNotification()
    }
    
    /**
     * 检查前台服务是否正在运行
     */
    fun isForeground(): Boolean {
        // STARTING and STOPPING both count as not in the foreground.
        return foregroundState == ForegroundServiceState.RUNNING
    }
    
    /**
     * 设置前台服务状态并同步到后台启动决策器
     */
    fun setForegroundState(newState: ForegroundServiceState) {
        // Every state change goes through this method, so ShortAudioServiceLauncher always sees
        // the same state as the service; writing foregroundState directly would let the two
        // differ.
        foregroundState = newState
        
        // 同步状态到后台启动决策器
        ShortAudioServiceLauncher.setServiceState(newState)
    }
    
    /**
     * 强制停止服务并刷新数据
     */
    private fun forceStop() {
        // Unlike onDestroy, this releases the player before saving progress, passes true to
        // uploadPlayingTime, recycles the cover bitmap and kills the process at the end. The kill
        // comes right after stopSelf, so onDestroy's cleanup does not run, and this method
        // performs its own.
        try {
            // 设置销毁标志，阻止重新启动前台服务
            isDestroying = true

            // 释放播放器资源
            mShortAudioManager.audioPlayer.release()
            
            // 保存阅读进度和上报分时数据
            mShortAudioManager.saveBookProgress()
            splitTimeManager.uploadPlayingTime(true)

            // 释放资源
            releaseFloatAudio()

            // 停止前台服务
            stopForegroundSafely()

            // 取消协程
            serviceScope.cancel()

            // 清理资源
            coverBitmap?.recycle()
            // A recycled bitmap must not be drawn again, so the reference is cleared right after
            // recycle, together with the URL that would match it.
            coverBitmap = null
            coverUrl = null

            // 释放音频焦点
            abandonAudioFocus()

            // 停止服务
            stopSelf()

            Logger.info(TAG, "Force stop completed, terminating process")
            
            // 强制停止应用进程，确保重新启动时是冷启动
            android.os.Process.killProcess(android.os.Process.myPid())
        } catch (e: Exception) {
            // The process is killed even when a step above throws, so the service does not stay
            // half-stopped.
            Logger.error(TAG, "Error during force stop", e)
            // 即使出错也要尝试停止进程
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }

    /**
     * 强制结束应用进程
     */
    private fun killProcess() {
        // If killProcess throws, System.exit(0) ends the runtime instead. A failure of that is
        // only logged.
        try {
            Logger.info(TAG, "强制杀死应用进程，确保冷启动")
            android.os.Process.killProcess(android.os.Process.myPid())
        } catch (e: Exception) {
            Logger.error(TAG, "强制杀死进程失败", e)
            // 杀死进程失败时尝试直接退出
            try {
                System.exit(0)
            } catch (exitException: Exception) {
                Logger.error(TAG, "系统退出也失败", exitException)
            }
        }
    }

    /**
     * 强制移除所有通知
     */
    private fun forceCancelNotifications() {
        // The player's id is cancelled first, then cancelAll removes every notification this app
        // has posted, not only the player's.
        try {
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager?.cancel(notificationId)
            notificationManager?.cancelAll()
            Logger.info(TAG, "强制清理通知完成")
        } catch (e: Exception) {
            Logger.error(TAG, "强制移除通知失败", e)
        }
    }

    /**
     * Called when the user removes the app from recent tasks while the service runs. It stops the
     * player, saves progress, stops the foreground and kills the process, so onDestroy's reporting
     * and release steps are not part of this path.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        Logger.info(TAG, "Task removed - 用户从最近任务中移除了APP")
        
        // 当用户从最近任务中移除APP时，立即执行强制停止
        try {
            // 设置销毁标志，阻止重新启动前台服务
            isDestroying = true
            
            // 立即停止播放
            mShortAudioManager.audioPlayer.stop()
            
            // 保存当前阅读进度
            mShortAudioManager.saveBookProgress()
            
            // 停止前台服务
            stopForegroundSafely()
            
            // 停止服务
            stopSelf()
            
            // 强制停止进程，确保通知被清理
            killProcess()
        } catch (e: Exception) {
            Logger.error(TAG, "Error in onTaskRemoved", e)
            // 即使出错也要尝试清理通知
            forceCancelNotifications()
            // 如果出错，至少停止进程
            killProcess()
        }
        
        super.onTaskRemoved(rootIntent)
    }

    /**
     * 注册耳机拔出广播接收器
     */
    private fun registerHeadsetReceiver() {
        // Listens for wired headset plug events and Bluetooth connection changes; HeadsetReceiver
        // decides when to call back, and the callback pauses only if something is playing. From
        // API 34, a receiver registered without an exported flag may listen only to system
        // broadcasts, and both actions are system broadcasts.
        try {
            headsetReceiver = HeadsetReceiver {
                handleHeadsetUnplugged()
            }
            val filter = IntentFilter().apply {
                addAction(AudioManager.ACTION_HEADSET_PLUG)
                addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
            }
            registerReceiver(headsetReceiver, filter)
            Logger.info(TAG, "Headset receiver initialized and registered")
        } catch (e: Exception) {
            Logger.error(TAG, "Failed to initialize headset receiver", e)
        }
    }

}
