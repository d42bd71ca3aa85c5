package com.brirevik.android.app.application

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import app.cache.PrefsManager
import app.coldstart.ColdStartReporter
import app.user.UserManager
import com.anythink.core.api.ATSDK
import com.anythink.core.api.ATSDKInitListener
import com.pellaren.analytics.android.sdk.PellaRenAPI
import com.pellaren.analytics.android.sdk.config.BDConfigOptions
import com.brirevik.android.app.application.viewmodel.refreshAdsPlatformUnitIdStrategy
import com.brirevik.android.app.common.util.DeepLinkUtil
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager
import com.brirevik.android.app.data.model.BookshelfTopBannerBean
import com.brirevik.android.app.data.model.PayProductBean
import com.brirevik.android.app.data.model.ReachPopResponseBean
import com.brirevik.android.app.data.model.RewardsAdUnitIdResponse
import com.brirevik.android.app.data.model.SceneBookBean
import com.brirevik.android.app.ui.page.main.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.Logger
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Runs the application's start-up steps (database, network, tourist login, security, TTS, ads)
 * and holds the process-wide start-up state that the rest of the app reads: attribution and deep
 * link data, the A/B test groups, and the ad SDK flags.
 */
@Singleton
class Initializer @Inject constructor() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Called once from MyApp.onCreate. Network and login run first so that the splash and the
     * main screen find a session and a config; the rest runs off the main thread.
     */
    fun initOnApplication(app: MyApp) {
        startTime = System.currentTimeMillis()
        isFirstLaunch = PrefsManager.getBooleanWithDefault(KEY_FIRST_LAUNCH, true)
        if (isFirstLaunch) {
            PrefsManager.putValue(KEY_FIRST_LAUNCH, false)
        }
        restoreAbTestGroups()
        cachedUserTag = PrefsManager.getStringWithDefault("user_tag", "") ?: ""
        // The analytics SDK: events and the cold-start reports queued so far go to its log producer.
        PellaRenAPI.startWithConfigOptions(app, BDConfigOptions(app.packageName, "", "brirevik", "behavior")
            .apply { bdPropertyPlugin = BeiDouPropertyPlugin() })
        ColdStartReporter.onSdkInitialized(PellaRenAPI.client != null)

        // Database, network, startup config and webview.
        initDbNetworkAndWebView(SystemClock.elapsedRealtime(), this)
        // A stored session is kept; only a first start or a logged-out device signs in as a guest.
        if (!UserManager.getInstance().isLoggedIn) {
            initTouristLogin()
        }
        val securityStartTime = SystemClock.elapsedRealtime()
        scope.launch {
            initSecurityModule(securityStartTime)
            preloadDecimalFormatSymbols()
            initTts()
        }
        Logger.info(TAG, "initOnApplication done for ${app.packageName}")
    }

    /**
     * Probes the API domains once the startup config is known; runs in the background.
     */
    fun probeApiDomains() {
        scope.launch {
            com.brirevik.android.app.application.probeApiDomains()
        }
    }

    /**
     * Reloads the A/B test groups from the server, e.g. after a login.
     */
    fun loadAbTestConfig() {
        BehaviorOnlineManager.singleton().reportABTestBehavior()
    }

    companion object {
        const val TAG = "Initializer"
        const val CONTROL_GROUP = "Control-Group"
        const val TEST_GROUP = "Test-Group"
        private const val KEY_FIRST_LAUNCH = "is_first_launch"

        enum class RewardAdPlatform { ADMOB, TOPON }

        /** Process start in epoch milliseconds; attribution times are measured from here. */
        @JvmField
        var startTime: Long = System.currentTimeMillis()

        // --- attribution and deep links ---
        @JvmField
        var deepLinkUrl: String? = null
        @JvmField
        var attributionSource: String? = null
        @JvmField
        var deepLinkChannel: String? = null
        @JvmField
        var actionTypeLabel: String? = null
        @JvmField
        var channel: String? = null
        @JvmField
        var pendingDeepLink: String? = null
        @JvmField
        var conversionData: Map<String, Any>? = null
        /** A deep link was taken in this foreground session; reset when the app goes to the background. */
        @JvmField
        var deepLinkHandled = false
        /** A push or deep link has already routed the user; reset when the app goes to the background. */
        @JvmField
        var sdkReady = false
        @JvmField
        var isFirstLaunch = false
        @JvmField
        var firstLaunchDone = false
        @JvmField
        var fcmToken: String? = null
        @JvmField
        var sessionId: String? = null
        @JvmField
        var cachedUserTag: String? = ""
        /** Canonical name of the activity that showed the last full-screen ad. */
        @JvmField
        var lastUserId: String? = null
        @JvmField
        var adActivityName: String? = null

        // --- data loaded at start-up and shared by screens ---
        @JvmField
        var reachPopResponse: ReachPopResponseBean? = null
        @JvmField
        var sceneBook: SceneBookBean? = null
        @JvmField
        var sceneBookVip: SceneBookBean? = null
        @JvmField
        var sceneBookBean: SceneBookBean? = null
        @JvmField
        var bookshelfBanners: List<BookshelfTopBannerBean>? = null
        @JvmField
        var payProducts: List<PayProductBean?> = emptyList()
        @JvmField
        var splitBookSkuIds: List<String> = CopyOnWriteArrayList()

        // --- ads ---
        @JvmField
        var rewardAdPlatform: RewardAdPlatform = RewardAdPlatform.ADMOB
        @JvmField
        var rewardsAdUnitIds: RewardsAdUnitIdResponse? = null
        @JvmField
        var rewardsAdUnitIdResponse: RewardsAdUnitIdResponse? = null
        /** Set when the AdMob initialisation completes. */
        @JvmField
        var topOnInitialized = false
        @JvmField
        var topOnInitSuccess = false
        @JvmField
        var adSdkInitialized = false
        @JvmField
        var sdkInitialized = false
        @JvmField
        var isSdkInitialized = false
        @JvmField
        var isDeepLinkHandled = false
        private val topOnCallbacks = CopyOnWriteArrayList<(Boolean) -> Unit>()
        @Volatile
        private var topOnInitRunning = false

        // --- A/B test groups (names as the server sends them) ---
        @JvmField
        var splitGroupName: String = CONTROL_GROUP
        @JvmField
        var mainTabGroupName: String = CONTROL_GROUP
        /** pay url experiment */
        @JvmField
        var strategyNameCompanion: String = CONTROL_GROUP
        @JvmField
        var showReaderMenuGroupName: String = "不展示"
        @JvmField
        var showTaskVipCenterGroupName: String = CONTROL_GROUP
        /** recharge mode experiment */
        @JvmField
        var splitGroupCompanion: String = CONTROL_GROUP
        /** offline download entry experiment */
        @JvmField
        var topOnInitStateValue: String = CONTROL_GROUP
        /** offline download member product experiment */
        @JvmField
        var expNameValueCompanion: String = CONTROL_GROUP
        /** short coin unlock experiment */
        @JvmField
        var expIdCompanion: String = CONTROL_GROUP
        /** short recharge optimisation experiment */
        @JvmField
        var abTestPayUrlGroup: String = CONTROL_GROUP
        @JvmField
        var shortRechargeOpzGroup: Int = 0

        private fun orControl(name: String?): String = if (name.isNullOrEmpty()) CONTROL_GROUP else name

        private fun isTest(name: String?): Boolean = !name.isNullOrEmpty() && name != CONTROL_GROUP

        /** Restores the groups saved by the last A/B report so that they hold before the next one. */
        private fun restoreAbTestGroups() {
            try {
                val splitJson = PrefsManager.getString2("abtest_behavior_split_b_u_id")
                if (!splitJson.isNullOrEmpty()) {
                    val exp = JsonUtils.fromJsonObject(splitJson, Map::class.java) as? Map<*, *>
                    splitGroupName = orControl(exp?.get("exp_grp_name")?.toString())
                }
                mainTabGroupName = orControl(PrefsManager.getString2("abtest_behavior_main_tab_b_u_id"))
                strategyNameCompanion = orControl(PrefsManager.getString2("abtest_behavior_pay_url"))
                showReaderMenuGroupName =
                    PrefsManager.getString2("abtest_behavior_show_reader_menu").takeUnless { it.isNullOrEmpty() } ?: "不展示"
                showTaskVipCenterGroupName = orControl(PrefsManager.getString2("abtest_behavior_show_task_vip_center"))
                splitGroupCompanion = orControl(PrefsManager.getString2("abtest_behavior_recharge_mode"))
                topOnInitStateValue = orControl(PrefsManager.getString2("abtest_offline_download_entry"))
                expNameValueCompanion = orControl(PrefsManager.getString2("abtest_offline_download_member_product"))
                expIdCompanion = orControl(PrefsManager.getString2("abtest_short_coin_unlock"))
                setShortOpzInternal(PrefsManager.getString2("abtest_short_recharge_opz"))
                val white = PrefsManager.getString2("split_book_white_list")
                if (!white.isNullOrEmpty()) {
                    val ids = JsonUtils.fromJsonObject(white, Array<String>::class.java) as? Array<*>
                    if (ids != null) splitBookSkuIds = ids.mapNotNull { it?.toString() }
                }
            } catch (e: Exception) {
                Logger.error(TAG, "restore ab test groups failed", e)
            }
        }

        @JvmStatic
        fun setSplitGroupInternal(name: String?) { splitGroupName = orControl(name) }
        @JvmStatic
        fun setMainTabGroupInternal(name: String?) { mainTabGroupName = orControl(name) }
        @JvmStatic
        fun setPayUrlInternal(name: String?) { strategyNameCompanion = orControl(name) }
        @JvmStatic
        fun setReaderMenuInternal(name: String?) { showReaderMenuGroupName = name ?: "不展示" }
        @JvmStatic
        fun setVipCenterInternal(name: String?) { showTaskVipCenterGroupName = orControl(name) }
        @JvmStatic
        fun setRechargeModeInternal(name: String?) { splitGroupCompanion = orControl(name) }
        @JvmStatic
        fun setOfflineEntryInternal(name: String?) { topOnInitStateValue = orControl(name) }
        @JvmStatic
        fun setOfflineMemberInternal(name: String?) { expNameValueCompanion = orControl(name) }
        @JvmStatic
        fun setShortCoinInternal(name: String?) { expIdCompanion = orControl(name) }
        @JvmStatic
        fun setShortOpzInternal(name: String?) {
            abTestPayUrlGroup = orControl(name)
            shortRechargeOpzGroup = if (isTest(abTestPayUrlGroup)) 1 else 0
        }

        // --- split chapter experiment: 0 = original chapters, 1 = split chapters ---

        /**
         * A book reads in split chapters only when the user is in the split test group and the
         * book (sku id, or book id when there is no sku) is on the split white list.
         */
        @JvmStatic
        fun getExperimentBucketIndex(key: String?): Int {
            if (key.isNullOrEmpty() || !isTest(splitGroupName)) return 0
            return if (splitBookSkuIds.contains(key)) 1 else 0
        }

        @JvmStatic
        fun isZeroIndex(index: Int): Boolean = index == 0

        /** True when the chapter type reads the original chapters. */
        @JvmStatic
        fun getGroupNameByIndex(index: Int): Boolean = index == 0

        @JvmStatic
        fun shouldUseOrder(type: Int): Boolean = type == 0

        @JvmStatic
        fun getGroupNameForIndex(index: Int): String = if (index == 0) CONTROL_GROUP else TEST_GROUP

        @JvmStatic
        fun getChapterType(key: String?): Int = getExperimentBucketIndex(key)

        @JvmStatic
        fun getDefaultChapterType(key: String?): Int = getExperimentBucketIndex(key)

        @JvmStatic
        fun chapterTypeKey(key: String?): Int = getExperimentBucketIndex(key)

        @JvmStatic
        fun getBookSkuType(key: String?): Int = getExperimentBucketIndex(key)

        @JvmStatic
        fun getSkuType(key: String?): Int = getExperimentBucketIndex(key)

        @JvmStatic
        fun getLastReadChapterNumber(key: String?): Int = getExperimentBucketIndex(key)

        @JvmStatic
        fun isControlOrExcluded(key: String?): Boolean = getExperimentBucketIndex(key) == 0

        @JvmStatic
        fun isOriginalChapterSku(key: String?): Boolean = getExperimentBucketIndex(key) == 0

        @JvmStatic
        fun getSplitGroupName(key: String?): String = getGroupNameForIndex(getExperimentBucketIndex(key))

        @JvmStatic
        fun getExcludedGroupValue(key: String?): String = getSplitGroupName(key)

        /** The user is in the split test group. */
        @JvmStatic
        fun getSplitGroupIndex(): Boolean = isTest(splitGroupName)

        @JvmStatic
        fun getTestGroupIndex(): String = splitGroupName

        /** Chapter type of the user's group, for lists that are not about one book. */
        @JvmStatic
        fun getStrategyId(): Int = if (isTest(splitGroupName)) 1 else 0

        // --- other experiments ---

        @JvmStatic
        fun getShortRechargeOpzGroup(): Int = shortRechargeOpzGroup

        @JvmStatic
        fun getAbTestUserGroup(): Int = shortRechargeOpzGroup

        /** Experiment group sent with the audio chapter price request. */
        @JvmStatic
        fun getAppVersionCode(): Int = shortRechargeOpzGroup

        /** Pay pages use the backup (B) urls in the pay url test group. */
        @JvmStatic
        fun isReaderBackupDomain(): Boolean = isTest(strategyNameCompanion)

        @JvmStatic
        fun isExpNameTestFlag(): Boolean = isTest(expNameValueCompanion)

        @JvmStatic
        fun useMemberTestDialog(): Boolean = isTest(expIdCompanion)

        /** The "unlock full book" entry is hidden in the short coin unlock test group. */
        @JvmStatic
        fun isUnlockFullBookHidden(): Boolean = isTest(expIdCompanion)

        @JvmStatic
        fun getActionTypeLabel(): String? = actionTypeLabel

        // --- ads ---

        @JvmStatic
        fun getRewardAdPlatform(): RewardAdPlatform = rewardAdPlatform

        @JvmStatic
        fun isTopOnPlatformStatus(): Boolean = rewardAdPlatform == RewardAdPlatform.TOPON

        @JvmStatic
        fun isTopOnEnabled(): Boolean = isTopOnPlatformStatus()

        /** Banner ads follow the platform chosen by the ads strategy. */
        fun loadAbTestConfig(): Boolean = isTopOnPlatformStatus()

        /** Starts the AdMob side once; later calls do nothing. */
        @JvmStatic
        fun initAdSdk() {
            if (adSdkInitialized) return
            adSdkInitialized = true
            sdkInitialized = true
            isSdkInitialized = true
            try {
                initAdMobInternal()
            } catch (e: Throwable) {
                Logger.error("SDKInitializer", "ad sdk init failed", e)
            }
        }

        /** Consent is asked for before the first ad request; the ad SDKs start after it. */
        @JvmStatic
        fun requestConsent() {
            PrefsManager.putValue("is_requested_google_ump", true)
            initAdSdk()
        }

        @JvmStatic
        fun requestUmpConsent() = requestConsent()

        /** After the first consent round the ad SDKs are started even if no ad asked for them. */
        @JvmStatic
        fun forceDeleteBookOnce() {
            if (!adSdkInitialized) initAdSdk()
        }

        @JvmStatic
        fun initTopOn(context: Context, callback: (Boolean) -> Unit) {
            synchronized(topOnCallbacks) {
                topOnCallbacks.add(callback)
                if (topOnInitRunning) return
                topOnInitRunning = true
            }
            val startTime = System.currentTimeMillis()
            val reporter = TopOnInitListener(startTime)
            val listener = object : ATSDKInitListener {
                override fun onSuccess() {
                    reporter.onSuccess()
                    finishTopOnInit(true)
                }

                override fun onFail(errMsg: String?) {
                    reporter.onFail(errMsg)
                    finishTopOnInit(false)
                }
            }
            try {
                ATSDK.init(
                    context.applicationContext,
                    PrefsManager.getStringWithDefault("topon_app_id", "") ?: "",
                    PrefsManager.getStringWithDefault("topon_app_key", "") ?: "",
                    null,
                    listener
                )
            } catch (e: Throwable) {
                listener.onFail(e.message)
            }
        }

        private fun finishTopOnInit(success: Boolean) {
            val callbacks = synchronized(topOnCallbacks) {
                topOnInitRunning = false
                ArrayList(topOnCallbacks).also { topOnCallbacks.clear() }
            }
            callbacks.forEach { it(success) }
        }

        @JvmStatic
        fun ensureTopOnReady(context: Context, callback: (Boolean) -> Unit) {
            if (topOnInitSuccess) {
                callback(true)
            } else {
                initTopOn(context, callback)
            }
        }

        /** Work that waits for a login: the groups and ads of the new user. */
        @JvmStatic
        fun initForLogin() {
            BehaviorOnlineManager.singleton().reportABTestBehavior()
            MyApp.instance.myAppViewModel.refreshAdsPlatformUnitIdStrategy()
        }

        // --- deep links ---

        /**
         * An attributed deep link: remembered for the reports of the page it opens, then routed.
         */
        @JvmStatic
        fun reportDeepLink(deepLink: String?, source: String?, sourcePar: String?, isDeepLink: Boolean) {
            if (deepLink.isNullOrEmpty()) return
            deepLinkChannel = source
            channel = source
            actionTypeLabel = if (isDeepLink) "deeplink" else "default"
            pendingDeepLink = deepLink
            deepLinkHandled = true
            isDeepLinkHandled = true
            try {
                val app = MyApp.instance
                val top = app.currentActivity
                // The screen on top starts what the link opens (an activity context needs no new task);
                // with no screen yet (a link opened cold), the main screen the link screen starts opens it, as for a push.
                val isApp = top == null || top is MainActivity
                DeepLinkUtil.handleDeepLink(
                    top ?: app, deepLink, isApp = isApp, isDeepLink = isDeepLink,
                    source = source, sourcePar = sourcePar
                )
            } catch (e: Exception) {
                Logger.error(TAG, "deep link failed: $deepLink", e)
            }
        }

        @JvmStatic
        fun reportDeepLinkDefault(url: String?, source: String?, sourcePar: String?) {
            if (TextUtils.isEmpty(url)) return
            deepLinkUrl = url
            attributionSource = source
            reportDeepLink(url, source, sourcePar, false)
        }

        @JvmStatic
        fun reportDeepLinkResult(deepLink: String?, source: String?, sourcePar: String?) {
            reportDeepLink(deepLink, source, sourcePar, true)
        }
    }

    /**
     * The app-start work an audio screen needs when it opens with no audio screen before it: the
     * text-to-speech engine, set up in the background.
     */
    fun initOnAppCreate() {
        scope.launch { initTts() }
    }
}
