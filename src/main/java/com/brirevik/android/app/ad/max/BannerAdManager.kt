/*
 * Shows one reader banner through AppLovin MAX and reports every stage of its life. loadBanner
 * stores the book and chapter context and the listener, then picks an ad unit from the app's
 * advertise-space configs, falling back to DEFAULT_AD_UNIT_ID. It then calls createBottomAd right
 * away, or, while Initializer.topOnInitialized is false, registers a LiveEventBus observer on
 * "ad_sdk_initialized" that calls createBottomAd later. createBottomAd either reuses the current
 * MaxAdView or builds a new one, and requestAd starts the load. The SDK calls back into this same
 * object, which reports each event to EventReporter and BDBehaviorUtils. adView, adUnitId,
 * isLoading, loadStartTime and fillTime are unsynchronized fields that all these methods share and
 * that the destroy methods reset.
 */
package com.brirevik.android.app.ad.max

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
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
import app.cache.PrefsManager
import com.brirevik.android.app.common.util.EventReporter
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AdvertBehavior
import com.brirevik.android.app.component.behavior.model.SplitChapter
import com.brirevik.android.app.data.model.ConfigBean
import com.brirevik.android.app.ui.page.book.manager.BookManager
import logging.Logger
import ad.max.AdEventListener
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements both MAX listener interfaces so that createAdView can register this one object for
 * load, click, hide and revenue callbacks of the view it owns.
 */
class BannerAdManager : MaxAdViewAdListener, MaxAdRevenueListener {

    companion object {
        const val TAG = "BottomAdManager"
        /**
         * Used by loadBanner whenever the config list is empty or no entry matches; it must stay
         * non-blank, or canCreateAd rejects it.
         */
        const val DEFAULT_AD_UNIT_ID = "YOUR_MAX_AD_UNIT_ID"

        /**
         * SYNCHRONIZED makes concurrent first reads build only one manager; the constructor is
         * still public, so other instances can also be created directly.
         */
        val instance: BannerAdManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BannerAdManager()
        }

