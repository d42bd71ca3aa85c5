/*
 * Adapts an AdMob banner AdView to TopOn's custom banner contract and serves both a client-side
 * bid and a normal load. Each path first checks that the context is a live Activity and that an ad
 * unit id is present. It then waits for the shared network initializer and builds the AdView on
 * the main thread, passing the optional payload as the ad string. A loaded view is kept in
 * bannerAdView and wrapped in a FrameLayout that is published as adBannerView. clearBannerAdView
 * tears both down on failure, reload or destroy, and networkInfoMap is rebuilt from the held
 * view's response info whenever TopOn asks for it.
 */
package com.brirevik.android.app.ad.topon.custom.admob

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo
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
 * Passes "AdMob" to the base class; the inherited adUnitId, adBannerView and load-listener state
 * are shared by the bidding and load paths below.
 */
class TopOnAdMobBannerAdapter : BaseTopOnBannerAdapter("AdMob") {

    private var bannerAdView: AdView? = null
    private val networkInfoMap = HashMap<String, Any>()

    override fun getNetworkInfoMap(): MutableMap<String, Any> {
        // Refreshes the map before returning it; with no view held, an earlier response_info entry
        // stays, since updateNetworkInfo only overwrites it.
        updateNetworkInfo(bannerAdView?.responseInfo)
        return networkInfoMap
    }

    /**
     * Runs the base teardown first, then detaches and destroys the held AdView and nulls both view
     * fields.
     */
    override fun destory() {
        super.destory()
        clearBannerAdView()
    }

