/*
 * Adapts InMobi banner ads to TopOn's custom network interface through two separate flows. A
 * regular load checks the activity and a numeric placement id, then waits for SDK initialization.
 * On the main thread it replaces any earlier banner, starts a new auto-refreshing one and, on
 * success, publishes its view and notifies the load listener. A client-side bidding request runs
 * the same checks but loads a throwaway banner whose success reports a price and token to the
 * bidding listener. Both flows share the payload read from the extras, and the network info map is
 * rebuilt from state the load flow records.
 */
package com.brirevik.android.app.ad.topon.custom.inmob

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.widget.FrameLayout
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener
import com.inmobi.sdk.InMobiSdk
import com.brirevik.android.app.ad.topon.custom.TopOnAdNetworkInitializer
import com.brirevik.android.app.ad.topon.custom.base.BaseTopOnBannerAdapter
import com.brirevik.android.app.ad.topon.custom.registry.TopOnCustomRewardedRegistry
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener
import java.util.UUID
import logging.Logger

class TopOnInMobiBannerAdapter : BaseTopOnBannerAdapter("InMobi") {

    /**
     * Listener for the current load; clearBannerAdView nulls it whenever the banner is torn down.
     */
    private var bannerLoadListener: ATCustomLoadListener? = null
    /**
     * Returned to TopOn by getNetworkInfoMap and emptied only when a load starts, so ecpm and
     * creative entries from an earlier success remain until the next load.
     */
    private val networkInfoMap = hashMapOf<String, Any>()
    private var lastPlacementId: Long? = null
    /**
     * Holds only the load flow's banner; bidding banners stay local to requestBiddingAd.
     */
    private var inMobiBanner: InMobiBanner? = null
    /**
     * Payload from the "payload" extra; when non-blank it becomes the bidding token, otherwise a
     * random UUID is used.
     */
    internal var biddingPayload: String? = null
    /**
     * Set on load success and reported as bidding_token; reset to null whenever a new load begins.
     */
    private var biddingToken: String? = null

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
    ) {
        // Uses the listener the base class already holds, whereas the overload below registers the
        // supplied one first.
        loadInternal(context, serverExtras, localExtras, mLoadListener)
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        listener: ATCustomLoadListener?,
    ) {
        // Registers the listener with the base and also hands it to loadInternal for the banner
        // callbacks.
        setLoadListener(listener)
        loadInternal(context, serverExtras, localExtras, listener)
    }

    override fun startBiddingRequest(
        context: Context?,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        listener: ATBiddingListener?,
    ): Boolean {
        // Every exit returns true; failures reach the caller only through the bidding listener.
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            listener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_INVALID_CONTEXT),
                null,
            )
            return true
        }

        // The server "Placement ID" wins; the local "ad_unit_id" is read only when that lookup
        // gives null, and orEmpty turns a missing value into a blank string.
        val placementId = TopOnCustomRewardedRegistry.readStringNullable(serverExtras, "Placement ID")
            ?: TopOnCustomRewardedRegistry.readStringNullable(localExtras, "ad_unit_id")
            .orEmpty()
        if (placementId.isBlank()) {
            listener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_EMPTY_AD_UNIT),
                null,
            )
            return true
        }

        // InMobiBanner takes a Long placement, so "12345" passes while "abc" or "12.5" fails with
        // the id appended to the message.
        val placement = placementId.toLongOrNull()
            ?: run {
                listener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail("$ERROR_MSG_INVALID_PLACEMENT: $placementId"),
                    null,
                )
                return true
            }

        // Read before initialization so requestBiddingAd picks its token from this request's
        // payload.
        biddingPayload = readPayload(serverExtras, localExtras)
        // On failure the initializer's message is used when present, else the generic init error.
        ensureInitialized(activity, serverExtras) { success, message ->
            if (!success) {
                listener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(message ?: ERROR_MSG_INIT_FAILED),
                    null,
                )
                return@ensureInitialized
            }

            requestBiddingAd(
                activity = activity,
                placementId = placement,
                listener = listener,
            )
        }

        return true
    }

    override fun getNetworkSDKVersion(): String = InMobiSdk.getVersion()

    override fun getNetworkInfoMap(): Map<String, Any> {
        // Refreshes name, version, unit, placement and token on every call; with no ad info,
        // earlier ecpm entries are left in place.
        updateNetworkInfo(null)
        return networkInfoMap
    }

    override fun destory() {
        super.destory()
        // Destroys the load-flow banner and drops its view and listener, then clears bidding and
        // placement state so none carries into later use.
        clearBannerAdView()
        biddingPayload = null
        biddingToken = null
        lastPlacementId = null
    }

    private fun loadInternal(
        context: Context,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        listener: ATCustomLoadListener?,
    ) {
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            notifyATLoadFail(
                ERROR_CODE_CONTEXT,
                ERROR_MSG_INVALID_CONTEXT,
            )
            return
        }

        // Same precedence as in bidding; the raw string is stored as adUnitId before validation,
        // so even a blank id is recorded.
        val placementId = TopOnCustomRewardedRegistry.readString(serverExtras, "Placement ID")
            ?: TopOnCustomRewardedRegistry.readString(localExtras, "ad_unit_id")
            .orEmpty()
        adUnitId = placementId
        if (placementId.isBlank()) {
            notifyATLoadFail(ERROR_CODE_AD_UNIT, ERROR_MSG_EMPTY_AD_UNIT)
            return
        }

        val placement = placementId.toLongOrNull()
            ?: run {
                notifyATLoadFail(
                    ERROR_CODE_AD_UNIT,
                    "$ERROR_MSG_INVALID_PLACEMENT: $placementId",
                )
                return
            }

        // Initialization receives a mutable copy of the server extras rather than the map itself.
        ensureInitialized(activity, serverExtras?.toMutableMap()) { success, message ->
            if (!success) {
                notifyATLoadFail(ERROR_CODE_LOAD, message ?: ERROR_MSG_INIT_FAILED)
                return@ensureInitialized
            }

            // Banner creation and view changes run on the main thread: inline when already there,
            // posted otherwise.
            runOnMainThread(activity) {
                // Runs first so the adapter holds at most one load-flow banner; it also nulls the
                // listener, which is why the new listener is assigned afterwards.
                clearBannerAdView()
                bannerLoadListener = listener
                lastPlacementId = placement
                networkInfoMap.clear()
                // Reread here because a load can arrive without any prior bidding request.
                biddingPayload = readPayload(serverExtras, localExtras)
                biddingToken = null

                val banner = InMobiBanner(activity, placement)
                inMobiBanner = banner
                banner.setListener(createBannerListener(activity))
                banner.setEnableAutoRefresh(true)
                banner.load()
            }
        }
    }

    private fun createBannerListener(activity: Activity): BannerAdEventListener {
        return object : BannerAdEventListener() {
            override fun onAdLoadSucceeded(ad: InMobiBanner, info: AdMetaInfo) {
                // A banner already inside a FrameLayout keeps that parent as its container;
                // otherwise it is wrapped in a new FrameLayout.
                val bannerContainer = (ad.parent as? FrameLayout) ?: FrameLayout(activity).apply {
                    addView(ad)
                }
                adBannerView = bannerContainer
                // Example: payload "abc" gives token "abc"; a null or blank payload gives a fresh
                // random UUID.
                biddingToken = biddingPayload?.takeIf { it.isNotBlank() } ?: UUID.randomUUID().toString()
                // Runs after the token is set, so the info map carries it along with this result's
                // ecpm and creative id.
                updateNetworkInfo(info)
                // Data and cache callbacks fire back to back because the banner view is already
                // available.
                bannerLoadListener?.onAdDataLoaded()
                bannerLoadListener?.onAdCacheLoaded()
            }

            override fun onAdLoadFailed(ad: InMobiBanner, status: InMobiAdRequestStatus) {
                Logger.log(
                    TAG,
                    "loadInternal onAdLoadFailed: adUnitId=$adUnitId, code=${status.statusCode}, message=${status.message}",
                )
                // The failed banner is destroyed and its listener released before TopOn is told;
                // the InMobi status code name serves as the error code.
                clearBannerAdView()
                notifyATLoadFail(
                    status.statusCode.name,
                    status.message ?: "InMobi banner load failed",
                )
            }

            override fun onAdFetchFailed(ad: InMobiBanner, status: InMobiAdRequestStatus) {
                Logger.log(
                    TAG,
                    "loadInternal onAdFetchFailed: adUnitId=$adUnitId, code=${status.statusCode}, message=${status.message}",
                )
                clearBannerAdView()
                notifyATLoadFail(
                    status.statusCode.name,
                    status.message ?: "InMobi banner fetch failed",
                )
            }

            /**
             * Display, dismiss, click and impression events are only logged.
             */
            override fun onAdDisplayed(ad: InMobiBanner) {
                Logger.log(TAG, "onAdDisplayed: adUnitId=$adUnitId")
            }

            override fun onAdDismissed(ad: InMobiBanner) {
                Logger.log(TAG, "onAdDismissed: adUnitId=$adUnitId")
            }

            override fun onAdClicked(ad: InMobiBanner, params: MutableMap<Any, Any>?) {
                Logger.log(TAG, "onAdClicked: adUnitId=$adUnitId, params=$params")
            }

            override fun onAdImpression(ad: InMobiBanner) {
                Logger.log(TAG, "onAdImpression: adUnitId=$adUnitId")
            }
        }
    }

    private fun requestBiddingAd(
        activity: Activity,
        placementId: Long,
        listener: ATBiddingListener?,
    ) {
        runOnMainThread(activity) {
            // This banner is never stored in inMobiBanner and never becomes the displayed view.
            val banner = InMobiBanner(activity, placementId)
            banner.setListener(object : BannerAdEventListener() {
                override fun onAdLoadSucceeded(ad: InMobiBanner, info: AdMetaInfo) {
                    // Worked example: a bid of 2500.0 becomes 2.5, reported in USD.
                    val bidPrice = info.bid / 1000.0
                    val token = biddingPayload?.takeIf { it.isNotBlank() } ?: UUID.randomUUID().toString()
                    listener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.success(bidPrice, token, null, ATAdConst.CURRENCY.USD),
                        null,
                    )
                    // An empty listener stops further events on this banner from reporting to the
                    // bidding listener again.
                    banner.setListener(object : BannerAdEventListener() {})
                }

                override fun onAdLoadFailed(ad: InMobiBanner, status: InMobiAdRequestStatus) {
                    listener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.fail("${status.statusCode.name}:${status.message}"),
                        null,
                    )
                    banner.setListener(object : BannerAdEventListener() {})
                    // Only the failure path destroys the bidding banner.
                    banner.destroy()
                }
            })
            banner.load()
        }
    }

    private fun readPayload(
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
    ): String? {
        // A blank server payload falls through to the local one; blank or missing in both gives
        // null.
        val fromServer = serverExtras?.get("payload")?.toString()?.takeIf { it.isNotBlank() }
        if (fromServer != null) {
            return fromServer
        }
        return localExtras?.get("payload")?.toString()?.takeIf { it.isNotBlank() }
    }

    private fun updateNetworkInfo(adMetaInfo: AdMetaInfo?) {
        networkInfoMap["network_name"] = networkName
        networkInfoMap["network_version"] = networkSDKVersion
        networkInfoMap["ad_unit_id"] = adUnitId
        // Placement and token entries are written only once set, so they are absent until a load
        // records them.
        lastPlacementId?.let { networkInfoMap["placement_id"] = it.toString() }
        biddingToken?.let { networkInfoMap["bidding_token"] = it }
        if (adMetaInfo != null) {
            // Same conversion as in bidding: a bid of 1200.0 is stored as 1.2 both as text and as
            // a number.
            val bidPrice = adMetaInfo.bid / 1000.0
            networkInfoMap["ecpm"] = bidPrice.toString()
            networkInfoMap["ecpm_num"] = bidPrice
            // A null creative id is stored as an empty string.
            networkInfoMap["creative_id"] = adMetaInfo.creativeID.orEmpty()
        }
    }

    private fun clearBannerAdView() {
        // Destroys the old banner before its reference is dropped, while it can still be reached.
        inMobiBanner?.destroy()
        inMobiBanner = null
        adBannerView = null
        bannerLoadListener = null
    }

    private fun ensureInitialized(
        context: Context,
        serverExtras: Map<String, Any>?,
        onResult: (Boolean, String?) -> Unit,
    ) {
        // Delegates to the shared initializer under the "InMobi" key, which reports success and an
        // optional message through onResult.
        TopOnAdNetworkInitializer.ensureInitialized(
            "InMobi",
            context,
            serverExtras,
            onResult,
        )
    }

    private fun runOnMainThread(activity: Activity, action: () -> Unit) {
        // Comparing loopers tells whether the caller is already on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            activity.runOnUiThread(action)
        }
    }

    companion object {
        private const val TAG = "TopOnInMobiBannerAdapter"
        /**
         * String codes passed to notifyATLoadFail for checks made before the SDK is involved; SDK
         * failures use the status code name instead.
         */
        private const val ERROR_CODE_CONTEXT = "2001"
        private const val ERROR_CODE_AD_UNIT = "2002"
        private const val ERROR_CODE_LOAD = "2003"

        private const val ERROR_MSG_INVALID_CONTEXT = "Invalid activity context for loading InMobi banner"
        private const val ERROR_MSG_EMPTY_AD_UNIT = "InMobi banner placement id is empty"
        private const val ERROR_MSG_INVALID_PLACEMENT = "Invalid InMobi banner placement id"
        private const val ERROR_MSG_INIT_FAILED = "InMobi SDK initialization failed"
    }
}
