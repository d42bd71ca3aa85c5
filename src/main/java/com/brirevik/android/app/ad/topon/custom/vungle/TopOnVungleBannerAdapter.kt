/*
 * Adapts Vungle banner ads to the TopOn custom-network banner interface. A normal load reads the
 * placement id, bid payload and size from the server extras and then the local extras. It waits
 * for the shared network initializer, then on the main thread builds a Vungle banner view inside a
 * dp-sized container, and a holder around that container becomes the banner view the base class
 * exposes. Bidding makes the same checks, then either preloads a temporary banner with the server
 * payload or returns a Vungle bid token as the bid result. Per-load state lives in fields that
 * each load overwrites and that clearBannerAd and destory reset.
 */
package com.brirevik.android.app.ad.topon.custom.vungle

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import com.brirevik.android.app.ad.topon.custom.TopOnAdNetworkInitializer
import com.brirevik.android.app.ad.topon.custom.base.BaseTopOnBannerAdapter
import com.brirevik.android.app.ad.topon.custom.registry.TopOnCustomRewardedRegistry
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener
import com.vungle.ads.BannerAdListener
import com.vungle.ads.BaseAd
import com.vungle.ads.BidTokenCallback
import com.vungle.ads.VungleAdSize
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleBannerView
import com.vungle.ads.VungleError
import logging.Logger

class TopOnVungleBannerAdapter : BaseTopOnBannerAdapter("Vungle") {

    companion object {
        private const val TAG = "TopOnVungleBannerAdapter"

        /**
         * Codes passed to notifyATLoadFail: an unusable activity, a missing placement, or an
         * initialization failure; SDK load failures report the SDK's own numeric code instead.
         */
        private const val ERROR_CODE_CONTEXT = "2001"
        private const val ERROR_CODE_AD_UNIT = "2002"
        private const val ERROR_CODE_LOAD = "2003"

        private const val ERROR_MSG_INVALID_CONTEXT = "Invalid activity context for loading Vungle banner"
        private const val ERROR_MSG_EMPTY_PLACEMENT = "Vungle banner placement id is empty"
        private const val ERROR_MSG_INIT_FAILED = "Vungle SDK initialization failed"

        /**
         * Keys read from both extras maps, server first; EXTRA_PAYLOAD is also the key under which
         * the payload is reported in networkInfoMap.
         */
        private const val EXTRA_PAYLOAD = "payload"
        private const val EXTRA_SIZE = "size"
        private const val EXTRA_SIZE_TYPE = "sizeType"
        private const val EXTRA_WIDTH = "key_width"
        private const val EXTRA_HEIGHT = "key_height"
    }

    /**
     * Returned to TopOn by getNetworkInfoMap; cleared at the start of each load on the main thread
     * and refilled by updateNetworkInfo.
     */
    private val networkInfoMap = HashMap<String, Any>()

    /**
     * The banner of the current load and its sized container; clearBannerAd releases both
     * together, before a new load, on load failure and on destroy.
     */
    private var bannerAd: VungleBannerView? = null

    private var bannerContainer: FrameLayout? = null

    /**
     * Written by loadInternal and read later by the SDK listener and updateNetworkInfo, so it
     * reflects the latest load, not a bidding request.
     */
    private var placementId: String = ""

    private var lastPayload: String? = null

    /**
     * Starts as BANNER and is reset to it by destory.
     */
    private var currentAdSize: VungleAdSize = VungleAdSize.BANNER

    /**
     * Falls back to a fixed string when the SDK call throws, because every Throwable is caught
     * here.
     */
    override fun getNetworkSDKVersion(): String {
        return try {
            VungleAds.getSdkVersion()
        } catch (_: Throwable) {
            "7.7.1"
        }
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
    ) {
        // Uses the listener the base class already holds; the overload below stores the given
        // listener first.
        loadInternal(context, serverExtras, localExtras, mLoadListener)
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        listener: ATCustomLoadListener?,
    ) {
        // Stored before loading; loadInternal's failure paths call notifyATLoadFail, which takes
        // no listener argument, while success callbacks go to the listener passed here.
        setLoadListener(listener)
        loadInternal(context, serverExtras, localExtras, listener)
    }

