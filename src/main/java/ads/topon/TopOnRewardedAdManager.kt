/*
 * Keeps one shared TopOn rewarded video for the welfare position. It loads the video after SDK
 * initialization, shows it, reports each stage to behavior analytics and passes state changes to a
 * single listener. A load goes from loadRewardedAd through initThenRun to loadAd, which builds or
 * reuses the ATRewardVideoAd and starts a request only when none is pending and none is ready. The
 * video listener's callbacks update the shared flags and timers and send fill, show, click and
 * close reports. After a close or a play failure they drop the ad object and reload with the
 * remembered activity.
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
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATAdRevenueListener
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import java.lang.ref.WeakReference
import kotlin.LazyThreadSafetyMode
import logging.Logger

/**
 * Single instance reached through getInstance. All state below is shared by every caller, so each
 * new listener replaces the previous one.
 */
class TopOnRewardedAdManager private constructor() {

    private var rewardVideoAd: ATRewardVideoAd? = null

    private var listener: RewardedAdStateListener? = null
    /**
     * Held weakly so a closed activity can be collected. The reload after a close or a play
     * failure runs only while this activity is still reachable.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Holds the request timestamp until a load callback replaces it with the elapsed milliseconds.
     * For example, a request started at 1,000,000 that loads at 1,002,500 leaves 2,500, which
     * later reports reuse as their duration.
     */
    private var requestStartTime = 0L
    private var showStartTime = 0L
    /**
     * Zeroed at each new request. It is first filled from the ad info of whichever report comes
     * first, then overwritten by every revenue callback.
     */
    private var ecpm = 0.0

    /**
     * True from the load call until the loaded or failed callback, so repeat calls while a request
     * is in flight start no second one.
     */
    private var loading = false
    private var rewarded = false
    private var playStarted = false
    private var playEndHandled = false
    /**
     * Guards against a second close callback for the same showing. It is cleared only by
     * resetFlags.
     */
    private var closed = false

    /**
     * Kept between loads and passed back into the view model lookup as its third argument.
     * placementId is set to the same id only when an ad object is created.
     */
    private var adUnitId = ""
    private var placementId = ""

    companion object {
        const val TAG = "TopOnTaskCenterRewardedAdManager"
        const val REWARD_AD_TYPE = "reward"
        const val WELFARE_AD_POSITION = "福利社广告"
        const val STAGE_FILL = "fill"
        const val STAGE_SHOW = "show"
        const val STAGE_INCOME = "income"
        const val STAGE_CLICK = "click"
        const val STAGE_CLOSE = "close"

        @get:JvmName("getInstanceValue")
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TopOnRewardedAdManager() }

