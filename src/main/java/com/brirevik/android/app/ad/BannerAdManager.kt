/*
 * Runs one reader banner ad on an AppLovin MAX ad view: it picks the ad unit, loads, reuses and
 * tears down the view, and turns each SDK callback into analytics and report events. loadBanner
 * stores the trace, book, chapter and callback used by later events, then picks the unit from the
 * app config. If Initializer reports the SDK ready it builds at once; otherwise it waits on a
 * LiveEventBus signal. doCreateAd checks the container and Activity, guards against overlapping
 * loads, and then either reattaches the current view for the same unit or replaces it; both paths
 * end in startLoad. The loading flag and loadStartTime are shared by startLoad and the load
 * callbacks, and the lazily built singleton keeps all of this state between callers until release
 * or destroyAd clears it.
 */
package com.brirevik.android.app.ad

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AdEventTracker
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.data.model.ConfigBean
import com.brirevik.android.app.ui.page.book.manager.BookManager
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import preference.PreferenceHelper
import report.AdEventReporter
import model.AdEventData
import model.ChapterInfo
import logging.AppLogger
import kotlin.LazyThreadSafetyMode

/**
 * Registers itself as both the ad listener and the revenue listener of each view it builds, so
 * every callback below reads the shared fields of this one instance.
 */
class BannerAdManager : MaxAdViewAdListener, MaxAdRevenueListener {

    /**
     * The single live ad view. It is null before the first build and after any teardown, and
     * isSameAdUnit treats null as no reusable view.
     */
    private var adView: MaxAdView? = null
    /**
     * True only while loadBanner is deferring to SDK init. The observers act only while it is
     * still set, so the teardown methods that clear it also cancel a pending deferred build.
     */
    private var waitingForSdk = false
    /**
     * Set by startLoad and cleared by onAdLoaded, onAdLoadFailed, the teardown methods, or the 30
     * s stall check in doCreateAd. While it is set, startLoad issues no second loadAd.
     */
    private var loading = false
    /**
     * Wall-clock millis of the last startLoad. The load durations and the 30 s window in
     * doCreateAd are measured from it, and 0 means no load has been started since creation or
     * release.
     */
    private var loadStartTime = 0L
    /**
     * Stamped in onAdRevenuePaid. onAdHidden reports the time elapsed since this value as
     * fill_time in its analytics map.
     */
    private var lastPaidTime = 0L
    /**
     * Duration of the last successful load, copied into the click, display-failure, hidden and
     * show reports as fillTime.
     */
    private var fillTime = 0L
    /**
     * chapter, traceId and bookId hold the context passed to the latest loadBanner and are
     * attached to every event. A later call overwrites them even while an earlier load is still in
     * flight.
     */
    private var chapter: ChapterInfo? = null
    /**
     * Held weakly so the singleton does not keep an Activity alive. It is only stored and cleared
     * here; the observer itself holds the owner while it is registered.
     */
    private var lifecycleOwnerRef: WeakReference<LifecycleOwner>? = null
    /**
     * The one SDK-init observer that is currently registered, if any. Each observe method removes
     * the previous one first, so at most one is pending.
     */
    private var sdkObserver: Observer<Boolean>? = null
    /**
     * Receives onLoadResult from both load callbacks and from testFill. It is cleared only by
     * release.
     */
    private var callback: AdLoadCallback? = null

    /**
     * adPosition and adType are sent unchanged as ad_position and ad_type in every event.
     */
    private val adPosition = "阅读器banner"
    private val adType = "banner"
    /**
     * getAndSet returns the previous value, so only the first requestConsentAndInit call on this
     * instance gets past its guard. release does not reset the flag.
     */
    private val initRequested = AtomicBoolean(false)

    private var traceId: String = ""
    private var bookId: String = ""
    /**
     * Unit id of adView, or empty when there is no view. isSameAdUnit rejects the empty value, so
     * an empty id never counts as a match.
     */
    private var currentAdUnitId: String = ""

    companion object {
        /**
         * SYNCHRONIZED lazy builds exactly one instance, even if getInstance is first called from
         * several threads at once.
         */
        private val instance: Lazy<BannerAdManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BannerAdManager() }
        fun getInstance(): BannerAdManager = instance.value

