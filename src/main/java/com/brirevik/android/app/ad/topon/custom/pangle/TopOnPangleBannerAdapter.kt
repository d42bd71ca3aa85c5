/*
 * Adapts Pangle banner ads to the TopOn custom-adapter contract, either as a normal load or as a
 * client-side bid. Both paths check for a live Activity and read the placement id, an optional
 * payload and the size, taking local extras before server info. They then wait on the shared
 * initializer and call PAGBannerAd.loadAd on the main thread. A loaded ad is kept in bannerAd, its
 * view is wrapped in a FrameLayout assigned to adBannerView, and the shared interactionListener is
 * attached. clearBannerAd is the one teardown path, used before a normal load, on load errors and
 * in destory, while getNetworkInfoMap rebuilds reporting data from the current ad on each call.
 */
package com.brirevik.android.app.ad.topon.custom.pangle

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.brirevik.android.app.ad.topon.custom.TopOnAdNetworkInitializer
import com.brirevik.android.app.ad.topon.custom.base.BaseTopOnBannerAdapter
import com.brirevik.android.app.ad.topon.custom.registry.TopOnCustomRewardedRegistry
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener
import logging.Logger
import java.util.UUID

/**
 * Holds at most one loaded banner at a time; a later successful load replaces the earlier one
 * through clearBannerAd.
 */
class TopOnPangleBannerAdapter : BaseTopOnBannerAdapter("Pangle") {

    /**
     * Entries are only added or overwritten by updateNetworkInfo; the map is emptied only at the
     * start of loadInternal's main-thread block.
     */
    private val networkInfoMap = HashMap<String, Any?>()

    /**
     * Set only by loadInternal and empty until then; updateNetworkInfo reports it under
     * ad_unit_id.
     */
    private var placementId: String = ""
    /**
     * Payload read by the last loadInternal call, null when neither map has a non-blank one; reset
     * to null in destory.
     */
    private var payload: String? = null
    private var bannerAd: PAGBannerAd? = null

    /**
     * Limits show reporting to one per loaded ad; reset by clearBannerAd and at the start of each
     * normal load.
     */
    private var hasShown = false

    /**
     * A single instance is attached to every loaded ad and detached in clearBannerAd, so callbacks
     * go to whatever impression listener the base class holds when they fire.
     */
    private val interactionListener = object : PAGBannerAdInteractionListener {
        override fun onAdClicked() {
            mImpressionEventListener?.onBannerAdClicked()
        }

        override fun onAdDismissed() {
            mImpressionEventListener?.onBannerAdClose()
        }

        override fun onAdShowed() {
            // Only the first onAdShowed after a load reaches onBannerAdShow; further calls for the
            // same ad are dropped until the flag is reset.
            if (hasShown) return
            hasShown = true
            mImpressionEventListener?.onBannerAdShow()
        }
    }

    /**
     * Uses whatever mLoadListener the base class already holds, both for failures and for the
     * success callbacks.
     */
    override fun loadCustomNetworkAd(
        context: Context,
        nativeAdMap: Map<String, Any>?,
        serverInfoMap: Map<String, Any>?,
    ) {
        loadInternal(context, nativeAdMap, serverInfoMap, mLoadListener)
    }

    /**
     * Registers the listener through setLoadListener before loading and also passes it to
     * loadInternal, which calls onAdDataLoaded and onAdCacheLoaded on it directly.
     */
    override fun loadCustomNetworkAd(
        context: Context,
        nativeAdMap: Map<String, Any>?,
        serverInfoMap: Map<String, Any>?,
        listener: ATCustomLoadListener?,
    ) {
        setLoadListener(listener)
        loadInternal(context, nativeAdMap, serverInfoMap, listener)
    }

    override fun getNetworkSDKVersion(): String = NETWORK_SDK_VERSION

    /**
     * Returns true on every path, including early failures; the outcome reaches the caller only
     * through biddingListener, and success arrives after initialization and the load complete.
     */
    override fun startBiddingRequest(
        context: Context?,
        nativeAdMap: Map<String, Any>?,
        serverInfoMap: Map<String, Any>?,
        biddingListener: ATBiddingListener?,
    ): Boolean {
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            val msg = ERROR_MSG_INVALID_CONTEXT
            biddingListener?.onC2SBiddingResultWithCache(ATBiddingResult.fail(msg), null)
            return true
        }

