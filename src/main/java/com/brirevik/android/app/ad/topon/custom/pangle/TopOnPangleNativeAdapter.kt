/*
 * Adapts Pangle native ads to the TopOn custom-network contract, for both plain loads and
 * client-side bidding requests. Both paths first check that the context is a live Activity and
 * resolve a placement id, trying the received extras before the server extras. They then wait on
 * the shared network initializer and call PAGNativeAd.loadAd on the UI thread. A loaded ad is
 * wrapped in PangleTrackableNativeAd and registered against a detached view, so Pangle click and
 * show callbacks reach TopOn. The load path keeps the ad in adapter fields, while the bidding path
 * hands the wrapper straight to the bidding listener.
 */
package com.brirevik.android.app.ad.topon.custom.pangle

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionCallback
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest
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
import java.util.UUID

/**
 * Pangle native adapter.
 */
class TopOnPangleNativeAdapter : BaseTopOnNativeAdapter("Pangle") {
    /**
     * Last ad from the load path only; it is cleared when each UI-thread load starts, on load
     * failure and in destory, and the bidding path never sets it.
     */
    private var nativeAd: PAGNativeAd? = null
    /**
     * Set by loadInternal; the load callbacks read this field when they fire rather than a copy
     * captured at request time.
     */
    private var placementId: String = ""

    override fun destory() {
        // The base teardown runs before the ad reference is dropped.
        super.destory()
        nativeAd = null
    }

    override fun loadCustomNetworkAd(
        context: Context,
        extrasAsReceived: Map<String, Any>?,
        serverExtras: Map<String, Any>?,
        listener: ATCustomLoadListener?
    ) {
        // Stores the listener in the base class, and also passes it on directly so the success
        // callbacks can use it.
        setLoadListener(listener)
        loadInternal(context, extrasAsReceived, serverExtras, listener)
    }

    override fun loadCustomNetworkAd(
        context: Context,
        extrasAsReceived: Map<String, Any>?,
        serverExtras: Map<String, Any>?
    ) {
        // This overload has no listener argument, so it reuses the base class's mLoadListener.
        loadInternal(context, extrasAsReceived, serverExtras, mLoadListener)
    }

    /**
     * Returns true on every path; failures go to the listener with a null cached ad, and success
     * arrives later from requestBiddingAd.
     */
    override fun startBiddingRequest(
        context: Context?,
        extrasAsReceived: Map<String, Any>?,
        serverExtras: Map<String, Any>?,
        listener: ATBiddingListener?
    ): Boolean {
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            listener?.onC2SBiddingResultWithCache(ATBiddingResult.fail(ERROR_MSG_INVALID_CONTEXT), null)
            return true
        }

        // The received extras are tried first under their key, then "ad_unit_id" in the server
        // extras; orEmpty turns a miss in both into "", which the blank check rejects.
        val biddingPlacementId = TopOnCustomRewardedRegistry.readStringNullable(extrasAsReceived, "\u4ee3\u7801\u4f4dID")
            ?: TopOnCustomRewardedRegistry.readStringNullable(serverExtras, "ad_unit_id").orEmpty()
        if (biddingPlacementId.isBlank()) {
            listener?.onC2SBiddingResultWithCache(ATBiddingResult.fail(ERROR_MSG_EMPTY_PLACEMENT), null)
            return true
        }

