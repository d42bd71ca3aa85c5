/*
 * Adapts Meta native ads to TopOn's custom-network native interface, for both ordinary loading and
 * client-side bidding. Each entry point first checks for a live Activity, then takes the placement
 * id from the server extras or falls back to the local extras, and waits for the shared Meta
 * initializer. It then builds and loads a NativeAd on the UI thread. A loaded ad becomes the held
 * nativeAd and is wrapped in MetaTrackableNativeAd, which copies its text and images for TopOn,
 * supplies the views and registers them with Meta in prepare. Meta click and impression callbacks
 * flow through that wrapper, and destory tears down the wrapper's views before the NativeAd.
 */
package com.brirevik.android.app.ad.topon.custom.meta

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.brirevik.android.app.ad.topon.custom.TopOnAdNetworkInitializer
import com.brirevik.android.app.ad.topon.custom.base.BaseTopOnNativeAdapter
import com.brirevik.android.app.ad.topon.custom.registry.TopOnCustomRewardedRegistry
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener
import com.anythink.nativead.api.ATNativePrepareInfo
import com.anythink.nativead.unitgroup.api.CustomNativeAd
import logging.Logger

/**
 * TopOn 与 Meta 原生广告的自定义适配器。
 *
 * 适配要点：
 * 1. 使用 NativeAdListener 接收加载/点击/曝光回调，并在主线程发起广告加载。
 * 2. 通过 MetaTrackableNativeAd 封装 NativeAd，向 TopOn 暴露媒体视图与交互视图。
 * 3. 统一在加载/竞价流程中确保 Meta SDK 已初始化。
 * 4. 在 destory 中释放原生广告资源。
 */
class TopOnMetaNativeAdapter : BaseTopOnNativeAdapter("Meta") {

    /**
     * Error codes are strings: 3001 for an unusable context, 3002 for a blank placement id, and
     * 3003 for init failures and for load errors that carry no Meta code. Bidding failures carry
     * only a message, never one of these codes.
     */
    companion object {
        private const val TAG = "TopOnMetaNativeAdapter"
        private const val ERROR_CODE_CONTEXT = "3001"
        private const val ERROR_CODE_AD_UNIT = "3002"
        private const val ERROR_CODE_LOAD = "3003"
        private const val ERROR_MSG_EMPTY_AD_UNIT = "Meta native placement id is empty"
        private const val ERROR_MSG_INIT_FAILED = "Meta SDK initialization failed"
        private const val ERROR_MSG_INVALID_CONTEXT = "Invalid activity context for loading Meta native"
    }

    /**
     * The single NativeAd this adapter holds. A new load or a winning bid replaces it, the old one
     * is destroyed first, and destory releases whatever is left.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Wrapper around the held ad. Its views are unregistered and destroyed whenever a newer
     * wrapper takes its place, and again in destory.
     */
    private var currentTrackableAd: MetaTrackableNativeAd? = null