        fun getInstance(): TopOnRewardedAdManager {
            return instance
        }
    }

    /**
     * False when no ad object exists, including right after a close, a load failure, a play
     * failure or reset.
     */
    fun isAdReady(): Boolean = rewardVideoAd?.isAdReady == true

    fun loadRewardedAd(activity: Activity) {

        // A finishing or destroyed activity is rejected before anything is stored, so the previous
        // weak reference and ids stay as they were.
        if (activity.isFinishing || activity.isDestroyed) {
            logStage("skip_invalid_activity", placementId, "isFinishing=${activity.isFinishing}, isDestroyed=${activity.isDestroyed}")
            return
        }

        activityRef = WeakReference(activity)
        // Looked up on every load, so a changed id reaches loadAd and makes it build a new ad
        // object.
        adUnitId = MyApp.getInstance().myAppViewModel.getRewardAdUnitId(2, 1, adUnitId)

        if (adUnitId.isBlank()) {
            logStage("load_failed_empty_ad_unit", placementId)
            // No initialization or request happens. Only a listener already set by showRewardedAd
            // hears this failure.
            listener?.onRewardedAdStateChanged(RewardedAdState.LOAD_FAILED, null)
            return
        }

        // Local copy that shadows the field. The field still holds the previous id until loadAd
        // updates it.
        val placementId = adUnitId
        logStage("load_start", placementId)
        initThenRun(activity) {
            loadAd(placementId, activity)
        }
    }

    private fun loadAd(placementId: String, activity: Activity) {
        // A fresh ad object is built when the previous one was discarded or the id changed. Its
        // listener uses the most recent activity for the reloads after close or play failure.
        if (rewardVideoAd == null || this.placementId != placementId) {
            rewardVideoAd = ATRewardVideoAd(activity.applicationContext, placementId)
            this.placementId = placementId
            rewardVideoAd?.setAdListener(createVideoListener(activity))
            rewardVideoAd?.setAdRevenueListener(createRevenueListener())
            logStage("create_rewarded_ad", placementId)
        }

        // The extra and the placement binding are refreshed before every attempt, even when a
        // ready ad is only reported.
        val localExtra = TopOnCustomRewardedRegistry.createLocalExtra(
            adUnitId,
            WELFARE_AD_POSITION
        )
        TopOnCustomRewardedRegistry.bindPlacement(
            placementId,
            adUnitId,
            WELFARE_AD_POSITION
        )
        rewardVideoAd?.setLocalExtra(localExtra)
        logStage("set_local_extra", placementId, "localExtra=$localExtra")

        // When a load is pending and nothing is ready, neither branch runs. The pending request's
        // callback will notify the listener instead.
        if (!loading && rewardVideoAd?.isAdReady != true) {
            loading = true
            // Flags from the previous showing are cleared here, so a close, reward or play start
            // from an old ad cannot carry over.
            resetFlags()
            requestStartTime = System.currentTimeMillis()
            ecpm = 0.0
            logStage("request_load", placementId)
            rewardVideoAd?.load(activity)
            reportRequest()
        } else if (rewardVideoAd?.isAdReady == true) {
            logStage("already_ready", placementId)
            listener?.onRewardedAdStateChanged(RewardedAdState.LOADED, null)
        }
    }

    private fun logStage(
        stage: String,
        placementId: String = this.placementId,
        extra: String = ""
    ) {
        val suffix = if (extra.isBlank()) "" else ", $extra"
        Logger.info(
            TAG,
            "[TopOn][TaskCenterRewarded] stage=$stage, placementId=$placementId, " +
                    "adUnitId=$adUnitId, isLoading=$loading, isReady=${rewardVideoAd?.isAdReady == true}$suffix"
        )
    }

    /**
     * Drops the listener and the ad object and clears timers and flags. It keeps the ids, the ecpm
     * value and the activity reference.
     */
    fun reset() {
        listener = null
        rewardVideoAd = null
        requestStartTime = 0L
        showStartTime = 0L
        loading = false
        resetFlags()
    }

    /**
     * 统一上报广告行为：
     *
     * - fill：填充结果
     * - show：开始显示与播放失败结果
     * - income：收益回调
     * - click：广告点击
     * - close：广告关闭
     */
    private fun sendAdBehavior(
        type: String,
        info: ATAdInfo?,
        success: Boolean = false,
        error: AdError? = null,
        duration: Long = 0
    ) {
        val behavior = AdvertBehavior().apply {
            adPlatform = AdPlatform.TOPON.value
        }
        behavior.adPosition = WELFARE_AD_POSITION
        behavior.adType = REWARD_AD_TYPE
        behavior.adUnit = adUnitId
        behavior.fillTime = duration
        behavior.fillSsp = info?.networkName
        // Falls back to the TopOn placement when there is no network placement, as on a fill
        // failure, where info is null.
        behavior.placementId = info?.networkPlacementId ?: placementId

        if (ecpm == 0.0) {
            ecpm = info?.publisherRevenue ?: 0.0
        }
        behavior.ecpm = ecpm.toString()
        behavior.ecpm_num = ecpm
        behavior.isSuccess = (success)
        if (error != null) {
            behavior.errorReason = error.toString()
        }
        behavior.bookSource = false

        // Any other type builds the behavior but sends nothing.
        when (type) {
            STAGE_INCOME -> BDBehaviorUtils.adsIncome(behavior)
            STAGE_FILL -> BDBehaviorUtils.adsFill(behavior)
            STAGE_SHOW -> BDBehaviorUtils.adsShow(behavior)
            STAGE_CLICK -> BDBehaviorUtils.adsClick(behavior)
            STAGE_CLOSE -> BDBehaviorUtils.adsClose(behavior)
        }
    }

    /**
     * 发起广告加载请求时上报
     */
    private fun reportRequest() {
        val behavior = AdvertBehavior().apply {
            adPlatform = AdPlatform.TOPON.value
            adPosition = WELFARE_AD_POSITION
            adType = REWARD_AD_TYPE
            adUnit = adUnitId
            bookSource = false
        }
        BDBehaviorUtils.adsRequest(behavior)
    }

    /**
     * Only sets playEndHandled, and only once per showing, for a video that started playing and
     * has not yet rewarded.
     */
    private fun onPlayEnded(info: ATAdInfo?) {
        if (playEndHandled || rewarded) {
            return
        }
        if (!playStarted) {
            return
        }
        playEndHandled = true
    }

    private fun resetFlags() {
        rewarded = false
        playEndHandled = false
        closed = false
        playStarted = false
    }

    fun showRewardedAd(activity: Activity, listener: RewardedAdStateListener) {
        this.listener = listener
        activityRef = WeakReference(activity)
        if (!isAdReady()) {
            // Drops a stale or missing ad so loadAd builds a fresh one, unless a request is in
            // flight. The caller then gets LOADED or LOAD_FAILED through the listener and must
            // call show again.
            if (!loading) rewardVideoAd = null
            loadRewardedAd(activity)
            return
        }
        // Start of the showing. The close report measures its duration from here.
        showStartTime = System.currentTimeMillis()
        rewardVideoAd?.show(activity)
    }

    fun clearListener() {
        this.listener = null
    }

    private fun createRevenueListener(): ATAdRevenueListener {
        return ATAdRevenueListener { info ->
            ecpm = info?.publisherRevenue ?: 0.0
            sendAdBehavior(STAGE_INCOME, info, duration = requestStartTime)
        }
    }

    private fun createVideoListener(activity: Activity): ATRewardVideoListener {
        return object : ATRewardVideoListener {
            override fun onRewardedVideoAdLoaded() {
                loading = false
                requestStartTime = System.currentTimeMillis() - requestStartTime
                // The loaded callback carries no info, so the fill report fetches it from the ad
                // object.
                val info = AdInfoHelper.findAdInfo(rewardVideoAd)
                sendAdBehavior(STAGE_FILL, info, true, duration = requestStartTime)
                listener?.onRewardedAdStateChanged(RewardedAdState.LOADED, null)
            }

            override fun onRewardedVideoAdFailed(error: AdError) {
                loading = false
                // Dropping the object makes the next load create a new instance instead of reusing
                // the failed one. No reload starts from here.
                rewardVideoAd = null
                requestStartTime = System.currentTimeMillis() - requestStartTime
                sendAdBehavior(STAGE_FILL, null, false, error, requestStartTime)
                listener?.onRewardedAdStateChanged(RewardedAdState.LOAD_FAILED, null)
            }

            override fun onRewardedVideoAdPlayStart(info: ATAdInfo?) {
                playStarted = true
                sendAdBehavior(STAGE_SHOW, info, success = true, duration = requestStartTime)
                listener?.onRewardedAdStateChanged(RewardedAdState.DISPLAYED, null)
                BehaviorOnlineManager.singleton().reportAdBehavior(1)
            }

            override fun onRewardedVideoAdPlayClicked(info: ATAdInfo?) {
                sendAdBehavior(STAGE_CLICK, info, duration = requestStartTime)
            }

            override fun onRewardedVideoAdPlayEnd(info: ATAdInfo) {
                if (!rewarded) {
                    onPlayEnded(info)
                }
            }

            override fun onRewardedVideoAdPlayFailed(error: AdError, info: ATAdInfo?) {
                sendAdBehavior(STAGE_SHOW, info, false, error, requestStartTime)
                onPlayEnded(info)
                // The listener hears DISPLAY_FAILED, then a reload with the remembered activity
                // prepares the next showing.
                rewardVideoAd = null
                listener?.onRewardedAdStateChanged(RewardedAdState.DISPLAY_FAILED, null)
                activityRef?.get()?.let { loadRewardedAd(it) }
            }

            override fun onRewardedVideoAdClosed(info: ATAdInfo) {
                if (closed) return
                closed = true
                sendAdBehavior(STAGE_CLOSE, info, duration = System.currentTimeMillis() - showStartTime)
                BehaviorOnlineManager.singleton().reportAdBehavior(2)
                // Cleared before the listener is told, so isAdReady is already false when it
                // reacts.
                rewardVideoAd = null
                // A close without a reward counts as a failed display for the listener.
                if (rewarded) {
                    listener?.onRewardedAdStateChanged(RewardedAdState.COMPLETE, null)
                } else {
                    onPlayEnded(info)
                    listener?.onRewardedAdStateChanged(RewardedAdState.DISPLAY_FAILED, null)
                }
                activityRef?.get()?.let { loadRewardedAd(it) }
            }

            override fun onReward(info: ATAdInfo?) {
                // Only recorded here. The listener learns of the reward at close, through
                // COMPLETE.
                if (!rewarded) {
                    rewarded = true
                }
            }
        }
    }

    /**
     * Runs the action only after the SDK reports ready. A failure reaches the listener as
     * LOAD_FAILED while loading stays false, so a later call can retry.
     */
    private fun initThenRun(activity: Activity, action: () -> Unit) {
        val appContext = activity.applicationContext
        Initializer.ensureTopOnReady(appContext) { success ->
            if (success) {
                action()
            } else {
                Logger.error(TAG, "topon sdk init failed")
                logStage("init_failed")
                listener?.onRewardedAdStateChanged(RewardedAdState.LOAD_FAILED, null)
            }
        }
    }
}
