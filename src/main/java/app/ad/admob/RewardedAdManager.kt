/*
 * Keeps one Google Mobile Ads rewarded ad for unlocking a reader chapter, loading it, showing it
 * and reloading after each show. loadAd stores the trace, book and chapter context and starts at
 * most one request, guarded by isLoading and the cached ad. The load callbacks store the ad, turn
 * loadStartTime into the fill duration and notify the listener. show uses the cached ad, attaching
 * full-screen and paid callbacks, or starts a load and returns if none is cached. Dismissal or a
 * display failure drops the ad and starts the next load, and each stage is reported as an
 * AdvertBehavior record.
 */
package app.ad.admob

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.brirevik.android.app.ad.max.RewardedAdState
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AdvertBehavior
import com.brirevik.android.app.component.behavior.model.SplitChapter
import com.brirevik.android.app.ui.page.book.manager.BookManager

/**
 * Admob实现激励广告
 */
class RewardedAdManager {
    companion object {
        const val TAG = "MobReaderRewardedAdManager"
        const val AD_TYPE = "reward"
        const val AD_POSITION = "阅读器解锁章节"

        // 广告事件
        const val EVENT_FILL = "fill" // 请求填充
        const val EVENT_SHOW = "show" // 展示
        const val EVENT_INCOME = "income" // 收益
        const val EVENT_CLICK = "click" // 点击
        const val EVENT_CLOSE = "close" // 关闭
    }

    /**
     * Cached loaded ad; non-null means isReady() is true and blocks new requests. It is cleared
     * after dismissal, after a display failure and in destroy.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * True from RewardedAd.load until either load callback runs; together with rewardedAd it keeps
     * requests from overlapping.
     */
    private var isLoading = false
    /**
     * Replaced in loadAd only by a non-null listener, but always replaced in show.
     */
    private var listener: RewardedAdStateListener? = null
    /**
     * Passed as the fallback to getRewardAdUnitId and overwritten with its result on each loadAd
     * that passes the activity check.
     */
    private var adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX" // 激励广告ID
    /**
     * Holds a start timestamp while a load is pending, then that load's elapsed milliseconds. For
     * example, a start at 10000 and a load at 10350 give 350, which is also sent as fillTime in
     * click, show and income reports.
     */
    private var loadStartTime = 0L // 加载开始时间
    /**
     * Set at impression, then replaced on dismissal with the time the ad was on screen.
     */
    private var showStartTime = 0L // 显示开始时间
    private var traceId = "" // 跟踪Id
    private var bookId = ""
    private var chapter: SplitChapter? = null // 解锁章节
    /**
     * Last paid value in currency units. It is reset to 0.0 on each new request, so fill reports
     * carry 0 until onPaidEvent runs.
     */
    private var revenue = 0.0 // 收益
    private var stage = ""

    /**
     * 清空监听器
     */
    fun clearListener() {
        listener = null
    }

    /**
     * 是否已准备好广告
     */
    fun isReady(): Boolean {
        return rewardedAd != null
    }

    /**
     * 加载广告
     */
    fun load(
        activity: Activity,
        traceId: String,
        bookId: String,
        chapter: SplitChapter?
    ) {
        // Passing a null listener keeps whatever listener is already set.
        loadAd(activity, traceId, bookId, chapter, null)
    }

    /**
     * The context fields and ad unit are updated even when the call then returns because an ad is
     * cached or loading, so later reports use the newest trace, book and chapter.
     */
    fun loadAd(
        activity: Activity,
        traceId: String,
        bookId: String,
        chapter: SplitChapter?,
        listener: RewardedAdStateListener?
    ) {
        // 1. 检查 activity 是否销毁
        if (activity.isFinishing || activity.isDestroyed) {
            // A finishing or destroyed activity leaves all state untouched and triggers no
            // callback.
            return
        }

        // 获取广告ID
        this.adUnitId =
            MyApp.instance()
                .myAppViewModel
                .getRewardAdUnitId(1, 1, this.adUnitId)
        this.traceId = traceId
        this.bookId = bookId

        this.chapter = chapter
        if (listener != null) {
            // 采用新的监听器
            this.listener = listener
        }

        // 2. 已加载或正在加载
        if (rewardedAd != null || isLoading) {
            return
        }

        // This is set before the request so that a repeated call while the load is pending returns
        // at the guard above.
        isLoading = true
        loadStartTime = System.currentTimeMillis()

        revenue = 0.0

        RewardedAd.load(activity, adUnitId,
            AdManagerAdRequest.Builder().build(), object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, "onAdFailedToLoad $adError")
                    rewardedAd = null

                    isLoading = false
                    // From here loadStartTime holds a duration, not a timestamp.
                    loadStartTime = System.currentTimeMillis() - loadStartTime
                    // 上报广告行为:加载失败
                    reportBehavior(EVENT_FILL, null, false, adError, loadStartTime)

                    // 通知监听者:广告加载失败
                    this@RewardedAdManager.listener?.onRewardedAdStateChanged(
                        RewardedAdState.LOAD_FAILED,
                        null
                    )
                }

