/*
 * Connects Unity Ads rewarded video to TopOn's custom adapter contract. A normal load checks the
 * activity, runs the shared network initializer and then calls UnityAds.load. A C2S bidding
 * request follows the same path and reports a fixed zero price. Both paths write adUnitId and
 * isAdLoaded, which show() reads. show() works only when isAdLoaded is set, and it resets the
 * per-show guard flags first. The Unity show callbacks then map onto TopOn impression events, and
 * each terminal event goes out at most once per show. destory clears all the state.
 */
package com.brirevik.android.app.ad.topon.custom.unity

import android.app.Activity
import android.content.Context
import com.brirevik.android.app.ad.topon.custom.TopOnAdNetworkInitializer
import com.brirevik.android.app.ad.topon.custom.base.BaseTopOnRewardedAdapter
import com.brirevik.android.app.ad.topon.custom.registry.TopOnCustomRewardedRegistry
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions
import com.unity3d.ads.metadata.PlayerMetaData
import java.util.UUID
import logging.Logger

/**
 * Unity rewarded video adapter for the TopOn custom network flow.
 */
class TopOnUnityRewardedAdapter : BaseTopOnRewardedAdapter("Unity") {
    /**
     * Placement passed to UnityAds.load and UnityAds.show. It is written by
     * initNetworkObjectByPlacementId, doLoadRewardedAd and the bidding load success callback, so
     * whichever ran last decides what show() plays; it stays empty until one of them sets it.
     */
    internal var adUnitId: String = ""

    /**
     * Gate for show() and the value isAdReady returns. Only a Unity load-success callback sets it
     * true. It is cleared when a load starts, on load failure, after a show completes or fails,
     * and in destory.
     */
    private var isAdLoaded: Boolean = false

    // 本轮播放期间是否已经下发 onPlayEnd
    private var hasPlayEnd = false

    // 本轮播放期间是否已经下发 onPlayFailed
    private var hasPlayFailed = false

    // 本轮播放期间是否已经下发 onReward（激励奖励）
    private var hasRewardTerminal = false

    // 本轮播放期间是否已经下发 onClosed
    private var hasClosed = false

    override fun getNetworkName(): String {
        logInfo("getNetworkName")
        return "Unity"
    }

    override fun getNetworkPlacementId(): String {
        logInfo("getNetworkPlacementId: $adUnitId")
        return adUnitId
    }

    override fun getNetworkSDKVersion(): String {
        val version = "4.17.0"
        logInfo("getNetworkSDKVersion: $version")
        return version
    }

    /**
     * Values are read at call time, so ad_unit_id is empty before any init or load has stored a
     * placement.
     */
    override fun getNetworkInfoMap(): Map<String, Any> {
        logInfo("getNetworkInfoMap")
        return mapOf(
            "network_name" to getNetworkName(),
            "network_version" to getNetworkSDKVersion(),
            "ad_unit_id" to adUnitId,
        )
    }