        /**
         * The JVM name obtainInstance keeps this function from clashing with the getInstance
         * getter that the instance property already produces for Java callers.
         */
        @JvmName("obtainInstance")
        fun getInstance(): BannerAdManager = instance
    }

    /**
     * The only live banner view; it is null before the first createAdView, after a failed creation
     * and after any of the three destroy methods.
     */
    private var adView: MaxAdView? = null
    /**
     * True from requestAd until onAdLoaded or onAdLoadFailed; requestAd refuses to overlap loads
     * while it is set, and createBottomAd clears it after 30 seconds.
     */
    private var isLoading = false
    /**
     * Wall-clock millis of the last requestAd; 0 means no request is on record, and
     * createBottomAd's timeout check needs it above 0.
     */
    private var loadStartTime = 0L
    private var revenuePaidTime = 0L
    /**
     * Duration of the last successful load; click, hide, display-failure and revenue reports copy
     * it, so they all carry the same figure until the next fill.
     */
    private var fillTime = 0L
    /**
     * traceId, bookId and chapter are overwritten by every loadBanner call, and each report reads
     * them at callback time rather than keeping a copy per request.
     */
    private var traceId: String = ""
    private var bookId: String = ""
    private var chapter: SplitChapter? = null
    /**
     * Unit the current adView was built with; an empty value means no reusable view. Inside
     * loadBanner a local of the same name shadows it.
     */
    private var adUnitId: String = ""
    /**
     * Held weakly so this long-lived manager does not keep an Activity alive; it is set only when
     * loadBanner defers creation for a LifecycleOwner context.
     */
    private var lifecycleOwnerRef: WeakReference<LifecycleOwner>? = null
    
    /**
     * Sent as ad_type in every report map and behavior entity.
     */
    val adType: String = "banner"
    
    /**
     * Sent as ad_position in every report map and behavior entity.
     */
    private val adPosition: String = "阅读器banner"
    /**
     * Told about load success or failure only; each loadBanner call replaces it and destroy clears
     * it.
     */
    private var adResultCallback: AdEventListener? = null
    /**
     * At most one observer is registered at a time, because both observe methods call
     * removeSdkObserver before registering a new one.
     */
    private var sdkInitObserver: Observer<Boolean>? = null

    fun loadBanner(
        context: Context, container: FrameLayout,
        traceId: String = "", bookId: String = "",
        chapter: SplitChapter? = null,
        adEventListener: AdEventListener? = null
    ) {
        this.traceId = traceId
        this.bookId = bookId
        this.chapter = chapter
        this.adResultCallback = adEventListener

        // Runs on every call, but it does its work only once per manager (see umpRequested), so
        // calling it before the unit lookup costs nothing after the first time.
        initSdk()

        // The first config with advertiseType 2, advertiseSpaceType 3 and a non-empty
        // advertiseSpaceId wins. For example, from [type 2/space 1, type 2/space 3 id "abc", type
        // 2/space 3 id "xyz"] the code picks "abc".
        val advertiseSpaceBeans = MyApp.instance.myAppViewModel.getAdvertiseSpaces()
        var adUnitId = ""
        
        if (advertiseSpaceBeans.isNotEmpty()) {
            var bean: ConfigBean.AdvertiseSpaceBean
            for (advertiseSpaceBean in advertiseSpaceBeans) {
                bean = advertiseSpaceBean
                if (bean.advertiseType == 2 && bean.advertiseSpaceType == 3 && !TextUtils.isEmpty(bean.advertiseSpaceId)) {
                    // The isEmpty check above already rules out null, so the elvis only satisfies
                    // the nullable type.
                    adUnitId = bean.advertiseSpaceId ?: ""
                    break
                }
            }

            if (!TextUtils.isEmpty(adUnitId)) {
                Logger.info(TAG, "动态获取广告位ID: $adUnitId")
            } else {
                adUnitId = DEFAULT_AD_UNIT_ID
                Logger.info(TAG, "使用默认广告位ID: $DEFAULT_AD_UNIT_ID")
            }
        } else {
            adUnitId = DEFAULT_AD_UNIT_ID
            Logger.info(TAG, "使用默认广告位ID: $DEFAULT_AD_UNIT_ID")
        }

        // While the SDK is not ready, the call returns without creating anything.
        // waitingForSdkInit lets the observer act later, and any destroy method clears it, which
        // cancels the pending creation.
        if (!Initializer.topOnInitialized) {
            Logger.info(TAG, "等待SDK初始化完成")
            waitingForSdkInit = true

            // A LifecycleOwner context ties the observer to that owner's lifecycle. Any other
            // context uses observeForever, which stays registered until removeSdkObserver runs.
            if (context is LifecycleOwner) {
                lifecycleOwnerRef = WeakReference(context)
                observeSdkInitLifecycle(context, container, adUnitId)
            } else {
                observeSdkInit(container, adUnitId)
            }
            return
        }

        createBottomAd(context, container, adUnitId)
    }

    /**
     * Runs its body once per manager instance. It sets the "is_requested_google_ump" preference if
     * it was not set yet, then calls Initializer.forceDeleteBookOnce.
     */
    fun initSdk() {
        // getAndSet returns the old value atomically, so only one caller sees false, even when two
        // threads enter at the same time.
        val hasRequestedUmp = umpRequested.getAndSet(true)
        if (hasRequestedUmp) {
            return
        }

        val hasRequestedGoogle = PrefsManager.getBoolean2("is_requested_google_ump")
        if (!hasRequestedGoogle) {
            PrefsManager.putValue("is_requested_google_ump", true)
        }

        Initializer.forceDeleteBookOnce()
    }

    /**
     * Declared after initSdk, but property initializers run at construction, so it is ready before
     * any method can be called.
     */
    private val umpRequested = AtomicBoolean(false)

    /**
     * Set only by loadBanner when it defers creation. Both observers act only while it is true,
     * and destroyAdView, destroyCurrent and destroy all clear it.
     */
    private var waitingForSdkInit = false

    /**
     * Checks in order: a non-blank unit, a container that has a parent view, and an Activity
     * context that is not finishing. The first check that fails logs a message and returns false.
     */
    fun canCreateAd(context: Context, container: FrameLayout, adUnitId: String): Boolean {
        if (adUnitId.isBlank()) {
            Logger.error(TAG, "adUnitId为空，无法创建Banner广告")
            return false
        }

        if (container.parent == null) {
            Logger.warn(TAG, "Container未添加到视图层次，跳过Banner广告创建")
            return false
        }

        if (context is Activity && context.isFinishing) {
            Logger.warn(TAG, "Activity正在结束，跳过Banner广告创建")
            return false
        }

        return true
    }

    /**
     * True only when a view exists and its recorded unit equals a non-empty request. After
     * destroyAdView sets adUnitId to "", this always returns false.
     */
    fun isSameAdUnit(adUnitId: String): Boolean {
        return this.adView != null && this.adUnitId == adUnitId && this.adUnitId.isNotEmpty()
    }

    /**
     * Moves the existing view into this container if it sits elsewhere, then asks for a fresh ad.
     * A failed move is logged, and the ad is still requested.
     */
    fun reuseAdView(container: FrameLayout, adUnitId: String) {
        Logger.info(TAG, "复用现有MaxAdView: $adUnitId")
        if (adView?.parent != container) {
            try {
                (adView?.parent as? FrameLayout)?.removeView(adView)
                // Clears the container first, so the banner ends up as its only child.
                container.removeAllViews()
                container.addView(adView)
                Logger.info(TAG, "重新添加MaxAdView到容器")
            } catch (e: Exception) {
                Logger.warn(TAG, "重新添加MaxAdView失败", e)
            }
        }
        // Does nothing if a load is still marked in progress.
        requestAd()
    }

    /**
     * The single creation path: loadBanner calls it directly, and the SDK-init observers call it
     * later with MyApp.instance as the context.
     */
    fun createBottomAd(context: Context, container: FrameLayout, adUnitId: String) {
        val startTime = System.currentTimeMillis()
        try {
            Logger.info(TAG, "doCreateBottomAd开始: adUnitId=$adUnitId, 当前=${this.adUnitId}, 加载中=$isLoading")

            // The MaxAdView is built on the application context so it does not hold the Activity;
            // the original context is still passed to canCreateAd for the finishing check.
            val safeContext = context.applicationContext ?: MyApp.instance

            if (!canCreateAd(context, container, adUnitId)) {
                return
            }

            // Example: loadStartTime 10_000 and now 25_000 gives 15_000, which is under 30_000, so
            // the call is skipped. At now 45_000 the difference is 35_000, so isLoading is cleared
            // and creation continues. A loadStartTime of 0 also falls through to the reset.
            if (isLoading) {
                // 加载中超过30秒视为超时，允许重新请求
                val currentTime = System.currentTimeMillis()
                if (loadStartTime > 0 && (currentTime - loadStartTime) < 30000) {
                    Logger.warn(TAG, "Banner广告正在加载中，跳过重复请求: $adUnitId")
                    return
                }
                Logger.warn(TAG, "Banner广告加载可能超时，重置状态并继续: $adUnitId")
                isLoading = false
            }

            // The same unit keeps the current view and only reloads it. A different unit goes to
            // createAdView, which destroys the old view first.
            if (isSameAdUnit(adUnitId)) {
                reuseAdView(container, adUnitId)
            } else {
                createAdView(safeContext, container, adUnitId)
            }

            Logger.info(TAG, "doCreateBottomAd完成: 耗时${System.currentTimeMillis() - startTime}ms")

        } catch (e: Exception) {
            Logger.error(TAG, "doCreateBottomAd异常: adUnitId=$adUnitId", e)
            isLoading = false
        }
    }

    /**
     * The order matters. destroyAdView detaches and frees the old view and clears isLoading.
     * Listeners are set before requestAd calls loadAd, so no callback is missed. adUnitId is
     * recorded so the next call can reuse this view.
     */
    fun createAdView(context: Context, container: FrameLayout, adUnitId: String) {
        Logger.info(TAG, "创建新MaxAdView: ${this.adUnitId} -> $adUnitId (使用ApplicationContext)")
        
        destroyAdView()
        
        try {
            Logger.info(TAG, "使用Context类型: ${context.javaClass.simpleName}")
            
            adView = MaxAdView(adUnitId, context)

            adView?.setListener(this)
            adView?.setRevenueListener(this)
            
            this.adUnitId = adUnitId

            // The height is fixed at 50dp, converted to pixels by AppUtils2.dipToPx, and the width
            // matches the container.
            val heightDp = 50
            val height = AppUtils2.dipToPx(heightDp.toFloat())

            adView?.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)

            container.removeAllViews()
            container.addView(adView)

            val template = "MaxAdView创建成功: $adUnitId (使用ApplicationContext)"
            Logger.info(TAG, template)
            
            requestAd()

        } catch (e: Exception) {
            Logger.error(TAG, "创建MaxAdView失败: $adUnitId", e)
            adView = null
            this.adUnitId = ""
        }
    }

    /**
     * Sets isLoading and loadStartTime before reporting, so onAdLoaded can measure the duration.
     * It then sends the same request data to EventReporter and BDBehaviorUtils, and only after
     * that starts the SDK load.
     */
    private fun requestAd() {
        if (adView == null) {
            Logger.warn(TAG, "广告视图为空，无法加载广告")
            return
        }

        // A call made during a load returns without a report, so each in-flight load produces
        // exactly one request event.
        if (isLoading) return

        isLoading = true
        loadStartTime = System.currentTimeMillis()

        val requestParamsMap = hashMapOf<String, Any?>()
        requestParamsMap.put("ad_position", adPosition)
        requestParamsMap.put("ad_type", adType)
        requestParamsMap.put("ad_unit", adView?.adUnitId ?: "")
        requestParamsMap.put("trace_id", traceId)
        requestParamsMap.put("book_id", bookId)
        // Without a chapter this map value stays null, while the behavior entity below stores 0.
        requestParamsMap.put("book_chapter_num", chapter?.chapterNumber)
        requestParamsMap.put("exp_name", BookManager.instance.advertUnlock?.abTest)
        requestParamsMap.put("exp_grp_name", BookManager.instance.advertUnlock?.abGroupTest)
        requestParamsMap.put("user_policy_name", BookManager.instance.advertUnlock?.layerStrategy)
        requestParamsMap.put("user_stratification_name", BookManager.instance.advertUnlock?.userStratificationName)
        // Adds the split-chapter keys only when buildChapterParams finds the user outside the
        // control group.
        requestParamsMap.putAll(buildChapterParams(chapter))
        EventReporter.reportAdsRequest(requestParamsMap)

        val advertBehaviorEntity = AdvertBehavior()
        advertBehaviorEntity.adPosition = adPosition
        advertBehaviorEntity.adType = adType
        advertBehaviorEntity.adUnit = adView?.adUnitId ?: ""
        advertBehaviorEntity.traceId = traceId
        advertBehaviorEntity.bookId = bookId
        advertBehaviorEntity.bookChapterNum = chapter?.chapterNumber ?: 0
        advertBehaviorEntity.ab_test = BookManager.instance.advertUnlock?.abTest
        advertBehaviorEntity.ab_test_name = BookManager.instance.advertUnlock?.abGroupTest
        advertBehaviorEntity.layer_strategy = BookManager.instance.advertUnlock?.layerStrategy
        advertBehaviorEntity.user_stratification_name = BookManager.instance.advertUnlock?.userStratificationName
        BDBehaviorUtils.adsRequest(advertBehaviorEntity)

        if (adView != null) {
            // The placement string is set again before every load, including reloads of a reused
            // view.
            adView?.setPlacement("reader_banner")
        }
        adView?.loadAd()
    }

    /**
     * Fires one success event (1500 ms) and one failure event (3000 ms) at the current listener
     * with a fixed unit name; the SDK is not involved.
     */
    fun testFillCallback() {
        Logger.info(TAG, "测试填充回调功能")
        adResultCallback?.onAdEvent(true, "test_ad_unit", null, 1500)
        adResultCallback?.onAdEvent(false, "test_ad_unit", "网络超时", 3000)
    }

    /**
     * The load time runs from the last requestAd() call, or is the SDK's request latency for an
     * auto-refresh load. It is kept in fillTime so later click, show and hide events carry the
     * same value.
     */
    override fun onAdLoaded(ad: MaxAd) {
        // Example: a requestAd at loadStartTime 1_000 and a fill at 2_350 give 1_350 ms. With
        // isLoading false, the SDK's requestLatencyMillis is used instead.
        val loadTime = if (isLoading) System.currentTimeMillis() - loadStartTime else ad.requestLatencyMillis
        isLoading = false
        fillTime = loadTime
        
        val loadLog = "广告加载成功: ${ad.adUnitId}, ${loadTime}ms"
        Logger.info(TAG, loadLog)

        val loadParamsMap = hashMapOf<String, Any?>()
        loadParamsMap.put("ad_position", adPosition)
        loadParamsMap.put("ad_type", adType)
        loadParamsMap.put("ad_unit", ad.adUnitId)
        loadParamsMap.put("fill_ssp", ad.networkName)
        loadParamsMap.put("placement_id", ad.networkPlacement)
        // The map carries revenue as text, while the behavior entity below also keeps the numeric
        // value in ecpm_num.
        loadParamsMap.put("ecpm", ad.revenue.toString())
        loadParamsMap.put("is_success", true)
        loadParamsMap.put("fill_time", loadTime)
        loadParamsMap.put("trace_id", traceId)
        loadParamsMap.put("book_id", bookId)
        loadParamsMap.put("book_chapter_num", chapter?.chapterNumber)
        loadParamsMap.put("exp_name", BookManager.instance.advertUnlock?.abTest)
        loadParamsMap.put("exp_grp_name", BookManager.instance.advertUnlock?.abGroupTest)
        loadParamsMap.put("user_policy_name", BookManager.instance.advertUnlock?.layerStrategy)
        loadParamsMap.put("user_stratification_name", BookManager.instance.advertUnlock?.userStratificationName)
        loadParamsMap.putAll(buildChapterParams(chapter))
        // Successful fills and load failures both go through reportAdsFill, and is_success tells
        // them apart.
        EventReporter.reportAdsFill(loadParamsMap)

        val advertBehaviorEntity = AdvertBehavior()
        advertBehaviorEntity.adPosition = adPosition
        advertBehaviorEntity.adType = adType
        advertBehaviorEntity.adUnit = ad.adUnitId
        advertBehaviorEntity.fillTime = loadTime
        advertBehaviorEntity.fillSsp = ad.networkName
        advertBehaviorEntity.placementId = ad.networkPlacement
        advertBehaviorEntity.ecpm = ad.revenue.toString()
        advertBehaviorEntity.ecpm_num = ad.revenue
        advertBehaviorEntity.isSuccess = true
        advertBehaviorEntity.traceId = traceId
        advertBehaviorEntity.bookId = bookId
        advertBehaviorEntity.bookChapterNum = chapter?.chapterNumber ?: 0
        advertBehaviorEntity.ab_test = BookManager.instance.advertUnlock?.abTest
        advertBehaviorEntity.ab_test_name = BookManager.instance.advertUnlock?.abGroupTest
        advertBehaviorEntity.layer_strategy = BookManager.instance.advertUnlock?.layerStrategy
        advertBehaviorEntity.user_stratification_name = BookManager.instance.advertUnlock?.userStratificationName
        BDBehaviorUtils.adsFill(advertBehaviorEntity)

        // The listener hears about the fill only after both reports are sent.
        adResultCallback?.onAdEvent(true, ad.adUnitId, null, loadTime)
    }

    override fun onAdDisplayed(ad: MaxAd) {}

    /**
     * Reports a close using the stored fillTime; unlike fill and show reports, this map has no
     * is_success key.
     */
    override fun onAdHidden(ad: MaxAd) {
        val hideParamsMap = hashMapOf<String, Any?>()
        hideParamsMap.put("ad_position", adPosition)
        hideParamsMap.put("ad_type", adType)
        hideParamsMap.put("ad_unit", ad.adUnitId)
        hideParamsMap.put("fill_time", fillTime)
        hideParamsMap.put("fill_ssp", ad.networkName)
        hideParamsMap.put("placement_id", ad.networkPlacement)
        hideParamsMap.put("ecpm", ad.revenue.toString())
        hideParamsMap.put("trace_id", traceId)
        hideParamsMap.put("book_id", bookId)
        hideParamsMap.put("book_chapter_num", chapter?.chapterNumber)
        hideParamsMap.put("exp_name", BookManager.instance.advertUnlock?.abTest)
        hideParamsMap.put("exp_grp_name", BookManager.instance.advertUnlock?.abGroupTest)
        hideParamsMap.put("user_policy_name", BookManager.instance.advertUnlock?.layerStrategy)
        hideParamsMap.put("user_stratification_name", BookManager.instance.advertUnlock?.userStratificationName)
        hideParamsMap.putAll(buildChapterParams(chapter))
        EventReporter.reportAdsClose(hideParamsMap)

        val advertBehaviorEntity = AdvertBehavior()
        advertBehaviorEntity.adPosition = adPosition
        advertBehaviorEntity.adType = adType
        advertBehaviorEntity.adUnit = ad.adUnitId
        advertBehaviorEntity.fillTime = fillTime
        advertBehaviorEntity.fillSsp = ad.networkName
        advertBehaviorEntity.placementId = ad.networkPlacement
        advertBehaviorEntity.ecpm = ad.revenue.toString()
        advertBehaviorEntity.ecpm_num = ad.revenue
        advertBehaviorEntity.traceId = traceId
        advertBehaviorEntity.bookId = bookId
        advertBehaviorEntity.bookChapterNum = chapter?.chapterNumber ?: 0
        advertBehaviorEntity.ab_test = BookManager.instance.advertUnlock?.abTest
        advertBehaviorEntity.ab_test_name = BookManager.instance.advertUnlock?.abGroupTest
        advertBehaviorEntity.layer_strategy = BookManager.instance.advertUnlock?.layerStrategy
        advertBehaviorEntity.user_stratification_name = BookManager.instance.advertUnlock?.userStratificationName
        BDBehaviorUtils.adsClose(advertBehaviorEntity)
    }

    /**
     * Unlike onAdLoaded, this always measures from loadStartTime, so a failed load that requestAd
     * did not start spans back to the last explicit request.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        isLoading = false
        val loadTime = System.currentTimeMillis() - loadStartTime
        
        val errorLog = "广告加载失败: $adUnitId, ${error.code}-${error.message}, ${loadTime}ms"
        Logger.error(TAG, errorLog)

        val errorParamsMap = hashMapOf<String, Any?>()
        errorParamsMap.put("ad_position", adPosition)
        errorParamsMap.put("ad_type", adType)
        errorParamsMap.put("ad_unit", adUnitId)
        // formatError is called three times here and returns the same string each time.
        errorParamsMap.put("fail_reason", formatError(error))
        errorParamsMap.put("is_success", false)
        errorParamsMap.put("fill_time", loadTime)
        errorParamsMap.put("trace_id", traceId)
        errorParamsMap.put("book_id", bookId)
        errorParamsMap.put("book_chapter_num", chapter?.chapterNumber)
        errorParamsMap.put("exp_name", BookManager.instance.advertUnlock?.abTest)
        errorParamsMap.put("exp_grp_name", BookManager.instance.advertUnlock?.abGroupTest)
        errorParamsMap.put("user_policy_name", BookManager.instance.advertUnlock?.layerStrategy)
        errorParamsMap.put("user_stratification_name", BookManager.instance.advertUnlock?.userStratificationName)
        errorParamsMap.putAll(buildChapterParams(chapter))
        // Goes to the same fill channel as successes, with is_success false and fail_reason set.
        EventReporter.reportAdsFill(errorParamsMap)

        val advertBehaviorEntity = AdvertBehavior()
        advertBehaviorEntity.adPosition = adPosition
        advertBehaviorEntity.adType = adType
        advertBehaviorEntity.adUnit = adUnitId
        advertBehaviorEntity.fillTime = loadTime
        advertBehaviorEntity.isSuccess = false
        advertBehaviorEntity.errorReason = formatError(error)
        advertBehaviorEntity.traceId = traceId
        advertBehaviorEntity.bookId = bookId
        advertBehaviorEntity.bookChapterNum = chapter?.chapterNumber ?: 0
        advertBehaviorEntity.ab_test = BookManager.instance.advertUnlock?.abTest
        advertBehaviorEntity.ab_test_name = BookManager.instance.advertUnlock?.abGroupTest
        advertBehaviorEntity.layer_strategy = BookManager.instance.advertUnlock?.layerStrategy
        advertBehaviorEntity.user_stratification_name = BookManager.instance.advertUnlock?.userStratificationName
        BDBehaviorUtils.adsFill(advertBehaviorEntity)

        adResultCallback?.onAdEvent(false, adUnitId, formatError(error), loadTime)
    }

    /**
     * Reports a click. The map has no fill_time, while the behavior entity does carry fillTime.
     */
    override fun onAdClicked(ad: MaxAd) {
        val clickLog = "广告点击: ${ad.adUnitId}"
        Logger.info(TAG, clickLog)

        val clickParamsMap = hashMapOf<String, Any?>()
        clickParamsMap.put("ad_position", adPosition)
        clickParamsMap.put("ad_type", adType)
        clickParamsMap.put("ad_unit", ad.adUnitId)
        clickParamsMap.put("fill_ssp", ad.networkName)
        clickParamsMap.put("placement_id", ad.networkPlacement)
        clickParamsMap.put("ecpm", ad.revenue.toString())
        clickParamsMap.put("trace_id", traceId)
        clickParamsMap.put("book_id", bookId)
        clickParamsMap.put("book_chapter_num", chapter?.chapterNumber)
        clickParamsMap.put("exp_name", BookManager.instance.advertUnlock?.abTest)
        clickParamsMap.put("exp_grp_name", BookManager.instance.advertUnlock?.abGroupTest)
        clickParamsMap.put("user_policy_name", BookManager.instance.advertUnlock?.layerStrategy)
        clickParamsMap.put("user_stratification_name", BookManager.instance.advertUnlock?.userStratificationName)
        clickParamsMap.putAll(buildChapterParams(chapter))
        EventReporter.reportAdsClick(clickParamsMap)

        val advertBehaviorEntity = AdvertBehavior()
        advertBehaviorEntity.adPosition = adPosition
        advertBehaviorEntity.adType = adType
        advertBehaviorEntity.adUnit = ad.adUnitId
        advertBehaviorEntity.fillTime = fillTime
        advertBehaviorEntity.fillSsp = ad.networkName
        advertBehaviorEntity.placementId = ad.networkPlacement
        advertBehaviorEntity.ecpm = ad.revenue.toString()
        advertBehaviorEntity.ecpm_num = ad.revenue
        advertBehaviorEntity.traceId = traceId
        advertBehaviorEntity.bookId = bookId
        advertBehaviorEntity.bookChapterNum = chapter?.chapterNumber ?: 0
        advertBehaviorEntity.ab_test = BookManager.instance.advertUnlock?.abTest
        advertBehaviorEntity.ab_test_name = BookManager.instance.advertUnlock?.abGroupTest
        advertBehaviorEntity.layer_strategy = BookManager.instance.advertUnlock?.layerStrategy
        advertBehaviorEntity.user_stratification_name = BookManager.instance.advertUnlock?.userStratificationName
        BDBehaviorUtils.adsClick(advertBehaviorEntity)
    }

    /**
     * Sends a show report with is_success false, so show reports come from here on failure and
     * from onAdRevenuePaid on success.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        val failLog = "广告显示失败: ${ad.adUnitId}, ${error.code}-${error.message}"
        Logger.error(TAG, failLog)

        val failParamsMap = hashMapOf<String, Any?>()
        failParamsMap.put("ad_position", adPosition)
        failParamsMap.put("ad_type", adType)
        failParamsMap.put("ad_unit", ad.adUnitId)
        failParamsMap.put("fill_ssp", ad.networkName)
        failParamsMap.put("placement_id", ad.networkPlacement)
        failParamsMap.put("ecpm", ad.revenue.toString())
        failParamsMap.put("is_success", false)
        failParamsMap.put("fail_reason", formatError(error))
        failParamsMap.put("trace_id", traceId)
        failParamsMap.put("book_id", bookId)
        failParamsMap.put("book_chapter_num", chapter?.chapterNumber)
        failParamsMap.put("exp_name", BookManager.instance.advertUnlock?.abTest)
        failParamsMap.put("exp_grp_name", BookManager.instance.advertUnlock?.abGroupTest)
        failParamsMap.put("user_policy_name", BookManager.instance.advertUnlock?.layerStrategy)
        failParamsMap.put("user_stratification_name", BookManager.instance.advertUnlock?.userStratificationName)
        failParamsMap.putAll(buildChapterParams(chapter))
        EventReporter.reportAdsShow(failParamsMap)

        val advertBehaviorEntity = AdvertBehavior()
        advertBehaviorEntity.adPosition = adPosition
        advertBehaviorEntity.adType = adType
        advertBehaviorEntity.adUnit = ad.adUnitId
        advertBehaviorEntity.fillTime = fillTime
        advertBehaviorEntity.fillSsp = ad.networkName
        advertBehaviorEntity.placementId = ad.networkPlacement
        advertBehaviorEntity.ecpm = ad.revenue.toString()
        advertBehaviorEntity.ecpm_num = ad.revenue
        advertBehaviorEntity.isSuccess = false
        advertBehaviorEntity.errorReason = formatError(error)
        advertBehaviorEntity.traceId = traceId
        advertBehaviorEntity.bookId = bookId
        advertBehaviorEntity.bookChapterNum = chapter?.chapterNumber ?: 0
        advertBehaviorEntity.ab_test = BookManager.instance.advertUnlock?.abTest
        advertBehaviorEntity.ab_test_name = BookManager.instance.advertUnlock?.abGroupTest
        advertBehaviorEntity.layer_strategy = BookManager.instance.advertUnlock?.layerStrategy
        advertBehaviorEntity.user_stratification_name = BookManager.instance.advertUnlock?.userStratificationName
        BDBehaviorUtils.adsShow(advertBehaviorEntity)
    }

    /**
     * Builds "code-->message" and appends the waterfall only for code -5001. For example, code 204
     * with message "No Fill" gives "204-->No Fill", and a null error gives "null-->null".
     */
    fun formatError(err: MaxError?): String {
        return if (err?.code == -5001) {
            "${err?.code}-->${err?.message}-->${err?.waterfall?.toString()}"
        } else {
            "${err?.code}-->${err?.message}"
        }
    }

    fun getAdTypeValue(): String {
        return adType
    }

    /**
     * Returns an empty map for the control group. Otherwise it always returns three keys whose
     * values may be null; for example, a splitChapterNumber of 3 becomes the string "3".
     */
    fun buildChapterParams(splitChapter: SplitChapter?): Map<String, Any?> {
        val chapterParams = mutableMapOf<String, Any?>()
        val bookManager = BookManager.instance
        if (!bookManager.isControlGroup) {
            chapterParams.put("book_chapter_num_split", splitChapter?.splitChapterNumber?.toString())
            chapterParams.put("book_chapter_title_split", splitChapter?.chapterTitle)
            chapterParams.put("book_chapter_words", splitChapter?.chapterWords)
        }
        return chapterParams
    }

    override fun onAdExpanded(ad: MaxAd) {}

    override fun onAdCollapsed(ad: MaxAd) {}

    /**
     * Revenue-paid is the only place a successful show is reported. Its time is kept in
     * revenuePaidTime.
     */
    override fun onAdRevenuePaid(ad: MaxAd) {
        revenuePaidTime = System.currentTimeMillis()

        val eventParamsMap = hashMapOf<String, Any?>()
        eventParamsMap.put("ad_position", adPosition)
        eventParamsMap.put("ad_type", adType)
        eventParamsMap.put("ad_unit", ad.adUnitId)
        eventParamsMap.put("fill_ssp", ad.networkName)
        eventParamsMap.put("placement_id", ad.networkPlacement)
        eventParamsMap.put("ecpm", ad.revenue.toString())
        eventParamsMap.put("is_success", true)
        eventParamsMap.put("trace_id", traceId)
        eventParamsMap.put("book_id", bookId)
        eventParamsMap.put("book_chapter_num", chapter?.chapterNumber)
        eventParamsMap.put("exp_name", BookManager.instance.advertUnlock?.abTest)
        eventParamsMap.put("exp_grp_name", BookManager.instance.advertUnlock?.abGroupTest)
        eventParamsMap.put("user_policy_name", BookManager.instance.advertUnlock?.layerStrategy)
        eventParamsMap.put("user_stratification_name", BookManager.instance.advertUnlock?.userStratificationName)
        eventParamsMap.putAll(buildChapterParams(chapter))
        // A successful show goes through reportAdsShow with is_success true, the same channel
        // onAdDisplayFailed uses for failures.
        EventReporter.reportAdsShow(eventParamsMap)

        val advertBehaviorEntity = AdvertBehavior()
        advertBehaviorEntity.adPosition = adPosition
        advertBehaviorEntity.adType = adType
        advertBehaviorEntity.adUnit = ad.adUnitId
        advertBehaviorEntity.fillTime = fillTime
        advertBehaviorEntity.fillSsp = ad.networkName
        advertBehaviorEntity.placementId = ad.networkPlacement
        advertBehaviorEntity.ecpm = ad.revenue.toString()
        advertBehaviorEntity.ecpm_num = ad.revenue
        advertBehaviorEntity.isSuccess = true
        advertBehaviorEntity.traceId = traceId
        advertBehaviorEntity.bookId = bookId
        advertBehaviorEntity.bookChapterNum = chapter?.chapterNumber ?: 0
        advertBehaviorEntity.ab_test = BookManager.instance.advertUnlock?.abTest
        advertBehaviorEntity.ab_test_name = BookManager.instance.advertUnlock?.abGroupTest
        advertBehaviorEntity.layer_strategy = BookManager.instance.advertUnlock?.layerStrategy
        advertBehaviorEntity.user_stratification_name = BookManager.instance.advertUnlock?.userStratificationName
        BDBehaviorUtils.adsShow(advertBehaviorEntity)
    }

    /**
     * Does nothing when there is no view, and waitingForSdkInit is then left as is. Listeners are
     * detached before destroy so the old view cannot call back into this manager, and finally
     * resets adView and adUnitId even if teardown throws.
     */
    fun destroyAdView() {
        if (adView != null) {
            Logger.info(TAG, "清理旧MaxAdView: $adUnitId")
            try {
                isLoading = false
                waitingForSdkInit = false
                
                (adView?.parent as? FrameLayout)?.removeView(adView)
                
                adView?.setListener(null)
                adView?.setRevenueListener(null)
                adView?.destroy()
                
                Logger.info(TAG, "成功清理旧MaxAdView: $adUnitId")
            } catch (e: Exception) {
                Logger.warn(TAG, "清理旧adView异常", e)
            } finally {
                adView = null
                adUnitId = ""
            }
        }
    }
    
    /**
     * Tears down only the view and its flags. It leaves the SDK observer, context fields and
     * listener in place, so a later loadBanner starts from a clean view. A failure to detach from
     * the parent is logged, and destroy still runs.
     */
    fun destroyCurrent() {
        try {
            adView?.let { currentAdView ->
                Logger.info(TAG, "销毁当前Banner广告: ${currentAdView.adUnitId}, view复用: $adUnitId")
                
                isLoading = false
                waitingForSdkInit = false
                
                currentAdView.setListener(null)
                currentAdView.setRevenueListener(null)
                
                try {
                    (currentAdView.parent as? FrameLayout)?.removeView(currentAdView)
                } catch (e: Exception) {
                    Logger.warn(TAG, "从父容器移除MaxAdView异常", e)
                }
                
                currentAdView.destroy()
                adView = null
                adUnitId = ""
                Logger.info(TAG, "Banner广告销毁完成")
            } ?: run {
                Logger.info(TAG, "没有需要销毁的Banner广告")
            }
        } catch (e: Exception) {
            // If anything above throws, the view fields are still cleared so isSameAdUnit cannot
            // return a half-destroyed view.
            Logger.error(TAG, "销毁当前Banner广告异常", e)
            adView = null
            adUnitId = ""
        }
    }
    
    /**
     * Keeps the container and unit until the first true event that arrives while waitingForSdkInit
     * is set; it then creates the ad, clears the flag and unregisters itself.
     */
    fun observeSdkInit(container: FrameLayout, adUnitId: String) {
        removeSdkObserver()

        sdkInitObserver = Observer { isInitialized ->
            if (isInitialized == true && waitingForSdkInit) {
                // Because the application context is passed, canCreateAd's finishing-Activity
                // check never applies here; the container-parent check still does.
                createBottomAd(MyApp.instance, container, adUnitId)
                waitingForSdkInit = false
                removeSdkObserver()
            }
        }

        LiveEventBus.get("ad_sdk_initialized", Boolean::class.java)
            .observeForever(sdkInitObserver!!)
    }

    /**
     * Same logic as observeSdkInit, but the registration is tied to the given owner's lifecycle
     * instead of lasting until removeSdkObserver.
     */
    fun observeSdkInitLifecycle(lifecycleOwner: LifecycleOwner, container: FrameLayout, adUnitId: String) {
        removeSdkObserver()
        sdkInitObserver = Observer { isInitialized ->
            if (isInitialized == true && waitingForSdkInit) {
                createBottomAd(MyApp.instance, container, adUnitId)
                waitingForSdkInit = false
                removeSdkObserver()
            }
        }
        LiveEventBus.get("ad_sdk_initialized", Boolean::class.java).observe(lifecycleOwner, sdkInitObserver!!)
    }

    /**
     * Does nothing while there is no view. When stopping, the extra parameter is set before
     * stopAutoRefresh so it applies to that call.
     */
    fun setAutoRefresh(enable: Boolean) {
        if (enable) {
            adView?.startAutoRefresh()
        } else {
            adView?.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
            adView?.stopAutoRefresh()
        }
    }

    /**
     * Resets everything this manager holds: flags, observer, view, context fields, timings and
     * listener. umpRequested stays true, so a later loadBanner reuses the manager without running
     * initSdk's work again.
     */
    fun destroy() {
        try {
            Logger.info(TAG, "开始销毁BannerAdManager")

            isLoading = false
            waitingForSdkInit = false
            removeSdkObserver()

            adView?.let { view ->
                try {
                    view.setListener(null)
                    view.setRevenueListener(null)

                    (view.parent as? FrameLayout)?.removeView(view)

                    view.destroy()
                } catch (e: Exception) {
                    Logger.warn(TAG, "销毁广告视图时发生异常", e)
                } finally {
                    adView = null
                }
            }

            // These resets sit outside the adView block, so they run even when no view exists.
            adUnitId = ""
            traceId = ""
            bookId = ""
            chapter = null
            loadStartTime = 0L
            revenuePaidTime = 0L
            fillTime = 0L
            adResultCallback = null
            lifecycleOwnerRef?.clear()
            lifecycleOwnerRef = null

            Logger.info(TAG, "BannerAdManager销毁完成")

        } catch (e: Exception) {
            // Fallback if the reset above throws: the same fields are cleared directly, and
            // sdkInitObserver is set to null here without going through removeSdkObserver.
            Logger.error(TAG, "销毁BannerAdManager异常", e)
            adView = null
            adUnitId = ""
            traceId = ""
            bookId = ""
            chapter = null
            adResultCallback = null
            lifecycleOwnerRef?.clear()
            lifecycleOwnerRef = null
            sdkInitObserver = null
        }
    }

    /**
     * Unregisters from the same bus key that both observe methods use, and always sets the field
     * to null, even if the removal throws.
     */
    fun removeSdkObserver() {
        sdkInitObserver?.let { observer ->
            try {
                LiveEventBus.get("ad_sdk_initialized", Boolean::class.java)
                    .removeObserver(observer)
                Logger.info(TAG, "SDK初始化观察者已清理")
            } catch (e: Exception) {
                Logger.warn(TAG, "清理SDK初始化观察者异常", e)
            }
        }
        sdkInitObserver = null
    }
}
