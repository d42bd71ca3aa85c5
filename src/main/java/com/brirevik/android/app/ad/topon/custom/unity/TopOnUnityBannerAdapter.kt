/*
 * Loads Unity Ads banners for TopOn and reports results through TopOn's listener types, on either
 * of two paths. The load path goes from loadCustomNetworkAd to loadInternal: it checks the
 * activity, resolves the placement id into adUnitId, waits for shared SDK initialization, then
 * builds a BannerView on the main thread and wraps it in a FrameLayout held in adBannerView. The
 * bidding path goes from startBiddingRequest to requestBiddingAd: it runs the same checks and
 * initialization, then calls UnityAds.load and reports a client-side bidding result. Banner size
 * comes from pixel dimensions or a size string, converted to dp and clamped to the screen width.
 */
package com.brirevik.android.app.ad.topon.custom.unity

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.brirevik.android.app.ad.topon.custom.TopOnAdNetworkInitializer
import com.brirevik.android.app.ad.topon.custom.base.BaseTopOnBannerAdapter
import com.brirevik.android.app.ad.topon.custom.registry.TopOnCustomRewardedRegistry
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import java.util.UUID

/**
 * Unity Ads 的 TopOn Banner Adapter。
 *
 * 设计要点：
 * 1. `serverExtra` 里的 Placement ID 为真实 Unity Ads placement id，运行时优先直接读取；
 * 2. Banner 尺寸不会直接照搬 serverExtra 字符串，而是先换算成设备宽度限制内的 `dp`，
 *    避免宽度超过实际屏幕宽度的请求继续下发。
 */
class TopOnUnityBannerAdapter : BaseTopOnBannerAdapter("Unity") {

    // region status
    internal fun clearBannerAd() {
        // Called before each new banner is built, on load failure and in destory, so a stale
        // wrapper is never left in place.
        adBannerView = null
    }
    // endregion