    override fun getNetworkInfoMap(): Map<String, Any> {
        // Refreshed on every read so the map shows the latest placement, size and payload even if
        // no load has finished yet.
        updateNetworkInfo(lastPayload, currentAdSize)
        return networkInfoMap
    }

    override fun startBiddingRequest(
        context: Context?,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        biddingListener: ATBiddingListener?,
    ): Boolean {
        // Every path of this method returns true; failures reach the caller only through the
        // bidding listener. A missing, finishing or destroyed activity fails the bid at once.
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            biddingListener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_INVALID_CONTEXT),
                null
            )
            return true
        }

        // Server extras take precedence; local extras are only read when the server lookup yields
        // a blank id.
        val placement = readVunglePlacementId(serverExtras).ifBlank {
            readVunglePlacementId(localExtras)
        }
        if (placement.isBlank()) {
            biddingListener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_EMPTY_PLACEMENT),
                null
            )
            return true
        }

        val payload = readPayload(serverExtras, localExtras)
        val size = resolveBannerSize(serverExtras, localExtras)
        // The outcome arrives later through the callback; an error without a message falls back to
        // ERROR_MSG_INIT_FAILED.
        ensureInitialized(activity, serverExtras) { ok, err ->
            if (!ok) {
                biddingListener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(err ?: ERROR_MSG_INIT_FAILED),
                    null
                )
            } else {
                requestBiddingAd(
                    activity = activity,
                    placementId = placement,
                    payload = payload,
                    size = size,
                    listener = biddingListener,
                )
            }
        }
        return true
    }

    /**
     * Releases the loaded banner and resets the per-load fields so a reused adapter starts from
     * the defaults.
     */
    override fun destory() {
        super.destory()
        clearBannerAd()
        lastPayload = null
        placementId = ""
        currentAdSize = VungleAdSize.BANNER
    }

    /**
     * Delegates to the shared initializer under the name "Vungle"; the callback receives success
     * and an optional error message.
     */
    private fun ensureInitialized(
        context: Context,
        serverExtras: Map<String, Any?>?,
        callback: (Boolean, String?) -> Unit,
    ) {
        TopOnAdNetworkInitializer.ensureInitialized(
            "Vungle",
            context,
            serverExtras,
            callback
        )
    }

    private fun loadInternal(
        context: Context,
        serverExtras: Map<String, Any?>?,
        localExtras: Map<String, Any?>?,
        listener: ATCustomLoadListener?,
    ) {
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_CONTEXT)
            return
        }
        placementId = readVunglePlacementId(serverExtras).ifBlank {
            readVunglePlacementId(localExtras)
        }
        if (placementId.isBlank()) {
            notifyATLoadFail(ERROR_CODE_AD_UNIT, ERROR_MSG_EMPTY_PLACEMENT)
            return
        }

        // Stored in fields rather than locals because the SDK listener and getNetworkInfoMap read
        // them after this method returns.
        lastPayload = readPayload(serverExtras, localExtras)
        currentAdSize = resolveBannerSize(serverExtras, localExtras)
        // Hand a copy of the server extras to the initializer
        val safeServer = serverExtras?.mapKeys { it.key }
        ensureInitialized(activity, safeServer) { ok, err ->
            if (!ok) {
                notifyATLoadFail(ERROR_CODE_LOAD, err ?: ERROR_MSG_INIT_FAILED)
                return@ensureInitialized
            }
            // View creation and listener wiring are moved onto the main thread, as Android views
            // require, whichever thread delivers the init callback.
            runOnMainThread(activity) {
                // Drops any banner from a previous load before the fields are replaced, so only
                // one live view is tracked at a time.
                clearBannerAd()
                networkInfoMap.clear()

                val view = VungleBannerView(activity, placementId, currentAdSize)
                val container = createBannerContainer(activity, currentAdSize)
                bannerAd = view
                bannerContainer = container

                view.adListener = object : BannerAdListener {
                    override fun onAdClicked(baseAd: BaseAd) {
                        mImpressionEventListener?.onBannerAdClicked()
                    }

                    override fun onAdEnd(baseAd: BaseAd) = Unit

                    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
                        Logger.i(
                            TAG,
                            "loadInternal onAdFailedToLoad: placementId=${placementId}, code=${adError.code}, msg=${adError.errorMessage}"
                        )
                        // Releases the failed view and container, which also nulls adBannerView,
                        // so a later load starts clean.
                        clearBannerAd()
                        notifyATLoadFail(
                            adError.code.toString(),
                            adError.errorMessage ?: "Vungle banner load failed"
                        )
                    }

                    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) = Unit

                    override fun onAdImpression(baseAd: BaseAd) {
                        mImpressionEventListener?.onBannerAdShow()
                    }

                    override fun onAdLeftApplication(baseAd: BaseAd) = Unit

                    override fun onAdLoaded(baseAd: BaseAd) {
                        // Reassigned because a newer load may have replaced or cleared the field
                        // since this view was created.
                        bannerAd = view
                        Logger.i(
                            TAG,
                            "loadInternal onAdLoaded: placementId=${placementId}, size=${currentAdSize}"
                        )
                        (view.parent as? ViewGroup)?.removeView(view)
                        // Together with the detach above, this avoids the exception addView throws
                        // when a child already has a parent.
                        container.removeAllViews()
                        container.addView(
                            view,
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        )
                        // The sized container sits inside an unsized holder, and the holder is
                        // what the base class exposes as the banner view.
                        val holder = FrameLayout(activity).apply {
                            addView(container)
                        }
                        adBannerView = (holder)
                        updateNetworkInfo(lastPayload, currentAdSize)
                        // Both load callbacks fire together because the Vungle view is already
                        // loaded when this runs.
                        listener?.onAdDataLoaded()
                        listener?.onAdCacheLoaded()
                    }

                    override fun onAdStart(baseAd: BaseAd) = Unit
                }

                loadBanner(view, lastPayload)
            }
        }
    }

    /**
     * With a non-blank payload, a temporary banner is loaded with it and the same payload is
     * returned as the bid token on success; without one, the SDK bid token is collected and
     * returned. Both success paths report a price of 0.0 in USD.
     */
    private fun requestBiddingAd(
        activity: Activity,
        placementId: String,
        payload: String?,
        size: VungleAdSize,
        listener: ATBiddingListener?,
    ) {
        runOnMainThread(activity) {
            if (!payload.isNullOrBlank()) {
                val view = VungleBannerView(activity, placementId, size)
                view.adListener = object : BannerAdListener {
                    override fun onAdClicked(baseAd: BaseAd) = Unit

                    override fun onAdEnd(baseAd: BaseAd) = Unit

                    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
                        Logger.i(
                            TAG,
                            "requestBiddingAd onAdFailedToLoad: placementId=$placementId, code=${adError.code}, msg=${adError.errorMessage}"
                        )
                        listener?.onC2SBiddingResultWithCache(
                            ATBiddingResult.fail(
                                adError.errorMessage ?: "Vungle banner bidding load failed"
                            ),
                            null
                        )
                        // The temporary view is finished and detached after a failed bid; after a
                        // successful one it stays inside the holder.
                        destroyTempBanner(view)
                    }

                    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) = Unit

                    override fun onAdImpression(baseAd: BaseAd) = Unit

                    override fun onAdLeftApplication(baseAd: BaseAd) = Unit

                    override fun onAdLoaded(baseAd: BaseAd) {
                        val holder = FrameLayout(activity).apply {
                            addView(view)
                        }
                        adBannerView = (holder)
                        Logger.i(TAG, "requestBiddingAd onAdLoaded: placementId=$placementId, size=$size")
                        listener?.onC2SBiddingResultWithCache(
                            ATBiddingResult.success(
                                0.0,
                                payload,
                                null,
                                ATAdConst.CURRENCY.USD
                            ),
                            null
                        )
                    }

                    override fun onAdStart(baseAd: BaseAd) = Unit
                }
                loadBanner(view, payload)
                // Skips the token branch once the payload banner has started loading.
                return@runOnMainThread
            }

            // Exceptions from the token call become a failed bid, so the listener still gets a
            // result; the class name stands in when the exception has no message.
            try {
                VungleAds.getBiddingToken(
                    activity.applicationContext,
                    object : BidTokenCallback {
                        override fun onBidTokenCollected(biddingToken: String) {
                            Logger.i(TAG, "requestBiddingAd onBidTokenCollected")
                            listener?.onC2SBiddingResultWithCache(
                                ATBiddingResult.success(0.0, biddingToken, null, ATAdConst.CURRENCY.USD),
                                null
                            )
                        }

                        override fun onBidTokenError(errorMessage: String) {
                            Logger.i(TAG, "requestBiddingAd onBidTokenError: $errorMessage")
                            listener?.onC2SBiddingResultWithCache(
                                ATBiddingResult.fail(errorMessage),
                                null
                            )
                        }
                    }
                )
            } catch (t: Throwable) {
                Logger.i(TAG, "requestBiddingAd exception: ${t.message}")
                listener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(t.message ?: t::class.java.simpleName),
                    null
                )
            }
        }
    }

    /**
     * Uses the SDK's payload load when a payload exists and a plain load otherwise. Failures are
     * logged and rethrown, so the exception still reaches the main-thread block that called this.
     */
    private fun loadBanner(view: VungleBannerView, payload: String?) {
        runCatching {
            if (payload.isNullOrBlank()) {
                view.load()
            } else {
                view.load(payload)
            }
        }.onFailure {
            Logger.i(TAG, "loadBanner exception: ${it.message}")
            throw it
        }
    }

    /**
     * Explicit width and height win over the size string. For example, width 320 and height 250
     * match no exact pair but hit the height rule and give MREC, while width 320, height 50 and no
     * size string fall through to BANNER. Names match case-insensitively but dimension strings
     * match exactly, so "300X250" yields BANNER.
     */
    private fun resolveBannerSize(
        serverExtras: Map<*, *>?,
        localExtras: Map<*, *>?,
    ): VungleAdSize {
        // Takes the first non-blank of size and sizeType, server extras before local ones.
        val rawSize: String? = serverExtras?.get(EXTRA_SIZE)?.toString()?.takeIf { it.isNotBlank() }
            ?: serverExtras?.get(EXTRA_SIZE_TYPE)?.toString()?.takeIf { it.isNotBlank() }
            ?: localExtras?.get(EXTRA_SIZE)?.toString()?.takeIf { it.isNotBlank() }
            ?: localExtras?.get(EXTRA_SIZE_TYPE)?.toString()?.takeIf { it.isNotBlank() }
        // Non-numeric values read as null and so match none of the numeric rules.
        val width = readIntExtra(serverExtras, localExtras, EXTRA_WIDTH)
        val height = readIntExtra(serverExtras, localExtras, EXTRA_HEIGHT)
        return when {
            width == 300 && height == 250 -> VungleAdSize.MREC
            width == 728 && height == 90 -> VungleAdSize.BANNER_LEADERBOARD
            width == 300 && height == 50 -> VungleAdSize.BANNER_SHORT
            height == 250 -> VungleAdSize.MREC
            height == 90 -> VungleAdSize.BANNER_LEADERBOARD
            rawSize.equals("mrec", ignoreCase = true) ||
                rawSize == "300x250" ||
                rawSize == "320x250" -> VungleAdSize.MREC
            rawSize.equals("leaderboard", ignoreCase = true) ||
                rawSize == "728x90" ||
                rawSize == "320x90" -> VungleAdSize.BANNER_LEADERBOARD
            rawSize.equals("banner_short", ignoreCase = true) ||
                rawSize.equals("short", ignoreCase = true) ||
                rawSize == "300x50" -> VungleAdSize.BANNER_SHORT
            else -> VungleAdSize.BANNER
        }
    }

    /**
     * The dp size mirrors the chosen Vungle size; BANNER and any other size get 320x50.
     */
    private fun createBannerContainer(context: Context, size: VungleAdSize): FrameLayout {
        val (widthDp, heightDp) = when (size) {
            VungleAdSize.BANNER_SHORT -> 300 to 50
            VungleAdSize.BANNER_LEADERBOARD -> 728 to 90
            VungleAdSize.MREC -> 300 to 250
            else -> 320 to 50
        }
        return FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                dpToPx(context, widthDp),
                dpToPx(context, heightDp)
            )
        }
    }

    /**
     * Each step tolerates fields that are already null, and SDK teardown errors are swallowed by
     * runCatching, so repeated calls do not throw from the teardown.
     */
    private fun clearBannerAd() {
        bannerContainer?.removeAllViews()
        bannerContainer = null
        bannerAd?.let { ad ->
            runCatching {
                (ad.parent as? ViewGroup)?.removeView(ad)
                ad.adListener = null
                ad.finishAd()
            }
        }
        bannerAd = null
        // Also clears the view exposed through the base class, which onAdLoaded set to the holder.
        adBannerView = (null)
    }

    /**
     * Same teardown as clearBannerAd, but for a bidding view that is never stored in the fields.
     */
    private fun destroyTempBanner(view: VungleBannerView) {
        runCatching {
            (view.parent as? ViewGroup)?.removeView(view)
            view.adListener = null
            view.finishAd()
        }
    }

    /**
     * The placement id is written under two keys. The payload entry is only added, never removed,
     * so it stays until loadInternal clears the map.
     */
    private fun updateNetworkInfo(payload: String?, size: VungleAdSize) {
        networkInfoMap["network_name"] = getNetworkName()
        networkInfoMap["network_version"] = getNetworkSDKVersion()
        networkInfoMap["ad_unit_id"] = placementId
        networkInfoMap["placement_id"] = placementId
        networkInfoMap["ad_size"] = size.toString()
        if (!payload.isNullOrBlank()) {
            networkInfoMap[EXTRA_PAYLOAD] = payload
        }
    }

    private fun readIntExtra(
        serverExtras: Map<*, *>?,
        localExtras: Map<*, *>?,
        key: String,
    ): Int? {
        // The server value wins only when it parses as an Int; otherwise the local map is tried,
        // for example server "auto" with local "250" gives 250.
        val serverValue = serverExtras?.get(key)?.toString()?.toIntOrNull()
        if (serverValue != null) {
            return serverValue
        }
        return localExtras?.get(key)?.toString()?.toIntOrNull()
    }

    private fun readPayload(
        serverExtras: Map<*, *>?,
        localExtras: Map<*, *>?,
    ): String? {
        // Blank values count as missing, so a blank server payload lets a local one through.
        return serverExtras?.get(EXTRA_PAYLOAD)?.toString()?.takeIf { it.isNotBlank() }
            ?: localExtras?.get(EXTRA_PAYLOAD)?.toString()?.takeIf { it.isNotBlank() }
    }

    /**
     * Keys are tried in a fixed order and blank values are skipped, except under the last key,
     * whose value is returned as is. The empty string means no key held a value.
     */
    private fun readVunglePlacementId(map: Map<String, Any?>?): String {
        return TopOnCustomRewardedRegistry.readStringNullable(map, "\u5e7f\u544a\u4f4d\u7f6e\u53c2\u8003ID")
            ?.takeIf { it.isNotBlank() }
            ?: TopOnCustomRewardedRegistry.readStringNullable(map, "placement_id")
                ?.takeIf { it.isNotBlank() }
            ?: TopOnCustomRewardedRegistry.readStringNullable(map, "placementId")
                ?.takeIf { it.isNotBlank() }
            ?: TopOnCustomRewardedRegistry.readStringNullable(map, "ad_unit_id")
            ?: ""
    }

    private fun runOnMainThread(activity: Activity, block: () -> Unit) {
        // Runs inline when already on the main thread, so the work is not deferred; otherwise it
        // is posted to the activity's UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            activity.runOnUiThread(block)
        }
    }

    /**
     * Scales by display density and truncates: 50 dp at density 1.5 gives 75 px, and at 1.75 gives
     * 87 because 87.5 is cut down.
     */
    private fun dpToPx(context: Context, dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        ).toInt()
    }

}
