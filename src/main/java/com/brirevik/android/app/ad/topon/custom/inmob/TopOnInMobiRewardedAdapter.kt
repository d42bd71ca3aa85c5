/*
 * Makes InMobi's interstitial object serve as a rewarded video source for the TopOn mediation
 * layer. There are two entry paths. The waterfall path runs loadCustomNetworkAd, then
 * loadRewardedAd, then ensureInitialized, then doLoadRewardedAd. The client-side bidding path runs
 * startBiddingRequest, then a main-thread post, then ensureInitialized, then requestBiddingAd.
 * Both paths build an InMobiInterstitial whose listener turns InMobi events into the inherited
 * load, bidding and impression callbacks, and they share one stored ad, one ad unit id and five
 * per-show flags. show() clears the flags before displaying, and the emit*Once helpers use them so
 * that play-failed, play-end, reward-result and closed each fire at most once per show session.
 */
package com.brirevik.android.app.ad.topon.custom.inmob

import android.app.Activity
import android.content.Context

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.inmobi.sdk.InMobiSdk
import com.brirevik.android.app.ad.topon.custom.TopOnAdNetworkInitializer
import com.brirevik.android.app.ad.topon.custom.base.BaseTopOnRewardedAdapter
import com.brirevik.android.app.ad.topon.custom.registry.TopOnCustomRewardedRegistry
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener

import logging.Logger

/**
 * The base class is constructed with the same "InMobi" label that getNetworkName returns and that
 * ensureInitialized passes to the shared initializer.
 */
class TopOnInMobiRewardedAdapter : BaseTopOnRewardedAdapter("InMobi") {

    companion object {
        private const val TAG = "TopOnInMobiRewardedAdapter"
        /**
         * Code 1001 marks an unusable context. Code 1002 marks an empty ad unit id or a failed
         * initialization in the load path. Code 1003 marks show-time failures.
         */
        private const val ERROR_CODE_CONTEXT = "1001"
        private const val ERROR_CODE_LOAD = "1002"
        private const val ERROR_CODE_SHOW = "1003"
        private const val ERROR_MSG_INVALID_ACTIVITY = "Invalid activity context for loading rewarded ad"
        private const val ERROR_MSG_EMPTY_AD_UNIT = "InMobi rewarded ad unit id is empty"
        private const val ERROR_MSG_INIT_FAILED = "InMobi SDK initialization failed"
        private const val ERROR_MSG_NOT_READY = "Rewarded ad is not ready"
    }

    /**
     * This is the instance that isAdReady and show consult. The waterfall path assigns it before
     * load() is called, while the bidding path assigns it only on load success. Load failure,
     * display failure, dismissal and destory all set it back to null.
     */
    private var rewardedAd: InMobiInterstitial? = null
    /**
     * Holds an InMobi placement read from the "Placement ID" server extra. Both load paths convert
     * it with toLong(), so it must be a decimal number.
     */
    private var adUnitId: String = ""
    /**
     * Set by onRewardsUnlocked and read only at dismissal, where it decides whether onReward or
     * onRewardFailed is sent.
     */
    private var hasReward: Boolean = false
    /**
     * These four flags are once-guards for the emit helpers. Only resetShowSession and destory
     * clear them.
     */
    private var hasPlayEnd: Boolean = false
    private var hasClosed: Boolean = false
    private var hasRewardTerminal: Boolean = false
    private var hasPlayFailed: Boolean = false

