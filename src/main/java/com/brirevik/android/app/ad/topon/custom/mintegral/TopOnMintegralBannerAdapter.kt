/*
 * Adapts Mintegral banner ads to the TopOn (AnyThink) custom-network adapter contract, covering
 * client-side bidding and banner loading. startBiddingRequest checks the activity and ids, waits
 * for SDK initialization, then runs a Mintegral BidManager on the main thread and reports price
 * and token through ATBiddingListener. loadCustomNetworkAd goes through loadInternal, which
 * resolves ids, size, refresh time and payload from server extras with local extras as fallback.
 * After initialization it builds an MBBannerView on the main thread, wraps it in a FrameLayout
 * stored in the inherited adBannerView on first success, and forwards impression, click and close
 * events to mImpressionEventListener.
 */
package com.brirevik.android.app.ad.topon.custom.mintegral

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds
import com.brirevik.android.app.ad.topon.custom.TopOnAdNetworkInitializer
import com.brirevik.android.app.ad.topon.custom.base.BaseTopOnBannerAdapter
import com.brirevik.android.app.ad.topon.custom.registry.TopOnCustomRewardedRegistry
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener
import logging.Logger
import java.util.Locale

/**
 * Mintegral 自定义横幅适配器。
 *
 * 处理 Mintegral 横幅的加载、竞价和展示逻辑。
 */
class TopOnMintegralBannerAdapter : BaseTopOnBannerAdapter("Mintegral") {

    /**
     * Overwritten by each loadInternal call before the blank check, so a failed load still
     * replaces the previous ids; empty until the first load.
     */
    private var placementId: String = ""
    private var mAdUnitId: String = ""

    /**
     * Error codes go to notifyATLoadFail; the EXTRA keys are looked up in both server and local
     * extras maps.
     */
    companion object {
        private const val TAG = "TopOnMintegralBannerAdapter"
        private const val ERROR_CODE_CONTEXT = "2001"
        private const val ERROR_CODE_AD_UNIT = "2002"
        private const val ERROR_CODE_LOAD = "2003"
        private const val ERROR_MSG_INVALID_CONTEXT = "Invalid activity context for loading Mintegral banner"
        private const val ERROR_MSG_EMPTY_AD_UNIT = "Mintegral banner placement id or ad unit id is empty"
        private const val ERROR_MSG_INIT_FAILED = "Mintegral SDK initialization failed"

        private const val EXTRA_SIZE = "size"
        private const val EXTRA_WIDTH = "key_width"
        private const val EXTRA_HEIGHT = "key_height"
        /**
         * Holds the refresh interval in milliseconds; readRefreshSeconds converts it to seconds.
         */
        private const val EXTRA_REFRESH_TIME_MILLIS = "nw_rft"
        private const val EXTRA_PAYLOAD = "payload"

        /**
         * Compared against the lowercased size string, so "SMART" also matches; any unknown value
         * takes the 320x50 branch.
         */
        private const val SIZE_SMART = "smart"
        private const val SIZE_320X90 = "320x90"
        private const val SIZE_300X250 = "300x250"
        private const val SIZE_320X50 = "320x50"
    }

    data class ParsedIds(val placementId: String, val adUnitId: String)
    data class BiddingParams(val placementId: String, val adUnitId: String)
    data class BannerConfig(val bannerSize: BannerSize, val widthPx: Int, val heightPx: Int)
    /**
     * Built before initialization starts, so the main-thread load uses the extras as they were
     * when the load was requested.
     */
    data class LoadParams(
        val placementId: String,
        val adUnitId: String,
        val payload: String?,
        val refreshSeconds: Int,
        val bannerConfig: BannerConfig
    )

    /**
     * Shares the initializer keyed by network name; both callers continue only inside onComplete,
     * which may run after this method returns.
     */
    private fun ensureInitialized(
        activity: Context,
        serverExtras: Map<String, Any>?,
        onComplete: (success: Boolean, message: String?) -> Unit
    ) {
        TopOnAdNetworkInitializer.ensureInitialized(
            "Mintegral",
            activity,
            serverExtras,
            onComplete
        )
    }