        // If initialization fails, its message is reported, or the default text when the message
        // is null.
        ensureInitialized(activity, extrasAsReceived) { initSuccessful, message ->
            if (!initSuccessful) {
                listener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(message ?: ERROR_MSG_INIT_FAILED),
                    null
                )
                return@ensureInitialized
            }
            requestBiddingAd(activity, biddingPlacementId, listener)
        }
        return true
    }

    /**
     * Delegates to the shared initializer under the network name "Pangle"; the callback gets a
     * success flag and an optional message.
     */
    private fun ensureInitialized(
        context: Context,
        extras: Map<String, Any?>?,
        callback: (Boolean, String?) -> Unit
    ) {
        TopOnAdNetworkInitializer.ensureInitialized("Pangle", context, extras, callback)
    }

    private fun loadInternal(
        context: Context,
        extrasAsReceived: Map<String, Any?>?,
        serverExtras: Map<String, Any?>?,
        listener: ATCustomLoadListener?
    ) {
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            // A missing, finishing or destroyed activity fails with code 3001 before any SDK call.
            notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_CONTEXT)
            return
        }

        // Uses the same key order as bidding, but with readString; the trailing ?: "" covers a
        // miss in both maps.
        placementId = TopOnCustomRewardedRegistry.readString(extrasAsReceived, "\u4ee3\u7801\u4f4dID")
            ?: TopOnCustomRewardedRegistry.readString(serverExtras, "ad_unit_id")
            ?: ""
        if (placementId.isBlank()) {
            notifyATLoadFail(ERROR_CODE_AD_UNIT, ERROR_MSG_EMPTY_PLACEMENT)
            return
        }

        // Initialization receives a copy of the local extras.
        ensureInitialized(activity, extrasAsReceived?.mapValues { it.value }) { initSuccessful, message ->
            if (!initSuccessful) {
                // Initialization failures reuse code 3003, the same code used for a null ad.
                notifyATLoadFail(ERROR_CODE_LOAD, message ?: ERROR_MSG_INIT_FAILED)
                return@ensureInitialized
            }

            activity.runOnUiThread {
                // Clears the previous ad before the new request, so a failed reload leaves no old
                // ad behind.
                nativeAd = null
                val request = PAGNativeRequest()
                PAGNativeAd.loadAd(placementId, request, object : PAGNativeAdLoadListener {
                    override fun onError(code: Int, message: String?) {
                        Logger.log(TAG, "loadInternal onError: code=$code, msg=$message")
                        loaded = false
                        nativeAd = null
                        // Pangle's integer code becomes TopOn's string code, so code 5 is reported
                        // as "5".
                        notifyATLoadFail(code.toString(), message ?: "Pangle native load failed")
                    }

                    override fun onAdLoaded(ad: PAGNativeAd?) {
                        Logger.log(TAG, "loadInternal onAdLoaded")
                        // A null ad counts as a load failure with code 3003.
                        if (ad == null) {
                            loaded = false
                            nativeAd = null
                            notifyATLoadFail(ERROR_CODE_LOAD, "Pangle native load returned null ad")
                            return
                        }

                        // Order matters: the wrapper is built and registered for interaction
                        // before loaded is set and the listener hears onAdDataLoaded, then
                        // onAdCacheLoaded.
                        nativeAd = ad
                        val trackableAd = createPangleTrackableNativeAd(activity, ad, placementId)
                        attachInteractionCallbacks(activity, ad, trackableAd)
                        loaded = true
                        listener?.onAdDataLoaded()
                        listener?.onAdCacheLoaded(trackableAd)
                    }
                })
            }
        }
    }

    /**
     * A separate load that never touches nativeAd, loaded or the placementId field; the parameter
     * shadows that field.
     */
    private fun requestBiddingAd(
        activity: Activity,
        placementId: String,
        listener: ATBiddingListener?
    ) {
        activity.runOnUiThread {
            val request = PAGNativeRequest()
            PAGNativeAd.loadAd(placementId, request, object : PAGNativeAdLoadListener {
                override fun onError(code: Int, message: String?) {
                    Logger.log(TAG, "requestBiddingAd onError: code=$code, msg=$message")
                    // The failure text is "code:message", so code 5 with a null message gives
                    // "5:null".
                    listener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.fail("${code}:${message}"),
                        null
                    )
                }

                override fun onAdLoaded(ad: PAGNativeAd?) {
                    Logger.log(TAG, "requestBiddingAd onAdLoaded")
                    if (ad == null) {
                        listener?.onC2SBiddingResultWithCache(
                            ATBiddingResult.fail("Pangle bidding returned null ad"),
                            null
                        )
                        return
                    }

                    // Each successful bid gets a fresh random request id and is reported at price
                    // 0.0 in USD, with the wrapper as the cached ad.
                    val requestId = UUID.randomUUID().toString()
                    val trackableAd = createPangleTrackableNativeAd(activity, ad, placementId)
                    attachInteractionCallbacks(activity, ad, trackableAd)
                    listener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.success(0.0, requestId, null, ATAdConst.CURRENCY.USD),
                        trackableAd
                    )
                }
            })
        }
    }

    /**
     * Creates a FrameLayout with one child View, neither of which is attached to any window here.
     * The child is registered as Pangle's only clickable view, with no creative views. Pangle
     * click and show events are forwarded with the wrapper through notifyNativeAdClicked and
     * notifyNativeAdImpression.
     */
    private fun attachInteractionCallbacks(
        activity: Activity,
        ad: PAGNativeAd,
        trackableAd: PangleTrackableNativeAd
    ) {
        val interactionContainer = FrameLayout(activity)
        val interactionView = View(activity)
        interactionContainer.addView(interactionView)
        ad.registerViewForInteraction(
            interactionContainer,
            listOf(interactionView),
            emptyList(),
            null,
            object : PAGNativeAdInteractionCallback {
                override fun onAdClicked() {
                    notifyNativeAdClicked(trackableAd)
                }

                override fun onAdShowed() {
                    notifyNativeAdImpression(trackableAd)
                }
            }
        )
    }

    private fun createPangleTrackableNativeAd(
        context: Context,
        ad: PAGNativeAd,
        placementId: String
    ): PangleTrackableNativeAd {
        // Declared as a nullable var first so the lambdas can refer to the wrapper itself. They
        // only run after construction, when the var is already set, and call notifyAdClicked and
        // notifyAdImpression on it.
        var trackableAd: PangleTrackableNativeAd? = null
        trackableAd = PangleTrackableNativeAd(
            sourceAd = ad,
            context = context,
            placementId = placementId,
            onClicked = { trackableAd?.notifyAdClicked() },
            onImpression = { trackableAd?.notifyAdImpression() }
        )
        return trackableAd
    }

    /**
     * Presents a Pangle ad as a TopOn CustomNativeAd, with only text fields filled and callbacks
     * supplied by the adapter.
     */
    class PangleTrackableNativeAd(
        private val sourceAd: PAGNativeAd?,
        private val context: Context,
        private val placementId: String,
        private val onClicked: () -> Unit,
        private val onImpression: () -> Unit
    ) : CustomNativeAd() {
        private var adContainer: FrameLayout? = null
        private var mediaView: View? = null

        init {
            // Title and description come from the ad's native creative data.
            title = sourceAd?.nativeAdData?.title
            descriptionText = sourceAd?.nativeAdData?.description
            // No call-to-action, icon or image URLs are exposed, and the image list is empty
            // rather than null.
            callToActionText = null
            iconImageUrl = null
            mainImageUrl = null
            imageUrlList = ArrayList()
            adFrom = "Pangle"
            // The domain field carries the placement id.
            domain = placementId
        }

        override fun getAdMediaView(vararg objects: Any?): View {
            // Creates one blank View on the first call and returns the same view afterwards; the
            // varargs are ignored.
            return mediaView ?: View(context).also { mediaView = it }
        }

        override fun getCustomAdContainer(): ViewGroup {
            // Creates the container once and reuses it, so prepare can later fall back to it.
            return adContainer ?: FrameLayout(context).also { adContainer = it }
        }

        override fun prepare(view: View?, info: ATNativePrepareInfo?) {
            // Uses the given view when it is a ViewGroup, otherwise the lazily built container. If
            // getCustomAdContainer was never called, the fallback is null and no listener is set.
            val clickableTarget = view as? ViewGroup ?: adContainer
            // A click runs the adapter's onClicked callback first, then the analytics helper's
            // click tracking on the clicked view.
            clickableTarget?.setOnClickListener { target ->
                onClicked()
                SensorsDataAutoTrackHelper.trackViewOnClick(target)
            }
        }

        fun notifyClicked() {
            // Lets the adapter's click callback be triggered without a view click.
            onClicked()
        }

        fun notifyImpression() {
            // Lets the adapter's impression callback be triggered directly.
            onImpression()
        }
    }

    companion object {
        private const val TAG = "TopOnPangleNativeAdapter"
        /**
         * String codes for TopOn: 3001 for a bad context, 3002 for an empty placement, and 3003
         * for an initialization failure or a null ad.
         */
        private const val ERROR_CODE_CONTEXT = "3001"
        private const val ERROR_CODE_AD_UNIT = "3002"
        private const val ERROR_CODE_LOAD = "3003"
        private const val ERROR_MSG_INVALID_CONTEXT = "Invalid activity context for loading Pangle native"
        private const val ERROR_MSG_EMPTY_PLACEMENT = "Pangle native placement id is empty"
        private const val ERROR_MSG_INIT_FAILED = "Pangle SDK initialization failed"
    }
}
