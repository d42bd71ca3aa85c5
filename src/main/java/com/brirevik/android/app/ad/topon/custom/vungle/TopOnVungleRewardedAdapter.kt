/*
 * Adapts Vungle rewarded video ads to TopOn's custom rewarded adapter contract, with a plain load
 * path and a client-side bidding path. Both paths read a placement id from the server extras, wait
 * on the shared network initializer, and then create a RewardedAd. That ad's listener turns Vungle
 * callbacks into TopOn load, bidding and impression callbacks. The adapter holds one ad at a time
 * plus a set of per-show flags. Those flags are cleared before each play or new bid ad, so
 * play-end, reward outcome, close and play-failure each reach the impression listener at most once
 * per session.
 */
package com.brirevik.android.app.ad.topon.custom.vungle

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.util.Base64
import com.brirevik.android.app.ad.topon.custom.TopOnAdNetworkInitializer
import com.brirevik.android.app.ad.topon.custom.base.BaseTopOnRewardedAdapter
import com.brirevik.android.app.ad.topon.custom.registry.TopOnCustomRewardedRegistry
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener
import com.vungle.ads.AdConfig
import com.vungle.ads.BaseAd
import com.vungle.ads.BidTokenCallback
import com.vungle.ads.RewardedAd
import com.vungle.ads.RewardedAdListener
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPInputStream
import logging.Logger
import org.json.JSONObject

/**
 * The network name passed to the base constructor matches the value getNetworkName returns.
 */
class TopOnVungleRewardedAdapter : BaseTopOnRewardedAdapter("Vungle") {
    companion object {
        private const val TAG = "TopOnVungleRewardedAdapter"
        /**
         * Codes are strings because notifyATLoadFail and onRewardedVideoAdPlayFailed take string
         * codes. CONTEXT is used for a bad activity, LOAD for a blank placement or failed init,
         * and SHOW for show with no ad.
         */
        private const val ERROR_CODE_CONTEXT = "1001"
        private const val ERROR_CODE_LOAD = "1002"
        private const val ERROR_CODE_SHOW = "1003"
        private const val ERROR_MSG_INVALID_ACTIVITY = "Invalid activity context for loading rewarded ad"
        private const val ERROR_MSG_INIT_FAILED = "Vungle SDK initialization failed"
        private const val ERROR_MSG_NOT_READY = "Rewarded ad is not ready"
        private const val ERROR_MSG_EMPTY_AD_UNIT = "Vungle rewarded placement id is empty"
    }

