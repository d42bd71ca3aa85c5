/*
 * Loads one native ad per request for the reader and decides at request time whether TopOn handles
 * it or the whole flow goes to AdMobNativeAdManager. On the TopOn path, createNativeAd stores
 * request state in object-wide fields, reports a request event, waits for
 * Initializer.ensureTopOnReady, and then onTopOnInitResult issues makeAdRequest.
 * NativeLoadListener reads those same fields to report fill, keep loadedNativeAd, queue the ad in
 * AdvertEntityManager and notify the listener. renderTopOnNative binds the ad's material into a
 * layout and hooks impression, click and revenue callbacks that report show, click and income
 * events. The state is shared, so a new createNativeAd overwrites the fields that an in-flight
 * load or a later event will read.
 */
package ads.topon

import ad.max.AdEventListener
import advert2.AdvertEntityManager
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ad.admob.AdMobNativeAdManager
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AdPlatform
import com.brirevik.android.app.component.behavior.model.AdvertBehavior
import com.brirevik.android.app.component.behavior.model.SplitChapter
import com.brirevik.android.app.ui.page.book.core.advert.model.AdvertInstance
import com.brirevik.android.app.ui.page.book.core.advert.model.AdvertPosition
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATAdRevenueListener
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativeImageView
import com.anythink.nativead.api.ATNativeMaterial
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.ATNativePrepareInfo
import com.anythink.nativead.api.NativeAd
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import logging.Logger

/**
 * TopOn Native 广告加载管理器（单例，阅读器场景）。
 *
 * - 使用 TopOn 时，在 TopOn 初始化完成后发起 Native 广告请求；否则交给 [AdMobNativeAdManager]；
 * - 广告加载成功后，根据 AdvertPosition 将 NativeAd 放入待显示队列，等待上层调用；
 * - 向 BDBehaviorUtils 上报 adsRequest / adsFill / adsShow / adsClick / adsIncome 行为事件。
 */
object TopOnNativeAdManager {

    /**
     * Snapshot of the request fields taken when a load succeeds; it is stored in pendingAds under
     * a fresh random UUID, and destroy clears it.
     */
    data class AdContext(
        val adUnitId: String,
        val traceId: String,
        val bookId: String,
        val splitChapter: SplitChapter?,
        val adFillTime: Long,
        val targetPosition: AdvertPosition,
        val abTest: String?,
        val abTestName: String?,
        val layerStrategy: String?,
        val userStratificationName: String?,
    )

    private const val LOG_TAG = "TopOnReaderNativeAdManager"
    /**
     * Passed as the fallback argument to getRewardAdUnitId when the TopOn placement id is
     * resolved.
     */
    private const val DEFAULT_PLACEMENT_KEY = "YOUR_TOPON_NATIVE_PLACEMENT_ID"
    /**
     * AD_TYPE and AD_POSITION are stamped on every AdvertBehavior built by buildAdvertBehavior.
     */
    private const val AD_TYPE = "native"
    private const val AD_POSITION = "阅读器native"

    /**
     * Set on each createNativeAd that passes the activity check, and read by cleanupOldLoader and
     * destroy to choose their branch; while it is still false, both delegate to the AdMob manager.
     */
    private var useTopOn = false

    /**
     * Reused across requests, and replaced only when onTopOnInitResult sees a missing loader or a
     * different placement id.
     */
    private var atNative: ATNative? = null
    /**
     * Start of the current request; fill times for success, failure and init failure are all
     * measured from here.
     */
    private var loadStartTime = 0L
    private var placementId = ""
    private var traceId = ""
    private var bookId = ""
    private var currentChapter: SplitChapter? = null
    /**
     * Written on every successful load callback and emptied only by destroy.
     */
    private val pendingAds = ConcurrentHashMap<String, AdContext>()

    private var advertPosition: AdvertPosition = AdvertPosition.CENTER
    private var callback: AdEventListener? = null
    /**
     * Set only when the loader actually returns an ad, so a load callback with no ad keeps the
     * previous value.
     */
    var loadedNativeAd: NativeAd? = null
        private set
    /**
     * Empty means "mint a new id on the next logTrace"; createNativeAd clears it so that each
     * request's trace lines share one id.
     */
    private var nativeTraceId: String = ""
    private var lastAdInfo: ATAdInfo? = null
    /**
     * 0.0 means "no revenue callback yet" for reportEvent, which then falls back to the ad info's
     * publisher revenue and keeps it here.
     */
    private var lastRevenue: Double = 0.0
    private var lastEventTime: Long = 0L
    private const val FILL_EVENT = "fill"
    private const val INCOME_EVENT = "income"
    private const val SHOW_EVENT = "show"
    private const val CLICK_EVENT = "click"

    /**
     * Fill time of the last load outcome; show, click and income events reuse it as their
     * fillTime.
     */
    private var lastLoadTime = 0L