                override fun onAdLoaded(ad: RewardedAd) {
                    Log.d(TAG, "onAdLoaded Ad was loaded.")
                    // Storing the ad before notifying lets a listener call show directly from the
                    // LOADED callback.
                    rewardedAd = ad
                    isLoading = false

                    loadStartTime = System.currentTimeMillis() - loadStartTime
                    // 上报广告行为:加载成功
                    reportBehavior(EVENT_FILL, ad, true, fillTime = loadStartTime)
                    // 通知监听者:广告加载成功
                    this@RewardedAdManager.listener?.onRewardedAdStateChanged(
                        RewardedAdState.LOADED,
                        ad
                    )
                }
            })

        // 4. 上报广告行为:广告请求
        reportAdRequest()
    }

    /**
     * 销毁
     */
    fun destroy() {
        // 清空监听器
        listener = null

        // 清空广告监听器
        rewardedAd?.fullScreenContentCallback = null
        // Detached so that later SDK events for this ad no longer reach reportBehavior or the
        // listener.
        rewardedAd?.onPaidEventListener = null

        // 清空广告
        rewardedAd = null
        loadStartTime = 0L
        showStartTime = 0L
    }

    /**
     * 广告相关行为上报
     */
    private fun reportBehavior(
        event: String,
        ad: RewardedAd?,
        success: Boolean = false,
        error: AdError? = null,
        fillTime: Long = 0L
    ) {
        // 填充属性
        val beh = AdvertBehavior()
        // Each call builds a fresh record. On a load failure ad is null, so fillSsp and
        // placementId stay null.
        beh.adPosition = AD_POSITION
        beh.adType = AD_TYPE
        beh.adUnit = adUnitId
        beh.fillTime = fillTime
        beh.fillSsp = ad?.responseInfo?.loadedAdapterResponseInfo?.adSourceName
        beh.placementId = ad?.placementId?.toString()
        // Carries revenue as currently stored, so only reports made after onPaidEvent show a
        // non-zero value.
        beh.ecpm = revenue.toString()
        beh.ecpm_num = revenue
        beh.isSuccess = success
        if (error != null) {
            beh.errorReason = error.toString()
        }
        beh.bookSource = false

        // An event string matching no branch builds the record but reports nothing.
        when (event) {
            EVENT_FILL -> {
                BDBehaviorUtils.adsFill(beh)
            }

            EVENT_SHOW -> {
                BDBehaviorUtils.adsShow(beh)
            }

            EVENT_INCOME -> {
                BDBehaviorUtils.adsIncome(beh)
            }

            EVENT_CLICK -> {
                BDBehaviorUtils.adsClick(beh)
            }

            EVENT_CLOSE -> {
                BDBehaviorUtils.adsClose(beh)
            }
        }
    }

    /**
     * 上报广告请求
     */
    private fun reportAdRequest() {
        // 3.1 广告属性
        val beh = AdvertBehavior()

        // 3.2 填充广告相关属性
        beh.adPosition = AD_POSITION
        beh.adType = AD_TYPE
        beh.adUnit = adUnitId

        beh.traceId = traceId
        beh.bookId = bookId
        // A null chapter is reported as chapter number 0.
        beh.bookChapterNum = chapter?.chapterNumber
            ?: 0

        // 3.3 填充分层配置数据
        beh.ab_test = BookManager.getInstance().advertUnlock?.abTest
        // If advertUnlock is null, all four layering fields are null.
        beh.ab_test_name = BookManager.getInstance().advertUnlock?.abGroupTest
        beh.layer_strategy = BookManager.getInstance().advertUnlock?.layerStrategy
        beh.user_stratification_name =
            BookManager.getInstance().advertUnlock?.userStratificationName

        // 3.4 上报广告请求
        BDBehaviorUtils.adsRequest(beh)
    }

    /**
     * 展示广告
     */
    fun show(
        activity: Activity,
        traceId: String,
        bookId: String,
        chapter: SplitChapter?,
        listener: RewardedAdStateListener
    ) {
        // The fields and listener are set before the readiness check, so when show falls back to
        // loading, this listener receives LOADED or LOAD_FAILED. Loading never shows the ad
        // itself; the caller must call show again.
        this.traceId = traceId
        this.bookId = bookId
        this.chapter = chapter
        this.listener = listener

        // 1. 检查广告是否就绪
        if (!isReady()) {
            Log.d(TAG, "Ad is not ready yet.")
            rewardedAd = null
            // Goes through load, which keeps the listener just set and starts a request unless one
            // is already pending.
            load(activity, traceId, bookId, chapter)
            return
        }

        if (rewardedAd != null) {
            // These callbacks capture this call's activity, traceId, bookId and chapter, and use
            // them for the reload after the ad closes.
            rewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    // 点击
                    Log.d(TAG, "Ad was clicked.")
                    // 上报广告行为:点击
                    reportBehavior(EVENT_CLICK, rewardedAd, fillTime = loadStartTime)
                }

                // If the impression came at 20000 and the dismissal at 50000, showStartTime
                // becomes 30000 and is sent as fillTime in the close report.
                override fun onAdDismissedFullScreenContent() {
                    Log.d(TAG, "Ad was dismissed.")

                    // 关闭
                    showStartTime = System.currentTimeMillis() - showStartTime
                    // 上报广告行为:关闭
                    reportBehavior(EVENT_CLOSE, rewardedAd, fillTime = showStartTime)

                    // 通知监听者:广告完成
                    this@RewardedAdManager.listener?.onRewardedAdStateChanged(
                        RewardedAdState.COMPLETE,
                        rewardedAd
                    )

                    // The code reports 2 here, after the COMPLETE notification, and 1 after an
                    // impression.
                    BehaviorOnlineManager.singleton().reportAdBehavior(2)
                    // 销毁广告
                    rewardedAd = null

                    // Starts loading the next ad at once with the same context. The retained
                    // listener later receives LOADED or LOAD_FAILED for it.
                    load(activity, traceId, bookId, chapter)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // 展示失败
                    Log.d(TAG, "Ad failed to show: ${adError.message}, code: ${adError.code}")
                    // 上报广告行为:展示失败
                    reportBehavior(EVENT_SHOW, rewardedAd, false, adError, loadStartTime)
                    // 通知监听者:广告展示失败
                    this@RewardedAdManager.listener?.onRewardedAdStateChanged(
                        RewardedAdState.DISPLAY_FAILED,
                        rewardedAd
                    )

                    // 销毁广告
                    rewardedAd = null
                    // After a display failure the ad is dropped and reloaded the same way as after
                    // dismissal.
                    load(activity, traceId, bookId, chapter)
                }

                override fun onAdImpression() {
                    // 展示
                    Log.d(TAG, "Ad recorded an impression.")
                    // The display timer starts at impression, not at onAdShowedFullScreenContent.
                    showStartTime = System.currentTimeMillis()
                    // 上报广告行为:展示成功
                    reportBehavior(EVENT_SHOW, rewardedAd, true, fillTime = loadStartTime)
                    // 通知监听者:广告展示成功
                    this@RewardedAdManager.listener?.onRewardedAdStateChanged(
                        RewardedAdState.DISPLAYED,
                        rewardedAd
                    )

                    BehaviorOnlineManager.singleton().reportAdBehavior(1)
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG, "Ad showed fullscreen content.")
                }
            }
        }

        // Set before show so that the paid event of this display updates revenue.
        rewardedAd?.onPaidEventListener = OnPaidEventListener { adValue ->
            onPaidEvent(adValue)

        }

        // The reward callback only logs and reads the item. Granting the chapter relies on the
        // listener's COMPLETE state.
        rewardedAd?.show(activity, OnUserEarnedRewardListener { rewardItem ->
            onUserEarnedReward(rewardItem)
        })

    }

    /**
     * 付费事件
     */
    private fun onPaidEvent(adValue: AdValue) {
        // currencyCode is only logged. The value is converted from micros with no currency
        // conversion, so 2500 micros becomes 0.0025.
        Log.d(TAG, "onPaidEvent: ${adValue.currencyCode} ${adValue.valueMicros}")
        // 获取收益
        revenue = adValue.valueMicros / 1e6

        Log.d(TAG, "revenue: $revenue")

        // The income report is sent right after revenue is updated, so its ecpm fields carry this
        // event's value.
        reportBehavior(EVENT_INCOME, rewardedAd, fillTime = loadStartTime)
    }

    /**
     * 用户获得奖励
     */
    private fun onUserEarnedReward(rewardItem: RewardItem) {
        Log.d(TAG, "User earned the reward.")
        val rewardAmount = rewardItem.amount
        val rewardType = rewardItem.type
    }

    fun setStage(stage: String) {
        this.stage = stage
    }
}
