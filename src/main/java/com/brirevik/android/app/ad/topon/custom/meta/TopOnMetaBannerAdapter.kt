/*
 * Connects Meta (com.facebook.ads) banner ads to TopOn's custom-adapter API through two entry
 * paths: a normal load (loadCustomNetworkAd to loadInternal) and client-side bidding
 * (startBiddingRequest to requestBiddingAd). Both paths check the Activity, resolve a placement
 * id, payload and banner size, wait for TopOnAdNetworkInitializer, and then build and load an
 * AdView on the main thread. A loaded AdView is wrapped in a FrameLayout and stored in the
 * inherited adBannerView. The adapter shares adBannerView, adUnitId, lastPayload and
 * networkInfoMap across calls, so each new request replaces the state left by the previous one.
 */
package com.brirevik.android.app.ad.topon.custom.meta

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.brirevik.android.app.ad.topon.custom.TopOnAdNetworkInitializer
import com.brirevik.android.app.ad.topon.custom.base.BaseTopOnBannerAdapter
import com.brirevik.android.app.ad.topon.custom.registry.TopOnCustomRewardedRegistry
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener

/**
 * Holds at most one banner at a time, and each successful load or bid overwrites adBannerView.
 */
class TopOnMetaBannerAdapter : BaseTopOnBannerAdapter("Meta") {

    /**
     * updateNetworkInfo refills this map and loadInternal clears it, but the payload key is only
     * ever added, so it can remain from an earlier request until the next load clears the map.
     */
    private val networkInfoMap = hashMapOf<String, Any>()
    /**
     * Set by both the load and the bid path before initialization finishes; only the load path
     * also assigns adUnitId.
     */
    private var lastPayload: String? = null

    /**
     * Only drops the reference to the container; the AdView inside it is not destroyed here.
     */
    fun clearBannerAdView() {
        adBannerView = (null)
    }

    /**
     * Runs the base class cleanup first, then releases the stored banner.
     */
    override fun destory() {
        super.destory()
        clearBannerAdView()
    }

    /**
     * Refreshes the fixed keys from the current adUnitId and lastPayload, then returns the same
     * mutable map instance rather than a copy.
     */
    override fun getNetworkInfoMap(): MutableMap<String, Any> {
        updateNetworkInfo(lastPayload)
        return networkInfoMap
    }

    override fun getNetworkSDKVersion(): String {
        return NETWORK_SDK_VERSION
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?
    ) {
        // This overload takes no listener, so success callbacks go to the base class's
        // mLoadListener.
        loadInternal(context, serverExtra, localExtra, mLoadListener)
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        listener: ATCustomLoadListener?
    ) {
        // Registers the listener with the base class and also passes it on, so loadInternal can
        // report onAdDataLoaded and onAdCacheLoaded to it.
        setLoadListener(listener)
        loadInternal(context, serverExtra, localExtra, listener)
    }