    /**
     * Runs once TopOn init has finished. On success it sends the ad request, and the result
     * arrives later through NativeLoadListener. On failure it reports a failed fill and calls the
     * callback passed in here (not the stored field) with the elapsed time.
     */
    fun onTopOnInitResult(
        placementId: String,
        context: Context,
        callback: AdEventListener?,
        success: Boolean,
    ) {
        if (success) {
            Logger.i(LOG_TAG, "[NATIVE_TRACE_HARD] TopOn init success, create ATNative + makeAdRequest")
            logTrace("request", "TopOn initialized success")
            // Builds a new loader the first time or when the placement id changes; otherwise the
            // existing ATNative sends the next request.
            if (atNative == null || this.placementId != placementId) {
                atNative = ATNative(context, placementId, createNetworkListener())
            }
            // Local extras are reset to an empty map before each request.
            atNative?.setLocalExtra(hashMapOf())
            atNative?.makeAdRequest()
            logTrace("request", "nativeAd.makeAdRequest called")
        } else {
            Logger.e(LOG_TAG, "TopOn 初始化失败，无法继续 Native 请求")
            logTrace("request", "TopOn initialized failed")
            // Time from the request start to the init failure; for example, a start at 1000 ms and
            // a failure at 1350 ms gives 350, which goes to the fill event, to lastLoadTime and to
            // the callback.
            val killTime = System.currentTimeMillis() - loadStartTime
            lastLoadTime = killTime
            reportEvent(
                type = FILL_EVENT,
                adInfo = null,
                success = false,
                error = null,
                message = "TopOn init failed",
                fillTime = killTime,
            )
            callback?.onAdEvent(false, "", "TopOn init failed", killTime)
        }
    }

    private fun createNetworkListener(): ATNativeNetworkListener {
        // Each call returns a new listener; it holds no state of its own and reads the manager's
        // fields when its callbacks fire.
        return NativeLoadListener()
    }

    /**
     * 渲染原生广告（AdMob 版本）。
     */
    fun renderAdMobNative(
        context: Context,
        nativeAd: com.google.android.gms.ads.nativead.NativeAd,
        container: ViewGroup,
        layoutResId: Int,
        onRenderError: ((String) -> Unit)? = null,
    ) {
        Logger.i(LOG_TAG, "renderNativeAdToContainer")
        // Any exception from AdMob rendering is caught here, and its message (or "render failed")
        // goes to onRenderError instead of propagating.
        runCatching {
            AdMobNativeAdManager.getInstance().renderNativeAd(
                context = context,
                container = container,
                layoutResId = layoutResId,
                nativeAd = nativeAd,
            )
        }.onFailure { e ->
            Logger.e(LOG_TAG, "渲染 Native 广告失败", e)
            onRenderError?.invoke(e.message ?: "render failed")
        }
    }

