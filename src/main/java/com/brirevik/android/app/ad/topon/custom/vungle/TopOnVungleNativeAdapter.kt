/*
 * Connects Vungle native ads to TopOn's custom-network mediation through a waterfall load path and
 * a client-side bidding path. Both paths check the Activity, resolve a placement ID from the
 * server extras, wait for shared SDK initialization, and then build and load a Vungle NativeAd on
 * the main thread. When Vungle reports a load, the ad is wrapped in a VungleTrackableNativeAd,
 * which TopOn renders through a plain container and which forwards clicks and impressions back to
 * TopOn. The load path keeps its NativeAd in a field, releasing the previous one before each load
 * and in destory. The bidding path keeps its ad only inside its callbacks.
 */
package com.brirevik.android.app.ad.topon.custom.vungle

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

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
import com.vungle.ads.BaseAd
import com.vungle.ads.BidTokenCallback
import com.vungle.ads.NativeAd
import com.vungle.ads.NativeAdListener
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError

import logging.Logger

/**
 * TopOn custom native adapter for Vungle.
 */
class TopOnVungleNativeAdapter : BaseTopOnNativeAdapter("Vungle") {

    /**
     * Holds the ad from the most recent waterfall load. It is replaced before each new load and
     * cleared on load failure or in destory.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Written by loadInternal and read later in onAdLoaded, so it reflects the placement of the
     * latest load call.
     */
    private var placementId: String = ""

    /**
     * Overload without a listener. It reports results to the base class's mLoadListener.
     */
    override fun loadCustomNetworkAd(context: Context, serverExtras: Map<String, Any>?, localExtras: Map<String, Any>?) {
        loadInternal(context, serverExtras, localExtras, mLoadListener)
    }

    /**
     * Stores the listener in the base class first, so failures reported through notifyATLoadFail
     * reach the same listener that receives the success callbacks.
     */
    override fun loadCustomNetworkAd(context: Context, serverExtras: Map<String, Any>?, localExtras: Map<String, Any>?, listener: ATCustomLoadListener?) {
        setLoadListener(listener)
        loadInternal(context, serverExtras, localExtras, listener)
    }