        /**
         * Chosen by loadBanner when the config list is empty or has no matching space with a
         * non-empty id.
         */
        const val DEFAULT_AD_UNIT_ID = "YOUR_AD_UNIT_ID"
        const val TAG = "BottomAdManager"
    }

    /**
     * Gives true only when a view exists, its stored unit equals the argument, and that unit is
     * non-empty. A null argument never matches, because currentAdUnitId is a non-null String.
     * Example: with view unit "A", isSameAdUnit("A") is true and isSameAdUnit("B") is false.
     */
    fun isSameAdUnit(adUnitId: String?): Boolean {
        return adView != null && currentAdUnitId == adUnitId && currentAdUnitId.isNotEmpty()
    }

    /**
     * Does nothing when there is no view. When pausing, the extra parameter is set before
     * stopAutoRefresh so that it is already in effect when the stop is requested.
     */
    fun setAutoRefreshEnabled(enable: Boolean) {
        if (enable) {
            adView?.startAutoRefresh()
        } else {
            adView?.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
            adView?.stopAutoRefresh()

        }

    }

    /**
     * Clears both flags first, so a stale loading flag cannot block the next doCreateAd. Listeners
     * are detached before destroy so the old view sends no more callbacks here. The finally block
     * resets the view and unit id even if destroy throws. Unlike release, it leaves the SDK
     * observer and the event context in place.
     */
    internal fun destroyCurrentAd() {
        if (adView != null) {
            AppLogger.i(TAG, "清理旧MaxAdView: $currentAdUnitId")
            try {
                loading = false
                waitingForSdk = false
                (adView?.parent as? FrameLayout)?.removeView(adView)
                adView?.setListener(null)
                adView?.setRevenueListener(null)
                adView?.destroy()
                AppLogger.i(TAG, "成功清理旧MaxAdView: $currentAdUnitId")
            } catch (e: Exception) {
                AppLogger.w(TAG, "清理旧adView异常", e)
            } finally {
                adView = null
                currentAdUnitId = ""
            }
        }
    }

    /**
     * 构建通用的章节参数 Map：当非去广告用户时，添加章节拆分参数
     */
    private fun buildChapterParams(chapter: ChapterInfo?): MutableMap<String, Any?> {
        // Stays empty for no-ad users, so putAll at the call sites adds nothing for them. For
        // other users the three keys are always present, with null values when chapter is null.
        val params = mutableMapOf<String, Any?>()
        if (!BookManager.getInstance().isNoAdUser()) {
            params["book_chapter_num_split"] = chapter?.chapterNum?.toString()
            params["book_chapter_title_split"] = chapter?.title
            params["book_chapter_words"] = chapter?.wordCount
        }
        return params
    }

    /**
     * Removes the observer from the same bus key it was registered on, which works for both
     * observeForever and observe(owner). The field is nulled even when removal throws.
     */
    internal fun removeSdkObserver() {
        sdkObserver?.let {
            try {
                LiveEventBus.get("applovin_sdk_initialized", Boolean::class.java).removeObserver(it)
                AppLogger.i(TAG, "SDK初始化观察者已清理")
            } catch (e: Exception) {
                AppLogger.w(TAG, "清理SDK初始化观察者异常", e)
            }
        }
        sdkObserver = null
    }

    /**
     * Entry point. The context fields are stored before anything else, so the request and result
     * events of this load carry the new trace, book and chapter.
     */
    fun loadBanner(
        context: Context,
        container: FrameLayout,
        traceId: String = "",
        bookId: String = "",
        chapter: ChapterInfo? = null,
        callback: AdLoadCallback? = null
    ) {
        this.traceId = traceId
        this.bookId = bookId
        this.chapter = chapter
        this.callback = callback

        // Only the first call on this instance reaches Initializer.requestConsent; later calls
        // return at once.
        requestConsentAndInit()

        val configList: List<ConfigBean.AdvertiseSpaceBean> = MyApp.getInstance().config.advertiseSpaceList
        val list = configList
        // Takes the first space whose advertiseType is 2 and advertiseSpaceType is 3 and whose id
        // is non-empty. An empty list or no match yields "", which the next branch replaces with
        // the default.
        var adId: String = if (list.isNotEmpty()) {
            val found = list.find { it.advertiseType == 2 && it.advertiseSpaceType == 3 && !it.advertiseSpaceId.isNullOrEmpty() }
            found?.advertiseSpaceId.orEmpty()
        } else ""

        if (adId.isEmpty()) {
            adId = DEFAULT_AD_UNIT_ID
            AppLogger.i(TAG, "使用默认广告位ID: $DEFAULT_AD_UNIT_ID")
        } else {
            AppLogger.i(TAG, "动态获取广告位ID: $adId")
        }

        // When the SDK is not ready, the build is deferred to the bus signal. A LifecycleOwner
        // context gets an observer tied to its lifecycle; any other context gets observeForever,
        // which stays until removeSdkObserver runs.
        if (!Initializer.sdkInitialized) {
            AppLogger.i(TAG, "等待SDK初始化完成")
            waitingForSdk = true

            if (context is LifecycleOwner) {
                val context1 = context
                lifecycleOwnerRef = WeakReference(context1)
                observeSdkInitWithOwner(context1, container, adId)
            } else {
                observeSdkInit(container, adId)
            }
        } else {
            // The caller's context is passed on so that canLoad can still check whether an
            // Activity is finishing.
            doCreateAd(context, container, adId)
        }
    }

    /**
     * Destroys any previous view first, so at most one view exists. Listeners are attached before
     * the view reaches startLoad, so no callback is missed. The view fills the width at a 50 dp
     * height, and removeAllViews clears anything else in the container. On an exception the view
     * and unit id are reset and no load starts.
     */
    private fun createAdView(context: Context, container: FrameLayout, adUnitId: String) {
        AppLogger.i(TAG, "创建新MaxAdView: $currentAdUnitId -> $adUnitId (使用ApplicationContext)")
        destroyCurrentAd()
        try {
            AppLogger.i(TAG, "使用Context类型: ${context.javaClass.simpleName}")
            adView = MaxAdView(adUnitId, context)
            adView?.setListener(this)
            adView?.setRevenueListener(this)
            currentAdUnitId = adUnitId
            val adHeight = DisplayUtil.dpToPx(50f)
            adView?.layoutParams =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, adHeight)
            container.removeAllViews()
            container.addView(adView)
            AppLogger.i(TAG, "MaxAdView创建成功: $currentAdUnitId (使用ApplicationContext)")
            startLoad()
        } catch (e: Exception) {
            AppLogger.e(TAG, "创建MaxAdView失败: $adUnitId", e)
            adView = null
            currentAdUnitId = ""
        }
    }


    /**
     * Full reset: flags, SDK observer, view, event context, timestamps, callback and owner
     * reference. The outer catch repeats the resets so the instance is left empty even if a step
     * throws. initRequested stays set, so consent is not requested again.
     */
    fun release() {
        try {
            AppLogger.i(TAG, "开始销毁BannerAdManager")
            loading = false
            waitingForSdk = false
            removeSdkObserver()

            adView?.let {
                try {
                    it.setListener(null)
                    it.setRevenueListener(null)
                    (it.parent as? FrameLayout)?.removeView(it)
                    it.destroy()
                } catch (e: Exception) {
                    AppLogger.w(TAG, "销毁广告视图时发生异常", e)
                } finally {
                    adView = null
                }
            }

            currentAdUnitId = ""
            traceId = ""
            bookId = ""
            chapter = null
            loadStartTime = 0L
            lastPaidTime = 0L
            fillTime = 0L
            callback = null
            lifecycleOwnerRef?.clear()
            lifecycleOwnerRef = null

            AppLogger.i(TAG, "BannerAdManager销毁完成")
        } catch (e: Exception) {
            AppLogger.e(TAG, "销毁BannerAdManager异常", e)
            adView = null
            currentAdUnitId = ""
            traceId = ""
            bookId = ""
            chapter = null
            callback = null
            lifecycleOwnerRef?.clear()
            lifecycleOwnerRef = null
            sdkObserver = null
        }
    }

    /**
     * 销毁当前Banner广告
     */
    fun destroyAd() {
        // Tears down only the view and the load flags, and keeps the event context, callback and
        // SDK observer. When there is no view it only logs, and the flags are left untouched.
        try {
            adView?.let { currentView ->
                AppLogger.i(TAG, "销毁当前Banner广告: ${currentView.adUnitId}, view复用: $currentAdUnitId")
                loading = false
                waitingForSdk = false
                currentView.setListener(null)
                currentView.setRevenueListener(null)
                try {
                    (currentView.parent as? FrameLayout)?.removeView(currentView)
                } catch (e: Exception) {
                    AppLogger.w(TAG, "从父容器移除MaxAdView异常", e)
                }
                currentView.destroy()
                adView = null
                currentAdUnitId = ""
                AppLogger.i(TAG, "Banner广告销毁完成")
            } ?: run {
                AppLogger.i(TAG, "没有需要销毁的Banner广告")
            }
        } catch (e: Exception) {
            AppLogger.e(TAG, "销毁当前Banner广告异常", e)
            adView = null
            currentAdUnitId = ""
        }
    }

    /**
     * Order: canLoad, then the in-flight guard, then reuse or create. The view is built with the
     * application context, while canLoad checks the caller's context. Any exception clears loading
     * so that later requests are not blocked.
     */
    private fun doCreateAd(context: Context, container: FrameLayout, adUnitId: String) {
        val startTime = System.currentTimeMillis()
        try {
            AppLogger.i(
                TAG,
                "doCreateBottomAd开始: adUnitId=$adUnitId, 当前=$currentAdUnitId, 加载中=$loading"
            )
            val safeContext = context.applicationContext ?: MyApp.getInstance()
            if (!canLoad(context, container, adUnitId)) {
                return
            }
            if (loading) {
                val currentTime = System.currentTimeMillis()
                // A second request within 30 s of the last load start starts no new load. After that the
                // load is treated as stalled and the flag is cleared. Example: a load starts at t,
                // so a request at t+12 s is skipped and one at t+31 s goes ahead. A loadStartTime
                // of 0 also goes ahead.
                if (loadStartTime > 0 && currentTime - loadStartTime < 30000) {
                    AppLogger.w(TAG, "Banner广告正在加载中，跳过重复请求: $adUnitId")
                    // While a load for the same unit is in flight, the view is moved into the new
                    // container. startLoad then returns early because loading is still set, so no
                    // second request is sent.
                    if (isSameAdUnit(adUnitId)) reuseAdView(container, adUnitId)
                    return
                } else {
                    AppLogger.w(TAG, "Banner广告加载可能超时，重置状态并继续: $adUnitId")
                    loading = false
                }
            }
            // Reaching here means loading is false, so both paths end in a real loadAd through
            // startLoad.
            if (isSameAdUnit(adUnitId)) {
                reuseAdView(container, adUnitId)
            } else {
                createAdView(safeContext, container, adUnitId)
            }

            val totalTime = System.currentTimeMillis() - startTime
            AppLogger.i(TAG, "doCreateBottomAd完成: 耗时${totalTime}ms")
        } catch (e: Exception) {
            AppLogger.e(TAG, "doCreateBottomAd异常: adUnitId=$adUnitId", e)
            loading = false
        }
    }

    /**
     * Only code -5001 also appends the waterfall. Any other code gives code-->message; for
     * example, code 204 with message X gives "204-->X", and a null error gives "null-->null".
     */
    private fun formatError(error: MaxError?): String {
        return if (error?.code == -5001) {
            error.code.toString() + "-->" + error.message + "-->" + error.waterfall.toString()
        } else {
            error?.code.toString() + "-->" + (error?.message ?: null)
        }
    }


    /**
     * Sends the same fields twice: a map to AdEventTracker and an AdEventData to AdEventReporter.
     * The chapter index is null in the map when chapter is null but 0 in AdEventData.
     */
    override fun onAdClicked(ad: MaxAd) {
        AppLogger.i(TAG, "广告点击: ${ad.adUnitId}")

        // 数据分析打点：广告点击
        val analyticsData = hashMapOf<String, Any?>()
        analyticsData["ad_position"] = adPosition
        analyticsData["ad_type"] = adType
        analyticsData["ad_unit"] = ad.adUnitId
        analyticsData["fill_ssp"] = ad.networkName
        analyticsData["placement_id"] = ad.networkPlacement
        analyticsData["ecpm"] = ad.revenue.toString()
        analyticsData["trace_id"] = traceId
        analyticsData["book_id"] = bookId
        analyticsData["book_chapter_num"] = chapter?.index
        analyticsData["exp_name"] = BookManager.getInstance().advertUnlockStr?.abTest
        analyticsData["exp_grp_name"] = BookManager.getInstance().advertUnlockStr?.abGroupTest
        analyticsData["user_policy_name"] = BookManager.getInstance().advertUnlockStr?.layerStrategy
        analyticsData["user_stratification_name"] = BookManager.getInstance().advertUnlockStr?.userStratificationName
        analyticsData.putAll(buildChapterParams(chapter))
        AdEventTracker.trackAdClick(analyticsData)



        // 上报广告点击事件（AdEventData参数体）
        val adClickEvent = AdEventData(
            adPosition = adPosition,
            adType = adType,
            adUnit = ad.adUnitId,
            fillSsp = ad.networkName,
            fillTime = fillTime,
            placementId = ad.networkPlacement,
            ecpm = ad.revenue.toString(),
            traceId = traceId,
            bookId = bookId,
            bookChapterNum = chapter?.index ?: 0,
            expName = BookManager.getInstance().advertUnlockStr?.abTest,
            expGrpName = BookManager.getInstance().advertUnlockStr?.abGroupTest,
            userPolicyName = BookManager.getInstance().advertUnlockStr?.layerStrategy,
            userStratificationName = BookManager.getInstance().advertUnlockStr?.userStratificationName

        )
        AdEventReporter.reportAdClick(adClickEvent)
    }

    /**
     * Records nothing; the successful show event comes from onAdRevenuePaid instead.
     */
    override fun onAdDisplayed(ad: MaxAd) {
    }

    /**
     * Reports a failed show with the formatted error. It changes no load state and does not call
     * the callback.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        AppLogger.e(TAG, "广告显示失败: ${ad.adUnitId}, ${error.code}-${error.message}")

        // 数据分析打点：广告显示失败


        val analyticsData = hashMapOf<String, Any?>()
        analyticsData["ad_position"] = adPosition
        analyticsData["ad_type"] = adType
        analyticsData["ad_unit"] = ad.adUnitId
        analyticsData["fill_ssp"] = ad.networkName
        analyticsData["placement_id"] = ad.networkPlacement
        analyticsData["ecpm"] = ad.revenue.toString()
        analyticsData["is_success"] = false
        analyticsData["fail_reason"] = formatError(error)
        analyticsData["trace_id"] = traceId
        analyticsData["book_id"] = bookId
        analyticsData["book_chapter_num"] = chapter?.index
        analyticsData["exp_name"] = BookManager.getInstance().advertUnlockStr?.abTest
        analyticsData["exp_grp_name"] = BookManager.getInstance().advertUnlockStr?.abGroupTest
        analyticsData["user_policy_name"] = BookManager.getInstance().advertUnlockStr?.layerStrategy
        analyticsData["user_stratification_name"] = BookManager.getInstance().advertUnlockStr?.userStratificationName
        analyticsData.putAll(buildChapterParams(chapter))
        AdEventTracker.trackAdShow(analyticsData)
        // 上报广告显示结果事件（AdEventData参数体）
        val adShowResultEvent = AdEventData(
            adPosition = adPosition,
            adType = adType,
            adUnit = ad.adUnitId,
            fillSsp = ad.networkName,
            fillTime = fillTime,
            placementId = ad.networkPlacement,
            ecpm = ad.revenue.toString(),
            isSuccess = false,
            failReason = formatError(error),
            traceId = traceId,
            bookId = bookId,
            bookChapterNum = chapter?.index ?: 0,
            expName = BookManager.getInstance().advertUnlockStr?.abTest,
            expGrpName = BookManager.getInstance().advertUnlockStr?.abGroupTest,
            userPolicyName = BookManager.getInstance().advertUnlockStr?.layerStrategy,
            userStratificationName = BookManager.getInstance().advertUnlockStr?.userStratificationName

        )
        AdEventReporter.reportAdShow(adShowResultEvent)

    }

    /**
     * Two different timings go out: the map's fill_time is measured from the last revenue
     * callback, while AdEventData carries the stored load duration fillTime.
     */
    override fun onAdHidden(ad: MaxAd) {

        // 数据分析打点：广告隐藏事件
        val analyticsData = hashMapOf<String, Any?>()
        analyticsData["ad_position"] = adPosition
        analyticsData["ad_type"] = adType
        analyticsData["ad_unit"] = ad.adUnitId
        analyticsData["fill_time"] = System.currentTimeMillis() - lastPaidTime
        analyticsData["fill_ssp"] = ad.networkName
        analyticsData["placement_id"] = ad.networkPlacement
        analyticsData["ecpm"] = ad.revenue.toString()
        analyticsData["trace_id"] = traceId
        analyticsData["book_id"] = bookId
        analyticsData["book_chapter_num"] = chapter?.index
        analyticsData["exp_name"] = BookManager.getInstance().advertUnlockStr?.abTest
        analyticsData["exp_grp_name"] = BookManager.getInstance().advertUnlockStr?.abGroupTest
        analyticsData["user_policy_name"] = BookManager.getInstance().advertUnlockStr?.layerStrategy
        analyticsData["user_stratification_name"] = BookManager.getInstance().advertUnlockStr?.userStratificationName
        analyticsData.putAll(buildChapterParams(chapter))
        AdEventTracker.trackAdHidden(analyticsData)

        // 上报广告隐藏事件（AdEventData参数体）
        val adHideEvent = AdEventData(
            adPosition = adPosition,
            adType = adType,
            adUnit = ad.adUnitId,
            fillSsp = ad.networkName,
            fillTime = fillTime,
            placementId = ad.networkPlacement,
            ecpm = ad.revenue.toString(),
            traceId = traceId,
            bookId = bookId,
            bookChapterNum = chapter?.index ?: 0,
            expName = BookManager.getInstance().advertUnlockStr?.abTest,
            expGrpName = BookManager.getInstance().advertUnlockStr?.abGroupTest,
            userPolicyName = BookManager.getInstance().advertUnlockStr?.layerStrategy,
            userStratificationName = BookManager.getInstance().advertUnlockStr?.userStratificationName

        )
        AdEventReporter.reportAdHidden(adHideEvent)

    }

    /**
     * onAdCollapsed and onAdExpanded record nothing.
     */
    override fun onAdCollapsed(ad: MaxAd) {

    }

    override fun onAdExpanded(ad: MaxAd) {
    }

    /**
     * Clears loading first, so the next doCreateAd can start at once. Example: loadStartTime 1000
     * and a failure at 3500 give 2500 ms. The callback is told only after both reports have gone
     * out.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        loading = false
        val loadDuration = System.currentTimeMillis() - loadStartTime
        AppLogger.e(TAG, "广告加载失败: $adUnitId, ${error.code}-${error.message}, ${loadDuration}ms")
        val analyticsData = hashMapOf<String, Any?>()
        analyticsData["ad_position"] = adPosition
        analyticsData["ad_type"] = adType
        analyticsData["ad_unit"] = adUnitId
        analyticsData["fail_reason"] = formatError(error)
        analyticsData["is_success"] = false
        analyticsData["fill_time"] = loadDuration
        analyticsData["trace_id"] = traceId
        analyticsData["book_id"] = bookId
        analyticsData["book_chapter_num"] = chapter?.index
        analyticsData["exp_name"] = BookManager.getInstance().advertUnlockStr?.abTest
        analyticsData["exp_grp_name"] = BookManager.getInstance().advertUnlockStr?.abGroupTest
        analyticsData["user_policy_name"] = BookManager.getInstance().advertUnlockStr?.layerStrategy
        analyticsData["user_stratification_name"] = BookManager.getInstance().advertUnlockStr?.userStratificationName
        analyticsData.putAll(buildChapterParams(chapter))
        AdEventTracker.trackAdLoadResult(analyticsData)
        // 上报广告加载结果事件（AdEventData参数体）
        val adRequestEvent = AdEventData(
            adPosition = adPosition,
            adType = adType,
            adUnit = adUnitId,
            fillTime = loadDuration,
            isSuccess = false,
            failReason = formatError(error),
            traceId = traceId,
            bookId = bookId,
            bookChapterNum = chapter?.index ?: 0,
            expName = BookManager.getInstance().advertUnlockStr?.abTest,
            expGrpName = BookManager.getInstance().advertUnlockStr?.abGroupTest,
            userPolicyName = BookManager.getInstance().advertUnlockStr?.layerStrategy,
            userStratificationName = BookManager.getInstance().advertUnlockStr?.userStratificationName

        )
        AdEventReporter.reportAdLoadResult(adRequestEvent)

        // 通知回调
        callback?.onLoadResult(
            success = false,
            adUnitId = adUnitId,
            error = formatError(error),
            loadDuration = loadDuration
        )
    }

    /**
     * If this class started the load, the duration is measured from loadStartTime; otherwise, as
     * when loading was already cleared, the SDK's requestLatencyMillis is used. Example: a start
     * at 10000 and a load at 10800 give 800 ms, which is stored in fillTime for later events.
     */
    override fun onAdLoaded(ad: MaxAd) {
        val loadDuration = if (loading) System.currentTimeMillis() - loadStartTime else ad.requestLatencyMillis
        loading = false
        fillTime = loadDuration
        AppLogger.i(TAG, "广告加载成功: ${ad.adUnitId}, ${loadDuration}ms")
        val analyticsData = hashMapOf<String, Any?>()
        analyticsData["ad_position"] = adPosition
        analyticsData["ad_type"] = adType
        analyticsData["ad_unit"] = ad.adUnitId
        analyticsData["fill_ssp"] = ad.networkName
        analyticsData["placement_id"] = ad.networkPlacement
        analyticsData["ecpm"] = ad.revenue.toString()
        analyticsData["is_success"] = true
        analyticsData["fill_time"] = loadDuration
        analyticsData["trace_id"] = traceId
        analyticsData["book_id"] = bookId
        analyticsData["book_chapter_num"] = chapter?.index
        analyticsData["exp_name"] = BookManager.getInstance().advertUnlockStr?.abTest
        analyticsData["exp_grp_name"] = BookManager.getInstance().advertUnlockStr?.abGroupTest
        analyticsData["user_policy_name"] = BookManager.getInstance().advertUnlockStr?.layerStrategy
        analyticsData["user_stratification_name"] = BookManager.getInstance().advertUnlockStr?.userStratificationName
        analyticsData.putAll(buildChapterParams(chapter))
        AdEventTracker.trackAdLoadResult(analyticsData)
        // 上报广告加载成功事件（AdEventData参数体）
        val adRequestSuccessEvent = AdEventData(
            adPosition = adPosition,
            adType = adType,
            adUnit = ad.adUnitId,
            fillTime = loadDuration,
            fillSsp = ad.networkName,
            placementId = ad.networkPlacement,
            ecpm = ad.revenue.toString(),
            isSuccess = true,
            traceId = traceId,
            bookId = bookId,
            bookChapterNum = chapter?.index ?: 0,
            expName = BookManager.getInstance().advertUnlockStr?.abTest,
            expGrpName = BookManager.getInstance().advertUnlockStr?.abGroupTest,
            userPolicyName = BookManager.getInstance().advertUnlockStr?.layerStrategy,
            userStratificationName = BookManager.getInstance().advertUnlockStr?.userStratificationName

        )
        AdEventReporter.reportAdLoadResult(adRequestSuccessEvent)

        // 通知回调
        callback?.onLoadResult(
            success = true,
            adUnitId = ad.adUnitId,
            error = null,
            loadDuration = loadDuration
        )

    }

    /**
     * Stamps lastPaidTime, then reports a successful show with the stored fillTime in AdEventData.
     */
    override fun onAdRevenuePaid(ad: MaxAd) {
        this.lastPaidTime = System.currentTimeMillis()
        val analyticsData = hashMapOf<String, Any?>()
        analyticsData["ad_position"] = adPosition
        analyticsData["ad_type"] = adType
        analyticsData["ad_unit"] = ad.adUnitId
        analyticsData["fill_ssp"] = ad.networkName
        analyticsData["placement_id"] = ad.networkPlacement
        analyticsData["ecpm"] = ad.revenue.toString()
        analyticsData["is_success"] = true
        analyticsData["trace_id"] = traceId
        analyticsData["book_id"] = bookId
        analyticsData["book_chapter_num"] = chapter?.index
        analyticsData["exp_name"] = BookManager.getInstance().advertUnlockStr?.abTest
        analyticsData["exp_grp_name"] = BookManager.getInstance().advertUnlockStr?.abGroupTest
        analyticsData["user_policy_name"] = BookManager.getInstance().advertUnlockStr?.layerStrategy
        analyticsData["user_stratification_name"] = BookManager.getInstance().advertUnlockStr?.userStratificationName
        analyticsData.putAll(buildChapterParams(chapter))
        AdEventTracker.trackAdShow(analyticsData)
        // 上报广告展示事件（AdEventData参数体）
        val adShowEvent = AdEventData(
            adPosition = adPosition,
            adType = adType,
            adUnit = ad.adUnitId,
            fillTime = fillTime,
            fillSsp = ad.networkName,
            placementId = ad.networkPlacement,
            ecpm = ad.revenue.toString(),
            isSuccess = true,
            traceId = traceId,
            bookId = bookId,
            bookChapterNum = chapter?.index ?: 0,
            expName = BookManager.getInstance().advertUnlockStr?.abTest,
            expGrpName = BookManager.getInstance().advertUnlockStr?.abGroupTest,
            userPolicyName = BookManager.getInstance().advertUnlockStr?.layerStrategy,
            userStratificationName = BookManager.getInstance().advertUnlockStr?.userStratificationName

        )
        AdEventReporter.reportAdShow(adShowEvent)

    }

    /**
     * The preference key is written only if it is absent, so an existing value is never
     * overwritten.
     */
    private fun requestConsentAndInit() {
        if (initRequested.getAndSet(true)) return
        if (!PreferenceHelper.hasKey("is_requested_google_ump")) {
            PreferenceHelper.putValue("is_requested_google_ump", true)
        }
        Initializer.requestConsent()
    }

    /**
     * Needs a view. loading and loadStartTime are set before the request events and loadAd, so any
     * callback that follows sees a valid start time.
     */
    private fun startLoad() {
        if (adView == null) {
            AppLogger.w(TAG, "广告视图为空，无法加载广告")
            return
        }
        if (loading) return
        loading = true
        loadStartTime = System.currentTimeMillis()

        val analyticsData = hashMapOf<String, Any?>()
        analyticsData["ad_position"] = adPosition
        analyticsData["ad_type"] = adType
        analyticsData["ad_unit"] = adView?.adUnitId ?: ""
        analyticsData["trace_id"] = traceId
        analyticsData["book_id"] = bookId
        analyticsData["book_chapter_num"] = chapter?.index
        analyticsData["exp_name"] = BookManager.getInstance().advertUnlockStr?.abTest
        analyticsData["exp_grp_name"] = BookManager.getInstance().advertUnlockStr?.abGroupTest
        analyticsData["user_policy_name"] = BookManager.getInstance().advertUnlockStr?.layerStrategy
        analyticsData["user_stratification_name"] = BookManager.getInstance().advertUnlockStr?.userStratificationName
        analyticsData.putAll(buildChapterParams(chapter))
        AdEventTracker.trackAdRequest(analyticsData)

        val adRequestEvent = AdEventData(
            adPosition = adPosition,
            adType = adType,
            adUnit = adView?.adUnitId ?: "",
            traceId = traceId,
            bookId = bookId,
            bookChapterNum = chapter?.index ?: 0,
            expName = BookManager.getInstance().advertUnlockStr?.abTest,
            expGrpName = BookManager.getInstance().advertUnlockStr?.abGroupTest,
            userPolicyName = BookManager.getInstance().advertUnlockStr?.layerStrategy,
            userStratificationName = BookManager.getInstance().advertUnlockStr?.userStratificationName
        )

        AdEventReporter.reportAdRequest(adRequestEvent)

        adView?.loadAd()
    }

    /**
     * Moves the view only when its parent is not this container: it detaches it, clears the
     * container and adds it. If the move fails the error is logged and a load is still attempted.
     */
    private fun reuseAdView(container: FrameLayout, adUnitId: String) {
        AppLogger.i(TAG, "复用现有MaxAdView: $adUnitId")
        if (adView?.parent != container) {
            try {
                (adView?.parent as? FrameLayout)?.removeView(adView)
                container.removeAllViews()
                container.addView(adView)
                AppLogger.i(TAG, "重新添加MaxAdView到容器")
            } catch (e: Exception) {
                AppLogger.w(TAG, "重新添加MaxAdView失败", e)
            }
        }
        startLoad()
    }

    /**
     * Sends one success and then one failure straight to the current callback with fixed values,
     * touching no SDK or state. Nothing happens when callback is null.
     */
    fun testFill() {
        AppLogger.i(TAG, "测试填充回调功能")
        callback?.onLoadResult(
            success = true,
            adUnitId = "test_ad_unit",
            error = null,
            loadDuration = 1500L
        )
        callback?.onLoadResult(
            success = false,
            adUnitId = "test_ad_unit",
            error = "网络超时",
            loadDuration = 3000L
        )
    }

    /**
     * Rejects a blank unit id, a container that has no parent, or a finishing Activity. A context
     * that is not an Activity always passes the last check.
     */
    private fun canLoad(
        context: Context,
        container: FrameLayout,
        adUnitId: String
    ): Boolean {

        if (adUnitId.isBlank()) {
            AppLogger.e(TAG, "adUnitId为空，无法创建Banner广告")
            return false
        }

        if (container.parent == null) {
            AppLogger.w(TAG, "Container未添加到视图层次，跳过Banner广告创建")
            return false
        }

        if (context is Activity && context.isFinishing) {
            AppLogger.w(TAG, "Activity正在结束，跳过Banner广告创建")
            return false
        }

        return true
    }

    /**
     * Replaces any earlier observer. It acts only on true while waitingForSdk is set and builds
     * with the application instance, so the Activity check in canLoad does not apply. The observer
     * then clears the flag and unregisters itself, so it fires at most once.
     */
    private fun observeSdkInit(container: FrameLayout, adId: String) {
        removeSdkObserver()
        sdkObserver = Observer { ready: Boolean ->
            if (ready && waitingForSdk) {
                doCreateAd(MyApp.getInstance(), container, adId)
                waitingForSdk = false
                removeSdkObserver()
            }
        }
        LiveEventBus
            .get("applovin_sdk_initialized", Boolean::class.java)
            .observeForever(sdkObserver!!)
    }

    /**
     * Same one-shot flow as observeSdkInit, but registered against the owner, so delivery is tied
     * to that owner's lifecycle rather than staying active forever.
     */
    private fun observeSdkInitWithOwner(owner: LifecycleOwner, container: FrameLayout, adId: String) {
        removeSdkObserver()
        sdkObserver = Observer { ready: Boolean ->
            if (ready && waitingForSdk) {
                doCreateAd(MyApp.getInstance(), container, adId)
                waitingForSdk = false
                removeSdkObserver()
            }
        }
        LiveEventBus
            .get("applovin_sdk_initialized", Boolean::class.java)
            .observe(owner, sdkObserver!!)
    }
}
