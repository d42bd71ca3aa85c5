/*
 * Runs the reader's chapter-unlock rewarded ads on two MAX rewarded ad slots, primary and backup,
 * with isUsingPrimaryAd choosing which slot is active. Callers set the book, chapter and trace
 * context through loadAdIfVisible, loadAdWithListener or startShow. SDK callbacks from both slots
 * go to the shared handle* methods, which report events and pass state to the listener, mostly
 * only for the active slot. When an ad is displayed, its revenue is sent to the rewards service; a
 * better unit returned is loaded into the inactive slot, and checkAdSwitch makes it active after
 * the ad closes. Load failures are retried once after a delay, then the active slot flips, and
 * some error codes move to a fallback unit; destroy cancels pending retries and requests and
 * releases both slots.
 */
package com.brirevik.android.app.ad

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
import com.brirevik.android.app.data.model.ConfigBean
import com.brirevik.android.app.data.model.RewardsAdUnitIdResponse
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.RewardsService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.book.manager.BookManager
import tracking.AdEventReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import model.AdEventData
import model.ChapterInfo
import java.util.concurrent.TimeUnit

/**
 * 阅读器激励广告管理器：负责广告单元选择、加载、上报、失败重试与降级。
 */
class ReaderRewardedAdManager {

    /**
     * Event names for trackAdEvent, position ids for the rewards config, and the retry delay.
     */
    companion object {
        const val TAG = "ReaderRewardedAdManager"
        const val readerSceneName = "阅读器解锁章节"
        const val EVENT_FILL = "fill"
        const val EVENT_SHOW = "show"
        const val EVENT_CLICK = "click"
        const val EVENT_CLOSE = "close"
        /**
         * Selects the config entry in resolveAdUnitIds and getRewardsAdUnitId, and is the position
         * sent to the rewards service.
         */
        const val POSITION_PRIMARY = 1
        const val POSITION_BACKUP = 1
        const val POSITION_FALLBACK = 1
        /**
         * Delay before one retry of a normally failed load; handleAdLoadFailed converts it to 2000
         * ms.
         */
        const val RETRY_DELAY_SECONDS = 2L
    }

    // 广告状态监听器
    private var listener: RewardedAdStateListener? = null

    // AppLovin Max 广告实例
    private var primaryAd: MaxRewardedAd? = null
    /**
     * The slot that isUsingPrimaryAd does not point to holds the next candidate: an optimized or
     * fallback unit loaded ahead of a switch.
     */
    private var backupAd: MaxRewardedAd? = null

    // 广告单元 ID
    private var primaryAdUnit: String? = ""
    /**
     * Unit ids are assigned by resolveAdUnitIds, switchToFallbackAd and getRewardsAdUnitId; each
     * is read only when its slot's ad instance is created.
     */
    private var backupAdUnit: String? = ""

    // 广告状态标志
    private var primaryLoading = false
    /**
     * True from loadAd until the slot's load callback; preloadAds does not load while either slot
     * is loading.
     */
    private var backupLoading = false
    /**
     * Counts delayed retries after normal load failures; it goes 0 to 1 on the first such failure,
     * and the next failure at 1 triggers the switch and resets it to 0.
     */
    private var primaryRetryCount = 0
    private var backupRetryCount = 0
    /**
     * Picks the active slot: the one shown, reported to the listener and reloaded by preloadAds
     * and checkAdSwitch.
     */
    private var isUsingPrimaryAd = true

    // 限制切换广告数量
    private var switchPending = false
    /**
     * Distinct non-fallback unit ids that checkAdSwitch has switched to; destroy clears it.
     */
    private val usedAdUnits = mutableSetOf<String>()
    /**
     * Cap on distinct units; once the set holds 6, a new unit is refused while fallback and
     * already used units are still allowed.
     */
    private val maxUniqueAdUnits = 6

    // 加载和触发时间追踪
    private var primaryLoadStartTime: Long = 0
    private var backupLoadStartTime: Long = 0
    /**
     * Elapsed load time of the last fill or failure, reported as fill_time when no explicit time
     * is given.
     */
    private var primaryFillTime: Long = 0
    private var backupFillTime: Long = 0
    /**
     * Non-null only between onAdDisplayed and onAdHidden, so it is the "ad is on screen" check
     * that blocks slot flips and LOADED notices.
     */
    private var currentAdUnitId: String? = null
    private var adShowStartTime: Long = 0

    // 降级方案和处理器
    private var fallbackSwitched = false
    /**
     * Replaced whenever config or the rewards service gives a default unit, or resolveAdUnitId
     * falls back to the app's built-in space id.
     */
    private var fallbackAdUnitId = "YOUR_FALLBACK_AD_UNIT_ID"
    private val adType = "reward"
    private val adPosition = "chapter_unlock"
    /**
     * Bound to the creating thread's looper, or the main looper if that thread has none; retries
     * run on it.
     */
    private val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
    /**
     * Parent of the optimization requests, so destroy can cancel them with cancelChildren; as a
     * SupervisorJob a failed request does not cancel the others.
     */
    private val optimizeJobs = SupervisorJob()

    /**
     * Context copied into every reported event; set by the three entry methods.
     */
    private var traceId: String = ""
    private var bookId: String = ""
    private var chapter: ChapterInfo? = null
    /**
     * Reported only on close events and cleared after each ad is hidden.
     */
    private var adStage = ""


    /**
     * Forwards every primary slot callback with isPrimary true, so one set of handlers serves both
     * slots.
     */
    private val primaryListener = object : MaxRewardedAdListener {
        override fun onAdClicked(ad: MaxAd) =
            handleAdClicked(ad, true)

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) =
            handleAdDisplayFailed(ad, error, true)

        override fun onAdDisplayed(ad: MaxAd) =
            handleAdDisplayed(ad, true)

