/*
 * Loads, shows and reloads one TopOn rewarded video for the reader's chapter-unlock position, and
 * reports each stage (request, fill, show, income, click, close) to behaviour analytics.
 * showRewardedAd either shows a ready ad or falls back to updateAndLoadRewardedAd. That method
 * resolves the ad unit, waits for the SDK through ensureInitialized, and then has
 * loadRewardedAdAfterInit create or reuse the ATRewardVideoAd and start a load. SDK callbacks
 * clear isLoading, drop the instance after a failure or close, and forward states to the stored
 * RewardedAdStateListener. The traceId, bookId, splitChapter, stage and ecpm fields are shared
 * context copied into every report, so they must be set before the SDK events arrive.
 */
package ads.topon

import android.app.Activity
import app.ad.admob.RewardedAdStateListener
import com.brirevik.android.app.ad.max.RewardedAdState
import com.brirevik.android.app.ad.topon.custom.registry.TopOnCustomRewardedRegistry
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AdInfoHelper
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AdPlatform
import com.brirevik.android.app.component.behavior.model.AdvertBehavior
import com.brirevik.android.app.component.behavior.model.SplitChapter
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATAdRevenueListener
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import logging.Logger

/**
 * State lives in plain vars with no locking, and the SDK listener closures read and write the same
 * fields as the public methods.
 */
class TopOnReaderRewardedAdManager {
    companion object {
        private const val TAG = "TopOnReaderRewardedAdManager"
        private const val REWARD_TYPE = "reward"
        /**
         * Position label sent with every report and handed to TopOnCustomRewardedRegistry when the
         * placement is bound.
         */
        private const val AD_POSITION = "阅读器解锁章节"

        /**
         * These event keys are used only by the when in reportAdEvent to pick the matching
         * BDBehaviorUtils call.
         */
        private const val FILL = "fill"
        private const val SHOW = "show"
        private const val INCOME = "income"
        private const val CLICK = "click"
        private const val CLOSE = "close"
    }

    /**
     * Null means no instance exists; it is cleared after a load failure, a display failure, a
     * close and reset, which forces a fresh ATRewardVideoAd on the next load.
     */
    private var rewardedAd: ATRewardVideoAd? = null
    /**
     * Re-resolved on every load; the previous value is passed back into getRewardAdUnitId as its
     * last argument.
     */
    private var adUnitId: String = ""
    /**
     * Placement the current rewardedAd was built for; a different resolved id forces a new
     * instance, and reports fall back to it when the SDK info has no network placement.
     */
    private var placementId: String = ""
    private var splitChapter: SplitChapter? = null
    private var traceId: String = ""
    private var bookId: String = ""
    /**
     * Read only by reportAdEvent as adStage, so it must be set before the events it should label.
     */
    private var stage: String = ""
    private var listener: RewardedAdStateListener? = null
    /**
     * True from load() until the loaded or failed callback; it blocks a second load and stops
     * showRewardedAd from dropping an instance mid-load.
     */
    private var isLoading: Boolean = false

    private var showStartTime: Long = 0
    /**
     * Holds a start timestamp while loading, then is overwritten with the elapsed time, e.g. load
     * at 1000 ms and fill at 1800 ms leaves 800, which later show, click and income reports reuse
     * as fillTime.
     */
    private var loadStartTime: Long = 0
    /**
     * Reset to 0 at each load start, then filled by the revenue listener or by the first report
     * whose info carries revenue.
     */
    private var ecpm: Double = 0.0

    /**
     * False when there is no instance as well as when the SDK says the ad is not ready.
     */
    fun isRewardedAdReady(): Boolean = rewardedAd?.isAdReady() == true

    fun setStage(stage: String) {
        this.stage = stage
    }

    /**
     * After this, state changes are dropped until a later call supplies a listener again.
     */
    fun clearListener() {
        this.listener = null
    }

    /**
     * Context and listener are stored even when no show happens, so the load path and later
     * callbacks report against this chapter.
     */
    fun showRewardedAd(
        activity: Activity,
        traceId: String,
        bookId: String,
        splitChapter: SplitChapter?,
        listener: RewardedAdStateListener,
    ) {
        this.traceId = traceId
        this.bookId = bookId
        this.splitChapter = splitChapter
        this.listener = listener

        // If no ad is ready, the instance is dropped (unless a load is in flight) and a load
        // starts instead of a show. The caller gets LOADED or LOAD_FAILED and must call again to show.
        if (!isRewardedAdReady()) {
            if (!isLoading) {
                rewardedAd = null
            }

            // The listener was already stored above, and loadRewardedAd passes null, which keeps
            // it rather than clearing it.
            loadRewardedAd(activity, traceId, bookId, splitChapter)
            return
        }

        // The close callback subtracts this timestamp to get the display duration.
        showStartTime = System.currentTimeMillis()
        rewardedAd?.show(activity)
    }

