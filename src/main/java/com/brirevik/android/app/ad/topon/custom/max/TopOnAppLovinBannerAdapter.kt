/*
 * Adapts AppLovin MAX banners to TopOn's custom-network adapter for both client-side bidding and
 * normal loading. Both paths reject a missing, finishing or destroyed Activity, read the ad unit
 * id from server extras under "Zone ID" and then from local extras under "ad_unit_id", and
 * initialize the SDK through TopOnAdNetworkInitializer before building a MaxAdView on the main
 * thread. Bidding builds a throwaway view, reports its revenue as a USD bid and then destroys it.
 * Loading keeps its view in maxAdView, exposes it wrapped in a FrameLayout as adBannerView, and
 * fills networkInfoMap from the loaded and paid ads. clearBannerAdView resets that state before
 * each load and in destory.
 */
package com.brirevik.android.app.ad.topon.custom.max

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk
import com.brirevik.android.app.ad.topon.custom.TopOnAdNetworkInitializer
import com.brirevik.android.app.ad.topon.custom.base.BaseTopOnBannerAdapter
import com.brirevik.android.app.ad.topon.custom.registry.TopOnCustomRewardedRegistry
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener
import logging.Logger

class TopOnAppLovinBannerAdapter : BaseTopOnBannerAdapter("AppLovin") {

    /**
     * Info handed to TopOn; cleared at the start of each load on the main thread and refilled by
     * updateNetworkInfo, so ad-specific keys reflect only the most recent loaded or paid ad.
     */
    private val networkInfoMap: HashMap<String, Any> = HashMap()

    /**
     * Holds only the view from loadInternal; bidding views are never stored here, so clearing this
     * never cancels a bid in progress.
     */
    private var maxAdView: MaxAdView? = null

    companion object {
        private const val TAG = "TopOnAppLovinBannerAdapter"
        private const val ERROR_MSG_INVALID_CONTEXT = "Invalid activity context for loading AppLovin banner"
        private const val ERROR_MSG_EMPTY_AD_UNIT = "AppLovin banner ad unit id is empty"
        private const val ERROR_MSG_INIT_FAILED = "AppLovin SDK initialization failed"
        private const val ERROR_CODE_CONTEXT = "2001"
        private const val ERROR_CODE_AD_UNIT = "2002"
        private const val ERROR_CODE_LOAD = "2003"
    }

    override fun getNetworkSDKVersion(): String = AppLovinSdk.VERSION

    /**
     * Refreshes the name, version and ad unit keys on every call but keeps the ad-specific keys
     * from the last ad; the live map itself is returned.
     */
    override fun getNetworkInfoMap(): Map<String, Any> {
        updateNetworkInfo(null)
        return networkInfoMap
    }

