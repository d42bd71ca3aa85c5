/*
 * Adapts AppLovin MAX rewarded ads to the TopOn (anythink) custom rewarded adapter, through two
 * routes that both end with a MaxRewardedAd in rewardedAd for show() to display. A normal load
 * runs loadCustomNetworkAd, loadRewardedAd, ensureInitialized and doLoadRewardedAd, while
 * client-side bidding runs startBiddingRequest, ensureInitialized and requestBiddingAd and reports
 * a price instead of a load result. Both MAX listeners turn MAX events into TopOn impression
 * callbacks, sharing a set of boolean flags so that play end, reward outcome, close and play
 * failure are each emitted at most once per show session. show() resets those flags just before
 * showAd, and a bid win also resets them. The reward itself is only recorded when MAX grants it
 * and is reported when the ad is hidden.
 */
package com.brirevik.android.app.ad.topon.custom.max

import android.app.Activity
import android.content.Context

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.brirevik.android.app.ad.topon.custom.TopOnAdNetworkInitializer
import com.brirevik.android.app.ad.topon.custom.base.BaseTopOnRewardedAdapter
import com.brirevik.android.app.ad.topon.custom.registry.TopOnCustomRewardedRegistry
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener

import logging.Logger

/**
 * Passes "AppLovin" to the base rewarded adapter; all state below belongs to one adapter instance
 * and its current ad.
 */
class TopOnAppLovinRewardedAdapter() : BaseTopOnRewardedAdapter("AppLovin") {

    companion object {
        /**
         * Error codes are strings because TopOn's load-fail and play-failed callbacks take string
         * codes; 1001 is an unusable activity, 1002 is a load or init problem, 1003 is showing
         * before the ad is ready.
         */
        private const val ERROR_CODE_CONTEXT = "1001"
        private const val ERROR_CODE_LOAD = "1002"
        private const val ERROR_CODE_SHOW = "1003"

        private const val ERROR_MSG_INVALID_ACTIVITY = "Invalid activity context for loading rewarded ad"
        private const val ERROR_MSG_EMPTY_AD_UNIT = "AppLovin rewarded ad unit id is empty"
        private const val ERROR_MSG_INIT_FAILED = "AppLovin SDK initialization failed"
        private const val ERROR_MSG_NOT_READY = "Rewarded ad is not ready"

        private const val TAG = "TopOnAppLovinRewardedAdapter"
    }

    /**
     * Set by either load route and cleared on load failure, display failure, hide and destory, so
     * isAdReady and show only see an ad that has not yet been used.
     */
    private var rewardedAd: MaxRewardedAd? = null
    /**
     * Set only by onUserRewarded and read in onAdHidden to choose between onReward and
     * onRewardFailed.
     */
    private var hasReward: Boolean = false
    private var hasClosed: Boolean = false
    private var hasPlayEnd: Boolean = false
    private var hasPlayFailed: Boolean = false
    private var hasRewardTerminal: Boolean = false
    /**
     * Assigned only by loadRewardedAd from "ad_unit_id"; the bidding route reads its unit from
     * "Zone ID" and never writes here, so placement id and info map keep the value from the last
     * normal load.
     */
    private var adUnitId: String = ""

    private fun emitClosedOnce() {
        if (hasClosed) return
        hasClosed = true
        mImpressionListener?.onRewardedVideoAdClosed()
    }

    private fun emitPlayEndOnce() {
        if (hasPlayEnd) return
        hasPlayEnd = true
        mImpressionListener?.onRewardedVideoAdPlayEnd()
    }

    /**
     * Only the first call in a session counts: hiding after onUserRewarded sends onReward, hiding
     * without it sends onRewardFailed, and any later call sends nothing.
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

    private fun emitPlayFailedOnce(error: String, message: String) {
        if (hasPlayFailed) return
        hasPlayFailed = true
        mImpressionListener?.onRewardedVideoAdPlayFailed(error, message)
    }

    /**
     * Must run before each showAd; otherwise flags left over from the previous show would silently
     * suppress this show's callbacks.
     */
    private fun resetShowSession() {
        hasReward = false
        hasPlayEnd = false
        hasClosed = false
        hasRewardTerminal = false
        hasPlayFailed = false
    }