    /**
     * Returns true on every path. Failures reach the caller only through biddingListener, always
     * with a null cache.
     */
    override fun startBiddingRequest(
        context: Context?,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        biddingListener: ATBiddingListener?
    ): Boolean {
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            biddingListener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_INVALID_CONTEXT),
                null
            )
            return true
        }

        // The escaped key in serverExtra takes precedence over "ad_unit_id" in localExtra. A
        // missing id becomes "", which the blank check below rejects.
        val placementId = TopOnCustomRewardedRegistry.readStringNullable(
            serverExtra,
            "\u7248\u4f4d\u7f16\u53f7"
        ) ?: TopOnCustomRewardedRegistry.readStringNullable(
            localExtra,
            "ad_unit_id"
        ).orEmpty()

        if (placementId.isBlank()) {
            biddingListener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_EMPTY_AD_UNIT),
                null
            )
            return true
        }

        // Payload and size are read before the asynchronous init so the callback can capture them.
        val payload = readPayload(serverExtra, localExtra)
        lastPayload = payload
        val adSize = resolveBannerSize(serverExtra, localExtra)

        ensureInitialized(activity) { success, message ->
            if (!success) {
                biddingListener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(message ?: ERROR_MSG_INIT_FAILED),
                    null
                )
                return@ensureInitialized
            }
            requestBiddingAd(activity, placementId, payload, adSize, biddingListener)
        }
        return true
    }

    /**
     * Error codes used here: 2001 for a bad Activity, 2002 for a blank id, and 2003 for init or
     * load failures that carry no Meta code.
     */
    private fun loadInternal(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        attempListener: ATCustomLoadListener?
    ) {
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_CONTEXT)
            return
        }

        val placementId = TopOnCustomRewardedRegistry.readString(
            serverExtra,
            "\u7248\u4f4d\u7f16\u53f7"
        ) ?: TopOnCustomRewardedRegistry.readString(
            localExtra,
            "ad_unit_id"
        ).orEmpty()

        // Assigned before the blank check, so a blank id still overwrites the previous adUnitId.
        adUnitId = (placementId)
        if (adUnitId.isBlank()) {
            notifyATLoadFail(ERROR_CODE_AD_UNIT, ERROR_MSG_EMPTY_AD_UNIT)
            return
        }

        val payload = readPayload(serverExtra, localExtra)
        lastPayload = payload
        val adSize = resolveBannerSize(serverExtra, localExtra)

        ensureInitialized(activity) { success, message ->
            if (!success) {
                notifyATLoadFail(ERROR_CODE_LOAD, message ?: ERROR_MSG_INIT_FAILED)
                return@ensureInitialized
            }

            // The AdView is created and attached to its container on the main thread.
            runOnMainThread(activity) {
                // Resets the banner and network info before the new request, so a failed load
                // leaves no stale banner behind.
                clearBannerAdView()
                networkInfoMap.clear()
                // Reads the adUnitId field when this block runs, not the local placementId.
                val adView = AdView(activity, adUnitId, adSize)
                val builder = adView.buildLoadAdConfig().withAdListener(object : AdListener {
                    override fun onError(ad: Ad?, adError: AdError?) {
                        clearBannerAdView()
                        // The failed AdView is detached and destroyed. The error code falls back
                        // to 2003 when Meta supplies none.
                        destroyTempAdView(adView)
                        notifyATLoadFail(
                            adError?.errorCode?.toString() ?: ERROR_CODE_LOAD,
                            adError?.errorMessage ?: "Meta banner load failed"
                        )
                    }

                    override fun onAdLoaded(ad: Ad?) {
                        // The container is what the framework receives through adBannerView.
                        val container = FrameLayout(activity)
                        container.addView(adView)
                        adBannerView = (container)
                        updateNetworkInfo(payload)

                        // Both callbacks fire together, because the AdView is ready as soon as
                        // Meta reports it loaded.
                        attempListener?.onAdDataLoaded()
                        attempListener?.onAdCacheLoaded()
                    }

                    override fun onAdClicked(ad: Ad?) {
                        // Clicks and impressions are forwarded only when an impression listener is
                        // set.
                        mImpressionEventListener?.onBannerAdClicked()
                    }

                    override fun onLoggingImpression(ad: Ad?) {
                        mImpressionEventListener?.onBannerAdShow()
                    }
                })

                // Attach the bid payload only when one was supplied
                val adRequest = if (payload.isNullOrBlank()) {
                    builder.build()
                } else {
                    builder.withBid(payload).build()
                }
                adView.loadAd(adRequest)
            }
        }
    }

    /**
     * On success this stores the banner and reports a bid of 0.0 USD, using the payload as the
     * token or the placementId when there is no payload. For example, a null payload with
     * placement "123" gives token "123". Clicks and impressions are ignored on this path.
     */
    private fun requestBiddingAd(
        activity: Activity,
        placementId: String,
        payload: String?,
        adSize: AdSize,
        biddingListener: ATBiddingListener?
    ) {
        runOnMainThread(activity) {
            val adView = AdView(activity, placementId, adSize)
            val builder = adView.buildLoadAdConfig().withAdListener(object : AdListener {
                override fun onError(ad: Ad?, adError: AdError?) {
                    // Null fields are printed literally, so a missing error yields "null: null".
                    biddingListener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.fail("${adError?.errorCode}: ${adError?.errorMessage}"),
                        null
                    )
                    destroyTempAdView(adView)
                }

                override fun onAdLoaded(ad: Ad?) {
                    val container = FrameLayout(activity)
                    container.addView(adView)
                    adBannerView = (container)
                    biddingListener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.success(
                            0.0,
                            payload ?: placementId,
                            null,
                            ATAdConst.CURRENCY.USD
                        ),
                        null
                    )
                }

                override fun onAdClicked(ad: Ad?) {}

                override fun onLoggingImpression(ad: Ad?) {}
            })

            val adRequest = if (payload.isNullOrBlank()) {
                builder.build()
            } else {
                builder.withBid(payload).build()
            }
            adView.loadAd(adRequest)
        }
    }

    /**
     * A non-blank serverExtra size wins over localExtra. Only exact strings match: "300x250" gives
     * RECTANGLE_HEIGHT_250, while "728x90" or a missing size falls back to BANNER_HEIGHT_50.
     */
    private fun resolveBannerSize(serverExtra: Map<String, Any>?, localExtra: Map<String, Any>?): AdSize {
        val size = (serverExtra?.get("size")?.toString()?.takeIf { it.isNotBlank() }
            ?: localExtra?.get("size")?.toString()?.takeIf { it.isNotBlank() }).orEmpty()
        return when (size) {
            "320x250", "300x250" -> AdSize.RECTANGLE_HEIGHT_250
            "320x90" -> AdSize.BANNER_HEIGHT_90
            else -> AdSize.BANNER_HEIGHT_50
        }
    }

    /**
     * A blank server value falls through to the local one, and a blank result from both gives
     * null.
     */
    private fun readPayload(serverExtra: Map<String, Any>?, localExtra: Map<String, Any>?): String? {
        return serverExtra?.get(EXTRA_PAYLOAD)?.toString()?.takeIf { it.isNotBlank() }
            ?: localExtra?.get(EXTRA_PAYLOAD)?.toString()?.takeIf { it.isNotBlank() }
    }

    /**
     * Runs the block inline when already on the main thread, so its effects happen before this
     * call returns; otherwise it posts the block to the Activity's UI thread.
     */
    private fun runOnMainThread(activity: Activity, block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            activity.runOnUiThread(block)
        }
    }

    private fun destroyTempAdView(adView: AdView) {
        // runCatching swallows exceptions from removal or destroy, so the caller's error reporting
        // still runs afterwards.
        runCatching {
            (adView.parent as? ViewGroup)?.removeView(adView)
            adView.destroy()
        }
    }

    /**
     * Overwrites the three fixed keys on every call. The payload key is added only when the
     * payload is non-blank and is never removed here.
     */
    fun updateNetworkInfo(payload: String?) {
        networkInfoMap["network_name"] = getNetworkName()
        networkInfoMap["network_version"] = getNetworkSDKVersion()
        networkInfoMap["ad_unit_id"] = adUnitId
        if (!payload.isNullOrBlank()) {
            networkInfoMap[EXTRA_PAYLOAD] = payload
        }
    }

    private fun ensureInitialized(context: Context, callback: (Boolean, String?) -> Unit) {
        // Always requests the "Meta" network and passes null for the third argument.
        TopOnAdNetworkInitializer.ensureInitialized("Meta", context, null, callback)
    }

    companion object {
        private const val NETWORK_SDK_VERSION = "6.21.0.1"
        private const val EXTRA_PAYLOAD = "payload"
        private const val EXTRA_SIZE = "size"
        private const val ERROR_CODE_CONTEXT = "2001"
        private const val ERROR_CODE_AD_UNIT = "2002"
        private const val ERROR_CODE_LOAD = "2003"
        private const val ERROR_MSG_INVALID_CONTEXT = "Invalid activity context for loading Meta banner"
        private const val ERROR_MSG_EMPTY_AD_UNIT = "Meta banner placement id is empty"
        private const val ERROR_MSG_INIT_FAILED = "Meta SDK initialization failed"
    }
}
