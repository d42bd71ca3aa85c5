/*
 * Adapts InMobi native ads to the TopOn (AnyThink) custom-network interface, for both normal loads
 * and client-side bidding. Both paths reject a missing, finishing or destroyed Activity and a
 * blank placement id. They then wait for the shared network initializer, and on the UI thread they
 * build an InMobiNative and load it. On success the InMobi ad is wrapped in
 * InMobiTrackableNativeAd, which copies its text assets and later binds the app's views for InMobi
 * tracking. InMobi click and impression events reach the mediation callbacks through that wrapper,
 * load results go to the load listener, and bidding results go to the bidding listener with the
 * wrapper as the cached ad.
 */
package com.brirevik.android.app.ad.topon.custom.inmob

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiNative
import com.inmobi.ads.listeners.NativeAdEventListener
import com.inmobi.media.ads.nativeAd.InMobiNativeViewData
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

class TopOnInMobiNativeAdapter : BaseTopOnNativeAdapter("InMobi") {
    /**
     * Holds the InMobi object from the latest normal load. It is reset to null when that load
     * fails and on destory. Bidding loads keep their own local instance instead.
     */
    private var nativeAd: InMobiNative? = null

    /**
     * Mediation-facing native ad backed by one InMobiNative. The two lambdas are how the adapter
     * routes InMobi click and impression events back into this object's own notify methods.
     */
    class InMobiTrackableNativeAd(
        private val sourceAd: InMobiNative?,
        private val context: Context,
        private val placementId: String,
        private val onClicked: () -> Unit,
        private val onImpression: () -> Unit
    ) : CustomNativeAd() {
        /**
         * Created lazily by getCustomAdContainer and then reused, so later calls return the same
         * FrameLayout. prepare falls back to it when the given view is not a ViewGroup.
         */
        private var adContainer: FrameLayout? = null

        /**
         * Copies text and icon assets once, at construction. The main image stays null with an
         * empty image list because the main visual is InMobi's media view, inserted in prepare. A
         * null source leaves every asset null.
         */
        init {
            setTitle(sourceAd?.adTitle)
            setDescriptionText(sourceAd?.adDescription)
            setCallToActionText(sourceAd?.ctaText)
            setIconImageUrl(sourceAd?.adIcon?.url)
            setMainImageUrl(null)
            setImageUrlList(arrayListOf())
            setAdFrom(sourceAd?.advertiserName)
            setDomain(placementId)
        }

        /**
         * Called from the InMobi listener and runs the onClicked lambda that the adapter supplied.
         */
        fun notifyClicked() = onClicked()

        fun notifyImpression() = onImpression()

        override fun getAdMediaView(vararg objects: Any?): View {
            // 不在这里返回 InMobi 专有视图，只返回一个空视图。
            return View(context)
        }

        override fun getCustomAdContainer(): ViewGroup {
            return adContainer ?: FrameLayout(context).also { adContainer = it }
        }

        /**
         * Binds the rendered views for InMobi tracking. The root is the given view if it is a
         * ViewGroup, otherwise the cached container; if neither exists, the method returns and
         * nothing is registered. Only the views that the prepare info supplies are passed to the
         * builder.
         */
        override fun prepare(view: View?, info: ATNativePrepareInfo?) {
            Logger.log(TAG, "prepare: view=$view, nativePrepareInfo=$info")
            val rootView = (view as? ViewGroup) ?: adContainer ?: return
            val vb = InMobiNativeViewData.Builder(rootView)

            // The icon is registered only when it is an ImageView; any other kind of icon view is
            // skipped.
            info?.iconView?.let { (it as? ImageView)?.let { iv -> vb.setIconView(iv) } }
            info?.titleView?.let { vb.setTitleView(it) }
            info?.descView?.let { vb.setDescriptionView(it) }
            info?.ctaView?.let { vb.setCTAView(it) }

            val nativeViewData = vb.build()
            sourceAd?.registerViewForTracking(nativeViewData)

            // 获取 InMobi 的 MediaView 并嵌入到主图视图的位置
            attachMainMediaView(info?.mainImageView)

            Logger.log(TAG, "prepare: registerViewForTracking done, mainImageView=${info?.mainImageView?.javaClass?.name}")

            // A click on the root reports through the same onClicked lambda that InMobi click
            // events use, then passes the view to the analytics click tracker.
            rootView.setOnClickListener {
                Logger.log(TAG, "prepare: root click")
                onClicked()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        /**
         * Moves InMobi's media view into the main image slot. It is detached from any current
         * parent first, because an Android view can have only one parent and addView throws
         * otherwise.
         */
        private fun attachMainMediaView(mainImageView: View?) {
            val mediaView = sourceAd?.mediaView ?: return
            val originParent = mediaView.parent as? ViewGroup
            originParent?.removeView(mediaView)

            // A ViewGroup slot is emptied and the media view fills it, while a null slot leaves
            // the media view detached. Any other view is swapped out at its own index with its own
            // layout params, e.g. an ImageView at child index 2 is replaced by the media view at
            // index 2. If that view has no parent, the swap is skipped.
            when (mainImageView) {
                is ViewGroup -> {
                    mainImageView.removeAllViews()
                    mainImageView.addView(mediaView, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ))
                }
                null -> Unit
                else -> {
                    val parent = mainImageView.parent as? ViewGroup ?: return
                    val index = parent.indexOfChild(mainImageView)
                    val params = mainImageView.layoutParams
                    parent.removeViewAt(index)
                    parent.addView(mediaView, index, params)
                }
            }
        }
    }

    /**
     * Load entry without a listener argument, so it uses the listener already held in
     * mLoadListener.
     */
    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?
    ) {
        Logger.log(TAG, "loadCustomNetworkAd: serverExtra=$serverExtra, localExtra=$localExtra")
        loadInternal(context, serverExtra, localExtra, mLoadListener)
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        listener: ATCustomLoadListener?
    ) {
        Logger.log(TAG, "loadCustomNetworkAd with listener: serverExtra=$serverExtra, localExtra=$localExtra, listener=$listener")
        // Stores the listener before loading, and also passes it on, because the success callbacks
        // in loadInternal call the passed listener directly.
        setLoadListener(listener)
        loadInternal(context, serverExtra, localExtra, listener)
    }

