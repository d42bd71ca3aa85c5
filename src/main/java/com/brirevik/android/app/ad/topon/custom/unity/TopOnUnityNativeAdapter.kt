/*
 * Connects Unity Ads to TopOn's custom native ad interface through two entry points, a plain load
 * and a client-side bidding request. Both first check that the context is a live Activity, resolve
 * a placement id from the server or local extras, and wait for the shared network initializer
 * before going further. A plain load stores the id in adUnitId and then always reports that the
 * native format is unsupported. Bidding calls UnityAds.load and, on success, reports a zero price
 * together with an UnityTrackableNativeAd that wraps the placement. Initialization must report
 * success before any Unity load starts.
 */
package com.brirevik.android.app.ad.topon.custom.unity

import android.app.Activity
import android.content.Context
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
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds

import java.util.ArrayList
import java.util.UUID

class TopOnUnityNativeAdapter : BaseTopOnNativeAdapter("Unity") {

    /** Loads a Unity native custom ad using the stored load listener. */
    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
    ) {
        // Passes the listener the base class already holds, so this overload depends on one having
        // been set earlier.
        loadInternal(context, serverExtra, localExtra, mLoadListener)
    }

    /** Loads a Unity native custom ad with an explicit load listener. */
    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        loadCallback: ATCustomLoadListener?,
    ) {
        // The callback is stored in the base class before loading, so later base-class
        // notifications use the same listener as this request.
        setLoadListener(loadCallback)
        loadInternal(context, serverExtra, localExtra, loadCallback)
    }

    /** Request Unity native C2S bidding. */
    override fun startBiddingRequest(
        context: Context?,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        biddingNotice: ATBiddingListener?,
    ): Boolean {
        // Every failure here is reported through biddingNotice with no cached ad, and the method
        // still returns true.
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            biddingNotice?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_INVALID_CONTEXT),
                null,
            )
            return true
        }

        // The server key wins over the local one. For example, if serverExtra has no "Placement
        // ID" but localExtra maps "ad_unit_id" to "abc", the id is "abc". If neither key is
        // present, the empty fallback is caught by the blank check below.
        val placementId = TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "Placement ID")
            ?: TopOnCustomRewardedRegistry.readStringNullable(localExtra, "ad_unit_id")
            ?: ""
        if (placementId.isBlank()) {
            biddingNotice?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_EMPTY_AD_UNIT),
                null,
            )
            return true
        }

        // The callback may run after this method returns. A failure without a message falls back
        // to the generic init error text.
        ensureInitialized(activity, serverExtra) { success, message ->
            if (!success) {
                biddingNotice?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(message ?: ERROR_MSG_INIT_FAILED),
                    null,
                )
                return@ensureInitialized
            }
            requestBiddingAd(activity, placementId, biddingNotice)
        }
        // True only means the request was accepted. The real outcome always arrives through
        // biddingNotice.
        return true
    }

    private fun loadInternal(
        context: Context,
        serverExtra: Map<String, Any?>?,
        localExtra: Map<String, Any?>?,
        loadCallback: ATCustomLoadListener?,
    ) {
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_CONTEXT)
            return
        }

        // This is the same lookup order as bidding, but the result is kept in the shared adUnitId
        // field.
        adUnitId = TopOnCustomRewardedRegistry.readString(serverExtra, "Placement ID")
            ?: TopOnCustomRewardedRegistry.readString(localExtra, "ad_unit_id")
            ?: ""
        if (adUnitId.isBlank()) {
            notifyATLoadFail(ERROR_CODE_AD_UNIT, ERROR_MSG_EMPTY_AD_UNIT)
            return
        }

        // mapValues builds a new map typed as Map<String, Any?> for the initializer.
        ensureInitialized(activity, serverExtra?.mapValues { it.value }) { success, message ->
            if (!success) {
                notifyATLoadFail(ERROR_CODE_INIT, message ?: ERROR_MSG_INIT_FAILED)
                return@ensureInitialized
            }

            // Unity Ads has no native format here, so a plain load always ends in an error.
            loaded = (false)
            // The unsupported result is sent straight to loadCallback under the init error code,
            // not through notifyATLoadFail.
            loadCallback?.onAdLoadError(ERROR_CODE_INIT, ERROR_MSG_UNSUPPORTED)
        }
    }

    /**
     * A successful Unity load becomes a bid at price 0.0 in USD with the wrapped ad cached. A
     * failure becomes a message of the form "NAME: message"; with a null error and a null message,
     * that is "null: ".
     */
    private fun requestBiddingAd(
        activity: Activity,
        placementId: String,
        biddingNotice: ATBiddingListener?,
    ) {
        var trackableBidAd: UnityTrackableNativeAd? = null
        UnityAds.load(
            placementId,
            object : IUnityAdsLoadListener {
                override fun onUnityAdsAdLoaded(loadedPlacementId: String?) {
                    // A new random UUID is used for each successful load, so no two bids share an
                    // ecpm level string.
                    val ecpmLevel = UUID.randomUUID().toString()
                    trackableBidAd = createUnityTrackableNativeAd(
                        context = activity,
                        placementId = placementId,
                    )
                    biddingNotice?.onC2SBiddingResultWithCache(
                        ATBiddingResult.success(0.0, ecpmLevel, null, ATAdConst.CURRENCY.USD),
                        trackableBidAd,
                    )
                }

                override fun onUnityAdsFailedToLoad(
                    placementId: String?,
                    error: UnityAds.UnityAdsLoadError?,
                    message: String?,
                ) {
                    biddingNotice?.onC2SBiddingResultWithCache(
                        ATBiddingResult.fail("${error?.name}: ${message.orEmpty()}"),
                        null,
                    )
                }
            },
        )
    }

    /**
     * Builds an ad whose click and impression lambdas call the base-class notifiers on that same
     * ad. The lambdas read ad only when invoked, after it has been assigned below.
     */
    private fun createUnityTrackableNativeAd(
        context: Context,
        placementId: String,
    ): UnityTrackableNativeAd {
        // The callbacks refer back to the ad itself, so it is captured after creation.
        var ad: UnityTrackableNativeAd? = null
        val created = UnityTrackableNativeAd(
            context = context,
            placementId = placementId,
            onClicked = { ad?.notifyAdClicked() },
            onImpression = { ad?.notifyAdImpression() },
        )
        ad = created
        return created
    }

    private fun ensureInitialized(
        context: Context,
        serverExtra: Map<String, Any?>?,
        callback: (Boolean, String?) -> Unit,
    ) {
        TopOnAdNetworkInitializer.ensureInitialized(
            "Unity",
            context,
            serverExtra,
            callback,
        )
    }

    /**
     * Minimal native ad backed only by a placement id. It fills in a fixed title and source, empty
     * texts and no images, and uses the placement id as its domain.
     */
    class UnityTrackableNativeAd(
        private val context: Context,
        private val placementId: String,
        private val onClicked: () -> Unit,
        private val onImpression: () -> Unit,
    ) : CustomNativeAd() {
        private var adContainer: FrameLayout? = null

        init {
            setTitle("Unity")
            setDescriptionText("")
            setCallToActionText("")
            setIconImageUrl(null)
            setMainImageUrl(null)
            setImageUrlList(ArrayList())
            setAdFrom("Unity")
            setDomain(placementId)
        }

        /**
         * Returns a new, empty View on every call, so there is no Unity media content to show.
         */
        override fun getAdMediaView(vararg objects: Any): View {
            return View(context)
        }

        override fun prepare(
            convertView: View?,
            prepareInfo: ATNativePrepareInfo?,
        ) {
            // A ViewGroup convertView takes precedence over the container. If convertView is not a
            // ViewGroup and getCustomAdContainer was never called, no click listener is attached.
            val target = convertView as? ViewGroup ?: adContainer
            // The click callback runs first, then the analytics helper records the click on the
            // clicked view.
            target?.setOnClickListener { clickedView ->
                onClicked()
                SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
            }
        }

        /**
         * These let other code fire the click and impression callbacks without a view event.
         */
        fun notifyClicked() {
            onClicked()
        }

        fun notifyImpression() {
            onImpression()
        }

        override fun getCustomAdContainer(): ViewGroup {
            // The container is created lazily on first call and the same instance is returned
            // afterward.
            return adContainer ?: FrameLayout(context).also { adContainer = it }
        }
    }

    companion object {
        /**
         * The codes are strings. ERROR_CODE_INIT is shared by initialization failure and by the
         * unsupported-format result.
         */
        private const val ERROR_CODE_CONTEXT: String = "3001"
        private const val ERROR_CODE_AD_UNIT: String = "3002"
        private const val ERROR_CODE_INIT: String = "3003"
        private const val ERROR_MSG_INVALID_CONTEXT: String = "Invalid activity context for loading Unity native"
        private const val ERROR_MSG_EMPTY_AD_UNIT: String = "Unity native placement id is empty"
        private const val ERROR_MSG_INIT_FAILED: String = "Unity SDK initialization failed"
        private const val ERROR_MSG_UNSUPPORTED: String = "Unity Ads SDK does not provide native ad format in current integration"
    }
}
