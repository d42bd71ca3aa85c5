/*
 * Shows one shared AdMob banner for the reader and reports its lifecycle to BDBehaviorUtils.
 * loadBanner stores the tracking context and picks a unit id. If Initializer.topOnInitialized is
 * false, it waits for the "ad_sdk_initialized" event; otherwise doCreateBottomAd reuses the
 * current AdView when the unit id matches, or builds a new anchored adaptive one, and requestAd
 * starts a load. The manager is its own AdListener, so load, impression, click, close and paid
 * callbacks share responseInfo, adValue, loadDurationMs and requestStartTime. The loading flag
 * blocks overlapping requests until a load callback, a teardown or the 30-second stale check
 * clears it. destroyCurrentAd drops only the view, while destroy also clears the tracking context
 * and the pending SDK observer.
 */
package app.ad.admob

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AdvertBehavior
import com.brirevik.android.app.component.behavior.model.SplitChapter
import com.brirevik.android.app.ui.page.book.manager.BookManager
import ad.max.AdEventListener
import app.cache.PrefsManager
import logging.Logger
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * AdMob Banner广告管理器
 * 生命周期绑定，支持单例+混合生命周期管理
 */
class AdMobBannerAdManager : AdListener(){
    /**
     * Copied into every AdvertBehavior by newBehavior, so all reported events share this position
     * and type.
     */
    private val adPosition: String = "阅读器banner"
    val adType: String = "banner"

    /**
     * traceId, bookId, chapter and adCallback are overwritten on every loadBanner call and cleared
     * only by destroy, so later events report the most recent book context.
     */
    private var traceId = ""
    private var bookId = ""
    /**
     * The unit id the current adView was built for; isAdLoadedFor compares against it to choose
     * reuse over rebuild, and it is reset to empty whenever adView is dropped.
     */
    private var currentAdUnitId: String = ""
    private var chapter: SplitChapter? = null
    private var adCallback: AdEventListener? = null

    // 广告相关字段
    private var adView: AdView? = null
    /**
     * Written only by onPaidEvent; getRevenue reads it so click and close events carry the last
     * paid value for the current view.
     */
    private var adValue: AdValue? = null
    /**
     * Refreshed at impression, load and paid events; click and close read the adapter source name
     * and id from it.
     */
    private var responseInfo: ResponseInfo? = null

    private var loading = false
    private var requestStartTime = 0L
    private var impressionTime = 0L
    /**
     * Duration of the last successful load, reused as fillTime for show, click, close and income
     * events.
     */
    private var loadDurationMs = 0L
    /**
     * getAndSet makes the body of initSdkOnce run at most once per manager, even if callers race.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Set while loadBanner defers for SDK readiness; the observers act only while it is true, and
     * every teardown clears it so a later event does nothing.
     */
    private var waitingForSdk = false
    // 使用WeakReference避免内存泄漏
    private var lifecycleRef: WeakReference<LifecycleOwner>? = null
    // SDK初始化监听器
    private var sdkInitObserver: Observer<Boolean>? = null

