/*
 * Adapts AdMob rewarded ads to TopOn's custom rewarded adapter contract. TopOn's load, bidding,
 * show and destory calls are carried out with AdMob's asynchronous callbacks, which are translated
 * into TopOn load, bidding and impression listener events. Load and bidding both require a live
 * Activity and a non-blank ad unit ID from serverExtra, then wait for the shared network
 * initializer before calling RewardedAd.load on the UI thread. A successful load or bid caches the
 * RewardedAd in rewardedAd, which isAdReady and show read. During a show, boolean flags form a
 * per-show session so that play end, the reward result, close and play failure are each reported
 * at most once.
 */
package com.brirevik.android.app.ad.topon.custom.admob

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.brirevik.android.app.ad.topon.custom.TopOnAdNetworkInitializer
import com.brirevik.android.app.ad.topon.custom.base.BaseTopOnRewardedAdapter
import com.brirevik.android.app.ad.topon.custom.registry.TopOnCustomRewardedRegistry
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener
import java.util.UUID
import logging.Logger

/**
 * AdMob 激励广告适配器。
 *
 * 负责把 AdMob 的加载和展示事件映射到 TopOn 的 listener 上。
 */
class TopOnAdMobRewardedAdapter : BaseTopOnRewardedAdapter("AdMob") {
    /**
     * CONTEXT is used when the Activity check in loadRewardedAd fails, LOAD for a blank ad unit or
     * an init failure, and SHOW when show finds no cached ad; AdMob's own failures forward AdMob's
     * integer code as a string instead.
     */
    companion object {
        private const val TAG = "TopOnAdMobRewardedAdapter"
        private const val ERROR_CODE_CONTEXT = "1001"
        private const val ERROR_CODE_LOAD = "1002"
        private const val ERROR_CODE_SHOW = "1003"
        private const val ERROR_MSG_INVALID_ACTIVITY = "Invalid activity context for loading rewarded ad"
        private const val ERROR_MSG_EMPTY_AD_UNIT = "AdMob rewarded ad unit id is empty"
        private const val ERROR_MSG_INIT_FAILED = "AdMob SDK initialization failed"
        private const val ERROR_MSG_NOT_READY = "Rewarded ad is not ready"
    }

    // AdMob rewarded ad 当前会话缓存引用。
    private var rewardedAd: RewardedAd? = null
    // 当前广告单元 ID。
    private var adUnitId: String = ""
    // show session 标记位。
    private var hasReward = false
    /**
     * Each of these flags guards one emit*Once method so its TopOn event fires at most once per
     * show; unlike hasReward, none of them is set by AdMob directly.
     */
    private var hasPlayEnd = false
    private var hasClosed = false
    private var hasRewardTerminal = false
    private var hasPlayFailed = false

    override fun getNetworkName(): String {
        Logger.log(TAG, "getNetworkName")
        return "AdMob"
    }

    override fun getNetworkSDKVersion(): String {
        val version = MobileAds.getVersion().toString()
        Logger.log(TAG, "getNetworkSDKVersion: $version")
        return version
    }

    /**
     * ad_unit_id reports the last value stored by loadRewardedAd, so it stays blank before any
     * load, and a bid alone does not change it.
     */
    override fun getNetworkInfoMap(): Map<String, Any> {
        Logger.log(TAG, "getNetworkInfoMap")
        return mapOf(
            "network_name" to getNetworkName(),
            "network_version" to getNetworkSDKVersion(),
            "ad_unit_id" to adUnitId,
        )
    }

