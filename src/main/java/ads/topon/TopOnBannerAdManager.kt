/*
 * Requests a reader banner ad through the TopOn SDK, places it in a caller's FrameLayout and
 * reports fill, show, income, click and close events to BDBehaviorUtils. load() stores the book
 * and trace context and checks the activity. When the TopOn flag is on, it resolves a placement
 * ID, reports a request and waits for Initializer.ensureTopOnReady; onTopOnInit then builds or
 * reuses the ATBannerView, attaches a listener, sets the size and starts loading.
 * ReaderBannerListener and the revenue listener write into the object's shared fields and route
 * events through reportEvent, which reads those fields at call time. Because all state sits in one
 * object, a new load() changes what callbacks from an earlier ad report.
 */
package ads.topon

import ad.max.AdEventListener
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AdInfoHelper
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AdPlatform
import com.brirevik.android.app.component.behavior.model.AdvertBehavior
import com.brirevik.android.app.component.behavior.model.SplitChapter
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import logging.Logger

/**
 * TopOn Banner 广告管理器
 * 负责：初始化、加载、展示、事件上报（fill / show / income / click / close）
 */
object TopOnBannerAdManager {

    const val TAG = "TopOnReaderBannerAdManager"
    /**
     * adPosition and adType are copied into every AdvertBehavior by buildBehavior, so every
     * reported event carries them.
     */
    const val adPosition = "阅读器banner"
    const val adType = "banner"

    /** 获取 placementId 时使用的默认广告位 */
    const val PLACEMENT_KEY = "YOUR_TOPON_PLACEMENT_ID"

    // 事件类型
    const val EVENT_FILL = "fill"
    /**
     * reportEvent dispatches on these strings in its when; a string not among them sends nothing.
     */
    const val EVENT_SHOW = "show"
    const val EVENT_INCOME = "income"
    const val EVENT_CLICK = "click"
    const val EVENT_CLOSE = "close"

    // ==================== 状态字段 ====================

    private var useTopOn: Boolean = false
    /**
     * One view is shared across loads. It stays null until onTopOnInit succeeds, and destroy and
     * destroyCurrentAd reset it to null.
     */
    private var bannerView: ATBannerView? = null
    /**
     * Only the TopOn branch of load() sets this. Listener callbacks read whichever callback is
     * current when they fire.
     */
    private var callback: AdEventListener? = null

    /**
     * Holds the context of the latest load() call. Every event is built from these, so late
     * callbacks from an earlier ad report the newer values.
     */
    private var bookId: String = ""
    private var traceId: String = ""
    private var chapter: SplitChapter? = null

    /** 广告位 ID：TopOn 模式为 placementId */
    private var placementId: String = ""

    /**
     * loadTime is the time from requestTime to the load result; for example, a request at 1000 and
     * a load at 1800 give 800. Later events reuse it as fillTime.
     */
    private var requestTime: Long = 0
    private var loadTime: Long = 0
    private var showTime: Long = 0

    /**
     * Cached revenue is reset to 0.0 on each successful init, overwritten by onAdRevenue and
     * filled lazily in reportEvent.
     */
    private var revenue: Double = 0.0

    // ==================== 生命周期 ====================

    /**
     * 自动轮播控制
     */
    fun onAutoLoop(autoLoopAd: Boolean) {
        Logger.info(TAG, "autoLoopAd: $autoLoopAd")
        // Does nothing unless the latest load() chose TopOn. invokeBannerControl then tries the
        // names in order until one exists on the view.
        if (!useTopOn) return
        if (autoLoopAd) {
            invokeBannerControl("resumeAutoRefresh", "startAutoRefresh", "resume", "onResume")
        } else {
            invokeBannerControl("pauseAutoRefresh", "stopAutoRefresh", "pause", "onPause")
        }
    }

    // ==================== 公共方法 ====================

