/*
 * Adapts Fyber's Inneractive rewarded full-screen ads to TopOn's custom rewarded adapter contract,
 * through either a plain load or a client-side bidding request. Both paths check the Activity, run
 * the shared network initializer, read the "Placement ID" server extra, then build a fresh ad spot
 * with a full-screen unit controller and request an ad, reporting the outcome to the TopOn load or
 * bidding listener. show() consumes the cached spot and controller after resetting per-session
 * flags, and Fyber's display events are funneled through once-only emit helpers to the impression
 * listener. Reward state is recorded when granted but reported only at dismissal; dismissal,
 * display error and destory() release the spot.
 */
package com.brirevik.android.app.ad.topon.custom.fyber

import android.app.Activity
import android.content.Context
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveUnitController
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
 * TopOn 自定义网络适配器 - Fyber (Inneractive)。
 *
 * 展示策略：
 * - `adSpot.addUnitController(unitController)` 注册控制器
 * - `unitController.show(activity)` 触发广告展示
 *
 * 事件策略：
 * - 展示统一回调（显示率/开始/点击/完成/关闭/失败），全部关闭后收尾清理引用
 * - `hasReward` 作为渠道私有状态，在 `onAdDismissed` 通过 `onReward()` 统一分发
 * */
class TopOnFyberRewardedAdapter : BaseTopOnRewardedAdapter("Fyber") {

    companion object {
        private const val TAG = "TopOnFyberRewardedAdapter"

        /**
         * The context code is used only for an unusable Activity in the load path, the load code
         * for init, empty-placement and fallback request failures, and the show code for not-ready
         * and display errors.
         */
        private const val ERROR_CODE_CONTEXT     = "1001"
        private const val ERROR_CODE_LOAD        = "1002"
        private const val ERROR_CODE_SHOW        = "1003"

        /**
         * These messages serve both as load or play-failure messages and, in the bidding path, as
         * ATBiddingResult.fail reasons.
         */
        private const val ERROR_MSG_INVALID_ACTIVITY = "Invalid activity context for loading rewarded ad"
        private const val ERROR_MSG_EMPTY_AD_UNIT    = "Fyber rewarded ad unit id is empty"
        private const val ERROR_MSG_INIT_FAILED      = "Fyber SDK initialization failed"
        private const val ERROR_MSG_NOT_READY        = "Rewarded ad is not ready"
    }

    /**
     * 相关流程：
     * 1) `createSpot()` 创建 InneractiveAdSpot 实例
     * 2) `new InneractiveFullscreenUnitController()` 创建全屏广告控制器
     * 3) `adSpot.addUnitController(controller)` 注册控制器
     * 4) `adSpot.requestAd(new InneractiveAdRequest(spotId))` 发起加载请求
     * 5) requestListener 回调 `onInneractiveSuccessfulAdRequest(adSpot)` / `onInneractiveFailedAdRequest(adSpot, code)`
     * 6) controller.setEventsListener(...) 监听展示相关事件（impression/click/dismissed/error）
     * 7) controller.setRewardedListener(...) 监听奖励发放事件（onAdRewarded）
     * 8) `controller.show(activity)` 触发全屏展示
     */
    private var adSpot: InneractiveAdSpot? = null
    /**
     * Both references are set together when a spot is created and cleared together on request
     * failure, dismissal, display error and destory(); show() and isAdReady() treat null as not
     * ready.
     */
    private var unitController: InneractiveFullscreenUnitController? = null

    /** 广告位 ID */
    private var adUnitId: String = ""

    // region 状态变量

    private var hasReward   = false
    /**
     * hasReward is written by onAdRewarded and read at dismissal, while these four guard the emit
     * helpers so each callback fires at most once per show session.
     */
    private var hasPlayEnd  = false
    private var hasClosed   = false
    private var hasRewardTerminal = false
    private var hasPlayFailed = false

    // endregion

    // region 状态重置

    /** 重置当前一轮展示状态 */
    private fun resetShowSession() {
        // Called only right before controller.show(); without it a second show would find the
        // guards still set from the previous session and suppress all of its callbacks.
        hasReward = false
        hasPlayEnd = false
        hasClosed = false
        hasRewardTerminal = false
        hasPlayFailed = false
    }