    /**
     * 渲染 TopOn Native 广告。
     * 将布局 inflate 到容器中，并完成视图 / 事件绑定。
     */
    fun renderTopOnNative(
        context: Context,
        topOnNativeAd: NativeAd,
        container: ViewGroup,
        layoutResId: Int,
        onRenderError: ((String) -> Unit)? = null,
    ) {
        Logger.i(LOG_TAG, "renderTopOnNativeAdToContainer")
        logTrace("render", "renderTopOnNativeAdToContainer called, layoutResId=$layoutResId")
        runCatching {
            // Inflated with attachToRoot false because the view is placed inside the
            // ATNativeAdView wrapper rather than in the container directly.
            val inflatedView = LayoutInflater.from(context)
                .inflate(layoutResId, container, false)

            // A missing material throws and drops into onFailure before the container is cleared,
            // so the container keeps what it showed before.
            val adMaterial = topOnNativeAd.getAdMaterial()
                ?: throw IllegalStateException("TopOn native ad material is null")

            // The wrapper takes full width and wraps its height (-1 is MATCH_PARENT, -2 is
            // WRAP_CONTENT).
            val adRootView = ATNativeAdView(context).apply {
                removeAllViews()
                addView(inflatedView, ViewGroup.LayoutParams(-1, -2))
            }

            // Views are bound while the layout is still detached from the container; the returned
            // prepareInfo is used by prepare below.
            val prepareInfo = bindNativeViews(context, inflatedView, adMaterial)
            topOnNativeAd.setAdRevenueListener(createRevenueListener())
            // Reset per rendered ad so the first show event takes this ad's revenue from its ad
            // info instead of the previous ad's value.
            lastRevenue = 0.0
            // Impressions become show events and clicks become click events; the video callbacks
            // are deliberately empty.
            topOnNativeAd.setNativeEventListener(object : ATNativeEventListener {
                override fun onAdImpressed(nativeAdView: ATNativeAdView?, atAdInfo: ATAdInfo?) {
                    Logger.i(
                        LOG_TAG,
                        "[source=manager][stage=impression] TopOn Native onAdImpressed: network=${atAdInfo?.getNetworkName()}, placement=${atAdInfo?.getPlacementId()}",
                    )
                    logTrace(
                        "impression",
                        "onAdImpressed network=${atAdInfo?.getNetworkName()}, placement=${atAdInfo?.getPlacementId()}",
                    )
                    reportShow(atAdInfo)
                }

                override fun onAdClicked(nativeAdView: ATNativeAdView?, atAdInfo: ATAdInfo?) {
                    Logger.i(
                        LOG_TAG,
                        "[source=manager][stage=click] TopOn Native onAdClicked: network=${atAdInfo?.getNetworkName()}, placement=${atAdInfo?.getPlacementId()}",
                    )
                    logTrace(
                        "click",
                        "onAdClicked network=${atAdInfo?.getNetworkName()}, placement=${atAdInfo?.getPlacementId()}",
                    )
                    reportClick(atAdInfo)
                }

                override fun onAdVideoStart(nativeAdView: ATNativeAdView?) {}
                override fun onAdVideoProgress(nativeAdView: ATNativeAdView?, progress: Int) {}
                override fun onAdVideoEnd(nativeAdView: ATNativeAdView?) {}
            })
            // Order matters: the container is cleared and the wrapper attached before the SDK
            // renders into it, registers views through prepare and resumes.
            container.removeAllViews()
            container.addView(adRootView, ViewGroup.LayoutParams(-1, -2))
            topOnNativeAd.renderAdContainer(adRootView, inflatedView)
            topOnNativeAd.prepare(adRootView, prepareInfo)
            topOnNativeAd.onResume()

            Logger.i(LOG_TAG, "TopOn Native 广告渲染成功")
            logTrace("render", "render success, clickViewsBound")
        }.onFailure { e ->
            Logger.e(LOG_TAG, "渲染 TopOn Native 广告失败", e)
            logTrace("render", "render failed: ${e.message}")
            onRenderError?.invoke(e.message ?: "render failed")
        }
    }

    /**
     * Creates an id only when none exists, e.g. "native-" followed by the first 8 characters of a
     * random UUID, and returns the same id until it is reset.
     */
    private fun ensureNativeTraceId(): String {
        if (nativeTraceId.isBlank()) {
            nativeTraceId = "native-${UUID.randomUUID().toString().substring(0, 8)}"
        }
        return nativeTraceId
    }

    private fun resetNativeTraceId() {
        nativeTraceId = ""
    }

    /**
     * 清理旧加载器资源。
     */
    fun cleanupOldLoader() {
        // The TopOn branch only drops references, and the choice of branch follows the platform
        // used by the last createNativeAd.
        Logger.i(LOG_TAG, "cleanupOldLoader")
        if (useTopOn) {
            atNative = null
            loadedNativeAd = null
        } else {
            AdMobNativeAdManager.getInstance().destroyAdLoader()
        }
    }