    /**
     * Client-side bidding entry. It returns true on every path, including failures, and the
     * outcome always goes to biddingListener: a fail result with a null cached ad, or a success
     * result with the wrapper.
     */
    override fun startBiddingRequest(
        context: Context?,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        biddingListener: ATBiddingListener?
    ): Boolean {
        Logger.log(TAG, "startBiddingRequest: serverExtra=$serverExtra, localExtra=$localExtra")
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            Logger.log(TAG, "startBiddingRequest: invalid activity, context=$context")
            biddingListener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_INVALID_CONTEXT),
                null
            )
            return true
        }

        // Reads the server extra key first, then the local extra. orEmpty applies only to the
        // local lookup, so when both are missing the result is an empty string and the blank check
        // below fails the bid.
        val placementId = TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "Placement ID")
            ?: TopOnCustomRewardedRegistry.readStringNullable(localExtra, "ad_unit_id")
            .orEmpty()

        if (placementId.isBlank()) {
            Logger.log(TAG, "startBiddingRequest: empty placementId")
            biddingListener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_EMPTY_AD_UNIT),
                null
            )
            return true
        }
        Logger.log(TAG, "startBiddingRequest: placementId=$placementId")

        // The bid request is made only from the initializer's success callback.
        ensureInitialized(activity, serverExtra) { success, error ->
            if (!success) {
                Logger.log(TAG, "startBiddingRequest: init failed, error=$error")
                biddingListener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(error ?: ERROR_MSG_INIT_FAILED),
                    null
                )
                return@ensureInitialized
            }
            Logger.log(TAG, "startBiddingRequest: init success, request bidding ad")
            requestBiddingAd(activity, placementId, biddingListener)
        }

        return true
    }

    /**
     * Delegates to the network-wide initializer under the InMobi key. The callback receives a
     * success flag and an optional error message.
     */
    private fun ensureInitialized(
        context: Context,
        serverExtra: Map<String, Any>?,
        callback: (Boolean, String?) -> Unit
    ) {
        Logger.log(TAG, "ensureInitialized: serverExtra=$serverExtra")
        TopOnAdNetworkInitializer.ensureInitialized(
            "InMobi",
            context,
            serverExtra,
            callback
        )
    }

    /**
     * Shared load path for both overloads: validate the Activity, resolve adUnitId, initialize,
     * then create and load the InMobi ad on the UI thread. Each failing stage reports its own
     * error code from the companion object.
     */
    private fun loadInternal(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        listener: ATCustomLoadListener?
    ) {
        Logger.log(TAG, "loadInternal: serverExtra=$serverExtra, localExtra=$localExtra")
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            Logger.log(TAG, "loadInternal: invalid activity context=$context")
            notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_CONTEXT)
            return
        }

        // Uses the same resolution order as bidding: the server key, then the local key with an
        // empty fallback. The result is stored in adUnitId, which later becomes the wrapper's
        // domain.
        adUnitId = TopOnCustomRewardedRegistry.readString(serverExtra, "Placement ID")
            ?: TopOnCustomRewardedRegistry.readString(localExtra, "ad_unit_id")
            .orEmpty()

        if (adUnitId.isBlank()) {
            Logger.log(TAG, "loadInternal: empty adUnitId, serverExtra=$serverExtra, localExtra=$localExtra")
            notifyATLoadFail(ERROR_CODE_AD_UNIT, ERROR_MSG_EMPTY_AD_UNIT)
            return
        }
        Logger.log(TAG, "loadInternal: resolved adUnitId=$adUnitId")

        // mapKeys with an identity selector passes a new map with the same entries rather than
        // serverExtra itself.
        ensureInitialized(activity, serverExtra?.mapKeys { it.key }) { success, error ->
            if (!success) {
                Logger.log(TAG, "loadInternal: init failed, error=$error")
                notifyATLoadFail(ERROR_CODE_LOAD, error ?: ERROR_MSG_INIT_FAILED)
                return@ensureInitialized
            }

            Logger.log(TAG, "loadInternal: init success, start load on main thread")
            // The InMobiNative is created and loaded on the main thread, whichever thread the init
            // callback arrives on.
            activity.runOnUiThread {
                // Declared before the listener so that its callbacks can reach the wrapper. It
                // stays null until the load succeeds, so clicks or impressions before then are
                // dropped.
                var trackableAd: InMobiTrackableNativeAd? = null
                // The placement id must be numeric. A non-numeric id is reported as a load failure.
                val placementLong = adUnitId.toLongOrNull() ?: run {
                    notifyATLoadFail(ERROR_CODE_AD_UNIT, "InMobi native placement id is not numeric")
                    return@runOnUiThread
                }
                // The listener is bound to this instance, and its outcome is recorded in loaded,
                // nativeAd and listener.
                nativeAd = InMobiNative(activity, placementLong, object : NativeAdEventListener() {
                    override fun onAdClicked(ad: InMobiNative, params: Map<Any, Any>?) {
                        Logger.log(TAG, "loadInternal: onAdClicked, params=$params")
                        trackableAd?.notifyClicked()
                    }

                    override fun onAdImpression(ad: InMobiNative) {
                        Logger.log(TAG, "loadInternal: onAdImpression")
                        trackableAd?.notifyImpression()
                    }

                    override fun onAdLoadFailed(ad: InMobiNative, status: InMobiAdRequestStatus) {
                        Logger.log(TAG, "loadInternal: onAdLoadFailed, status=${status.statusCode}, message=${status.message}")
                        // A failure clears the loaded flag and the stored InMobi object before
                        // reporting. The InMobi status code name is used as the error code.
                        loaded = false
                        nativeAd = null
                        notifyATLoadFail(status.statusCode.name, status.message ?: "InMobi native load failed")
                    }

                    override fun onAdLoadSucceeded(ad: InMobiNative, info: AdMetaInfo) {
                        Logger.log(TAG, "loadInternal: onAdLoadSucceeded, ad=$ad, info=$info")
                        // The wrapper's lambdas refer back to trackableAd itself. InMobi events
                        // therefore flow from the listener to notifyClicked or notifyImpression,
                        // and then to notifyAdClicked or notifyAdImpression on the same wrapper.
                        trackableAd = InMobiTrackableNativeAd(
                            sourceAd = ad,
                            context = activity,
                            placementId = adUnitId,
                            onClicked = { trackableAd?.notifyAdClicked() },
                            onImpression = { trackableAd?.notifyAdImpression() }
                        )
                        loaded = true
                        Logger.log(TAG, "loadInternal: notify onAdDataLoaded + onAdCacheLoaded")
                        // Data-loaded is reported before the cache-loaded call that hands over the
                        // wrapper.
                        listener?.onAdDataLoaded()
                        listener?.onAdCacheLoaded(trackableAd)
                    }
                })
                Logger.log(TAG, "loadInternal: call nativeAd.load, adUnitId=$adUnitId")
                nativeAd?.load()
            }
        }
    }

    /**
     * Bidding counterpart of loadInternal. The InMobiNative lives only inside this call, and
     * results go to biddingListener instead of the load listener.
     */
    private fun requestBiddingAd(
        activity: Activity,
        placementId: String,
        biddingListener: ATBiddingListener?
    ) {
        Logger.log(TAG, "requestBiddingAd: placementId=$placementId")
        activity.runOnUiThread {
            Logger.log(TAG, "requestBiddingAd: runOnUiThread")
            var trackableAd: InMobiTrackableNativeAd? = null
            // A non-numeric placement id fails the bid before any InMobi object is created.
            val placementLong = placementId.toLongOrNull() ?: run {
                biddingListener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail("InMobi native placement id is not numeric"),
                    null
                )
                return@runOnUiThread
            }
            val biddingAd = InMobiNative(activity, placementLong, object : NativeAdEventListener() {
                override fun onAdClicked(ad: InMobiNative, params: Map<Any, Any>?) {
                    Logger.log(TAG, "requestBiddingAd: onAdClicked, params=$params")
                    trackableAd?.notifyClicked()
                }

                override fun onAdImpression(ad: InMobiNative) {
                    Logger.log(TAG, "requestBiddingAd: onAdImpression")
                    trackableAd?.notifyImpression()
                }

                override fun onAdLoadFailed(ad: InMobiNative, status: InMobiAdRequestStatus) {
                    Logger.log(TAG, "requestBiddingAd: onAdLoadFailed, status=${status.statusCode}, message=${status.message}")
                    // The fail reason joins the status code name and message with a colon, e.g. a
                    // status named X with message m gives "X:m".
                    biddingListener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.fail("${status.statusCode.name}:${status.message}"),
                        null
                    )
                }

                override fun onAdLoadSucceeded(ad: InMobiNative, info: AdMetaInfo) {
                    // The price reported to the bidding result is the InMobi bid divided by 1000,
                    // converted to Double.
                    val ecpm = (info.bid / 1000).toDouble()
                    // The token is a local string built from the current time, not a value
                    // returned by InMobi.
                    val token = "inmobi_token_${System.currentTimeMillis()}"
                    Logger.log(TAG, "requestBiddingAd: onAdLoadSucceeded, ecpm=$ecpm, token=$token")
                    trackableAd = InMobiTrackableNativeAd(
                        sourceAd = ad,
                        context = activity,
                        placementId = placementId,
                        onClicked = { trackableAd?.notifyAdClicked() },
                        onImpression = { trackableAd?.notifyAdImpression() }
                    )
                    // Success carries the wrapper as the cached ad, priced in USD.
                    biddingListener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.success(ecpm, token, null, ATAdConst.CURRENCY.USD),
                        trackableAd
                    )
                }
            })
            Logger.log(TAG, "requestBiddingAd: call biddingAd.load")
            biddingAd.load()
        }
    }

    /**
     * Drops the reference to the last normally loaded ad after the base cleanup. Bidding ads are
     * never stored in this field, so destory does not touch them.
     */
    override fun destory() {
        Logger.log(TAG, "destory")
        super.destory()
        nativeAd = null
    }
    companion object {
        private const val TAG = "TopOnInMobiNativeAdapter"
        /**
         * String codes for the failure stages of loadInternal: bad Activity, missing or
         * non-numeric placement id, and failed initialization.
         */
        private const val ERROR_CODE_CONTEXT = "3001"
        private const val ERROR_CODE_AD_UNIT = "3002"
        private const val ERROR_CODE_LOAD = "3003"
        private const val ERROR_MSG_INVALID_CONTEXT = "Invalid activity context for loading InMobi native"
        private const val ERROR_MSG_INIT_FAILED = "InMobi SDK initialization failed"
        private const val ERROR_MSG_EMPTY_AD_UNIT = "InMobi native placement id is empty"
    }
}