    /**
     * 释放 Meta 原生广告加载的资源。
     */
    override fun destory() {
        // Base cleanup runs first. The wrapper's views are then unregistered and destroyed before
        // the NativeAd they were registered with, and both references are cleared so a later load
        // starts from nothing.
        super.destory()
        Logger.log(TAG, "destory: release nativeAd")
        currentTrackableAd?.destroyMediaViews()
        currentTrackableAd = null
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun loadCustomNetworkAd(context: Context, serverExtra: Map<String, Any>?, localExtra: Map<String, Any>?) {
        Logger.log(TAG, "loadCustomNetworkAd: serverExtra=$serverExtra, localExtra=$localExtra")
        // Uses the listener the base class already holds in mLoadListener, while the other
        // overload receives its listener as an argument.
        loadInternal(context, serverExtra, localExtra, mLoadListener)
    }

    override fun startBiddingRequest(
        context: Context?,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        biddingListener: ATBiddingListener?
    ): Boolean {
        Logger.log(TAG, "startBiddingRequest: serverExtra=$serverExtra, localExtra=$localExtra")
        // Only a live Activity is accepted, because the NativeAd and its views are built against
        // it. A plain Context, a finishing activity or a destroyed activity fails the bid at once.
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            Logger.log(TAG, "startBiddingRequest: invalid activity, context=$context")
            biddingListener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_INVALID_CONTEXT),
                null
            )
            // Every path returns true, failures included. The real outcome arrives through
            // onC2SBiddingResultWithCache, usually after this method has already returned.
            return true
        }
        // The server key is read first, and the local ad_unit_id is used only when that lookup
        // yields null. A missing value in both becomes an empty string, which the blank check
        // below rejects.
        val placementId = TopOnCustomRewardedRegistry.readStringNullable(serverExtra, "版位编号")
            ?: TopOnCustomRewardedRegistry.readStringNullable(localExtra, "ad_unit_id").orEmpty()
        if (placementId.isBlank()) {
            Logger.log(TAG, "startBiddingRequest: empty placementId")
            biddingListener?.onC2SBiddingResultWithCache(
                ATBiddingResult.fail(ERROR_MSG_EMPTY_AD_UNIT),
                null
            )
            return true
        }
        Logger.log(TAG, "startBiddingRequest: placementId=$placementId")
        // Initialization may finish later. The bid is requested only on success, otherwise the
        // bidding listener gets the initializer's message or the default one.
        ensureInitialized(activity) { success, errorMessage ->
            if (!success) {
                Logger.log(TAG, "startBiddingRequest: init failed, error=$errorMessage")
                biddingListener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(errorMessage ?: ERROR_MSG_INIT_FAILED),
                    null
                )
                return@ensureInitialized
            }
            Logger.log(TAG, "startBiddingRequest: init success, request bidding ad")
            requestBiddingAd(activity, placementId, biddingListener)
        }
        return true
    }

    override fun loadCustomNetworkAd(context: Context, serverExtra: Map<String, Any>?, localExtra: Map<String, Any>?, customLoadListener: ATCustomLoadListener?) {
        Logger.log(TAG, "loadCustomNetworkAd with listener: serverExtra=$serverExtra, localExtra=$localExtra, listener=$customLoadListener")
        // Stores the listener through setLoadListener and also passes it straight to loadInternal,
        // whose onAdLoaded reports to exactly this listener.
        setLoadListener(customLoadListener)
        loadInternal(context, serverExtra, localExtra, customLoadListener)
    }

    private fun loadInternal(
        context: Context?,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        customLoadListener: ATCustomLoadListener?
    ) {
        Logger.log(TAG, "loadInternal: serverExtra=$serverExtra, localExtra=$localExtra")
        // Same live-Activity rule as bidding. Here the failure goes through notifyATLoadFail with
        // code 3001 instead of a bidding result.
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            Logger.log(TAG, "loadInternal: invalid activity context=$context")
            notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_CONTEXT)
            return
        }

        val placementId =
            TopOnCustomRewardedRegistry.readString(serverExtra, "版位编号")
                ?: TopOnCustomRewardedRegistry.readString(localExtra, "ad_unit_id").orEmpty()
        // adUnitId is a base-class property. The Meta callbacks below read it again when they
        // construct and wrap the ad, so it must hold this placement before loading starts.
        adUnitId = placementId

        if (adUnitId.isBlank()) {
            Logger.log(TAG, "loadInternal: empty adUnitId, serverExtra=$serverExtra, localExtra=$localExtra")
            notifyATLoadFail(ERROR_CODE_AD_UNIT, ERROR_MSG_EMPTY_AD_UNIT)
            return
        }
        Logger.log(TAG, "loadInternal: resolved adUnitId=$adUnitId")

        ensureInitialized(activity) { success, errorMessage ->
            if (!success) {
                Logger.log(TAG, "loadInternal: init failed, error=$errorMessage")
                notifyATLoadFail(ERROR_CODE_LOAD, errorMessage ?: ERROR_MSG_INIT_FAILED)
                return@ensureInitialized
            }
            Logger.log(TAG, "loadInternal: init success, start load on main thread")
            // runOnUiThread runs at once when already on the main thread and posts otherwise.
            // Either way the NativeAd is created and loaded on the main thread.
            activity.runOnUiThread {
                // Any previously held NativeAd is destroyed before the new one is assigned, so
                // only one ad is kept alive per adapter.
                nativeAd?.destroy()
                nativeAd = NativeAd(activity, adUnitId)
                // Captured by the listener's click and impression callbacks. It stays null until
                // onAdLoaded, so any event before that is ignored.
                var trackableAd: MetaTrackableNativeAd? = null
                Logger.log(TAG, "loadInternal: call nativeAd.loadAd, adUnitId=$adUnitId")

                val adLoadListener = object : NativeAdListener {
                    override fun onMediaDownloaded(ad: Ad?) {
                        // No-op
                    }

                    override fun onAdLoaded(ad: Ad?) {
                        Logger.log(TAG, "loadInternal: onAdLoaded, ad=$ad")
                        // The previous wrapper's views are torn down before the new wrapper
                        // replaces it in currentTrackableAd.
                        currentTrackableAd?.destroyMediaViews()
                        trackableAd =
                            createMetaTrackableNativeAd(
                                context = activity,
                                ad = nativeAd,
                                placementId = adUnitId
                            )
                        currentTrackableAd = trackableAd
                        // The load is flagged as done before TopOn is notified, so any code that
                        // checks loaded during those callbacks already sees true.
                        loaded = true
                        Logger.log(
                            TAG,
                            "loadInternal: notify onAdDataLoaded + onAdCacheLoaded"
                        )
                        // onAdDataLoaded goes first, then onAdCacheLoaded hands TopOn the wrapper
                        // as the cached ad object.
                        customLoadListener?.onAdDataLoaded()
                        customLoadListener?.onAdCacheLoaded(trackableAd)
                    }

                    override fun onError(ad: Ad?, adError: AdError?) {
                        Logger.log(TAG, "loadInternal: onError, code=${adError?.errorCode}, message=${adError?.errorMessage}")
                        loaded = false
                        // The numeric Meta code becomes a string: error code 1001 is reported as
                        // "1001". With no AdError at all, code "3003" and the default message are
                        // used.
                        val errorCode = adError?.errorCode?.toString() ?: ERROR_CODE_LOAD
                        val errorMessage = adError?.errorMessage ?: "Meta native load failed"
                        notifyATLoadFail(errorCode, errorMessage)
                    }

                    override fun onAdClicked(ad: Ad?) {
                        Logger.log(TAG, "loadInternal: onAdClicked")
                        // Click path: Meta callback, then the wrapper's notifyClicked, then the
                        // onClicked lambda, then the wrapper's own notifyAdClicked. Impressions
                        // follow the same chain.
                        trackableAd?.notifyClicked()
                    }

                    override fun onLoggingImpression(ad: Ad?) {
                        Logger.log(TAG, "loadInternal: onLoggingImpression")
                        trackableAd?.notifyImpression()
                    }
                }

                // The listener is attached through the load config rather than set on the ad, so
                // Meta callbacks for this request reach adLoadListener.
                nativeAd?.let {
                    it.loadAd(
                        it.buildLoadAdConfig()
                            ?.withAdListener(adLoadListener)
                            ?.build()
                    )
                }
            }
        }
    }

    private fun requestBiddingAd(
        activity: Activity,
        placementId: String,
        biddingListener: ATBiddingListener?
    ) {
        Logger.log(TAG, "requestBiddingAd: placementId=$placementId")
        // Unlike loadInternal, bidding uses a separate local NativeAd. The held nativeAd stays
        // untouched unless this request loads.
        activity.runOnUiThread {
            Logger.log(TAG, "requestBiddingAd: runOnUiThread")
            // Once loaded, this NativeAd and its wrapper replace the held ones, so destory
            // releases them; a failed one is destroyed in onError.
            val biddingNativeAd = NativeAd(activity, placementId)
            // Filled in only on a successful load. Clicks and impressions for the bid ad are
            // forwarded through it, and before that they are dropped.
            var trackableBidAd: MetaTrackableNativeAd? = null

            val bidLoadListener = object : NativeAdListener {
                override fun onMediaDownloaded(ad: Ad?) {
                    // No-op
                }

                override fun onAdLoaded(ad: Ad?) {
                    Logger.log(TAG, "requestBiddingAd: onAdLoaded, ad=$ad")
                    // The order matters here. The old wrapper's views are unregistered before the
                    // old NativeAd is destroyed, and only then does the bid ad take the held slot.
                    currentTrackableAd?.destroyMediaViews()
                    nativeAd?.destroy()
                    nativeAd = biddingNativeAd
                    trackableBidAd =
                        createMetaTrackableNativeAd(
                            context = activity,
                            ad = biddingNativeAd,
                            placementId = placementId
                        )
                    currentTrackableAd = trackableBidAd
                    // The bid succeeds with a price of 0.0 in USD, passes the placement id, and
                    // hands over the wrapper as the cached ad.
                    biddingListener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.success(
                            0.0,
                            placementId,
                            null,
                            ATAdConst.CURRENCY.USD
                        ),
                        trackableBidAd
                    )
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                    Logger.log(TAG, "requestBiddingAd: onError, code=${adError?.errorCode}, message=${adError?.errorMessage}")
                    // The failure message joins code and message. Code 2000 with message "timeout"
                    // gives "2000: timeout", and a null AdError gives "null: null".
                    biddingListener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.fail("${adError?.errorCode}: ${adError?.errorMessage}"),
                        null
                    )
                    biddingNativeAd.destroy()
                }

                override fun onAdClicked(ad: Ad?) {
                    Logger.log(TAG, "requestBiddingAd: onAdClicked")
                    trackableBidAd?.notifyClicked()
                }

                override fun onLoggingImpression(ad: Ad?) {
                    Logger.log(TAG, "requestBiddingAd: onLoggingImpression")
                    trackableBidAd?.notifyImpression()
                }
            }

            // Meta's builder chain may yield null. That case is reported as a failed bid before
            // loadAd is ever called.
            val loadConfig =
                biddingNativeAd
                    .buildLoadAdConfig()
                    ?.withAdListener(bidLoadListener)
                    ?.build()

            if (loadConfig == null) {
                Logger.log(TAG, "requestBiddingAd: loadConfig is null")
                biddingListener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail("Meta native bidding load config is null"),
                    null
                )
                return@runOnUiThread
            }
            Logger.log(TAG, "requestBiddingAd: call biddingNativeAd.loadAd")
            biddingNativeAd.loadAd(loadConfig)
        }
    }

    /**
     * 将 Meta NativeAd 包装为自定义原生广告实例，统一曝光/点击上报逻辑。
     */
    fun createMetaTrackableNativeAd(
        context: Context,
        ad: NativeAd?,
        placementId: String
    ): MetaTrackableNativeAd {
        // 回调需要引用正在创建的实例本身
        lateinit var adRef: MetaTrackableNativeAd
        // The lambdas refer to adRef, which is set as soon as the constructor returns. They run
        // only later, from notifyClicked and notifyImpression, so the lateinit is always set by
        // then. Each event ends in CustomNativeAd's notifyAdClicked or notifyAdImpression on this
        // same instance.
        adRef = MetaTrackableNativeAd(
            sourceAd = ad,
            context = context,
            placementId = placementId,
            onClicked = { adRef.notifyAdClicked() },
            onImpression = { adRef.notifyAdImpression() }
        )
        return adRef
    }

    private fun ensureInitialized(context: Context, callback: (Boolean, String?) -> Unit) {
        Logger.log(TAG, "ensureInitialized")
        // Delegates to the shared initializer under the "Meta" key. The callback receives a
        // success flag and an optional error message, which the callers map to load or bidding
        // failures.
        TopOnAdNetworkInitializer.ensureInitialized(
            "Meta",
            context,
            null,
            callback
        )
    }

    /**
     * Wraps one NativeAd as a TopOn CustomNativeAd. It creates and owns the layout, media, icon
     * and options views it hands out, but it never destroys sourceAd; the adapter does that. With
     * a null sourceAd every copied field is null and prepare does nothing.
     */
    class MetaTrackableNativeAd(
        private val sourceAd: NativeAd?,
        private val context: Context,
        placementId: String,
        private val onClicked: () -> Unit,
        private val onImpression: () -> Unit
    ) : CustomNativeAd() {

        /**
         * Created lazily by getCustomAdContainer. When it exists, prepare uses it instead of the
         * view TopOn passes in, and the options view is added to it.
         */
        private var nativeAdLayout: NativeAdLayout? = null
        private var mediaView: MediaView? = null
        private var iconMediaView: MediaView? = null
        private var addedOptionsView: AdOptionsView? = null

        /**
         * Copies the ad's text and image URLs into the CustomNativeAd fields once, at
         * construction. Later changes to sourceAd are not reflected.
         */
        init {
            setTitle(sourceAd?.advertiserName)
            setDescriptionText(sourceAd?.adBodyText)
            setCallToActionText(sourceAd?.adCallToAction)
            setIconImageUrl(sourceAd?.adIcon?.url)
            setMainImageUrl(sourceAd?.adCoverImage?.url)
            // The list holds at most one entry, the cover image URL, and only when that URL is
            // non-blank. With no cover image it is empty.
            val imageList =
                mutableListOf<String>().apply {
                    sourceAd?.adCoverImage?.url?.takeIf { it.isNotBlank() }?.let { add(it) }
                }
            setImageUrlList(imageList)
            // The advertiser name doubles as the title and the "from" label, with "Meta" used when
            // there is none. The placement id is stored as the domain.
            setAdFrom(sourceAd?.advertiserName ?: "Meta")
            setDomain(placementId)
        }

        override fun getCustomAdContainer(): ViewGroup {
            // Built on the first call and reused afterwards. After destroyMediaViews clears it,
            // the next call builds a fresh layout.
            val layout = nativeAdLayout ?: NativeAdLayout(context).also { nativeAdLayout = it }
            Logger.log(TAG, "getCustomAdContainer called, container=$layout")
            return layout
        }

        override fun getAdMediaView(vararg objects: Any?): View? {
            return try {
                // One media view is reused across calls, so repeated requests return the same
                // instance that prepare registers.
                if (mediaView == null) {
                    mediaView = MediaView(context)
                }
                // 在 prepare() 中再调用 registerViewForInteraction()，以包含所有视图
                Logger.log(TAG, "getAdMediaView called, mediaView=$mediaView")
                mediaView
            } catch (e: Exception) {
                Logger.log(TAG, "getAdMediaView error: ${e.message}")
                null
            }
        }

        /**
         * Unlike the media view, every call destroys the previous icon view and returns a new one.
         * Only the most recent icon view is registered in prepare.
         */
        override fun getAdIconView(): View? {
            return try {
                // 销毁已存在的图标 MediaView，并创建新的实例
                iconMediaView?.destroy()
                iconMediaView = MediaView(context)
                // 在 prepare() 中再调用 registerViewForInteraction()，以包含所有视图
                Logger.log(TAG, "getAdIconView called, iconMediaView=$iconMediaView")
                iconMediaView
            } catch (e: Exception) {
                Logger.log(TAG, "getAdIconView error: ${e.message}")
                null
            }
        }

        override fun prepare(view: View?, nativePrepareInfo: ATNativePrepareInfo?) {
            Logger.log(TAG, "prepare called: view=$view, sourceAd=$sourceAd")
            // Nothing is registered without a root view or an ad to bind it to.
            if (view == null || sourceAd == null) return
            // Nulls and duplicates are dropped from TopOn's click views. An empty result selects
            // the registration overload that takes no click list.
            val clickViewList = nativePrepareInfo?.clickViewList?.filterNotNull()?.distinct() ?: emptyList()
            val mediaViewLayoutParams = nativePrepareInfo?.choiceViewLayoutParams
            // The wrapper's own NativeAdLayout wins over the passed view whenever
            // getCustomAdContainer has created one.
            val hierarchyView = nativeAdLayout ?: view
            try {
                // 如果使用 NativeAdLayout，则添加广告选项视图
                if (hierarchyView is NativeAdLayout) {
                    addAdOptionsView(hierarchyView, mediaViewLayoutParams)
                }

                // Clears any earlier registration first, so calling prepare a second time rebinds
                // the ad rather than registering over the old views.
                sourceAd.unregisterView()
                if (clickViewList.isNotEmpty()) {
                    sourceAd.registerViewForInteraction(
                        hierarchyView,
                        mediaView,
                        iconMediaView,
                        clickViewList
                    )
                } else {
                    sourceAd.registerViewForInteraction(hierarchyView, mediaView, iconMediaView)
                }
                Logger.log(TAG, "prepare: registerViewForInteraction success")
            } catch (e: Exception) {
                // Exceptions are logged, not rethrown, so a failed registration leaves the ad
                // without interaction tracking but does not crash the caller.
                Logger.log(TAG, "prepare error: ${e.message}", e)
            }
        }

        /**
         * 创建并添加广告选项视图至提供的容器，未提供布局参数时使用右上角的默认位置。
         */
        private fun addAdOptionsView(
            container: NativeAdLayout,
            mediaViewLayoutParams: FrameLayout.LayoutParams?
        ) {
            // The options view added by an earlier prepare is removed from its parent first, so
            // repeated prepares leave at most one options view from this wrapper.
            try {
                (addedOptionsView?.parent as? ViewGroup)?.removeView(addedOptionsView)
                val adOptionsView = AdOptionsView(container.context, sourceAd, container)
                // 使用布局参数，如果未提供则使用默认参数
                val layoutParams = mediaViewLayoutParams ?: FrameLayout.LayoutParams(
                    WRAP_CONTENT,
                    WRAP_CONTENT
                ).apply {
                    // Default placement: wrap-content size in the top-end corner. The choice-view
                    // layout params from TopOn replace this whenever they are supplied.
                    gravity = Gravity.TOP or Gravity.END
                }
                container.addView(adOptionsView, layoutParams)
                addedOptionsView = adOptionsView
                Logger.log(TAG, "addAdOptionsView: added to container")
            } catch (e: Exception) {
                Logger.log(TAG, "addAdOptionsView error: ${e.message}")
            }
        }

        /**
         * Unregisters the ad and destroys both media views, then drops the layout and options
         * references. sourceAd itself stays alive, and the next getCustomAdContainer,
         * getAdMediaView or getAdIconView call builds fresh views.
         */
        fun destroyMediaViews() {
            sourceAd?.unregisterView()
            mediaView?.destroy()
            mediaView = null
            iconMediaView?.destroy()
            iconMediaView = null
            // 同时清理原生广告布局
            nativeAdLayout = null
            addedOptionsView = null
        }

        /**
         * Called by the adapter's Meta listener. It forwards to the lambda supplied in
         * createMetaTrackableNativeAd, and notifyImpression does the same for impressions.
         */
        fun notifyClicked() {
            onClicked.invoke()
        }

        fun notifyImpression() {
            onImpression.invoke()
        }
    }
}