    /**
     * Hands initialization to the shared initializer under the "AppLovin" key; the callback gets
     * success plus an optional error text.
     */
    private fun ensureInitialized(
        context: Context,
        serverExtras: Map<String, Any?>?,
        callback: (Boolean, String?) -> Unit,
    ) {
        TopOnAdNetworkInitializer.ensureInitialized(
            "AppLovin",
            context,
            serverExtras,
            callback,
        )
    }

    private fun loadRewardedAd(
        context: Context,
        serverExtras: Map<String, Any?>?,
        localExtras: Map<String, Any?>?,
        loadListener: ATCustomLoadListener?,
    ) {
        Logger.debug(TAG, "loadRewardedAd: serverExtra=$serverExtras, localExtra=$localExtras")

        // A non-Activity context, or a finishing or destroyed activity, fails the load with 1001
        // before the SDK is touched.
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_ACTIVITY)
            return
        }

        // A missing key becomes "", and a blank id fails with 1002; the field is still overwritten
        // with that blank value.
        adUnitId = TopOnCustomRewardedRegistry.readString(serverExtras, "ad_unit_id") ?: ""
        if (adUnitId.isBlank()) {
            notifyATLoadFail(ERROR_CODE_LOAD, ERROR_MSG_EMPTY_AD_UNIT)
            return
        }

        // The identity mapKeys builds a new map with the same entries, so the initializer gets a
        // copy rather than the caller's mutable map.
        val snapshot = serverExtras?.mapKeys { it.key } ?: emptyMap()
        ensureInitialized(activity, snapshot) { success, error ->
            if (!success) {
                Logger.debug(TAG, "loadRewardedAd: init failed: $error")
                // The initializer's error text is used when present, otherwise the generic
                // init-failed message.
                notifyATLoadFail(ERROR_CODE_LOAD, error ?: ERROR_MSG_INIT_FAILED)
                return@ensureInitialized
            }
            doLoadRewardedAd(activity, adUnitId, loadListener)
        }
    }

    private fun doLoadRewardedAd(
        activity: Activity,
        adUnitId: String,
        loadListener: ATCustomLoadListener?,
    ) {
        Logger.debug(TAG, "doLoadRewardedAd: adUnitId=$adUnitId")

        // The instance comes from MAX by unit id with the application context, and the listener
        // below replaces whatever listener that instance had.
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity.applicationContext)
        rewardedAd?.setListener(object : MaxRewardedAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                Logger.debug(TAG, "onAdLoaded: ad=$ad")
                // A MAX load yields a ready-to-show ad, so data-loaded and cache-loaded are
                // reported together.
                loadListener?.onAdDataLoaded()
                loadListener?.onAdCacheLoaded()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                Logger.debug(TAG, "onAdLoadFailed: adUnitId=$adUnitId, code=${error.code}, message=${error.message}")
                // Clearing the ad makes isAdReady false after a failed load.
                rewardedAd = null
                notifyATLoadFail(error.code.toString(), error.message)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                Logger.debug(TAG, "onAdDisplayed: ad=$ad")
                mImpressionListener?.onRewardedVideoAdPlayStart()
            }

            override fun onAdClicked(ad: MaxAd) {
                Logger.debug(TAG, "onAdClicked: ad=$ad")
                mImpressionListener?.onRewardedVideoAdPlayClicked()
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                Logger.debug(TAG, "onAdDisplayFailed: ad=$ad, code=${error.code}, message=${error.message}")
                // Failure goes through the once-guard, so a repeated MAX display failure in the
                // same session is not reported twice.
                emitPlayFailedOnce(error.code.toString(), error.message)
                rewardedAd = null
            }

            override fun onAdHidden(ad: MaxAd) {
                Logger.debug(TAG, "onAdHidden: ad=$ad, hasReward=$hasReward")
                // Order is play end, then reward outcome, then close; because each emitter is
                // guarded, a duplicate hide event emits nothing.
                emitPlayEndOnce()
                emitRewardTerminalOnce(hasReward)
                emitClosedOnce()
                rewardedAd = null
            }

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                Logger.debug(TAG, "onUserRewarded: ad=$ad, reward=$reward")
                // Nothing is sent to TopOn here; the reward is reported at hide time.
                hasReward = true
            }
        })

        rewardedAd?.loadAd()
    }

    private fun requestBiddingAd(
        activity: Activity,
        biddingAdUnitId: String,
        biddingListener: ATBiddingListener?,
    ) {
        Logger.debug(TAG, "requestBiddingAd: biddingAdUnitId=$biddingAdUnitId")

        // The bidding ad stays local until it loads, and only a successful load makes it the
        // current rewardedAd.
        val ad = MaxRewardedAd.getInstance(biddingAdUnitId, activity.applicationContext)
        ad.setListener(object : MaxRewardedAdListener {
            override fun onAdLoaded(loadedAd: MaxAd) {
                Logger.debug(TAG, "requestBiddingAd: onAdLoaded")
                // A winning bid starts a fresh session so stale flags from a previous ad do not
                // block its callbacks.
                resetShowSession()
                rewardedAd = ad
                // The loaded ad's per-impression revenue, scaled to a per-thousand price, is
                // reported as the bid price, in USD.
                val ecpm = loadedAd.revenue * 1000
                // For example, revenue 0.0025 gives a bid price of 2.5.
                Logger.debug(TAG, "requestBiddingAd: ecpm=$ecpm")
                val result = ATBiddingResult.success(
                    ecpm,
                    biddingAdUnitId,
                    null,
                    ATAdConst.CURRENCY.USD
                )
                biddingListener?.onC2SBiddingResultWithCache(result, null)
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                Logger.debug(TAG, "requestBiddingAd: onAdLoadFailed: code=${error.code}, message=${error.message}")
                rewardedAd = null
                // The fail reason is "code: message", e.g. code 204 with message "No Fill" becomes
                // "204: No Fill".
                val result = ATBiddingResult.fail("${error.code}: ${error.message}")
                biddingListener?.onC2SBiddingResultWithCache(result, null)
            }

            // These display callbacks mirror the normal-load listener, sharing the same flags and
            // once-guards, just without logging.
            override fun onAdDisplayed(ad: MaxAd) {
                mImpressionListener?.onRewardedVideoAdPlayStart()
            }

            override fun onAdClicked(ad: MaxAd) {
                mImpressionListener?.onRewardedVideoAdPlayClicked()
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                emitPlayFailedOnce(error.code.toString(), error.message)
                rewardedAd = null
            }

            override fun onAdHidden(ad: MaxAd) {
                emitPlayEndOnce()
                emitRewardTerminalOnce(hasReward)
                emitClosedOnce()
                rewardedAd = null
            }

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                Logger.debug(TAG, "onUserRewarded")
                hasReward = true
            }
        })

        ad.loadAd()
    }

    /**
     * Drops the current ad and clears every session flag; adUnitId is kept.
     */
    override fun destory() {
        Logger.debug(TAG, "destory")
        rewardedAd = null
        hasReward = false
        hasPlayEnd = false
        hasClosed = false
        hasRewardTerminal = false
        hasPlayFailed = false
    }

    override fun getNetworkInfoMap(): Map<String, Any> {
        Logger.debug(TAG, "getNetworkInfoMap")
        // Reports name, SDK version and the ad unit id from the last normal load.
        return mapOf(
            "network_name" to getNetworkName(),
            "network_version" to getNetworkSDKVersion(),
            "ad_unit_id" to adUnitId,
        )
    }

    override fun getNetworkName(): String {
        Logger.debug(TAG, "getNetworkName")
        return "AppLovin"
    }

    override fun getNetworkPlacementId(): String {
        Logger.debug(TAG, "getNetworkPlacementId: $adUnitId")
        return adUnitId
    }

    override fun getNetworkSDKVersion(): String {
        val version = AppLovinSdk.VERSION
        Logger.debug(TAG, "getNetworkSDKVersion: $version")
        // Throws if the SDK reports no version string.
        return version!!
    }

    override fun initNetworkObjectByPlacementId(
        context: Context?,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?
    ): Boolean {
        Logger.debug(TAG, "topon initNetworkObjectByPlacementId: serverExtras=$serverExtras, localExtra=$localExtras")
        // No adapter-specific setup; the base class decides the result.
        return super.initNetworkObjectByPlacementId(context, serverExtras, localExtras)
    }

    override fun isAdReady(): Boolean {
        // False when no ad is held or MAX says it is not ready.
        val ready = rewardedAd?.isReady == true
        Logger.debug(TAG, "isAdReady: $ready")
        return ready
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtras: MutableMap<String, Any>?,
        localExtras: MutableMap<String, Any>?
    ) {
        Logger.debug(TAG, "loadCustomNetworkAd: serverExtra=$serverExtras, localExtra=$localExtras")
        // Uses the listener already held by the base class as mLoadListener.
        loadRewardedAd(context, serverExtras, localExtras, mLoadListener)
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtras: MutableMap<String, Any>?,
        localExtras: MutableMap<String, Any>?,
        loadListener: ATCustomLoadListener?
    ) {
        Logger.debug(
            TAG,
            "loadCustomNetworkAd with listener: serverExtra=$serverExtras, localExtra=$localExtras, listener=$loadListener"
        )
        // The listener is registered with setLoadListener and also handed straight to the MAX
        // callbacks in doLoadRewardedAd.
        setLoadListener(loadListener)
        loadRewardedAd(context, serverExtras, localExtras, loadListener)
    }

    override fun show(activity: Activity) {
        Logger.debug(TAG, "show: activity=$activity")

        // Flags are reset only when a show actually starts.
        if (rewardedAd?.isReady == true) {
            resetShowSession()
            rewardedAd?.showAd(activity)
        } else {
            // This failure bypasses emitPlayFailedOnce, so it is sent on every early call and does
            // not set hasPlayFailed.
            mImpressionListener?.onRewardedVideoAdPlayFailed(ERROR_CODE_SHOW, ERROR_MSG_NOT_READY)
        }
    }

    /**
     * Always returns true; success and every failure, including bad input, arrive through
     * biddingListener.
     */
    override fun startBiddingRequest(
        context: Context?,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        biddingListener: ATBiddingListener?
    ): Boolean {
        Logger.debug(TAG, "startBiddingRequest: serverExtra=$serverExtras, localExtra=$localExtras")

        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            Logger.debug(TAG, "startBiddingRequest: invalid activity")
            biddingListener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_INVALID_ACTIVITY), null
            )
            return true
        }

        // Bidding reads the unit from the "Zone ID" key, unlike the normal load's "ad_unit_id";
        // missing or blank values fail the bid.
        val serverExtra = TopOnCustomRewardedRegistry.readStringNullable(
            serverExtras,
            "Zone ID"
        ) ?: ""
        if (serverExtra.isBlank()) {
            Logger.debug(TAG, "startBiddingRequest: empty ad unit id")
            biddingListener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_EMPTY_AD_UNIT), null
            )
            return true
        }

        Logger.debug(TAG, "startBiddingRequest: biddingAdUnitId=$serverExtra")

        // Unlike the normal load, the original serverExtras map is passed to the initializer, not
        // a copy.
        ensureInitialized(activity, serverExtras) { success, error ->
            if (!success) {
                Logger.debug(TAG, "startBiddingRequest: init failed: $error")
                biddingListener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(error ?: ERROR_MSG_INIT_FAILED), null
                )
                return@ensureInitialized
            }

            requestBiddingAd(activity, serverExtra, biddingListener)
        }
        return true
    }
}
