/*
 * Loads AdMob native ads for the reader through one shared manager, sends a behavior event at each
 * stage (request, fill, impression, income, click), and hands each loaded ad to the
 * AdvertEntityManager queue. preloadNativeAd stores the request context in fields, then
 * loadNativeAd either reuses the existing AdLoader or builds a new one. If the SDK flag is not yet
 * set, it instead subscribes to the "ad_sdk_initialized" LiveEventBus event and loads once that
 * reports true. At fill time handleLoadedAd copies the live fields into an AdContext keyed by the
 * ad's response key, so later impression, paid and click events report the context the ad was
 * loaded with. renderNativeAd shows an ad and makes it currentNativeAd, which the listener
 * callbacks read.
 */
package app.ad.admob

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import advert2.AdvertEntityManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.cache.PrefsManager
import logging.Logger
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.WindowGuard
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AdvertBehavior
import com.brirevik.android.app.component.behavior.model.SplitChapter
import com.brirevik.android.app.ui.page.book.core.advert.model.AdvertInstance
import com.brirevik.android.app.ui.page.book.core.advert.model.AdvertPosition
import com.brirevik.android.app.ui.page.book.manager.BookManager
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode

/**
 * A single instance is shared through getInstance. Its mutable fields hold the context of the
 * latest request and the current loader; the two concurrent maps hold per-ad data keyed by
 * computeResponseKey.
 */
class AdMobNativeAdManager private constructor() {

    /**
     * Non-null only after createAdLoader builds successfully; clearOldLoader, destroy and
     * destroyAdLoader reset it. Together with the adUnitId field it decides whether a loader can
     * be reused.
     */
    private var adLoader: AdLoader? = null
    /**
     * Set when preloadNativeAd defers loading. The SDK observers only load while this is true, so
     * clearing it (clearOldLoader, destroy, destroyAdLoader) turns a still-pending observer into a
     * no-op.
     */
    private var waitingForSdk = false
    /**
     * Stamped by requestAd. Fill duration and failure duration are both measured from it.
     */
    private var requestTime = 0L
    private var impressionTime = 0L
    /**
     * Duration of the most recent fill. It is the fallback fill time when no AdContext exists for
     * an ad's key.
     */
    private var loadTime = 0L
    /**
     * Set by preloadNativeAd. Its chapterNumber is reported, or 0 when it is null.
     */
    private var splitChapter: SplitChapter? = null

    // 监听管理
    private var sdkInitObserver: androidx.lifecycle.Observer<Boolean>? = null
    /**
     * The ad last shown by renderNativeAd. Click and impression callbacks attribute their events
     * to this ad, not to the ad that the loader delivered last.
     */
    private var currentNativeAd: NativeAd? = null

    /**
     * Fixed values written into every behavior event this class builds.
     */
    private val adPositionName = "阅读器native"
    private val adType = "native"
    // SDK初始化去重机制
    private val initRequested = AtomicBoolean(false)
    // 生命周期Owner弱引用
    private var lifecycleOwnerRef: WeakReference<LifecycleOwner>? = null
    /**
     * Position, traceId and bookId are overwritten by each preloadNativeAd call. handleLoadedAd
     * reads them when the fill arrives, so a newer preload made before a fill changes that ad's
     * recorded context.
     */
    private var position: AdvertPosition = AdvertPosition.CENTER
    private var traceId = ""
    private var bookId = ""
    /**
     * Unit id the current loader was built for. It is empty whenever there is no loader, and it is
     * distinct from the local id resolved in preloadNativeAd.
     */
    private var adUnitId: String = ""

    // 延迟获取 AdValue 与 ResponseInfo
    private val adValuePairs = ConcurrentHashMap<String, Pair<AdValue?, ResponseInfo?>>()
    /**
     * Snapshot of the request context and fill time for one ad, stored in contextsByKey under
     * computeResponseKey.
     */
    private data class AdContext(
        val adUnitId: String,
        val traceId: String,
        val bookId: String,
        val splitChapter: SplitChapter?,
        val adFillTime: Long,
        val targetPosition: AdvertPosition,
        val abTest: String?,
        val abTestName: String?,
        val layerStrategy: String?,
        val userStratificationName: String?
    )
    /**
     * Filled by handleLoadedAd. Entries are removed when renderNativeAd replaces a different ad,
     * and the whole map is cleared by destroy.
     */
    private val contextsByKey = ConcurrentHashMap<String, AdContext>()