    /**
     * This overload does not take a listener, so it hands the inherited mLoadListener to the
     * shared load routine.
     */
    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?
    ) {
        Logger.log(
            TAG,
            "loadCustomNetworkAd: serverExtra=$serverExtra, localExtra=$localExtra"
        )
        loadRewardedAd(context, serverExtra, localExtra, mLoadListener)
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        listener: ATCustomLoadListener?
    ) {
        Logger.log(
            TAG,
            "loadCustomNetworkAd with listener: serverExtra=$serverExtra, localExtra=$localExtra, listener=$listener"
        )
        // Stores the listener through the base class and also passes it straight to the load
        // routine. The success callbacks in doLoadRewardedAd use the passed reference.
        setLoadListener(listener)
        loadRewardedAd(context, serverExtra, localExtra, listener)
    }

    override fun isAdReady(): Boolean {
        // The null-safe comparison gives false both when no instance exists and when InMobi
        // reports the ad as not ready.
        val ready = rewardedAd?.isReady == true
        Logger.log(TAG, "isAdReady: $ready")
        return ready
    }

    override fun show(activity: Activity) {
        val adReady = rewardedAd?.isReady == true
        Logger.log(TAG, "show: activity=$activity, adReady=$adReady")

        // Copying to a local value lets the ready check and the show() call act on the same
        // reference, and it allows the smart cast to a non-null type.
        val ad = rewardedAd
        if (ad?.isReady == true) {
            // Clears the previous session's flags before showing; otherwise stale flags would
            // silently suppress this session's end, reward and close callbacks.
            resetShowSession()
            Logger.log(TAG, "show: call inmobi interstitial show")
            ad.show()
        } else {
            Logger.log(TAG, "show: ad not ready, trigger onRewardedVideoAdPlayFailed")
            // This path calls the impression listener directly instead of going through
            // emitPlayFailedOnce, so hasPlayFailed stays unset.
            mImpressionListener?.onRewardedVideoAdPlayFailed(
                ERROR_CODE_SHOW,
                ERROR_MSG_NOT_READY
            )
        }
    }

    override fun getNetworkName(): String {
        Logger.log(TAG, "getNetworkName")
        return "InMobi"
    }

    override fun getNetworkSDKVersion(): String {
        val version = InMobiSdk.getVersion()
        Logger.log(TAG, "getNetworkSDKVersion: $version")
        return version
    }

    override fun initNetworkObjectByPlacementId(
        context: Context?,
        serverExtras: Map<String, Any>?,
        localExtra: Map<String, Any>?
    ): Boolean {
        Logger.log(TAG, "topon initNetworkObjectByPlacementId: serverExtras=$serverExtras, localExtra=$localExtra")
        return super.initNetworkObjectByPlacementId(context, serverExtras, localExtra)
    }

    /**
     * Before any load, ad_unit_id is the empty string. After a blank id was read, it also holds
     * that blank value.
     */
    override fun getNetworkInfoMap(): Map<String, Any> {
        Logger.log(TAG, "getNetworkInfoMap")
        return mapOf(
            "network_name" to getNetworkName(),
            "network_version" to getNetworkSDKVersion(),
            "ad_unit_id" to adUnitId
        )
    }

    override fun getNetworkPlacementId(): String {
        Logger.log(TAG, "getNetworkPlacementId: $adUnitId")
        return adUnitId
    }

    /**
     * Leaves adUnitId unchanged, so getNetworkPlacementId and getNetworkInfoMap still report the
     * last placement after teardown.
     */
    override fun destory() {
        Logger.log(TAG, "destory")
        rewardedAd = null
        hasReward = false
        hasPlayEnd = false
        hasClosed = false
        hasRewardTerminal = false
        hasPlayFailed = false
    }

    /**
     * Always returns true. Every failure is reported through listener as ATBiddingResult.fail with
     * a null cache object instead of through the return value.
     */
    override fun startBiddingRequest(
        context: Context?,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        listener: ATBiddingListener?
    ): Boolean {
        Logger.log(TAG, "startBiddingRequest: serverExtra=$serverExtras, localExtra=$localExtras")
        val activity = context as? Activity
        // A finishing or destroyed activity is rejected the same way as a non-Activity context.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            Logger.log(TAG, "startBiddingRequest: invalid activity")
            listener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_INVALID_ACTIVITY),
                null
            )
            return true
        }

        // The bidding id is kept in a local variable rather than in adUnitId. The field is written
        // only once a bid load succeeds.
        val biddingAdUnitId =
            TopOnCustomRewardedRegistry.readStringNullable(serverExtras, "Placement ID").orEmpty()
        // isBlank also rejects an id made only of whitespace.
        if (biddingAdUnitId.isBlank()) {
            Logger.log(TAG, "startBiddingRequest: empty ad unit id")
            listener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_EMPTY_AD_UNIT),
                null
            )
            return true
        }

        Logger.log(TAG, "startBiddingRequest: biddingAdUnitId=$biddingAdUnitId")
        // Validation happens synchronously, but initialization and the InMobi request run later on
        // the main thread, after this method has already returned true.
        postOnMainThread {
            ensureInitialized(activity, serverExtras) { success, error ->
                if (!success) {
                    Logger.log(TAG, "startBiddingRequest: init failed: $error")
                    listener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.fail(error ?: ERROR_MSG_INIT_FAILED),
                        null
                    )
                    return@ensureInitialized
                }
                requestBiddingAd(activity, biddingAdUnitId, listener)
            }
        }
        return true
    }

    private fun loadRewardedAd(
        context: Context?,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        listener: ATCustomLoadListener?
    ) {
        Logger.log(TAG, "loadRewardedAd: serverExtra=$serverExtra, localExtra=$localExtra")
        // The order of checks is context, then id, then initialization, and each failure returns
        // before the next step runs.
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            Logger.log(TAG, "loadRewardedAd: invalid activity, context=$context")
            notifyATLoadFail(
                ERROR_CODE_CONTEXT,
                ERROR_MSG_INVALID_ACTIVITY
            )
            return
        }

        // The field is overwritten before validation, so a blank id replaces any earlier valid
        // placement.
        adUnitId = TopOnCustomRewardedRegistry.readString(serverExtra, "Placement ID") ?: ""
        if (adUnitId.isBlank()) {
            Logger.log(TAG, "loadRewardedAd: empty adUnitId, serverExtra=$serverExtra")
            notifyATLoadFail(
                ERROR_CODE_LOAD,
                ERROR_MSG_EMPTY_AD_UNIT
            )
            return
        }

        // mapKeys with an identity selector builds a new map with the same entries, and a null
        // serverExtra becomes an empty map. The bidding path passes its extras through unchanged,
        // null included.
        ensureInitialized(activity, serverExtra?.mapKeys { it.key } ?: emptyMap()) { success, error ->
            if (!success) {
                Logger.log(TAG, "loadRewardedAd: init failed: $error")
                notifyATLoadFail(
                    ERROR_CODE_LOAD,
                    error ?: ERROR_MSG_INIT_FAILED
                )
                return@ensureInitialized
            }
            doLoadRewardedAd(activity, adUnitId, listener)
        }
    }

    private fun doLoadRewardedAd(
        activity: Activity,
        adUnitIdParam: String,
        listener: ATCustomLoadListener?
    ) {
        Logger.log(TAG, "doLoadRewardedAd: adUnitId=$adUnitIdParam")
        // Built with the application context, whereas requestBiddingAd passes the activity itself.
        val interstitial = InMobiInterstitial(
            activity.applicationContext,
            adUnitIdParam.toLong(),
            object : InterstitialAdEventListener() {
                override fun onAdLoadSucceeded(ad: InMobiInterstitial, info: AdMetaInfo) {
                    Logger.log(TAG, "doLoadRewardedAd: onAdLoadSucceeded: ad=$ad, info=$info")
                    Logger.log(TAG, "doLoadRewardedAd: trigger onAdDataLoaded & onAdCacheLoaded")
                    // Reports data-loaded and then cache-loaded, in that order, to the listener
                    // given to this load rather than to the stored base listener.
                    listener?.onAdDataLoaded()
                    listener?.onAdCacheLoaded()
                }

                override fun onAdLoadFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {
                    Logger.log(
                        TAG,
                        "doLoadRewardedAd: onAdLoadFailed: ad=$ad, status=${status.statusCode}, message=${status.message}"
                    )
                    // Dropping the instance makes isAdReady false. The enum name of the InMobi
                    // status code becomes the error code string.
                    rewardedAd = null
                    notifyATLoadFail(status.statusCode.name, status.message)
                }

                override fun onAdWillDisplay(ad: InMobiInterstitial) {
                    Logger.log(TAG, "doLoadRewardedAd: onAdWillDisplay: ad=$ad")
                }

                override fun onAdDisplayed(ad: InMobiInterstitial, info: AdMetaInfo) {
                    Logger.log(TAG, "doLoadRewardedAd: onAdDisplayed: ad=$ad, info=$info")
                    // InMobi's displayed event is what TopOn receives as play start.
                    mImpressionListener?.onRewardedVideoAdPlayStart()
                }

                override fun onAdDisplayFailed(ad: InMobiInterstitial) {
                    Logger.log(TAG, "doLoadRewardedAd: onAdDisplayFailed: ad=$ad")
                    emitPlayFailedOnce(
                        ERROR_CODE_SHOW,
                        "Display failed"
                    )
                    // The instance is discarded after a display failure, so a later show() takes
                    // the not-ready branch.
                    rewardedAd = null
                }

                // Dismissal emits play-end, then the reward result, then closed. For example, if
                // onRewardsUnlocked fired earlier, hasReward is true and onReward is sent;
                // otherwise onRewardFailed is sent. A second dismissal in the same session emits
                // nothing.
                override fun onAdDismissed(ad: InMobiInterstitial) {
                    Logger.log(TAG, "doLoadRewardedAd: onAdDismissed: ad=$ad, hasReward=$hasReward")
                    emitPlayEndOnce()
                    emitRewardTerminalOnce(hasReward)
                    emitClosedOnce()
                    rewardedAd = null
                }

                override fun onAdClicked(
                    ad: InMobiInterstitial,
                    params: Map<Any, Any>
                ) {
                    Logger.log(TAG, "doLoadRewardedAd: onAdClicked: ad=$ad, params=$params")
                    mImpressionListener?.onRewardedVideoAdPlayClicked()
                }

                override fun onRewardsUnlocked(
                    ad: InMobiInterstitial,
                    rewards: Map<Any, Any>
                ) {
                    Logger.log(TAG, "doLoadRewardedAd: onRewardsUnlocked: ad=$ad, rewards=$rewards")
                    // Only records the reward; the matching callback is deferred until dismissal.
                    hasReward = true
                }

                override fun onUserLeftApplication(ad: InMobiInterstitial) {
                    Logger.log(TAG, "doLoadRewardedAd: onUserLeftApplication: ad=$ad")
                }
            }
        )
        // Assigned before load(), so isAdReady can be asked during loading and returns whatever
        // InMobi's isReady reports.
        rewardedAd = interstitial
        interstitial.load()
    }

    private fun requestBiddingAd(
        activity: Activity,
        adUnitIdParam: String,
        listener: ATBiddingListener?
    ) {
        Logger.log(TAG, "requestBiddingAd: biddingAdUnitId=$adUnitIdParam")
        val interstitial = InMobiInterstitial(
            activity,
            adUnitIdParam.toLong(),
            object : InterstitialAdEventListener() {
                override fun onAdLoadSucceeded(ad: InMobiInterstitial, info: AdMetaInfo) {
                    Logger.log(TAG, "requestBiddingAd: onAdLoadSucceeded")
                    // A successful bid starts a fresh session and makes this instance the one that
                    // show() will display.
                    resetShowSession()
                    rewardedAd = ad
                    adUnitId = adUnitIdParam
                    // The InMobi bid is divided by 1000 to give the amount reported in USD. For
                    // example, a bid of 2500.0 becomes 2.5.
                    val ecpmAmount = info.bid / 1000.0
                    Logger.log(TAG, "requestBiddingAd: ecpm=$ecpmAmount")
                    listener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.success(
                            ecpmAmount,
                            "inmobi_token_${System.currentTimeMillis()}",
                            null,
                            ATAdConst.CURRENCY.USD
                        ),
                        null
                    )
                }

                override fun onAdLoadFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {
                    Logger.log(
                        TAG,
                        "requestBiddingAd: onAdLoadFailed: status=${status.statusCode}, message=${status.message}"
                    )
                    rewardedAd = null
                    listener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.fail("${status.statusCode.name}:${status.message}"),
                        null
                    )
                }

                override fun onAdWillDisplay(ad: InMobiInterstitial) {
                    Logger.log(TAG, "requestBiddingAd: onAdWillDisplay: ad=$ad")
                }

                override fun onAdDisplayed(ad: InMobiInterstitial, info: AdMetaInfo) {
                    Logger.log(TAG, "requestBiddingAd: onAdDisplayed: ad=$ad, info=$info")
                    mImpressionListener?.onRewardedVideoAdPlayStart()
                }

                override fun onAdDisplayFailed(ad: InMobiInterstitial) {
                    Logger.log(TAG, "requestBiddingAd: onAdDisplayFailed: ad=$ad")
                    emitPlayFailedOnce(
                        ERROR_CODE_SHOW,
                        "Display failed"
                    )
                    rewardedAd = null
                }

                override fun onAdDismissed(ad: InMobiInterstitial) {
                    Logger.log(TAG, "requestBiddingAd: onAdDismissed: ad=$ad, hasReward=$hasReward")
                    emitPlayEndOnce()
                    emitRewardTerminalOnce(hasReward)
                    emitClosedOnce()
                    rewardedAd = null
                }

                override fun onAdClicked(
                    ad: InMobiInterstitial,
                    params: Map<Any, Any>
                ) {
                    Logger.log(TAG, "requestBiddingAd: onAdClicked: ad=$ad, params=$params")
                    mImpressionListener?.onRewardedVideoAdPlayClicked()
                }

                override fun onRewardsUnlocked(
                    ad: InMobiInterstitial,
                    rewards: Map<Any, Any>
                ) {
                    Logger.log(TAG, "requestBiddingAd: onRewardsUnlocked: ad=$ad, rewards=$rewards")
                    hasReward = true
                }

                override fun onUserLeftApplication(ad: InMobiInterstitial) {
                    Logger.log(TAG, "requestBiddingAd: onUserLeftApplication: ad=$ad")
                }
            }
        )
        // Unlike the waterfall path, the instance is not stored here, so isAdReady stays false
        // until onAdLoadSucceeded runs.
        interstitial.load()
    }

    /**
     * Clears all five flags. It is called from show() and from a successful bid load.
     */
    private fun resetShowSession() {
        hasReward = false
        hasPlayEnd = false
        hasClosed = false
        hasRewardTerminal = false
        hasPlayFailed = false
        Logger.log(TAG, "resetShowSession: reset play flags")
    }

    private fun emitPlayFailedOnce(code: String?, message: String?) {
        // The guard means repeated display failures within one session produce a single
        // play-failed callback.
        if (hasPlayFailed) {
            Logger.log(
                TAG,
                "emitPlayFailedOnce: already emitted, ignore. code=$code, message=$message"
            )
            return
        }
        hasPlayFailed = true
        Logger.log(
            TAG,
            "emitPlayFailedOnce: trigger onRewardedVideoAdPlayFailed, code=$code, message=$message"
        )
        mImpressionListener?.onRewardedVideoAdPlayFailed(code, message)
    }

    private fun emitPlayEndOnce() {
        if (hasPlayEnd) {
            Logger.log(TAG, "emitPlayEndOnce: already emitted, ignore")
            return
        }
        hasPlayEnd = true
        Logger.log(TAG, "emitPlayEndOnce: trigger onRewardedVideoAdPlayEnd")
        mImpressionListener?.onRewardedVideoAdPlayEnd()
    }

    private fun emitClosedOnce() {
        if (hasClosed) {
            Logger.log(TAG, "emitClosedOnce: already emitted, ignore")
            return
        }
        hasClosed = true
        Logger.log(TAG, "emitClosedOnce: trigger onRewardedVideoAdClosed")
        mImpressionListener?.onRewardedVideoAdClosed()
    }

    /**
     * Exactly one of onReward or onRewardFailed is sent per session, depending on the flag value
     * passed in at the first call.
     */
    private fun emitRewardTerminalOnce(rewarded: Boolean) {
        if (hasRewardTerminal) {
            Logger.log(TAG, "emitRewardTerminalOnce: already emitted, ignore")
            return
        }
        hasRewardTerminal = true
        if (rewarded) {
            Logger.log(TAG, "emitRewardTerminalOnce: trigger onReward")
            mImpressionListener?.onReward()
        } else {
            Logger.log(TAG, "emitRewardTerminalOnce: trigger onRewardFailed")
            mImpressionListener?.onRewardFailed()
        }
    }

    /**
     * Delegates to the shared initializer under the "InMobi" key. On failure the error may be
     * null, which is why both callers fall back to ERROR_MSG_INIT_FAILED.
     */
    private fun ensureInitialized(
        context: Context,
        serverExtra: Map<String, Any>?,
        callback: (success: Boolean, error: String?) -> Unit
    ) {
        TopOnAdNetworkInitializer.ensureInitialized(
            "InMobi",
            context,
            serverExtra,
            callback
        )
    }
}
