/*
 * Manages one rewarded ad placement through two AppLovin MAX slots, primary and backup.
 * usingPrimaryAd marks the active slot, the one that is shown and reported to the caller's
 * RewardedAdStateListener, while the other slot sits idle. preloadAds and showRewardedAd resolve
 * slot ids from the cached rewards response, the app config or a fallback id, then load the active
 * slot. Both slots' SDK callbacks feed shared handle* methods: these track events, retry a plain
 * load failure once after two seconds, and, for three error codes, load the fallback unit into the
 * idle slot. Each display also asks the server for a better unit, which is loaded idle and becomes
 * active in trySwitchAd once the showing ad is hidden; usedAdUnits caps such switches at six
 * distinct non-fallback ids. release cancels pending retries, ignores later optimization responses
 * and destroys both instances.
 */
package com.brirevik.android.app.ad

import model.AdEventData
import report.AdEventReporter
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AdEventTracker
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager
import com.brirevik.android.app.data.model.RewardsAdUnitIdResponse
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.RewardsService
import com.brirevik.android.app.data.network.execute
import kotlin.LazyThreadSafetyMode
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 任务中心激励视频广告管理器
 * 负责重试机制和 AdUnitId 轮换
 */
class TaskCenterRewardedAdManager private constructor() {

    /**
     * Event names select the AdEventTracker and AdEventReporter call inside trackEvent; any other
     * string still builds the parameters but sends nothing.
     */
    companion object {
        const val TAG = "TaskCenterRewardedAdManager"

        // 埋点事件类型
        const val EVENT_FILL = "fill"
        const val EVENT_SHOW = "show"
        const val EVENT_CLICK = "click"
        const val EVENT_CLOSE = "close"

        // 行为上报类型
        const val BEHAVIOR_DISPLAYED = 1
        /**
         * Codes passed to BehaviorOnlineManager.onRewardedAdEvent: 1 when the active slot's ad is
         * displayed, 2 whenever an ad from either slot is hidden.
         */
        const val BEHAVIOR_HIDDEN = 2

        // 重试配置
        const val MAX_RETRY_COUNT = 1
        /**
         * With MAX_RETRY_COUNT = 1, a slot gets one delayed reload after a plain load failure, 2
         * seconds (2000 ms via TimeUnit) later. A second failure stops retrying and resets the
         * count to 0.
         */
        const val RETRY_DELAY_SECONDS = 2L

        /**
         * Single shared manager, created on first access under the lazy lock; the private
         * constructor keeps every caller on this instance, so the slot state below is shared
         * across screens.
         */
        val instance: TaskCenterRewardedAdManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TaskCenterRewardedAdManager()
        }
    }

    /**
     * Fixed values copied into every tracker parameter map and AdEventData built in this class.
     */
    private val adType: String = "reward"
    private val adPosition: String = "task_ad"
    private val adSourceName: String = "福利社广告"

    /**
     * Bound to the looper of whichever thread first touches instance, or to the main looper if
     * that thread has none; delayed retries run on it and release removes them.
     */
    private val mainHandler = Handler(Looper.myLooper() ?: Looper.getMainLooper())

    /**
     * Two MAX instances. usingPrimaryAd decides which one is active, and the other can be loaded
     * with an alternative unit ahead of a switch.
     */
    private var primaryAd: MaxRewardedAd? = null
    private var backupAd: MaxRewardedAd? = null
    /**
     * Slot unit ids, rewritten by refreshAdUnitIds, switchToFallbackAd and optimization responses.
     * The load methods read them when they create a new instance, and trackEvent reads them for
     * every event of the matching slot.
     */
    private var primaryAdUnitId: String? = ""
    private var backupAdUnitId: String? = ""
    /**
     * True means the primary slot is active. Flipped after exhausted failures, in handleAdLoaded
     * when only the idle slot is ready, and in trySwitchAd after a switch; release resets it to
     * true.
     */
    private var usingPrimaryAd = true
    /**
     * Set once the idle slot has been loaded with a new unit, either optimized or fallback;
     * trySwitchAd consumes it after the next hide and then clears it.
     */
    private var fallbackPending = false
    /**
     * Distinct non-fallback unit ids that trySwitchAd has switched to. canSwitchAdUnit and
     * canUseAdUnit admit a new id only while size < maxUniqueAdUnits, so the set holds at most six
     * entries; only release empties it.
     */
    private val usedAdUnits = mutableSetOf<String>()
    private val maxUniqueAdUnits = 6 // 最多使用6个不同的广告单元 ID
    /**
     * Used when nothing better is known; resolveAdUnitId and optimization responses replace it
     * with a non-empty default or config id.
     */
    private var fallbackAdUnitId = "YOUR_FALLBACK_AD_UNIT_ID" // 预定义兜底广告单元

    /**
     * True from loadAd until that slot's load callback or destroy; maybeLoadAds does nothing while
     * either flag is set.
     */
    private var primaryLoading = false
    private var backupLoading = false

    // 重试状态管理
    private var primaryRetryCount = 0
    /**
     * Per-slot count of delayed retries already scheduled, 0 or 1. A non-zero count means a retry
     * is pending, so maybeLoadAds does not start another load.
     */
    private var backupRetryCount = 0

    // 本次激励广告拉取开始时间
    private var primaryLoadStartMillis = 0L
    /**
     * 0 means no load has started since the last destroy; in that case the measured load time is
     * reported as 0.
     */
    private var backupLoadStartMillis = 0L

    /**
     * Last measured load duration per slot. trackEvent sends it as the reporter's fillTime, and as
     * the tracker's fill_time unless a stay time is given.
     */
    private var primaryLoadTimeMillis = 0L
    private var backupLoadTimeMillis = 0L

    // 当前状态监听器
    private var listener: RewardedAdStateListener? = null

    // 当前正在展示的 AdUnitId
    private var curShowAdUnitId: String? = null

    // 广告播放开始时间
    private var adShowTime: Long = 0L

    /**
     * Set by switchToFallbackAd when the fallback is already the shown or failed unit, and cleared
     * by any successful load. While set, refreshAdUnitIds puts the fallback in the active slot and
     * trySwitchAd keeps the active slot instead of flipping.
     */
    private var isRequestFallback = false

    // Bumped by release so optimization responses requested before it are dropped.
    private var releaseGeneration = 0

    // Backup 广告监听器
    private val backupListener = object : MaxRewardedAdListener {
        // Backup callbacks pass isPrimary = false into the same handlers primaryListener uses, so
        // both slots share one state machine; clicks are only tracked and logged.
        override fun onAdLoaded(ad: MaxAd) {
            handleAdLoaded(ad, false)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            handleAdDisplayed(ad, false)
        }


        override fun onAdClicked(ad: MaxAd) {
            trackEvent(EVENT_CLICK, ad, false)
            Log.d(TAG, "Backup ad clicked: $ad")
        }

        override fun onAdHidden(ad: MaxAd) {
            handleAdHidden(ad, false)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            handleAdLoadFailed(adUnitId, error, false)
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            handleAdDisplayFailed(ad, error, false)
        }

        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            handleUserRewarded(ad, reward, false)
        }
    }

    // Primary 广告监听器
    private val primaryListener = object : MaxRewardedAdListener {
        // Mirror of backupListener with isPrimary = true.
        override fun onAdLoaded(ad: MaxAd) {
            handleAdLoaded(ad, true)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            handleAdDisplayed(ad, true)
        }

        override fun onAdClicked(ad: MaxAd) {
            trackEvent(EVENT_CLICK, ad, true)
            Log.d(TAG, "Primary ad clicked: $ad")
        }

        override fun onAdHidden(ad: MaxAd) {
            handleAdHidden(ad, true)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            handleAdLoadFailed(adUnitId, error, true)
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            handleAdDisplayFailed(ad, error, true)
        }

        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            handleUserRewarded(ad, reward, true)
        }
    }

    /**
     * For code -5001 the SDK waterfall is appended, giving "code-->message-->waterfall"; other
     * codes give "code-->message". A null error counts as code 0 in the check and renders as
     * "null-->null".
     */
    private fun getErrorDescription(e: MaxError?): String {
        val code = e?.code ?: 0
        return if (code == -5001) {
            "${e?.code}-->${e?.message}-->${e?.waterfall?.toString()}"
        } else {
            "${e?.code}-->${e?.message}"
        }
    }

    /**
     * Steps, in order: clear the slot's loading flag and record the load time, then track the
     * failed fill. After that it does one of three things: stops after the single retry, hands
     * retryable codes to handleAdTrigger, or notifies the listener and schedules a delayed retry.
     */
    private fun handleAdLoadFailed(adUnitId: String, error: MaxError, isPrimary: Boolean) {
        val adName = if (isPrimary) "Primary" else "Backup"
        Log.w(TAG, "handleAdLoadFailed: $adName ad failed - adUnitId=$adUnitId, errorCode=${error.code}, errorMessage=${error.message ?: "Unknown error"}")
        Log.d(TAG, "handleAdLoadFailed: isUsingPrimaryAd=$usingPrimaryAd, currentAdUnit=${getCurrentAdUnitId()}")

        val loadTime = if (isPrimary) {
            primaryLoading = false
            if (primaryLoadStartMillis != 0L) {
                (System.currentTimeMillis() - primaryLoadStartMillis).also {
                    Log.d(TAG, "handleAdLoadFailed: Primary ad load time: ${it}ms")
                }
            } else 0L
        } else {
            backupLoading = false
            if (backupLoadStartMillis != 0L) {
                (System.currentTimeMillis() - backupLoadStartMillis).also {
                    Log.d(TAG, "handleAdLoadFailed: Backup ad load time: ${it}ms")
                }
            } else 0L
        }

        if (isPrimary) {
            primaryLoadTimeMillis = loadTime
        } else {
            backupLoadTimeMillis = loadTime
        }

        // Tracked before the retry decision, so every failed attempt, including the retry,
        // produces a fill event with is_success false and null ad fields.
        trackEvent(EVENT_FILL, null, isPrimary, false, error)

        // 获取当前重试次数
        val currentRetryCount = if (isPrimary) primaryRetryCount else backupRetryCount
        Log.d(TAG, "handleAdLoadFailed: Current retry count for $adName ad: $currentRetryCount")

        // 检查是否达到最大重试次数
        if (currentRetryCount == MAX_RETRY_COUNT) {
            // Reached on the second consecutive plain failure. For example, the first failure
            // moves the count from 0 to 1 and schedules a retry; the retry fails with count 1, so
            // this branch runs, may flip the active slot and resets the count without scheduling
            // again.
            Log.d(TAG, "handleAdLoadFailed: Max retry reached for $adName ad")

            // 如果是当前使用的广告失败且重试次数已耗尽，尝试展示可能可用的广告源
            if (isPrimary == usingPrimaryAd) {
                Log.d(TAG, "handleAdLoadFailed: Showing ad as fallback (active ad failed)")
                // Only when nothing is on screen does the listener get LOAD_FAILED and the other
                // slot become active, so the next maybeLoadAds refreshes and loads that slot.
                // While an ad is showing, the active slot is left alone.
                if (curShowAdUnitId == null) {
                    listener?.onStateChanged(RewardedAdState.LOAD_FAILED, null)
                    val toggledAd = usingPrimaryAd.not()
                    usingPrimaryAd = toggledAd
                    Log.d(TAG, "handleAdLoadFailed: Switching active ad to: ${if (usingPrimaryAd) "Primary" else "Backup"}")
                }
            } else {
                Log.d(TAG, "handleAdLoadFailed: Non-active ad failed, no immediate action needed")
            }

            // 重置当前广告的重试计数
            if (isPrimary) {
                primaryRetryCount = 0
            } else {
                backupRetryCount = 0
            }
            Log.d(TAG, "handleAdLoadFailed: Retry count reset to 0 for $adName ad")
            return
        }

        // 特定错误码触发兜底广告切换
        val errorCode = error.code
        // Codes 204, -5001 and -5603 skip the timed retry and leave the retry count unchanged.
        // handleAdTrigger then decides whether to load the fallback into the idle slot or give up.
        if (errorCode.isRetryableErrorCode()) {
            Log.d(TAG, "handleAdLoadFailed: Error code $errorCode should trigger ad")
            handleAdTrigger(adUnitId)
            return
        }

        Log.d(TAG, "handleAdLoadFailed: Error code $errorCode is normal load failure")
        // The active slot's listener hears LOAD_FAILED on the first plain failure even though a
        // retry follows; failures of the idle slot stay silent.
        if (isPrimary == usingPrimaryAd) {
            Log.d(TAG, "handleAdLoadFailed: Active $adName ad failed, notifying listener")
            listener?.onStateChanged(RewardedAdState.LOAD_FAILED, null)
        } else {
            Log.d(TAG, "handleAdLoadFailed: Non-active $adName ad failed, no listener notification")
        }

        // 增加重试次数
        if (isPrimary) primaryRetryCount++ else backupRetryCount++
        val newRetryCount = if (isPrimary) primaryRetryCount else backupRetryCount
        val delayMs = TimeUnit.SECONDS.toMillis(RETRY_DELAY_SECONDS)

        Log.d(TAG, "handleAdLoadFailed: Incrementing retry count for $adName ad to $newRetryCount, retrying in ${delayMs}ms")

        // 安排重试
        mainHandler.postDelayed({
            Log.d(TAG, "handleAdLoadFailed: Starting delayed retry for $adName ad (attempt $newRetryCount)")
            // donate = false keeps the existing instance, so the retry count survives (destroy
            // would zero it) and the next failure reaches the max-retry branch.
            if (isPrimary) loadPrimaryAd(false) else loadBackupAd(false)
        }, delayMs)

        Log.d(TAG, "${if (isPrimary) "Primary" else "Backup"} ad load failed: $error")
    }

    /**
     * A display failure is tracked as a failed show for either slot but reported to the listener
     * only for the active slot; no reload or slot change happens here.
     */
    private fun handleAdDisplayFailed(ad: MaxAd, error: MaxError, isPrimary: Boolean) {
        trackEvent(EVENT_SHOW, ad, isPrimary, false, error)
        if (isPrimary == usingPrimaryAd) {
            listener?.onStateChanged(RewardedAdState.DISPLAY_FAILED, ad)
        }
        Log.d(TAG, "${if (isPrimary) "Primary" else "Backup"} ad display failed: $error")
    }

    /**
     * Rewards are only logged; the listener receives COMPLETE from handleAdHidden, not from this
     * callback.
     */
    private fun handleUserRewarded(ad: MaxAd, reward: MaxReward, isPrimary: Boolean) {
        Log.d(TAG, "${if (isPrimary) "Primary" else "Backup"} ad user rewarded: $ad, reward: $reward")
    }

    private fun Int.isRetryableErrorCode(): Boolean {
        return this == 204 || this == -5001 || this == -5603
    }

    /**
     * Sets both slot ids from the position 2 entry of the cached rewards response. resolveAdUnitId
     * runs first because it may overwrite fallbackAdUnitId, which the pair then reads. Example:
     * optimized A, default D gives fallback D, active slot A and idle slot D; with
     * isRequestFallback set, the active slot gets D and the idle slot A.
     */
    private fun refreshAdUnitIds() {
        val info = Initializer.rewardsAdUnitIdResponse?.ad?.firstOrNull {
            it.position == 2
        }

        val newAdUnitId = resolveAdUnitId(info)

        val adUnitPair = if (isRequestFallback) {
            fallbackAdUnitId to newAdUnitId
        } else {
            newAdUnitId to fallbackAdUnitId
        }

        val (selected, backup) = adUnitPair

        // The selected id always goes to whichever slot is currently active, which is the slot
        // loadCurrentAd loads next.
        if (usingPrimaryAd) {
            primaryAdUnitId = selected
            backupAdUnitId = backup
        } else {
            backupAdUnitId = selected
            primaryAdUnitId = backup
        }
    }

    /**
     * 解析广告单元 ID
     * @param info AdInfo 对象
     * @return 优先使用优化后的 adUnitId，其次默认 defAdUnitId，再次配置中的广告位，最后使用兜底广告单元
     */
    private fun resolveAdUnitId(info: RewardsAdUnitIdResponse.ADInfo?): String {
        // When resolution falls through to the default or the config id, that id also becomes
        // fallbackAdUnitId. refreshAdUnitIds then ends with both slots holding the same id, the
        // case handleAdTrigger treats as having nothing left to switch to.
        val optimized = info?.adUnitid
        if (info != null && !optimized.isNullOrEmpty()) {
            // 只有当 defAdUnitId 也存在时才更新 fallback
            info.defAdUnitid?.takeIf { it.isNotEmpty() }?.let {
                fallbackAdUnitId = it
            }
            return optimized
        }

        val def = info?.defAdUnitid
        if (!def.isNullOrEmpty()) {
            fallbackAdUnitId = def
            return def
        } else {
            // 从配置中选取第一个可用的激励广告位
            val bean = MyApp.instance.appConfig.advertiseSpaceList.firstOrNull {
                // A config entry qualifies with advertiseType 1, advertiseSpaceType 2 and a
                // non-empty id; the first match in list order wins.
                it.advertiseType == 1 && it.advertiseSpaceType == 2 && !TextUtils.isEmpty(it.advertiseSpaceId)
            }
            val spaceId = bean?.advertiseSpaceId
            if (!spaceId.isNullOrEmpty()) {
                fallbackAdUnitId = spaceId
                return spaceId
            }
        }

        // Nothing found: the current fallback id is returned unchanged.
        return fallbackAdUnitId
    }

    /**
     * Handles a successful load for either slot. It clears the loading and retry state, records
     * the load time, tracks the fill and clears isRequestFallback before deciding whether to
     * notify the listener.
     */
    private fun handleAdLoaded(ad: MaxAd, isPrimary: Boolean) {
        val loadTime = if (isPrimary) {
            primaryLoading = false
            primaryRetryCount = 0
            if (primaryLoadStartMillis != 0L) {
                System.currentTimeMillis() - primaryLoadStartMillis
            } else 0L
        } else {
            backupLoading = false
            backupRetryCount = 0
            if (backupLoadStartMillis != 0L) {
                System.currentTimeMillis() - backupLoadStartMillis
            } else 0L
        }

        if (isPrimary) {
            primaryLoadTimeMillis = loadTime
        } else {
            backupLoadTimeMillis = loadTime
        }

        trackEvent(EVENT_FILL, ad, isPrimary)

        // 加载成功后重置兜底请求标记
        isRequestFallback = false

        // 检查广告准备就绪状态
        val hasCurAdUnitId = curShowAdUnitId != null
        // The loaded ad may belong to the idle slot. isOtherAdReady is true only when the loaded
        // ad sits in the idle slot and reports ready.
        val isReadyForDisplay: Boolean = (if (usingPrimaryAd) primaryAd?.isReady else backupAd?.isReady) == true
        val isOtherAdReady = if (!isPrimary && usingPrimaryAd) {
            backupAd?.isReady == true
        } else if (isPrimary && !usingPrimaryAd) {
            primaryAd?.isReady == true
        } else {
            false
        }

        // 在以下情况切换广告：
        // 1. 另一个广告已准备好
        // 2. 当前广告未就绪
        // 3. 当前没有广告正在展示
        if (!hasCurAdUnitId && !isReadyForDisplay && isOtherAdReady) {
            // Example: primary is active but not ready, the idle backup has just loaded and
            // nothing is showing. Backup becomes active and the listener gets LOADED for it. If
            // the active slot is already ready, an idle-slot load stays silent and waits for
            // trySwitchAd.
            usingPrimaryAd = !usingPrimaryAd
            Log.d(TAG, "handleAdLoaded: Switching to fallback ad, now using: ${if (usingPrimaryAd) "Primary" else "Backup"}")
            listener?.onStateChanged(RewardedAdState.LOADED, ad)
        } else if (!hasCurAdUnitId && isPrimary == usingPrimaryAd) {
            // 只有符合当前使用广告才回调，加载成功可能是备用广告
            listener?.onStateChanged(RewardedAdState.LOADED, ad)
        }

        Log.d(TAG, "${if (!isPrimary) "Backup" else "Primary"} ad loaded: $ad")
    }

    /**
     * Entered for the retryable codes. It gives up, reporting LOAD_FAILED and flipping the slot,
     * when the fallback itself failed with no ready active ad, or when both slots already hold the
     * fallback. Otherwise switchToFallbackAd loads the fallback into the idle slot.
     */
    private fun handleAdTrigger(adUnitId: String) {
        // The unit that failed is the fallback itself, so there is nothing further to switch to.
        // Unless the active slot holds a ready ad, the request is reported as failed and the
        // active slot is flipped.
        if (curShowAdUnitId == null && adUnitId == fallbackAdUnitId) {
            if (!isCurrentAdReady()) {
                listener?.onStateChanged(RewardedAdState.LOAD_FAILED, null)
                val toggledAd = usingPrimaryAd.not()
                usingPrimaryAd = toggledAd
                Log.d(TAG, "handleAdTrigger: Fallback ad unit failed to load, switching to: $fallbackAdUnitId")
            }
        } else {
            // Both slots equal the fallback after refreshAdUnitIds resolved a default or config
            // id, so the idle slot cannot be given a different unit.
            if (primaryAdUnitId == fallbackAdUnitId && backupAdUnitId == fallbackAdUnitId) {
                if (curShowAdUnitId == null) {
                    listener?.onStateChanged(RewardedAdState.LOAD_FAILED, null)
                    val toggledAd = usingPrimaryAd.not()
                    usingPrimaryAd = toggledAd
                    Log.d(TAG, "handleAdTrigger: Both ad units are fallback and failed, switching active ad")
                }
                return
            }
            switchToFallbackAd(adUnitId)
            Log.d(TAG, "handleAdTrigger: Triggering switch to fallback ad unit: $fallbackAdUnitId")
        }
    }

    /**
     * Marks the unit as on screen until handleAdHidden; while it is set, load callbacks neither
     * flip slots nor report LOADED. Only an active-slot display reaches the listener and
     * BehaviorOnlineManager, but every display starts an optimization request with the ad's
     * revenue as eCPM.
     */
    private fun handleAdDisplayed(ad: MaxAd, isPrimary: Boolean) {
        curShowAdUnitId = ad.adUnitId
        Log.d(TAG, "handleAdDisplayed: curShow adUnitId=$curShowAdUnitId")

        adShowTime = System.currentTimeMillis()
        trackEvent(EVENT_SHOW, ad, isPrimary)

        if (isPrimary == usingPrimaryAd) {
            listener?.onStateChanged(RewardedAdState.DISPLAYED, ad)

            // 上报激励广告展示行为
            BehaviorOnlineManager.instance.onRewardedAdEvent(BEHAVIOR_DISPLAYED)
        }

        Log.d(TAG, "handleAdDisplayed: Triggering ad unit optimization with revenue=${ad.revenue}")
        requestOptimizedAdUnit(ad.revenue)
        Log.d(TAG, "${if (isPrimary) "Primary" else "Backup"} ad displayed: $ad")
    }

    /**
     * The stay time since handleAdDisplayed goes out as fill_time, and show state is cleared
     * before trySwitchAd runs. The listener receives COMPLETE for either slot, then trySwitchAd
     * switches to a pending unit or reloads the active slot.
     */
    private fun handleAdHidden(ad: MaxAd, isPrimary: Boolean) {
        val stayTime = System.currentTimeMillis() - adShowTime
        trackEvent(EVENT_CLOSE, ad, isPrimary, stayTime = stayTime)

        // 重置状态变量
        curShowAdUnitId = null
        adShowTime = 0L
        Log.d(TAG, "handleAdHidden: Ad show completed, resetting adShowTime")

        listener?.onStateChanged(RewardedAdState.COMPLETE, ad)
        // 上报激励广告关闭行为
        BehaviorOnlineManager.instance.onRewardedAdEvent(BEHAVIOR_HIDDEN)

        trySwitchAd()
        Log.d(TAG, "${if (isPrimary) "Primary" else "Backup"} ad hidden: $ad")
    }

    /**
     * Asks the rewards service for a position 2 unit matched to eCpm. The response replaces
     * Initializer.rewardsAdUnitIdResponse, which the next refreshAdUnitIds also reads. A usable
     * new id is loaded into the idle slot and becomes active only in trySwitchAd, after the
     * current ad is hidden.
     */
    private fun requestOptimizedAdUnit(eCpm: Double = 0.0) {
        Log.d(TAG, "getRewardsAdUnitId: Starting optimization request with eCPM=$eCpm, currentAdUnit=${getCurrentAdUnitId()}")

        // The request runs on an IO dispatcher, and the field writes and loads below are posted
        // to the main thread.
        val generation = releaseGeneration
        // release does not cancel this coroutine; instead, the generation captured above lets the
        // main-thread block ignore responses that arrive after release.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = ApiFactory.getInstance().execute {
                    create(RewardsService::class.java).getRewardsAdUnitId(2, eCpm)
                }
                Log.d(TAG, "getRewardsAdUnitId: Network response received, success=${result.getOrNull() != null}")
                Handler(Looper.getMainLooper()).post {

                // Stored before the generation check, so a response arriving after release still
                // updates the cached response; only the slot changes below are skipped.
                Initializer.rewardsAdUnitIdResponse = result.getOrNull()
                if (generation != releaseGeneration) return@post

                val optimized = result.getOrNull()?.ad?.firstOrNull {
                    it.position == 2
                }

                Log.d(TAG, "getRewardsAdUnitId: AdInfo parsed - adUnitId=${optimized?.adUnitid}, defAdUnitId=${optimized?.defAdUnitid}, position=${optimized?.position}")

                // 更新 fallback
                optimized?.defAdUnitid?.takeIf { it.isNotEmpty() }?.let {
                    fallbackAdUnitId = it
                }

                // 使用优化的 AdUnitId
                if (optimized?.adUnitid != null &&
                    optimized.adUnitid.isNotEmpty() &&
                    optimized.adUnitid != curShowAdUnitId
                ) {
                    // The id must be non-empty and differ from the unit on screen. canUseAdUnit
                    // only applies the cap, and trySwitchAd adds the id to usedAdUnits later.
                    // Example: with five ids used, a new id X is allowed; with six used and X not
                    // among them, it is rejected.
                    Log.d(TAG, "getRewardsAdUnitId: Found valid optimized ad unit=${optimized.adUnitid}, different from current=${getCurrentAdUnitId()}")

                    val canSwitch = canUseAdUnit(optimized.adUnitid)
                    Log.d(TAG, "getRewardsAdUnitId: Can switch to optimized ad unit: $canSwitch (switchedCount=${usedAdUnits.size}/$maxUniqueAdUnits)")

                    // The default donate = true destroys the idle slot's instance first, so an
                    // earlier instance there, such as a loaded fallback, is replaced by one for
                    // the new id.
                    if (canSwitch) {
                        if (usingPrimaryAd) {
                            backupAdUnitId = optimized.adUnitid
                            Log.d(TAG, "getRewardsAdUnitId: Setting backupAdUnit=${optimized.adUnitid}, loading backup ad")
                            loadBackupAd()
                        } else {
                            primaryAdUnitId = optimized.adUnitid
                            Log.d(TAG, "getRewardsAdUnitId: Setting primaryAdUnit=${optimized.adUnitid}, loading primary ad")
                            loadPrimaryAd()
                        }
                        fallbackPending = true
                    } else {
                        Log.d(TAG, "getRewardsAdUnitId: Cannot switch to optimized ad unit: ${optimized.adUnitid}, uniqueAdUnits: ${usedAdUnits.size}/$maxUniqueAdUnits")
                        fallbackPending = false
                    }
                } else {
                    fallbackPending = false
                    Log.d(TAG, "getRewardsAdUnitId: No valid optimized ad unit found or same as current, keeping existing setup")
                }
                }
            } catch (e: Exception) {
                // Network errors are only logged; slot ids and fallbackPending stay as they were.
                Log.e(TAG, "getRewardsAdUnitId: Network request failed", e)
            }
        }
    }

    /**
     * Skipped for a null, finishing or destroyed activity. Otherwise it recomputes both slot ids
     * and reloads the active slot from a fresh instance, discarding any ad that slot already held.
     */
    fun preloadAds(activity: Activity?) {
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            refreshAdUnitIds()
            loadCurrentAd()
        }
    }

    /**
     * Replaces the stored listener, then logs a show request whose is_cache says whether the
     * active slot is ready. A ready ad is shown at once; otherwise maybeLoadAds may start a load,
     * and the listener later gets LOADED or LOAD_FAILED.
     */
    fun showRewardedAd(activity: Activity?, listener: RewardedAdStateListener) {
        this.listener = listener

        val paramsMap: HashMap<String, Any?> = hashMapOf<String, Any?>().apply {
            put("ad_position", adPosition)
            put("ad_type", adType)
            put("ad_unit", getCurrentAdUnitId())
            put("is_cache", isCurrentAdReady())
        }
        AdEventTracker.trackAdShowRequest(paramsMap)

        if (isCurrentAdReady()) {
            getCurrentAd()?.showAd(activity)
        } else {
            maybeLoadAds()
        }
    }

    /**
     * Only callbacks to the caller stop; ads, loads and scheduled retries carry on.
     */
    fun clearListener() {
        this.listener = null
    }

    /**
     * 按需请求广告，当没有可用广告时调用
     */
    private fun maybeLoadAds() {
        // A non-zero retry count means a delayed retry is already scheduled, and a loading flag
        // means a request is in flight; either way this waits for that result instead of starting
        // another load.
        if (primaryRetryCount != 0 || backupRetryCount != 0) return
        if (primaryLoading || backupLoading) return

        val currentAdReady = isCurrentAdReady()
        if (currentAdReady) return

        refreshAdUnitIds()
        loadCurrentAd()
    }

    /**
     * Shows the active slot for a live activity without checking readiness or tracking a show
     * request, unlike showRewardedAd.
     */
    fun showAd(activity: Activity?) {
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            getCurrentAd()?.showAd(activity)
        }
    }

    /**
     * Cancels scheduled retries, invalidates in-flight optimization responses through
     * releaseGeneration, destroys both instances and resets slot state. Unit ids are left as they
     * are; the next preloadAds rewrites them through refreshAdUnitIds.
     */
    fun release() {
        // 清理 handler 中的所有待处理消息
        mainHandler.removeCallbacksAndMessages(null)
        releaseGeneration++

        // 清理广告
        primaryAd?.let { ad ->
            ad.setListener(null)
            ad.setRevenueListener(null)
            ad.destroy()
        }
        primaryAd = null

        backupAd?.let { ad ->
            ad.setListener(null)
            ad.setRevenueListener(null)
            ad.destroy()
        }
        backupAd = null

        listener = null

        // 重置关键状态
        usingPrimaryAd = true
        fallbackPending = false
        usedAdUnits.clear()
        primaryLoading = false
        backupLoading = false
        primaryRetryCount = 0
        backupRetryCount = 0
        adShowTime = 0L
        curShowAdUnitId = null
    }

    /**
     * Loads the fallback into the idle slot and marks the switch pending. When the fallback is
     * already the unit on screen or the one that failed, it only sets isRequestFallback. That flag
     * makes the next refreshAdUnitIds place the fallback in the active slot and makes trySwitchAd
     * stay on the active slot.
     */
    private fun switchToFallbackAd(requestedAdUnitId: String) {
        Log.d(TAG, "switchToFallbackAd: Starting fallback switch, isUsingPrimaryAd=$usingPrimaryAd, fallbackAdUnit=$fallbackAdUnitId")

        // 如果当前展示的广告单元已经是兜底广告单元，则不需要切换
        if (fallbackAdUnitId == curShowAdUnitId) {
            Log.d(TAG, "switchToFallbackAd: Current ad unit is already fallback, no switch needed")
            isRequestFallback = true
            return
        }

        // 如果请求的广告单元就是兜底广告单元，则不需要切换
        if (fallbackAdUnitId == requestedAdUnitId) {
            Log.d(TAG, "switchToFallbackAd: Requested ad unit is fallback, no switch needed")
            isRequestFallback = true
            return
        }

        // 在另一个广告位置设置兜底广告单元
        if (usingPrimaryAd) {
            backupAdUnitId = fallbackAdUnitId
            Log.d(TAG, "switchToFallbackAd: Setting backupAdUnit to fallback=$fallbackAdUnitId, loading backup ad")
            loadBackupAd()
        } else {
            primaryAdUnitId = fallbackAdUnitId
            Log.d(TAG, "switchToFallbackAd: Setting primaryAdUnit to fallback=$fallbackAdUnitId, loading primary ad")
            loadPrimaryAd()
        }

        // The actual slot flip waits for trySwitchAd after the next hide; until then the idle slot
        // only loads.
        fallbackPending = true
    }

    /**
     * Runs after every hide and takes one of three paths. With a pending unit the cap admits, it
     * switches to the idle slot, or, when isRequestFallback is set, drops the idle slot and keeps
     * the active one. With a pending unit over the cap, it only clears the flag. With nothing
     * pending, it reloads the active slot if that slot is not ready.
     */
    private fun trySwitchAd() {
        if (fallbackPending && canSwitchAdUnit()) {
            // 广告展示结束后切换到另一个广告源
            val targetId = if (usingPrimaryAd) backupAdUnitId else primaryAdUnitId
            targetId?.let { nextAdUnitId ->
                // 记录新的 AdUnitId
                if (nextAdUnitId != fallbackAdUnitId && !usedAdUnits.contains(nextAdUnitId)) usedAdUnits.add(nextAdUnitId)

                if (isRequestFallback) {
                    // 切换未成功：移除另一个位置的广告
                    if (usingPrimaryAd) destroyBackupAd() else destroyPrimaryAd()

                    // 确保当前位置的广告已加载，未就绪则重新加载
                    val isCurrentAdUnitReady = if (usingPrimaryAd) isPrimaryReady() else isBackupReady()
                    // donate = false reuses the slot's instance if one exists and creates one only
                    // when the slot is empty.
                    if (!isCurrentAdUnitReady) if (usingPrimaryAd) loadPrimaryAd(false) else loadBackupAd(false)
                    Log.d(TAG, "Fallback switch failed")
                } else {
                    // 更新标记
                    usingPrimaryAd = !usingPrimaryAd

                    // 切换成功后销毁之前的广告
                    if (usingPrimaryAd) destroyBackupAd() else destroyPrimaryAd()
                    Log.d(TAG, "Ad switched to: $nextAdUnitId, unique adUnits used: ${usedAdUnits.size}/$maxUniqueAdUnits, now using: ${if (usingPrimaryAd) "Primary" else "Backup"}")
                }

                // Cleared on both outcomes, so one pending unit causes at most one switch.
                fallbackPending = false
            }
        } else if (fallbackPending && !canSwitchAdUnit()) {
            // 已达到最大 AdUnitId 数量
            fallbackPending = false
            Log.d(TAG, "Cannot switch - max unique adUnits reached (${usedAdUnits.size}/$maxUniqueAdUnits)")
        } else {
            // 当前广告未就绪则重新加载
            val isCurrentAdUnitReady = if (usingPrimaryAd) isPrimaryReady() else isBackupReady()
            // Reloading here readies the active slot for the next show when it holds no ready ad.
            if (!isCurrentAdUnitReady) {
                if (usingPrimaryAd) {
                    loadPrimaryAd(false)
                } else {
                    loadBackupAd(false)
                }
            }
        }
    }

    /**
     * 检查是否可以切换到下一个广告源
     */
    private fun canSwitchAdUnit(): Boolean {
        // 获取下一个将要切换到的广告单元 ID
        val nextAdUnitId = if (usingPrimaryAd) backupAdUnitId else primaryAdUnitId

        // Same cap rule as canUseAdUnit, applied to the idle slot's id, plus a null id that cannot
        // be switched to. Example: with usedAdUnits holding A to F (six ids), an idle id G gives
        // false, while an idle id C or the fallback gives true.
        return when {
            // 如果下一个广告单元 ID 为空，无法切换
            nextAdUnitId == null -> {
                false
            }

            // 如果下一个广告单元是兜底广告单元，则始终允许
            nextAdUnitId == fallbackAdUnitId -> {
                true
            }

            // 如果下一个广告单元已经使用过，则允许（不计入新的唯一广告单元数）
            usedAdUnits.contains(nextAdUnitId) -> {
                true
            }

            // 如果当前已使用的唯一广告单元数未达到最大值，允许切换
            else -> {
                usedAdUnits.size < maxUniqueAdUnits
            }
        }
    }

    /**
     * 检查指定的广告单元 ID 是否可以使用
     */
    private fun canUseAdUnit(adUnitId: String): Boolean {
        return when {
            // 如果是兜底广告单元，则始终允许
            adUnitId == fallbackAdUnitId -> true

            // 如果已经使用过，则允许（不计入新的唯一广告单元数）
            usedAdUnits.contains(adUnitId) -> true

            // 如果当前已使用的唯一广告单元数未达到最大值，允许使用
            else -> usedAdUnits.size < maxUniqueAdUnits
        }
    }

    /**
     * 加载当前需要的广告
     */
    private fun loadCurrentAd() {
        // Loads whichever slot is active, always from a fresh instance because of the default
        // donate = true.
        if (usingPrimaryAd) {
            loadPrimaryAd()
        } else {
            loadBackupAd()
        }
    }

    /**
     * donate = true destroys the existing instance first, so a new MaxRewardedAd is created for
     * the current primaryAdUnitId and its retry count starts at 0. false keeps the instance and
     * its counters for the delayed retry path.
     */
    private fun loadPrimaryAd(donate: Boolean = true) {
        if (donate) destroyPrimaryAd()

        if (primaryAd == null) {
            primaryAd = MaxRewardedAd.getInstance(primaryAdUnitId, MyApp.instance)
            primaryAd?.setListener(primaryListener)
        }

        // Start time and loading flag are set before loadAd, so the load callbacks measure the
        // duration from here and clear the flag.
        primaryLoadStartMillis = System.currentTimeMillis()
        primaryLoading = true
        primaryAd?.loadAd()

        // Each request is reported twice, to AdEventTracker with the slot id and to
        // AdEventReporter with isCache false.
        val paramsMap: HashMap<String, Any?> = hashMapOf<String, Any?>().apply {
            put("ad_position", adPosition)
            put("ad_type", adType)
            put("ad_unit", primaryAdUnitId)
        }
        AdEventTracker.trackAdRequest(paramsMap)

        AdEventData().apply {
            adSource = adSourceName
            adFormat = this@TaskCenterRewardedAdManager.adType
            adUnitId = primaryAdUnitId
            isCache = false
            AdEventReporter.reportRequest(this)
        }
    }

    /**
     * Backup counterpart of loadPrimaryAd, with the same donate and tracking behaviour.
     */
    private fun loadBackupAd(donate: Boolean = true) {
        if (donate) destroyBackupAd()

        if (backupAd == null) {
            backupAd = MaxRewardedAd.getInstance(backupAdUnitId, MyApp.instance)
            backupAd?.setListener(backupListener)
        }

        backupLoadStartMillis = System.currentTimeMillis()
        backupLoading = true
        backupAd?.loadAd()

        val paramsMap: HashMap<String, Any?> = hashMapOf<String, Any?>().apply {
            put("ad_position", adPosition)
            put("ad_type", adType)
            put("ad_unit", backupAdUnitId)
        }
        AdEventTracker.trackAdRequest(paramsMap)

        AdEventData().apply {
            adSource = adSourceName
            adFormat = this@TaskCenterRewardedAdManager.adType
            adUnitId = backupAdUnitId
            isCache = false
            AdEventReporter.reportRequest(this)
        }
    }

    /**
     * Detaches primaryListener before destroy, so later callbacks from this instance no longer
     * reach the handlers. It also resets loading, retry and timing state, so the next load starts
     * clean.
     */
    private fun destroyPrimaryAd() {
        primaryAd?.let {
            it.setListener(null)
            it.destroy()
        }
        primaryAd = null
        primaryLoading = false
        primaryRetryCount = 0
        primaryLoadStartMillis = 0L
        primaryLoadTimeMillis = 0
    }

    private fun destroyBackupAd() {
        backupAd?.let {
            it.setListener(null)
            it.destroy()
        }
        backupAd = null
        backupLoading = false
        backupRetryCount = 0
        backupLoadStartMillis = 0L
        backupLoadTimeMillis = 0
    }

    /**
     * The active slot's instance, which may be null or not yet ready; callers check isReady
     * themselves.
     */
    private fun getCurrentAd(): MaxRewardedAd? {
        val result = if (usingPrimaryAd) primaryAd else backupAd
        Log.v(TAG, "getCurrentAd: isUsingPrimaryAd=$usingPrimaryAd, primaryAdReady=${primaryAd?.isReady}, backupAdReady=${backupAd?.isReady}, returning=${if (usingPrimaryAd) "Primary" else "Backup"} ad")
        return result
    }

    private fun isPrimaryReady(): Boolean {
        return primaryAd?.isReady == true
    }

    private fun isBackupReady(): Boolean {
        return backupAd?.isReady == true
    }

    private fun isCurrentAdReady(): Boolean {
        return getCurrentAd()?.isReady == true
    }

    /**
     * Id of the active slot, used in logs and in the show-request event.
     */
    private fun getCurrentAdUnitId(): String? {
        return if (usingPrimaryAd) primaryAdUnitId else backupAdUnitId
    }

    /**
     * Builds one parameter set for both AdEventTracker and AdEventReporter. The slot id and load
     * time come from the slot named by isPrimary, not from ad. fill_time sends stayTime when
     * positive (close events), otherwise the load time; the reporter's fillTime is always the load
     * time. With ad = null, the network fields are null and ecpm is the text "null".
     */
    private fun trackEvent(
        event: String,
        ad: MaxAd?,
        isPrimary: Boolean,
        status: Boolean = true,
        error: MaxError? = null,
        stayTime: Long = 0L
    ) {
        val adUnit = if (isPrimary) primaryAdUnitId else backupAdUnitId
        val lt = if (isPrimary) primaryLoadTimeMillis else backupLoadTimeMillis

        val paramsMap: HashMap<String, Any?> = hashMapOf<String, Any?>().apply {
            put("ad_position", adPosition)
            put("ad_type", adType)
            put("ad_unit", adUnit)
            put("fill_ssp", ad?.networkName)
            put("placement_id", ad?.networkPlacement)
            put("ecpm", "${ad?.revenue}")
            put("is_success", status)
            if (null != error) put("fail_reason", getErrorDescription(error))
            put("fill_time", if (stayTime > 0) stayTime else lt)
        }
        when (event) {
            EVENT_FILL -> AdEventTracker.trackAdFill(paramsMap)
            EVENT_SHOW -> AdEventTracker.trackAdShow(paramsMap)
            EVENT_CLICK -> AdEventTracker.trackAdClick(paramsMap)
            EVENT_CLOSE -> AdEventTracker.trackAdClose(paramsMap)
        }

        AdEventData().apply {
            adSource = adSourceName
            adFormat = this@TaskCenterRewardedAdManager.adType
            adUnitId = adUnit
            fillTime = lt
            fillSsp = ad?.networkName
            placementId = ad?.networkPlacement
            ecpm = "${ad?.revenue}"
            isSuccess = status
            if (null != error) failReason = getErrorDescription(error)
            isCache = false
            when (event) {
                EVENT_FILL -> AdEventReporter.reportFill(this)
                EVENT_SHOW -> AdEventReporter.reportShow(this)
                EVENT_CLICK -> AdEventReporter.reportClick(this)
                EVENT_CLOSE -> AdEventReporter.reportClose(this)
            }
        }
    }
}
