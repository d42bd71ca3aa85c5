/*
 * Loads native ads through AppLovin MAX for the reader, queues each filled ad in
 * AdvertQueueManager for the chosen position, and renders a given MaxAd into a container.
 * requestAd stores the request context, chooses an ad unit id from the app config or the default,
 * and either calls createAd or waits for the SDK-initialized event on LiveEventBus. createAd
 * reuses or rebuilds the loader, and loadAdNow reports the request and starts loading. The SDK
 * then calls back into this class, which reports load, failure, click and revenue using the stored
 * context fields. Rendering runs separately through renderAd, and destroy resets the view, the
 * loaders, the observer and the context.
 */
package com.brirevik.android.app.ad

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AdEventTracker
import com.brirevik.android.app.common.util.WindowResourceGuard
import com.brirevik.android.app.ui.page.book.core.advert.model.AdvertInstance
import com.brirevik.android.app.ui.page.book.core.advert.model.AdvertPosition
import com.brirevik.android.app.ui.page.book.manager.BookManager
import preference.PreferenceHelper
import report.AdEventReporter
import advert.AdvertQueueManager
import model.AdEventData
import model.ChapterInfo
import logging.AppLogger
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 原生广告管理器
 * 订阅 SDK 初始化事件，并提供加载/销毁能力
 */
class NativeAdManager : MaxNativeAdListener() {

    // region 常量 / 伴生对象
    companion object {
        private const val TAG = "NativeAdManager"
        /**
         * Used by requestAd whenever no config entry passes its filter or the config list is
         * empty.
         */
        private const val DEFAULT_AD_UNIT_ID = "4ce813b6a70d9651"

        /**
         * SYNCHRONIZED lazy builds exactly one instance on first access from any thread, so every
         * caller shares one set of loaders and request fields.
         */
        val instance: NativeAdManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NativeAdManager()
        }

