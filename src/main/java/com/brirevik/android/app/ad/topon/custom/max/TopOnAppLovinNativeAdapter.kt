/*
 * Adapts AppLovin MAX native ads to TopOn's custom native adapter, serving both a plain load and
 * client-side bidding. Both paths reject a missing, finishing or destroyed Activity and a blank ad
 * unit id. They then wait for the shared network initializer and create a MaxNativeAdLoader on the
 * UI thread. A loaded ad is wrapped in a CustomNativeAd subclass whose container holds the MAX
 * view, and loader click and revenue events are forwarded to it as TopOn click and impression
 * notices. The plain load keeps its loader in a field, while each bid creates its own local
 * loader.
 */
package com.brirevik.android.app.ad.topon.custom.max

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.brirevik.android.app.ad.topon.custom.TopOnAdNetworkInitializer
import com.brirevik.android.app.ad.topon.custom.base.BaseTopOnNativeAdapter
import com.brirevik.android.app.ad.topon.custom.registry.TopOnCustomRewardedRegistry
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener
import com.anythink.nativead.api.ATNativePrepareInfo
import com.anythink.nativead.unitgroup.api.CustomNativeAd
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import logging.Logger

/**
 * 作用：
 * - 作为 TopOn 自定义广告对接层，接入 AppLovin(MAX) 的原生广告能力。
 *
 * 处理的需求：
 * - 在 TopOn 主流程触发自定义网络 load 时，按配置完成 AppLovin SDK 初始化并加载 native 广告。
 * - 当广告加载成功/失败时，统一回传到 TopOn 聚合链路并更新 loaded 状态。
 * - 当 destroy 被调用后，释放 AppLovin native loader。
 */
class TopOnAppLovinNativeAdapter : BaseTopOnNativeAdapter("AppLovin") {

    /**
     * Set only by loadInternal, which destroys the previous loader before assigning a new one, so
     * this field holds at most one loader; bidding loaders are never stored here.
     */
    private var nativeLoader: MaxNativeAdLoader? = null

    companion object {
        private const val TAG = "TopOnAppLovinNativeAdapter"
        /**
         * These codes are used only by the plain load path through notifyATLoadFail; bidding
         * failures carry a message and no code.
         */
        private const val ERROR_CODE_CONTEXT = "3001"
        private const val ERROR_CODE_AD_UNIT = "3002"
        private const val ERROR_CODE_LOAD = "3003"
        private const val ERROR_MSG_INVALID_CONTEXT = "Invalid activity context for loading AppLovin native"
        private const val ERROR_MSG_EMPTY_AD_UNIT = "AppLovin native ad unit id is empty"
        private const val ERROR_MSG_INIT_FAILED = "AppLovin SDK initialization failed"
    }

    override fun destory() {
        super.destory()
        nativeLoader?.destroy()
        nativeLoader = null
    }

    /**
     * This overload relies on the listener already held in mLoadListener, while the four-argument
     * overload below stores its listener first.
     */
    override fun loadCustomNetworkAd(context: Context, serverExtra: Map<String, Any>?, localExtra: Map<String, Any>?) {
        loadInternal(context, serverExtra, localExtra, mLoadListener)
    }