    /**
     * Tries "game_id" then "Game ID", and "placement_id" then "Placement ID". It returns false if
     * either value is null or blank, leaving adUnitId unchanged; gameId is only checked, never
     * stored. Example: {"Game ID":"g","placement_id":"p"} returns true and sets adUnitId to "p".
     */
    override fun initNetworkObjectByPlacementId(context: Context?, serverExtra: Map<String, Any>?, localExtra: Map<String, Any>?): Boolean {
        val gameId =
            TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "game_id")
                ?: TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "Game ID")
        val placementId =
            TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "placement_id")
                ?: TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "Placement ID")
        if (gameId.isNullOrBlank() || placementId.isNullOrBlank()) {
            return false
        }
        adUnitId = placementId
        return true
    }

    override fun isAdReady(): Boolean {
        logInfo("isAdReady: $isAdLoaded")
        return isAdLoaded
    }

    /**
     * This overload takes no listener, so load success reaches whatever mLoadListener the base
     * class holds at this moment.
     */
    override fun loadCustomNetworkAd(context: Context, serverExtra: Map<String, Any>?, localExtra: Map<String, Any>?) {
        logInfo("loadCustomNetworkAd: serverExtra=$serverExtra, localExtra=$localExtra")
        loadRewardedAd(context = context, serverExtra = serverExtra, loadListener = mLoadListener)
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        loadListener: ATCustomLoadListener?
    ) {
        logInfo("loadCustomNetworkAd with listener: serverExtra=$serverExtra, localExtra=$localExtra, listener=$loadListener")
        // Registers the listener with the base before loading. Success below calls the passed
        // listener directly, while failures go through notifyATLoadFail.
        setLoadListener(loadListener)
        loadRewardedAd(context = context, serverExtra = serverExtra, loadListener = loadListener)
    }

    /**
     * 加载激励广告入口：
     * - 校验 activity 上下文；
     * - 初始化 SDK（复用 [TopOnAdNetworkInitializer]）→ `UnityAds.load` →
     *   `onUnityAdsAdLoaded` 触发 `onAdCacheLoaded`，`onUnityAdsFailedToLoad` 触发 `notifyATLoadFail`。
     *
     * @param context 调用侧上下文，要求为 Activity 且未 finishing/destroyed。
     * @param serverExtra TopOnUnit 配置信息（gameId / placementId 等）。
     * @param loadListener TopOn 通知加载结果。
     */
    private fun loadRewardedAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        loadListener: ATCustomLoadListener?,
    ) {
        logInfo("loadRewardedAd: serverExtra=$serverExtra")
        // A non-Activity context fails the load at once with the context error code, before any
        // SDK initialization.
        val activity = context as? Activity ?: run {
            notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_ACTIVITY)
            return
        }
        // A finishing or destroyed activity gets the same code and message as a non-Activity
        // context.
        if (activity.isFinishing || activity.isDestroyed) {
            notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_ACTIVITY)
            return
        }
        // Initialization goes through the shared initializer under the "Unity" key, using a map
        // rebuilt with mapValues or an empty map when serverExtra is null. The load runs only from
        // the callback, so a failed init never reaches UnityAds.load.
        ensureInitialized(activity.applicationContext, serverExtra?.mapValues { it.value } ?: emptyMap()) { ok, error ->
            if (!ok) {
                logInfo("loadRewardedAd: init failed: $error")
                notifyATLoadFail(ERROR_CODE_LOAD, error ?: ERROR_MSG_INIT_FAILED)
                return@ensureInitialized
            }
            // Only the application context is passed on; the load path uses it solely for player
            // metadata.
            doLoadRewardedAd(activity.applicationContext, serverExtra, loadListener)
        }
    }

    /** 下发 `UnityAds.load`，根据回调更新 [isAdLoaded] 并通知 TopOn load 结果。 */
    private fun doLoadRewardedAd(appContext: Context, serverExtra: Map<String, Any>?, loadListener: ATCustomLoadListener?) {
        logInfo("doLoadRewardedAd")
        // Raw map values are read with toString here, unlike the registry helper used in
        // initNetworkObjectByPlacementId. A blank "placement_id" falls back to "Placement ID".
        var placementId = serverExtra?.get("placement_id")?.toString().orEmpty()
        if (placementId.isBlank()) {
            placementId = serverExtra?.get("Placement ID")?.toString().orEmpty()
        }
        // adUnitId is overwritten even when the lookup yields blank, so a failed lookup clears any
        // placement stored earlier.
        adUnitId = placementId
        if (adUnitId.isBlank()) {
            notifyATLoadFail(ERROR_CODE_LOAD, ERROR_MSG_EMPTY_AD_UNIT)
            return
        }
        // Player metadata carries mUserId as the server id. Any throwable is swallowed, so
        // metadata problems never block the load.
        try {
            val metaData = PlayerMetaData(appContext.applicationContext)
            metaData.setServerId(mUserId)
            metaData.commit()
        } catch (t: Throwable) {
            // Ignore non-fatal metadata setup.
        }
        // Cleared before the request so isAdReady reports false while a load is pending.
        isAdLoaded = false
        UnityAds.load(adUnitId, object : IUnityAdsLoadListener {
            override fun onUnityAdsAdLoaded(placementId: String?) {
                logInfo("onUnityAdsAdLoaded: placementId=$placementId")
                isAdLoaded = true
                loadListener?.onAdCacheLoaded()
            }

            override fun onUnityAdsFailedToLoad(placementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?) {
                logInfo("onUnityAdsFailedToLoad: placementId=$placementId, error=$error, message=$message")
                isAdLoaded = false
                // The Unity load error's enum name becomes the TopOn error code. A null error
                // falls back to ERROR_CODE_LOAD, and a null message to "Load failed".
                notifyATLoadFail(error?.name ?: ERROR_CODE_LOAD, message ?: "Load failed")
            }
        })
    }

    /**
     * Load and bidding both go through this wrapper, so they share the same network key for the
     * initializer.
     */
    private fun ensureInitialized(context: Context, serverExtra: Map<String, Any>?, callback: (Boolean, String?) -> Unit) {
        TopOnAdNetworkInitializer.ensureInitialized("Unity", context, serverExtra, callback)
    }

    /**
     * Must run before each UnityAds.show so the once-only guards apply per show rather than over
     * the adapter's lifetime.
     */
    private fun resetShowSession() {
        hasPlayEnd = false
        hasClosed = false
        hasRewardTerminal = false
        hasPlayFailed = false
    }

    /** 仅首次激励终态回调允许触发，避免重复下发 `onReward`。 */
    private fun emitRewardOnce() {
        if (hasRewardTerminal) {
            return
        }
        hasRewardTerminal = true
        mImpressionListener?.onReward()
    }

    /** 仅首次播放终态回调允许触发，避免重复下发 `onPlayEnd`。 */
    private fun emitPlayEndOnce() {
        if (hasPlayEnd) {
            return
        }
        hasPlayEnd = true
        mImpressionListener?.onRewardedVideoAdPlayEnd()
    }

    /** 仅首次播放失败回调允许触发，避免重复下发 `onPlayFailed`。 */
    private fun emitPlayFailedOnce(code: String, message: String) {
        if (hasPlayFailed) {
            return
        }
        hasPlayFailed = true
        mImpressionListener?.onRewardedVideoAdPlayFailed(code, message)
    }

    /**
     * 关闭回调做去重：
     * - 允许路径被调用，但只下发一次 onClosed；
     * - 避免 complete/failure 等不同触发点互相覆盖后出现重复上报。
     */
    private fun emitClosedOnce() {
        if (hasClosed) {
            return
        }
        hasClosed = true
        mImpressionListener?.onRewardedVideoAdClosed()
    }

    /** 展示 Unity 激励：onRewardedVideoAdPlayStart → onRewardedVideoAdPlayClicked → onRewardedVideoAdPlayEnd → onReward（经 onUnityAdsShowComplete→COMPLETED）→ onRewardedVideoAdClosed。 */
    override fun show(activity: Activity) {
        logInfo("show: activity=$activity")
        // With no loaded ad, play failure is reported directly instead of through
        // emitPlayFailedOnce, and no close event follows.
        if (!isAdLoaded) {
            mImpressionListener?.onRewardedVideoAdPlayFailed(ERROR_CODE_SHOW, ERROR_MSG_NOT_READY)
            return
        }

        // Flags left over from a previous show would otherwise suppress this show's play end,
        // reward, failure and close events.
        resetShowSession()

        UnityAds.show(
            activity,
            adUnitId,
            UnityAdsShowOptions(),
            object : IUnityAdsShowListener {
                override fun onUnityAdsShowClick(placementId: String?) {
                    logInfo("onUnityAdsShowClick: placementId=$placementId")
                    mImpressionListener?.onRewardedVideoAdPlayClicked()
                }

                // If both the completion and failure callbacks arrive for one show, the shared
                // hasClosed flag lets only the first of them emit onRewardedVideoAdClosed.
                override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
                    logInfo("onUnityAdsShowComplete: placementId=$placementId, state=$state")
                    // A null state, or any state other than COMPLETED or SKIPPED, only closes the
                    // ad. Neither play end nor reward is sent.
                    when (state) {
                        UnityAds.UnityAdsShowCompletionState.COMPLETED -> {
                            // Unity 激励完成即奖励；COMPLETED 映射为 onReward，onPlayEnd 仍先于 onClosed。
                            emitPlayEndOnce()
                            emitRewardOnce()
                            emitClosedOnce()
                        }

                        UnityAds.UnityAdsShowCompletionState.SKIPPED -> {
                            // 用户跳过激励广告：记录跳过的关闭类型，不下发奖励。
                            mDismissType = 2
                            emitClosedOnce()
                        }

                        else -> emitClosedOnce()
                    }
                    // 播放流程结束后清空可用状态。
                    isAdLoaded = false
                }

                override fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?) {
                    logInfo("onUnityAdsShowFailure: placementId=$placementId, error=$error, message=$message")
                    // A null error gives ERROR_CODE_SHOW and a null message gives "Show failed".
                    // Play failure is always emitted before close.
                    emitPlayFailedOnce(error?.name ?: ERROR_CODE_SHOW, message ?: "Show failed")
                    emitClosedOnce()
                    // 展示失败同样结束本次激励播放，清空可用状态。
                    isAdLoaded = false
                }

                override fun onUnityAdsShowStart(placementId: String?) {
                    logInfo("onUnityAdsShowStart: placementId=$placementId")
                    mImpressionListener?.onRewardedVideoAdPlayStart()
                }
            },
        )
    }

    /** 重置广告可用状态与本轮播放状态。 */
    override fun destory() {
        // Clears the same flags as resetShowSession plus isAdLoaded. adUnitId is kept.
        logInfo("destory")
        isAdLoaded = false
        hasPlayEnd = false
        hasClosed = false
        hasRewardTerminal = false
        hasPlayFailed = false
    }

    /**
     * C2S 竞价：调用 Unity `load` 拿到填充结果后给 TopOn 回传 ECPM。
     *
     * Unity 不返回价格数据，ATBiddingResult.ecpm 恒填 0 即可，但请求阶段必须完成初始化并通知 listener。
     */
    override fun startBiddingRequest(
        context: Context?,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        biddingListener: ATBiddingListener?,
    ): Boolean {
        // The id only tags log lines. It joins the current time with a number from 0 to 999, so
        // two requests in the same millisecond can share an id.
        val requestId = "UB-${System.currentTimeMillis()}-${(Math.random() * 1000).toInt()}"
        // Callbacks subtract this to log the init duration and the total load duration.
        val startTs = System.currentTimeMillis()
        logInfo("[$requestId][BID][ENTER] serverExtraKeys=${serverExtra?.keys}, localExtraKeys=${localExtra?.keys}, context=${context?.javaClass?.simpleName}")
        val activity = context as? Activity
        // Every branch returns true, so outcomes, failures included, reach TopOn only through
        // biddingListener.
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            // Missing or null keys collapse to "", which is why placement is tested with isBlank
            // below. gameId is only logged.
            val placementId =
                TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "placement_id")
                    ?: TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "Placement ID")
                    ?: ""
            val gameId = TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "game_id")
                ?: TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "Game ID")
                ?: ""
            logInfo("[$requestId][BID][PARAM] gameId=$gameId, placementId=$placementId, userId=$mUserId")
            if (placementId.isBlank()) {
                logInfo("[$requestId][BID][EMPTY_PLACEMENT]")
                biddingListener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(ERROR_MSG_EMPTY_AD_UNIT),
                    null,
                )
                return true
            }
            // Unlike loadRewardedAd, serverExtra is passed as received and may be null.
            ensureInitialized(activity.applicationContext, serverExtra) { ok, error ->
                val initCostMs = System.currentTimeMillis() - startTs
                logInfo("[$requestId][BID][INIT_RESULT] success=$ok, error=$error, costMs=$initCostMs")
                if (!ok) {
                    biddingListener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.fail(error ?: ERROR_MSG_INIT_FAILED),
                        null,
                    )
                    return@ensureInitialized
                }
                requestBiddingAd(activity = activity, placementId = placementId, listener = biddingListener, requestId = requestId, startTs = startTs)
            }
            return true
        }
        // Reached for a null, non-Activity, finishing or destroyed context.
        logInfo("[$requestId][BID][INVALID_ACTIVITY] activity=$activity, isFinishing=${activity?.isFinishing}, isDestroyed=${activity?.isDestroyed}")
        biddingListener?.onC2SBiddingResultWithCache(
            ATBiddingResult.fail(ERROR_MSG_INVALID_ACTIVITY),
            null,
        )
        return true
    }

    /** 发起 `UnityAds.load`，在 onUnityAdsAdLoaded 中上报 ATBiddingResult.success(0.0)。 */
    private fun requestBiddingAd(
        activity: Activity,
        placementId: String,
        listener: ATBiddingListener?,
        requestId: String,
        startTs: Long,
    ) {
        logInfo("[$requestId][BID][LOAD_START] placementId=$placementId, isMainThread=${Thread.currentThread().name}")
        // As in the normal load, the ready state drops while the bid load is pending.
        isAdLoaded = false
        UnityAds.load(placementId, object : IUnityAdsLoadListener {
            override fun onUnityAdsAdLoaded(loadedPlacementId: String?) {
                val cost = System.currentTimeMillis() - startTs
                logInfo("[$requestId][BID][LOAD_SUCCESS] callbackPlacementId=$loadedPlacementId, totalCostMs=$cost")
                // Unity 不提供实际 ECPM，使用兜底 0USD，token 使用随机 UUID。
                adUnitId = placementId
                // Bid success makes the ad showable. adUnitId was set just above from the
                // requested placement, not from the callback's loadedPlacementId.
                isAdLoaded = true
                // The token is a fresh random UUID on each success and carries nothing from Unity.
                // The reported price is always 0.0 in USD.
                val token = UUID.randomUUID().toString()
                logInfo("[$requestId][BID][RESULT_SUCCESS] ecpm=0.0, tokenLength=${token.length}")
                listener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.success(0.0, token, null, ATAdConst.CURRENCY.USD),
                    null,
                )
            }

            override fun onUnityAdsFailedToLoad(loadedPlacementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?) {
                val cost = System.currentTimeMillis() - startTs
                logInfo("[$requestId][BID][LOAD_FAIL] callbackPlacementId=$loadedPlacementId, error=$error, message=$message, totalCostMs=$cost")
                isAdLoaded = false
                // The failure text joins the error name and message. With both null it becomes
                // "null: ".
                listener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail("${error?.name ?: "null"}: ${message.orEmpty()}"),
                    null,
                )
            }
        })
    }

    companion object {
        private const val TAG = "TopOnUnityRewardedAdapter"

        /**
         * These string codes share a slot with Unity enum names, which replace them whenever Unity
         * supplies an error.
         */
        private const val ERROR_CODE_CONTEXT = "1001"
        private const val ERROR_CODE_LOAD = "1002"
        private const val ERROR_CODE_SHOW = "1003"
        private const val ERROR_MSG_INVALID_ACTIVITY = "Invalid activity context for loading rewarded ad"
        private const val ERROR_MSG_EMPTY_AD_UNIT = "Unity rewarded ad unit id is empty"
        private const val ERROR_MSG_INIT_FAILED = "Unity Ads SDK initialization failed"
        private const val ERROR_MSG_NOT_READY = "Rewarded ad is not ready"
    }

    /**
     * Prefixes each log line with the calling method's name. Inside the anonymous Unity listeners,
     * that name is the callback method's.
     */
    internal fun logInfo(message: String) {
        // Index 0 is logInfo's own frame, so index 1 is its caller. getOrNull yields null when
        // that frame is absent, and the name then falls back to "unknown".
        val caller = Throwable().stackTrace.getOrNull(1)
        val methodName = caller?.methodName ?: "unknown"
        Logger.log(TAG, "[$methodName] $message")
    }
}
