/*
 * Adapts the Pangle rewarded ad SDK to TopOn's custom rewarded adapter contract, with a plain load
 * path and a client-side bidding path. Both paths check that the context is a live Activity and
 * read the placement id from serverExtras. They then go through the shared network initializer
 * before calling PAGRewardedAd.loadAd, and a successful load stores the ad in rewardedAd for
 * isAdReady and show. During a show, per-session flags let play end, reward outcome, close and
 * play failure reach the impression listener at most once. resetShowSession clears those flags
 * before each show, and destory clears them together with the ad.
 */
package com.brirevik.android.app.ad.topon.custom.pangle

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import com.brirevik.android.app.ad.topon.custom.TopOnAdNetworkInitializer
import com.brirevik.android.app.ad.topon.custom.base.BaseTopOnRewardedAdapter
import com.brirevik.android.app.ad.topon.custom.registry.TopOnCustomRewardedRegistry
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener
import java.util.UUID
import logging.Logger

class TopOnPangleRewardedAdapter : BaseTopOnRewardedAdapter("Pangle") {

    /**
     * Written only by the load path, since bidding keeps its id in a local, so
     * getNetworkPlacementId and getNetworkInfoMap report the id read by the latest load call.
     */
    private var placementId: String = ""
    /**
     * Holds the ad from the latest successful loadAd of either path. It is cleared on load errors,
     * on dismissal and in destory, and isAdReady treats any non-null value as ready.
     */
    private var rewardedAd: PAGRewardedAd? = null

    /**
     * Set by onUserEarnedReward and read at dismissal to choose between onReward and
     * onRewardFailed.
     */
    private var hasReward: Boolean = false
    /**
     * Each of these guards one listener callback so that it fires at most once per show session.
     */
    private var hasPlayEnd: Boolean = false
    private var hasClosed: Boolean = false
    private var hasRewardTerminal: Boolean = false
    private var hasPlayFailed: Boolean = false

    /**
     * This overload has no listener argument, so it passes the base class's mLoadListener through
     * as the listener that gets success callbacks.
     */
    override fun loadCustomNetworkAd(context: Context, serverExtras: Map<String, Any>?, localExtra: Map<String, Any>?) {
        Logger.d(TAG, "loadCustomNetworkAd: serverExtra=$serverExtras, localExtra=$localExtra")
        loadRewardedAd(context, serverExtras, localExtra, mLoadListener)
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        loadListener: ATCustomLoadListener?
    ) {
        Logger.d(
            TAG,
            "loadCustomNetworkAd with listener: serverExtra=$serverExtras, localExtra=$localExtras, listener=$loadListener"
        )
        // Registers the listener with the base class before loading, because failures are reported
        // through notifyATLoadFail rather than through this parameter.
        setLoadListener(loadListener)
        loadRewardedAd(context, serverExtras, localExtras, loadListener)
    }

    override fun getNetworkInfoMap(): Map<String, Any> {
        Logger.d(TAG, "getNetworkInfoMap")
        return mapOf(
            "network_name" to getNetworkName(),
            "network_version" to getNetworkSDKVersion(),
            "placement_id" to placementId
        )
    }

    override fun getNetworkName(): String {
        Logger.d(TAG, "getNetworkName")
        return "Pangle"
    }

    override fun getNetworkPlacementId(): String {
        Logger.d(TAG, "getNetworkPlacementId: $placementId")
        return placementId
    }

    override fun getNetworkSDKVersion(): String {
        Logger.d(TAG, "getNetworkSDKVersion: 7.9.1")
        return "7.9.1"
    }

    override fun initNetworkObjectByPlacementId(
        context: Context?,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?
    ): Boolean {
        Logger.d(TAG, "topon initNetworkObjectByPlacementId: serverExtras=$serverExtras, localExtra=$localExtras")
        return super.initNetworkObjectByPlacementId(context, serverExtras, localExtras)
    }

    override fun isAdReady(): Boolean {
        // Readiness only means an ad object is held; nothing here checks whether it can still be
        // shown.
        val ready = rewardedAd != null
        Logger.d(TAG, "isAdReady: $ready")
        return ready
    }

