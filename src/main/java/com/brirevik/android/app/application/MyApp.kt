/*
 * Application subclass that exposes itself through static fields, holds lazily built view models
 * shared by the whole process, and tracks whether the app is in the foreground. attachBaseContext
 * starts the cold-start timing session, and onCreate closes it by reporting how long creation
 * took. onCreate sets instance and context before super.onCreate, where Hilt injects initializer.
 * Only then does it set globalContext, register the process lifecycle observer and run the
 * initializer. The lifecycle callbacks update isForeground and appBackgroundTime and pause or
 * resume offline downloads.
 */
package com.brirevik.android.app.application

import activity.stack.ActivityStack
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import config.AppConfig
import logging.AppLogger
import app.coldstart.ColdStartReporter
import app.coldstart.ColdStartTimeTracker
import com.brirevik.android.app.application.viewmodel.BookCommentViewModel
import com.brirevik.android.app.application.viewmodel.CacheSyncViewModel
import com.brirevik.android.app.application.viewmodel.MyAppViewModel
import com.brirevik.android.app.common.util.HotStartLifecycleCallbacks
import com.brirevik.android.app.common.util.LanguageHelper
import com.brirevik.android.app.common.util.WebViewHelper
import com.brirevik.android.app.ui.page.audio.AudioBookViewModel
import com.brirevik.android.app.ui.page.audio.ShortAudioViewModel
import com.brirevik.android.app.ui.page.audio.viewmodel.ShortAudioSceneViewModel
import com.brirevik.android.app.ui.page.download.OfflineDownloadManager
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import splitties.init.injectAsAppCtx

@HiltAndroidApp
class MyApp : Hilt_MyApp(), LifecycleObserver {

    companion object {
        /**
         * Same object as instance but assigned only after super.onCreate, so reading it during
         * injection throws UninitializedPropertyAccessException.
         */
        lateinit var globalContext: MyApp

        /** The running application, set first thing in onCreate. */
        @get:JvmName("instanceValue")
        lateinit var instance: MyApp

        /** Application context, the same object as instance. */
        @get:JvmName("contextValue")
        lateinit var context: Context

        /** When set, collected behaviour is stored and uploaded later instead of at once. */
        @JvmField
        var delayBehaviorUpload = false

        /**
         * Static accessors for Java callers; each throws if called before onCreate assigns
         * instance.
         */
        @JvmStatic
        fun getInstance(): MyApp = instance

        @JvmStatic
        fun instance(): MyApp = instance

        @JvmStatic
        fun getContext(): Context = instance

        /**
         * Unlike getContext, this goes through applicationContext instead of returning the
         * application object directly.
         */
        @JvmStatic
        fun getAppContext(): Context = instance.applicationContext

        const val TAG = "MyApp"

        @JvmField
        var isForeground = false   //  App FrontOrBack

        @JvmField
        var coldStart = true

        /**
         * Wall-clock milliseconds of the latest ON_STOP; stays 0 until the process first goes to
         * the background.
         */
        @JvmField
        var appBackgroundTime: Long = 0
    }

    /**
     * Each view model below is created on first access with this application and then reused for
     * the process lifetime. The JvmName on each getter keeps it from clashing with the explicit
     * getX function, which would otherwise have the same JVM signature.
     */
    @get:JvmName("myAppViewModelValue")
    val myAppViewModel: MyAppViewModel by lazy {
        MyAppViewModel(this)
    }

    fun getMyAppViewModel(): MyAppViewModel = myAppViewModel
    @get:JvmName("bookCommentViewModelValue")
    val bookCommentViewModel: BookCommentViewModel by lazy {
        BookCommentViewModel(this)
    }

    fun getBookCommentViewModel(): BookCommentViewModel = bookCommentViewModel
    @get:JvmName("audioBookViewModelValue")
    val audioBookViewModel: AudioBookViewModel by lazy {
        AudioBookViewModel(this)
    }

    fun getAudioBookViewModel(): AudioBookViewModel = audioBookViewModel
    @get:JvmName("shortAudioViewModelValue")
    val shortAudioViewModel: ShortAudioViewModel by lazy {
        ShortAudioViewModel(this)
    }

    fun getShortAudioViewModel(): ShortAudioViewModel = shortAudioViewModel

    // 短音频场景专用ViewModel
    @get:JvmName("shortAudioSceneViewModelValue")
    val shortAudioSceneViewModel: ShortAudioSceneViewModel by lazy {
        ShortAudioSceneViewModel(this)
    }

