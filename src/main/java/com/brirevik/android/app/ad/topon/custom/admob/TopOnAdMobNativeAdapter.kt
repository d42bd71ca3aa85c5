/*
 * Loads AdMob native ads for TopOn's custom-network mediation in two ways: a normal load
 * (loadCustomNetworkAd into loadInternal) and a client-side bid (startBiddingRequest into
 * requestBiddingAd). Both paths need a live Activity. Both read the ad unit id from the server
 * extras first and the local "ad_unit_id" second, wait for the shared network initializer, and
 * then run an AdLoader on the UI thread. Each loaded NativeAd is wrapped in
 * AdMobTrackableNativeAd, which copies its assets into TopOn's fields and binds them to a
 * NativeAdView in prepare. Only the normal path keeps the ad in nativeAd, which is what destory
 * releases; the bidding path hands its wrapper to the bidding listener.
 */
package com.brirevik.android.app.ad.topon.custom.admob

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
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
import java.lang.ref.WeakReference
import logging.Logger

/**
 * TopOn AdMob native adapter.
 */
class TopOnAdMobNativeAdapter : BaseTopOnNativeAdapter("AdMob") {

    /**
     * The error codes are strings passed to notifyATLoadFail on the normal load path: 3001 for a
     * bad context, 3002 for a blank ad unit and 3003 for an initialization failure. The bidding
     * path reports messages only.
     */
    companion object {
        private const val TAG = "TopOnAdMobNativeAdapter"
        private const val ERROR_CODE_CONTEXT = "3001"
        private const val ERROR_CODE_AD_UNIT = "3002"
        private const val ERROR_CODE_LOAD = "3003"
        private const val ERROR_MSG_INVALID_CONTEXT = "Invalid activity context for loading native ad"
        private const val ERROR_MSG_EMPTY_AD_UNIT = "AdMob native ad unit id is empty"
        private const val ERROR_MSG_INIT_FAILED = "AdMob SDK initialization failed"
    }

    /**
     * Holds the ad from the most recent normal load. It is replaced on each load, cleared on load
     * failure, and never set by the bidding path.
     */
    private var nativeAd: NativeAd? = null