    override fun show(activity: Activity) {
        Logger.d(TAG, "show: activity=$activity")

        // With no ad loaded, a play failure with code 1003 is sent through the once-guard and the
        // method returns before any session reset or show.
        if (rewardedAd == null) {
            emitPlayFailedOnce(ERROR_CODE_SHOW, ERROR_MSG_NOT_READY)
            return
        }

        // Clears the previous session's flags before attaching the listener, so this show can emit
        // every terminal event again.
        resetShowSession()

        rewardedAd?.setAdInteractionListener(object : PAGRewardedAdInteractionListener {
            override fun onAdShowed() {
                Logger.d(TAG, "onAdShowed")
                mImpressionListener?.onRewardedVideoAdPlayStart()
            }

            override fun onAdClicked() {
                Logger.d(TAG, "onAdClicked")
                mImpressionListener?.onRewardedVideoAdPlayClicked()
            }

            // Events fire in a fixed order: play end, then the reward outcome taken from
            // hasReward, then closed. For example, a reward earned before dismissal yields
            // onRewardedVideoAdPlayEnd, onReward, then onRewardedVideoAdClosed. If
            // onUserEarnedRewardFail already reported failure, the guard suppresses a second
            // outcome here.
            override fun onAdDismissed() {
                Logger.d(TAG, "onAdDismissed: hasReward=$hasReward")

                emitPlayEndOnce()
                emitRewardTerminalOnce(hasReward)
                emitClosedOnce()

                // Dropping the ad makes isAdReady false until the next load succeeds.
                rewardedAd = null
            }

            override fun onUserEarnedReward(pagRewardItem: PAGRewardItem?) {
                Logger.d(TAG, "onUserEarnedReward: pagRewardItem=$pagRewardItem")
                // Only records the reward; onReward itself is sent later, at dismissal.
                hasReward = true
            }

            override fun onUserEarnedRewardFail(errorCode: Int, errorMsg: String?) {
                Logger.d(TAG, "onUserEarnedRewardFail: errorCode=$errorCode, errorMsg=$errorMsg")
                emitRewardTerminalOnce(rewarded = false)
            }
        })

        rewardedAd?.show(activity)
    }