    /**
     * Every return path gives true, and the real outcome arrives later through biddingListener,
     * which may be called from an SDK callback after this method has returned.
     */
    override fun startBiddingRequest(
        context: Context?,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        biddingListener: ATBiddingListener?
    ): Boolean {
        // The context must be a live Activity, because the ad is created on its UI thread and the
        // trackable ad is built from it.
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            biddingListener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_INVALID_CONTEXT),
                null
            )
            return true
        }

        // Checks the placement before initialization, so an empty ID fails immediately without
        // starting the SDK.
        val requestedPlacementId = readVunglePlacementId(serverExtras)
        if (requestedPlacementId.isBlank()) {
            biddingListener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_EMPTY_PLACEMENT),
                null
            )
            return true
        }

        ensureInitialized(activity, serverExtras) { success, message ->
            if (!success) {
                biddingListener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(message ?: ERROR_MSG_INIT_FAILED),
                    null
                )
                return@ensureInitialized
            }
            requestBiddingAd(activity, requestedPlacementId, biddingListener)
        }
        return true
    }

    /**
     * Unregisters the loaded ad's views and drops the reference so that a later load starts clean.
     */
    override fun destory() {
        super.destory()
        nativeAd?.unregisterView()
        nativeAd = null
    }

    private fun loadInternal(
        context: Context,
        serverExtras: Map<String, Any?>?,
        localExtras: Map<String, Any?>?,
        listener: ATCustomLoadListener?
    ) {
        // Performs the same Activity check as the bidding path, but failures go through
        // notifyATLoadFail with the codes from the companion object.
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_CONTEXT)
            return
        }

        // Stored in the field rather than a local, because the onAdLoaded callback reads it back
        // when it builds the trackable ad.
        placementId = readVunglePlacementId(serverExtras)
        if (placementId.isBlank()) {
            notifyATLoadFail(ERROR_CODE_AD_UNIT, ERROR_MSG_EMPTY_PLACEMENT)
            return
        }

        // mapValues copies the extras into a new map of the Map<String, Any?> type that
        // ensureInitialized takes.
        val initExtras = serverExtras?.mapValues { it.value }
        ensureInitialized(activity, initExtras) { success, message ->
            if (!success) {
                notifyATLoadFail(ERROR_CODE_LOAD, message ?: ERROR_MSG_INIT_FAILED)
                return@ensureInitialized
            }

            // The initialization callback may arrive on any thread, so creating and loading the
            // NativeAd is posted to the main thread.
            runOnMainThread(activity) {
                // Releases an ad left over from a previous load before this load replaces it.
                nativeAd?.unregisterView()
                nativeAd = null

                val ad = NativeAd(
                    activity.applicationContext,
                    placementId
                ).apply {
                    // Starts as null and is filled in by onAdLoaded. Click or impression events
                    // that arrive before then pass null to the base notify methods.
                    var trackableNativeAd: VungleTrackableNativeAd? = null
                    adListener = object : NativeAdListener {
                        override fun onAdClicked(baseAd: BaseAd) {
                            Logger.log(TAG, "loadInternal onAdClicked")
                            notifyNativeAdClicked(trackableNativeAd)
                        }

                        override fun onAdEnd(baseAd: BaseAd) {
                            Logger.log(TAG, "loadInternal onAdEnd")
                        }

                        override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
                            Logger.log(TAG, "loadInternal onAdFailedToLoad: code=${adError.code}, msg=${adError.errorMessage}")
                            // Inside this apply block, loaded and nativeAd resolve to the
                            // adapter's or the NativeAd's own members, so the failed ad is dropped
                            // from the adapter field.
                            loaded = (false)
                            nativeAd = null
                            notifyATLoadFail(
                                adError.code.toString(),
                                adError.errorMessage ?: "Vungle native load failed"
                            )
                        }

                        override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
                            Logger.log(TAG, "loadInternal onAdFailedToPlay: code=${adError.code}, msg=${adError.errorMessage}")
                        }

                        override fun onAdImpression(baseAd: BaseAd) {
                            Logger.log(TAG, "loadInternal onAdImpression")
                            notifyNativeAdImpression(trackableNativeAd)
                        }

                        override fun onAdLeftApplication(baseAd: BaseAd) {
                            Logger.log(TAG, "loadInternal onAdLeftApplication")
                        }

                        override fun onAdLoaded(baseAd: BaseAd) {
                            Logger.log(TAG, "loadInternal onAdLoaded")
                            trackableNativeAd = createVungleTrackableNativeAd(
                                activity,
                                nativeAd,
                                this@TopOnVungleNativeAdapter.placementId
                            )
                            loaded = (true)
                            // Reports data loaded first and then cache loaded, handing TopOn the
                            // wrapped ad it will render.
                            listener?.onAdDataLoaded()
                            listener?.onAdCacheLoaded(trackableNativeAd)
                        }

                        override fun onAdStart(baseAd: BaseAd) {
                            Logger.log(TAG, "loadInternal onAdStart")
                        }
                    }
                }

                // Assigned before load(), so the field already refers to this ad when any load
                // callback runs.
                nativeAd = ad
                ad.load()
            }
        }
    }

    /**
     * Fetches a Vungle bidding token, then loads a NativeAd with that token. A bid is reported
     * only after the ad itself has loaded.
     */
    private fun requestBiddingAd(
        activity: Activity,
        placementId: String,
        biddingListener: ATBiddingListener?
    ) {
        runOnMainThread(activity) {
            try {
                VungleAds.getBiddingToken(
                    activity.applicationContext,
                    object : BidTokenCallback {
                        override fun onBidTokenCollected(biddingToken: String) {
                            Logger.log(TAG, "requestBiddingAd onBidTokenCollected")
                            val ad = NativeAd(
                                activity.applicationContext,
                                placementId
                            ).apply {
                                // Local to this bid. The adapter's nativeAd field is never
                                // touched, so a bidding ad and a waterfall ad do not replace each
                                // other.
                                var trackableBidAd: VungleTrackableNativeAd? = null
                                adListener = object : NativeAdListener {
                                    override fun onAdClicked(baseAd: BaseAd) {
                                        // Calls the wrapper's onClicked, which ends in the
                                        // wrapper's own notifyAdClicked, unlike the load path,
                                        // which uses the base adapter's notify methods.
                                        trackableBidAd?.notifyClicked()
                                    }

                                    override fun onAdEnd(baseAd: BaseAd) {}

                                    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
                                        biddingListener?.onC2SBiddingResultWithCache(
                                            ATBiddingResult.fail(
                                                adError.errorMessage ?: "Vungle native bidding load failed"
                                            ),
                                            null
                                        )
                                    }

                                    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {}

                                    override fun onAdImpression(baseAd: BaseAd) {
                                        trackableBidAd?.notifyImpression()
                                    }

                                    override fun onAdLeftApplication(baseAd: BaseAd) {}

                                    override fun onAdLoaded(baseAd: BaseAd) {
                                        Logger.log(TAG, "requestBiddingAd onAdLoaded")
                                        // this@apply is the NativeAd being built, so the wrapper
                                        // reads creative and placement data from this ad.
                                        trackableBidAd =
                                            createVungleTrackableNativeAd(activity, this@apply, placementId)
                                        // The bid is reported with a price of 0.0 in USD. The
                                        // Vungle token is passed as the bid token, and the wrapper
                                        // is passed as the cached ad.
                                        biddingListener?.onC2SBiddingResultWithCache(
                                            ATBiddingResult.success(
                                                0.0,
                                                biddingToken,
                                                null,
                                                ATAdConst.CURRENCY.USD
                                            ),
                                            trackableBidAd
                                        )
                                    }

                                    override fun onAdStart(baseAd: BaseAd) {}
                                }
                            }
                            ad.load()
                        }

                        override fun onBidTokenError(errorMessage: String) {
                            Logger.log(TAG, "requestBiddingAd onBidTokenError: $errorMessage")
                            biddingListener?.onC2SBiddingResultWithCache(
                                ATBiddingResult.fail(errorMessage),
                                null
                            )
                        }
                    }
                )
            } catch (exception: Throwable) {
                Logger.log(TAG, "requestBiddingAd exception: ${exception.message}")
                biddingListener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(exception.message ?: exception.javaClass.simpleName),
                    null
                )
            }
        }
    }

    /**
     * Each callback lambda captures the trackableAd variable rather than its value, so it can call
     * back into the wrapper it is passed to. The variable is always assigned before either lambda
     * can be invoked.
     */
    private fun createVungleTrackableNativeAd(
        context: Context,
        ad: NativeAd?,
        placementId: String
    ): VungleTrackableNativeAd {
        var trackableAd: VungleTrackableNativeAd? = null
        trackableAd = VungleTrackableNativeAd(
            sourceAd = ad,
            context = context,
            placementId = placementId,
            onClicked = { trackableAd?.notifyAdClicked() },
            onImpression = { trackableAd?.notifyAdImpression() }
        )
        return trackableAd
    }

    /**
     * Runs the action inline when the caller is already on the main looper. Otherwise it is queued
     * with runOnUiThread, so it runs later.
     */
    private fun runOnMainThread(activity: Activity, action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            activity.runOnUiThread(action)
        }
    }

    /**
     * Delegates to the shared initializer under the network key "Vungle"; onFinish receives a
     * success flag and an optional message.
     */
    private fun ensureInitialized(
        context: Context,
        serverExtras: Map<String, Any?>?,
        onFinish: (Boolean, String?) -> Unit
    ) {
        TopOnAdNetworkInitializer.ensureInitialized("Vungle", context, serverExtras, onFinish)
    }

    /**
     * Tries four keys in order and takes the first usable value. For example, a blank placement_id
     * and a placementId of "123" give "123". The first three keys skip blank values, the last is
     * taken as read, and if all four are missing the result is "".
     */
    private fun readVunglePlacementId(serverExtras: Map<String, Any?>?): String {
        return TopOnCustomRewardedRegistry.readStringNullable(serverExtras, "广告位置参考ID")
            ?.takeIf { it.isNotBlank() }
            ?: TopOnCustomRewardedRegistry.readStringNullable(serverExtras, "placement_id")
            ?.takeIf { it.isNotBlank() }
            ?: TopOnCustomRewardedRegistry.readStringNullable(serverExtras, "placementId")
            ?.takeIf { it.isNotBlank() }
            ?: TopOnCustomRewardedRegistry.readStringNullable(serverExtras, "ad_unit_id")
            ?: ""
    }

    /**
     * A TopOn native ad without images whose display text comes from the Vungle ad. Clicks and
     * impressions are routed through the two callbacks supplied by the adapter.
     */
    class VungleTrackableNativeAd(
        private val sourceAd: NativeAd?,
        private val context: Context,
        private val placementId: String,
        private val onClicked: () -> Unit,
        private val onImpression: () -> Unit
    ) : CustomNativeAd() {

        private var adContainer: FrameLayout? = null

        init {
            // The title comes from the creative ID, and both the description and the
            // call-to-action text come from the Vungle ad's placementId. All three are null if
            // sourceAd is null.
            setTitle(sourceAd?.creativeId)
            setDescriptionText(sourceAd?.placementId)
            setCallToActionText(sourceAd?.placementId)
            setIconImageUrl(null)
            setMainImageUrl(null)
            setImageUrlList(arrayListOf())
            setAdFrom("Vungle")
            setDomain(placementId)
        }

        /**
         * Returns a new empty View on every call, so no Vungle media is rendered through this
         * view.
         */
        override fun getAdMediaView(vararg viewGroup: Any?): View = View(context)

        /**
         * Created lazily on first use and reused afterwards, so prepare and TopOn share the same
         * container.
         */
        override fun getCustomAdContainer(): ViewGroup {
            return adContainer ?: FrameLayout(context).also {
                adContainer = it
            }
        }

        /**
         * Attaches the click handler to the given view when it is a ViewGroup, and to the cached
         * container otherwise. If neither exists, no handler is attached.
         */
        override fun prepare(view: View?, layoutInfo: ATNativePrepareInfo?) {
            (view as? ViewGroup ?: adContainer)?.let { container ->
                container.setOnClickListener {
                    notifyClicked()
                    // Also reports the click to the analytics tracker, because setting a custom
                    // OnClickListener here goes around that tracker's automatic view tracking.
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        }

        /**
         * Public so the bidding path's NativeAdListener can forward Vungle clicks into the same
         * callback used by prepare.
         */
        fun notifyClicked() {
            onClicked()
        }

        fun notifyImpression() {
            onImpression()
        }
    }

    companion object {
        private const val TAG = "TopOnVungleNativeAdapter"
        /**
         * These codes are passed as strings to notifyATLoadFail for context, placement and
         * initialization failures, in that order.
         */
        private const val ERROR_CODE_CONTEXT = "3001"
        private const val ERROR_CODE_AD_UNIT = "3002"
        private const val ERROR_CODE_LOAD = "3003"
        private const val ERROR_MSG_INVALID_CONTEXT = "Invalid activity context for loading Vungle native"
        private const val ERROR_MSG_EMPTY_PLACEMENT = "Vungle native placement id is empty"
        private const val ERROR_MSG_INIT_FAILED = "Vungle SDK initialization failed"
    }
}