    // endregion

    // region 统一展示回调（收敛重复）

    /** 统一上抛“打开失败”事件 */
    private fun emitPlayFailedOnce(errorCode: String, errorMsg: String) {
        // Only onAdEnteredErrorState goes through this guard; the not-ready branch of show() calls
        // onRewardedVideoAdPlayFailed directly.
        if (hasPlayFailed) return
        hasPlayFailed = true
        mImpressionListener?.onRewardedVideoAdPlayFailed(errorCode, errorMsg)
    }

    /** 统一上抛“关闭”事件（只触发一次） */
    private fun emitClosedOnce() {
        if (hasClosed) return
        hasClosed = true
        mImpressionListener?.onRewardedVideoAdClosed()
    }

    /** 统一上抛“播放结束”事件（只触发一次） */
    private fun emitPlayEndOnce() {
        if (hasPlayEnd) return
        hasPlayEnd = true
        mImpressionListener?.onRewardedVideoAdPlayEnd()
    }

    /** 统一上抛“奖励结果”事件（只触发一次） */
    private fun emitRewardTerminalOnce(hasRewarded: Boolean) {
        // The reward outcome is decided once per session: for example, if the user closes the ad
        // before onAdRewarded fired, hasRewarded is false at dismissal and the listener gets
        // onRewardFailed instead of onReward.
        if (hasRewardTerminal) return
        hasRewardTerminal = true
        if (hasRewarded) {
            mImpressionListener?.onReward()
        } else {
            mImpressionListener?.onRewardFailed()
        }
    }

    // endregion

    // region 加载

    /**
     * 由 TopOn SDK 调用 (入口)，触发激励广告加载。
     *
     * Step 1：初始化 Fyber SDK
     * Step 2：创建 InneractiveAdSpot + InneractiveFullscreenUnitController，注册到 adSpot
     * Step 3：调用 `adSpot.requestAd(adRequest)`，通过回调告知加载结果
     *
     */
    override fun loadCustomNetworkAd(
        context: Context,
        extras: Map<String, Any>?,
        localExtras: Map<String, Any>?
    ) {
        Logger.log(TAG, "loadCustomNetworkAd: serverExtra=$extras, localExtra=$localExtras")
        // Passes the base class's mLoadListener along as the success listener, while the failure
        // paths below report through notifyATLoadFail instead of this parameter.
        loadRewardedAd(context, extras, localExtras, mLoadListener)
    }

