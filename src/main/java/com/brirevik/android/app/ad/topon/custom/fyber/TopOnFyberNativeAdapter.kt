/*
 * Connects the Fyber (Inneractive) SDK to TopOn as a custom native ad network, covering both the
 * plain load path and client-side bidding. Both load entry points go through loadInternal, and
 * bidding goes through startBiddingRequest and requestBiddingAd. Each path checks for a live
 * Activity and a placement id, waits for TopOnAdNetworkInitializer, and then creates and requests
 * an ad spot on the UI thread. A successful spot is wrapped in FyberTrackableNativeAd, and the
 * spot's impression and click events are forwarded to TopOn through that wrapper. The adSpot field
 * holds only the spot from the load path, and destory releases it.
 */
package com.brirevik.android.app.ad.topon.custom.fyber

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveUnitController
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

class TopOnFyberNativeAdapter : BaseTopOnNativeAdapter("Fyber") {

    /**
     * Spot from the most recent load. It is replaced when a request succeeds and released in
     * destory. Bidding spots are never stored here.
     */
    private var adSpot: InneractiveAdSpot? = null

    /**
     * Uses the listener already held by the base class (mLoadListener) instead of taking one as a
     * parameter.
     */
    override fun loadCustomNetworkAd(context: Context, serverExtra: Map<String, Any>?, localExtra: Map<String, Any>?) {
        loadInternal(context, serverExtra, localExtra, mLoadListener)
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        loadListener: ATCustomLoadListener?
    ) {
        // Stores the listener in the base class before loading, so that the base class's
        // notifyATLoadFail calls report to this listener.
        setLoadListener(loadListener)
        loadInternal(context, serverExtra, localExtra, loadListener)
    }