    /**
     * A null listener means the stored listener is kept, which is how callback-driven reloads keep
     * notifying the caller.
     */
    fun loadRewardedAd(activity: Activity, traceId: String, bookId: String, chapter: SplitChapter?) {
        updateAndLoadRewardedAd(activity, traceId, bookId, chapter, null)
    }

    fun updateAndLoadRewardedAd(
        activity: Activity,
        traceId: String,
        bookId: String,
        splitChapter: SplitChapter?,
        listener: RewardedAdStateListener?,
    ) {
        Logger.log(
            TAG,
            "topon loadRewardedAd enter, activity=${activity.javaClass.simpleName}, " +
                "traceId=$traceId, bookId=$bookId, hasSplitChapter=${splitChapter != null}, " +
                "hasListener=${listener != null}, isLoading=$isLoading, " +
                "hasRewardedAd=${rewardedAd != null}, isReady=${rewardedAd?.isAdReady() == true}"
        )

        // Returns without notifying any listener and without touching the stored context.
        if (activity.isFinishing || activity.isDestroyed) {
            Logger.log(
                TAG,
                "topon loadRewardedAd skip invalid activity, isFinishing=${activity.isFinishing}, " +
                    "isDestroyed=${activity.isDestroyed}"
            )
            return
        }

        this.traceId = traceId
        this.bookId = bookId
        this.splitChapter = splitChapter
        if (listener != null) {
            this.listener = listener
        }

        Logger.log(
            TAG,
            "topon loadRewardedAd update context, traceId=$traceId, bookId=$bookId, " +
                "chapterNumber=${splitChapter?.chapterNumber ?: 0}, listenerReady=${this.listener != null}"
        )

        // The resolved id doubles as the placement id for the SDK.
        adUnitId = MyApp.getInstance().myAppViewModel.getRewardAdUnitId(
            1,
            1,
            this.adUnitId
        )

        Logger.log(
            TAG,
            "topon loadRewardedAd resolved adUnitId, isBlank=${adUnitId.isBlank()}, adUnitId=$adUnitId"
        )

        // Fails synchronously before SDK init is requested, so the caller gets LOAD_FAILED in the
        // same call.
        if (adUnitId.isBlank()) {
            Logger.log(TAG, "topon loadRewardedAd fail because adUnitId is blank")
            this.listener?.onRewardedAdStateChanged(RewardedAdState.LOAD_FAILED, null)
            return
        }

        // Captured now so the init callback loads the id resolved in this call.
        val targetPlacementId = adUnitId
        Logger.log(TAG, "topon loadRewardedAd use placementId=$targetPlacementId")

        ensureInitialized(activity) {
            loadRewardedAdAfterInit(targetPlacementId, activity)
        }
    }

    /**
     * Runs onReady only after a successful init; on failure, LOAD_FAILED goes to whichever
     * listener is stored when the callback runs.
     */
    private fun ensureInitialized(activity: Activity, onReady: () -> Unit) {
        Logger.log(
            TAG,
            "topon ensureTopOnInitialized enter, currentPlacementId=$placementId, adUnitId=$adUnitId"
        )

        Initializer.ensureTopOnReady(activity.applicationContext) { isSuccess ->
            if (isSuccess) {
                onReady.invoke()
            } else {
                Logger.log(TAG, "topon ensureTopOnInitialized failed")
                listener?.onRewardedAdStateChanged(RewardedAdState.LOAD_FAILED, null)
            }
        }
    }