    /**
     * mapValues creates a new map with the same keys and values, so later reads use this copy
     * rather than the caller's map instance.
     */
    private fun normalizeExtra(extra: Map<String, Any>?): Map<String, Any>? {
        if (extra == null) {
            return null
        }

        return extra.mapValues { it.value }
    }

    /**
     * Tries the keys in order and returns the first non-blank value, or "" when none match, so
     * callers can test with isBlank.
     */
    private fun readMintegralAdUnitId(extra: Map<String, Any>?): String {
        return readString(
            extra,
            "广告单元ID",
            "ad_unit_id",
            "ad_unit_id",
            "adunit_id"
        ).orEmpty()
    }

    private fun readMintegralPlacementId(extra: Map<String, Any>?): String {
        return readString(
            extra,
            "广告版位ID",
            "placement_id",
            "placementId"
        ).orEmpty()
    }

    /**
     * A non-blank server payload wins over the local one; null when neither map has one, which
     * selects the plain load path.
     */
    private fun readPayload(serverExtras: Map<String, Any>?, localExtras: Map<String, Any>?): String? {
        return readString(serverExtras, EXTRA_PAYLOAD) ?: readString(localExtras, EXTRA_PAYLOAD)
    }

    /**
     * Missing values default to 0 here, not -1. Example: 30000 ms gives 30 and 1500 gives 1 by
     * integer division; zero or negative gives 0.
     */
    private fun readRefreshSeconds(serverExtras: Map<String, Any>?, localExtras: Map<String, Any>?): Int {
        val refreshMillis = readInt(serverExtras, localExtras, EXTRA_REFRESH_TIME_MILLIS, 0)
        return if (refreshMillis > 0) refreshMillis / 1000 else 0
    }

    /**
     * Each id falls back to local extras on its own, so the placement id can come from server
     * extras while the ad unit id comes from local extras.
     */
    private fun resolveIds(serverExtras: Map<String, Any>?, localExtras: Map<String, Any>?): ParsedIds {
        var placementId = readMintegralPlacementId(serverExtras)
        if (placementId.isBlank()) {
            placementId = readMintegralPlacementId(localExtras)
        }

        var adUnitId = readMintegralAdUnitId(serverExtras)
        if (adUnitId.isBlank()) {
            adUnitId = readMintegralAdUnitId(localExtras)
        }

        return ParsedIds(placementId, adUnitId)
    }

    /**
     * Takes the activity because resolveBannerConfig needs the display density.
     */
    private fun buildLoadParams(activity: Activity, serverExtras: Map<String, Any>?, localExtras: Map<String, Any>?, ids: ParsedIds): LoadParams {
        return LoadParams(
            placementId = ids.placementId,
            adUnitId = ids.adUnitId,
            payload = readPayload(serverExtras, localExtras),
            refreshSeconds = readRefreshSeconds(serverExtras, localExtras),
            bannerConfig = resolveBannerConfig(activity, serverExtras, localExtras)
        )
    }