    /**
     * Every path returns true and reports the outcome only through the listener: at once for a
     * dead Activity or blank unit id, otherwise later from the init callback or AdMob's load
     * callbacks.
     */
    override fun startBiddingRequest(
        context: Context?,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        listener: ATBiddingListener?,
    ): Boolean {
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            listener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_INVALID_CONTEXT),
                null,
            )
            return true
        }

        // orEmpty binds only to the localExtra read, so missing both keys yields "" and the blank
        // check below rejects it.
        val adUnitId = TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "广告单元ID")
            ?: TopOnCustomRewardedRegistry.readStringNullable(localExtra, "ad_unit_id").orEmpty()
        if (adUnitId.isBlank()) {
            listener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_EMPTY_AD_UNIT),
                null,
            )
            return true
        }

        val payload = readPayload(serverExtra, localExtra)
        ensureInitialized(activity, serverExtra) { ok, msg ->
            if (!ok) {
                listener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(msg ?: ERROR_MSG_INIT_FAILED),
                    null,
                )
                return@ensureInitialized
            }
            requestBiddingAd(activity, adUnitId, payload, listener)
        }
        return true
    }

    /**
     * Loads a separate AdView to answer a bid; unlike loadInternal it attaches no paid-event
     * listener.
     */
    private fun requestBiddingAd(
        activity: Activity,
        adUnitId: String,
        payload: String?,
        listener: ATBiddingListener?,
    ) {
        runOnMainThread(activity) {
            val adView = AdView(activity).apply {
                this.adUnitId = adUnitId
                setAdSize(AdSize.BANNER)
            }
            adView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    bannerAdView = adView
                    adBannerView = (FrameLayout(activity).apply {
                        addView(adView)
                    })
                    Logger.log(TAG, "startBiddingRequest success, adUnitId=$adUnitId, hasPayload=${!payload.isNullOrBlank()}")
                    // Bids a fixed 0.0 USD, and the token is the payload when one was read,
                    // otherwise a fresh random UUID string.
                    listener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.success(0.0, payload ?: UUID.randomUUID().toString(), null, ATAdConst.CURRENCY.USD),
                        null,
                    )
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Logger.log(
                        TAG,
                        "requestBiddingAd onAdFailedToLoad: adUnitId=$adUnitId, code=${loadAdError.code}, message=${loadAdError.message}, domain=${loadAdError.domain}, responseInfo=${loadAdError.responseInfo}, cause=${loadAdError.cause}",
                    )
                    listener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.fail("${loadAdError.code}: ${loadAdError.message}"),
                        null,
                    )
                    // This view was never stored in bannerAdView, so it is destroyed here directly
                    // rather than through clearBannerAdView.
                    adView.destroy()
                }
            }
            adView.loadAd(buildAdRequest(payload))
        }
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
    ) {
        // Uses the inherited mLoadListener as the callback target for load success.
        loadInternal(context, serverExtra, localExtra, mLoadListener)
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        listener: ATCustomLoadListener?,
    ) {
        // Stores the listener on the base class first, then also passes it on so the success
        // callbacks reach it directly.
        setLoadListener(listener)
        loadInternal(context, serverExtra, localExtra, listener)
    }

    private fun loadInternal(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        loadListener: ATCustomLoadListener?,
    ) {
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_CONTEXT)
            return
        }
        val adUnitId = TopOnCustomRewardedRegistry.readString(serverExtra, "广告单元ID")
            ?: TopOnCustomRewardedRegistry.readString(localExtra, "ad_unit_id")
            ?: ""
        // Written before the blank check, so a rejected load still leaves the inherited adUnitId
        // blank for getNetworkInfoMap and paid-event logs.
        this.adUnitId = (adUnitId)
        if (adUnitId.isBlank()) {
            notifyATLoadFail(ERROR_CODE_AD_UNIT, ERROR_MSG_EMPTY_AD_UNIT)
            return
        }
        val payload = readPayload(serverExtra, localExtra)

        // mapKeys with an identity selector hands the initializer a new map with the same entries
        // instead of serverExtra itself.
        ensureInitialized(activity, serverExtra?.mapKeys { it.key }) { ok, msg ->
            if (!ok) {
                notifyATLoadFail(ERROR_CODE_LOAD, msg ?: ERROR_MSG_INIT_FAILED)
                return@ensureInitialized
            }
            runOnMainThread(activity) {
                // Drops any view and network info from a previous load first, so stale response
                // info can't carry over into this load's map.
                clearBannerAdView()
                networkInfoMap.clear()
                val adView = AdView(activity)
                // Stored before loading so that a destroy or reload during the request can still
                // tear this view down.
                bannerAdView = adView
                adView.apply {
                    this.adUnitId = this@TopOnAdMobBannerAdapter.adUnitId
                    setAdSize(AdSize.BANNER)
                    // Logs revenue for each paid event along with the view's current response
                    // info.
                    onPaidEventListener = OnPaidEventListener { adValue ->
                        logPaidEvent(adValue, adView.responseInfo)
                    }
                    adListener = object : AdListener() {
                        override fun onAdLoaded() {
                            bannerAdView = adView
                            adBannerView = (
                                FrameLayout(activity).apply {
                                    addView(adView)
                                }
                            )
                            updateNetworkInfo(adView.responseInfo)
                            // Reports data loaded and then cache loaded back to back, because the
                            // banner view is ready to show once AdMob reports it loaded.
                            loadListener?.onAdDataLoaded()
                            loadListener?.onAdCacheLoaded()
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            Logger.log(
                                TAG,
                                "loadInternal onAdFailedToLoad: adUnitId=${this@TopOnAdMobBannerAdapter.adUnitId}, code=${loadAdError.code}, message=${loadAdError.message}, domain=${loadAdError.domain}, responseInfo=${loadAdError.responseInfo}, cause=${loadAdError.cause}",
                            )
                            // Clears the stored view before reporting, so a failed view is never
                            // left published as adBannerView.
                            clearBannerAdView()
                            // AdMob's numeric error code becomes the TopOn error code string, with
                            // a fixed message when AdMob gives none.
                            notifyATLoadFail(
                                loadAdError.code.toString(),
                                loadAdError.message ?: "AdMob banner load failed",
                            )
                        }
                    }
                }
                adView.loadAd(buildAdRequest(payload))
            }
        }
    }

    /**
     * Delegates to the shared initializer under the "AdMob" key; callers put their follow-up work
     * inside onResult rather than after this call.
     */
    private fun ensureInitialized(
        context: Context,
        serverExtra: Map<String, Any>?,
        onResult: (Boolean, String?) -> Unit,
    ) {
        TopOnAdNetworkInitializer.ensureInitialized("AdMob", context, serverExtra, onResult)
    }

    private fun buildAdRequest(payload: String?): AdRequest {
        // 仅在 payload 非空白时设置为 adString。
        return AdRequest.Builder().apply {
            if (!payload.isNullOrBlank()) {
                setAdString(payload)
            }
        }.build()
    }

    private fun logPaidEvent(adValue: AdValue, responseInfo: ResponseInfo?) {
        // valueMicros is in millionths of the currency unit, so 2500 micros logs revenue=0.0025.
        val revenue = adValue.valueMicros / 1_000_000.0
        Logger.log(
            TAG,
            "onPaidEvent: adUnitId=${adUnitId}, revenue=$revenue, currencyCode=${adValue.currencyCode}, precision=${adValue.precisionType}, responseInfo=$responseInfo",
        )
    }

    private fun clearBannerAdView() {
        bannerAdView?.let { view ->
            runCatching {
                (view.parent as? ViewGroup)?.removeView(view)
                // An empty listener means callbacks the destroyed view still fires reach no
                // adapter code; runCatching keeps a teardown exception from skipping the nulling
                // below.
                view.adListener = object : AdListener() {}
                view.onPaidEventListener = null
                view.destroy()
            }
        }
        // Nulled on every call, even when no view was held or the teardown threw.
        bannerAdView = null
        adBannerView = (null)
    }

    private fun updateNetworkInfo(responseInfo: ResponseInfo?) {
        // The three base entries are rewritten on each call, while response_info is only added,
        // never removed here.
        networkInfoMap["network_name"] = networkName
        networkInfoMap["network_version"] = networkSDKVersion
        networkInfoMap["ad_unit_id"] = adUnitId
        if (responseInfo != null) {
            networkInfoMap["response_info"] = responseInfo
        }
    }

    /**
     * Values are stringified first: a server payload of "  " with a local payload of "tok" returns
     * "tok", and both blank or absent returns null.
     */
    private fun readPayload(serverExtra: Map<String, Any>?, localExtra: Map<String, Any>?): String? {
        // 优先读取 serverExtra 中的 payload，空白时回退到 localExtra。
        return serverExtra?.get(EXTRA_PAYLOAD)?.toString()?.takeIf { it.isNotBlank() }
            ?: localExtra?.get(EXTRA_PAYLOAD)?.toString()?.takeIf { it.isNotBlank() }
    }

    private fun runOnMainThread(activity: Activity, block: () -> Unit) {
        // AdView creation, listener setup and loadAd all go through here; the block runs inline on
        // the main looper and is otherwise posted through the Activity.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block.invoke()
        } else {
            activity.runOnUiThread(block)
        }
    }

    /**
     * The 200x codes are used only for the checks done in loadInternal, while AdMob load failures
     * report AdMob's own code and the bidding path reports messages only.
     */
    companion object {
        private const val TAG = "TopOnAdMobBannerAdapter"
        private const val ERROR_CODE_CONTEXT = "2001"
        private const val ERROR_MSG_INVALID_CONTEXT = "Invalid activity context for loading banner ad"
        private const val ERROR_CODE_AD_UNIT = "2002"
        private const val ERROR_MSG_EMPTY_AD_UNIT = "AdMob banner ad unit id is empty"
        private const val ERROR_CODE_LOAD = "2003"
        private const val ERROR_MSG_INIT_FAILED = "AdMob SDK initialization failed"
        private const val EXTRA_PAYLOAD = "payload"
    }
}