    override fun startBiddingRequest(
        context: Context?,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        listener: ATBiddingListener?
    ): Boolean {

        // A live Activity is required because the ad requests later run on it through
        // runOnUiThread.
        val activity = context as? Activity?
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            listener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_INVALID_CONTEXT),
                null
            )
            // Returns true even on failure, because the failure has already been reported through
            // the listener. Every path through this method returns true.
            return true
        }

        // The server-configured "Placement ID" wins. For example, serverExtra {"Placement ID":
        // "A"} with localExtra {"ad_unit_id": "B"} gives "A". orEmpty applies only to the local
        // fallback, so a missing key in both maps becomes "" and is rejected below.
        val placementId = TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "Placement ID")
            ?: TopOnCustomRewardedRegistry.readStringNullable(localExtra, "ad_unit_id").orEmpty()
        if (placementId.isBlank()) {
            listener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_EMPTY_AD_UNIT),
                null
            )
            return true
        }

        // The initialization callback may arrive later, so the bidding result is always sent
        // through the listener and not through this method's return value.
        ensureInitialized(activity, serverExtra) { initSuccess, initMessage ->
            if (!initSuccess) {
                listener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(initMessage ?: ERROR_MSG_INIT_FAILED),
                    null
                )
                return@ensureInitialized
            }

            requestBiddingAd(activity, placementId, listener)
        }
        return true
    }

    override fun destory() {
        super.destory()
        // Releases only the load-path spot. A spot created for bidding is released by its
        // FyberTrackableNativeAd's destroy, or right away if its request fails.
        adSpot?.destroy()
        adSpot = null
    }

    private fun loadInternal(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        listener: ATCustomLoadListener?
    ) {
        val activity = context as? Activity?
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            // Error codes 3001, 3002 and 3003 separate a bad context, a missing placement and an
            // initialization or SDK load failure.
            notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_CONTEXT)
            return
        }

        val placementId = TopOnCustomRewardedRegistry.readString(serverExtra, "Placement ID")
            ?: TopOnCustomRewardedRegistry.readString(localExtra, "ad_unit_id")
            ?: ""
        // The id is kept in the base class's adUnitId, so it is still available when the
        // asynchronous request and its callbacks run later.
        adUnitId = (placementId)
        if (adUnitId.isBlank()) {
            notifyATLoadFail(ERROR_CODE_AD_UNIT, ERROR_MSG_EMPTY_AD_UNIT)
            return
        }

        // mapValues hands the initializer a new map with the same entries instead of the caller's
        // map.
        val initExtra = serverExtra?.mapValues { it.value }
        ensureInitialized(activity, initExtra) { initSuccess, initMessage ->
            if (!initSuccess) {
                notifyATLoadFail(ERROR_CODE_LOAD, initMessage ?: ERROR_MSG_INIT_FAILED)
                return@ensureInitialized
            }

            activity.runOnUiThread {
                // Runs on the UI thread. The field is set before the request so that destory can
                // release a spot whose request is still pending.
                adSpot = InneractiveAdSpotManager.get().createSpot()
                // Captured by the event listener below, so impressions and clicks reach the
                // wrapper built for this particular request.
                var trackableAd: FyberTrackableNativeAd? = null

                adSpot?.setRequestListener(object : InneractiveAdSpot.RequestListener {
                    override fun onInneractiveFailedAdRequest(
                        adSpot: InneractiveAdSpot?,
                        errorCode: InneractiveErrorCode?
                    ) {
                        // When the request fails, it is reported with the SDK's error-code name as
                        // the code and its text as the message. If the SDK gives no error code,
                        // the code falls back to 3003.
                        loaded = (false)
                        notifyATLoadFail(errorCode?.name ?: ERROR_CODE_LOAD, errorCode?.toString() ?: "Fyber native load failed")
                    }

                    override fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot?) {
                        // Takes the spot passed to the callback, which is the one whose selected
                        // unit controller receives the event listener below.
                        this@TopOnFyberNativeAdapter.adSpot = adSpot
                        trackableAd = createFyberTrackableNativeAd(activity, adSpot, adUnitId)
                        loaded = (true)
                        // TopOn is told that the data has loaded and is then given the ready ad
                        // object, in that order.
                        listener?.onAdDataLoaded()
                        listener?.onAdCacheLoaded(trackableAd)

                        // Only impressions and clicks are forwarded. Every other display event is
                        // ignored.
                        adSpot?.selectedUnitController?.setEventsListener(object : InneractiveAdViewEventsListener {
                            override fun onAdImpression(adSpot: InneractiveAdSpot) {
                                trackableAd?.notifyImpression()
                            }

                            override fun onAdClicked(adSpot: InneractiveAdSpot) {
                                trackableAd?.notifyClicked()
                            }

                            override fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot) = Unit

                            override fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot) = Unit

                            override fun onAdEnteredErrorState(
                                adSpot: InneractiveAdSpot,
                                error: InneractiveUnitController.AdDisplayError
                            ) = Unit

                            override fun onAdExpanded(adSpot: InneractiveAdSpot) = Unit

                            override fun onAdResized(adSpot: InneractiveAdSpot) = Unit

                            override fun onAdCollapsed(adSpot: InneractiveAdSpot) = Unit
                        })
                    }
                })

                adSpot?.requestAd(InneractiveAdRequest(adUnitId))
            }
        }
    }

    /**
     * Unlike loadInternal, this keeps the spot in a local value, so a bid never replaces the
     * adapter's adSpot.
     */
    private fun requestBiddingAd(activity: Activity, placementId: String, listener: ATBiddingListener?) {
        activity.runOnUiThread {
            val biddingSpot = InneractiveAdSpotManager.get().createSpot()
            var trackableBidAd: FyberTrackableNativeAd? = null

            biddingSpot.setRequestListener(object : InneractiveAdSpot.RequestListener {
                override fun onInneractiveFailedAdRequest(
                    adSpot: InneractiveAdSpot?,
                    errorCode: InneractiveErrorCode?
                ) {
                    listener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.fail(errorCode?.name ?: "Fyber bidding failed"),
                        null
                    )
                    // A failed bidding spot is never handed to TopOn, so it is destroyed here.
                    biddingSpot.destroy()
                }

                override fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot?) {
                    trackableBidAd = createFyberTrackableNativeAd(activity, adSpot, placementId)

                    // Reports a fixed price of 0.0 USD and uses the placement id as the bid token.
                    // The result carries the wrapped ad, so TopOn can use it without loading
                    // again.
                    listener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.success(
                            0.0,
                            placementId,
                            null,
                            ATAdConst.CURRENCY.USD
                        ),
                        trackableBidAd
                    )

                    adSpot?.selectedUnitController?.setEventsListener(object : InneractiveAdViewEventsListener {
                        override fun onAdImpression(adSpot: InneractiveAdSpot) {
                            trackableBidAd?.notifyImpression()
                        }

                        override fun onAdClicked(adSpot: InneractiveAdSpot) {
                            trackableBidAd?.notifyClicked()
                        }

                        override fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot) = Unit

                        override fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot) = Unit

                        override fun onAdEnteredErrorState(
                            adSpot: InneractiveAdSpot,
                            error: InneractiveUnitController.AdDisplayError
                        ) = Unit

                        override fun onAdExpanded(adSpot: InneractiveAdSpot) = Unit

                        override fun onAdResized(adSpot: InneractiveAdSpot) = Unit

                        override fun onAdCollapsed(adSpot: InneractiveAdSpot) = Unit
                    })
                }
            })

            biddingSpot.requestAd(InneractiveAdRequest(placementId))
        }
    }

    /**
     * Delegates to the shared initializer under the "Fyber" key. The callback receives a success
     * flag and an optional message, and callers fall back to ERROR_MSG_INIT_FAILED when the
     * message is null.
     */
    private fun ensureInitialized(
        context: Context,
        serverExtra: Map<String, Any>?,
        callback: (Boolean, String?) -> Unit
    ) {
        TopOnAdNetworkInitializer.ensureInitialized("Fyber", context, serverExtra, callback)
    }

    private fun createFyberTrackableNativeAd(
        context: Context,
        adSpot: InneractiveAdSpot?,
        placementId: String
    ): FyberTrackableNativeAd {
        // The callbacks have to reach the instance under construction. They capture this variable,
        // which is filled in right after construction, so SDK events end in the base class's
        // notifyAdClicked and notifyAdImpression on that same instance.
        var trackableAd: FyberTrackableNativeAd? = null
        val created = FyberTrackableNativeAd(
            sourceAd = adSpot,
            context = context,
            placementId = placementId,
            onClicked = { trackableAd?.notifyAdClicked() },
            onImpression = { trackableAd?.notifyAdImpression() }
        )
        trackableAd = created
        return created
    }

    /**
     * A TopOn native ad with no text or image assets. It only owns the Fyber spot, supplies a
     * container view and relays clicks and impressions.
     */
    class FyberTrackableNativeAd(
        private val sourceAd: InneractiveAdSpot?,
        private val context: Context,
        private val placementId: String,
        private val onClicked: () -> Unit,
        private val onImpression: () -> Unit
    ) : CustomNativeAd() {

        /**
         * Created lazily by getCustomAdContainer and reused by prepare when no ViewGroup is passed
         * in.
         */
        private var adContainer: FrameLayout? = null

        init {
            setTitle(null)
            setDescriptionText(null)
            setCallToActionText(null)
            setIconImageUrl(null)
            setMainImageUrl(null)
            setImageUrlList(arrayListOf())
            setAdFrom("Fyber")
            // The placement id is placed in the domain field so that TopOn can tell the ad's
            // source.
            setDomain(placementId)
        }

        override fun destroy() {
            super.destroy()
            // Destroys the spot this ad wraps. For ads created by bidding, this is the only place
            // their spot gets destroyed.
            sourceAd?.destroy()
        }

        override fun getAdMediaView(vararg objects: Any?): View {
            // Returns a new empty View on every call, because no media asset is provided.
            return View(context)
        }

        fun notifyClicked() {
            onClicked()
        }

        fun notifyImpression() {
            onImpression()
        }

        override fun prepare(container: View?, prepareInfo: ATNativePrepareInfo?) {
            // Uses the passed container only if it is a ViewGroup, and otherwise uses the cached
            // container. If neither exists, no click listener is set.
            val target = (container as? ViewGroup) ?: adContainer
            target?.setOnClickListener(View.OnClickListener { view ->
                onClicked()
                // Besides reporting the click to TopOn, the click is passed to the Sensors
                // analytics tracker.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            })
        }

        override fun getCustomAdContainer(): ViewGroup {
            // The first call creates a FrameLayout and caches it, and later calls return that same
            // instance.
            return this.adContainer ?: FrameLayout(context).also { this.adContainer = it }
        }
    }

    companion object {
        private const val ERROR_CODE_CONTEXT = "3001"
        private const val ERROR_CODE_AD_UNIT = "3002"
        private const val ERROR_CODE_LOAD = "3003"
        private const val ERROR_MSG_INVALID_CONTEXT = "Invalid activity context for loading Fyber native"
        private const val ERROR_MSG_EMPTY_AD_UNIT = "Fyber native placement id is empty"
        private const val ERROR_MSG_INIT_FAILED = "Fyber SDK initialization failed"
    }
}