    fun buildBehavior(adUnit: String): AdvertBehavior {
        return AdvertBehavior().apply {
            adPlatform = AdPlatform.TOPON.value
            adPosition = this@TopOnBannerAdManager.adPosition
            adType = this@TopOnBannerAdManager.adType
            this.adUnit = adUnit
            this.traceId = this@TopOnBannerAdManager.traceId
            bookId = this@TopOnBannerAdManager.bookId
            // A missing chapter reports chapter number 0. When advertUnlock is null, the four AB
            // fields stay null.
            bookChapterNum = chapter?.chapterNumber ?: 0
            ab_test = BookManager.instance.advertUnlock?.abTest
            ab_test_name = BookManager.instance.advertUnlock?.abGroupTest
            layer_strategy = BookManager.instance.advertUnlock?.layerStrategy
            user_stratification_name = BookManager.instance.advertUnlock?.userStratificationName
        }
    }

    /**
     * 创建 ATBannerListener，由 ReaderBannerListener 实现
     */
    fun createListener(layout: FrameLayout): ATBannerListener {
        // Each call creates a listener bound to the given layout. It is attached on each load.
        return ReaderBannerListener(layout)
    }

    fun load(
        context: Context,
        container: FrameLayout,
        traceId: String = "",
        bookId: String = "",
        chapter: SplitChapter? = null,
        callback: AdEventListener? = null
    ) {
        // These fields are stored before any check, so even a rejected request changes what
        // callbacks from an earlier ad report.
        this.traceId = traceId
        this.bookId = bookId
        this.chapter = chapter

        Logger.info(TAG,
            "createBottomAd: useTopOn=${Initializer.isTopOnPlatformStatus()}")

        // 参数与基础检查
        if (context is Activity) {
            // A finishing or destroyed activity fails at once: the callback gets an empty ID and
            // loadTime 0, and no request event is sent. Non-Activity contexts skip this check.
            if (context.isFinishing || context.isDestroyed) {
                Logger.error(TAG, "invalid activity context for banner request")
                callback?.onAdEvent(false, "", "invalid activity", 0L)
                return
            }
        }

        Logger.info(TAG, "TopOnCustomBannerRegistry 注册完成")
        // The flag is saved here, and onAutoLoop, destroy and destroyCurrentAd act only when it is
        // true.
        useTopOn = Initializer.isTopOnPlatformStatus()
        if (useTopOn) {
            Logger.info(TAG,
                "使用 TopOn 模式：通过 TopOn Custom Adapter 机制加载 Banner 广告")
            val placementId = MyApp.instance().myAppViewModel.getRewardAdUnitId(
                3,
                2,
                PLACEMENT_KEY
            )
            // The resolved ID is used both as the SDK placement and as adUnit in every reported
            // behavior.
            this.placementId = placementId
            this.callback = callback
            // The timer starts before SDK init, so loadTime includes any wait for initialization.
            requestTime = System.currentTimeMillis()

            // adsRequest
            val behavior = buildBehavior(placementId)
            // The request is reported before init, so a request event exists even when init later
            // fails.
            BDBehaviorUtils.adsRequest(behavior)

            // TopOn 初始化
            Initializer.ensureTopOnReady(context) { success ->
                onTopOnInit(placementId, context, container, callback, success)
            }
        } else {
            // In this branch nothing is loaded, and the callback is neither stored nor invoked.
            Logger.info(TAG, "使用 AdMob 模式")
        }
    }