    fun getShortAudioSceneViewModel(): ShortAudioSceneViewModel = shortAudioSceneViewModel

    // 缓存同步ViewModel
    @get:JvmName("cacheSyncViewModelValue")
    val cacheSyncViewModel: CacheSyncViewModel by lazy {
        CacheSyncViewModel(this)
    }

    fun getCacheSyncViewModel(): CacheSyncViewModel = cacheSyncViewModel

    /**
     * Read from ActivityStack on every access rather than cached, and may be null.
     */
    @get:JvmName("currentActivityValue")
    val currentActivity: Activity?
        get() = ActivityStack.getInstance().top

    fun getCurrentActivity(): Activity? = currentActivity

    /** Other names callers use for the app-wide view model and its config readers. */
    @get:JvmName("appViewModelValue")
    val appViewModel: MyAppViewModel
        get() = myAppViewModel

    fun getAppViewModel(): MyAppViewModel = myAppViewModel

    @get:JvmName("appConfigValue")
    val appConfig: MyAppViewModel
        get() = myAppViewModel

    fun getAppConfig(): MyAppViewModel = myAppViewModel

    @get:JvmName("getAppContextValue")
    val appContext: Context
        get() = applicationContext


    /**
     * Filled by Hilt during super.onCreate, so it must not be touched earlier in onCreate.
     */
    @Inject
    lateinit var initializer: Initializer

    /**
     * Runs before onCreate, so the timing session starts as early as the app can reach; a tracker
     * failure is logged and never stops startup.
     */
    override fun attachBaseContext(base: Context?) {
        try {
            ColdStartTimeTracker.startSession()
        } catch (e: Exception) {
            Log.e(TAG, "ColdStartTracker init failed", e)
        }
        super.attachBaseContext(base)
    }

    /**
     * Called by ProcessLifecycleOwner when the process as a whole stops, not when a single
     * activity does.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        Log.e(TAG, "onAppBackgrounded")
        isForeground = false
        appBackgroundTime = System.currentTimeMillis()

        Log.e(TAG, "onAppBackgrounded: 记录应用进入后台时间 appBackgroundTime=$appBackgroundTime")

        // 退到后台：暂停下载
        OfflineDownloadManager.getInstance().pauseForBackground()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        Log.e(TAG, "onAppForegrounded")
        isForeground = true

        // 回到前台：恢复下载
        OfflineDownloadManager.getInstance().resumeFromBackground()
    }

    /**
     * Language is reapplied on every configuration change, for example a system locale switch.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // 使用 LanguageHelper 应用全局语言配置
        LanguageHelper.wrapContext(this)
    }

    override fun onCreate() {
        try {
            ColdStartTimeTracker.markTimestamp("T2_app_create_start")
        } catch (e: Exception) {
            Log.e(TAG, "ColdStartTracker recordTimePoint failed", e)
        }

        // instance and context are set before super.onCreate so code run during Hilt injection can
        // already use them.
        instance = this
        context = this
        // App Startup's provider sets appCtx before onCreate on a device; a host that creates providers
        // only when they are asked for gets it here (the same context again on a device).
        injectAsAppCtx()
        super.onCreate()
        globalContext = this
        WebViewHelper.configureMultiProcessWebView(globalContext)
        //  App Foreground/background监听
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // 应用全局语言设置
        LanguageHelper.initLanguage()

        // 设置日志开关
        AppLogger.setDebug(AppConfig.isDebugLogEnabled())
        // 冷启动检测
        registerActivityLifecycleCallbacks(HotStartLifecycleCallbacks())


        // 执行初始化
        val now = System.currentTimeMillis()
        // Runs after injection and lifecycle setup; its duration in milliseconds is logged at
        // debug level.
        initializer.initOnApplication(this)
        AppLogger.debug(TAG, "初始化耗时：${System.currentTimeMillis() - now}")

        // Both timestamps and the report are wrapped so a tracker failure only logs and onCreate
        // still completes.
        try {
            ColdStartTimeTracker.markTimestamp("T2_app_create_end")
            val cost = ColdStartTimeTracker.elapsedBetween("T2_app_create_start", "T2_app_create_end")
            ColdStartReporter.reportDuration(
                "cold_start_app_create",
                cost,
            )
        } catch (e: Exception) {
            Log.e(TAG, "ColdStartReporter reportStage failed", e)
        }
    }
}