    /**
     * The lazy delegate in SYNCHRONIZED mode builds the single instance on the first getInstance
     * call, and concurrent first calls get the same object.
     */
    companion object {
        private const val TAG = "AdMobBannerAdManager"
        const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"

        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AdMobBannerAdManager()
        }
        fun getInstance() = lazyInstance.value
    }

    //region SDK初始化

    /**
     * 初始化AdMob SDK（单次初始化）
     */
    private fun initSdkOnce() {
        // getAndSet returns the previous value, so only the first caller sees false and continues.
        if (initialized.getAndSet(true)) {
            return
        }

        // 设置Google UMP
        val isRequestedGoogleUmp = PrefsManager.getBoolean2("is_requested_google_ump")
        if (!isRequestedGoogleUmp) {
            PrefsManager.putValue("is_requested_google_ump", true)
        }

        Initializer.forceDeleteBookOnce()
    }
    //endregion

    private fun isSdkInitialized(): Boolean {
        // Readiness is taken from Initializer rather than tracked here; loadBanner defers banner
        // creation while this is false.
        return Initializer.topOnInitialized
    }
    /**
     * The checks run in order, and the first failing one logs and returns false; for example, a
     * blank id is reported even if the container is also detached.
     */
    private fun canCreateBanner(context: Context, container: FrameLayout, adUnitId: String): Boolean {
        return when {
            // 检查广告位ID
            adUnitId.isBlank() -> {
                Logger.error(TAG, "adUnitId为空，无法创建AdMob Banner广告")
                false
            }

            // 检查容器是否已添加到视图层次结构
            container.parent == null -> {
                Logger.warn(TAG, "Container未添加到视图层次，跳过AdMob Banner广告创建")
                false
            }

            // 检查Activity是否正在销毁
            context is Activity && context.isFinishing -> {
                Logger.warn(TAG, "Activity正在结束，跳过AdMob Banner广告创建")
                false
            }

            else -> true
        }
    }

    /**
     * 释放旧广告视图
     */
    private fun releaseOldAdView() {
        // Does nothing when there is no view, so createAdView can call it on every rebuild.
        if (adView != null) {
            Logger.info(TAG, "清理旧AdView: $currentAdUnitId")

            try {
                // The flags are cleared before teardown so that the next requestAd is not blocked
                // by a load that belonged to the discarded view.
                loading = false
                waitingForSdk = false

                // 从父容器移除
                (adView?.parent as? FrameLayout)?.removeView(adView)

                // 清除监听器避免内存泄漏
                adView?.setAdListener(ReleaseAdListener())
                // The manager listener is swapped for an empty ReleaseAdListener and the paid
                // listener is removed before destroy, so late callbacks from the old view cannot
                // overwrite state that belongs to its replacement.
                adView?.setOnPaidEventListener(null)

                // 暂停和销毁
                adView?.pause()
                adView?.destroy()

                Logger.info(TAG, "成功清理旧AdView: $currentAdUnitId")

            } catch (e: Exception) {
                Logger.warn(TAG, "清理旧adView异常", e)
            } finally {
                // Runs even if pause or destroy threw, so isAdLoadedFor turns false and the next
                // load builds a fresh view.
                adView = null
                currentAdUnitId = ""
                adValue = null
                responseInfo = null
            }
        }
    }

    /**
     * 移除SDK初始化观察者（清理资源）
     */
    private fun removeSdkInitObserver() {
        // Acts only if an observer is registered; the same removeObserver call covers both the
        // owner-bound and the forever registration.
        sdkInitObserver?.let { observer ->
            try {
                val liveEvent = LiveEventBus.get("ad_sdk_initialized", Boolean::class.java)
                liveEvent.removeObserver(observer)
                Logger.info(TAG, "AdMob SDK初始化观察者已清理")
            } catch (e: Exception) {
                Logger.warn(TAG, "清理AdMob SDK初始化观察者异常", e)
            }
        }
        // Cleared even when removal threw, so the next observe call starts from a clean slate.
        sdkInitObserver = null
    }


    /**
     * 检查是否已为指定广告位加载了广告
     */
    private fun isAdLoadedFor(adUnitId: String): Boolean {
        // Example: with adView set and currentAdUnitId "X", a request for "X" reuses the view and
        // a request for "Y" rebuilds it; an empty id never matches.
        return adView != null && currentAdUnitId == adUnitId && currentAdUnitId.isNotEmpty()
    }

    /**
     * 复用现有AdView
     */
    private fun reuseAdView(container: FrameLayout, adUnitId: String) {
        // Moves the view only when it sits in another parent; it is then re-requested either way,
        // which refreshes the creative.
        Logger.info(TAG, "复用现有AdView: $adUnitId")

        // 重新添加到容器
        if (adView?.parent != container) {
            try {
                // 确保从旧容器中移除
                val oldParent = adView?.parent as? FrameLayout
                oldParent?.removeView(adView)

                // 添加到新容器
                container.removeAllViews()
                container.addView(adView)
                Logger.info(TAG, "重新添加AdView到容器")
            } catch (e: Exception) {
                // A failed re-parent is only logged, and requestAd below still runs on the
                // existing view.
                Logger.warn(TAG, "重新添加AdView失败", e)
            }
        }

        // 重新请求广告（刷新）
        requestAd()
    }

    /**
     * 执行广告创建逻辑
     */
    private fun doCreateBottomAd(context: Context, container: FrameLayout, adUnitId: String) {
        // Used only to log how long this method took.
        val startTime = System.currentTimeMillis()

        try {
            Logger.info(TAG, "doCreateBottomAd开始: adUnitId=$adUnitId, 当前=$currentAdUnitId, 加载中=$loading")

            // 1. 健壮性检查
            val safeContext = context.applicationContext ?: MyApp.instance
            // The view is later built from the application context, but canCreateBanner gets the
            // caller's context so that the Activity finishing check still applies.
            if (!canCreateBanner(context, container, adUnitId)) {
                return
            }

            // 2. 状态冲突检查
            if (loading) {
                // 检查是否超时（30秒）
                val now = System.currentTimeMillis()
                // Example: a request started at t=0 blocks a call at t=12s, but a call at t=31s
                // resets the flag and proceeds; a zero requestStartTime is always treated as
                // stale.
                if (requestStartTime > 0 && (now - requestStartTime) < 30000) {
                    Logger.warn(TAG, "AdMob Banner广告正在加载中，跳过重复请求: $adUnitId")
                    return
                } else {
                    Logger.warn(TAG, "AdMob Banner广告加载可能超时，重置状态并继续: $adUnitId")
                    loading = false
                }
            }

            // 3. 判断复用还是重建
            if (isAdLoadedFor(adUnitId)) {
                // The reuse path keeps the existing view and only triggers a new request.
                reuseAdView(container, adUnitId)
            } else {
                createAdView(safeContext, container, adUnitId)
            }

            val duration = System.currentTimeMillis() - startTime
            Logger.info(TAG, "doCreateBottomAd完成: 耗时${duration}ms")

        } catch (error: Exception) {
            Logger.error(TAG, "doCreateBottomAd异常: adUnitId=$adUnitId", error)
            // Clears loading so that a failure here does not block the next attempt.
            loading = false
        }
    }

    /**
     * 创建AdMob Banner广告视图
     */
    private fun createAdView(context: Context, container: FrameLayout, adUnitId: String) {
        // Releasing first means the manager never holds more than one AdView.
        Logger.info(TAG, "创建新AdView: $currentAdUnitId -> $adUnitId (使用ApplicationContext)")
        releaseOldAdView()

        try {

            Logger.info(TAG, "使用Context类型: ${context.javaClass.simpleName}")

            // 安全获取屏幕宽度 - 使用safeContext的resources
            val displayMetrics = context.resources.displayMetrics
            val screenWidthPx = displayMetrics.widthPixels
            val density = displayMetrics.density
            // Width in dp is pixels divided by density, truncated; for example, 1080 px at density
            // 2.75 gives 392.7, which becomes 392.
            val screenWidthDp = (screenWidthPx / density).toInt()

            // 创建AdSize使用ApplicationContext
            val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, screenWidthDp)

            // Built from whatever context is passed in, which doCreateBottomAd supplies as the
            // application context.
            adView = AdView(context)
            adView?.apply {
                // 设置基本属性
                setAdUnitId(adUnitId)
                setAdSize(adSize)
                // Because the manager is the listener, every load and interaction callback lands
                // in the overrides below.
                setAdListener(this@AdMobBannerAdManager)
            }
            // Recorded as soon as the view exists, so a later call with the same id takes the
            // reuse path whether or not the first load succeeded.
            currentAdUnitId = adUnitId

            // 设置收益监听
            adView?.setOnPaidEventListener { adValue ->
                onPaidEvent(adUnitId, adValue)
            }

            // The layout height is in pixels and is taken from adSize.
            val adHeightDp = adSize.getHeightInPixels(context)

            // 设置布局参数
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                adHeightDp
            )
            // Width fills the container, and height is the adaptive size's pixel height for this
            // context.
            adView?.layoutParams = layoutParams

            // 加入容器
            container.removeAllViews()
            container.addView(adView)

            Logger.info(TAG, "AdView创建成功: $adUnitId (使用ApplicationContext)")

            // 发起请求
            requestAd()

        } catch (error: Exception) {
            Logger.error(TAG, "创建AdView失败: $adUnitId", error)
            // On failure, the fields are reset so that the next call rebuilds instead of reusing a
            // broken view.
            adView = null
            currentAdUnitId = ""
        }
    }

    // 辅助清理监听器类
    private class ReleaseAdListener : AdListener()

    /**
     * 请求广告
     */
    private fun requestAd() {
        /**
         * Without a view there is nothing to load.
         */
        if (adView == null) {
            Logger.warn(TAG, "广告视图为空，无法加载广告")
            return
        }

        // 正在加载时不重复请求
        if (loading) {
            // Returns without touching requestStartTime, so duration is measured from the first
            // request.
            return
        }

        loading = true
        requestStartTime = System.currentTimeMillis()

        /**
         * The unit id is read back from the view itself, so the request event matches what the
         * view loads.
         */
        val adUnitId = adView?.adUnitId.orEmpty()

        /**
         * The request event is reported before loadAd and carries only the base fields from
         * newBehavior.
         */
        BDBehaviorUtils.adsRequest(newBehavior(adUnitId))

        /**
         * A default request with no extras or targeting.
         */
        val adRequest = AdRequest.Builder().build()
        adView?.loadAd(adRequest)
    }

    //region AdMobBanner 广告方法
    override fun onAdClicked() {
        // Reports the last load duration and the revenue from the last paid event, or an empty
        // string and 0.0 if none has arrived.
        Logger.info(TAG, "AdMob广告点击: ${adView?.adUnitId}")
        val info = responseInfo
        // Falls back to currentAdUnitId if the view is gone; both may be empty after teardown.
        val adUnitId = adView?.adUnitId ?: currentAdUnitId
        val adSourceName = info?.loadedAdapterResponseInfo?.adSourceName ?: ""
        val adSourceId = info?.loadedAdapterResponseInfo?.adSourceId ?: ""
        val (ecpmStr, ecpmNum) = getRevenue()
        BDBehaviorUtils.adsClick(buildBehavior(adUnitId, loadDurationMs, adSourceName, adSourceId, ecpmStr, ecpmNum))
    }

    /**
     * Same event shape as a click, sent through adsClose.
     */
    override fun onAdClosed() {
        Logger.info(TAG, "AdMob广告关闭: ${adView?.adUnitId}")
        val info = responseInfo
        val adUnitId = adView?.adUnitId ?: currentAdUnitId
        val adSourceName = info?.loadedAdapterResponseInfo?.adSourceName ?: ""
        val adSourceId = info?.loadedAdapterResponseInfo?.adSourceId ?: ""
        val (ecpmStr, ecpmNum) = getRevenue()
        BDBehaviorUtils.adsClose(buildBehavior(adUnitId, loadDurationMs, adSourceName, adSourceId, ecpmStr, ecpmNum))
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        // Clears loading first so that a retry is possible right away.
        loading = false
        val duration = System.currentTimeMillis() - requestStartTime
        val adUnitId = adView?.adUnitId ?: currentAdUnitId
        Logger.error(TAG, "AdMob广告加载失败: $adUnitId, $error, ${duration}ms")

        // Source details come from the error's own responseInfo and are not stored in the shared
        // field.
        val info = error.responseInfo
        val adSourceName = info?.loadedAdapterResponseInfo?.adSourceName ?: ""
        val adSourceId = info?.loadedAdapterResponseInfo?.adSourceId ?: ""
        // Reported as a fill with success false, the error text, and no eCPM.
        BDBehaviorUtils.adsFill(buildBehavior(adUnitId, duration, adSourceName, adSourceId, "", 0.0, success = false, errorReason = error.toString()))

        // The caller's listener gets false, the error text and the elapsed time.
        adCallback?.onAdEvent(false, adUnitId, error.toString(), duration)
    }

    override fun onAdImpression() {
        // Records the impression time and refreshes responseInfo from the view for later click and
        // close events.
        impressionTime = System.currentTimeMillis()
        responseInfo = adView?.responseInfo
        val adUnitId = adView?.adUnitId ?: currentAdUnitId
        Logger.info(TAG, "AdMob广告展示: $adUnitId")
        val info = responseInfo
        val adSourceName = info?.loadedAdapterResponseInfo?.adSourceName ?: ""
        val adSourceId = info?.loadedAdapterResponseInfo?.adSourceId ?: ""
        // The show event carries no revenue; revenue arrives separately through onPaidEvent.
        BDBehaviorUtils.adsShow(buildBehavior(adUnitId, loadDurationMs, adSourceName, adSourceId, "", 0.0))
    }

    override fun onAdLoaded() {
        loading = false
        val duration = System.currentTimeMillis() - requestStartTime
        // Kept so that later show, click, close and income events report how long this load took.
        loadDurationMs = duration
        responseInfo = adView?.responseInfo
        val adUnitId = adView?.adUnitId.orEmpty()
        Logger.info(TAG, "AdMob广告加载成功: $adUnitId, ${duration}ms")

        val info = responseInfo
        val adSourceName = info?.loadedAdapterResponseInfo?.adSourceName ?: ""
        val adSourceId = responseInfo?.loadedAdapterResponseInfo?.adSourceId ?: ""
        // Reported as a successful fill with the measured duration and the adapter source details.
        BDBehaviorUtils.adsFill(buildBehavior(adUnitId, duration, adSourceName, adSourceId, "", 0.0, success = true))

        // The caller's listener gets true, no error and the load time.
        adCallback?.onAdEvent(true, adUnitId, null, duration)
    }

    override fun onAdOpened() {
        Logger.info(TAG, "AdMob广告打开: ${adView?.adUnitId}")
    }

    /**
     * Builds the base event from manager state and BookManager.instance.advertUnlock; the chapter
     * number is 0 without a chapter, and the four test or strategy fields are null when
     * advertUnlock is null.
     */
    private fun newBehavior(adUnitId: String): AdvertBehavior {
        return AdvertBehavior().apply {
            adPosition = this@AdMobBannerAdManager.adPosition
            this.adType = this@AdMobBannerAdManager.adType
            this.adUnit = adUnitId
            traceId = this@AdMobBannerAdManager.traceId
            bookId = this@AdMobBannerAdManager.bookId
            bookChapterNum = chapter?.chapterNumber ?: 0
            ab_test = BookManager.instance.advertUnlock?.abTest
            ab_test_name = BookManager.instance.advertUnlock?.abGroupTest
            layer_strategy = BookManager.instance.advertUnlock?.layerStrategy
            user_stratification_name = BookManager.instance.advertUnlock?.userStratificationName
        }
    }

    private fun buildBehavior(
        adUnitId: String,
        fillTime: Long,
        fillSsp: String,
        placementId: String,
        ecpm: String,
        ecpmNum: Double,
        success: Boolean = true,
        errorReason: String? = null
    ): AdvertBehavior {
        // Adds fill and revenue fields on top of newBehavior; errorReason is set only when given,
        // so success events keep AdvertBehavior's own default.
        return newBehavior(adUnitId).apply {
            this.fillTime = (fillTime)
            this.fillSsp = (fillSsp)
            this.placementId = (placementId)
            this.ecpm = (ecpm)
            ecpm_num = (ecpmNum)
            isSuccess = (success)
            if (errorReason != null) this.errorReason = (errorReason)
        }
    }

    /**
     * Stores the value so that click and close events can attach it, then reports income.
     */
    private fun onPaidEvent(adUnitId: String, value: AdValue) {
        adValue = value
        responseInfo = adView?.responseInfo
        // valueMicros is in millionths, so 1500 micros becomes 0.0015.
        val revenue = value.valueMicros / 1000000.0
        Logger.info(TAG, "AdMob Banner广告收益: $revenue 美元, adUnitId: $adUnitId")
        val info = responseInfo
        val adSourceName = info?.loadedAdapterResponseInfo?.adSourceName ?: ""
        val adSourceId = info?.loadedAdapterResponseInfo?.adSourceId ?: ""
        BDBehaviorUtils.adsIncome(buildBehavior(adUnitId, loadDurationMs, adSourceName, adSourceId, "$revenue", revenue))
    }

    private fun getRevenue(): Pair<String, Double> {
        // Before any paid event, this yields an empty string and 0.0.
        val value = adValue ?: return "" to 0.0
        val revenue = value.valueMicros / 1000000.0
        return "$revenue" to revenue
    }
    //endregion

    //region AdMob管理方法
    //region 广告加载

    /**
     * 加载AdMob广告
     */
    @MainThread
    fun loadBanner(
        context: Context,
        container: FrameLayout,
        traceId: String = "",
        bookId: String = "",
        chapter: SplitChapter? = null,
        adCallback: AdEventListener? = null,
    ) {
        // Overwritten on every call, even when banner creation is later skipped.
        this.traceId = traceId
        this.bookId = bookId
        this.chapter = chapter
        this.adCallback = adCallback

        // 1. 确保SDK已初始化
        initSdkOnce()

        // 2. 获取广告位ID
        val adUnitId = MyApp.instance.appViewModel.getRewardAdUnitId(3, 2, AD_UNIT_ID)
        Logger.info(TAG, "获取AdMob Banner广告位ID: $adUnitId")

        // 3. 检查SDK初始化状态
        if (!isSdkInitialized()) {
            // Deferral path: nothing is created now, and one observer waits for the init event.
            Logger.info(TAG, "等待AdMob SDK初始化完成")
            waitingForSdk = true
            // 优先使用LifecycleOwner
            if (context is LifecycleOwner) {
                // The owner is held only weakly, and only destroy clears this reference.
                lifecycleRef = WeakReference(context)
                // A lifecycle-bound observer is used when the context has a lifecycle.
                observeSdkInitWithOwner(context, container, adUnitId)
            } else {
                // Contexts without a lifecycle get a forever observer, which stays until the event
                // fires or removeSdkInitObserver runs.
                observeSdkInitForever(container, adUnitId)
            }
            return
        }

        // 4. SDK已初始化，直接创建广告
        doCreateBottomAd(context, container, adUnitId)
    }

    /**
     * 使用LifecycleOwner监听SDK初始化完成事件
     */
    private fun observeSdkInitWithOwner(owner: LifecycleOwner, container: FrameLayout, adUnitId: String) {
        // Any earlier observer is removed, so only the latest container and unit id are pending.
        removeSdkInitObserver()

        // 使用WeakReference避免内存泄漏
        val containerRef = WeakReference(container)

        // Acts only on a true event while still waiting, and passes MyApp.instance, so the
        // Activity finishing check does not apply on this path.
        sdkInitObserver = Observer<Boolean> { initialized ->
            if (initialized && waitingForSdk) {
                val safeContainer = containerRef.get()
                // If the container was collected, the observer gives up and unregisters instead of
                // building an ad with no place to show it.
                if (safeContainer == null) {
                    Logger.warn(TAG, "Container已被回收，跳过广告创建")
                    waitingForSdk = false
                    removeSdkInitObserver()
                    return@Observer
                }

                doCreateBottomAd(MyApp.instance, safeContainer, adUnitId)
                // The flag is cleared and the observer removed after creation, so each
                // registration creates at most one banner.
                waitingForSdk = false
                removeSdkInitObserver()
            }
        }

        // Registered against the owner, so it is also detached when that lifecycle ends.
        LiveEventBus.get("ad_sdk_initialized", Boolean::class.java)
            .observe(owner, sdkInitObserver!!)
    }

    /**
     * 使用ForeverObserver监听SDK初始化完成事件
     */
    private fun observeSdkInitForever(container: FrameLayout, adUnitId: String) {
        // 先移除旧观察者
        removeSdkInitObserver()

        // 使用WeakReference避免内存泄漏
        val containerRef = WeakReference(container)

        // Same logic as the owner variant, but not tied to any lifecycle.
        sdkInitObserver = Observer<Boolean> { initialized ->
            if (initialized && waitingForSdk) {
                val safeContainer = containerRef.get()
                if (safeContainer == null) {
                    Logger.warn(TAG, "Container已被回收，跳过广告创建")
                    waitingForSdk = false
                    removeSdkInitObserver()
                    return@Observer
                }

                doCreateBottomAd(MyApp.instance, safeContainer, adUnitId)
                waitingForSdk = false
                removeSdkInitObserver()
            }
        }

        // Stays registered until removeSdkInitObserver runs on the event or in destroy.
        LiveEventBus.get("ad_sdk_initialized", Boolean::class.java)
            .observeForever(sdkInitObserver!!)
    }
    //endregion

    /**
     * 销毁当前广告
     */
    @MainThread
    fun destroyCurrentAd() {
        // Only the view and its revenue and response data are torn down here. Tracking fields and
        // the callback stay on the manager.
        try {
            // Leaves any pending SDK observer registered, but clearing waitingForSdk below makes
            // it ignore a later init event.
            if (adView != null) {
                Logger.info(TAG, "销毁当前AdMob Banner广告: ${adView?.adUnitId}, view复用: $currentAdUnitId")

                loading = false
                waitingForSdk = false

                // 清除监听器
                adView?.setAdListener(ResetAdListener())
                // The manager listener is replaced by an empty ResetAdListener and the paid
                // listener removed, so the destroyed view can no longer update shared state.
                adView?.setOnPaidEventListener(null)

                // 从父容器移除
                try {
                    // A failed removal is only logged, and pause and destroy still run.
                    val parent = adView?.parent as? FrameLayout
                    parent?.removeView(adView)
                } catch (e: Exception) {
                    Logger.warn(TAG, "从父容器移除AdView异常", e)
                }

                // 暂停和销毁
                adView?.pause()
                adView?.destroy()

                // 重置状态
                adView = null
                currentAdUnitId = ""
                adValue = null
                responseInfo = null

                Logger.info(TAG, "AdMob Banner广告销毁完成")
            } else {
                Logger.info(TAG, "没有需要销毁的AdMob Banner广告")
            }
        } catch (e: Exception) {
            Logger.error(TAG, "销毁当前AdMob Banner广告异常", e)
            // If teardown throws, the view and unit id are still dropped so that the next load
            // rebuilds.
            adView = null
            currentAdUnitId = ""
        }
    }

    /**
     * 销毁管理器
     */
    @MainThread
    fun destroy() {
        // Full reset: unlike destroyCurrentAd, this also removes the SDK observer and clears the
        // tracking context, callback and timing fields.
        try {
            Logger.info(TAG, "开始销毁AdMobBannerAdManager")
            // 重置所有状态
            loading = false
            // Cleared before observer removal so that an event arriving mid-teardown is ignored.
            waitingForSdk = false

            // 移除SDK初始化观察者
            removeSdkInitObserver()

            // 销毁广告视图
            if (adView != null) {
                try {
                    // 清除监听器
                    adView?.setAdListener(DestroyAdListener())
                    adView?.setOnPaidEventListener(null)

                    // 从父容器移除
                    val parent = adView?.parent as? FrameLayout
                    parent?.removeView(adView)

                    // 暂停和销毁
                    adView?.pause()
                    adView?.destroy()

                } catch (e: Exception) {
                    Logger.warn(TAG, "销毁广告视图时发生异常", e)
                } finally {
                    // Dropped even if teardown threw.
                    adView = null
                }
            }

            // 清理状态
            currentAdUnitId = ""
            // The tracking context is cleared so that events from a later load do not carry this
            // book's data.
            traceId = ""
            bookId = ""
            chapter = null
            requestStartTime = 0L
            impressionTime = 0L
            loadDurationMs = 0L
            adCallback = null
            adValue = null
            responseInfo = null

            // 清理引用
            lifecycleRef?.clear()
            // The weakly held lifecycle owner is released as well.
            lifecycleRef = null

            Logger.info(TAG, "AdMobBannerAdManager销毁完成")

        } catch (e: Exception) {
            Logger.error(TAG, "销毁AdMobBannerAdManager异常", e)

            // 确保即使发生异常也清理状态
            adView = null
            currentAdUnitId = ""
            traceId = ""
            bookId = ""
            chapter = null
            adCallback = null
            lifecycleRef?.clear()
            lifecycleRef = null
            sdkInitObserver = null
        }
    }

    /**
     * 设置广告活动状态
     */
    @MainThread
    fun setActive(active: Boolean) {
        // Pauses or resumes only the current view; with no view, nothing happens.
        if (!active) {
            // 非活跃状态：暂停广告
            adView?.pause()
        } else {
            adView?.resume()
        }
    }
    // endregion


    // 辅助销毁监听器类
    private class DestroyAdListener : AdListener()

    // 销毁当前广告时使用的空监听器
    private class ResetAdListener : AdListener()
}