        override fun onAdHidden(ad: MaxAd) =
            handleAdHidden(ad, true)

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) =
            handleAdLoadFailed(adUnitId, error, true)

        override fun onAdLoaded(ad: MaxAd) =
            handleAdLoaded(ad, true)

        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) =
            handleUserRewarded(ad, reward, true)
    }

    /**
     * Same forwarding for the backup slot with isPrimary false.
     */
    private val backupListener = object : MaxRewardedAdListener {
        override fun onAdClicked(maxAd: MaxAd) =
            handleAdClicked(maxAd, false)

        override fun onAdDisplayFailed(maxAd: MaxAd, maxError: MaxError) =
            handleAdDisplayFailed(maxAd, maxError, false)

        override fun onAdDisplayed(maxAd: MaxAd) =
            handleAdDisplayed(maxAd, false)

        override fun onAdHidden(maxAd: MaxAd) =
            handleAdHidden(maxAd, false)

        override fun onAdLoadFailed(s: String, maxError: MaxError) =
            handleAdLoadFailed(s, maxError, false)

        override fun onAdLoaded(maxAd: MaxAd) =
            handleAdLoaded(maxAd, false)

        override fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward) =
            handleUserRewarded(maxAd, maxReward, false)
    }

    /**
     * 上报广告事件（填充、展示、点击、关闭）。
     */
    private fun trackAdEvent(
        aplvEvent: String,
        ad: MaxAd?,
        isPrimary: Boolean,
        isSuccess: Boolean = true,
        error: MaxError? = null,
        loadTime: Long = 0
    ) {
        // Builds one event twice, a map for AdEventTracker and an AdEventData for AdEventReporter;
        // unit and fill time come from the slot named by isPrimary.
        val adUnit = if (isPrimary) primaryAdUnit else backupAdUnit
        val fillTime = if (isPrimary) primaryFillTime else backupFillTime

        val params = HashMap<String, Any?>()
        params["ad_position"] = adPosition
        params["ad_type"] = adType
        params["ad_unit"] = adUnit
        params["fill_ssp"] = ad?.networkName
        params["placement_id"] = ad?.networkPlacement
        // When ad is null, as on load failures, revenue.toString() yields the text "null".
        params["ecpm"] = ad?.revenue.toString()
        params["is_success"] = isSuccess
        params["trace_id"] = traceId
        params["book_id"] = bookId
        params["book_chapter_num"] = chapter?.getChapterNum()
        params["exp_name"] = BookManager.getInstance().getAdvertUnlockStr()?.abTest
        params["exp_grp_name"] = BookManager.getInstance().getAdvertUnlockStr()?.abGroupTest
        params["user_policy_name"] = BookManager.getInstance().getAdvertUnlockStr()?.layerStrategy
        params["user_stratification_name"] = BookManager.getInstance().getAdvertUnlockStr()?.userStratificationName
        params.putAll(buildChapterParams(chapter))

        if (error != null) {
            params["fail_reason"] = buildFailReason(error)
        }

        // A positive loadTime overrides the stored fill time; handleAdHidden passes the show
        // duration here, so close events carry how long the ad was on screen.
        params["fill_time"] = if (loadTime > 0) loadTime else fillTime



        // The stage is added only for close events; handleAdHidden clears it after this report.
        if (EVENT_CLOSE == aplvEvent) {
            params["ad_stage"] = adStage
        }
        when(aplvEvent){
            EVENT_FILL -> {
                AdEventTracker.trackFill(params)
            }
            EVENT_SHOW -> {
                AdEventTracker.trackShow(params)
            }
            EVENT_CLICK -> {
                AdEventTracker.trackClick(params)
            }
            EVENT_CLOSE -> {
                AdEventTracker.trackClose(params)
            }
        }

        // Carries the same values as the map above for the second reporter; chapter number
        // defaults to 0 when no chapter is set.
        val aplvData = AdEventData(
            sceneName = readerSceneName,
            adType = adType,
            adUnit = adUnit,
            fillTime = if (loadTime > 0) loadTime else fillTime,
            fillSsp = ad?.networkName,
            placementId = ad?.networkPlacement,
            ecpm = ad?.revenue.toString(),
            isSuccess = isSuccess,
            traceId = traceId,
            bookId = bookId,
            chapterNum = chapter?.getChapterNum() ?: 0,
            expName = BookManager.getInstance().getAdvertUnlockStr()?.abTest,
            expGroupName = BookManager.getInstance().getAdvertUnlockStr()?.abGroupTest,
            userPolicyName = BookManager.getInstance().getAdvertUnlockStr()?.layerStrategy,
            userStratificationName = BookManager.getInstance().getAdvertUnlockStr()?.userStratificationName
        )

        if (error != null) {
            aplvData.failReason = buildFailReason(error)
        }
        if (EVENT_CLOSE == aplvEvent) {
            aplvData.adStage = adStage
        }
        when(aplvEvent){
            EVENT_FILL -> {
                AdEventReporter.reportFill(aplvData)
            }
            EVENT_SHOW -> {
                AdEventReporter.reportShow(aplvData)
            }
            EVENT_CLICK -> {
                AdEventReporter.reportClick(aplvData)
            }
            EVENT_CLOSE -> {
                AdEventReporter.reportClose(aplvData)
            }
        }
    }
    /**
     * 记录广告加载开始事件，并输出统计参数。
     */
    private fun trackLoadStart(isPrimary: Boolean) {
        // Reports a load start for the slot with the current context; called after each loadAd,
        // including retries.
        val adUnit = if (isPrimary) primaryAdUnit else backupAdUnit

        val params = HashMap<String, Any?>()
        params["ad_position"] = adPosition
        params["ad_type"] = adType
        params["ad_unit"] = adUnit
        params["trace_id"] = traceId
        params["book_id"] = bookId
        params["book_chapter_num"] = chapter?.getChapterNum()
        params["exp_name"] = BookManager.getInstance().getAdvertUnlockStr()?.abTest
        params["exp_grp_name"] = BookManager.getInstance().getAdvertUnlockStr()?.abGroupTest
        params["user_policy_name"] = BookManager.getInstance().getAdvertUnlockStr()?.layerStrategy
        params["user_stratification_name"] = BookManager.getInstance().getAdvertUnlockStr()?.userStratificationName
        params.putAll(buildChapterParams(chapter))

        AdEventTracker.trackLoadStart(params)

        val aplvData = AdEventData(
            sceneName = readerSceneName,
            adType = adType,
            adUnit = adUnit,
            traceId = traceId,
            bookId = bookId,
            chapterNum = chapter?.getChapterNum() ?: 0,
            expName = BookManager.getInstance().getAdvertUnlockStr()?.abTest,
            expGroupName = BookManager.getInstance().getAdvertUnlockStr()?.abGroupTest,
            userPolicyName = BookManager.getInstance().getAdvertUnlockStr()?.layerStrategy,
            userStratificationName = BookManager.getInstance().getAdvertUnlockStr()?.userStratificationName
        )
        AdEventReporter.reportLoadStart(aplvData)
    }

    /**
     * Click events are reported for either slot; no state changes.
     */
    private fun handleAdClicked(ad: MaxAd, isPrimary: Boolean) {
        trackAdEvent(EVENT_CLICK, ad, isPrimary)
        Log.d(TAG, "${if (isPrimary) "Primary" else "Backup"} ad clicked: $ad")
    }

    /**
     * The failure is reported as an unsuccessful show; the listener hears about it only if the
     * failing slot is the active one.
     */
    private fun handleAdDisplayFailed(ad: MaxAd, error: MaxError, isPrimary: Boolean) {
        trackAdEvent(EVENT_SHOW, ad, isPrimary, isSuccess = false, error = error)
        if (isPrimary == isUsingPrimaryAd){
            listener?.onStateChanged(RewardedAdState.DISPLAY_FAILED, ad)
        }
        Log.d(TAG, "${if (isPrimary) "Primary" else "Backup"} ad display failed: $error")
    }

    private fun handleAdDisplayed(ad: MaxAd, isPrimary: Boolean) {
        // Marks an ad as on screen; handleAdLoaded, handleRetryableError and the load-failure
        // switch check this before changing slots.
        currentAdUnitId = ad.adUnitId
        Log.d(TAG, "handleAdDisplayed: curShow adUnitId=${currentAdUnitId}")
        adShowStartTime = System.currentTimeMillis()
        trackAdEvent(EVENT_SHOW, ad, isPrimary)
        if (isPrimary == isUsingPrimaryAd) {
            listener?.onStateChanged(RewardedAdState.DISPLAYED, ad)
            // Display state 1 is sent only for the active slot; handleAdHidden sends 2.
            BehaviorOnlineManager.getInstance().updateAdState(1)
        }
        // 每次广告展示时尝试优化广告单元
        Log.d(TAG, "handleAdDisplayed: Triggering ad unit optimization with revenue=${ad.revenue}")
        // Every display, active slot or not, starts an optimization request with this ad's revenue
        // as the eCPM.
        getRewardsAdUnitId(ad.revenue)
        Log.d(TAG, "${if (isPrimary) "Primary" else "Backup"} ad displayed: $ad")
    }

    private fun handleAdHidden(ad: MaxAd, isPrimary: Boolean) {
        // Duration relies on adShowStartTime from handleAdDisplayed; if no display callback came
        // it is 0 and the result is the current clock time.
        val showDuration = System.currentTimeMillis() - adShowStartTime
        trackAdEvent(EVENT_CLOSE, ad, isPrimary, loadTime = showDuration)
        currentAdUnitId = null
        adShowStartTime = 0
        Log.d(TAG, "handleAdHidden: Ad show completed, resetting adShowTime")
        // COMPLETE and state 2 are sent for either slot, unlike the display callbacks.
        listener?.onStateChanged(RewardedAdState.COMPLETE, ad)
        BehaviorOnlineManager.getInstance().updateAdState(2)
        // 广告关闭后检查是否需要切换广告单元
        checkAdSwitch()
        adStage = ""
        Log.d(TAG, "${if (isPrimary) "Primary" else "Backup"} ad hidden: $ad")
    }

    /**
     * Records load time and reports a failed fill, then takes one of three paths by retry count
     * and error code. Trace for a normal error: count 0 notifies the listener if active, sets
     * count 1 and retries in 2000 ms; a second failure sees count 1, flips the active slot if it
     * was active and nothing is on screen, and resets to 0.
     */
    private fun handleAdLoadFailed(adUnitId: String, error: MaxError?, isPrimary: Boolean) {
        // This local label shadows the adType field here; trackAdEvent still reads the field.
        val adType = if (isPrimary) "Primary" else "Backup"
        val errorCode = error?.code ?: 0
        val errorMessage = error?.message
        Log.w(
            TAG,
            "handleAdLoadFailed: $adType ad failed - adUnitId=$adUnitId, errorCode=$errorCode, errorMessage=${errorMessage ?: "Unknown error"}"
        )
        Log.d(
            TAG,
            "handleAdLoadFailed: isUsingPrimaryAd=$isUsingPrimaryAd, currentAdUnit=${getCurrentAdUnit()}"
        )
        val loadTime = if (isPrimary) {
            primaryLoading = false
            if (primaryLoadStartTime != 0L) {
                val time = System.currentTimeMillis() - primaryLoadStartTime
                Log.d(TAG, "handleAdLoadFailed: Primary ad load time: ${time}ms")
                time
            } else 0L
        } else {
            backupLoading = false
            if (backupLoadStartTime != 0L) {
                val time = System.currentTimeMillis() - backupLoadStartTime
                Log.d(TAG, "handleAdLoadFailed: Backup ad load time: ${time}ms")
                time
            } else 0L
        }
        if (isPrimary) primaryFillTime = loadTime else backupFillTime = loadTime

        trackAdEvent(EVENT_FILL, null, isPrimary, isSuccess = false, error = error)

        val currentRetryCount = if (isPrimary) primaryRetryCount else backupRetryCount
        Log.d(TAG, "handleAdLoadFailed: Current retry count for $adType ad: $currentRetryCount")
        // Checked before the error code, so a second failure of any code takes this path.
        if (currentRetryCount == 1) {
            Log.d(
                TAG,
                "handleAdLoadFailed: Max retry reached for $adType ad, triggering fallback logic"
            )
            if (isPrimary == isUsingPrimaryAd) {
                Log.d(TAG, "handleAdLoadFailed: Showing ad as fallback (active ad failed)")
                // No flip while an ad is on screen, so the showing slot stays active.
                if (currentAdUnitId == null) {
                    listener?.onStateChanged(RewardedAdState.LOAD_FAILED, null)
                    isUsingPrimaryAd = !isUsingPrimaryAd
                    Log.d(
                        TAG,
                        "handleAdLoadFailed: Switching active ad to: ${if (isUsingPrimaryAd) "Primary" else "Backup"}"
                    )
                }
            } else {
                Log.d(TAG, "handleAdLoadFailed: Non-active ad failed, no immediate action needed")
            }
            if (isPrimary) primaryRetryCount = 0 else backupRetryCount = 0
            Log.d(TAG, "handleAdLoadFailed: Retry count reset to 0 for $adType ad")
        } else if (isRetryableErrorCode(errorCode)) {
            Log.d(TAG, "handleAdLoadFailed: Error code ${errorCode}")
            handleRetryableError(adUnitId)
        } else {
            Log.d(TAG, "handleAdLoadFailed: Error code $errorCode is normal load failure")
            if (isPrimary == isUsingPrimaryAd) {
                Log.d(TAG, "handleAdLoadFailed: Active $adType ad failed, notifying listener")
                listener?.onStateChanged(RewardedAdState.LOAD_FAILED, null)
            } else {
                Log.d(TAG, "handleAdLoadFailed: Non-active $adType ad failed, no listener notification")
            }
            if (isPrimary) primaryRetryCount++ else backupRetryCount++
            val newRetryCount = if (isPrimary) primaryRetryCount else backupRetryCount
            val delayMillis = TimeUnit.SECONDS.toMillis(RETRY_DELAY_SECONDS)
            Log.d(
                TAG,
                "handleAdLoadFailed: Incrementing retry count for $adType ad to $newRetryCount, retrying in ${delayMillis}ms"
            )
            // The retry reuses the existing instance, so its retry count survives for the
            // second-failure check.
            handler.postDelayed(
                { retryAdLoad(adType, newRetryCount, isPrimary) },
                delayMillis
            )

            Log.d(
                TAG,
                "${if (isPrimary) "Primary" else "Backup"} ad load failed: $error"
            )
        }
    }
    /**
     * Reloads the same slot without destroying it; resetOld false keeps the retry count and the
     * instance.
     */
    private fun retryAdLoad(adType: String, newRetryCount: Int, isPrimary: Boolean) {
        Log.d(
            TAG,
            "handleAdLoadFailed: Starting delayed retry for $adType ad (attempt $newRetryCount)"
        )
        if (isPrimary) loadPrimaryAd(false) else loadBackupAd(false)
    }

    /**
     * Formats code and message joined by "-->"; for code -5001 the waterfall is appended. With a
     * null error the template gives "null-->null".
     */
    private fun buildFailReason(error: MaxError?): String {
        return if (error?.code == -5001) "${error.code}-->${error.message}-->${error.waterfall}"
        else "${error?.code}-->${error?.message}"
    }

    /**
     * Resets the loaded slot's loading flag and retry count, computes its fill time and reports
     * the fill. It then decides whether to flip the active slot and whether the listener hears
     * LOADED.
     */
    private fun handleAdLoaded(ad: MaxAd, isPrimary: Boolean) {
        if (isPrimary) {
            primaryLoading = false
            primaryRetryCount = 0
            primaryFillTime =
                if (primaryLoadStartTime != 0L) System.currentTimeMillis() - primaryLoadStartTime else 0L
        } else {
            backupLoading = false
            backupRetryCount = 0
            backupFillTime =
                if (backupLoadStartTime != 0L) System.currentTimeMillis() - backupLoadStartTime else 0L
        }

        trackAdEvent(EVENT_FILL, ad, isPrimary)
        // Any successful load ends the fallback state, so resolveAdUnitIds puts the configured
        // unit back in the active slot.
        fallbackSwitched = false

        val hasCurrentAd = currentAdUnitId != null
        // Despite the name, only the active slot's readiness is checked.
        val bothAdsNotReady = if (isUsingPrimaryAd) {
            primaryAd?.isReady != true
        } else {
            backupAd?.isReady != true
        }
        // True only when the slot that just loaded is the inactive one and reports ready.
        val isFallbackAdReady = when {
            !isPrimary && isUsingPrimaryAd -> backupAd?.isReady == true
            isPrimary && !isUsingPrimaryAd -> primaryAd?.isReady == true
            else -> false
        }
        // With nothing on screen, if the active slot is not ready but the inactive one just
        // loaded, the loaded one becomes active. Example: primary active and still loading, backup
        // loads, so isUsingPrimaryAd becomes false and LOADED is sent.
        if (!hasCurrentAd && bothAdsNotReady && isFallbackAdReady) {
            isUsingPrimaryAd = !isUsingPrimaryAd
            Log.d(
                TAG,
                "handleAdLoaded: Switching to fallback ad, now using: ${if (isUsingPrimaryAd) "Primary" else "Backup"}"
            )
            listener?.onStateChanged(RewardedAdState.LOADED, ad)
        } else if (!hasCurrentAd && isPrimary == isUsingPrimaryAd) {
            listener?.onStateChanged(RewardedAdState.LOADED, ad)
        }

        Log.d(
            TAG,
            "${if (!isPrimary) "Backup" else "Primary"} ad loaded: $ad"
        )
    }

    /**
     * Handles the matching error codes on a first failure. If the failing unit is the fallback in
     * the active slot with nothing on screen, the listener hears LOAD_FAILED and the slots flip;
     * if the slots are not both the fallback, a fallback switch starts; if both are the fallback,
     * it notifies and flips when nothing is on screen.
     */
    private fun handleRetryableError(adUnitId: String) {
        val needActiveNotify = currentAdUnitId == null
        val shouldSwitchToFallback = currentAdUnitId == null && adUnitId == fallbackAdUnitId &&
                adUnitId == getCurrentAdUnit()
        val currentAdUnitIsFallback = primaryAdUnit == fallbackAdUnitId &&
                backupAdUnit == fallbackAdUnitId
        if (shouldSwitchToFallback) {
            listener?.onStateChanged(RewardedAdState.LOAD_FAILED, null)
            isUsingPrimaryAd = !isUsingPrimaryAd
            Log.d(
                TAG,
                "handleAdTrigger: Fallback ad unit failed to load, switching to: $fallbackAdUnitId"
            )
        } else if (!currentAdUnitIsFallback) {
            switchToFallbackAd(adUnitId)
            Log.d(
                TAG,
                "handleAdTrigger: Triggering switch to fallback ad unit: $fallbackAdUnitId"
            )
        } else if (needActiveNotify) {
            listener?.onStateChanged(RewardedAdState.LOAD_FAILED, null)
            isUsingPrimaryAd = !isUsingPrimaryAd
            Log.d(TAG, "handleAdTrigger: Both ad units are fallback and failed, switching active ad")
        }
    }

    /**
     * The reward is only logged; unlock handling follows the listener's COMPLETE state.
     */
    private fun handleUserRewarded(ad: MaxAd, reward: MaxReward, isPrimary: Boolean) {
        Log.d(
            TAG,
            "${if (isPrimary) "Primary" else "Backup"} ad user rewarded: $ad, reward: $reward"
        )
    }

    /**
     * 从配置中解析主备广告单元。
     */
    private fun resolveAdUnitIds() {
        // Takes the configured unit for position 1, which may also update fallbackAdUnitId, then
        // places it and the fallback into the two slots.
        val result = resolveAdUnitId(Initializer.rewardsAdUnitIdResponse?.ad?.find{ it.position == POSITION_PRIMARY })
        // 已切到降级单元时，降级单元放在当前位，配置单元放在另一位
        val (firstAdUnit, secondAdUnit) = if (fallbackSwitched) {
            Pair(fallbackAdUnitId, result)
        } else {
            Pair(result, fallbackAdUnitId)
        }


        // The active slot gets the first unit. Example: backup active and fallbackSwitched false,
        // so backupAdUnit is the configured unit and primaryAdUnit the fallback.
        if (isUsingPrimaryAd) {
            primaryAdUnit = firstAdUnit
            backupAdUnit = secondAdUnit
        } else {
            backupAdUnit = firstAdUnit
            primaryAdUnit = secondAdUnit
        }

    }

    /**
     * 选出要使用的广告单元，并在有 def 值或内置广告位时更新降级广告单元。
     */
    private fun resolveAdUnitId(adInfo: RewardsAdUnitIdResponse.ADInfo?): String {
        // 有配置，把 def 和 key 都拿出来
        if (adInfo != null && !adInfo.adUnitid.isNullOrEmpty()){
            // 保存 def 取 key 返回
            adInfo.defAdUnitid?.takeIf { !it.isNullOrEmpty() }?.let {
                // A configured default replaces the fallback, while the main configured unit is
                // returned.
                fallbackAdUnitId = it
            }
            return adInfo.adUnitid
        }else if(
            // 没有 key，但有 def，def 当 key 用
            adInfo != null && !adInfo.defAdUnitid.isNullOrEmpty()
        ){
            // With no main unit but a default, the default is both the fallback and the returned
            // unit.
            fallbackAdUnitId = adInfo.defAdUnitid
            return adInfo.defAdUnitid
        }

        // 内置广告位：类型为 1 且有广告位 ID
        fun isDefBindedKey(bean: ConfigBean.AdvertiseSpaceBean): Boolean {
                // A built-in entry qualifies only with both type fields equal to 1 and a non-empty
                // space id; the first match is used.
                return  bean.advertiseType == 1 &&
                        bean.advertiseSpaceType == 1 &&
                        !TextUtils.isEmpty(bean.advertiseSpaceId)
        }
        // 没有配置，用内置 key 代替
        val key = MyApp.getInstance().getAppConfig().getAdvertiseSpaceList().find { isDefBindedKey(it) }?.advertiseSpaceId
        // A built-in id also becomes the fallback, so both slots may end up with the same unit.
        if (key!= null ){
            fallbackAdUnitId = key
            return key
        }
        // 最后还没有，用默认预留值
        return fallbackAdUnitId
    }


    private fun hasListener(): Boolean {
        return listener != null
    }


    /**
     * Readiness is false when the slot has no instance.
     */
    private fun isBackupReady(): Boolean {
        return backupAd?.isReady ?: false
    }

    private  fun isPrimaryReady(): Boolean {
        return primaryAd?.isReady ?: false
    }

    private fun isCurrentAdReady(): Boolean {
        val currentAd = getCurrentAd()
        return currentAd?.isReady ?: false
    }

    /**
     * Uses the default resetOld, so the active instance is destroyed and recreated before loading.
     */
    private fun loadCurrentAd() {
        if (isUsingPrimaryAd) {
            loadPrimaryAd()
        } else {
            loadBackupAd()
        }
    }

    /**
     * Load the backup ad.
     */
    private fun loadBackupAd(resetOld: Boolean = true) {
        // Destroy old ad if this is a reload.
        if (resetOld) {
            // Destroying also clears the retry count and timings, so a reload starts a fresh retry
            // cycle.
            destroyBackupAd()
        }

        // An instance is created only when none exists, so a changed backupAdUnit applies only
        // after destroyBackupAd.
        if (backupAd == null) {
            backupAd =
                MaxRewardedAd.getInstance(backupAdUnit, MyApp.getInstance())
            backupAd?.setListener(backupListener)
        }
        // The start time feeds fill_time in handleAdLoaded or handleAdLoadFailed.
        backupLoadStartTime = System.currentTimeMillis()
        backupLoading = true
        backupAd?.loadAd()
        trackLoadStart(false)

    }

    /**
     * Load the primary ad.
     */
    private fun loadPrimaryAd(resetOld: Boolean = true) {
        // Destroy old ad if this is a reload.
        if (resetOld) {
            // Same reset as the backup slot: retry count and timings are cleared with the
            // instance.
            destroyPrimaryAd()
        }

        // The instance keeps the unit it was created with; primaryAdUnit changes take effect after
        // destroyPrimaryAd.
        if (primaryAd == null) {
            primaryAd =
                MaxRewardedAd.getInstance(primaryAdUnit, MyApp.getInstance())
            primaryAd?.setListener(primaryListener)
        }
        primaryLoadStartTime = System.currentTimeMillis()
        primaryLoading = true
        primaryAd?.loadAd()
        trackLoadStart(true)

    }

    /**
     * 没有重试、加载中或可用的广告时，解析广告单元并加载当前广告。
     */
    fun preloadAds() {
        // Does nothing while either slot is mid-retry, to avoid destroying an instance whose
        // delayed retry is pending.
        if (primaryRetryCount != 0) return
        if (backupRetryCount != 0) return
        // Loads only when neither slot is loading and the active slot has no ready ad; the load
        // destroys the active instance first.
        if (!primaryLoading && !backupLoading && !isCurrentAdReady()) {
            // 加载进来的时候就获取配置
            resolveAdUnitIds()
            loadCurrentAd()
        }
    }

    /**
     * Removes the delayed retries and cancels the optimization requests first, so neither touches
     * the slots after they are released.
     */
    fun destroy() {
        // 移除待执行的重试回调
        handler.removeCallbacksAndMessages(null)
        optimizeJobs.cancelChildren()

        primaryAd?.setListener(null)
        primaryAd?.setRevenueListener(null)
        primaryAd?.destroy()
        primaryAd = null

        backupAd?.setListener(null)
        backupAd?.setRevenueListener(null)
        backupAd?.destroy()
        backupAd = null

        // Slot choice, switch count, retries and the on-screen mark are reset; unit ids, fallback
        // state and context fields keep their values.
        listener = null
        isUsingPrimaryAd = true
        switchPending = false
        usedAdUnits.clear()
        primaryLoading = false
        backupLoading = false
        primaryRetryCount = 0
        backupRetryCount = 0
        adShowStartTime = 0
        currentAdUnitId = null

    }

    /**
     * 销毁备用广告并重置其加载状态。
     */
    private fun destroyBackupAd() {
        // Detaches the listener before destroying, so the old instance's callbacks do not reach
        // the handlers.
        backupAd?.setListener(null)
        backupAd?.destroy()
        backupAd = null

        backupLoading = false
        backupRetryCount = 0
        backupLoadStartTime = 0
        backupFillTime = 0
    }

    /**
     * 销毁主广告并重置其加载状态。
     */
    private fun destroyPrimaryAd() {

        primaryAd?.setListener(null)
        primaryAd?.destroy()
        primaryAd = null

        primaryLoading = false
        primaryRetryCount = 0
        primaryLoadStartTime = 0
        primaryFillTime = 0
    }

    /**
     * 广告关闭后处理待切换的广告单元：
     * 1. 有待切换且未超过上限时，记录新单元并切换（降级时重新加载当前广告）
     * 2. 超过上限时放弃切换
     * 3. 否则当前广告未就绪时预加载
     */
    private fun checkAdSwitch() {
        // Runs after each close. A pending switch within the limit records the new unit and either
        // flips to it or, in fallback state, drops the inactive slot and reloads the active one. A
        // pending switch over the limit is dropped. With nothing pending the active slot is
        // reloaded if not ready.
        if (switchPending && hasAvailableAdUnit()) {
            val newAdUnitId = if (isUsingPrimaryAd) backupAdUnit else primaryAdUnit

            newAdUnitId?.let { adUnitId ->
                if (adUnitId != fallbackAdUnitId && !usedAdUnits.contains(adUnitId)) {
                    usedAdUnits.add(adUnitId)
                }
                if (fallbackSwitched) {
                    // In fallback state the active slot already holds the fallback, so the other
                    // slot is destroyed instead of flipping.
                    if (isUsingPrimaryAd) destroyBackupAd() else destroyPrimaryAd()
                    val currentReady = if (isUsingPrimaryAd) isPrimaryReady() else isBackupReady()
                    if (!currentReady) {
                        if (isUsingPrimaryAd) loadPrimaryAd(false) else loadBackupAd(false)
                    }

                    Log.d(TAG, "Fallback switch failed")
                } else {
                    // Switch to the other ad unit
                    isUsingPrimaryAd = !isUsingPrimaryAd
                    if (isUsingPrimaryAd) destroyBackupAd() else destroyPrimaryAd()

                    Log.d(TAG, "Ad switched to: $adUnitId, unique adUnits used: ${usedAdUnits.size}/$maxUniqueAdUnits, now using: ${if (isUsingPrimaryAd) "Primary" else "Backup"}")
                }

                // Reset switch pending flag
                switchPending = false
            }
        } else if (switchPending && !hasAvailableAdUnit()) {
            switchPending = false
            Log.d(TAG, "Cannot switch - max unique adUnits reached (${usedAdUnits.size}/$maxUniqueAdUnits)")
        } else {
            // Preload the current ad unit
            val currentReady = if (isUsingPrimaryAd) isPrimaryReady() else isBackupReady()
            if (!currentReady) {
                // The reload reuses the instance, so its unit stays as created.
                if (isUsingPrimaryAd) loadPrimaryAd(false) else loadBackupAd(false)
                Log.d(TAG, "Preloading current ad unit: ${getCurrentAdUnit()}")
            }
        }
    }

    /**
     * 检查另一个广告单元是否可用，是否超过上限
     */
    private fun hasAvailableAdUnit(): Boolean {
        // Same rules as canUseAdUnit applied to the inactive slot's unit; a null unit always
        // refuses.
        val nextAdUnit = if (isUsingPrimaryAd) backupAdUnit else primaryAdUnit

        if (nextAdUnit == null) {
            return false
        }

        // Allow fallback ad unit (不计入总数)
        if (nextAdUnit == fallbackAdUnitId) {
            return true
        }

        // Allow already used ad units (不重新计数)
        if (usedAdUnits.contains(nextAdUnit)) {
            return true
        }

        // Check if we've reached the limit for unique ad units
        return usedAdUnits.size < maxUniqueAdUnits
    }

    /**
     * 检查广告单元是否可用
     */
    private fun canUseAdUnit(adUnitId: String): Boolean {
        // Allows the fallback and units already counted without limit; any other unit only while
        // fewer than 6 are recorded.
        return when {
            adUnitId == fallbackAdUnitId -> true
            usedAdUnits.contains(adUnitId) -> true
            else -> usedAdUnits.size < maxUniqueAdUnits
        }
    }


    /**
     * Activity 可用时解析广告单元并加载当前广告，不展示。
     */
    fun loadAdIfVisible(
        activity: Activity?,
        traceId: String,
        bookId: String,
        chapter: ChapterInfo?
    ) {
        // Does nothing for a missing, finishing or destroyed activity, before any context is
        // stored.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        resolveAdUnitIds()
        this.traceId = traceId
        this.bookId = bookId
        this.chapter = chapter
        // A ready ad is kept, not destroyed and loaded again.
        if (!isCurrentAdReady()) loadCurrentAd()
    }


    /**
     * Stores the context and listener, reports a show start with the current cache state, then
     * always reloads the active slot; loadCurrentAd destroys it first, so a ready ad is also
     * replaced.
     */
    fun loadAdWithListener(
        activity: Activity?,
        traceId: String,
        bookId: String,
        chapter: ChapterInfo?,
        listener: RewardedAdStateListener
    ) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        resolveAdUnitIds()
        this.traceId = traceId
        this.bookId = bookId
        this.listener = listener
        this.chapter = chapter

        val params = HashMap<String, Any?>()
        params["ad_position"] = adPosition
        params["ad_type"] = adType
        params["ad_unit"] = getCurrentAdUnit()
        params["is_cache"] = isCurrentAdReady()
        params["trace_id"] = traceId
        params["book_id"] = bookId
        params["book_chapter_num"] = chapter?.getChapterNum()
        params.putAll(buildChapterParams(chapter))
        AdEventTracker.trackShowStart(params)

        loadCurrentAd()
    }

    /**
     * 用户点击解锁后调用. 显示激励广告
     */
    fun  startShow(
        traceId: String,
        bookId: String,
        chapter: ChapterInfo?,
        activity: Activity? , listener: RewardedAdStateListener
    ) {

        // Reports a show start, then shows the active ad if ready; otherwise preloadAds, which may
        // skip while a retry or load is in progress.
        this.traceId = traceId
        this.bookId = bookId
        this.chapter = chapter
        this.listener = listener
        val params = HashMap<String, Any?>()
        params["ad_position"] = adPosition
        params["ad_type"] = adType
        params["ad_unit"] = getCurrentAdUnit()
        params["is_cache"] = isCurrentAdReady()
        params["trace_id"] = traceId
        params["book_id"] = bookId
        params["book_chapter_num"] = chapter?.getChapterNum()
        params.putAll(buildChapterParams(chapter))
        AdEventTracker.trackShowStart(params)
        if (isCurrentAdReady()) {
            getCurrentAd()?.showAd(activity)
        } else {
            // Preload current ad
            preloadAds()
        }

    }

    /**
     * Activity 可用时展示当前广告。
     */
    fun showCurrentAd(activity: Activity?) {
        // Shows the active instance without checking readiness; nothing happens if the slot has no
        // instance.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        getCurrentAd()?.showAd(activity)
    }

    /**
     * The value goes out with the next close event only.
     */
    fun setAdStageValue(stage: String) {
        adStage = stage
    }

    /**
     * 切换到降级方案.
     */
    private fun switchToFallbackAd(adUnitId: String) {

        // Loads the fallback into the inactive slot and marks a switch pending for after the
        // current ad closes. When the fallback is already showing or is the unit that failed, only
        // fallbackSwitched is set.
        Log.d(
            TAG,
            "switchToFallbackAd: Starting fallback switch, isUsingPrimaryAd=$isUsingPrimaryAd, " +
                    "fallbackAdUnit=$fallbackAdUnitId"
        )

        if (fallbackAdUnitId == currentAdUnitId) {
            Log.d(TAG, "switchToFallbackAd: Current ad unit is already fallback, no switch needed")
            fallbackSwitched = true

        } else if(fallbackAdUnitId == adUnitId){
            Log.d(TAG, "switchToFallbackAd: Requested ad unit is fallback, no switch needed")
            fallbackSwitched = true
        }else {
            // The slot is destroyed and recreated, so the fallback id is used for the new
            // instance.
            if (isUsingPrimaryAd) {
                backupAdUnit = fallbackAdUnitId
                Log.d(
                    TAG,
                    "switchToFallbackAd: Setting backupAdUnit to fallback=$fallbackAdUnitId, loading backup ad"
                )
                loadBackupAd()
            } else {
                primaryAdUnit = fallbackAdUnitId
                Log.d(
                    TAG,
                    "switchToFallbackAd: Setting primaryAdUnit to fallback=$fallbackAdUnitId, loading primary ad"
                )
                loadPrimaryAd()
            }
            switchPending = true
        }
    }

    /**
     * 返回当前使用的广告实例
     */
    private fun getCurrentAd(): MaxRewardedAd? {
        // The Log.v line reads both slots' readiness on every call.
        val result = if (isUsingPrimaryAd) primaryAd else backupAd
        Log.v(
            TAG,
            "getCurrentAd: isUsingPrimaryAd=$isUsingPrimaryAd, primaryAdReady=${primaryAd?.isReady}, " +
                    "backupAdReady=${backupAd?.isReady}, returning=${if (isUsingPrimaryAd) "Primary" else "Backup"} ad"
        )
        return result
    }

    /**
     * Get the current ad unit.
     */
    private fun getCurrentAdUnit(): String? {
        return if (isUsingPrimaryAd) primaryAdUnit else backupAdUnit
    }

    /**
     * 根据 eCPM 请求接口获取最优广告单元ID
     */
    private fun getRewardsAdUnitId(ecpm: Double = 0.0) {
        // Sends the shown ad's revenue as eCPM and may load a returned unit into the inactive
        // slot. On an allowed different unit it reloads that slot and sets switchPending;
        // otherwise it clears switchPending; exceptions are logged and nothing changes.
        Log.d(
            TAG,
            "getRewardsAdUnitId: Starting optimization request with eCPM=$ecpm, currentAdUnit=${getCurrentAdUnit()}"
        )
        // The request runs as a child of optimizeJobs, so destroy cancels it before its result
        // changes unit fields.
        CoroutineScope(Dispatchers.Main + optimizeJobs).launch {

            try {
                val result = ApiFactory.getInstance().execute {
                    create(RewardsService::class.java).getRewardsAdUnitId(POSITION_PRIMARY, ecpm)
                }
                val response = result.getOrNull()
                Log.d(
                    TAG,
                    "getRewardsAdUnitId: Network response received, success=${response != null}"
                )
                // On failure getOrNull gives null and the stored configuration is kept.
                if (response != null) Initializer.rewardsAdUnitIdResponse = response
                // Looks up the same position that resolveAdUnitIds reads, so later slot resolution
                // uses this response.
                val adInfo = response?.ad?.find { it.position == POSITION_PRIMARY }
                Log.d(
                    TAG,
                    "getRewardsAdUnitId: AdInfo parsed - adUnitId=${adInfo?.adUnitid}, " +
                            "defAdUnitId=${adInfo?.defAdUnitid}, position=${adInfo?.position}"
                )

                adInfo?.defAdUnitid?.takeIf { !it.isNullOrEmpty() }?.let {
                    fallbackAdUnitId = it
                }

                // Compared with the unit on screen; if the response arrives after the ad closed,
                // currentAdUnitId is null and any non-empty unit counts as different.
                if (!adInfo?.adUnitid.isNullOrEmpty() && adInfo?.adUnitid != currentAdUnitId) {
                    Log.d(
                        TAG,
                        "getRewardsAdUnitId: Found valid optimized ad unit=${adInfo?.adUnitid}, " +
                                "different from current=${getCurrentAdUnit()}"
                    )

                    // Only checks the limit; the unit is counted later in checkAdSwitch, when the
                    // switch happens.
                    val shouldUseOptimized = canUseAdUnit(adInfo?.adUnitid!!)
                    Log.d(
                        TAG,
                        "getRewardsAdUnitId: Can switch to optimized ad unit: $shouldUseOptimized " +
                                "(switchedCount=${usedAdUnits.size}/$maxUniqueAdUnits)"
                    )
                    if (shouldUseOptimized) {
                        if (isUsingPrimaryAd) {
                            backupAdUnit = adInfo.adUnitid
                            Log.d(
                                TAG,
                                "getRewardsAdUnitId: Setting backupAdUnit=${adInfo.adUnitid}, loading backup ad"
                            )
                            // Destroys the inactive instance and recreates it with the new unit,
                            // dropping any ad it held.
                            loadBackupAd()
                        } else {
                            primaryAdUnit = adInfo.adUnitid
                            Log.d(
                                TAG,
                                "getRewardsAdUnitId: Setting primaryAdUnit=${adInfo.adUnitid}, loading primary ad"
                            )
                            loadPrimaryAd()
                        }
                        switchPending = true
                    } else {
                        switchPending = false
                        Log.d(
                            TAG,
                            "getRewardsAdUnitId: Cannot switch to optimized ad unit: ${adInfo.adUnitid}, " +
                                    "uniqueAdUnits: ${usedAdUnits.size}/$maxUniqueAdUnits"
                        )
                    }
                } else {
                    switchPending = false
                    Log.d(
                        TAG,
                        "getRewardsAdUnitId: No valid optimized ad unit found or same as current, keeping existing setup"
                    )
                }
            } catch (e: Exception) {
                // 请求失败,使用现有策略
                Log.e(
                    TAG,
                    "getRewardsAdUnitId: Network request failed",
                    e
                )
            }
        }
    }

    /**
     * 返回 true 的错误码走降级广告单元处理，而不是延迟重试
     */
    private fun isRetryableErrorCode(errorCode: Int): Boolean {
        // Only these three codes route to handleRetryableError; any other code gets the delayed
        // retry.
        return errorCode == 204 ||
                errorCode == -5001 ||
                errorCode == -5603
    }

    /**
     * 清除状态监听器
     */
    fun clearListener() {
        // Later state changes are dropped until a listener is set again by loadAdWithListener or
        // startShow.
        listener = null
    }

    /**
     * 构建章节拆分相关的上报参数
     */
    fun buildChapterParams(chapter: ChapterInfo?): Map<String, Any?> {
        // Empty when chapter splitting is disabled; otherwise three keys, each null when no
        // chapter is given.
        val params = mutableMapOf<String, Any?>()
        if (!BookManager.getInstance().isChapterSplitDisabled()) {
            params["book_chapter_num_split"] = chapter?.getSplitChapterNum()?.toString()
            params["book_chapter_title_split"] = chapter?.getSplitChapterTitle()
            params["book_chapter_words"] = chapter?.getChapterWords()
        }
        return params
    }

}