    /**
     * Returns true on every path; each outcome, early failures included, is delivered through
     * onC2SBiddingResultWithCache, with a null cached ad on failure.
     */
    override fun startBiddingRequest(
        context: Context?,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        listener: ATBiddingListener?
    ): Boolean {
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            listener?.onC2SBiddingResultWithCache(ATBiddingResult.fail(ERROR_MSG_INVALID_CONTEXT), null)
            return true
        }
        // Server "Zone ID" wins over local "ad_unit_id"; for example, server "abc" with local
        // "xyz" gives "abc", and both missing give "", which fails the blank check.
        val adUnitId =
            TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "Zone ID")
                ?: TopOnCustomRewardedRegistry.readStringNullable(localExtra, "ad_unit_id")
                ?: ""
        if (adUnitId.isBlank()) {
            listener?.onC2SBiddingResultWithCache(ATBiddingResult.fail(ERROR_MSG_EMPTY_AD_UNIT), null)
            return true
        }
        // requestBiddingAd posts to the UI thread itself, so the thread this callback runs on does
        // not affect loader creation.
        ensureInitialized(activity, serverExtra) { ready, error ->
            if (!ready) {
                listener?.onC2SBiddingResultWithCache(ATBiddingResult.fail(error ?: ERROR_MSG_INIT_FAILED), null)
                return@ensureInitialized
            }
            requestBiddingAd(activity, adUnitId, listener)
        }
        return true
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        listener: ATCustomLoadListener?
    ) {
        // The given listener is stored before loadInternal runs, so it is in place before any
        // failure or success is reported.
        setLoadListener(listener)
        loadInternal(context, serverExtra, localExtra, listener)
    }

    /**
     * Delegates to the shared initializer under the "AppLovin" key; the callback receives a ready
     * flag and an optional error message.
     */
    private fun ensureInitialized(
        context: Context,
        serverExtra: Map<String, Any?>?,
        callback: (Boolean, String?) -> Unit
    ) {
        TopOnAdNetworkInitializer.ensureInitialized(
            "AppLovin",
            context,
            serverExtra,
            callback
        )
    }

    private fun loadInternal(
        context: Context?,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        listener: ATCustomLoadListener?
    ) {
        // Failures in this path go through notifyATLoadFail rather than the listener parameter.
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_CONTEXT)
            return
        }
        // By precedence, orEmpty applies only to the local lookup: the result is the server value,
        // otherwise the local value or "".
        val unitId =
            TopOnCustomRewardedRegistry.readString(serverExtra, "Zone ID")
                ?: TopOnCustomRewardedRegistry.readString(localExtra, "ad_unit_id")
                .orEmpty()
        // Stored on the base property; the loaded callback reads it back through
        // this@TopOnAppLovinNativeAdapter.
        adUnitId = (unitId)
        if (adUnitId.isBlank()) {
            notifyATLoadFail(ERROR_CODE_AD_UNIT, ERROR_MSG_EMPTY_AD_UNIT)
            return
        }
        // The identity mapKeys yields a map with the same entries, typed for the initializer's
        // Map<String, Any?> parameter.
        ensureInitialized(activity, serverExtra?.mapKeys { it.key }) { ready, error ->
            if (!ready) {
                notifyATLoadFail(ERROR_CODE_LOAD, error ?: ERROR_MSG_INIT_FAILED)
                return@ensureInitialized
            }
            activity.runOnUiThread {
                // Releases any loader from an earlier load before replacing it.
                nativeLoader?.destroy()
                nativeLoader = MaxNativeAdLoader(adUnitId, activity)
                // Captured by all three listeners and null until onNativeAdLoaded, so revenue or
                // click events arriving before a load completes are dropped.
                var trackableAd: TopOnAppLovinNativeAdapter.AppLovinTrackableNativeAd? = null
                // A revenue event is reported as an impression; the MaxAd argument is not used.
                nativeLoader?.setRevenueListener { ad ->
                    trackableAd?.notifyImpression()
                }
                nativeLoader?.setNativeAdListener(object : MaxNativeAdListener() {
                    override fun onNativeAdLoaded(adView: MaxNativeAdView?, ad: MaxAd) {
                        trackableAd = createAppLovinTrackableNativeAd(
                            context = activity,
                            ad = ad,
                            adUnitId = this@TopOnAppLovinNativeAdapter.adUnitId
                        )
                        // The MAX-rendered view goes into the lazily created container; a null
                        // view leaves the container empty.
                        adView?.let { view -> trackableAd?.getCustomAdContainer()?.addView(view) }
                        // loaded becomes true before the listener is told, and a later load
                        // failure resets it to false.
                        loaded = (true)
                        listener?.onAdDataLoaded()
                        listener?.onAdCacheLoaded(trackableAd)
                    }

                    override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                        loaded = (false)
                        notifyATLoadFail(
                            error.code.toString(),
                            error.message ?: "AppLovin native load failed"
                        )
                    }

                    override fun onNativeAdClicked(ad: MaxAd) {
                        trackableAd?.notifyClicked()
                    }
                })
                nativeLoader?.loadAd()
            }
        }
    }

    private fun requestBiddingAd(activity: Activity, adUnitId: String, listener: ATBiddingListener?) {
        activity.runOnUiThread {
            // Each bid gets its own loader, separate from nativeLoader, so a bid never replaces
            // the plain load's loader.
            val tempLoader = MaxNativeAdLoader(adUnitId, activity)
            var trackableAd: TopOnAppLovinNativeAdapter.AppLovinTrackableNativeAd? = null
            tempLoader.setRevenueListener { ad ->
                trackableAd?.notifyImpression()
            }
            tempLoader.setNativeAdListener(object : MaxNativeAdListener() {
                override fun onNativeAdLoaded(adView: MaxNativeAdView?, ad: MaxAd) {
                    Logger.log(TAG, "startBiddingRequest success, adUnitId=$adUnitId")
                    trackableAd = createAppLovinTrackableNativeAd(
                        context = activity,
                        ad = ad,
                        adUnitId = adUnitId
                    )
                    // The bid price is the ad's per-impression revenue, scaled to a per-thousand
                    // price, in USD. The tracked ad is returned as the cached ad for the winning bid.
                    listener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.success(
                            ad.revenue * 1000,
                            adUnitId,
                            null,
                            ATAdConst.CURRENCY.USD
                        ),
                        trackableAd
                    )
                }

                override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                    // The failure text joins code and message, for example code 204 with message
                    // "No Fill" gives "204: No Fill".
                    listener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.fail("${error.code}: ${error.message}"),
                        null
                    )
                    tempLoader.destroy()
                }

                override fun onNativeAdClicked(ad: MaxAd) {
                    trackableAd?.notifyClicked()
                }
            })
            tempLoader.loadAd()
        }
    }

    private fun createAppLovinTrackableNativeAd(
        context: Context,
        ad: MaxAd?,
        adUnitId: String
    ): AppLovinTrackableNativeAd {
        // Declared before construction so the click and impression lambdas can reach the instance
        // they are passed to; they read the var only when invoked, after assignment.
        var nativeAdRef: AppLovinTrackableNativeAd? = null
        nativeAdRef = AppLovinTrackableNativeAd(
            sourceAd = ad,
            context = context,
            adUnitId = adUnitId,
            onClicked = { nativeAdRef?.notifyAdClicked() },
            onImpression = { nativeAdRef?.notifyAdImpression() }
        )
        return nativeAdRef
    }

    /**
     * Maps MaxAd metadata onto CustomNativeAd text fields and routes clicks and impressions
     * through the supplied lambdas to the base notifyAdClicked and notifyAdImpression.
     */
    class AppLovinTrackableNativeAd(
        private val sourceAd: MaxAd?,
        private val context: Context,
        private val adUnitId: String,
        private val onClicked: () -> Unit,
        private val onImpression: () -> Unit
    ) : CustomNativeAd() {
        private var adContainer: FrameLayout? = null

        init {
            setTitle(sourceAd?.creativeId)
            setDescriptionText(sourceAd?.networkName)
            setCallToActionText(sourceAd?.dspName)
            // Image URLs stay null or empty; the visual content is the MaxNativeAdView added to
            // the container.
            setIconImageUrl(null)
            setMainImageUrl(null)
            setImageUrlList(arrayListOf())
            // Falls back to "AppLovin" when the ad or its network name is null.
            setAdFrom(sourceAd?.networkName ?: "AppLovin")
            setDomain(adUnitId)
        }

        override fun prepare(view: View?, info: ATNativePrepareInfo?) {
            // Uses the given view only if it is a ViewGroup, otherwise the container; if neither
            // exists, no click listener is set.
            val rootView = view as? ViewGroup ?: adContainer ?: return
            rootView.setOnClickListener { clickedView ->
                onClicked()
                // Each click is also passed to the Sensors Data auto-track helper with the clicked
                // view.
                SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
            }
        }

        /**
         * Returns a new empty View on each call.
         */
        override fun getAdMediaView(vararg objects: Any?): View = View(context)

        /**
         * Creates the container once and caches it, so the MAX view added in onNativeAdLoaded
         * stays in the instance returned to later callers.
         */
        override fun getCustomAdContainer(): ViewGroup {
            val existing = adContainer
            if (existing != null) return existing
            return FrameLayout(context).also { adContainer = it }
        }

        /**
         * Called from the loader's click listener, and notifyImpression from its revenue listener,
         * to reach the lambdas given at construction.
         */
        fun notifyClicked() {
            onClicked()
        }

        fun notifyImpression() {
            onImpression()
        }
    }
}