    /**
     * TopOn 初始化回调
     */
    private fun onTopOnInit(
        placementId: String,
        context: Context,
        container: FrameLayout,
        callback: AdEventListener?,
        success: Boolean
    ) {
        if (success) {
            Logger.info(TAG,
                "TopOn 初始化成功，创建 ATBannerView 并发起 Banner 请求, placementId: $placementId")

            // A view is reused only when one exists and this.placementId still matches; load()
            // sets it just before init, so a mismatch means another load() ran in between. The
            // listener is set on each load, so the ad goes into this load's container.
            if (bannerView == null || this.placementId != placementId) {
                bannerView = ATBannerView(context).apply { setPlacementId(placementId) }
            }
            // A fresh listener is attached on each load, even when the view is reused.
            bannerView?.setBannerAdListener(createListener(container))

            // Clearing the cache keeps revenue from the previous ad out of this load's events.
            revenue = 0.0
            bannerView?.setAdRevenueListener { info ->
                onAdRevenue(info)
            }

            // 设置广告尺寸
            val margin12 = ConvertUtils.dpToPx(12f)
            // For example, on a 1080px-wide screen where 12dp is 36px, the width is 1080 - 72 =
            // 1008px.
            val adWidthPx =
                context.resources.displayMetrics.widthPixels - margin12 * 2
            val adHeightPx = ConvertUtils.dpToPx(50f)
            val localExtra = HashMap<String, Any>()
            localExtra["key_width"] = adWidthPx
            localExtra["key_height"] = adHeightPx
            // The size goes to the SDK as local extras under key_width and key_height before
            // loadAd.
            bannerView?.setLocalExtra(localExtra)

            bannerView?.loadAd()
        } else {
            Logger.error(TAG,
                "TopOn 初始化失败，无法继续 Banner 请求")
            // On init failure, loadTime measures the time from the request to the failure.
            loadTime = System.currentTimeMillis() - requestTime
            // adsFill with failure
            reportEvent(EVENT_FILL, null, false, null, "TopOn init failed", loadTime)
            callback?.onAdEvent(false, "", "TopOn init failed", loadTime)
        }
    }

    // ==================== Banner 监听器 ====================

    /**
     * Banner 监听器，负责状态回调和 UI 布局管理
     */
    private class ReaderBannerListener(private val layout: FrameLayout) : ATBannerListener {

        override fun onBannerLoaded() {
            // This nested class reads and writes the enclosing object's fields directly.
            loadTime = System.currentTimeMillis() - requestTime
            Logger.info(TAG,
                "TopOn Banner 加载成功, loadTime=${loadTime}ms")
            bannerView?.let { view ->
                // A reused view leaves the container an earlier load put it in.
                (view.parent as? ViewGroup)?.removeView(view)
                // Clearing the container first ensures it holds only the banner.
                layout.removeAllViews()
                layout.addView(view)
                layout.visibility = View.VISIBLE
            }
            // 获取 adInfo 进行 fill 上报
            val adInfo = AdInfoHelper.findAdInfo(bannerView)
            reportEvent(EVENT_FILL, adInfo, true, loadTime = loadTime)
            // 通过 callback 通知广告加载成功
            callback?.onAdEvent(true, placementId, null, loadTime)
        }

        override fun onBannerAutoRefreshed(adInfo: ATAdInfo?) {
            Logger.info(TAG,
                "TopOn Banner 自动刷新, networkName=${adInfo?.networkName}")
            // An auto-refresh is reported as a show, not a fill, and keeps the first load's
            // loadTime.
            reportEvent(EVENT_SHOW, adInfo, true, loadTime = loadTime)
        }

        override fun onBannerAutoRefreshFail(adError: AdError?) {
            Logger.error(TAG,
                "TopOn Banner 自动刷新失败: ${adError?.desc}")
            // A refresh failure is reported as an unsuccessful show with no adInfo or error.
            reportEvent(EVENT_SHOW, null, false, loadTime = loadTime)
        }

        override fun onBannerFailed(adError: AdError?) {
            loadTime = System.currentTimeMillis() - requestTime
            // When adError is null, the message reads "code=null, msg=null".
            val msg = "code=${adError?.code}, msg=${adError?.desc}"
            Logger.error(TAG,
                "TopOn Banner 加载失败: $msg, loadTime=${loadTime}ms")
            // adsFill with failure
            reportEvent(EVENT_FILL, null, false, adError, loadTime = loadTime)
            callback?.onAdEvent(false, "", msg, loadTime)
        }

        override fun onBannerClicked(adInfo: ATAdInfo?) {
            Logger.info(TAG, "TopOn Banner 被点击")
            reportEvent(EVENT_CLICK, adInfo, loadTime = loadTime)
        }

        override fun onBannerShow(adInfo: ATAdInfo?) {
            // The show timestamp is used by onBannerClose to compute the display duration.
            showTime = System.currentTimeMillis()
            Logger.info(TAG,
                "TopOn Banner 展示, networkName=${adInfo?.networkName}, placementId=${adInfo?.placementId}")
            reportEvent(EVENT_SHOW, adInfo, true, loadTime = loadTime)
        }