    /**
     * Always returns true; every failure is reported through the listener with a null cache, and
     * success arrives later, after initialization and the bid load finish.
     */
    override fun startBiddingRequest(
        context: Context?,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        biddingListener: ATBiddingListener?
    ): Boolean {
        val hostActivity = context as? Activity
        if (hostActivity == null || hostActivity.isFinishing || hostActivity.isDestroyed) {
            biddingListener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_INVALID_CONTEXT),
                null
            )
            return true
        }

        // The id stays local and is not written to adUnitId, so a bid does not change the unit
        // that updateNetworkInfo and logPaidEvent report.
        val currentAdUnitId: String = TopOnCustomRewardedRegistry.readStringNullable(serverExtras, "Zone ID")
            ?: TopOnCustomRewardedRegistry.readStringNullable(localExtras, "ad_unit_id")
            ?: ""
        if (currentAdUnitId.isBlank()) {
            biddingListener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_EMPTY_AD_UNIT),
                null
            )
            return true
        }

        // The callback may arrive on any thread, which is why requestBiddingAd moves view work
        // onto the main thread.
        ensureInitialized(hostActivity, serverExtras) { success, errorMsg ->
            if (!success) {
                biddingListener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(errorMsg ?: ERROR_MSG_INIT_FAILED),
                    null
                )
                return@ensureInitialized
            }

            requestBiddingAd(hostActivity, currentAdUnitId, biddingListener)
        }
        return true
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?
    ) {
        loadInternal(context, serverExtras, localExtras, mLoadListener)
    }

    /**
     * Unlike the three-argument overload, which reuses the already held mLoadListener, this one
     * registers the given listener before loading starts.
     */
    override fun loadCustomNetworkAd(
        context: Context,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        loadListener: ATCustomLoadListener?
    ) {
        setLoadListener(loadListener)
        loadInternal(context, serverExtras, localExtras, loadListener)
    }

    /**
     * After the base cleanup, this destroys the held MaxAdView and drops adBannerView; it does not
     * touch a bidding view still loading.
     */
    override fun destory() {
        super.destory()
        clearBannerAdView()
    }

    private fun loadInternal(
        context: Context,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        loadListener: ATCustomLoadListener?
    ) {
        val hostActivity = context as? Activity
        if (hostActivity == null || hostActivity.isFinishing || hostActivity.isDestroyed) {
            notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_CONTEXT)
            return
        }

        // adUnitId is a shared field read later by updateNetworkInfo and logPaidEvent; a
        // whitespace-only value is rejected just like an empty one.
        adUnitId = (
            TopOnCustomRewardedRegistry.readString(serverExtras, "Zone ID")
                ?: TopOnCustomRewardedRegistry.readString(localExtras, "ad_unit_id")
                ?: ""
        )
        if (adUnitId.isBlank()) {
            notifyATLoadFail(ERROR_CODE_AD_UNIT, ERROR_MSG_EMPTY_AD_UNIT)
            return
        }

        // mapValues hands the initializer a new map with the same entries rather than the caller's
        // map.
        ensureInitialized(hostActivity, serverExtras?.mapValues { it.value }) { success, errorMsg ->
            if (!success) {
                notifyATLoadFail(ERROR_CODE_LOAD, errorMsg ?: ERROR_MSG_INIT_FAILED)
                return@ensureInitialized
            }

            // Clearing first destroys any previous view so that only one loading view is held at a
            // time; the MaxAdView must be created and loaded on the main thread.
            runOnMainThread(hostActivity) {
                clearBannerAdView()
                networkInfoMap.clear()

                val adView = MaxAdView(adUnitId, hostActivity).apply adView@{
                    setRevenueListener(object : MaxAdRevenueListener {
                        override fun onAdRevenuePaid(ad: MaxAd) {
                            updateNetworkInfo(ad)
                            logPaidEvent(ad)
                        }
                    })
                    setListener(object : MaxAdViewAdListener {
                        override fun onAdLoaded(ad: MaxAd) {
                            // A view that already has a FrameLayout parent keeps it; otherwise a
                            // new FrameLayout is created to wrap it, and that container becomes
                            // the banner TopOn shows.
                            val containerView = (this@adView.parent as? FrameLayout) ?: FrameLayout(hostActivity).apply {
                                addView(this@adView)
                            }
                            adBannerView = (containerView)
                            updateNetworkInfo(ad)
                            // MAX delivers a ready view in a single callback, so data-loaded and
                            // cache-loaded are signalled back to back.
                            loadListener?.onAdDataLoaded()
                            loadListener?.onAdCacheLoaded()
                        }

                        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                            Logger.log(
                                TAG,
                                "loadInternal onAdLoadFailed: adUnitId=$adUnitId, code=${error.code}, message=${error.message}, waterfall=${error.waterfall}"
                            )
                            // The failed view is destroyed and adBannerView is dropped before the
                            // failure is reported, so a later getter never sees a dead view.
                            clearBannerAdView()
                            notifyATLoadFail(
                                error.code.toString(),
                                error.message ?: "AppLovin banner load failed"
                            )
                        }

                        override fun onAdDisplayed(ad: MaxAd) = Unit
                        override fun onAdHidden(ad: MaxAd) = Unit
                        override fun onAdClicked(ad: MaxAd) = Unit
                        override fun onAdExpanded(ad: MaxAd) = Unit
                        override fun onAdCollapsed(ad: MaxAd) = Unit
                        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) = Unit
                    })
                }
                maxAdView = adView
                adView.loadAd()
            }
        }
    }

    private fun requestBiddingAd(
        hostActivity: Activity,
        currentAdUnitId: String,
        biddingListener: ATBiddingListener?
    ) {
        runOnMainThread(hostActivity) {
            val biddingAdView = MaxAdView(currentAdUnitId, hostActivity).apply {
                setListener(object : MaxAdViewAdListener {
                    override fun onAdLoaded(ad: MaxAd) {
                        Logger.log(TAG, "startBiddingRequest success, adUnitId=$currentAdUnitId, revenue=${ad.revenue}")
                        // The winning bid is the MaxAd revenue as an eCPM in USD, keyed by the ad unit id,
                        // for example revenue 0.0025 gives a bid of 2.5 USD.
                        biddingListener?.onC2SBiddingResultWithCache(
                            ATBiddingResult.success(
                                ad.revenue * 1000,
                                currentAdUnitId,
                                null,
                                ATAdConst.CURRENCY.USD
                            ),
                            null
                        )
                        // The bid view is destroyed once it has reported either outcome and is
                        // never shown.
                        destroyTempAdView(this@apply)
                    }

                    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                        Logger.log(
                            TAG,
                            "requestBiddingAd onAdLoadFailed: adUnitId=$adUnitId, code=${error.code}, message=${error.message}, waterfall=${error.waterfall}"
                        )
                        biddingListener?.onC2SBiddingResultWithCache(
                            ATBiddingResult.fail("${error.code}: ${error.message}"),
                            null
                        )
                        destroyTempAdView(this@apply)
                    }

                    override fun onAdDisplayed(ad: MaxAd) = Unit
                    override fun onAdHidden(ad: MaxAd) = Unit
                    override fun onAdClicked(ad: MaxAd) = Unit
                    override fun onAdExpanded(ad: MaxAd) = Unit
                    override fun onAdCollapsed(ad: MaxAd) = Unit
                    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) = Unit
                })
            }
            // No revenue listener is set on this view, so bidding never writes to networkInfoMap.
            biddingAdView.loadAd()
        }
    }

    /**
     * On the main looper the block runs synchronously before this returns; from any other thread
     * it is posted and runs later.
     */
    private fun runOnMainThread(hostActivity: Activity, block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            hostActivity.runOnUiThread(block)
        }
    }

    /**
     * Works when nothing is held: only the fields are nulled, so it can run before the first load
     * and again after destory.
     */
    private fun clearBannerAdView() {
        maxAdView?.let { destroyTempAdView(it) }
        maxAdView = null
        adBannerView = (null)
    }

    /**
     * Listeners are detached before destroy so the dead view cannot call back, and runCatching
     * swallows any exception so cleanup never throws into destory or SDK callbacks.
     */
    private fun destroyTempAdView(adView: MaxAdView) {
        runCatching {
            adView.setListener(null)
            adView.setRevenueListener(null)
            adView.destroy()
        }
    }

    private fun logPaidEvent(ad: MaxAd) {
        Logger.log(
            TAG,
            "onAdRevenuePaid: adUnitId=${adUnitId}, revenue=${ad.revenue}, networkName=${ad.networkName}, networkPlacement=${ad.networkPlacement}"
        )
    }

    /**
     * Wraps the shared initializer under the key "AppLovin"; callers substitute
     * ERROR_MSG_INIT_FAILED when the failure message is null.
     */
    private fun ensureInitialized(
        context: Context,
        serverExtras: Map<String, Any>?,
        onComplete: (Boolean, String?) -> Unit
    ) {
        TopOnAdNetworkInitializer.ensureInitialized(
            "AppLovin",
            context,
            serverExtras,
            onComplete
        )
    }

    /**
     * The base keys are always written, but the ad keys only when ad is non-null. eCPM is stored
     * both as text and as a number with no scaling, for example revenue 0.0025 gives "0.0025" and
     * 0.0025, unlike the bid, which multiplies by 1000.
     */
    private fun updateNetworkInfo(ad: MaxAd?) {
        networkInfoMap["network_name"] = getNetworkName()
        networkInfoMap["network_version"] = getNetworkSDKVersion()
        networkInfoMap["ad_unit_id"] = adUnitId

        ad?.let {
            networkInfoMap["fill_ssp"] = it.networkName ?: ""
            networkInfoMap["placement_id"] = it.networkPlacement ?: ""
            networkInfoMap["ecpm"] = it.revenue.toString()
            networkInfoMap["ecpm_num"] = it.revenue
        }
    }
}