    private fun loadRewardedAd(
        context: Context,
        extras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        loadListener: ATCustomLoadListener?
    ) {
        Logger.log(TAG, "loadRewardedAd: serverExtra=$extras, localExtra=$localExtras")
        // Step 1
        val activity = context as? Activity
        // A non-Activity Context, or a finishing or destroyed Activity, fails at once with the
        // context code, before any initialization is attempted.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_ACTIVITY)
            return
        }
        // mapValues widens the extras to Map<String, Any?> for the initializer and null extras
        // become an empty map; the callback can run after this method returns, and loading
        // continues only when ok is true.
        ensureInitialized(activity, extras?.mapValues { it.value } ?: emptyMap()) { ok, err ->
            if (!ok) {
                Logger.log(TAG, "loadRewardedAd: init failed: $err")
                // err falls back to the generic init message when the initializer supplies no
                // reason.
                notifyATLoadFail(ERROR_CODE_LOAD, err ?: ERROR_MSG_INIT_FAILED)
                return@ensureInitialized
            }

            // Step 2
            doLoadRewardedAd(activity, extras, loadListener)
        }
    }

    private fun doLoadRewardedAd(activity: Activity, extras: Map<String, Any>?, loadListener: ATCustomLoadListener?) {
        val serverPlacementId = TopOnCustomRewardedRegistry.readString(extras, "Placement ID")
        // A missing placement becomes an empty string, which the blank check rejects; adUnitId
        // keeps whatever value is set here for getNetworkPlacementId and the info map.
        adUnitId = serverPlacementId ?: ""

        if (adUnitId.isBlank()) {
            notifyATLoadFail(ERROR_CODE_LOAD, ERROR_MSG_EMPTY_AD_UNIT)
            return
        }

        // 每次加载均创建新的 spot 和 controller
        adSpot = InneractiveAdSpotManager.get().createSpot()
        // These assignments replace the references from any previous load; the controller has to
        // be attached to the spot before requestAd is called.
        unitController = InneractiveFullscreenUnitController()
        adSpot?.addUnitController(unitController!!)

        adSpot?.setRequestListener(object : InneractiveAdSpot.RequestListener {
            override fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot?) {
                Logger.log(TAG, "onInneractiveSuccessfulAdRequest: adSpot=$adSpot")
                // Data-loaded and cache-loaded are reported together on success, and the display
                // listeners are attached only after that, so they are absent while the request is
                // pending.
                loadListener?.onAdDataLoaded()
                loadListener?.onAdCacheLoaded()
                // 加载成功后注册事件监听
                registerFyberAdListeners()
            }

            override fun onInneractiveFailedAdRequest(adSpot: InneractiveAdSpot?, errorCode: InneractiveErrorCode?) {
                Logger.log(TAG, "onInneractiveFailedAdRequest: adSpot=$adSpot, errorCode=$errorCode")
                // Clearing the references makes isAdReady() and show() report not ready; the error
                // enum name serves as both code and message, and a null error yields the load code
                // with "Load failed".
                this@TopOnFyberRewardedAdapter.adSpot = null
                this@TopOnFyberRewardedAdapter.unitController = null
                val code = errorCode?.name ?: ERROR_CODE_LOAD
                val msg = errorCode?.name ?: "Load failed"
                notifyATLoadFail(code, msg)
            }
        })
        // The request listener is set before this call so the request result reaches it.
        adSpot?.requestAd(InneractiveAdRequest(adUnitId))
    }

    // endregion

    // region 渠道回调注册

    /**
     * 注册 Fyber 激励广告事件监听器。
     *
     * impression/click/dismissed/error 在 eventsListener 中，
     * rewarded 在单独的 rewardedListener 中，
     * TopOn 侧统一走"播放结束"后调用 onReward()。
     */
    private fun registerFyberAdListeners() {
        Logger.log(TAG, "registerFyberAdListeners")
        unitController?.setEventsListener(object : InneractiveFullscreenAdEventsListener {
            override fun onAdImpression(adSpot: InneractiveAdSpot?) {
                Logger.log(TAG, "onAdImpression: adSpot=$adSpot")
                // Fyber's impression is reported to TopOn as play start; no separate impression
                // callback is sent.
                mImpressionListener?.onRewardedVideoAdPlayStart()
            }

            override fun onAdClicked(adSpot: InneractiveAdSpot?) {
                Logger.log(TAG, "onAdClicked: adSpot=$adSpot")
                mImpressionListener?.onRewardedVideoAdPlayClicked()
            }

            // External-app and internal-browser events are only logged and forward nothing to
            // TopOn.
            override fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot?) {
                Logger.log(TAG, "onAdWillOpenExternalApp: adSpot=$adSpot")
            }

            override fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot?) {
                Logger.log(TAG, "onAdWillCloseInternalBrowser: adSpot=$adSpot")
            }

            override fun onAdDismissed(adSpot: InneractiveAdSpot?) {
                Logger.log(TAG, "onAdDismissed: adSpot=$adSpot, hasReward=$hasReward")
                // The order is fixed: play end, then the reward outcome taken from hasReward, then
                // closed, each guarded so a repeated dismissal emits nothing further.
                emitPlayEndOnce()
                emitRewardTerminalOnce(hasReward)
                emitClosedOnce()
                // 关闭后收尾清理
                this@TopOnFyberRewardedAdapter.adSpot?.destroy()
                this@TopOnFyberRewardedAdapter.adSpot = null
                this@TopOnFyberRewardedAdapter.unitController = null
            }

            override fun onAdEnteredErrorState(adSpot: InneractiveAdSpot?, error: InneractiveUnitController.AdDisplayError?) {
                Logger.log(TAG, "onAdEnteredErrorState: adSpot=$adSpot, error=$error")
                // The display error's text becomes the message, or "Show failed" when it is null;
                // this path emits no play-end, reward or closed event.
                emitPlayFailedOnce(ERROR_CODE_SHOW, error?.toString() ?: "Show failed")
                // 展示失败后清理
                this@TopOnFyberRewardedAdapter.adSpot?.destroy()
                this@TopOnFyberRewardedAdapter.adSpot = null
                this@TopOnFyberRewardedAdapter.unitController = null
            }
        })

        unitController?.setRewardedListener(object : InneractiveFullScreenAdRewardedListener {
            override fun onAdRewarded(adSpot: InneractiveAdSpot?) {
                Logger.log(TAG, "onAdRewarded: adSpot=$adSpot")
                // Only records the flag; the reward itself is dispatched later from onAdDismissed.
                hasReward = true
            }
        })
    }

    // endregion

    // region 展示

    /**
     * 展示激励广告。
     */
    override fun show(activity: Activity) {
        Logger.log(TAG, "show: activity=$activity")
        val spot = adSpot
        val controller = unitController

        // All three conditions are required; if any fails, the play-failed callback is sent and
        // the session flags are left as they were.
        if (spot != null && controller != null && spot.isReady()) {
            // 每次展示前重置状态（保证“打开失败/播放结束/关闭”可多次触发）
            resetShowSession()
            controller.show(activity)
        } else {
            Logger.log(TAG, "show: ad not ready")
            mImpressionListener?.onRewardedVideoAdPlayFailed(ERROR_CODE_SHOW, ERROR_MSG_NOT_READY)
        }
    }

    // endregion

    // region 销毁

    /**
     * 销毁 TopOn Adapter 实例时调用。
     */
    override fun destory() {
        Logger.log(TAG, "destory")
        // Unlike the failed-request paths, this path calls destroy() on the spot. It then
        // clears the same flags as resetShowSession().
        adSpot?.destroy()
        adSpot = null
        unitController = null
        hasReward = false
        hasPlayEnd = false
        hasClosed = false
        hasRewardTerminal = false
        hasPlayFailed = false
    }

    // endregion

    // region 工具方法

    override fun getNetworkSDKVersion(): String {
        Logger.log(TAG, "getNetworkSDKVersion")
        // The same fixed string is reported as network_version by getNetworkInfoMap().
        return "8.4.3"
    }

    override fun getNetworkName(): String {
        Logger.log(TAG, "getNetworkName")
        return "Fyber"
    }

    override fun isAdReady(): Boolean {
        val adSpot = this.adSpot
        // Only the spot's readiness is checked here, while show() additionally requires a non-null
        // controller.
        val ready = adSpot != null && adSpot.isReady()
        Logger.log(TAG, "isAdReady: $ready")
        return ready
    }

    override fun getNetworkPlacementId(): String {
        // requestBiddingAd never writes adUnitId, so this value comes only from the plain load
        // path.
        Logger.log(TAG, "getNetworkPlacementId: $adUnitId")
        return adUnitId
    }

    override fun getNetworkInfoMap(): Map<String, Any> {
        Logger.log(TAG, "getNetworkInfoMap")
        return mapOf("network_name" to getNetworkName(),
            "network_version" to getNetworkSDKVersion(),
            "ad_unit_id" to adUnitId
        )
    }

    // endregion

    // region 初始化

    override fun initNetworkObjectByPlacementId(
        context: Context?,
        serverExtras: Map<String, Any>?,
        localExtra: Map<String, Any>?
    ): Boolean {
        Logger.log(TAG, "topon initNetworkObjectByPlacementId: serverExtras=$serverExtras, localExtra=$localExtra")
        // Delegates unchanged to the base class after logging.
        return super.initNetworkObjectByPlacementId(context, serverExtras, localExtra)
    }

    private fun ensureInitialized(
        context: Context,
        serverExtra: Map<String, Any?>?,
        onResult: (Boolean, String?) -> Unit
    ) {
        // Always initializes under the network key "Fyber", and the outcome arrives through
        // onResult, possibly asynchronously.
        TopOnAdNetworkInitializer.ensureInitialized("Fyber", context, serverExtra, onResult)
    }

    // endregion

    // region 竞价

    override fun startBiddingRequest(
        context: Context?,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        listener: ATBiddingListener?
    ): Boolean {
        Logger.log(TAG, "startBiddingRequest: serverExtra=$serverExtras, localExtra=$localExtras")
        // Step 1：校验 Activity 上下文
        val activity = context as? Activity
        // Each early failure still returns true, reporting the failure through
        // onC2SBiddingResultWithCache with a null cache argument.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            Logger.log(TAG, "startBiddingRequest: invalid activity")
            listener?.onC2SBiddingResultWithCache(ATBiddingResult.fail(ERROR_MSG_INVALID_ACTIVITY), null)
            return true
        }

        // Step 2：读取竞价广告位ID
        val biddingPlacementId = TopOnCustomRewardedRegistry.readStringNullable(serverExtras, "Placement ID") ?: ""
        // A missing value from readStringNullable becomes an empty string and fails the bid as
        // blank, just as in the load path.
        if (biddingPlacementId.isBlank()) {
            Logger.log(TAG, "startBiddingRequest: empty placement id")
            listener?.onC2SBiddingResultWithCache(ATBiddingResult.fail(ERROR_MSG_EMPTY_AD_UNIT), null)
            return true
        }

        Logger.log(TAG, "startBiddingRequest: biddingPlacementId=$biddingPlacementId")

        // Step 3：初始化 SDK
        ensureInitialized(activity, serverExtras) { ok, err ->
            if (!ok) {
                Logger.log(TAG, "startBiddingRequest: init failed: $err")
                listener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(err ?: ERROR_MSG_INIT_FAILED),
                    null
                )
                return@ensureInitialized
            }

            // Step 4：发起竞价请求
            requestBiddingAd(activity, biddingPlacementId, listener)
        }

        // Returns true before initialization and the request complete; the bid result reaches the
        // listener later.
        return true
    }

    /**
     * 发起竞价广告请求。
     *
     * 竞价成功后，将 adSpot 缓存供后续 show() 使用。
     */
    private fun requestBiddingAd(
        activity: Activity,
        biddingPlacementId: String,
        biddingListener: ATBiddingListener?
    ) {
        Logger.log(TAG, "requestBiddingAd: biddingPlacementId=$biddingPlacementId")
        adSpot = InneractiveAdSpotManager.get().createSpot()
        unitController = InneractiveFullscreenUnitController()
        adSpot?.addUnitController(unitController!!)
        // In this path the display listeners are attached before the request is made, whereas the
        // load path attaches them only on success.
        registerFyberAdListeners()
        adSpot?.setRequestListener(object : InneractiveAdSpot.RequestListener {
            override fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot?) {
                Logger.log(TAG, "requestBiddingAd: onInneractiveSuccessfulAdRequest")
                // Stores the spot passed to the callback, which show() then uses; unitController
                // stays the controller attached above.
                this@TopOnFyberRewardedAdapter.adSpot = adSpot
                val ecpm = 0.0 // the SDK request carries no floor price
                // A random token is generated for each successful bid and reported with an ecpm of
                // 0.0 in USD.
                val token = UUID.randomUUID().toString()
                Logger.log(TAG, "requestBiddingAd: ecpm=$ecpm, token=$token")
                biddingListener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.success(ecpm, token, null, ATAdConst.CURRENCY.USD),
                    null
                )
            }

            override fun onInneractiveFailedAdRequest(adSpot: InneractiveAdSpot?, errorCode: InneractiveErrorCode?) {
                Logger.log(TAG, "requestBiddingAd: onInneractiveFailedAdRequest: errorCode=$errorCode")
                // Applies the same cleanup as the load path's failure; the error enum name, or
                // "Load failed", becomes the fail reason.
                this@TopOnFyberRewardedAdapter.adSpot = null
                this@TopOnFyberRewardedAdapter.unitController = null
                biddingListener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(errorCode?.name ?: "Load failed"),
                    null
                )
            }
        })

        // The request uses the bidding placement directly without storing it in adUnitId.
        adSpot?.requestAd(InneractiveAdRequest(biddingPlacementId))
    }

    // endregion
}