    /**
     * 请求 Native 广告；成功后由 [loadedNativeAd] / 队列供上层取用。
     */
    fun createNativeAd(
        context: Context,
        advertPosition: AdvertPosition = AdvertPosition.CENTER,
        traceId: String = "",
        bookId: String = "",
        chapter: SplitChapter? = null,
        callback: AdEventListener? = null,
    ) {
        // These fields are assigned before the activity check, so even a rejected request replaces
        // the previous request's context.
        this.traceId = traceId
        this.bookId = bookId
        this.currentChapter = chapter
        this.advertPosition = advertPosition
        this.callback = callback

        // Cleared before the first logTrace so that the log line below mints this request's trace
        // id.
        resetNativeTraceId()
        logTrace("request", "createNativeAd: useTopOn=${Initializer.isTopOnPlatformStatus()}, traceId=$traceId, bookId=$bookId, position=$advertPosition")
        Logger.i(LOG_TAG, "[NATIVE_TRACE_HARD] createNativeAd entered, useTopOn=${Initializer.isTopOnPlatformStatus()}")

        // A finishing or destroyed activity fails at once with load time 0; no behavior event is
        // sent and useTopOn keeps its previous value.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            Logger.e(LOG_TAG, "invalid activity context for native request")
            callback?.onAdEvent(false, "", "invalid activity", 0L)
            return
        }
        Logger.i(LOG_TAG, "TopOnCustomNativeRegistry 注册完成")
        useTopOn = Initializer.isTopOnPlatformStatus()
        if (useTopOn) {
            Logger.i(LOG_TAG, "使用 TopOn 模式：通过 TopOn Custom Adapter 机制加载 Native 广告")
            val requestPlacementId = MyApp.getInstance()
                .myAppViewModel.getRewardAdUnitId(3, 3, DEFAULT_PLACEMENT_KEY)
            placementId = requestPlacementId
            logTrace("request", "placementId=$requestPlacementId")
            // Set before the request event and the init wait, so reported fill times include the
            // time spent waiting for SDK init.
            loadStartTime = System.currentTimeMillis()
            logTrace("request", "makeAdRequest start")

            BDBehaviorUtils.adsRequest(buildAdvertBehavior(requestPlacementId))
            // The callback is handed on by parameter; onTopOnInitResult uses it only on the
            // failure path, and the load listener uses the stored field.
            Initializer.ensureTopOnReady(context) { success ->
                onTopOnInitResult(requestPlacementId, context, callback, success)
            }
        } else {
            Logger.i(LOG_TAG, "使用 AdMob 模式")
            // On AdMob, position, trace, book and chapter are forwarded and the AdMob manager
            // carries out the load.
            AdMobNativeAdManager.getInstance().preloadNativeAd(
                context = context,
                advertPosition = advertPosition,
                traceId = traceId,
                bookId = bookId,
                splitChapter = chapter,
            )
        }


    }

    /**
     * 销毁并清空 Native 的入队相关信息。
     */
    fun destroy() {
        // The TopOn branch resets every request and result field except useTopOn and
        // nativeTraceId.
        Logger.i(LOG_TAG, "destroy")
        if (useTopOn) {
            atNative = null
            loadedNativeAd = null
            placementId = ""
            this.callback = null
            loadStartTime = 0L
            lastEventTime = 0L
            advertPosition = AdvertPosition.CENTER
            pendingAds.clear()
            lastAdInfo = null
            lastRevenue = 0.0
            lastLoadTime = 0L
            currentChapter = null
            traceId = ""
            bookId = ""
        } else {
            AdMobNativeAdManager.getInstance().destroy()
        }
    }

    /**
     * [trace][stage] 日志格式：同一次广告链路共用一个 trace id。
     */
    private fun logTrace(stage: String, message: String) {
        // Every trace line goes through ensureNativeTraceId, so the first line after a reset
        // creates the id.
        Logger.i(LOG_TAG, "[trace=${ensureNativeTraceId()}][$stage] $message")
    }

    fun isFacebookNetwork(): Boolean {
        // Prefers lastAdInfo, then the loaded ad's info; with neither, the empty string makes the
        // result false.
        val networkName = lastAdInfo?.getNetworkName()
            ?: loadedNativeAd?.getAdInfo()?.getNetworkName()
            ?: ""
        val normalized = networkName.lowercase(Locale.ROOT)
        // Case-insensitive substring match, e.g. "Facebook" lowercases to "facebook" and returns
        // true; any name containing "fan" also matches.
        return normalized.contains("meta") || normalized.contains("facebook") || normalized.contains("fan")
    }

    /**
     * Reads traceId, bookId and currentChapter at call time, so an event fired after a newer
     * request carries that request's ids; the chapter falls back to 0 and the A/B fields are null
     * when advertUnlock is null.
     */
    private fun buildAdvertBehavior(unitId: String): AdvertBehavior {
        return AdvertBehavior().apply {
            adPlatform = (AdPlatform.TOPON.value)
            adPosition = (AD_POSITION)
            adType = (AD_TYPE)
            adUnit = (unitId)
            traceId = (this@TopOnNativeAdManager.traceId)
            bookId = (this@TopOnNativeAdManager.bookId)
            bookChapterNum = (currentChapter?.chapterNumber ?: 0)
            ab_test = BookManager.getInstance().advertUnlock?.getABTest()
            ab_test_name = BookManager.getInstance().advertUnlock?.getABGroupTest()
            layer_strategy = BookManager.getInstance().advertUnlock?.getLayerStrategy()
            user_stratification_name = BookManager.getInstance().advertUnlock?.getUserStratificationName()
        }
    }

    /**
     * Builds one behavior and sends it to the BDBehaviorUtils method for the type; an unknown type
     * builds the behavior but sends nothing.
     */
    private fun reportEvent(
        type: String,
        adInfo: ATAdInfo?,
        success: Boolean = false,
        error: AdError? = null,
        message: String? = null,
        fillTime: Long = 0,
    ) {
        val advertBehavior = buildAdvertBehavior(placementId).apply {
            this.fillTime = (fillTime)
            fillSsp = (adInfo?.getNetworkName())
            // The network's own placement id wins; the TopOn placement id is used only when adInfo
            // or its value is null.
            placementId = adInfo?.getNetworkPlacementId() ?: this@TopOnNativeAdManager.placementId
            // 尚未收到收益回调时，取 adInfo 中的收益
            if (lastRevenue == 0.0) {
                // Side effect: the fallback revenue is stored, so later events reuse it without
                // reading their own adInfo; e.g. a show with revenue 0.02 sets lastRevenue to
                // 0.02, and a later click reports 0.02.
                lastRevenue = adInfo?.getPublisherRevenue() ?: 0.0
            }
            ecpm = lastRevenue.toString()
            ecpm_num = lastRevenue
            isSuccess = (success)
            // An AdError's text wins over the message; with neither, errorReason is left unset.
            if (error != null) {
                errorReason = error.toString()
            } else if (!message.isNullOrBlank()) {
                errorReason = message
            }
        }

        when (type) {
            FILL_EVENT -> BDBehaviorUtils.adsFill(advertBehavior)
            SHOW_EVENT -> BDBehaviorUtils.adsShow(advertBehavior)
            CLICK_EVENT -> BDBehaviorUtils.adsClick(advertBehavior)
            INCOME_EVENT -> BDBehaviorUtils.adsIncome(advertBehavior)
        }
    }

    private fun reportClick(adInfo: ATAdInfo?) {
        // Events without ad info are dropped without logging; only show events are marked success.
        if (adInfo == null) return
        reportEvent(CLICK_EVENT, adInfo, fillTime = lastLoadTime)
    }

    private fun reportIncome(adInfo: ATAdInfo?) {
        if (adInfo == null) return
        reportEvent(INCOME_EVENT, adInfo, fillTime = lastLoadTime)
    }

    private fun reportShow(adInfo: ATAdInfo?) {
        if (adInfo == null) return
        reportEvent(SHOW_EVENT, adInfo, success = true, fillTime = lastLoadTime)
    }

    private fun createRevenueListener(): ATAdRevenueListener {
        return ATAdRevenueListener { adInfo ->
            lastRevenue = adInfo?.getPublisherRevenue() ?: 0.0
            reportIncome(adInfo)
        }
    }

    /**
     * Queues the ad under the current advertPosition with weight 100 and a random UUID; an
     * exception is logged and swallowed, and a false result is only left unlogged, so the load
     * callback reports success either way.
     */
    private fun enqueueAd(nativeAd: NativeAd, loadTime: Long) {
        try {
            val advertEntityManager = AdvertEntityManager.getInstance()
            val positionString = advertEntityManager.toPositionString(advertPosition)
            val uuid = UUID.randomUUID().toString()
            val success = advertEntityManager.addAdvertEntity(
                positionId = positionString,
                advertInstance = AdvertInstance.createWithTopOnAd(uuid, advertPosition, nativeAd),
                weight = 100,
                contextInfo = mapOf(
                    "load_time" to loadTime,
                    "placement_id" to placementId,
                    "ad_source" to "topon",
                ),
            )
            if (success) {
                Logger.i(
                    LOG_TAG,
                    "TopOn Native 广告添加到队列成功: $placementId, 当前队列大小: ${advertEntityManager.getQueueSize(positionString)}",
                )
            }
        } catch (e: Exception) {
            Logger.e(LOG_TAG, "添加 TopOn Native 广告到队列异常", e)
        }
    }

    private class NativeLoadListener : ATNativeNetworkListener {
        override fun onNativeAdLoaded() {
            // Fill time is measured from loadStartTime, which a newer createNativeAd may have
            // moved.
            val fillTime = System.currentTimeMillis() - loadStartTime
            lastLoadTime = fillTime
            Logger.i(
                LOG_TAG,
                "TopOn Native 加载成功, loadTime=${fillTime}ms",
            )
            logTrace("load", "onNativeAdLoaded loadTime=${fillTime}ms")
            val requestId = UUID.randomUUID().toString()
            pendingAds[requestId] = AdContext(
                adUnitId = placementId,
                traceId = traceId,
                bookId = bookId,
                splitChapter = currentChapter,
                adFillTime = fillTime,
                targetPosition = advertPosition,
                abTest = BookManager.getInstance().advertUnlock?.getABTest(),
                abTestName = BookManager.getInstance().advertUnlock?.getABGroupTest(),
                layerStrategy = BookManager.getInstance().advertUnlock?.getLayerStrategy(),
                userStratificationName = BookManager.getInstance().advertUnlock?.getUserStratificationName(),
            )
            // If the loader returns no ad, no fill event is sent and nothing is queued, and the
            // callback below reports failure.
            val hasAd = atNative?.getNativeAd()?.let { nativeAd ->
                val advertBehavior = buildAdvertBehavior(placementId)
                // Fill is reported inline rather than through reportEvent, so lastRevenue is not
                // touched; the ecpm comes straight from the ad info, or 0.0 without it.
                advertBehavior.fillTime = (fillTime)
                advertBehavior.fillSsp = (nativeAd.getAdInfo()?.getNetworkName())
                advertBehavior.placementId = nativeAd.getAdInfo()?.getNetworkPlacementId() ?: placementId
                val revenue = nativeAd.getAdInfo()?.getPublisherRevenue() ?: 0.0
                advertBehavior.ecpm = revenue.toString()
                advertBehavior.ecpm_num = revenue
                advertBehavior.isSuccess = (true)
                BDBehaviorUtils.adsFill(advertBehavior)
                // The ad is stored and queued before the listener hears of success, so the
                // listener can read loadedNativeAd or the queue at once.
                loadedNativeAd = nativeAd
                enqueueAd(nativeAd, fillTime)
                true
            } ?: false
            if (hasAd) {
                callback?.onAdEvent(true, placementId, null, fillTime)
            } else {
                callback?.onAdEvent(false, "", "no native ad", fillTime)
            }
        }

        override fun onNativeAdLoadFail(error: AdError?) {
            val fillTime = System.currentTimeMillis() - loadStartTime
            lastLoadTime = fillTime
            // A null error gives "code=null, msg=null".
            val errorMessage = "code=${error?.getCode()}, msg=${error?.getDesc()}"
            Logger.e(LOG_TAG, "TopOn Native 加载失败: $errorMessage, loadTime=${fillTime}ms")
            logTrace("load", "onNativeAdLoadFail error=$errorMessage, loadTime=${fillTime}ms")
            // With no adInfo the failed fill has no fillSsp, and its placement id falls back to
            // the TopOn placement id.
            reportEvent(FILL_EVENT, null, success = false, error = error, fillTime = fillTime)
            callback?.onAdEvent(false, "", errorMessage, fillTime)
        }
    }

    /**
     * Fills the layout's optional views from the ad material and returns prepare info listing
     * which views the SDK treats as title, description, CTA, icon, media, warning and clickable.
     * Any id missing from the layout yields null and that part is skipped.
     */
    private fun bindNativeViews(context: Context, inflatedView: View, adMaterial: ATNativeMaterial): ATNativePrepareInfo {
        val titleView = inflatedView.findViewById<TextView>(R.id.native_ad_title)
        val bodyView = inflatedView.findViewById<TextView>(R.id.native_ad_body)
        val callToActionView = inflatedView.findViewById<TextView>(R.id.native_ad_call_to_action)
        val iconView = inflatedView.findViewById<ImageView>(R.id.native_ad_icon)
        val mediaView = inflatedView.findViewById<ViewGroup>(R.id.native_ad_media)
        val adChoicesView = inflatedView.findViewById<View>(R.id.native_ad_options)
        val advertRootView = inflatedView.findViewById<View>(R.id.advert_root)
        // Falls back to the inflated root when the layout has no advert_root; this view is
        // registered as the parent and always ends up clickable.
        val rootViewForClickList = advertRootView ?: inflatedView
        val adLogoView = adMaterial.getAdLogoView()
        val adFrom = adMaterial.getAdFrom()
        val warning = adMaterial.getWarning()

        val title = adMaterial.getTitle()
        val desc = adMaterial.getDescriptionText()
        val cta = adMaterial.getCallToActionText()
        val iconUrl = adMaterial.getIconImageUrl()
        val mainImageUrl = adMaterial.getMainImageUrl()
        val imageUrlList = adMaterial.getImageUrlList()
        val imageUrlCount = imageUrlList?.size ?: 0
        val adLogoExist = adLogoView != null

        Logger.i(
            LOG_TAG,
            "TopOn Native material: title=$title, desc=$desc, cta=$cta, iconUrl=$iconUrl, " +
                "mainImageUrl=$mainImageUrl, images=$imageUrlCount, adLogoView=$adLogoExist, adFrom=$adFrom, warning=$warning",
        )
        Logger.i(
            LOG_TAG,
            "[NATIVE_UI_BIND] targetViews title=${describeView(titleView)}, body=${describeView(bodyView)}, " +
                "cta=${describeView(callToActionView)}, icon=${describeView(iconView)}, " +
                "mediaContainer=${describeView(mediaView)}, options=${describeView(adChoicesView)}, " +
                "advertRoot=${describeView(rootViewForClickList)}",
        )

        val prepareInfo = ATNativePrepareInfo()
        val clickViewList = mutableListOf<View>()

        // Title
        val titleStr = adMaterial.getTitle()
        // Non-empty text is shown, registered with the SDK and made clickable; empty text hides
        // the view, and a missing view is ignored either way.
        if (!TextUtils.isEmpty(titleStr)) {
            (titleView)?.text = titleStr
            titleView?.let {
                prepareInfo.setTitleView(it)
                clickViewList.add(it)
                it.visibility = View.VISIBLE
            }
        } else {
            titleView?.visibility = View.GONE
        }

        // Body / desc
        val descStr = adMaterial.getDescriptionText()
        if (!TextUtils.isEmpty(descStr)) {
            (bodyView)?.text = descStr
            bodyView?.let {
                prepareInfo.setDescView(it)
                clickViewList.add(it)
                it.visibility = View.VISIBLE
            }
        } else {
            bodyView?.visibility = View.GONE
        }

        // CTA
        val ctaStr = adMaterial.getCallToActionText()
        if (!TextUtils.isEmpty(ctaStr)) {
            (callToActionView)?.text = ctaStr
            callToActionView?.let {
                prepareInfo.setCtaView(it)
                clickViewList.add(it)
                it.visibility = View.VISIBLE
            }
        } else {
            callToActionView?.visibility = View.GONE
        }

        // Icon: 优先使用 SDK 返回的 adIconView；无返回时再回退到图标 URL。
        bindIconView(context, adMaterial, iconView, prepareInfo, clickViewList)

        // Main image / media container: 优先使用 SDK 返回的 adMediaView。
        bindMainImage(context, adMaterial, mediaView, prepareInfo, clickViewList)

        // AdChoice / AdLogo
        if (adLogoView != null) {
            // The SDK logo is detached from any previous parent and moved into the options view
            // only when that view is a ViewGroup; it is still registered when it is not.
            prepareInfo.setAdLogoView(adLogoView)
            (adLogoView.parent as? ViewGroup)?.removeView(adLogoView)
            adChoicesView?.let {
                (it as? ViewGroup)?.let { container ->
                    container.removeAllViews()
                    container.addView(adLogoView)
                }
            }

            // do not add adLogoView into clickViewList
        }

        // warning 复用 bodyView
        if (!TextUtils.isEmpty(warning)) {
            // The warning reuses bodyView, so one view can be registered as both description and
            // warning.
            bodyView?.let {
                clickViewList.add(it)
                prepareInfo.setWarningView(it)
            }
        }

        // The choice view's layout params wrap content in both directions.
        if (adChoicesView != null) {
            prepareInfo.setChoiceViewLayoutParams(FrameLayout.LayoutParams(-2, -2))
        }

        // These adds skip views already in the list, so each view appears at most once; views
        // hidden above are still added when present.
        if (mediaView != null && !clickViewList.contains(mediaView)) {
            clickViewList.add(mediaView)
        }
        if (callToActionView != null && !clickViewList.contains(callToActionView)) {
            clickViewList.add(callToActionView)
        }
        if (titleView != null && !clickViewList.contains(titleView)) {
            clickViewList.add(titleView)
        }
        if (bodyView != null && !clickViewList.contains(bodyView)) {
            clickViewList.add(bodyView)
        }
        if (adChoicesView != null && !clickViewList.contains(adChoicesView)) {
            clickViewList.add(adChoicesView)
        }
        Logger.i(LOG_TAG, "TopOn Native clickViewList size=${clickViewList.size}")
        // Root is added last and only if not already present.
        if (!clickViewList.contains(rootViewForClickList)) {
            clickViewList.add(rootViewForClickList)
        }
        Logger.i(
            LOG_TAG,
            "[NATIVE_UI_BIND] prepareInfo title=${describeView(prepareInfo.getTitleView())}, " +
                "desc=${describeView(prepareInfo.getDescView())}, " +
                "cta=${describeView(prepareInfo.getCtaView())}, " +
                "icon=${describeView(prepareInfo.getIconView())}, " +
                "media=${describeView(prepareInfo.getMainImageView())}, " +
                "warning=${describeView(prepareInfo.getWarningView())}, " +
                "clickViews=${clickViewList.size}",
        )
        prepareInfo.setParentView(rootViewForClickList)
        prepareInfo.setClickViewList(clickViewList)
        return prepareInfo
    }

    /**
     * 绑定图标：
     * - 优先使用 TopOn SDK 提供的 `adIconView`；
     * - 若 SDK 未返回 `adIconView`，再使用图标 URL；都没有时隐藏布局里的 ImageView。
     */
    private fun bindIconView(
        context: Context,
        adMaterial: ATNativeMaterial,
        iconView: ImageView?,
        prepareInfo: ATNativePrepareInfo,
        clickViewList: MutableList<View>,
    ) {
        // Without an icon slot in the layout, nothing is bound even if the SDK supplies an icon
        // view.
        if (iconView == null) return
        val adIconView = adMaterial.getAdIconView()
        if (adIconView != null) {
            (adIconView.parent as? ViewGroup)?.removeView(adIconView)
            // The SDK view takes over the slot's id, index and layout params, so it occupies the
            // same place and id as the original ImageView.
            adIconView.id = R.id.native_ad_icon
            // 用 adIconView 顶替原来的 iconView（沿用原有位置和 LayoutParams）
            (iconView.parent as? ViewGroup)?.let { parent ->
                val index = parent.indexOfChild(iconView)
                parent.removeView(iconView)
                // If the slot has no ViewGroup parent the swap is skipped, but the SDK view is
                // still registered and made clickable.
                parent.addView(adIconView, index, iconView.layoutParams)
            }

            prepareInfo.setIconView(adIconView)
            clickViewList.add(adIconView)
            return
        }
        val iconUrl = adMaterial.getIconImageUrl()
        if (!TextUtils.isEmpty(iconUrl)) {
            val iconImageView = ATNativeImageView(context).apply {
                id = R.id.native_ad_icon
                // 沿用布局里原 ImageView 的 LayoutParams
                layoutParams = iconView.layoutParams
                setImage(iconUrl)
            }
            // 顶替原有 iconView（保持层级位置一致）
            (iconView.parent as? ViewGroup)?.let { parent ->
                val index = parent.indexOfChild(iconView)
                parent.removeView(iconView)
                // No params are passed here because the new view already copied iconView's
                // layoutParams in apply.
                parent.addView(iconImageView, index)
            }

            prepareInfo.setIconView(iconImageView)
            clickViewList.add(iconImageView)
        } else {
            // With neither an SDK icon view nor a URL, the slot is hidden and no icon is
            // registered.
            iconView.visibility = View.GONE
        }
    }

    /**
     * 绑定主图 / 媒体区域：
     * - 优先使用 TopOn SDK 提供的 `adMediaView`；
     * - 若 SDK 未返回 `adMediaView`，再兜底使用 mainImageUrl / imageUrlList。
     */
    private fun bindMainImage(
        context: Context,
        adMaterial: ATNativeMaterial,
        mediaView: ViewGroup?,
        prepareInfo: ATNativePrepareInfo,
        clickViewList: MutableList<View>,
    ) {
        // Priority: the SDK media view, then mainImageUrl, then the first entry of imageUrlList,
        // and finally the bare container; each branch fills the container and makes it clickable.
        if (mediaView == null) return
        // Cleared first so that rendering into a reused layout does not stack old media.
        mediaView.removeAllViews()
        // The container is passed so the SDK can build its media view for it; a non-null result is
        // moved out of any other parent and fills the container.
        val adMediaView = adMaterial.getAdMediaView(mediaView)
        if (adMediaView != null) {
            (adMediaView.parent as? ViewGroup)?.removeView(adMediaView)
            mediaView.addView(adMediaView, ViewGroup.LayoutParams(-1, -1))
            prepareInfo.setMainImageView(adMediaView)
            if (!clickViewList.contains(adMediaView)) {
                clickViewList.add(adMediaView)
            }
            if (!clickViewList.contains(mediaView)) {
                clickViewList.add(mediaView)
            }
            mediaView.visibility = View.VISIBLE
            return
        }
        val mainImageUrl = adMaterial.getMainImageUrl()
        if (!TextUtils.isEmpty(mainImageUrl)) {
            val imageView = ATNativeImageView(context).apply {
                setImage(mainImageUrl)
            }
            mediaView.addView(imageView, ViewGroup.LayoutParams(-1, -1))
            prepareInfo.setMainImageView(imageView)
            if (!clickViewList.contains(imageView)) {
                clickViewList.add(imageView)
            }
            if (!clickViewList.contains(mediaView)) {
                clickViewList.add(mediaView)
            }
            mediaView.visibility = View.VISIBLE
            return
        }
        val imageUrlList = adMaterial.getImageUrlList()
        val firstImageUrl = imageUrlList?.firstOrNull()
        // Reached only when mainImageUrl is empty; e.g. a list of two URLs shows only the first,
        // and an empty or null list falls through.
        if (!TextUtils.isEmpty(firstImageUrl)) {
            val imageView = ATNativeImageView(context).apply {
                setImage(firstImageUrl)
            }
            mediaView.addView(imageView, ViewGroup.LayoutParams(-1, -1))
            prepareInfo.setMainImageView(imageView)
            if (!clickViewList.contains(imageView)) {
                clickViewList.add(imageView)
            }
            if (!clickViewList.contains(mediaView)) {
                clickViewList.add(mediaView)
            }
            mediaView.visibility = View.VISIBLE
            return
        }

        // 没有可用的媒体素材时，将媒体容器本身作为主视图交给 SDK。
        mediaView.visibility = View.VISIBLE
        mediaView.removeAllViews()
        // With no media at all, the empty container itself is registered as the main image view.
        prepareInfo.setMainImageView(mediaView)
        if (!clickViewList.contains(mediaView)) {
            clickViewList.add(mediaView)
        }
    }

    /**
     * Short log form, e.g. "TextView(id=…,vis=0,parent=LinearLayout)", where vis 0 is
     * View.VISIBLE; null views log as "null".
     */
    private fun describeView(view: View?): String {
        if (view == null) return "null"
        val parentName = (view.parent as? View)?.javaClass?.simpleName ?: "none"
        return "${view.javaClass.simpleName}(id=${view.id},vis=${view.visibility},parent=$parentName)"
    }


}