    private fun loadRewardedAdAfterInit(targetPlacementId: String, activity: Activity) {
        Logger.log(
            TAG,
            "topon loadRewardedAd init ready, placementId=$targetPlacementId, " +
                "currentPlacementId=$placementId, rewardedAdNull=${rewardedAd == null}"
        )

        // An existing instance is reused unless the resolved placement changed.
        if (rewardedAd == null || placementId != targetPlacementId) {
            Logger.log(
                TAG,
                "topon loadRewardedAd create ATRewardVideoAd, placementId=$targetPlacementId, " +
                    "currentPlacementId=$placementId"
            )

            // The SDK listener captures this activity, and the reloads it triggers after a close
            // or a display failure use it.
            rewardedAd = ATRewardVideoAd(activity.applicationContext, targetPlacementId).also {
                placementId = targetPlacementId
                it.setAdListener(createRewardVideoListener(activity))
                it.setAdRevenueListener(createRevenueListener())
            }

            Logger.log(
                TAG,
                "topon loadRewardedAd set listeners finish, placementId=$targetPlacementId"
            )
        }

        // The local extra and placement binding are refreshed on every call, even for a reused
        // instance, before any load is started.
        val localExtra = TopOnCustomRewardedRegistry.createLocalExtra(adUnitId, AD_POSITION)
        Logger.log(
            TAG,
            "topon loadRewardedAd createLocalExtra finish, placementId=$targetPlacementId, " +
                "adPosition=$AD_POSITION"
        )

        TopOnCustomRewardedRegistry.bindPlacement(targetPlacementId, adUnitId, AD_POSITION)
        Logger.log(
            TAG,
            "topon loadRewardedAd bindPlacement finish, placementId=$targetPlacementId, adUnitId=$adUnitId"
        )

        rewardedAd?.setLocalExtra(localExtra)
        Logger.log(
            TAG,
            "topon loadRewardedAd setLocalExtra finish, placementId=$targetPlacementId"
        )

        // There are three outcomes: start a new load, report LOADED at once for an ad that is
        // already ready, or do nothing while a load is in flight and let its callback report the
        // result.
        if (!isLoading && rewardedAd?.isAdReady() != true) {
            Logger.log(
                TAG,
                "topon loadRewardedAd start load, placementId=$targetPlacementId, " +
                    "wasLoading=$isLoading, adReady=${rewardedAd?.isAdReady() == true}"
            )

            // isLoading is raised and ecpm cleared before load, so revenue from the previous ad is
            // not carried into the new ad's reports.
            isLoading = true
            loadStartTime = System.currentTimeMillis()
            ecpm = 0.0
            rewardedAd?.load(activity)

            Logger.log(
                TAG,
                "topon loadRewardedAd call rewardedAd.load finish, placementId=$targetPlacementId"
            )

            // The request report uses the context stored at the start of this load.
            reportAdRequest()
            Logger.log(
                TAG,
                "topon loadRewardedAd reportAdRequest finish, placementId=$targetPlacementId"
            )
        } else if (rewardedAd?.isAdReady() == true) {
            Logger.log(TAG, "topon loadRewardedAd ad already ready, placementId=$targetPlacementId")
            listener?.onRewardedAdStateChanged(RewardedAdState.LOADED, null)
        } else {
            Logger.log(
                TAG,
                "topon loadRewardedAd skip load because loading in progress, placementId=$targetPlacementId"
            )
        }
    }

    private fun createRewardVideoListener(activity: Activity): ATRewardVideoListener {
        return object : ATRewardVideoListener {
            override fun onRewardedVideoAdLoaded() {
                isLoading = false
                // Turns the start timestamp into the load duration for the fill report and the
                // later reports.
                loadStartTime = System.currentTimeMillis() - loadStartTime
                val info = AdInfoHelper.findAdInfo(
                    rewardedAd,
                )
                // 上报广告填充
                reportAdEvent(
                    eventName = FILL,
                    info,
                    success = true,
                    fillTime = loadStartTime
                )

                listener?.onRewardedAdStateChanged(RewardedAdState.LOADED, null)
            }

            override fun onRewardedVideoAdFailed(adError: AdError?) {
                isLoading = false
                // Dropping the instance makes the next load build a new ATRewardVideoAd.
                rewardedAd = null
                loadStartTime = System.currentTimeMillis() - loadStartTime
                // 上报广告填充失败
                reportAdEvent(
                    eventName = FILL,
                    info = null,
                    success = false,
                    error = adError,
                    fillTime = loadStartTime
                )

                listener?.onRewardedAdStateChanged(RewardedAdState.LOAD_FAILED, null)
            }

            override fun onRewardedVideoAdPlayStart(info: ATAdInfo?) {
                // 上报广告显示
                reportAdEvent(
                    eventName = SHOW,
                    info,
                    success = true,
                    fillTime = loadStartTime
                )
                listener?.onRewardedAdStateChanged(RewardedAdState.DISPLAYED, null)
                // Paired with reportAdBehavior(2) in the close callback.
                BehaviorOnlineManager.singleton().reportAdBehavior(1)
            }

            override fun onRewardedVideoAdPlayEnd(info: ATAdInfo?) {
            }

            /**
             * A display failure is reported, the instance is dropped, the caller is told, and a
             * reload starts at once with the stored context and listener.
             */
            override fun onRewardedVideoAdPlayFailed(adError: AdError?, info: ATAdInfo?) {
                // 上报广告显示失败
                reportAdEvent(
                    eventName = SHOW,
                    info = info,
                    success = false,
                    error = adError,
                    fillTime = loadStartTime
                )

                rewardedAd = null
                listener?.onRewardedAdStateChanged(RewardedAdState.DISPLAY_FAILED, null)
                loadRewardedAd(activity, traceId, bookId, splitChapter)
            }

            /**
             * Here fillTime is the time since showRewardedAd called show, not the load duration.
             */
            override fun onRewardedVideoAdClosed(info: ATAdInfo?) {
                // 上报广告关闭
                reportAdEvent(
                    eventName = CLOSE,
                    info,
                    fillTime = System.currentTimeMillis() - showStartTime
                )
                BehaviorOnlineManager.singleton()
                    .reportAdBehavior(2)
                // The instance is cleared before COMPLETE is sent, so a listener checking
                // isRewardedAdReady sees false; the reload that follows builds a new instance
                // because isLoading was already cleared on fill.
                rewardedAd = null
                listener?.onRewardedAdStateChanged(RewardedAdState.COMPLETE, null)
                loadRewardedAd(activity, traceId, bookId, splitChapter)
            }

            override fun onRewardedVideoAdPlayClicked(info: ATAdInfo?) {
                // 上报广告点击
                reportAdEvent(
                    eventName = CLICK,
                    info,
                    fillTime = loadStartTime
                )
            }

            /**
             * COMPLETE is sent from the close callback, so nothing here changes what the listener
             * receives.
             */
            override fun onReward(info: ATAdInfo?) {
            }
        }
    }