    /**
     * Replaced on every load or bid, and set to null after the ad ends, fails to load or play, or
     * destory runs. isAdReady and show treat null as no ad.
     */
    internal var rewardedAd: RewardedAd? = null
    /**
     * Empty until a load or bid reads a placement. getNetworkPlacementId and getNetworkInfoMap
     * report whatever was last stored.
     */
    private var adUnitId: String = ""
    /**
     * Set by onAdRewarded and read at onAdEnd to choose between onReward and onRewardFailed.
     */
    internal var hasReward = false
    /**
     * Each of these guards is set by its emit helper and cleared by resetShowSession and destory.
     */
    private var hasPlayEnd = false
    private var hasClosed = false
    private var hasRewardTerminal = false
    private var hasPlayFailed = false

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?
    ) {
        Logger.i(TAG, "loadCustomNetworkAd: serverExtra=$serverExtra, localExtra=$localExtra")
        // Passes the inherited mLoadListener, so load-success callbacks go to whatever listener
        // the base already holds.
        loadRewardedAd(context, serverExtra, localExtra, mLoadListener)
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        loadListener: ATCustomLoadListener?
    ) {
        Logger.i(
            TAG,
            "loadCustomNetworkAd with listener: serverExtra=$serverExtra, " +
                "localExtra=$localExtra, listener=$loadListener"
        )
        // Stores the listener on the base adapter before loading. The failure paths below report
        // through notifyATLoadFail, not through this argument.
        setLoadListener(loadListener)
        loadRewardedAd(context, serverExtra, localExtra, loadListener)
    }

    private fun loadRewardedAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        loadListener: ATCustomLoadListener?
    ) {
        Logger.i(TAG, "loadRewardedAd: serverExtra=$serverExtra, localExtra=$localExtra")

        // Loading needs a live Activity. An application context, or a finishing or destroyed
        // activity, fails with ERROR_CODE_CONTEXT before any SDK work.
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_ACTIVITY)
            return
        }

        // Written to the field before the blank check, so a failed load still leaves the value
        // read here, possibly "", in getNetworkPlacementId.
        adUnitId = readVunglePlacementId(serverExtra)
        val payload = TopOnCustomRewardedRegistry.readString(serverExtra, "payload")

        if (adUnitId.isBlank()) {
            Logger.i(TAG, "loadRewardedAd: empty placement id, serverExtra keys=${serverExtra?.keys}")
            notifyATLoadFail(ERROR_CODE_LOAD, ERROR_MSG_EMPTY_AD_UNIT)
            return
        }

        // A blank payload becomes null, so load receives null rather than an empty or whitespace
        // string.
        val safePayload = if (payload.isNullOrBlank()) null else payload
        Logger.i(
            TAG,
            "loadRewardedAd: placementId=$adUnitId, hasPayload=${safePayload != null}"
        )

        // mapKeys with the identity key builds a new map with the same entries; a null serverExtra
        // becomes an empty map.
        val initServerExtra = serverExtra?.mapKeys { it.key } ?: emptyMap()
        // Loading continues only inside the initializer callback. On failure, the initializer's
        // message is used if present, else ERROR_MSG_INIT_FAILED. On success, the current value of
        // the adUnitId field is passed on.
        ensureInitialized(activity, initServerExtra) { success, message ->
            if (!success) {
                Logger.i(TAG, "loadRewardedAd: init failed: $message")
                notifyATLoadFail(ERROR_CODE_LOAD, message ?: ERROR_MSG_INIT_FAILED)
                return@ensureInitialized
            }
            doLoadRewardedAd(activity, adUnitId, safePayload, loadListener = loadListener)
        }
    }

    // ==================== 实例化Ad ====================
    private fun doLoadRewardedAd(
        activity: Activity,
        adUnitId: String,
        payload: String?,
        loadListener: ATCustomLoadListener?
    ) {
        Logger.i(TAG, "doLoadRewardedAd: adUnitId=$adUnitId, hasPayload=${!payload.isNullOrBlank()}")
        // Only hasReward is cleared here; show clears the rest of the session flags before
        // playing.
        hasReward = false

        // Built with the application context, while the bidding path passes the activity itself.
        rewardedAd = RewardedAd(activity.applicationContext, adUnitId, AdConfig())
        rewardedAd?.adListener = object : RewardedAdListener {

            override fun onAdLoaded(baseAd: BaseAd) {
                Logger.i(TAG, "doLoadRewardedAd: onAdLoaded: baseAd=$baseAd")
                // Data-loaded and cache-loaded are reported together on the one SDK load callback.
                loadListener?.onAdDataLoaded()
                loadListener?.onAdCacheLoaded()
            }

            override fun onAdStart(baseAd: BaseAd) {
                Logger.i(TAG, "doLoadRewardedAd: onAdStart: baseAd=$baseAd")
                mImpressionListener?.onRewardedVideoAdPlayStart()
            }

            override fun onAdEnd(baseAd: BaseAd) {
                Logger.i(TAG, "doLoadRewardedAd: onAdEnd: baseAd=$baseAd, hasReward=$hasReward")
                // The order is play end, then reward outcome, then close. If onAdRewarded fired
                // earlier, the listener sees PlayEnd, onReward, Closed; otherwise onRewardFailed
                // sits in the middle. Each step is guarded, so a repeated onAdEnd emits nothing
                // new.
                emitPlayEndOnce()
                emitRewardTerminalOnce(hasReward)
                emitClosedOnce()
                rewardedAd = null
            }

            override fun onAdClicked(baseAd: BaseAd) {
                Logger.i(TAG, "doLoadRewardedAd: onAdClicked: baseAd=$baseAd")
                mImpressionListener?.onRewardedVideoAdPlayClicked()
            }

            override fun onAdRewarded(baseAd: BaseAd) {
                Logger.i(TAG, "doLoadRewardedAd: onAdRewarded: baseAd=$baseAd")
                // Only recorded here; the reward callback itself waits for onAdEnd.
                hasReward = true
            }

            override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
                val errorCode = adError.code
                val errorMsg = adError.errorMessage
                Logger.i(TAG, "doLoadRewardedAd: onAdFailedToLoad: baseAd=$baseAd, code=$errorCode, message=$errorMsg")
                rewardedAd = null
                // The Vungle integer code is sent as a string, and a null message becomes "Load
                // failed".
                notifyATLoadFail(adError.code.toString(), adError.errorMessage ?: "Load failed")
            }

            override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
                val errorCode = adError.code
                val errorMsg = adError.errorMessage
                Logger.i(TAG, "doLoadRewardedAd: onAdFailedToPlay: baseAd=$baseAd, code=$errorCode, message=$errorMsg")
                // Guarded by hasPlayFailed. Clearing the ad afterwards makes a later show report
                // ERROR_MSG_NOT_READY.
                emitPlayFailedOnce(adError.code.toString(), adError.errorMessage ?: "Play failed")
                rewardedAd = null
            }

            override fun onAdImpression(baseAd: BaseAd) {
                Logger.i(TAG, "doLoadRewardedAd: onAdImpression: baseAd=$baseAd")
            }

            override fun onAdLeftApplication(baseAd: BaseAd) {
                Logger.i(TAG, "doLoadRewardedAd: onAdLeftApplication: baseAd=$baseAd")
            }
        }

        rewardedAd?.load(payload)
    }

    internal fun buildSafePayload(payload: String?): String? {
        // Parses the payload as a JSON object. An "auction" object with price 0.1 and an expiry
        // 300000 ms (five minutes) past now is added only if absent. An "ad_markup" object with
        // template "default" is added only if absent. Existing keys are left as they are. For
        // example, "{}" gains both keys, while "{\"auction\":{}}" gains only ad_markup. Blank
        // input, or text that is not a JSON object (such as "[]"), returns null.
        if (payload.isNullOrBlank()) return null
        return try {
            val root = JSONObject(payload)
            // A second parse of the serialized text gives a separate object to add keys to; root
            // is not changed.
            val augmentedRoot = JSONObject(root.toString())

            if (!augmentedRoot.has("auction")) {
                val auction = JSONObject().apply {
                    put("price", 0.1)
                    put("expiry", System.currentTimeMillis() + 300_000)
                }
                augmentedRoot.put("auction", auction)
            }

            if (!augmentedRoot.has("ad_markup")) {
                val adMarkup = JSONObject().apply {
                    put("template", "default")
                }
                augmentedRoot.put("ad_markup", adMarkup)
            }

            augmentedRoot.toString()
        } catch (e: Exception) {
            Logger.i(TAG, "buildSafePayload: exception=${e.message}")
            null
        }
    }

    // ==================== 展示Ad ====================
    override fun isAdReady(): Boolean {
        // This checks that an ad object is held and that the SDK reports it playable, which is
        // only the case once it has loaded.
        val ready = rewardedAd?.canPlayAd() == true
        Logger.i(TAG, "isAdReady: $ready")
        return ready
    }

    override fun show(activity: Activity) {
        Logger.i(TAG, "show: activity=$activity")
        // Copied to a local so a callback that clears the field cannot affect this call.
        val currentAd = rewardedAd
        if (currentAd == null) {
            // This failure is sent directly, not through emitPlayFailedOnce, so it is not counted
            // against the session guard.
            mImpressionListener?.onRewardedVideoAdPlayFailed(ERROR_CODE_SHOW, ERROR_MSG_NOT_READY)
            return
        }
        // Clears the previous session's flags so that flags left set from an earlier show do not
        // suppress this show's callbacks.
        resetShowSession()
        currentAd.play(activity)
    }

    // ==================== 竞价相关 ====================
    override fun startBiddingRequest(
        context: Context?,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        biddingListener: ATBiddingListener?
    ): Boolean {
        // Returns true on every path. Failures arrive as a fail result with a null cache through
        // onC2SBiddingResultWithCache: synchronously for a bad activity or blank placement, later
        // for init or token problems.
        Logger.i(TAG, "startBiddingRequest: serverExtra keys=$serverExtra")

        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            Logger.i(TAG, "startBiddingRequest: invalid activity")
            biddingListener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_INVALID_ACTIVITY),
                null
            )
            return true
        }

        // Unlike the load path, the placement is not stored in the field until requestBiddingAd
        // runs.
        val placementId = readVunglePlacementId(serverExtra)
        val payload = TopOnCustomRewardedRegistry.readString(serverExtra, "payload")

        Logger.i(TAG, "startBiddingRequest: placementId=$placementId, hasPayload=${!payload.isNullOrBlank()}")
        if (placementId.isBlank()) {
            Logger.i(TAG, "startBiddingRequest: empty placement id, serverExtra=$serverExtra")
            biddingListener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_EMPTY_AD_UNIT),
                null
            )
            return true
        }

        // serverExtra is passed as is and may be null, whereas the load path passes a non-null
        // copy.
        ensureInitialized(activity, serverExtra) { success, message ->
            if (!success) {
                Logger.i(TAG, "startBiddingRequest: init failed: $message")
                biddingListener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(message ?: ERROR_MSG_INIT_FAILED),
                    null
                )
                return@ensureInitialized
            }
            requestBiddingAd(activity, placementId, payload, biddingListener)
        }
        return true
    }

    private fun requestBiddingAd(
        activity: Activity,
        adUnitId: String,
        payload: String?,
        biddingListener: ATBiddingListener?
    ) {
        Logger.i(TAG, "requestBiddingAd: placementId=$adUnitId")
        // Stored so getNetworkPlacementId and getNetworkInfoMap report the bidding placement.
        this.adUnitId = adUnitId
        // When called off the main thread, the token request is posted with runOnUiThread, and
        // this method returns before it runs.
        runOnMainThread(activity) {
            // Anything thrown while starting the token request becomes a failed bid, using the
            // throwable's message or else its class simple name.
            try {
                VungleAds.getBiddingToken(
                    activity.applicationContext,
                    object : BidTokenCallback {
                        override fun onBidTokenCollected(biddingToken: String) {
                            Logger.i(TAG, "requestBiddingAd: onBidTokenCollected, token=$biddingToken")
                            // May be null; buildSafePayload then returns null and the load falls
                            // back to the server payload.
                            val jsonPayload = decodeBiddingToken(biddingToken)
                            Logger.i(TAG, "requestBiddingAd: decoded payload jsonPayload\uff1a $jsonPayload")

                            // Reset before the new ad so no flag from a previous session,
                            // hasReward included, carries over.
                            resetShowSession()
                            rewardedAd = RewardedAd(activity, adUnitId, AdConfig())
                            rewardedAd?.adListener = object : RewardedAdListener {

                                override fun onAdLoaded(baseAd: BaseAd) {
                                    Logger.i(TAG, "requestBiddingAd: onAdLoaded")
                                    // A loaded ad is reported as a winning bid with price 0.0, the
                                    // placement id and USD currency, and no cache object.
                                    val result = ATBiddingResult.success(0.0, adUnitId, null, ATAdConst.CURRENCY.USD)
                                    biddingListener?.onC2SBiddingResultWithCache(result, null)
                                }

                                override fun onAdStart(baseAd: BaseAd) {
                                    Logger.i(TAG, "requestBiddingAd: onAdStart")
                                    mImpressionListener?.onRewardedVideoAdPlayStart()
                                }

                                override fun onAdEnd(baseAd: BaseAd) {
                                    Logger.i(TAG, "requestBiddingAd: onAdEnd")
                                    emitPlayEndOnce()
                                    // Same order and guards as the load-path listener: play end,
                                    // reward outcome from hasReward, then close.
                                    emitRewardTerminalOnce(hasReward)
                                    emitClosedOnce()
                                    rewardedAd = null
                                }

                                override fun onAdClicked(baseAd: BaseAd) {
                                    Logger.i(TAG, "requestBiddingAd: onAdClicked")
                                    mImpressionListener?.onRewardedVideoAdPlayClicked()
                                }

                                override fun onAdRewarded(baseAd: BaseAd) {
                                    Logger.i(TAG, "requestBiddingAd: onAdRewarded")
                                    hasReward = true
                                }

                                override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
                                    Logger.i(TAG, "requestBiddingAd: onAdFailedToPlay")
                                    emitPlayFailedOnce(adError.code.toString(), adError.errorMessage ?: "Play failed")
                                    rewardedAd = null
                                }

                                override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
                                    Logger.i(TAG, "requestBiddingAd: onAdLoadFailed: $adError")
                                    val result = ATBiddingResult.fail(adError.errorMessage ?: "Load failed")
                                    // A load failure here is sent only as a failed bid result. The
                                    // held ad object is cleared.
                                    rewardedAd = null
                                    biddingListener?.onC2SBiddingResultWithCache(result, null)
                                }

                                override fun onAdImpression(baseAd: BaseAd) {
                                    Logger.i(TAG, "requestBiddingAd: onAdImpression")
                                }

                                override fun onAdLeftApplication(baseAd: BaseAd) {
                                    Logger.i(TAG, "requestBiddingAd: onAdLeftApplication")
                                }
                            }

                            // The preferred payload is the augmented decoded token JSON. Failing
                            // that, the server payload is used, which here is not turned from
                            // blank into null.
                            val safePayload = try {
                                buildSafePayload(jsonPayload).also {
                                    Logger.i(TAG, "requestBiddingAd: safePayload=$it")
                                }
                            } catch (e: Exception) {
                                Logger.i(TAG, "requestBiddingAd: buildSafePayload failed: ${e.message}, fallback to null")
                                null
                            }
                            try {
                                // If load throws, it is retried once with the raw server payload;
                                // an exception from that second call is not caught here.
                                rewardedAd?.load(safePayload ?: payload)
                            } catch (e: Exception) {
                                Logger.i(TAG, "requestBiddingAd: load failed: ${e.message}, fallback to raw payload")
                                rewardedAd?.load(payload)
                            }
                        }

                        override fun onBidTokenError(errorMessage: String) {
                            Logger.i(TAG, "requestBiddingAd: onBidTokenError, message=$errorMessage")
                            // A token error becomes a failed bid carrying the SDK's message.
                            biddingListener?.onC2SBiddingResultWithCache(
                                ATBiddingResult.fail(errorMessage),
                                null
                            )
                        }
                    }
                )
            } catch (t: Throwable) {
                Logger.i(TAG, "requestBiddingAd: exception=${t.message}")
                biddingListener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(t.message ?: t.javaClass.simpleName),
                    null
                )
            }
        }
    }

    internal fun decodeBiddingToken(biddingToken: String): String? {
        return try {
            // The part after ':' is base64-encoded gzip data
            val payloadBase64 = biddingToken.substringAfter(":", "")
            if (payloadBase64.isBlank()) {
                Logger.i(TAG, "decodeBiddingToken: empty base64 part")
                return null
            }
            // Base64 is decoded with DEFAULT flags, then gunzipped in 1024-byte chunks into a
            // buffer and read as UTF-8. Invalid base64, or data that is not gzip, throws, and the
            // catch below returns null.
            val compressedBytes = Base64.decode(payloadBase64, Base64.DEFAULT)
            val gzipInputStream = GZIPInputStream(ByteArrayInputStream(compressedBytes))
            val outputStream = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            while (true) {
                val len = gzipInputStream.read(buffer)
                if (len == -1) {
                    break
                }
                outputStream.write(buffer, 0, len)
            }
            outputStream.toString(Charsets.UTF_8.name())
        } catch (e: Exception) {
            Logger.i(TAG, "decodeBiddingToken: exception=${e.message}")
            null
        }
    }

    private fun ensureInitialized(
        context: Context,
        serverExtra: Map<String, Any>?,
        callback: (Boolean, String?) -> Unit
    ) {
        // Delegates under the network key "Vungle". The callback receives a success flag and an
        // optional message.
        TopOnAdNetworkInitializer.ensureInitialized("Vungle", context, serverExtra, callback)
    }

    private fun readVunglePlacementId(serverExtra: Map<String, Any>?): String {
        // Keys are tried in this order, and the first non-blank value wins. For example,
        // placement_id " " with placementId "123" gives "123". The last key, ad_unit_id, is taken
        // even when blank, and if no key is present the result is "".
        return TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "\u5e7f\u544a\u4f4d\u7f6e\u53c2\u8003ID")
            ?.takeIf { it.isNotBlank() }
            ?: TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "placement_id")
                ?.takeIf { it.isNotBlank() }
            ?: TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "placementId")
                ?.takeIf { it.isNotBlank() }
            ?: TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "ad_unit_id")
                ?: ""
    }

    private fun resetShowSession() {
        // Called before show plays and when the bidding path creates a new ad; it starts a fresh
        // once-per-session window for all emit helpers.
        hasReward = false
        hasPlayEnd = false
        hasClosed = false
        hasRewardTerminal = false
        hasPlayFailed = false
    }

    internal fun emitPlayEndOnce() {
        if (hasPlayEnd) return
        // The flag is set before the listener call, so the event counts as sent even when
        // mImpressionListener is null.
        hasPlayEnd = true
        mImpressionListener?.onRewardedVideoAdPlayEnd()
    }

    internal fun emitClosedOnce() {
        if (hasClosed) return
        hasClosed = true
        mImpressionListener?.onRewardedVideoAdClosed()
    }

    internal fun emitRewardTerminalOnce(rewarded: Boolean) {
        if (hasRewardTerminal) return
        // Exactly one of onReward and onRewardFailed is sent per session, chosen by the argument
        // at the first call.
        hasRewardTerminal = true
        if (rewarded) {
            mImpressionListener?.onReward()
        } else {
            mImpressionListener?.onRewardFailed()
        }
    }

    private fun emitPlayFailedOnce(code: String, message: String) {
        if (hasPlayFailed) return
        hasPlayFailed = true
        mImpressionListener?.onRewardedVideoAdPlayFailed(code, message)
    }

    // ==================== SDK generic ====================
    override fun destory() {
        Logger.i(TAG, "destory")
        // Clears the held ad and the same flags as resetShowSession; adUnitId keeps its value.
        rewardedAd = null
        hasReward = false
        hasPlayEnd = false
        hasClosed = false
        hasRewardTerminal = false
        hasPlayFailed = false
    }

    override fun getNetworkName(): String {
        Logger.i(TAG, "getNetworkName")
        return "Vungle"
    }

    override fun getNetworkPlacementId(): String {
        Logger.i(TAG, "getNetworkPlacementId: $adUnitId")
        return adUnitId
    }

    override fun getNetworkSDKVersion(): String {
        // A fixed string, not read from the SDK at runtime.
        val sdkVersion = "7.7.1"
        Logger.i(TAG, "getNetworkSDKVersion: $sdkVersion")
        return sdkVersion
    }

    override fun getNetworkInfoMap(): Map<String, Any> {
        Logger.i(TAG, "getNetworkInfoMap")
        // Built fresh on each call; ad_unit_id is "" before any load or bid has read a placement.
        return mapOf(
            "network_name" to getNetworkName(),
            "network_version" to getNetworkSDKVersion(),
            "ad_unit_id" to adUnitId
        )
    }

    override fun initNetworkObjectByPlacementId(
        context: Context?,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?
    ): Boolean {
        Logger.i(
            TAG,
            "topon initNetworkObjectByPlacementId: serverExtras=$serverExtras, localExtra=$localExtras"
        )
        // Only logs and delegates to the base implementation.
        return super.initNetworkObjectByPlacementId(context, serverExtras, localExtras)
    }

    private fun runOnMainThread(activity: Activity, block: () -> Unit) {
        // Comparing loopers tells whether the caller is already on the main thread; if so, the
        // block runs synchronously.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            activity.runOnUiThread { block() }
        }
    }
}