        override fun onBannerClose(adInfo: ATAdInfo?) {
            Logger.info(TAG, "TopOn Banner 关闭")
            // The loadTime slot here carries the time since the show. If no show was recorded,
            // showTime is 0 and the value is the current epoch time.
            reportEvent(EVENT_CLOSE, adInfo, loadTime = System.currentTimeMillis() - showTime)
        }
    }

    /**
     * 处理广告收益回调
     */
    private fun onAdRevenue(info: ATAdInfo?) {
        // Each callback replaces the cached value. A null info sets it to 0.0, so the next
        // reportEvent takes revenue from its own adInfo.
        revenue = info?.publisherRevenue ?: 0.0
        reportEvent(EVENT_INCOME, info, loadTime = loadTime)
    }

    // ==================== 销毁 ====================

    /**
     * 销毁广告
     */
    fun destroy() {
        Logger.info(TAG, "destroy")
        // Only the flag check guards this. revenue and useTopOn are left unchanged.
        if (useTopOn) {
            bannerView?.destroy()
            bannerView = null
            callback = null
            placementId = ""
            traceId = ""
            bookId = ""
            chapter = null
            requestTime = 0
            loadTime = 0
            showTime = 0
        }
    }

    /**
     * 销毁当前 banner 广告对象
     */
    fun destroyCurrentAd() {
        Logger.info(TAG, "destroyCurrentAd")
        // 释放资源
        if (useTopOn) {
            // Context and callback are kept, and the next onTopOnInit creates a new view because
            // this one is null.
            bannerView?.destroy()
            bannerView = null
        }
    }

    // ==================== 工具 ====================

    /**
     * 反射依次尝试调用 banner 控制方法，第一个成功即返回
     */
    fun invokeBannerControl(vararg methodNames: String) {
        // Without a view it returns silently, with no warning.
        val view = bannerView ?: return
        for (methodName in methodNames) {
            try {
                // getMethod finds only public no-argument methods. Any throwable, including one
                // thrown by the invoked method itself, moves on to the next name.
                val method = view.javaClass.getMethod(methodName)
                method.invoke(view)
                Logger.info(TAG,
                    "invokeBannerControl success: $methodName")
                return
            } catch (_: Throwable) {
                // continue trying next
            }
        }
        Logger.warn(TAG,
            "invokeBannerControl no supported method: ${methodNames.joinToString()}")
    }

    // ==================== 事件上报 ====================

    /**
     * 统一事件上报
     */
    fun reportEvent(
        event: String,
        adInfo: ATAdInfo?,
        success: Boolean = false,
        error: AdError? = null,
        msg: String? = null,
        loadTime: Long = 0L
    ) {
        // The behavior is built from the object's current state, not from the state at the time
        // the event happened.
        val behavior = buildBehavior(placementId)
        behavior.fillTime = loadTime
        behavior.fillSsp = adInfo?.networkName
        // The network's own placement ID is preferred, with the resolved TopOn ID as the fallback.
        behavior.placementId = adInfo?.networkPlacementId ?: placementId
        // 收益：缓存的 revenue 为 0 时从 adInfo 取
        if (revenue == 0.0) {
            revenue = adInfo?.publisherRevenue ?: 0.0
        }
        behavior.ecpm = revenue.toString()
        behavior.ecpm_num = revenue
        behavior.isSuccess = success
        // An SDK error takes precedence over msg. A blank msg leaves errorReason untouched.
        if (error != null) {
            behavior.errorReason = error.toString()
        } else if (!msg.isNullOrBlank()) {
            behavior.errorReason = msg
        }

        when (event) {
            EVENT_INCOME -> BDBehaviorUtils.adsIncome(behavior)
            EVENT_FILL -> BDBehaviorUtils.adsFill(behavior)
            EVENT_SHOW -> BDBehaviorUtils.adsShow(behavior)
            EVENT_CLICK -> BDBehaviorUtils.adsClick(behavior)
            EVENT_CLOSE -> BDBehaviorUtils.adsClose(behavior)
        }
    }
}