    companion object {
        private const val TAG = "AdMobNativeAdManager"

        // 默认广告位ID
        private const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"

        // SYNCHRONIZED lazy builds the single instance once, even when several threads call
        // getInstance at the same time.
        private val instanceLazy: Lazy<AdMobNativeAdManager> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdMobNativeAdManager() }

        fun getInstance(): AdMobNativeAdManager = instanceLazy.value
    }

    /** 初始化SDK */
    fun initSdk() {
        // SDK初始化去重
        if (initRequested.getAndSet(true)) return
        // Writes the preference flag only if it is not already true.
        if (!PrefsManager.getBoolean2("is_requested_google_ump")) {
            PrefsManager.putValue("is_requested_google_ump", true)
        }
        // Runs at most once for the life of the singleton, because initRequested is checked first
        // and destroy never resets it.
        Initializer.forceDeleteBookOnce()
    }

    /**
     * Reads only Initializer.topOnInitialized. preloadNativeAd uses the result to choose between
     * loading now and waiting for the init event.
     */
    fun isSdkInitialized(): Boolean {
        return Initializer.topOnInitialized
    }

    /**
     * The layout is inflated with a null parent, so its root gets no parent layout params. It is
     * then added as a child of a fresh NativeAdView.
     */
    fun createAdView(context: Context, layoutId: Int): NativeAdView {
        val adView = NativeAdView(context)
        val inflater = LayoutInflater.from(context)
        val adLayout = inflater.inflate(layoutId, null)
        adView.addView(adLayout)
        return adView
    }

    /**
     * 设置广告上下文并加载原生广告，SDK未初始化时等待初始化完成后再加载
     * @param context 上下文
     * @param advertPosition 广告位置
     * @param traceId 追踪ID
     * @param bookId 书籍ID
     * @param splitChapter 当前章节
     */
    fun preloadNativeAd(
        context: Context,
        advertPosition: AdvertPosition = AdvertPosition.CENTER,
        traceId: String = "",
        bookId: String = "",
        splitChapter: SplitChapter? = null
    ) {
        // These fields are assigned before any check, so even a deferred load picks up this call's
        // context when its fill arrives.
        position = advertPosition
        this.traceId = traceId
        this.bookId = bookId
        this.splitChapter = splitChapter
        WindowGuard.cleanWindowsIfNeeded()
        initSdk()
        // The unit id is resolved again on every call, with AD_UNIT_ID as the fallback. It is
        // passed on to loadNativeAd, which compares it with the adUnitId field to decide on reuse.
        val adUnitId = MyApp.getInstance().myAppViewModel.getRewardAdUnitId(3, 3, AD_UNIT_ID)
        Logger.info(TAG, "获取AdMob Native广告位ID: $adUnitId")
        // When the flag is false, nothing is loaded now. The observer later calls loadNativeAd
        // with the application instance as its context.
        if (!isSdkInitialized()) {
            Logger.info(TAG, "等待AdMob SDK初始化完成")
            waitingForSdk = true
            // A LifecycleOwner context gets a subscription bound to its lifecycle. Any other
            // context uses observeForever, which stays active until removeSdkObserver runs.
            if (context is LifecycleOwner) {
                lifecycleOwnerRef = WeakReference(context)
                observeSdkInitWithOwner(context, adUnitId)
            } else {
                observeSdkInitForever(adUnitId)
            }
            return
        }
        try {
            loadNativeAd(context, adUnitId)
        } catch (e: Exception) {
            // 检查是否是WindowLeaked相关异常
            if (e.toString().contains("BadTokenException") ||
                e.toString().contains("WindowLeaked") ||
                e.toString().contains("too many windows")) {
                // Window-related failures are recognised by text in the exception's toString and
                // trigger WindowGuard.cleanWindowResources. Any other failure is only logged.
                Logger.error(TAG, "检测到窗口异常，执行资源清理", e)
                WindowGuard.cleanWindowResources()
            } else {
                Logger.error(TAG, "创建广告异常", e)
            }
        }
    }

    /**
     * 创建或复用AdLoader并请求原生广告
     * @param context 上下文
     * @param adUnitId 广告位ID
     */
    fun loadNativeAd(context: Context,  adUnitId: String) {
        System.currentTimeMillis()
        try {
            //窗口管理
            val guard = WindowGuard
            // Cleans once when the window count is high and checks again. The load continues
            // either way; a second high reading only adds a warning.
            if (guard.isWindowCountHigh()) {
                Logger.warn(TAG, "窗口数量接近上限，清理资源")
                guard.cleanWindowResources()

                // 再次检查，仍然过多时仅记录日志
                if (guard.isWindowCountHigh()) {
                    Logger.warn(TAG, "清理后窗口数量仍接近上限，继续执行")
                }
            }
            Logger.info(TAG, "创建AdMob原生广告: $adUnitId")
            // The application context is passed to the loader so it does not hold the caller's
            // context; MyApp is used if that is null.
            val safeContext = context.applicationContext ?: MyApp.getInstance()
            // A blank id stops the load here, leaving the loader untouched.
            if (!isAdUnitIdValid(safeContext, adUnitId)) return

            // Example: a loader built for "A" is reused for a call with "A". A call with "B"
            // clears it and builds a new one.
            if (canReuseLoader(adUnitId)) {
                reuseAdLoader(adUnitId)
            } else {
                createAdLoader(safeContext, adUnitId)
            }

        } catch (e: Exception) {
            Logger.error(TAG, "创建广告异常: $adUnitId", e)
        }
    }

    /**
     * 检查AdUnitId是否有效
     * @param context Application Context
     * @param adUnitId 广告位ID
     */
    private fun isAdUnitIdValid(context: Context, adUnitId: String): Boolean {
        if (adUnitId.isBlank()) {
            Logger.error(TAG, "adUnitId为空，无法创建AdMob原生广告")
            return false
        }
        return true
    }

    /**
     * 检查是否可以复用现有的AdLoader
     * @param adUnitId 广告位ID
     */
    private fun canReuseLoader(adUnitId: String): Boolean {
        // Reuse needs an existing loader built for the same non-empty id.
        return adLoader != null && this.adUnitId == adUnitId && adUnitId.isNotEmpty()
    }

    /**
     * 复用现有的AdLoader
     * @param adUnitId 广告位ID
     */
    private fun reuseAdLoader(adUnitId: String) {
        Logger.info(TAG, "复用现有AdLoader: $adUnitId")
        // Reuse only issues a new request. The forNativeAd callback and listener attached when the
        // loader was built keep handling results.
        requestAd()
    }

    /**
     * 创建新的AdLoader
     * @param context Application Context
     * @param adUnitId 广告位ID
     */
    private fun createAdLoader(context: Context, adUnitId: String) {
        Logger.info(TAG, "创建新AdLoader: $adUnitId")
        // Drops the previous loader and resets adUnitId and waitingForSdk before a new one is
        // built.
        clearOldLoader()
        try {
            // Every ad this loader delivers goes through handleLoadedAd, while the listener
            // methods below act on currentNativeAd.
            adLoader = AdLoader.Builder(context, adUnitId)
                .forNativeAd { nativeAd -> handleLoadedAd(nativeAd) }
                .withAdListener(object : AdListener() {
                    override fun onAdClicked() {
                        Logger.info(TAG, "AdMob原生广告点击")
                        // Reading the field once into a local keeps the null check and the use on
                        // the same ad.
                        val ad = currentNativeAd
                        if (ad != null) {
                            handleAdClick(ad)
                        } else {
                            Logger.warn(TAG, "广告点击回调时 currentDisplayingNativeAd 为空，跳过埋点")
                        }
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        // Uses the unit id captured when this loader was built, not the current
                        // field.
                        handleLoadFailure(adUnitId, error)
                    }

                    override fun onAdImpression() {
                        impressionTime = System.currentTimeMillis()
                        Logger.info(TAG, "AdMob原生广告展示")
                        val ad = currentNativeAd
                        if (ad != null) {
                            // Response info comes from the ad itself, or else from the pair saved
                            // at fill or paid time.
                            val key = computeResponseKey(ad)
                            val ctx = contextsByKey[key]
                            val resp = ad.responseInfo ?: adValuePairs[key]?.second
                            val sourceName = resp?.loadedAdapterResponseInfo?.adSourceName ?: ""
                            val sourceId = resp?.loadedAdapterResponseInfo?.adSourceId ?: ""
                            // Prefers the AdContext saved at fill time. Without one, it falls back
                            // to the live fields with loadTime, an empty ecpm and 0.0.
                            val showBehavior = ctx?.let {
                                buildContextBehavior(
                                    adContext = it,
                                    fillSsp = sourceName,
                                    placementId = sourceId
                                )
                            } ?: buildFillBehavior(
                                adKey = this@AdMobNativeAdManager.adUnitId,
                                fillTime = loadTime,
                                fillSsp = sourceName,
                                placementId = sourceId,
                                ecpm = "",
                                ecpmNum = 0.0
                            )
                            BDBehaviorUtils.adsShow(showBehavior)
                        } else {
                            Logger.warn(TAG, "广告展示回调时 currentDisplayingNativeAd 为空，跳过埋点")
                        }
                    }

                    override fun onAdLoaded() {
                        Logger.info(TAG, "AdMob原生广告加载成功（通用回调）")
                    }
                })
                .build()
            // The id is recorded only after build succeeds, and then the first request is made. If
            // build or request throws, the loader and id are reset so the next call builds again.
            this.adUnitId = adUnitId
            requestAd()
        } catch (e: Exception) {
            Logger.error(TAG, "创建AdLoader失败: $adUnitId", e)
            adLoader = null
            this.adUnitId = ""
        }
    }

    /**
     * 清理旧的Loader
     */
    fun clearOldLoader() {
        // Acts only when a loader exists. Clearing waitingForSdk stops a pending observer from
        // loading later.
        if (adLoader != null) {
            Logger.info(TAG, "清理旧AdLoader: $adUnitId")
            try {
                waitingForSdk = false
            } catch (e: Exception) {
                Logger.warn(TAG, "清理旧loader异常", e)
            } finally {
                adLoader = null
                this.adUnitId = ""
            }
        }
    }

    /** 销毁管理器并释放全部资源 */
    fun destroy() {
        // Waiting is stopped and the observer removed first, so no deferred load starts during
        // teardown. The current ad is then destroyed and all context and maps are cleared.
        // initRequested is left set, so initSdk will not run again.
        try {
            Logger.info(TAG, "开始销毁AdMobNativeAdManager")
            waitingForSdk = false
            removeSdkObserver()
            if (adLoader != null) {
                try {
                    adLoader = null
                } catch (e: Exception) {
                    Logger.warn(TAG, "销毁加载器异常", e)
                }
            }
            try {
                // Releases the shown ad before the reference is dropped.
                currentNativeAd?.destroy()
            } catch (e: Exception) {
                Logger.warn(TAG, "销毁 currentDisplayingNativeAd 异常", e)
            }
            currentNativeAd = null
            adUnitId = ""
            traceId = ""
            bookId = ""
            splitChapter = null
            requestTime = 0L
            impressionTime = 0L
            loadTime = 0L
            adValuePairs.clear()
            contextsByKey.clear()
            lifecycleOwnerRef?.clear()
            lifecycleOwnerRef = null
            Logger.info(TAG, "AdMobNativeAdManager销毁完成")
        } catch (e: Exception) {
            // The fallback path repeats the resets so the manager still ends empty when an earlier
            // step threw.
            Logger.error(TAG, "销毁AdMobNativeAdManager异常", e)
            adLoader = null
            adUnitId = ""
            traceId = ""
            bookId = ""
            splitChapter = null
            adValuePairs.clear()
            contextsByKey.clear()
            try {
                currentNativeAd?.destroy()
            } catch (ignored: Exception) {
                // 忽略销毁异常
            }
            currentNativeAd = null
            lifecycleOwnerRef?.clear()
            lifecycleOwnerRef = null
            sdkInitObserver = null
        }
    }

    /** 销毁当前AdLoader */
    fun destroyAdLoader() {
        // Drops the loader and its id the way clearOldLoader does, but leaves currentNativeAd and
        // both maps in place.
        try {
            if (adLoader != null) {
                Logger.info(TAG, "销毁当前AdLoader")
                waitingForSdk = false
                adLoader = null
                adUnitId = ""
            } else {
                Logger.info(TAG, "没有需要销毁的AdLoader")
            }
        } catch (e: Exception) {
            Logger.error(TAG, "销毁AdLoader异常", e)
            adLoader = null
            adUnitId = ""
        }
    }

    /** 请求广告 */
    private fun requestAd() {
        // Without a loader, no request is made and no request event is sent.
        if (adLoader == null) {
            Logger.warn(TAG, "原生广告加载器为空，无法加载广告")
            return
        }

        // The timestamp is taken before the request event and the load, so the reported fill time
        // covers the whole round trip.
        requestTime = System.currentTimeMillis()
        // The request event uses the live fields through buildBaseBehavior.
        BDBehaviorUtils.adsRequest(buildBaseBehavior(adUnitId))

        adLoader?.loadAd(AdRequest.Builder().build())
    }

    /** 处理广告加载成功 */
    private fun handleLoadedAd(nativeAd: NativeAd) {
        // Example: a request at 1000 ms with the fill at 1350 ms gives a loadTime of 350.
        val loadTime = System.currentTimeMillis() - requestTime
        this.loadTime = loadTime
        val responseInfo = nativeAd.responseInfo
        // The AdValue slot stays null until the paid listener replaces the pair.
        val adKey = computeResponseKey(nativeAd)
        // 保存 ResponseInfo，AdValue 由回调填入
        if (responseInfo != null) adValuePairs[adKey] = Pair(null, responseInfo)
        // 记录上下文与基础信息
        contextsByKey[adKey] = AdContext(
            adUnitId = adUnitId,
            traceId = traceId,
            bookId = bookId,
            splitChapter = splitChapter,
            adFillTime = loadTime,
            targetPosition = position,
            abTest = BookManager.getInstance().getAdvertUnlock()?.abTest,
            abTestName = BookManager.getInstance().getAdvertUnlock()?.abGroupTest,
            layerStrategy = BookManager.getInstance().getAdvertUnlock()?.layerStrategy,
            userStratificationName = BookManager.getInstance().getAdvertUnlock()?.userStratificationName
        )
        Logger.info(TAG, "AdMob原生广告加载成功: $adUnitId, ${loadTime}ms, adKey=$adKey")

        // Source name and id fall back to empty strings when the response or adapter info is
        // missing.
        val adSource = responseInfo?.loadedAdapterResponseInfo?.adSourceName ?: ""
        val placementId = responseInfo?.loadedAdapterResponseInfo?.adSourceId ?: ""
        BDBehaviorUtils.adsFill(
            buildFillBehavior(
                adKey = adUnitId,
                fillTime = loadTime,
                fillSsp = adSource,
                placementId = placementId,
                ecpm = "",
                ecpmNum = 0.0,
                success = true
            )
        )

        // preloaded is true here, so enqueueAd always queues this ad.
        enqueueAd(nativeAd, loadTime, true, null)
    }

    /** 填充NativeAdView */
    fun populateNativeAdView(adView: NativeAdView, nativeAd: NativeAd) {
        // Each asset view is optional: an id missing from the layout is simply skipped.
        try {
            // 设置广告标题
            adView.findViewById<TextView>(R.id.native_ad_title)?.let { titleView ->
                adView.headlineView = titleView
                titleView.text = nativeAd.headline
            }
            // 设置广告描述
            adView.findViewById<TextView>(R.id.native_ad_body)?.let { bodyView ->
                adView.bodyView = bodyView
                bodyView.text = nativeAd.body
            }
            // 设置广告图标
            adView.findViewById<ImageView>(R.id.native_ad_icon)?.let { iconView ->
                adView.iconView = iconView
                val icon = nativeAd.icon
                // Without an icon the view is hidden rather than left showing an old image.
                if (icon != null) {
                    iconView.setImageDrawable(icon.drawable)
                } else {
                    iconView.visibility = android.view.View.GONE
                }
            }
            // 设置媒体内容
            adView.findViewById<ViewGroup>(R.id.native_ad_media)?.let { mediaContainer ->
                nativeAd.mediaContent?.let { mediaContent ->
                    val mediaView = MediaView(adView.context)
                    mediaView.setMediaContent(mediaContent)
                    mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    // The container is cleared first, so populating again does not stack
                    // MediaViews.
                    mediaContainer.removeAllViews()
                    mediaContainer.addView(
                        mediaView,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                    adView.mediaView = mediaView
                }
            }
            // 设置行动号召按钮
            adView.findViewById<Button>(R.id.native_ad_call_to_action)?.let { ctaButton ->
                adView.callToActionView = ctaButton
                ctaButton.text = nativeAd.callToAction
            }
            // Asset views are assigned before setNativeAd so they are registered with this ad.
            adView.setNativeAd(nativeAd)

            // 监听广告收益
            val adKey = computeResponseKey(nativeAd)
            // The listener overwrites the pair under this ad's key with the reported AdValue,
            // which handleAdClick later reads for its ecpm.
            nativeAd.setOnPaidEventListener { adValue ->
                val responseInfo = nativeAd.responseInfo
                adValuePairs[adKey] = Pair(adValue, responseInfo)
                // Converts micros to units. Example: 1,500,000 becomes 1.5.
                val revenue = adValue.valueMicros / 1_000_000.0
                Logger.info(TAG, "AdMob原生广告收益: $revenue 美元, adKey=$adKey")
                val ctx = contextsByKey[adKey]
                val sourceName = responseInfo?.loadedAdapterResponseInfo?.adSourceName ?: ""
                val sourceId = responseInfo?.loadedAdapterResponseInfo?.adSourceId ?: ""
                // Same preference as the impression path: the fill-time context first, the live
                // fields otherwise.
                val incomeBehavior = ctx?.let {
                    buildContextBehavior(
                        adContext = it,
                        fillSsp = sourceName,
                        placementId = sourceId,
                        ecpm = revenue.toString(),
                        ecpmNum = revenue
                    )
                } ?: buildFillBehavior(
                    adKey = adUnitId,
                    fillTime = loadTime,
                    fillSsp = sourceName,
                    placementId = sourceId,
                    ecpm = revenue.toString(),
                    ecpmNum = revenue
                )
                BDBehaviorUtils.adsIncome(incomeBehavior)
            }

            Logger.info(TAG, "AdMob原生广告视图填充完成")
        } catch (e: Exception) {
            Logger.error(TAG, "填充AdMob原生广告视图异常", e)
        }
    }

    /** 简化的原生广告渲染方法 */
    fun renderNativeAd(
        context: Context,
        container: ViewGroup,
        layoutResId: Int,
        nativeAd: NativeAd
    ) {
        try {
            Logger.info(TAG, "渲染AdMob原生广告: ${nativeAd.advertiser}")
            val nativeAdView = createAdView(context, layoutResId)
            populateNativeAdView(nativeAdView, nativeAd)
            // When a different ad replaces the current one, the old ad's map entries are removed
            // so the maps keep only the shown ad's data.
            if (currentNativeAd != null && currentNativeAd != nativeAd) {
                val prevKey = computeResponseKey(currentNativeAd!!)
                adValuePairs.remove(prevKey)
                contextsByKey.remove(prevKey)
            }
            // Set only after population succeeds, so the click and impression callbacks see the ad
            // now on screen.
            currentNativeAd = nativeAd
            // The container ends up holding only this ad view.
            container.removeAllViews()
            container.addView(nativeAdView)
            Logger.info(TAG, "AdMob原生广告渲染成功")
        } catch (e: Exception) {
            // 检查是否是WindowLeaked相关异常
            if (e.toString().contains("BadTokenException") ||
                e.toString().contains("WindowLeaked")||
                e.toString().contains("too many windows") ) {
                Logger.error(TAG, "渲染过程中检测到窗口异常，执行资源清理", e)
                //清理资源
                WindowGuard.cleanWindowResources()
            } else {
                Logger.error(TAG, "渲染广告异常", e)
            }
        }
    }

    /**
     * 使用Java风格的观察器方式监听SDK初始化事件
     */
    fun observeSdkInitForever(adUnitId: String) {
        // Any previous observer is removed first, so at most one stays subscribed through this
        // field. It loads only on a true value while still waiting, then clears the flag and
        // unsubscribes itself.
        removeSdkObserver()
        sdkInitObserver = androidx.lifecycle.Observer<Boolean> { isInit ->
            if (isInit == true && waitingForSdk) {
                loadNativeAd(MyApp.getInstance(), adUnitId)
                waitingForSdk = false
                removeSdkObserver()
            }
        }
        // Stays subscribed regardless of any lifecycle until removeSdkObserver runs.
        LiveEventBus
            .get("ad_sdk_initialized", Boolean::class.java)
            .observeForever(sdkInitObserver!!)
    }

    /**
     * 使用Java风格的观察器方式监听SDK初始化事件（带生命周期绑定）
     * @param owner 生命周期Owner，用于自动管理订阅
     */
    fun observeSdkInitWithOwner(owner: LifecycleOwner, adUnitId: String) {
        // Same behavior as observeSdkInitForever, but the subscription is bound to the owner's
        // lifecycle.
        removeSdkObserver()
        sdkInitObserver = androidx.lifecycle.Observer<Boolean> { isInit ->
            if (isInit == true && waitingForSdk) {
                loadNativeAd(MyApp.getInstance(), adUnitId)
                waitingForSdk = false
                removeSdkObserver()
            }
        }
        LiveEventBus.get(
            "ad_sdk_initialized", Boolean::class.java
        ).observe(owner, sdkInitObserver!!)
    }

    /** 清理SDK监听器 */
    private fun removeSdkObserver() {
        // Works when no observer is set. The field is nulled even if removal throws.
        sdkInitObserver?.let {
            try {
                LiveEventBus.get("ad_sdk_initialized", Boolean::class.java).removeObserver(it)
                Logger.info(TAG, "AdMob SDK初始化观察者已清理")
            } catch (e: Exception) {
                Logger.warn(TAG, "清理AdMob SDK初始化观察者异常", e)
            }
        }
        sdkInitObserver = null
    }

    /** 清理窗口 */
    fun cleanupWindows() {
        WindowGuard.cleanWindowResources()
    }

    // ========================= 埋点与工具方法 =========================
    /** 获取当前的AdLoader，如果存在的话 */
    fun getAdLoader(): AdLoader? { return adLoader }

    /** 基础属性（ab_test、layer_strategy 等） */
    private fun buildBaseBehavior(adKey: String): AdvertBehavior = AdvertBehavior().apply {
        // Every value is read when the method is called, so the event reflects the current fields
        // and the current AdvertUnlock.
        adPosition = (adPositionName)
        adType = (this@AdMobNativeAdManager.adType)
        adUnit = (adKey)
        traceId = (this@AdMobNativeAdManager.traceId)
        bookId = (this@AdMobNativeAdManager.bookId)
        // A null chapter is reported as 0.
        bookChapterNum = (this@AdMobNativeAdManager.splitChapter?.chapterNumber ?: 0)
        // 将 AdvertUnlock 快照合并（针对配置侧字段）
        ab_test = ( BookManager.getInstance().getAdvertUnlock()?.getABTest())
        ab_test_name = ( BookManager.getInstance().getAdvertUnlock()?.getABGroupTest())
        layer_strategy = ( BookManager.getInstance().getAdvertUnlock()?.layerStrategy)
        user_stratification_name = ( BookManager.getInstance().getAdvertUnlock()?.getUserStratificationName())
    }

    /** fill_ssp/placement_id/ECPM/fill_time 等 */
    private fun buildFillBehavior(
        adKey: String,
        fillTime: Long,
        fillSsp: String,
        placementId: String,
        ecpm: String,
        ecpmNum: Double,
        success: Boolean = true,
        errorReason: String? = null
    ): AdvertBehavior = buildBaseBehavior(adKey).apply {
        // Fill fields are layered on top of the base event built from the live fields.
        this.fillTime = (fillTime)
        this.fillSsp = (fillSsp)
        this.placementId = (placementId)
        this.ecpm = (ecpm)
        ecpm_num = (ecpmNum)
        isSuccess = (success)
        // errorReason is set only for failures; success events leave it unset.
        if (errorReason != null) this.errorReason = (errorReason)
    }

    /**
     * Built only from the snapshot, so events raised after a newer preload still report the book,
     * trace and chapter this ad was loaded with.
     */
    private fun buildContextBehavior(
        adContext: AdContext,
        fillSsp: String,
        placementId: String,
        ecpm: String = "",
        ecpmNum: Double = 0.0,
        success: Boolean = true,
        errorReason: String? = null
    ): AdvertBehavior = AdvertBehavior().apply {
        adPosition = (adPositionName)
        adType = (this@AdMobNativeAdManager.adType)
        adUnit = (adContext.adUnitId)
        traceId = (adContext.traceId)
        bookId = (adContext.bookId)
        bookChapterNum = (adContext.splitChapter?.chapterNumber ?: 0)
        ab_test = (adContext.abTest)
        ab_test_name = (adContext.abTestName)
        layer_strategy = (adContext.layerStrategy)
        user_stratification_name = (adContext.userStratificationName)
        fillTime = (adContext.adFillTime)
        this.fillSsp = (fillSsp)
        this.placementId = (placementId)
        this.ecpm = (ecpm)
        ecpm_num = (ecpmNum)
        isSuccess = (success)
        if (errorReason != null) this.errorReason = (errorReason)
    }

    /**
     * The ecpm comes from the AdValue stored by the paid listener. If no paid event has arrived
     * yet, the text is empty and the number is 0.0.
     */
    private fun handleAdClick(nativeAd: NativeAd) {
        val adKey = computeResponseKey(nativeAd)
        val ctx = contextsByKey[adKey]
        val clickResp = nativeAd.responseInfo ?: adValuePairs[adKey]?.second
        val clickAdVal = adValuePairs[adKey]?.first
        val sourceName = clickResp?.loadedAdapterResponseInfo?.adSourceName ?: ""
        val sourceId = clickResp?.loadedAdapterResponseInfo?.adSourceId ?: ""
        val ecpmText = clickAdVal?.let { (it.valueMicros / 1_000_000.0).toString() } ?: ""
        val ecpmNum = clickAdVal?.let { it.valueMicros / 1_000_000.0 } ?: 0.0
        val clickBehavior = if (ctx != null) {
            buildContextBehavior(ctx, sourceName, sourceId, ecpmText, ecpmNum)
        } else {
            buildFillBehavior(adUnitId, loadTime, sourceName, sourceId, ecpmText, ecpmNum)
        }
        BDBehaviorUtils.adsClick(clickBehavior)
    }

    private fun enqueueAd(
        nativeAd: NativeAd?,
        costMs: Long,
        preloaded: Boolean,
        abGroup: String?
    ) {
        // Only preloaded, non-null ads are queued; all other calls return without doing anything.
        if (!preloaded || nativeAd == null) return
        try {
            val advertManager = AdvertEntityManager.getInstance()
            // The queue is keyed by the position field's string form, so the position current at
            // fill time decides the queue.
            val positionKey = advertManager.toPositionString(position)
            // Each queued instance gets a fresh random id.
            val uuid = UUID.randomUUID().toString()
            val advertInstance =
                AdvertInstance.createWithNativeAd(
                    instanceId = uuid,
                    position = position,
                    nativeAd = nativeAd
                )
            // Every AdMob native entry is added with the same priority, 100.
            val priority = 100
            val additionalData = mapOf(
                "load_time" to costMs,
                "ad_unit_id" to adUnitId,
                "ad_source" to "admob"
            )
            val added = advertManager.addAdvertEntity(
                positionKey,
                advertInstance,
                priority,
                additionalData
            )
            // When the manager rejects the entry, nothing more is logged.
            if (added) {
                val queueSize = advertManager.getQueueSize(positionKey)
                Logger.info(TAG, "AdMob原生广告添加到队列成功: $adUnitId, 当前队列大小: $queueSize")
            }
        } catch (e: Exception) {
            Logger.error(TAG, "添加AdMob原生广告到队列异常", e)
        }
    }

    private fun handleLoadFailure(adUnitId: String, error: LoadAdError) {
        // Measured from the last requestAd, as for a successful fill.
        val fillTime = System.currentTimeMillis() - requestTime
        Logger.error(TAG, "AdMob原生广告加载失败: $adUnitId, $error, ${fillTime}ms")
        BDBehaviorUtils.adsFill(
            buildFillBehavior(
                adKey = adUnitId,
                fillTime = fillTime,
                fillSsp = "",
                placementId = "",
                ecpm = "",
                ecpmNum = 0.0,
                success = false,
                errorReason = error.toString()
            )
        )
    }

    /**
     * Uses the response id when there is one, otherwise the ad's hash code. Example: an ad with no
     * response info gets a key made only of digits.
     */
    private fun computeResponseKey(ad: NativeAd): String {
        val respId = ad.responseInfo?.responseId
        return respId ?: ad.hashCode().toString()
    }

}