    /**
     * Removes the paid-event listener before destroying the ad, so the stored ad's paid callback
     * is cleared before it is released.
     */
    override fun destory() {
        super.destory()
        nativeAd?.setOnPaidEventListener(null)
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun loadCustomNetworkAd(
        context: Context,
        extras: Map<String, Any>?,
        localExtras: Map<String, Any>?
    ) {
        // This overload has no listener argument, so it loads with the listener already held in
        // the base class field mLoadListener.
        loadInternal(
            context = context,
            extras = extras,
            localExtras = localExtras,
            loadListener = mLoadListener
        )
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        loadListener: ATCustomLoadListener?
    ) {
        // Registers the given listener with the base class first, so the base class holds the same
        // listener that loadInternal reports success to.
        setLoadListener(loadListener)
        loadInternal(
            context = context,
            extras = serverExtras,
            localExtras = localExtras,
            loadListener = loadListener
        )
    }

    /**
     * Returns true on every path. The bid's outcome, success or failure, always arrives through
     * biddingListener, sometimes synchronously as in the checks below.
     */
    override fun startBiddingRequest(
        context: Context?,
        extras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        biddingListener: ATBiddingListener?
    ): Boolean {
        Logger.log(TAG, "[NATIVE_TRACE_HARD] AdMobNativeAdapter startBiddingRequest entered")

        // A null or non-Activity context, or an Activity that is finishing or destroyed, fails the
        // bid at once with a null cached ad.
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            biddingListener?.onC2SBiddingResultWithCache(ATBiddingResult.fail(ERROR_MSG_INVALID_CONTEXT), null)
            return true
        }

        // The server-extras key is tried first, and the local "ad_unit_id" is used only when that
        // lookup gives null. A blank result ends the bid below.
        val adUnitId = TopOnCustomRewardedRegistry.readStringNullable(extras, "\u5e7f\u544a\u5355\u5143ID")
            ?: TopOnCustomRewardedRegistry.readStringNullable(localExtras, "ad_unit_id")
            .orEmpty()
        if (adUnitId.isBlank()) {
            biddingListener?.onC2SBiddingResultWithCache(ATBiddingResult.fail(ERROR_MSG_EMPTY_AD_UNIT), null)
            return true
        }

        ensureInitialized(activity, extras) { initialized, errorMessage ->
            if (!initialized) {
                biddingListener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(errorMessage ?: ERROR_MSG_INIT_FAILED),
                    null
                )
                return@ensureInitialized
            }
            // The ad request is made only after initialization reports success. On failure, the
            // initializer's message is used, or the default message when it gives none.
            requestBiddingAd(activity, adUnitId, biddingListener)
        }
        return true
    }

    /**
     * Shared body of both loadCustomNetworkAd overloads. Failures before the request are reported
     * through notifyATLoadFail, and success is reported through the loadListener argument.
     */
    private fun loadInternal(
        context: Context,
        extras: Map<String, Any>?,
        localExtras: Map<String, Any>?,
        loadListener: ATCustomLoadListener?
    ) {
        Logger.log(TAG, "[NATIVE_TRACE_HARD] AdMobNativeAdapter loadInternal entered")

        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_CONTEXT)
            return
        }

        val adUnitId = TopOnCustomRewardedRegistry.readString(extras, "\u5e7f\u544a\u5355\u5143ID")
            ?: TopOnCustomRewardedRegistry.readString(localExtras, "ad_unit_id")
            .orEmpty()
        // The id is stored on the instance before the blank check. The loader and the wrapper
        // below read this.adUnitId when they run, not the local value.
        this.adUnitId = adUnitId
        if (adUnitId.isBlank()) {
            notifyATLoadFail(ERROR_CODE_AD_UNIT, ERROR_MSG_EMPTY_AD_UNIT)
            return
        }

        // The initializer gets a copy of the server extras.
        ensureInitialized(activity, extras?.mapKeys { it.key }) { initialized, errorMessage ->
            if (!initialized) {
                notifyATLoadFail(ERROR_CODE_LOAD, errorMessage ?: ERROR_MSG_INIT_FAILED)
                return@ensureInitialized
            }

            // The loader is built and started on the activity's UI thread, whatever thread the
            // initializer callback arrives on.
            activity.runOnUiThread {
                // Declared before the wrapper is built so that the wrapper's own onClicked and
                // onImpression lambdas can reach it once assigned. Callbacks that fire before the
                // wrapper is assigned see null and do nothing.
                var trackableAd: AdMobTrackableNativeAd? = null
                // Destroys any ad from an earlier load on this adapter before the new request, so
                // only one AdMob ad is held at a time.
                nativeAd?.destroy()
                nativeAd = null

                val adLoader = AdLoader.Builder(activity, this.adUnitId)
                    .forNativeAd { ad ->
                        nativeAd = ad
                        trackableAd = AdMobTrackableNativeAd(
                            sourceAd = ad,
                            context = activity,
                            adUnitId = this.adUnitId,
                            onClicked = {
                                Logger.log(TAG, "[source=adapter][stage=click] AdMob native trackable callback")
                                trackableAd?.notifyAdClicked()
                            },
                            onImpression = {
                                Logger.log(TAG, "[source=adapter][stage=impression] AdMob native trackable callback")
                                trackableAd?.notifyAdImpression()
                            }
                        )
                        // Logs revenue converted from micros, so valueMicros 1_500_000 shows as
                        // 1.5, and also forwards the paid event to the wrapper as an impression.
                        ad.setOnPaidEventListener { adValue ->
                            Logger.log(
                                TAG,
                                "[source=adapter][stage=paid] AdMob native onPaidEvent: revenue=${adValue.valueMicros / 1_000_000.0}, currency=${adValue.currencyCode}, precision=${adValue.precisionType}, adUnitId=${this.adUnitId}"
                            )
                            trackableAd?.notifyAdImpression()
                        }
                        // The loaded flag is set first, then the listener gets data-loaded and
                        // then cache-loaded with the wrapper, in that order.
                        loaded = true
                        loadListener?.onAdDataLoaded()
                        loadListener?.onAdCacheLoaded(trackableAd)
                    }
                    .withAdListener(object : AdListener() {
                        // Clears the loaded state and the stored ad, then reports AdMob's integer
                        // error code as a string, so code 3 becomes "3".
                        override fun onAdFailedToLoad(error: LoadAdError) {
                            loaded = false
                            nativeAd = null
                            val code = error.code.toString()
                            notifyATLoadFail(code, error.message ?: "AdMob native load failed")
                        }

                        // Impressions and clicks come from the AdMob listener here, as well as
                        // from the wrapper's own lambdas. Every one of these sources goes through
                        // the wrapper's notify methods.
                        override fun onAdImpression() {
                            Logger.log(TAG, "[source=adapter][stage=impression] AdMob native load callback")
                            trackableAd?.notifyAdImpression()
                        }

                        override fun onAdClicked() {
                            Logger.log(TAG, "[source=adapter][stage=click] AdMob native load callback")
                            trackableAd?.notifyAdClicked()
                        }
                    })
                    .build()

                adLoader.loadAd(AdRequest.Builder().build())
            }
        }
    }

    /**
     * Delegates to the shared initializer under the network name "AdMob". The callback receives a
     * success flag and an optional error message.
     */
    private fun ensureInitialized(
        context: Context,
        extras: Map<String, Any>?,
        callback: (Boolean, String?) -> Unit
    ) {
        TopOnAdNetworkInitializer.ensureInitialized(
            "AdMob",
            context,
            extras,
            callback
        )
    }

    /**
     * Builds a separate loader for each bid. It does not touch nativeAd or loaded, so a bid ad is
     * owned by whoever receives it from the bidding listener.
     */
    private fun requestBiddingAd(
        activity: Activity,
        adUnitId: String,
        biddingListener: ATBiddingListener?
    ) {
        activity.runOnUiThread {
            var trackableAd: AdMobTrackableNativeAd? = null
            val adLoader = AdLoader.Builder(activity, adUnitId)
                .forNativeAd { ad ->
                    Logger.log(TAG, "startBiddingRequest success, adUnitId=$adUnitId")
                    trackableAd = AdMobTrackableNativeAd(
                        sourceAd = ad,
                        context = activity,
                        adUnitId = adUnitId,
                        onClicked = {
                            Logger.log(TAG, "[source=adapter][stage=click] AdMob native bidding trackable callback")
                            trackableAd?.notifyAdClicked()
                        },
                        onImpression = {
                            Logger.log(TAG, "[source=adapter][stage=impression] AdMob native bidding trackable callback")
                            trackableAd?.notifyAdImpression()
                        }
                    )
                    // Same paid-event handling as the normal load: revenue is logged in currency
                    // units and the event is forwarded as an impression.
                    ad.setOnPaidEventListener { adValue ->
                        Logger.log(
                            TAG,
                            "[source=adapter][stage=paid] AdMob native bidding onPaidEvent: revenue=${adValue.valueMicros / 1_000_000.0}, currency=${adValue.currencyCode}, precision=${adValue.precisionType}, adUnitId=$adUnitId"
                        )
                        trackableAd?.notifyAdImpression()
                    }
                    // Reports success with a price of 0.0 in USD, the ad unit id and the wrapper
                    // as the cached ad.
                    biddingListener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.success(0.0, adUnitId, null, ATAdConst.CURRENCY.USD),
                        trackableAd
                    )
                }
                .withAdListener(object : AdListener() {
                    // The failure text joins the code and message, so code 2 with message "X"
                    // gives "2: X", and no cached ad is passed.
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        biddingListener?.onC2SBiddingResultWithCache(
                            ATBiddingResult.fail("${error.code}: ${error.message}"),
                            null
                        )
                    }

                    override fun onAdImpression() {
                        Logger.log(TAG, "[source=adapter][stage=impression] AdMob native bidding callback")
                        trackableAd?.notifyAdImpression()
                    }

                    override fun onAdClicked() {
                        Logger.log(TAG, "[source=adapter][stage=click] AdMob native bidding callback")
                        trackableAd?.notifyAdClicked()
                    }
                })
                .build()

            adLoader.loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Adapts one AdMob NativeAd to TopOn's CustomNativeAd. The onClicked and onImpression lambdas
     * let the owning adapter log before it calls the notify methods.
     */
    class AdMobTrackableNativeAd(
        private val sourceAd: NativeAd,
        private val context: Context,
        private val adUnitId: String,
        private val onClicked: () -> Unit,
        private val onImpression: () -> Unit
    ) : CustomNativeAd() {

        /**
         * A weak reference, so this wrapper does not keep the bound view alive after the host
         * drops it.
         */
        private var nativeAdViewRef: WeakReference<NativeAdView>? = null

        init {
            // Keeps only images with a non-blank URI. For example, two images where one has no URI
            // give a list of one. The main image falls back to the icon URI when no image is left.
            val imageUrls = sourceAd.images
                .mapNotNull { image -> image.uri?.toString() }
                .filter { it.isNotBlank() }
            val hasVideoContent = sourceAd.mediaContent?.hasVideoContent() == true
            val mainImageUrl = imageUrls.firstOrNull()
                ?: sourceAd.icon?.uri?.toString()

            title = sourceAd.headline
            descriptionText = sourceAd.body
            callToActionText = sourceAd.callToAction
            iconImageUrl = sourceAd.icon?.uri?.toString()
            setMainImageUrl(mainImageUrl)
            imageUrlList = ArrayList(imageUrls)
            adFrom = sourceAd.advertiser
            // TopOn's domain field carries the ad unit id.
            domain = adUnitId

            Logger.log(
                TAG,
                "[NATIVE_ASSET] hasVideo=$hasVideoContent, imageCount=${imageUrls.size}, mainAsset=${mainImageUrl ?: "null"}"
            )
        }

        /**
         * A container that is not a ViewGroup returns without binding anything.
         */
        override fun prepare(container: View?, prepareInfo: ATNativePrepareInfo?) {
            val rootView = container as? ViewGroup ?: return
            val nativeAdView = resolveNativeAdView(rootView)
            nativeAdViewRef = WeakReference(nativeAdView)

            nativeAdView.headlineView = prepareInfo?.getTitleView()
            nativeAdView.bodyView = prepareInfo?.getDescView()
            nativeAdView.callToActionView = prepareInfo?.getCtaView()
            nativeAdView.iconView = prepareInfo?.getIconView()
            // The main image view becomes AdMob's media view only when it is already a MediaView;
            // any other view type leaves mediaView null.
            nativeAdView.mediaView = prepareInfo?.getMainImageView() as? MediaView

            Logger.log(
                TAG,
                "[NATIVE_UI_BIND] prepare bind root=${rootView.javaClass.simpleName}, nativeRoot=${NativeAdView::class.java.simpleName}, headline=${nativeAdView.headlineView?.javaClass?.simpleName}, body=${nativeAdView.bodyView?.javaClass?.simpleName}, cta=${nativeAdView.callToActionView?.javaClass?.simpleName}, icon=${nativeAdView.iconView?.javaClass?.simpleName}, media=${nativeAdView.mediaView?.javaClass?.simpleName}"
            )

            // The asset views are assigned before setNativeAd so that the ad is bound with its
            // views already registered.
            nativeAdView.setNativeAd(sourceAd)
            // A click on the NativeAdView itself notifies the adapter and is also reported to
            // Sensors auto-tracking for the clicked view.
            nativeAdView.setOnClickListener { clickedView ->
                onClicked()
                SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
            }
        }

        /**
         * Only forgets the bound view; the view hierarchy and the asset bindings are left as they
         * are.
         */
        override fun clear(container: View?) {
            nativeAdViewRef?.clear()
            nativeAdViewRef = null
        }

        /**
         * Drops the view reference and then destroys the underlying AdMob ad, so the wrapper
         * cannot be shown after this.
         */
        override fun destroy() {
            clear(null)
            sourceAd.destroy()
        }

        /**
         * Creates a fresh NativeAdView on every call and remembers it weakly as the current bound
         * view.
         */
        override fun getCustomAdContainer(): ViewGroup {
            return NativeAdView(context).also { nativeAdViewRef = WeakReference(it) }
        }

        /**
         * Returns a new MediaView that shows this ad's media content.
         */
        override fun getAdMediaView(vararg params: Any?): View {
            return MediaView(context).apply {
                setMediaContent(sourceAd.mediaContent)
            }
        }

        /**
         * Resolution order is: the root itself, then the first NativeAdView found depth-first, then
         * a NativeAdView that directly holds the root, then a new wrapper put in the root's place
         * in its parent, and otherwise a new wrapper that takes over all the root's children.
         */
        private fun resolveNativeAdView(rootView: ViewGroup): NativeAdView {
            if (rootView is NativeAdView) {
                return rootView
            }

            // The depth-first search can return a NativeAdView nested at any depth, not only a
            // direct child.
            findNativeAdView(rootView)?.let { nestedNativeAdView ->
                Logger.log(
                    TAG,
                    "[NATIVE_UI_BIND] prepare found nested NativeAdView=${NativeAdView::class.java.simpleName}"
                )
                return nestedNativeAdView
            }

            (rootView.parent as? NativeAdView)?.let { return it }

            val wrappedNativeAdView = NativeAdView(rootView.context)
            val parentView = rootView.parent as? ViewGroup
            if (parentView != null) {
                // The wrapper takes the root's place and layout params, so the root keeps laying
                // out its own children.
                val index = parentView.indexOfChild(rootView)
                // The root's layout params are saved before removal so that the wrapper can take
                // them over in the parent.
                val rootParams = rootView.layoutParams
                // The root must leave its parent before being added to the wrapper, because an
                // Android view may have only one parent.
                parentView.removeViewAt(index)
                wrappedNativeAdView.addView(
                    rootView,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
                // The wrapper goes back in at the root's old index, so sibling order in the parent
                // is unchanged.
                parentView.addView(wrappedNativeAdView, index, rootParams)
                Logger.log(
                    TAG,
                    "[NATIVE_UI_BIND] prepare wrapped root=${rootView.javaClass.simpleName} in place with NativeAdView"
                )
                return wrappedNativeAdView
            }
            // The count is read once, and index 0 is taken each time because every removal shifts
            // the rest down. For example, three children take three passes, each moving the
            // current first child.
            val childCount = rootView.childCount
            repeat(childCount) {
                val child = rootView.getChildAt(0)
                rootView.removeViewAt(0)
                wrappedNativeAdView.addView(child)
            }
            // The root ends up with a single child, the full-size wrapper that now holds all its
            // former children.
            rootView.addView(
                wrappedNativeAdView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            Logger.log(
                TAG,
                "[NATIVE_UI_BIND] prepare wrapped root=${rootView.javaClass.simpleName} with NativeAdView, movedChildren=$childCount"
            )
            return wrappedNativeAdView
        }

        /**
         * Pre-order depth-first search: each child is tested before its subtree, and null means no
         * NativeAdView exists below the parent.
         */
        private fun findNativeAdView(parent: ViewGroup): NativeAdView? {
            repeat(parent.childCount) { index ->
                val child = parent.getChildAt(index)
                if (child is NativeAdView) {
                    return child
                }
                if (child is ViewGroup) {
                    val nested = findNativeAdView(child)
                    if (nested != null) {
                        return nested
                    }
                }
            }
            return null
        }
    }
}