        /**
         * The instance property already generates a JVM getter named getInstance, so this function
         * needs a different JVM name for the two to coexist; Java callers see it as
         * obtainInstance.
         */
        @JvmName("obtainInstance")
        fun getInstance(): NativeAdManager = instance
    }
    // endregion

    // region SDK 相关成员
    private var loader: MaxNativeAdLoader? = null
    /**
     * View built by the latest renderAd; destroy detaches it from its parent and recycles it.
     */
    private var adView: MaxNativeAdView? = null
    /**
     * True from the moment requestAd finds the SDK uninitialized until the first init event,
     * destroyOldLoader, destroyLoader or destroy; both observers act only while it is set.
     */
    private var waitingForSdk: Boolean = false
    /**
     * Loader built for rendering when no main loader exists; replaceRenderLoader keeps just one
     * and destroy releases it.
     */
    private var renderLoader: MaxNativeAdLoader? = null

    /**
     * Lets requestConsent pass only once for the life of this singleton; destroy does not reset
     * it.
     */
    private val requested = AtomicBoolean(false)
    /**
     * Set by loadAdNow just before loadAd; the load callbacks subtract it, e.g. start 1000 and
     * callback at 1850 give a fill time of 850 ms.
     */
    private var requestStartTime: Long = 0
    private var adTimestamp: Long = 0
    /**
     * Duration of the last successful load, reused by the click and revenue events.
     */
    private var fillTime: Long = 0
    private val adPosition: String = "阅读器native"
    private val adType: String = "native"
    /**
     * These context fields are overwritten by every requestAd and read by every later callback, so
     * an ad that finishes loading after a newer request reports the newer values.
     */
    private var advertPosition: AdvertPosition = AdvertPosition.CENTER
    private var traceId: String = ""
    private var bookId: String = ""
    private var chapter: ChapterInfo? = null
    // endregion

    // region 事件观察管理
    private var loadedAdUnitId: String = ""
    /**
     * At most one observer is registered at a time, because both observe methods remove the
     * previous one first.
     */
    private var sdkInitObserver: Observer<Boolean>? = null
    /**
     * Held weakly so the singleton does not keep an Activity alive; it is only stored here and
     * cleared by destroy.
     */
    private var lifecycleOwnerRef: WeakReference<LifecycleOwner>? = null

    // observeForever 方式订阅
    private fun observeSdkInit(adUnitId: String) {
        // Without this, two registered observers could each call createAd on a single init event.
        removeSdkObserver()
        // The lambda captures adUnitId, so the id chosen at request time is the one loaded when
        // init arrives.
        sdkInitObserver = Observer { isInitialized ->
            onSdkInitObserved(adUnitId, isInitialized)
        }
        // observeForever stays registered regardless of any lifecycle until removeSdkObserver
        // runs.
        LiveEventBus.get("applovin_sdk_initialized", Boolean::class.java)
            .observeForever(sdkInitObserver!!)
    }

    private fun onSdkInitObserved(adUnitId: String, isInitialized: Boolean) {
        // An event carrying false, or one arriving after destroy cleared waitingForSdk, does
        // nothing.
        if (isInitialized && waitingForSdk) {
            // Uses the application context because the Context given to requestAd may no longer be
            // valid when the event arrives.
            createAd(
                context = MyApp.getInstance(),
                adUnitId = adUnitId
            )
            // Clearing the flag and the observer after createAd keeps later init events from
            // loading again.
            waitingForSdk = false
            removeSdkObserver()
        }
    }

    // 绑定 LifecycleOwner 方式订阅
    private fun observeSdkInitWithLifecycle(owner: LifecycleOwner, adUnitId: String) {
        removeSdkObserver()
        sdkInitObserver = Observer { isInitialized ->
            onSdkInitLifecycle(adUnitId, isInitialized)
        }
        // Ties the subscription to the owner's lifecycle, unlike observeSdkInit.
        LiveEventBus.get("applovin_sdk_initialized", Boolean::class.java)
            .observe(owner, sdkInitObserver!!)
    }

    /**
     * Same effect as onSdkInitObserved: load once, then stop listening.
     */
    private fun onSdkInitLifecycle(adUnitId: String, isInitialized: Boolean) {
        if (isInitialized && waitingForSdk) {
            createAd(
                context = MyApp.getInstance(),
                adUnitId = adUnitId
            )
            waitingForSdk = false
            removeSdkObserver()
        }
    }

    private fun removeSdkObserver() {
        sdkInitObserver?.let { observer ->
            try {
                LiveEventBus.get("applovin_sdk_initialized", Boolean::class.java)
                    .removeObserver(observer)
                AppLogger.i(TAG, "SDK初始化观察者已清理")
            } catch (e: Exception) {
                AppLogger.w(TAG, "清理SDK初始化观察者异常", e)
            }
        }
        sdkInitObserver = null
    }
    // endregion

    // region 收益回调
    private fun onAdRevenuePaid(ad: MaxAd) {
        // Reached only through the revenue listener that createLoader installs, so ads from render
        // loaders report no revenue here.
        AppLogger.i(TAG, "广告收益回调")

        // 收益埋点
        val fireParams = HashMap<String, Any?>()
        fireParams["ad_position"] = adPosition
        fireParams["ad_type"] = adType
        fireParams["ad_unit"] = ad.adUnitId
        fireParams["fill_ssp"] = ad.networkName
        fireParams["placement_id"] = ad.networkPlacement
        // Revenue is sent as its string form, e.g. 0.0012 becomes "0.0012".
        fireParams["ecpm"] = "${ad.revenue}"
        fireParams["is_success"] = true
        fireParams["trace_id"] = traceId
        fireParams["book_id"] = bookId
        fireParams["book_chapter_num"] = chapter?.chapterNum
        // getAdvertUnlockStr is called for each key; when it returns null the four experiment
        // values are null.
        fireParams["exp_name"] = BookManager.getInstance().getAdvertUnlockStr()?.abTest
        fireParams["exp_grp_name"] = BookManager.getInstance().getAdvertUnlockStr()?.abGroupTest
        fireParams["user_policy_name"] = BookManager.getInstance().getAdvertUnlockStr()?.layerStrategy
        fireParams["user_stratification_name"] = BookManager.getInstance().getAdvertUnlockStr()?.userStratificationName
        // Added after the base keys; the split keys appear only when splitting is enabled.
        fireParams.putAll(buildChapterParams(chapter))
        AdEventTracker.trackRevenue(fireParams)

        // 收益上报
        val adEventData = AdEventData().apply {
            // The same values go to the server reporter, except that a missing chapter becomes 0
            // here where the tracker receives null.
            this.adPosition = this@NativeAdManager.adPosition
            this.adType = this@NativeAdManager.adType
            this.adUnitId = ad.adUnitId
            // Comes from the last successful load, not necessarily the load of this ad.
            this.fillTime = this@NativeAdManager.fillTime
            this.fillSsp = ad.networkName
            this.placementId = ad.networkPlacement
            this.ecpm = "${ad.revenue}"
            this.isSuccess = true
            this.traceId = this@NativeAdManager.traceId
            this.bookId = this@NativeAdManager.bookId
            this.bookChapterNum = this@NativeAdManager.chapter?.chapterNum ?: 0
            this.expName = BookManager.getInstance().getAdvertUnlockStr()?.abTest
            this.expGrpName = BookManager.getInstance().getAdvertUnlockStr()?.abGroupTest
            this.userPolicyName = BookManager.getInstance().getAdvertUnlockStr()?.layerStrategy
            this.userStratificationName = BookManager.getInstance().getAdvertUnlockStr()?.userStratificationName
        }
        AdEventReporter.reportRevenue(adEventData)
    }
    // endregion

    // region 加载/请求广告

    fun requestAd(
        context: Context, 
        advertPosition: AdvertPosition = AdvertPosition.CENTER,
        traceId: String = "",
        bookId: String = "",
        chapter: ChapterInfo? = null
    ) {
        // Stored first so that a deferred request still carries this context when the SDK
        // callbacks fire later.
        this.advertPosition = advertPosition
        this.traceId = traceId
        this.bookId = bookId
        this.chapter = chapter
        // 创建广告前进行资源准备
        WindowResourceGuard.prepare()
        
        // Only the first call in the process does anything; later calls return immediately.
        requestConsent()
        
        // 使用动态广告配置
        val adConfigList = MyApp.getInstance().getAppConfig().getAdvertiseSpaces()
        // An empty config list skips the filter and falls through to the default id.
        val hasValidAdConfig = adConfigList.isNotEmpty()
        
        // Takes the first entry with both types 3 and a non-empty space id; e.g. [types 3/2, types
        // 3/3 with "", types 3/3 with "x"] yields "x".
        val adUnitId = when {
            hasValidAdConfig -> {
                // 选择第一个符合条件的广告配置
                val selectedAd = adConfigList.firstOrNull { ad ->
                    ad.advertiseType == 3 &&
                    ad.advertiseSpaceType == 3 &&
                    !TextUtils.isEmpty(ad.advertiseSpaceId)
                }
                val dynamicId = selectedAd?.advertiseSpaceId ?: ""
                // The filter already demands a non-empty id, so the else branch only runs when no
                // entry matched.
                if (TextUtils.isEmpty(dynamicId).not()) {
                    dynamicId
                } else {
                    AppLogger.w(TAG, "  动态获取失败: 没有找到符合条件的广告配置")
                    ""
                }
            }
            else -> ""
        }
        
        // 如果动态获取失败，使用默认ID
        val finalAdUnitId = if (TextUtils.isEmpty(adUnitId)) {
            AppLogger.i(TAG, "  使用默认广告单元ID: $DEFAULT_AD_UNIT_ID")
            DEFAULT_AD_UNIT_ID
        } else {
            adUnitId
        }
        
        // When the SDK is not yet initialized the request is deferred, not dropped.
        val sdkInitialized = Initializer.isSdkInitialized
        if (sdkInitialized.not()) {
            AppLogger.i(TAG, "等待SDK初始化完成")
            waitingForSdk = true
            // A Context that is a LifecycleOwner, such as an Activity, gets the lifecycle-bound
            // subscription; any other Context uses observeForever.
            if (context is LifecycleOwner) {
                lifecycleOwnerRef = WeakReference(context)
                observeSdkInitWithLifecycle(context, finalAdUnitId)
            } else {
                observeSdkInit(finalAdUnitId)
            }
            // Returns without loading; the context fields stored above are used once createAd runs
            // from the observer.
            return
        }
        try {
            createAd(context, finalAdUnitId)
        } catch (e: Exception) {
            // Matches the exception's toString, so a marker in either the class name or the
            // message triggers the window cleanup.
            if (e.toString().contains("BadTokenException") || 
                e.toString().contains("WindowLeaked") ||
                e.toString().contains("too many windows")) {
                AppLogger.e(TAG, "检测到窗口异常，执行资源清理", e)
                WindowResourceGuard.cleanup()
            } else {
                AppLogger.e(TAG, "创建广告异常", e)
            }
        }
    }

    private fun createAd(context: Context, adUnitId: String) {
        val createStartTime = System.currentTimeMillis()
        try {
            // 检查是否接近窗口限制
            if (WindowResourceGuard.isNearLimit()) {
                AppLogger.w(TAG, "窗口数量接近上限，清理资源")
                WindowResourceGuard.cleanup()
                
                // 如果清理后仍然接近限制，记录警告但继续执行
                if (WindowResourceGuard.isNearLimit()) {
                    AppLogger.w(TAG, "清理后窗口数量仍接近上限，继续执行")
                }
            }
            
            AppLogger.i(TAG, "创建广告: $adUnitId")
            // Falls back to the app instance when applicationContext is null.
            val appContext = context.applicationContext ?: MyApp.getInstance()

            // requestAd always supplies a non-blank id because of the default, so this stops only
            // a blank id from other paths.
            if (!checkAdUnitId(appContext, adUnitId)) return

            // E.g. a loader built for "A": a new request for "A" just calls loadAdNow again, while
            // a request for "B" destroys A's loader and builds one for B.
            val isSameLoader = isSameLoader(adUnitId)
            if (isSameLoader) {
                reuseLoader(adUnitId)
            } else {
                createLoader(appContext, adUnitId)
            }

        } catch (e: Exception) {
            AppLogger.e(TAG, "创建广告异常: $adUnitId", e)
        }
    }

    private fun checkAdUnitId(context: Context, adUnitId: String): Boolean {
        if (adUnitId.isBlank()) {
            AppLogger.e(TAG, "adUnitId为空，无法创建广告")
            return false
        }
        return true
    }

    private fun isSameLoader(adUnitId: String): Boolean {
        return loader != null && loadedAdUnitId == adUnitId && adUnitId.isNotEmpty()
    }

    private fun reuseLoader(adUnitId: String) {
        AppLogger.i(TAG, "复用现有MaxNativeAdLoader: $adUnitId")
        loadAdNow()
    }

    private fun createLoader(context: Context, adUnitId: String) {
        AppLogger.i(TAG, "创建新加载器: $adUnitId")
        // Also clears waitingForSdk, so a pending observer will not load a second time.
        destroyOldLoader()
        
        try {
            // Registering this class as listener routes load results to onNativeAdLoaded and
            // onNativeAdLoadFailed, and revenue to onAdRevenuePaid.
            loader = MaxNativeAdLoader(adUnitId, context)
            loader?.setNativeAdListener(this)
            loader?.setRevenueListener { ad -> 
                onAdRevenuePaid(ad)
            }
            // Set only after construction succeeds, so a failed build leaves the id empty and the
            // next call builds again.
            loadedAdUnitId = adUnitId
            loadAdNow()
        } catch (e: Exception) {
            AppLogger.e(TAG, "创建加载器失败: $adUnitId", e)
            // Reset so isSameLoader never reports a half-built loader as reusable.
            loader = null
            loadedAdUnitId = ""
        }
    }

    /**
     * The finally block clears both fields even when destroy throws.
     */
    private fun destroyOldLoader() {
        if (loader != null) {
            AppLogger.i(TAG, "清理旧加载器: $loadedAdUnitId")
            try {
                waitingForSdk = false
                loader?.destroy()
            } catch (e: Exception) {
                AppLogger.w(TAG, "清理旧loader异常", e)
            } finally {
                loader = null
                loadedAdUnitId = ""
            }
        }
    }

    private fun formatError(error: MaxError?): String {
        // For error code -5001 the waterfall's text is appended; otherwise e.g. code 7 and message
        // "m" give "7-->m", and a null error gives "null-->null".
        val errorMsg = if (error?.code == -5001) {
            "${error.code}-->${error.message}-->${error.waterfall?.toString()}"
        } else {
            "${error?.code}-->${error?.message}"
        }
        return errorMsg
    }

    /**
     * Results arrive asynchronously in onNativeAdLoaded or onNativeAdLoadFailed on this class.
     */
    private fun loadAdNow() {
        if (loader == null) {
            AppLogger.w(TAG, "原生广告加载器为空，无法加载广告")
            return
        }
        // Recorded before the request events and loadAd, so the fill time covers the whole load.
        requestStartTime = System.currentTimeMillis()
        val fireParams = HashMap<String, Any?>()
        fireParams["ad_position"] = adPosition
        fireParams["ad_type"] = adType
        // The id comes from the loader rather than requestAd, so it matches what is actually
        // loaded.
        fireParams["ad_unit"] = loader?.adUnitId ?: ""
        fireParams["trace_id"] = traceId
        fireParams["book_id"] = bookId
        fireParams["book_chapter_num"] = chapter?.chapterNum
        fireParams["exp_name"] = BookManager.getInstance().getAdvertUnlockStr()?.abTest
        fireParams["exp_grp_name"] = BookManager.getInstance().getAdvertUnlockStr()?.abGroupTest
        fireParams["user_policy_name"] = BookManager.getInstance().getAdvertUnlockStr()?.layerStrategy
        fireParams["user_stratification_name"] = BookManager.getInstance().getAdvertUnlockStr()?.userStratificationName
        fireParams.putAll(buildChapterParams(chapter))
        AdEventTracker.trackRequest(fireParams)
        
        val adEventData = AdEventData().apply {
            this.adPosition = this@NativeAdManager.adPosition
            this.adType = this@NativeAdManager.adType
            this.adUnitId = loader?.adUnitId ?: ""
            this.traceId = this@NativeAdManager.traceId
            this.bookId = this@NativeAdManager.bookId
            this.bookChapterNum = this@NativeAdManager.chapter?.chapterNum ?: 0
            this.expName = BookManager.getInstance().getAdvertUnlockStr()?.abTest
            this.expGrpName = BookManager.getInstance().getAdvertUnlockStr()?.abGroupTest
            this.userPolicyName = BookManager.getInstance().getAdvertUnlockStr()?.layerStrategy
            this.userStratificationName = BookManager.getInstance().getAdvertUnlockStr()?.userStratificationName
        }
        AdEventReporter.reportRequest(adEventData)
        
        loader?.loadAd()
    }

    /**
     * Returns an empty map when splitting is disabled; with a null chapter the three keys are
     * present with null values.
     */
    private fun buildChapterParams(chapter: ChapterInfo?): Map<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        if (BookManager.getInstance().isSplitDisabled().not()) {
            // The split number is sent as a string, or null when absent.
            params["book_chapter_num_split"] = chapter?.chapterNumSplit?.toString()
            params["book_chapter_title_split"] = chapter?.chapterTitle
            params["book_chapter_words"] = chapter?.wordCount
        }
        return params
    }
    // endregion

    // region 渲染广告
    fun renderAd(context: Context, container: ViewGroup, nativeAdLayoutId: Int, maxAd: MaxAd) {
        try {
            AppLogger.i(TAG, "使用新加载器渲染: ${maxAd.adUnitId}")
            val nativeAd = maxAd.nativeAd
            // A null nativeAd is not treated as expired, so rendering still proceeds.
            if (nativeAd?.isExpired == true) {
                AppLogger.w(TAG, "广告已过期，无法渲染")
                return
            }
            // Kept in adView so destroy can later detach and recycle it.
            adView = createAdView(context, nativeAdLayoutId)
            // Prefers the main loader; without one a separate loader is built just for rendering.
            if (loader != null) {
                AppLogger.i(TAG, "使用已有加载器进行渲染")
                renderWithExistingLoader(container, adView, maxAd)
            } else {
                AppLogger.i(TAG, "创建新加载器进行渲染")
                renderWithNewLoader(context, container, adView, maxAd)
            }
        } catch (e: Exception) {
            // Same text matching as in requestAd.
            if (e.toString().contains("BadTokenException") || 
                e.toString().contains("WindowLeaked") ||
                e.toString().contains("too many windows")) {
                AppLogger.e(TAG, "渲染过程中检测到窗口异常，执行资源清理", e)
                WindowResourceGuard.cleanup()
            } else {
                AppLogger.e(TAG, "渲染广告异常: ${maxAd.adUnitId}", e)
            }
        }
    }

    private fun createAdView(context: Context, nativeAdLayoutId: Int): MaxNativeAdView {
        // The layout passed in must use these ids for the SDK to fill the title, body, icon,
        // media, options, rating and button slots.
        val binder = MaxNativeAdViewBinder.Builder(nativeAdLayoutId)
            .setTitleTextViewId(R.id.native_ad_title)
            .setBodyTextViewId(R.id.native_ad_body)
            .setIconImageViewId(R.id.native_ad_icon)
            .setMediaContentViewGroupId(R.id.native_ad_media)
            .setOptionsContentViewGroupId(R.id.native_ad_options)
            .setStarRatingContentViewGroupId(R.id.native_ad_star_rating)
            .setCallToActionButtonId(R.id.native_ad_call_to_action)
            .build()
        return MaxNativeAdView(binder, context)
    }

    private fun replaceRenderLoader(newLoader: MaxNativeAdLoader) {
        // The old loader is destroyed only when it is a different object, so passing the current
        // one again keeps it alive.
        renderLoader?.let { old ->
            if (old !== newLoader) {
                try {
                    old.destroy()
                } catch (e: Exception) {
                    AppLogger.w(TAG, "清理旧渲染加载器异常", e)
                }
            }
        }
        renderLoader = newLoader
    }

    private fun renderWithExistingLoader(
        adContainer: ViewGroup,
        adView: MaxNativeAdView?,
        ad: MaxAd
    ) {
        try {
            AppLogger.i(TAG, "=== 使用已有加载器渲染 ===")
            AppLogger.i(TAG, "加载器: ${loader?.javaClass?.simpleName}")
            AppLogger.i(TAG, "广告ID: ${ad.adUnitId}")

            // Rechecked because renderAd's check and this call are separate steps.
            if (loader == null) {
                AppLogger.e(TAG, "加载器为空，无法渲染")
                return
            }
            AppLogger.i(TAG, "开始调用render方法")
            try {
                loader?.render(adView, ad)
                AppLogger.i(TAG, "render方法调用成功")
            } catch (e: NoSuchMethodError) {
                AppLogger.e(TAG, "render方法不存在，使用备用方案")
                renderFallback(adContainer, adView, ad)
                return
            } catch (e: Exception) {
                AppLogger.e(TAG, "render方法调用失败，使用备用方案", e)
                renderFallback(adContainer, adView, ad)
                return
            }
            AppLogger.i(TAG, "开始添加到容器")
            // Clearing first leaves the ad view as the container's only child.
            adContainer.removeAllViews()
            adContainer.addView(adView)
            AppLogger.i(TAG, "添加到容器成功")
            AppLogger.i(TAG, "原生广告渲染成功（已有加载器）: ${ad.adUnitId}")
        } catch (e: Exception) {
            AppLogger.e(TAG, "使用已有加载器渲染异常", e)
            AppLogger.e(TAG, "异常详情: ${e.message}")
            AppLogger.e(TAG, "异常堆栈: ${e.stackTrace.joinToString("\n")}")
        }
    }

    private fun renderWithNewLoader(
        context: Context,
        adContainer: ViewGroup,
        adView: MaxNativeAdView?,
        ad: MaxAd
    ) {
        try {
            // 检查窗口限制
            if (WindowResourceGuard.isNearLimit()) {
                AppLogger.w(TAG, "窗口数量接近上限，清理资源")
                WindowResourceGuard.cleanup()
            }
            
            AppLogger.i(TAG, "使用新加载器渲染: ${ad.adUnitId}")
            // This loader is not stored in the loader field; it is kept until the next render or destroy.
            val tempLoader = MaxNativeAdLoader(ad.adUnitId, context)
            // Registers the new loader as renderLoader, destroying the previous render loader.
            replaceRenderLoader(tempLoader)
            try {
                tempLoader.render(adView, ad)
            } catch (e: NoSuchMethodError) {
                AppLogger.e(TAG, "render方法不存在，使用备用方案")
                renderFallback(adContainer, adView, ad, tempLoader)
                return
            } catch (e: Exception) {
                AppLogger.e(TAG, "render方法调用失败，使用备用方案", e)
                renderFallback(adContainer, adView, ad, tempLoader)
                return
            }
            // Reached only when render did not throw; otherwise the fallback fills the container.
            adContainer.removeAllViews()
            adContainer.addView(adView)
            
        } catch (e: Exception) {
            AppLogger.e(TAG, "渲染异常: ${ad.adUnitId}", e)
        }
    }

    private fun renderFallback(
        adContainer: ViewGroup,
        adView: MaxNativeAdView?,
        ad: MaxAd,
        tempLoader: MaxNativeAdLoader? = null
    ) {
        // Loads a fresh ad into adView instead of rendering the given one, so the container is
        // filled only when that load succeeds.
        try {
            AppLogger.i(TAG, "使用备用方案渲染: ${ad.adUnitId}")
            // Reuses the loader from renderWithNewLoader; otherwise builds one from adView's
            // context and registers it as renderLoader.
            val loaderToUse = tempLoader ?: run {
                // 检查窗口限制
                if (WindowResourceGuard.isNearLimit()) {
                    AppLogger.w(TAG, "窗口数量接近上限，清理资源")
                    WindowResourceGuard.cleanup()
                }
                MaxNativeAdLoader(ad.adUnitId, adView?.context).also { replaceRenderLoader(it) }
            }
            // Replaces any listener on that loader, so fallback loads report no load, click or
            // revenue events to the trackers.
            loaderToUse.setNativeAdListener(object : MaxNativeAdListener() {
                override fun onNativeAdLoaded(adView: MaxNativeAdView?, ad: MaxAd) {
                    try {
                        AppLogger.i(TAG, "备用方案加载成功: ${ad.adUnitId}")
                        adContainer.removeAllViews()
                        adView?.let { adContainer.addView(it) }
                    } catch (e: Exception) {
                        AppLogger.e(TAG, "备用方案渲染回调异常", e)
                    }
                }
                override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                    AppLogger.e(TAG, "备用方案加载失败: $adUnitId")
                }
                override fun onNativeAdClicked(ad: MaxAd) {
                    AppLogger.i(TAG, "备用方案广告点击: ${ad.adUnitId}")
                }
                override fun onNativeAdExpired(ad: MaxAd) {
                    AppLogger.i(TAG, "备用方案广告过期: ${ad.adUnitId}")
                }
            })
            // Asynchronous; the container is updated only in the onNativeAdLoaded callback above.
            loaderToUse.loadAd(adView)
        } catch (e: Exception) {
            AppLogger.e(TAG, "备用方案渲染异常", e)
        }
    }
    // endregion

    // region 点击回调（日志 + 埋点）

    override fun onNativeAdClicked(ad: MaxAd) {
        // The click event carries fillTime from the last successful load.
        AppLogger.i(TAG, "广告点击: ${ad.adUnitId}")
        val fireParams = HashMap<String, Any?>()
        fireParams["ad_position"] = adPosition
        fireParams["ad_type"] = adType
        fireParams["ad_unit"] = ad.adUnitId
        fireParams["fill_ssp"] = ad.networkName
        fireParams["placement_id"] = ad.networkPlacement
        fireParams["ecpm"] = "${ad.revenue}"
        fireParams["trace_id"] = traceId
        fireParams["book_id"] = bookId
        fireParams["book_chapter_num"] = chapter?.chapterNum
        fireParams["exp_name"] = BookManager.getInstance().getAdvertUnlockStr()?.abTest
        fireParams["exp_grp_name"] = BookManager.getInstance().getAdvertUnlockStr()?.abGroupTest
        fireParams["user_policy_name"] = BookManager.getInstance().getAdvertUnlockStr()?.layerStrategy
        fireParams["user_stratification_name"] = BookManager.getInstance().getAdvertUnlockStr()?.userStratificationName
        fireParams.putAll(buildChapterParams(chapter))
        AdEventTracker.trackClick(fireParams)
        
        val adEventData = AdEventData().apply {
            this.adPosition = this@NativeAdManager.adPosition
            this.adType = this@NativeAdManager.adType
            this.adUnitId = ad.adUnitId
            this.fillTime = this@NativeAdManager.fillTime
            this.fillSsp = ad.networkName
            this.placementId = ad.networkPlacement
            this.ecpm = "${ad.revenue}"
            this.traceId = this@NativeAdManager.traceId
            this.bookId = this@NativeAdManager.bookId
            this.bookChapterNum = this@NativeAdManager.chapter?.chapterNum ?: 0
            this.expName = BookManager.getInstance().getAdvertUnlockStr()?.abTest
            this.expGrpName = BookManager.getInstance().getAdvertUnlockStr()?.abGroupTest
            this.userPolicyName = BookManager.getInstance().getAdvertUnlockStr()?.layerStrategy
            this.userStratificationName = BookManager.getInstance().getAdvertUnlockStr()?.userStratificationName
        }
        AdEventReporter.reportClick(adEventData)
    }
    // endregion

    // region Listener 回调
    override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
        // E.g. start at 1000 and callback at 1850 give 850 ms, which is also kept in fillTime for
        // later click and revenue events.
        val duration = System.currentTimeMillis() - requestStartTime
        fillTime = duration
        AppLogger.i(TAG, "广告加载成功: ${ad.adUnitId}")

        val fireParams = HashMap<String, Any?>()
        fireParams["ad_position"] = adPosition
        fireParams["ad_type"] = adType
        fireParams["ad_unit"] = ad.adUnitId
        fireParams["fill_ssp"] = ad.networkName
        fireParams["placement_id"] = ad.networkPlacement
        fireParams["ecpm"] = "${ad.revenue}"
        fireParams["is_success"] = true
        fireParams["fill_time"] = duration
        fireParams["trace_id"] = traceId
        fireParams["book_id"] = bookId
        fireParams["book_chapter_num"] = chapter?.chapterNum
        fireParams["exp_name"] = BookManager.getInstance().getAdvertUnlockStr()?.abTest
        fireParams["exp_grp_name"] = BookManager.getInstance().getAdvertUnlockStr()?.abGroupTest
        fireParams["user_policy_name"] = BookManager.getInstance().getAdvertUnlockStr()?.layerStrategy
        fireParams["user_stratification_name"] = BookManager.getInstance().getAdvertUnlockStr()?.userStratificationName
        fireParams.putAll(buildChapterParams(chapter))
        AdEventTracker.trackLoad(fireParams)
        
        val adEventData = AdEventData().apply {
            this.adPosition = this@NativeAdManager.adPosition
            this.adType = this@NativeAdManager.adType
            this.adUnitId = ad.adUnitId
            this.fillTime = duration
            this.fillSsp = ad.networkName
            this.placementId = ad.networkPlacement
            this.ecpm = "${ad.revenue}"
            this.isSuccess = true
            this.traceId = this@NativeAdManager.traceId
            this.bookId = this@NativeAdManager.bookId
            this.bookChapterNum = this@NativeAdManager.chapter?.chapterNum ?: 0
            this.expName = BookManager.getInstance().getAdvertUnlockStr()?.abTest
            this.expGrpName = BookManager.getInstance().getAdvertUnlockStr()?.abGroupTest
            this.userPolicyName = BookManager.getInstance().getAdvertUnlockStr()?.layerStrategy
            this.userStratificationName = BookManager.getInstance().getAdvertUnlockStr()?.userStratificationName
        }
        AdEventReporter.reportLoad(adEventData)

        // Only a successful load reaches the queue; failures are reported but not queued.
        enqueueAd(ad, duration, true, null)
    }

    override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
        // A failure does not update fillTime, so later events keep the previous success's value.
        val duration = System.currentTimeMillis() - requestStartTime
        AppLogger.e(TAG, "广告加载失败: $adUnitId - ${error.code}, msg: ${error.message}")

        val fireParams = HashMap<String, Any?>()
        fireParams["ad_position"] = adPosition
        fireParams["ad_type"] = adType
        fireParams["ad_unit"] = adUnitId
        // formatError runs twice, once for the tracker and once for the reporter, with the same
        // result.
        fireParams["fail_reason"] = formatError(error)
        fireParams["is_success"] = false
        fireParams["fill_time"] = duration
        fireParams["trace_id"] = traceId
        fireParams["book_id"] = bookId
        fireParams["book_chapter_num"] = chapter?.chapterNum
        fireParams["exp_name"] = BookManager.getInstance().getAdvertUnlockStr()?.abTest
        fireParams["exp_grp_name"] = BookManager.getInstance().getAdvertUnlockStr()?.abGroupTest
        fireParams["user_policy_name"] = BookManager.getInstance().getAdvertUnlockStr()?.layerStrategy
        fireParams["user_stratification_name"] = BookManager.getInstance().getAdvertUnlockStr()?.userStratificationName
        fireParams.putAll(buildChapterParams(chapter))
        AdEventTracker.trackLoad(fireParams)
        
        val adEventData = AdEventData().apply {
            this.adPosition = this@NativeAdManager.adPosition
            this.adType = this@NativeAdManager.adType
            this.adUnitId = adUnitId
            this.fillTime = duration
            this.isSuccess = false
            this.failReason = formatError(error)
            this.traceId = this@NativeAdManager.traceId
            this.bookId = this@NativeAdManager.bookId
            this.bookChapterNum = this@NativeAdManager.chapter?.chapterNum ?: 0
            this.expName = BookManager.getInstance().getAdvertUnlockStr()?.abTest
            this.expGrpName = BookManager.getInstance().getAdvertUnlockStr()?.abGroupTest
            this.userPolicyName = BookManager.getInstance().getAdvertUnlockStr()?.layerStrategy
            this.userStratificationName = BookManager.getInstance().getAdvertUnlockStr()?.userStratificationName
        }
        AdEventReporter.reportLoad(adEventData)
    }

    private fun enqueueAd(ad: MaxAd?, loadTime: Long, success: Boolean, error: String?) {
        // Only a successful call with a non-null ad is queued; the error argument is not read.
        if (success && ad != null) {
            try {
                val manager = AdvertQueueManager.getInstance()
                // The queue is chosen by advertPosition at callback time, i.e. the latest
                // request's position.
                val queueName = manager.queueName(advertPosition)
                // Each queued instance gets a fresh random UUID as its id.
                val advertInstance = AdvertInstance.createWithMaxAd(UUID.randomUUID().toString(), advertPosition, ad)
                val enqueued = manager.enqueue(queueName, advertInstance, 100, mapOf("load_time" to loadTime, "ad_unit_id" to ad.adUnitId))
                // When enqueue returns false nothing is logged and the ad is simply not kept.
                if (enqueued) {
                    AppLogger.i(TAG, "广告添加到队列成功: ${ad.adUnitId},当前队列的大小: ${manager.size(queueName)}")
                }
            } catch (e: Exception) {
                AppLogger.e(TAG, "添加广告到队列异常", e)
            }
        }
    }
    // endregion

    // region 销毁管理（清理观察者、广告）
    fun destroyLoader() {
        // Drops only the main loader; renderLoader, adView and the observer stay as they are.
        try {
            if (loader != null) {
                AppLogger.i(TAG, "销毁当前加载器")
                waitingForSdk = false
                loader?.destroy()
                loader = null
                loadedAdUnitId = ""
            } else {
                AppLogger.i(TAG, "没有需要销毁的加载器")
            }
        } catch (e: Exception) {
            AppLogger.e(TAG, "销毁加载器异常", e)
            // Clears the fields even when destroy throws, so the next request builds a new loader.
            loader = null
            loadedAdUnitId = ""
        }
    }

    /** The loader of the current request, if one is made. */
    fun getNativeAdLoader(): MaxNativeAdLoader? = loader

    /** Drops the loader, the view and the observers, as when the reader closes. */
    fun cleanup() = destroy()

    fun destroy() {
        // Resets the view, the observer, both loaders and the request context; requested and
        // advertPosition keep their values.
        try {
            AppLogger.i(TAG, "销毁NativeAdManager")

            // 回收nativeAdView
            try {
                // Detaching from the parent first keeps the container from holding a recycled
                // view.
                adView?.let { adView ->
                    // 先从父容器中移除
                    if (adView.parent != null) {
                        (adView.parent as? ViewGroup)?.removeView(adView)
                    }
                    // 清理子视图
                    adView.removeAllViews()
                    // 回收视图
                    adView.recycle()
                }
            } catch (e: Exception) {
                AppLogger.w(TAG, "回收nativeAdView时发生异常", e)
            } finally {
                // Nulled in finally, so a failed recycle still drops the reference.
                adView = null
            }

            // Cleared before removing the observer so an event arriving in between does nothing.
            waitingForSdk = false
            removeSdkObserver()

            loader?.let {
                try {
                    it.destroy()
                } catch (e: Exception) {
                    AppLogger.w(TAG, "销毁加载器异常", e)
                }
                loader = null
            }

            renderLoader?.let {
                try {
                    it.destroy()
                } catch (e: Exception) {
                    AppLogger.w(TAG, "销毁渲染加载器异常", e)
                }
                renderLoader = null
            }

            loadedAdUnitId = ""
            traceId = ""
            bookId = ""
            chapter = null
            requestStartTime = 0
            adTimestamp = 0
            fillTime = 0
            lifecycleOwnerRef?.clear()
            lifecycleOwnerRef = null

        } catch (e: Exception) {
            // Fallback reset when an unexpected exception escapes the steps above.
            AppLogger.e(TAG, "销毁NativeAdManager异常", e)
            loader = null
            loadedAdUnitId = ""
            traceId = ""
            bookId = ""
            chapter = null
            lifecycleOwnerRef?.clear()
            lifecycleOwnerRef = null
            sdkInitObserver = null
        }
    }

    /**
     * 释放资源
     */
    fun releaseResources() {
        // Delegates entirely to WindowResourceGuard; none of this class's fields change.
        WindowResourceGuard.cleanup()
    }

    /**
     * Returns the same loader as getNativeAdLoader.
     */
    fun currentLoader(): MaxNativeAdLoader? = loader
    
    private fun requestConsent() {
        // getAndSet is atomic, so only the first caller on any thread gets past this check.
        if (requested.getAndSet(true)) {
            return
        }
        val key = "is_requested_google_ump"
        // Written only when absent, so an existing value is never overwritten.
        if (PreferenceHelper.contains(key).not()) {
            PreferenceHelper.put(key, true)
        }
        // Runs on the first pass whether or not the key was already present.
        Initializer.requestUmpConsent()
    }
    // endregion
}