    override fun startBiddingRequest(
        context: Context?,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        biddingListener: ATBiddingListener?
    ): Boolean {
        Logger.d(TAG, "startBiddingRequest: serverExtra=$serverExtras, localExtra=$localExtras")

        // Invalid input still makes this method return true; the failure reaches the caller only
        // through onC2SBiddingResultWithCache.
        val currentActivity = context as? Activity
        if (currentActivity == null || currentActivity.isFinishing || currentActivity.isDestroyed) {
            Logger.d(TAG, "startBiddingRequest: invalid activity")
            biddingListener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_INVALID_ACTIVITY),
                null
            )
            return true
        }

        // The nullable reader plus orEmpty turns a missing value into an empty string, so the
        // blank check below catches both missing and blank ids.
        val biddingPlacementId = TopOnCustomRewardedRegistry.readStringNullable(
            serverExtras,
            "\u4ee3\u7801\u4f4dID"
        ).orEmpty()

        if (biddingPlacementId.isBlank()) {
            Logger.d(TAG, "startBiddingRequest: empty placement id")
            biddingListener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_EMPTY_PLACEMENT),
                null
            )
            return true
        }

        Logger.d(TAG, "startBiddingRequest: biddingPlacementId=$biddingPlacementId")

        // A failed init uses the initializer's message, or ERROR_MSG_INIT_FAILED when that message
        // is null.
        ensureInitialized(currentActivity, serverExtras) { success, message ->
            if (!success) {
                Logger.d(TAG, "startBiddingRequest: init failed: $message")
                biddingListener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(message ?: ERROR_MSG_INIT_FAILED),
                    null
                )
                return@ensureInitialized
            }

            requestBiddingAd(currentActivity, biddingPlacementId, biddingListener)
        }

        return true
    }

    /**
     * Releases the held ad and resets every session flag.
     */
    override fun destory() {
        Logger.d(TAG, "destory")
        rewardedAd = null
        hasReward = false
        hasPlayEnd = false
        hasClosed = false
        hasRewardTerminal = false
        hasPlayFailed = false
    }

    private fun loadRewardedAd(
        context: Context,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        loadListener: ATCustomLoadListener?
    ) {
        Logger.d(TAG, "loadRewardedAd: serverExtra=$serverExtras, localExtra=$localExtras")

        val currentActivity = context as? Activity
        if (currentActivity == null || currentActivity.isFinishing || currentActivity.isDestroyed) {
            notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_ACTIVITY)
            return
        }

        // The field is assigned before the blank check, so a blank id still overwrites the
        // previously stored placement.
        placementId = TopOnCustomRewardedRegistry.readString(
            serverExtras,
            "\u4ee3\u7801\u4f4dID"
        ).orEmpty()
        if (placementId.isBlank()) {
            notifyATLoadFail(ERROR_CODE_LOAD, ERROR_MSG_EMPTY_PLACEMENT)
            return
        }

        // Builds a new map with the same entries, and a null serverExtras becomes an empty map;
        // the bidding path passes serverExtras as it is.
        val extras = serverExtras?.mapKeys { it.key } ?: emptyMap()

        ensureInitialized(currentActivity, extras) { success, message ->
            if (!success) {
                Logger.d(TAG, "loadRewardedAd: init failed: $message")
                notifyATLoadFail(ERROR_CODE_LOAD, message ?: ERROR_MSG_INIT_FAILED)
                return@ensureInitialized
            }

            // The lambda reads the placementId field when init completes, so a load started in
            // between would substitute its own id.
            doLoadRewardedAd(currentActivity, placementId, loadListener)
        }
    }

    private fun ensureInitialized(
        context: Context,
        extra: Map<String, Any>?,
        callback: (Boolean, String?) -> Unit
    ) {
        TopOnAdNetworkInitializer.ensureInitialized("Pangle", context, extra, callback)
    }

    private fun doLoadRewardedAd(
        activity: Activity,
        placementId: String,
        loadListener: ATCustomLoadListener?
    ) {
        Logger.d(TAG, "doLoadRewardedAd: placementId=$placementId")
        // Clears any earlier ad so isAdReady is false while this request is in flight.
        rewardedAd = null

        PAGRewardedAd.loadAd(placementId, PAGRewardedRequest(), object : PAGRewardedAdLoadListener {
            override fun onError(errorCode: Int, errorMsg: String?) {
                Logger.d(TAG, "doLoadRewardedAd: onError: errorCode=$errorCode, errorMsg=$errorMsg")
                rewardedAd = null
                // The SDK's integer code becomes a string, and a null message falls back to "Load
                // failed".
                notifyATLoadFail(
                    errorCode.toString(),
                    errorMsg ?: "Load failed"
                )
            }

            override fun onAdLoaded(ad: PAGRewardedAd?) {
                Logger.d(TAG, "doLoadRewardedAd: onAdLoaded: ad=$ad")
                rewardedAd = ad
                // Both success callbacks fire together, even when ad is null, in which case
                // rewardedAd stays null.
                loadListener?.onAdDataLoaded()
                loadListener?.onAdCacheLoaded()
            }
        })
    }

    private fun requestBiddingAd(
        activity: Activity,
        biddingPlacementId: String,
        biddingListener: ATBiddingListener?
    ) {
        Logger.d(TAG, "requestBiddingAd: biddingPlacementId=$biddingPlacementId")

        PAGRewardedAd.loadAd(
            biddingPlacementId,
            PAGRewardedRequest(),
            object : PAGRewardedAdLoadListener {
                override fun onError(errorCode: Int, errorMsg: String?) {
                    Logger.d(
                        TAG,
                        "requestBiddingAd: onError: code=$errorCode, message=$errorMsg"
                    )
                    // A bidding error also discards any ad loaded earlier by either path.
                    rewardedAd = null
                    biddingListener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.fail("$errorCode:$errorMsg"),
                        null
                    )
                }

                override fun onAdLoaded(ad: PAGRewardedAd?) {
                    Logger.d(TAG, "requestBiddingAd: onAdLoaded")
                    // The bid ad goes into the same field as a normal load, so a later show plays
                    // it.
                    rewardedAd = ad

                    // Every successful bid reports a price of 0.0 in USD together with a newly
                    // generated random UUID token.
                    val price = 0.0
                    val token = UUID.randomUUID().toString()
                    Logger.d(TAG, "requestBiddingAd: ecpm=$price, token=$token")

                    biddingListener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.success(price, token, null, ATAdConst.CURRENCY.USD),
                        null
                    )
                }
            }
        )
    }

    private fun resetShowSession() {
        hasReward = false
        hasPlayEnd = false
        hasClosed = false
        hasRewardTerminal = false
        hasPlayFailed = false
    }

    /**
     * Every emit helper follows the same pattern: check the flag, set it, then notify. The flag is
     * set even when mImpressionListener is null.
     */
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
     * Only one reward outcome is sent per session: whichever of onUserEarnedRewardFail or
     * dismissal comes first wins.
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

    private fun emitPlayFailedOnce(errorCode: String, errorMsg: String) {
        if (hasPlayFailed) return
        hasPlayFailed = true
        mImpressionListener?.onRewardedVideoAdPlayFailed(errorCode, errorMsg)
    }

    companion object {
        private const val TAG = "TopOnPangleRewardedAdapter"

        /**
         * These string codes are passed as error codes to notifyATLoadFail and to the play-failed
         * callback.
         */
        private const val ERROR_CODE_CONTEXT = "1001"

        private const val ERROR_CODE_LOAD = "1002"

        private const val ERROR_CODE_SHOW = "1003"

        private const val ERROR_MSG_INVALID_ACTIVITY =
            "Invalid activity context for loading rewarded ad"

        private const val ERROR_MSG_EMPTY_PLACEMENT =
            "Pangle placement id is empty"

        private const val ERROR_MSG_INIT_FAILED =
            "Pangle SDK initialization failed"

        private const val ERROR_MSG_NOT_READY =
            "Rewarded ad is not ready"
    }
}