    /**
     * The BidManager is created and its bid started on the main thread; every outcome is reported
     * through onC2SBiddingResultWithCache with no cache object.
     */
    private fun requestBiddingAd(activity: Activity, biddingParams: BiddingParams, biddingListener: ATBiddingListener?) {
        runOnMainThread(activity) {
            val bidManager = BidManager(biddingParams.placementId, biddingParams.adUnitId)
            bidManager.setBidListener(object : BidListennning {
                override fun onSuccessed(result: BidResponsed?) {
                    // A null result and a blank token both end up here as a failure.
                    val token = result?.bidToken.orEmpty()
                    if (token.isBlank()) {
                        biddingListener?.onC2SBiddingResultWithCache(
                            ATBiddingResult.fail("Empty bid token"),
                            null
                        )
                        return
                    }

                    val price = result?.price
                    // The price is parsed as a double and divided by 1000 before being reported in
                    // USD: a price of 5 becomes 0.005, a missing price 0.0.
                    val ecpmDollar = (price?.toDouble() ?: 0.0) / 1000
                    Logger.log(TAG, "requestBiddingAd onSuccessed: ecpm=$ecpmDollar")
                    biddingListener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.success(
                            ecpmDollar,
                            token,
                            null,
                            ATAdConst.CURRENCY.USD
                        ),
                        null
                    )
                }

                override fun onFailed(error: String?) {
                    Logger.log(TAG, "requestBiddingAd onFailed: ${error}")
                    biddingListener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.fail(error ?: "Bid failed"),
                        null
                    )
                }
            })
            bidManager.bid()
        }
    }

    /**
     * Server value first, then local, then "320x50"; Locale.ROOT keeps lowercasing independent of
     * the device locale.
     */
    private fun readBannerSizeValue(serverExtras: Map<String, Any>?, localExtras: Map<String, Any>?): String {
        val rawSize = readString(serverExtras, EXTRA_SIZE) ?: readString(localExtras, EXTRA_SIZE) ?: SIZE_320X50
        return rawSize.lowercase(Locale.ROOT)
    }

    /**
     * Explicit pixel width and height win only when both are positive, and the readInt default of
     * -1 makes a missing key fail that test. Example: 720x150 px at density 2.0 passes 360x75 dp
     * to BannerSize while the layout params keep 720x150 px. Otherwise a named size picks a preset
     * with MATCH_PARENT width and a dp height converted to pixels.
     */
    private fun resolveBannerConfig(activity: Context, serverExtras: Map<String, Any>?, localExtras: Map<String, Any>?): BannerConfig {
        val explicitWidth = readInt(serverExtras, localExtras, EXTRA_WIDTH)
        val explicitHeight = readInt(serverExtras, localExtras, EXTRA_HEIGHT)
        if (explicitWidth > 0 && explicitHeight > 0) {
            val widthDp = pxToDp(activity, explicitWidth.toFloat())
            val heightDp = pxToDp(activity, explicitHeight.toFloat())
            return BannerConfig(BannerSize(5, widthDp, heightDp), explicitWidth, explicitHeight)
        }

        return when (readBannerSizeValue(serverExtras, localExtras)) {
            SIZE_SMART -> {
                BannerConfig(BannerSize(3, 0, 0), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }

            SIZE_300X250 -> {
                // At density 3.0, 250 dp becomes 250 * 3 + 0.5 = 750.5, truncated to 750 px.
                BannerConfig(BannerSize(2, 0, 0), ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, 250f))
            }

            SIZE_320X90 -> {
                BannerConfig(BannerSize(1, 0, 0), ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, 90f))
            }

            else -> {
                BannerConfig(BannerSize(4, 0, 0), ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, 50f))
            }
        }
    }

    /**
     * Every path returns true; failures reach the caller only through biddingListener.
     */
    override fun startBiddingRequest(
        activity: Context?,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        biddingListener: ATBiddingListener?
    ): Boolean {
        val resolvedActivity = activity as? Activity
        if (resolvedActivity == null || resolvedActivity.isFinishing || resolvedActivity.isDestroyed) {
            biddingListener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_INVALID_CONTEXT),
                null
            )
            return true
        }

        // Same server-then-local fallback for each id as resolveIds.
        var biddingPlacementId = readMintegralPlacementId(serverExtras)
        if (biddingPlacementId.isBlank()) {
            biddingPlacementId = readMintegralPlacementId(localExtras)
        }
        var biddingAdUnitId = readMintegralAdUnitId(serverExtras)
        if (biddingAdUnitId.isBlank()) {
            biddingAdUnitId = readMintegralAdUnitId(localExtras)
        }
        val params = BiddingParams(biddingPlacementId, biddingAdUnitId)
        if (params.placementId.isBlank() || params.adUnitId.isBlank()) {
            biddingListener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_EMPTY_AD_UNIT),
                null
            )
            return true
        }

        // The bid starts only after initialization succeeds; the initializer's failure message is
        // passed on when present.
        ensureInitialized(resolvedActivity, serverExtras) { success, message ->
            if (!success) {
                biddingListener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(message ?: ERROR_MSG_INIT_FAILED),
                    null
                )
                return@ensureInitialized
            }

            requestBiddingAd(resolvedActivity, params, biddingListener)
        }

        return true
    }

    /**
     * Runs the action inline when already on the main looper, so callbacks then fire
     * synchronously; otherwise posts it with runOnUiThread.
     */
    private fun runOnMainThread(activity: Activity, action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            activity.runOnUiThread { action() }
        }
    }

    /**
     * Uses the listener already held by the base class as mLoadListener.
     */
    override fun loadCustomNetworkAd(context: Context, serverExtras: Map<String, Any>?, localExtras: Map<String, Any>?) {
        loadInternal(context, serverExtras, localExtras, mLoadListener)
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        listener: ATCustomLoadListener?
    ) {
        // Stores the listener on the base class and also passes it on, because the success
        // callbacks in loadInternal call it directly.
        setLoadListener(listener)
        loadInternal(context, serverExtras, localExtras, listener)
    }

    private fun loadInternal(
        context: Context?,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        listener: ATCustomLoadListener?
    ) {
        // A missing, finishing or destroyed activity fails with code 2001 before any id is read.
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_CONTEXT)
            return
        }

        val normalizedServerExtras = normalizeExtra(serverExtras)
        val normalizedLocalExtras = normalizeExtra(localExtras)
        val ids = resolveIds(normalizedServerExtras, normalizedLocalExtras)
        placementId = ids.placementId
        mAdUnitId = ids.adUnitId
        if (placementId.isBlank() || mAdUnitId.isBlank()) {
            notifyATLoadFail(ERROR_CODE_AD_UNIT, ERROR_MSG_EMPTY_AD_UNIT)
            return
        }

        // Size, payload and refresh time are resolved here, before initialization, from the copied
        // extras.
        val params = buildLoadParams(activity, normalizedServerExtras, normalizedLocalExtras, ids)
        ensureInitialized(activity, normalizedServerExtras) { success, message ->
            if (!success) {
                notifyATLoadFail(ERROR_CODE_LOAD, message ?: ERROR_MSG_INIT_FAILED)
                return@ensureInitialized
            }

            runOnMainThread(activity) {
                // Clears the stored container first, so adBannerView stays null until the new
                // view's first success.
                clearBannerView()
                val bannerView = MBBannerView(activity)
                // The view gets its size and ids before the listener, refresh time and load call
                // are set.
                bannerView.init(params.bannerConfig.bannerSize, params.placementId, params.adUnitId)
                bannerView.layoutParams = ViewGroup.LayoutParams(
                    params.bannerConfig.widthPx,
                    params.bannerConfig.heightPx
                )
                bannerView.setBannerAdListener(object : BannerAdListener {
                    override fun onLoadSuccessed(mBridgeIds: MBridgeIds?) {
                        Logger.log(TAG, "loadInternal onLoadSuccessed: placementId=${params.placementId}, adUnitId=${params.adUnitId}, hasPayload=${!params.payload.isNullOrBlank()}")
                        // The banner is wrapped in a FrameLayout, so its MATCH_PARENT or
                        // fixed-height layout params apply inside that container.
                        // An auto-refresh reload keeps the view inside its existing container.
                        if (bannerView.parent != null) {
                            return
                        }
                        // Only the first success for this view reaches this point, so the
                        // container is created and the listener notified once per load.
                        val adContainer = FrameLayout(activity)
                        adContainer.addView(bannerView)
                        adBannerView = (adContainer)
                        // Data-loaded and cache-loaded are reported together, since the banner is
                        // shown as soon as it is loaded.
                        listener?.onAdDataLoaded()
                        listener?.onAdCacheLoaded()
                    }

                    override fun onLoadFailed(mBridgeIds: MBridgeIds?, message: String?) {
                        Logger.log(TAG, "loadInternal onLoadFailed: msg=${message}")
                        // The failed view is detached and released, and the stored container is
                        // cleared so no view from the failed load remains.
                        destroyBannerView(bannerView)
                        adBannerView = (null)
                        notifyATLoadFail(ERROR_CODE_LOAD, message ?: "Mintegral banner load failed")
                    }

                    override fun onLogImpression(mBridgeIds: MBridgeIds?) {
                        Logger.log(TAG, "loadInternal onLogImpression")
                        // Impression, click and close are forwarded only when the base class has
                        // an impression listener set.
                        mImpressionEventListener?.onBannerAdShow()
                    }

                    override fun onClick(mBridgeIds: MBridgeIds?) {
                        Logger.log(TAG, "loadInternal onClick")
                        mImpressionEventListener?.onBannerAdClicked()
                    }

                    override fun onLeaveApp(mBridgeIds: MBridgeIds?) {
                        Logger.log(TAG, "loadInternal onLeaveApp")
                    }

                    // Full-screen open and close events are not forwarded.
                    override fun showFullScreen(mBridgeIds: MBridgeIds?) {
                    }

                    override fun closeFullScreen(mBridgeIds: MBridgeIds?) {
                    }

                    override fun onCloseBanner(mBridgeIds: MBridgeIds?) {
                        Logger.log(TAG, "loadInternal onCloseBanner")
                        mImpressionEventListener?.onBannerAdClose()
                    }
                })
                // A refresh time of 0 is passed when no positive nw_rft value was found.
                bannerView.setRefreshTime(params.refreshSeconds)
                // A bidding payload selects loadFromBid; without one the banner does a plain load.
                if (params.payload.isNullOrBlank()) {
                    bannerView.load()
                } else {
                    bannerView.loadFromBid(params.payload)
                }
            }
        }
    }

    /**
     * Drops only the adapter's reference to the container; the MBBannerView inside is not released
     * here.
     */
    private fun clearBannerView() {
        adBannerView = (null)
    }

    /**
     * The listener is detached first so no callbacks arrive during teardown; the view is then
     * removed from its parent before release.
     */
    private fun destroyBannerView(bannerView: MBBannerView?) {
        try {
            bannerView?.setBannerAdListener(null)
            (bannerView?.parent as? ViewGroup)?.removeView(bannerView)
            bannerView?.release()
        } catch (ignored: Throwable) {
            // Failures while releasing the banner are ignored.
        }
    }

    /**
     * Adding 0.5 rounds to the nearest pixel: 50 dp at density 2.75 is 137.5 + 0.5 = 138.0, giving
     * 138 px.
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    /**
     * Truncates toward zero: 1000 px at density 3.0 gives 333 dp.
     */
    private fun pxToDp(context: Context, px: Float): Int {
        val density = context.resources.displayMetrics.density
        return (px / density).toInt()
    }

    /**
     * Server value first, then local. Numbers are truncated with toInt, so 2.9 gives 2; a string
     * that is not a whole number, such as "12.0", counts as missing and falls through to the next
     * map or the default.
     */
    private fun readInt(serverExtras: Map<String, Any>?, localExtras: Map<String, Any>?, key: String, defaultValue: Int = -1): Int {
        fun parse(extra: Map<String, Any>?): Int? {
            return when (val rawValue = extra?.get(key)) {
                is Number -> rawValue.toInt()
                is String -> rawValue.toIntOrNull()
                else -> null
            }
        }
        return parse(serverExtras) ?: parse(localExtras) ?: defaultValue
    }

    /**
     * Keys are tried in the given order; a blank value counts as missing, and each read goes
     * through the registry's nullable string helper.
     */
    private fun readString(extra: Map<String, Any>?, vararg keys: String): String? {
        for (key in keys) {
            val value = TopOnCustomRewardedRegistry.readStringNullable(extra, key)
            if (!value.isNullOrBlank()) {
                return value
            }
        }
        return null
    }

    /**
     * Runs the base teardown first, then drops the stored container reference.
     */
    override fun destory() {
        super.destory()
        clearBannerView()
    }
}