    /**
     * This overload has no listener argument, so it passes the inherited mLoadListener; the other
     * overload stores its listener through setLoadListener first.
     */
    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
    ) {
        Logger.log(TAG, "loadCustomNetworkAd: serverExtra=$serverExtra, localExtra=$localExtra")
        loadRewardedAd(context, serverExtra, localExtra, mLoadListener)
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        listener: ATCustomLoadListener?,
    ) {
        Logger.log(
            TAG,
            "loadCustomNetworkAd with listener: serverExtra=$serverExtra, localExtra=$localExtra, listener=$listener"
        )
        // The listener is stored before loading; failure paths report through notifyATLoadFail,
        // while success calls the listener argument directly.
        setLoadListener(listener)
        // Load 接口是异步 callback 模型，这里只负责发起请求。
        loadRewardedAd(context, serverExtra, localExtra, listener)
    }

    override fun destory() {
        Logger.log(TAG, "destory")
        // 释放 TopOn 自定义广告时必须同步清理上游对象，避免回调和引用残留。
        rewardedAd?.fullScreenContentCallback = null
        rewardedAd?.onPaidEventListener = null
        rewardedAd = null
        resetShowSession()
    }

    override fun isAdReady(): Boolean {
        val ready = rewardedAd != null
        Logger.log(TAG, "isAdReady: $ready")
        // 上游没有缓存广告对象，就视为当前不可展示。
        return ready
    }

    override fun getNetworkPlacementId(): String =
        // 用广告单元 ID 作为 placementId 更利于排查。
        adUnitId.also {
            Logger.log(TAG, "getNetworkPlacementId: $it")
        }

    override fun startBiddingRequest(
        context: Context?,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        listener: ATBiddingListener?,
    ): Boolean {
        Logger.log(TAG, "startBiddingRequest: serverExtra=$serverExtra, localExtra=$localExtra")
        // This is the same Activity check as in loadRewardedAd, but a failure here becomes a
        // failed bidding result rather than a load failure.
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            Logger.log(TAG, "startBiddingRequest: invalid activity")
            listener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_INVALID_ACTIVITY),
                null,
            )
            // True is returned on every path, including early failures, so the outcome reaches
            // TopOn only through the listener.
            return true
        }

        // The ID is kept in a local rather than in adUnitId, so a bid does not change what
        // getNetworkPlacementId and getNetworkInfoMap report; orEmpty turns a missing value into a
        // blank one that the check below rejects.
        val biddingAdUnitId = TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "广告单元ID").orEmpty()
        if (biddingAdUnitId.isBlank()) {
            Logger.log(TAG, "startBiddingRequest: empty ad unit id")
            listener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_EMPTY_AD_UNIT),
                null,
            )
            return true
        }
        Logger.log(TAG, "startBiddingRequest: biddingAdUnitId=$biddingAdUnitId")

        // 报价请求和普通 load 共享同一套初始化流程。
        ensureInitialized(activity, serverExtra) { ready, message ->
            if (!ready) {
                Logger.log(TAG, "startBiddingRequest: init failed: $message")
                // An init failure without a message falls back to ERROR_MSG_INIT_FAILED.
                listener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(message ?: ERROR_MSG_INIT_FAILED),
                    null,
                )
                return@ensureInitialized
            }
            requestBiddingAd(activity, biddingAdUnitId, listener)
        }
        return true
    }

    override fun show(activity: Activity) {
        Logger.log(TAG, "show: activity=$activity")
        // The cached ad is copied to a local so that callbacks nulling rewardedAd cannot affect
        // the rest of this call.
        val ad = rewardedAd
        if (ad == null) {
            // 缓存为空时直接上报播放失败，保证 TopOn 主链状态完整。
            mImpressionListener?.onRewardedVideoAdPlayFailed(ERROR_CODE_SHOW, ERROR_MSG_NOT_READY)
            return
        }

        // 每次新的展示都必须先重置标记位，不能复用上一轮状态。
        resetShowSession()
        // Callbacks are attached at show time, so they are installed on whichever ad is cached,
        // whether it came from a load or a bid.
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                Logger.log(TAG, "onAdClicked")
                mImpressionListener?.onRewardedVideoAdPlayClicked()
            }

            override fun onAdDismissedFullScreenContent() {
                // 关闭时统一补发 play end / reward / closed。
                Logger.log(TAG, "onAdDismissedFullScreenContent: hasReward=$hasReward")
                // The order is fixed: play end, then onReward or onRewardFailed by hasReward, then
                // closed. For example, a user who closes before earning the reward gets
                // onRewardedVideoAdPlayEnd, onRewardFailed, onRewardedVideoAdClosed.
                emitPlayEndOnce()
                emitRewardTerminalOnce(hasReward)
                emitClosedOnce()
                // Dropping the reference makes isAdReady false, so a dismissed ad cannot be shown
                // again until a new load or bid succeeds.
                rewardedAd = null
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Logger.log(TAG, "onAdFailedToShowFullScreenContent: code=${adError.code}, message=${adError.message}")
                // AdMob's integer code is forwarded as text and a null message becomes "Show
                // failed"; the ad is discarded, so a later show reports ERROR_MSG_NOT_READY.
                emitPlayFailedOnce(adError.code.toString(), adError.message ?: "Show failed")
                rewardedAd = null
            }

            override fun onAdShowedFullScreenContent() {
                Logger.log(TAG, "onAdShowedFullScreenContent")
                // No flag guards this event, so it is forwarded each time AdMob reports the ad as
                // shown.
                mImpressionListener?.onRewardedVideoAdPlayStart()
            }
        }
        // Assigning this replaces the paid listener set at load time; revenue is valueMicros
        // divided by one million, so 1_500_000 micros logs 1.5.
        ad.onPaidEventListener = OnPaidEventListener { adValue ->
            Logger.log(
                TAG,
                "[source=adapter][stage=paid] AdMob rewarded onPaidEvent: revenue=${adValue.valueMicros / 1_000_000.0}, currency=${adValue.currencyCode}, precision=${adValue.precisionType}, adUnitId=$adUnitId"
            )
        }
        ad.show(activity) {
            // 奖励回调本身只表示达到奖励条件，终态统一在关闭回调里补发。
            Logger.log(TAG, "onUserEarnedReward")
            // This flag is read only in onAdDismissedFullScreenContent, which turns it into the
            // single reward result.
            hasReward = true
        }
    }

    private fun loadRewardedAd(
        context: Context,
        serverExtra: Map<String, Any?>?,
        localExtra: Map<String, Any?>?,
        listener: ATCustomLoadListener?,
    ) {
        // Load 前必须确保传入 Activity，避免 provider 和上游 SDK 在错误上下文里执行。
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_ACTIVITY)
            return
        }

        // 服务端下发的广告单元 ID 是当前 load 的真实目标。
        adUnitId = TopOnCustomRewardedRegistry.readString(serverExtra, "广告单元ID").orEmpty()
        if (adUnitId.isBlank()) {
            notifyATLoadFail(ERROR_CODE_LOAD, ERROR_MSG_EMPTY_AD_UNIT)
            return
        }

        // 初始化参数使用 serverExtra 的副本，缺省时传空 map。
        val initExtra = serverExtra?.mapKeys { it.key } ?: emptyMap()

        // TopOn 统一 load 入口先收敛到 Activity，再进入回调式异步实现。
        ensureInitialized(activity, initExtra) { ready, message ->
            if (!ready) {
                Logger.log(TAG, "loadRewardedAd: init failed: $message")
                notifyATLoadFail(ERROR_CODE_LOAD, message ?: ERROR_MSG_INIT_FAILED)
                return@ensureInitialized
            }
            // This runs only after a successful init and passes the listener argument, so load
            // success goes straight to it.
            doLoadRewardedAd(activity, adUnitId, listener)
        }
    }

    private fun doLoadRewardedAd(
        activity: Activity,
        adUnitId: String,
        listener: ATCustomLoadListener?,
    ) {
        Logger.log(TAG, "doLoadRewardedAd: adUnitId=$adUnitId")
        // 每次真正发起新的 load 前都先清空旧缓存，避免混用上一轮对象。
        rewardedAd = null
        // Only hasReward is cleared here; the other show flags wait for resetShowSession in show.
        hasReward = false
        // RewardedAd.load is issued on the UI thread, whatever thread the initializer callback
        // runs on.
        activity.runOnUiThread {
            RewardedAd.load(
                activity,
                adUnitId,
                AdRequest.Builder().build(),
                object : RewardedAdLoadCallback() {
                    override fun onAdLoaded(ad: RewardedAd) {
                        // load 成功后立即缓存上游广告对象，供后续 show 使用。
                        rewardedAd = ad
                        ad.onPaidEventListener = OnPaidEventListener { adValue ->
                            Logger.log(
                                TAG,
                                "[source=adapter][stage=paid] AdMob rewarded load onPaidEvent: revenue=${adValue.valueMicros / 1_000_000.0}, currency=${adValue.currencyCode}, precision=${adValue.precisionType}, adUnitId=$adUnitId"
                            )
                        }
                        // Both TopOn stages are signalled at once from the single AdMob success
                        // callback.
                        listener?.onAdDataLoaded()
                        listener?.onAdCacheLoaded()
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        // load 失败把 AdMob 的错误码和文案原样透给 TopOn 用。
                        Logger.log(
                            TAG,
                            "doLoadRewardedAd: onAdFailedToLoad: adUnitId=$adUnitId, code=${loadAdError.code}, message=${loadAdError.message}, domain=${loadAdError.domain}, responseInfo=${loadAdError.responseInfo}, cause=${loadAdError.cause}"
                        )
                        rewardedAd = null
                        // AdMob's integer code is passed as text, and a null message becomes "Load
                        // failed".
                        notifyATLoadFail(loadAdError.code.toString(), loadAdError.message ?: "Load failed")
                    }
                },
            )
        }
    }

    private fun requestBiddingAd(
        activity: Activity,
        biddingAdUnitId: String,
        listener: ATBiddingListener?,
    ) {
        Logger.log(TAG, "requestBiddingAd: biddingAdUnitId=$biddingAdUnitId")
        activity.runOnUiThread {
            Logger.log(TAG, "requestBiddingAd: runOnUiThread start load")
            RewardedAd.load(
                activity,
                biddingAdUnitId,
                AdRequest.Builder().build(),
                object : RewardedAdLoadCallback() {
                    override fun onAdLoaded(ad: RewardedAd) {
                        Logger.log(TAG, "requestBiddingAd: onAdLoaded")
                        // A successful bid also fills the cache, so a later show can play this ad
                        // without a separate load.
                        rewardedAd = ad
                        ad.onPaidEventListener = OnPaidEventListener { adValue ->
                            Logger.log(
                                TAG,
                                "[source=adapter][stage=paid] AdMob rewarded bidding onPaidEvent: revenue=${adValue.valueMicros / 1_000_000.0}, currency=${adValue.currencyCode}, precision=${adValue.precisionType}, adUnitId=$biddingAdUnitId"
                            )
                        }

                        // 报价固定为 0，token 使用随机 UUID。
                        val uuid = UUID.randomUUID().toString()
                        val ecpm = 0.0
                        Logger.log(TAG, "requestBiddingAd: ecpm=$ecpm, token=$uuid")
                        // The result is built with the 0.0 price, the UUID as token, null as the
                        // third argument and USD; every bidding path passes null as the listener's
                        // second argument.
                        val result = ATBiddingResult.success(
                            ecpm,
                            uuid,
                            null,
                            ATAdConst.CURRENCY.USD,
                        )
                        listener?.onC2SBiddingResultWithCache(result, null)
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        Logger.log(
                            TAG,
                            "requestBiddingAd: onAdFailedToLoad: adUnitId=$biddingAdUnitId, code=${loadAdError.code}, message=${loadAdError.message}, domain=${loadAdError.domain}, responseInfo=${loadAdError.responseInfo}, cause=${loadAdError.cause}"
                        )
                        // bidding 失败也不调用 notifyATLoadFail，而是回 ATBiddingResult.fail。
                        rewardedAd = null
                        // The failure text joins AdMob's code and message, so code 3 with message
                        // "No fill" becomes "3: No fill".
                        listener?.onC2SBiddingResultWithCache(
                            ATBiddingResult.fail("${loadAdError.code}: ${loadAdError.message}"),
                            null,
                        )
                    }
                },
            )
        }
    }

    /**
     * Load and bidding both go through this helper, which delegates to TopOnAdNetworkInitializer
     * under the key "AdMob". onReady receives the success flag and an optional message, and
     * callers replace a null message with ERROR_MSG_INIT_FAILED.
     */
    private fun ensureInitialized(
        context: Context,
        serverExtra: Map<String, Any?>?,
        onReady: (Boolean, String?) -> Unit,
    ) {
        // 统一初始化辅助入口，普通 load 和 bidding 都复用同一套等待逻辑。
        TopOnAdNetworkInitializer.ensureInitialized("AdMob", context, serverExtra, onReady)
    }

    private fun resetShowSession() {
        // 每次新的展示请求都要先清空状态位，避免沿用上一轮终态。
        hasReward = false
        hasPlayEnd = false
        hasClosed = false
        hasRewardTerminal = false
        hasPlayFailed = false
    }

    /**
     * Each emit*Once method returns if its flag is set, sets the flag, then calls the TopOn
     * listener, so repeated AdMob callbacks within one show produce one TopOn event.
     */
    private fun emitPlayFailedOnce(errorCode: String, message: String) {
        if (hasPlayFailed) return
        hasPlayFailed = true
        mImpressionListener?.onRewardedVideoAdPlayFailed(errorCode, message)
    }

    private fun emitPlayEndOnce() {
        if (hasPlayEnd) return
        hasPlayEnd = true
        mImpressionListener?.onRewardedVideoAdPlayEnd()
    }

    private fun emitClosedOnce() {
        if (hasClosed) return
        hasClosed = true
        mImpressionListener?.onRewardedVideoAdClosed()
    }

    /**
     * Exactly one of onReward or onRewardFailed is sent per show session, chosen by the hasReward
     * value passed in at dismissal.
     */
    private fun emitRewardTerminalOnce(rewarded: Boolean) {
        if (hasRewardTerminal) return
        hasRewardTerminal = true
        if (rewarded) {
            mImpressionListener?.onReward()
        } else {
            mImpressionListener?.onRewardFailed()
        }
    }
}