    // region load
    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?
    ) {
        // This overload takes no listener and passes the stored mLoadListener instead.
        loadInternal(context, serverExtra, localExtra, mLoadListener)
    }

    /**
     * Returns true on every path. The outcome reaches biddingListener either at once from the
     * checks below or later from the initialization and load callbacks.
     */
    override fun startBiddingRequest(
        context: Context?,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        biddingListener: ATBiddingListener?
    ): Boolean {
        // Only a live Activity passes. An application context, or an activity that is finishing or
        // destroyed, fails the bid immediately with a null cache.
        val targetActivity = context as? Activity
        if (targetActivity == null || targetActivity.isFinishing || targetActivity.isDestroyed) {
            biddingListener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail("Invalid activity context for loading Unity banner"),
                null
            )
            return true
        }

        // The server "Placement ID" is tried before the local "ad_unit_id". Falling back to an
        // empty string lets the single blank check below cover a missing key, a null value and
        // whitespace.
        val placeId = TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "Placement ID")
            ?: TopOnCustomRewardedRegistry.readStringNullable(localExtra, "ad_unit_id")
            ?: ""
        if (placeId.isBlank()) {
            biddingListener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail("Unity banner placement id is empty"),
                null
            )
            return true
        }

        // The bid request is sent only after the initializer reports success.
        ensureInitialized(targetActivity, serverExtra) { success, errorMessage ->
            if (!success) {
                biddingListener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(errorMessage ?: "Unity SDK initialization failed"),
                    null
                )
                return@ensureInitialized
            }
            requestBiddingAd(targetActivity, placeId, biddingListener)
        }
        return true
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        customLoadListener: ATCustomLoadListener?
    ) {
        // The listener is stored first, and the same listener is then handed to loadInternal for
        // the loaded callbacks.
        setLoadListener(customLoadListener)
        loadInternal(context, serverExtra, localExtra, customLoadListener)
    }

    /**
     * 真实执行 Unity Banner 的加载逻辑（先确保 SDK 已初始化）。
     */
    private fun loadInternal(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        loadListener: ATCustomLoadListener?
    ) {
        // This is the same activity check as in bidding, but failures go through notifyATLoadFail
        // with code 2001.
        val targetActivity = context as? Activity
        if (targetActivity == null || targetActivity.isFinishing || targetActivity.isDestroyed) {
            notifyATLoadFail(
                ERROR_CODE_CONTEXT,
                "Invalid activity context for loading Unity banner"
            )
            return
        }

        // The id is kept on the instance, and the BannerView built later reads it, so every load
        // overwrites the previous id.
        adUnitId =
            TopOnCustomRewardedRegistry.readString(serverExtra, "Placement ID")
                ?: TopOnCustomRewardedRegistry.readString(localExtra, "ad_unit_id")
                ?: ""
        if (adUnitId.isBlank()) {
            notifyATLoadFail(
                ERROR_CODE_AD_UNIT,
                "Unity banner placement id is empty"
            )
            return
        }

        // 初始化流程拿到的是 serverExtra 的一份拷贝
        ensureInitialized(
            context = targetActivity,
            serverExtra = serverExtra?.mapKeys { it.key },
            onFinish = { success, errorMessage ->
                if (!success) {
                    // Initialization failure is reported as code 2003, with the initializer's
                    // message when it gives one.
                    notifyATLoadFail(
                        ERROR_CODE_LOAD,
                        errorMessage ?: "Unity SDK initialization failed"
                    )
                    return@ensureInitialized
                }
                runOnMainThread(targetActivity) {
                    // Clearing first means that if the new load fails, adBannerView stays null
                    // rather than pointing at the previous banner.
                    clearBannerAd()

                    // The size is resolved when the view is created, so it reflects the current
                    // screen width and extras.
                    val bannerView = BannerView(
                        targetActivity,
                        adUnitId,
                        resolveBannerSize(targetActivity, serverExtra, localExtra)
                    )
                    bannerView.listener = object : BannerView.IListener {
                        // The view is detached from any current parent before being added to a new
                        // FrameLayout, because an Android View can belong to only one parent.
                        override fun onBannerLoaded(bannerAdView: BannerView) {
                            (bannerAdView.parent as? ViewGroup)?.removeView(bannerAdView)
                            adBannerView = FrameLayout(targetActivity).apply {
                                addView(bannerView)
                            }
                            // Both callbacks fire together because the banner content is ready as
                            // soon as Unity reports it loaded.
                            loadListener?.onAdDataLoaded()
                            loadListener?.onAdCacheLoaded()
                        }

                        override fun onBannerFailedToLoad(
                            bannerAdView: BannerView,
                            errorInfo: BannerErrorInfo
                        ) {
                            clearBannerAd()
                            // The Unity error code's enum name becomes the TopOn error code
                            // string.
                            notifyATLoadFail(
                                errorInfo.errorCode.name,
                                errorInfo.errorMessage ?: "Unity banner load failed"
                            )
                        }

                        override fun onBannerClick(bannerAdView: BannerView) {
                            // Clicks and impressions go to the impression listener only if one is
                            // set.
                            mImpressionEventListener?.onBannerAdClicked()
                        }

                        override fun onBannerShown(bannerAdView: BannerView) {
                            mImpressionEventListener?.onBannerAdShow()
                        }

                        // Leaving the application is not reported.
                        override fun onBannerLeftApplication(bannerAdView: BannerView) = Unit
                    }
                    // Loading starts only after the listener is attached, so no callback is
                    // missed.
                    bannerView.load()
                }
            }
        )
    }

    /**
     * Explicit pixel width and height in localExtra win, then the size string, then 320x50.
     * Example: at 1080 px wide and density 3, maxWidthDp is 360, so "468x60" gives 360x60. A
     * key_width of 1200 with a key_height of 150 gives 400 dp clamped to 360, with a height of 50.
     */
    private fun resolveBannerSize(
        context: Context,
        serverExtra: Map<*, *>?,
        localExtra: Map<*, *>?
    ): UnityBannerSize {
        val maxWidthPx = context.resources.displayMetrics.widthPixels
        val maxWidthDp = pxToDp(context, maxWidthPx.toFloat())
        // The server value is tried before the local one. Blank strings count as absent, and any
        // string other than the two listed falls to the default.
        val sizeText = serverExtra?.get(EXTRA_SIZE)?.toString()?.takeIf { it.isNotBlank() }
            ?: localExtra?.get(EXTRA_SIZE)?.toString()?.takeIf { it.isNotBlank() }
        val widthPx = readPositiveInt(localExtra, EXTRA_KEY_WIDTH)
        val heightPx = readPositiveInt(localExtra, EXTRA_KEY_HEIGHT)
        // Both values must be positive. A single valid dimension is ignored.
        if (widthPx > 0 && heightPx > 0) {
            return UnityBannerSize(
                limitWidth(pxToDp(context, widthPx.toFloat()), maxWidthDp),
                pxToDp(context, heightPx.toFloat())
            )
        }

        // Only widths are clamped to the screen. Heights are used as given.
        return when (sizeText) {
            "468x60" -> UnityBannerSize(limitWidth(468, maxWidthDp), 60)
            "728x90" -> UnityBannerSize(limitWidth(728, maxWidthDp), 90)
            else -> UnityBannerSize(limitWidth(320, maxWidthDp), 50)
        }
    }

    private fun requestBiddingAd(
        context: Context,
        placementId: String,
        callback: ATBiddingListener?
    ) {
        // On success, the bid is reported at price 0.0 in USD with a fresh random UUID as its
        // token.
        UnityAds.load(
            placementId,
            object : IUnityAdsLoadListener {
                override fun onUnityAdsAdLoaded(placementId: String?) {
                    callback?.onC2SBiddingResultWithCache(
                        ATBiddingResult.success(0.0, UUID.randomUUID().toString(), null, ATAdConst.CURRENCY.USD),
                        null
                    )
                }

                override fun onUnityAdsFailedToLoad(
                    placementId: String?,
                    error: UnityAds.UnityAdsLoadError?,
                    message: String?
                ) {
                    callback?.onC2SBiddingResultWithCache(
                        ATBiddingResult.fail("${error?.name}: ${message.orEmpty()}"),
                        null
                    )
                }
            }
        )
    }

    private fun readPositiveInt(extra: Map<*, *>?, key: String): Int {
        // Returns -1 when the key is missing, non-numeric, zero or negative. For example "320"
        // gives 320, while "0" or "abc" gives -1.
        return extra?.get(key)?.toString()?.toIntOrNull()?.takeIf { it > 0 } ?: -1
    }

    private fun limitWidth(widthDp: Int, maxWidthDp: Int): Int {
        // A non-positive screen width turns clamping off.
        return if (maxWidthDp > 0) minOf(widthDp, maxWidthDp) else widthDp
    }

    private fun pxToDp(context: Context, px: Float): Int {
        // A zero density falls back to 1 to avoid dividing by zero. Adding 0.5 rounds to the
        // nearest dp, so 100 px at density 2.625 gives 38.09 + 0.5, which truncates to 38.
        val density = context.resources.displayMetrics.density.takeIf { it > 0f } ?: 1f
        return (px / density + 0.5f).toInt()
    }

    private fun ensureInitialized(
        context: Context,
        serverExtra: Map<String, Any>?,
        onFinish: (Boolean, String?) -> Unit
    ) {
        // Delegates to the shared initializer under the network key "Unity".
        TopOnAdNetworkInitializer.ensureInitialized(
            "Unity",
            context,
            serverExtra,
            onFinish
        )
    }

    private fun runOnMainThread(activity: Activity, action: () -> Unit) {
        // Runs inline when already on the main thread, otherwise posts to the activity's UI
        // thread. This way the views are built on the main thread whichever thread the init
        // callback arrives on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            activity.runOnUiThread { action() }
        }
    }
    // endregion

    override fun destory() {
        // The base class cleanup runs before the local wrapper reference is dropped.
        super.destory()
        clearBannerAd()
    }

    companion object {
        /**
         * Keys read from the extras maps. The width and height keys are read from localExtra only.
         */
        private const val EXTRA_SIZE = "size"
        private const val EXTRA_KEY_WIDTH = "key_width"
        private const val EXTRA_KEY_HEIGHT = "key_height"
        /**
         * Error codes passed to notifyATLoadFail: 2001 for a bad activity, 2002 for an empty
         * placement id, and 2003 for initialization failure.
         */
        private const val ERROR_CODE_CONTEXT = "2001"
        private const val ERROR_CODE_AD_UNIT = "2002"
        private const val ERROR_CODE_LOAD = "2003"
        private const val ERROR_MSG_INVALID_CONTEXT =
            "Invalid activity context for loading Unity banner"
        private const val ERROR_MSG_EMPTY_AD_UNIT = "Unity banner placement id is empty"
        private const val ERROR_MSG_INIT_FAILED = "Unity SDK initialization failed"
    }
}