    /**
     * Each revenue callback overwrites ecpm, using 0 when the info is null, before the INCOME
     * report reads it.
     */
    private fun createRevenueListener(): ATAdRevenueListener {
        return ATAdRevenueListener { info ->
            ecpm = info?.publisherRevenue ?: 0.0
            // 上报广告收益
            reportAdEvent(
                eventName = INCOME,
                info,
                fillTime = loadStartTime
            )
        }
    }


    /**
     * Carries the book context but no stage, ecpm or fill data, since nothing has filled yet.
     */
    private fun reportAdRequest() {
        val behavior = AdvertBehavior()
        behavior.adPlatform = AdPlatform.TOPON.value
        behavior.adPosition = AD_POSITION
        behavior.adType = REWARD_TYPE
        behavior.adUnit = adUnitId
        behavior.traceId = traceId
        behavior.bookId = bookId
        behavior.bookChapterNum = splitChapter?.chapterNumber ?: 0

        // These test and strategy fields are null when BookManager has no advertUnlock.
        behavior.ab_test = BookManager.getInstance().advertUnlock?.getABTest()
        behavior.ab_test_name = BookManager.getInstance().advertUnlock?.getABGroupTest()
        behavior.layer_strategy = BookManager.getInstance().advertUnlock?.getLayerStrategy()
        behavior.user_stratification_name =
            BookManager.getInstance().advertUnlock?.getUserStratificationName()

        BDBehaviorUtils.adsRequest(behavior)
    }

    /**
     * Builds one AdvertBehavior from shared state plus the event arguments; success defaults to
     * false, so close, click and income reports are sent unsuccessful.
     */
    private fun reportAdEvent(
        eventName: String,
        info: ATAdInfo?,
        success: Boolean = false,
        error: AdError? = null,
        fillTime: Long = 0
    ) {
        val behavior = AdvertBehavior()
        behavior.adPlatform = AdPlatform.TOPON.value
        behavior.adPosition = AD_POSITION
        behavior.adType = REWARD_TYPE
        behavior.adUnit = adUnitId
        behavior.adStage = stage
        behavior.fillTime = fillTime
        behavior.fillSsp = info?.networkName
        // The SDK's network placement is used when known, otherwise the placement this manager
        // built the ad for.
        behavior.placementId = info?.networkPlacementId ?: placementId

        // 尚无收益时取广告信息中的收益并保存
        if (ecpm == 0.0) {
            ecpm = info?.publisherRevenue ?: 0.0
        }
        behavior.ecpm = ecpm.toString()
        behavior.ecpm_num = ecpm

        behavior.isSuccess = success
        // errorReason stays unset when there is no error object.
        if (error != null) {
            behavior.errorReason = error.toString()
        }
        behavior.ab_test = BookManager.getInstance().advertUnlock?.getABTest()
        behavior.ab_test_name = BookManager.getInstance().advertUnlock?.getABGroupTest()
        behavior.layer_strategy = BookManager.getInstance().advertUnlock?.getLayerStrategy()
        behavior.user_stratification_name =
            BookManager.getInstance().advertUnlock?.getUserStratificationName()
        behavior.bookSource = false

        // An event name outside these five sends nothing.
        when (eventName) {
            FILL -> BDBehaviorUtils.adsFill(behavior)
            SHOW -> BDBehaviorUtils.adsShow(behavior)
            INCOME -> BDBehaviorUtils.adsIncome(behavior)
            CLICK -> BDBehaviorUtils.adsClick(behavior)
            CLOSE -> BDBehaviorUtils.adsClose(behavior)
        }
    }

    /**
     * adUnitId, placementId, stage, ecpm and the book context survive a reset; with rewardedAd
     * null, the next load creates a new instance.
     */
    fun reset() {
        listener = null
        rewardedAd = null
        loadStartTime = 0
        showStartTime = 0
        isLoading = false
    }
}