        // A placement id from the local extras wins over the server's ad_unit_id; null from both
        // becomes an empty string, which the check below rejects.
        val unitId = TopOnCustomRewardedRegistry.readStringNullable(nativeAdMap, KEY_PLACEMENT_ID)
            ?: TopOnCustomRewardedRegistry.readStringNullable(serverInfoMap, KEY_AD_UNIT_ID)
            ?: ""
        if (unitId.isBlank()) {
            biddingListener?.onC2SBiddingResultWithCache(ATBiddingResult.fail(ERROR_MSG_EMPTY_PLACEMENT), null)
            return true
        }

        val payload = readPayload(nativeAdMap, serverInfoMap)
        val size = resolveBannerSize(nativeAdMap, serverInfoMap)

        // requestBiddingAd switches to the main thread itself, so the thread this callback runs on
        // does not affect the load.
        ensureInitialized(activity, nativeAdMap) { success, msg ->
            if (!success) {
                biddingListener?.onC2SBiddingResultWithCache(ATBiddingResult.fail(msg ?: ERROR_MSG_INIT_FAILED), null)
                return@ensureInitialized
            }

            requestBiddingAd(activity, unitId, payload, size, biddingListener)
        }

        return true
    }

    /**
     * Refreshes the map from the current bannerAd and payload on each call, then returns the
     * mutable map itself rather than a copy.
     */
    override fun getNetworkInfoMap(): Map<String, Any?> {
        updateNetworkInfo(bannerAd, payload)
        return networkInfoMap
    }

    /**
     * Base teardown runs first, then clearBannerAd detaches the listener, removes the container
     * from its parent and destroys the ad.
     */
    override fun destory() {
        super.destory()
        clearBannerAd()
        payload = null
    }

    private fun loadInternal(
        context: Context,
        nativeAdMap: Map<String, Any>?,
        serverInfoMap: Map<String, Any>?,
        loadListener: ATCustomLoadListener?,
    ) {
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_CONTEXT)
            return
        }

        placementId = TopOnCustomRewardedRegistry.readString(nativeAdMap, KEY_PLACEMENT_ID)
            ?: TopOnCustomRewardedRegistry.readString(serverInfoMap, KEY_AD_UNIT_ID)
            ?: ""

        // Read before the placement check, so the payload is stored even when the load then fails
        // for an empty id.
        payload = readPayload(nativeAdMap, serverInfoMap)

        if (placementId.isBlank()) {
            notifyATLoadFail(ERROR_CODE_AD_UNIT, ERROR_MSG_EMPTY_PLACEMENT)
            return
        }

        val size = resolveBannerSize(nativeAdMap, serverInfoMap)

        // The initializer receives a copy of the local extras
        val localExtras = nativeAdMap?.mapKeys { it.key }

        ensureInitialized(activity, localExtras) { success, msg ->
            if (!success) {
                notifyATLoadFail(ERROR_CODE_LOAD, msg ?: ERROR_MSG_INIT_FAILED)
                return@ensureInitialized
            }

            // On the UI thread, any held ad, its view and stale reporting data are dropped before
            // the new request, and hasShown is reset so the new ad can report a show.
            runOnMainThread(activity) {
                clearBannerAd()
                networkInfoMap.clear()
                hasShown = false

                val request = PAGBannerRequest(size)
                // A blank payload is never sent; a non-blank one is set as the request's ad
                // string.
                payload?.takeIf { it.isNotBlank() }?.let { request.setAdString(it) }

                PAGBannerAd.loadAd(
                    placementId,
                    request,
                    object : PAGBannerAdLoadListener {
                        override fun onError(code: Int, message: String?) {
                            Logger.log(
                                TAG,
                                "loadInternal onError: placementId=$placementId, code=$code, msg=$message",
                            )
                            clearBannerAd()
                            // Pangle's numeric error code is passed on as its decimal string, for
                            // example 20001 becomes "20001".
                            notifyATLoadFail(code.toString(), message ?: "Pangle banner load failed")
                        }

                        override fun onAdLoaded(ad: PAGBannerAd?) {
                            Logger.log(TAG, "loadInternal onAdLoaded")
                            if (ad == null) {
                                clearBannerAd()
                                notifyATLoadFail(ERROR_CODE_LOAD, ERROR_MSG_NULL_AD)
                                return
                            }

                            // An ad without a view is destroyed here directly because it was never
                            // stored in bannerAd, so clearBannerAd would not reach it.
                            val bannerView = ad.bannerView
                            if (bannerView == null) {
                                ad.destroy()
                                clearBannerAd()
                                notifyATLoadFail(ERROR_CODE_LOAD, ERROR_MSG_NULL_VIEW)
                                return
                            }

                            bannerAd = ad
                            // The Pangle view sits inside a FrameLayout owned by this adapter;
                            // clearBannerAd removes that container from whatever parent it was
                            // later added to.
                            val container = FrameLayout(activity).apply {
                                addView(bannerView)
                            }
                            adBannerView = container

                            ad.setAdInteractionListener(interactionListener)

                            // Reporting data is filled before the listener hears of success, so a
                            // getNetworkInfoMap call from that callback already sees it.
                            updateNetworkInfo(ad, payload)

                            loadListener?.onAdDataLoaded()
                            loadListener?.onAdCacheLoaded()
                        }
                    },
                )
            }
        }
    }

    private fun requestBiddingAd(
        activity: Activity,
        placementId: String,
        payload: String?,
        size: PAGBannerSize,
        biddingListener: ATBiddingListener?,
    ) {
        // This path does not clear the current ad or the info map before requesting; the held ad
        // is replaced only once a new one loads with a view.
        runOnMainThread(activity) {
            val request = PAGBannerRequest(size)
            payload?.takeIf { it.isNotBlank() }?.let { request.setAdString(it) }

            PAGBannerAd.loadAd(
                placementId,
                request,
                object : PAGBannerAdLoadListener {
                    override fun onError(code: Int, message: String?) {
                        Logger.log(
                            TAG,
                            "requestBiddingAd onError: placementId=$placementId, code=$code, msg=$message",
                        )
                        // Code and message are joined with a colon; a null message is interpolated
                        // as the text "null", e.g. "20001:null".
                        biddingListener?.onC2SBiddingResultWithCache(
                            ATBiddingResult.fail("$code:$message"),
                            null,
                        )
                    }

                    override fun onAdLoaded(ad: PAGBannerAd?) {
                        Logger.log(TAG, "requestBiddingAd onAdLoaded")
                        // A null ad and an ad without a view are both reported as a null-ad
                        // failure; a non-null ad is destroyed since it is not kept.
                        if (ad == null || ad.bannerView == null) {
                            ad?.destroy()
                            biddingListener?.onC2SBiddingResultWithCache(
                                ATBiddingResult.fail(ERROR_MSG_NULL_AD),
                                null,
                            )
                            return
                        }

                        clearBannerAd()
                        bannerAd = ad
                        val container = FrameLayout(activity).apply {
                            addView(ad.bannerView)
                        }
                        adBannerView = container

                        // The bid id is the payload when present, otherwise a fresh random UUID;
                        // the bid is reported at price 0.0 in USD with no cache object.
                        val bidId = payload ?: UUID.randomUUID().toString()
                        biddingListener?.onC2SBiddingResultWithCache(
                            ATBiddingResult.success(0.0, bidId, null, ATAdConst.CURRENCY.USD),
                            null,
                        )

                        // The bidding ad is kept as bannerAd so its view can be shown and its
                        // click, close and show callbacks reach the impression listener.
                        ad.setAdInteractionListener(interactionListener)
                        updateNetworkInfo(ad, payload)
                    }
                },
            )
        }
    }

    private fun resolveBannerSize(
        nativeAdMap: Map<*, *>?,
        serverInfoMap: Map<*, *>?,
    ): PAGBannerSize {
        // Local extras win over server info; a missing or blank value falls through to the empty
        // string and so to the default size.
        val sizeStr = nativeAdMap?.get(EXTRA_SIZE)?.toString()?.takeIf { it.isNotBlank() }
            ?: serverInfoMap?.get(EXTRA_SIZE)?.toString()?.takeIf { it.isNotBlank() }
            ?: ""

        // Both "320x250" and "300x250" map to 300x250; any other text, such as "" or "320x50",
        // gives 320x50.
        return when (sizeStr) {
            "320x250", "300x250" -> PAGBannerSize.BANNER_W_300_H_250
            "728x90" -> PAGBannerSize.BANNER_W_728_H_90
            else -> PAGBannerSize.BANNER_W_320_H_50
        }
    }

    /**
     * Delegates to the shared initializer under the network name "Pangle"; callers replace a null
     * error message with ERROR_MSG_INIT_FAILED.
     */
    private fun ensureInitialized(
        context: Context,
        nativeAdMap: Map<String, Any>?,
        callback: (Boolean, String?) -> Unit,
    ) {
        TopOnAdNetworkInitializer.ensureInitialized("Pangle", context, nativeAdMap, callback)
    }

    private fun readPayload(
        nativeAdMap: Map<*, *>?,
        serverInfoMap: Map<*, *>?,
    ): String? {
        // Returns null when neither map holds a non-blank payload; values are converted with
        // toString, so a non-string entry is accepted.
        return nativeAdMap?.get(EXTRA_PAYLOAD)?.toString()?.takeIf { it.isNotBlank() }
            ?: serverInfoMap?.get(EXTRA_PAYLOAD)?.toString()?.takeIf { it.isNotBlank() }
    }

    /**
     * Fixed keys are written first and Pangle's mediaExtraInfo entries after them, so an extra
     * with the same key overwrites them; payload is written only when non-blank, leaving any
     * earlier payload entry in place otherwise.
     */
    private fun updateNetworkInfo(ad: PAGBannerAd?, payload: String?) {
        networkInfoMap["network_name"] = getNetworkName()
        networkInfoMap["network_version"] = getNetworkSDKVersion()
        networkInfoMap["ad_unit_id"] = placementId
        ad?.mediaExtraInfo?.forEach { (k, v) ->
            if (k != null && v != null) {
                networkInfoMap[k] = v
            }
        }

        if (!payload.isNullOrBlank()) {
            networkInfoMap["payload"] = payload
        }
    }

    /**
     * When no ad is held, nothing is detached or destroyed, but the fields are still reset;
     * runCatching swallows any exception from detaching, view removal or destroy so the reset
     * always happens.
     */
    private fun clearBannerAd() {
        val ad = bannerAd
        if (ad != null) {
            runCatching {
                ad.setAdInteractionListener(null)
                adBannerView?.parent?.let { parent ->
                    (parent as? ViewGroup)?.removeView(adBannerView)
                }
                ad.destroy()
            }
        }
        bannerAd = null
        adBannerView = null
        hasShown = false
    }

    /**
     * Runs block synchronously when already on the main looper, keeping order with the caller;
     * otherwise it is posted through runOnUiThread.
     */
    private fun runOnMainThread(activity: Activity, block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            activity.runOnUiThread { block() }
        }
    }

    companion object {
        private const val EXTRA_PAYLOAD = "payload"
        private const val EXTRA_SIZE = "size"

        /**
         * Key looked up in the local extras for the placement id, checked before KEY_AD_UNIT_ID in
         * the server info.
         */
        private const val KEY_PLACEMENT_ID = "\u4ee3\u7801\u4f4dID"
        private const val KEY_AD_UNIT_ID = "ad_unit_id"

        /**
         * Adapter-defined codes passed to notifyATLoadFail; Pangle's own load errors use its
         * numeric code instead.
         */
        private const val ERROR_CODE_CONTEXT = "2001"
        private const val ERROR_CODE_AD_UNIT = "2002"
        private const val ERROR_CODE_LOAD = "2003"

        private const val ERROR_MSG_INVALID_CONTEXT = "Invalid activity context for loading Pangle banner"
        private const val ERROR_MSG_EMPTY_PLACEMENT = "Pangle banner placement id is empty"
        private const val ERROR_MSG_INIT_FAILED = "Pangle SDK initialization failed"
        private const val ERROR_MSG_NULL_AD = "Pangle banner load returned null ad"
        private const val ERROR_MSG_NULL_VIEW = "Pangle banner view is null"

        private const val NETWORK_SDK_VERSION = "7.9.1"

        private const val TAG = "TopOnPangleBannerAdapter"
    }
}
