/*
 * Loads and shows one Google Mobile Ads rewarded ad at a time and reports each step to
 * BDBehaviorUtils as AdvertBehavior records. loadAd starts a request unless an ad is already held
 * or a request is in flight, and its callback stores the ad and notifies the listener. showAd
 * stores the listener, then either starts a load when nothing is held or attaches full-screen and
 * paid-event callbacks before showing. Dismissal or a failed show drops the ad and starts the next
 * load. The companion lazily creates a shared instance, and reset clears most of the per-ad state.
 */
package app.ad.admob

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.brirevik.android.app.ad.max.RewardedAdState
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AdvertBehavior
import kotlin.LazyThreadSafetyMode

class AdMobAdManager {
    /**
     * Non-null only between a successful load and the ad's dismissal, failed show or reset.
     */
    private var rewardedAd: RewardedAd? = null

    /**
     * Set before each request and cleared in both load callbacks, so overlapping loadAd calls
     * return early.
     */
    private var isLoading = false

    /**
     * Holds the request start time until a load callback replaces it with the elapsed load time,
     * e.g. a start at 10000 and a load at 10850 give 850, which later events report as fillTime.
     */
    private var loadStartTime = 0L

    /**
     * Holds the impression timestamp until dismissal turns it into the time on screen.
     */
    private var showTime = 0L

    /**
     * Income from the last paid event in currency units; it is reset to 0.0 when each load starts
     * and sent as ecpm on every event.
     */
    private var revenue = 0.0

    private var listener: RewardedAdStateListener? = null

    /**
     * loadAd replaces this through getRewardAdUnitId, which receives the current value as its
     * third argument.
     */
    private var adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

    /**
     * Converts micros to units, so 2500000 becomes 2.5. By this point loadStartTime holds the load
     * duration.
     */
    private fun onPaidEvent(adValue: AdValue) {
        Log.d(TAG, "onPaidEvent: ${adValue.currencyCode} ${adValue.valueMicros}")
        revenue = adValue.valueMicros / 1000000.0
        Log.d(TAG, "revenue: $revenue")
        sendBehavior(
            EVENT_INCOME,
            ad = rewardedAd,
            fillTime = loadStartTime
        )
    }

    /**
     * 奖励处理
     */
    private fun onUserEarnedReward(rewardItem: RewardItem) {
        Log.d(TAG, "User earned the reward.")
        val rewardAmount = rewardItem.amount
        val rewardType = rewardItem.type
    }

    fun clearListener() {
        this.listener = null
    }

    /**
     * True only when an ad is held, not while a request is still running.
     */
    fun isAdLoaded() = rewardedAd != null

    fun loadAd(activity: Activity) {
        // The activity is the load context, so finishing or destroyed activities start nothing.
        if (activity.isFinishing || activity.isDestroyed) return

        // The unit id is refreshed before the guard, so even a skipped call updates adUnitId.
        adUnitId = MyApp.Companion.instance().myAppViewModel.getRewardAdUnitId(2, 1, adUnitId)

        //已经获取到激励广告资源 或者 正在获取激励广告 都不再获取
        if (rewardedAd != null || isLoading) {
            return
        }

        // isLoading is set before RewardedAd.load so a repeated call returns early. revenue is
        // reset so fill events don't carry the previous ad's income.
        isLoading = true
        loadStartTime = System.currentTimeMillis()
        revenue = 0.0
        val adRequest = AdManagerAdRequest.Builder().build()
        RewardedAd.load(activity, adUnitId,
            adRequest, object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, "onAdFailedToLoad $adError")
                    rewardedAd = null
                    isLoading = false
                    loadStartTime = System.currentTimeMillis() - loadStartTime
                    sendBehavior(
                        EVENT_FILL,
                        ad = null,
                        success = false,
                        error = adError,
                        fillTime = loadStartTime
                    )

                    // listener is null until showAd has been called, and then no one is told.
                    listener?.onRewardedAdStateChanged(RewardedAdState.LOAD_FAILED, null)
                }

                override fun onAdLoaded(ad: RewardedAd) {
                    Log.d(TAG, "onAdLoaded Ad was loaded.")
                    rewardedAd = ad
                    isLoading = false
                    loadStartTime = System.currentTimeMillis() - loadStartTime
                    sendBehavior(
                        EVENT_FILL,
                        ad = ad,
                        success = true,
                        error = null,
                        fillTime = loadStartTime
                    )

                    // A showAd call that triggered this load does not show the ad by itself. The
                    // caller has to react to LOADED and call showAd again.
                    listener?.onRewardedAdStateChanged(RewardedAdState.LOADED, ad)
                }
            }
        )
        // The request event is sent right after the load starts, before either callback runs.
        val advertBehavior = AdvertBehavior()
        advertBehavior.adPosition = AD_POSITION
        advertBehavior.adType = AD_TYPE
        advertBehavior.adUnit = adUnitId
        advertBehavior.bookSource = false
        BDBehaviorUtils.adsRequest(advertBehavior)
    }

    /**
     * Detaches the held ad's callbacks so they no longer reach this manager. isLoading and revenue
     * are left as they are, so a running request still stores its ad.
     */
    fun reset() {
        listener = null
        rewardedAd?.fullScreenContentCallback = null
        rewardedAd?.onPaidEventListener = null
        rewardedAd = null
        loadStartTime = 0L
        showTime = 0L
    }

    /**
     * Builds one record per event. fillSsp and placementId stay null without an ad, and
     * errorReason is set only when an error is passed. Event names outside the five constants
     * build a record but send nothing.
     */
    private fun sendBehavior(
        event: String,
        ad: RewardedAd?,
        success: Boolean = false,
        error: AdError? = null,
        fillTime: Long = 0L
    ) {
        val advertBehavior = AdvertBehavior()
        advertBehavior.adPosition = AD_POSITION
        advertBehavior.adType = AD_TYPE
        advertBehavior.adUnit = adUnitId
        advertBehavior.fillTime = fillTime
        advertBehavior.fillSsp = ad?.responseInfo?.loadedAdapterResponseInfo?.adSourceName
        advertBehavior.placementId = ad?.placementId?.toString()
        advertBehavior.ecpm = revenue.toString()
        advertBehavior.ecpm_num = revenue
        advertBehavior.isSuccess = success
        error?.let {
            advertBehavior.errorReason = it.toString()
        }
        advertBehavior.bookSource = false
        when (event) {
            EVENT_FILL -> BDBehaviorUtils.adsFill(advertBehavior)
            EVENT_SHOW -> BDBehaviorUtils.adsShow(advertBehavior)
            EVENT_CLICK -> BDBehaviorUtils.adsClick(advertBehavior)
            EVENT_CLOSE -> BDBehaviorUtils.adsClose(advertBehavior)
            EVENT_INCOME -> BDBehaviorUtils.adsIncome(advertBehavior)
        }
    }

    /**
     * 显示广告
     */
    fun showAd(activity: Activity, listener: RewardedAdStateListener) {
        // The listener is stored before the readiness check so the load callbacks started below
        // can reach it.
        this.listener = listener
        if (!isAdLoaded()) {
            Log.d(TAG, "Ad is not ready yet.")
            rewardedAd = null
            loadAd(activity)
            return
        }
        // The callbacks are attached to the held ad just before show, so each show gets a closure
        // over this activity.
        rewardedAd?.let { ad ->
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() {
                    // Called when ad showed the full screen content.
                    Log.d(TAG, "Ad showed fullscreen content.")
                }

                override fun onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    Log.d(TAG, "Ad recorded an impression.")
                    // The impression, not onAdShowedFullScreenContent, starts the on-screen timer.
                    showTime = System.currentTimeMillis()
                    sendBehavior(
                        EVENT_SHOW,
                        ad = rewardedAd,
                        success = true,
                        fillTime = loadStartTime
                    )

                    this@AdMobAdManager.listener?.onRewardedAdStateChanged(RewardedAdState.DISPLAYED, rewardedAd)
                    BehaviorOnlineManager.singleton().reportAdBehavior(1)
                }

                /**
                 * 广告被点击
                 */
                override fun onAdClicked() {
                    Log.d(TAG, "Ad was clicked.")
                    sendBehavior(
                        EVENT_CLICK,
                        ad = rewardedAd,
                        success = false,
                        fillTime = loadStartTime
                    )
                }

                /**
                 * 广告已消失
                 */
                override fun onAdDismissedFullScreenContent() {
                    Log.d(TAG, "Ad was dismissed.")
                    // An impression at 20000 and a dismissal at 50000 give 30000, sent as the
                    // close event's fillTime.
                    showTime = System.currentTimeMillis() - showTime
                    sendBehavior(
                        EVENT_CLOSE, ad = rewardedAd,
                        success = false, fillTime = showTime,
                        error = null
                    )
                    this@AdMobAdManager.listener?.onRewardedAdStateChanged(RewardedAdState.COMPLETE, rewardedAd)
                    BehaviorOnlineManager.singleton().reportAdBehavior(2)
                    // A shown ad is not reused: it is dropped, and the next one is preloaded with
                    // the same activity, which loadAd skips if that activity is finishing.
                    rewardedAd = null
                    loadAd(activity)
                }

                /**
                 * 广告显示失败
                 */
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d(
                        TAG,
                        "Ad failed to show: ${adError.message}, code: ${adError.code}"
                    )
                    sendBehavior(
                        EVENT_SHOW, ad = rewardedAd,
                        success = false, error = adError, fillTime = loadStartTime
                    )
                    this@AdMobAdManager.listener?.onRewardedAdStateChanged(RewardedAdState.DISPLAY_FAILED, rewardedAd)
                    // The failed ad is discarded and a new load starts, just as on dismissal.
                    rewardedAd = null
                    loadAd(activity)
                }
            }
            // Paid events can arrive at any point while the ad is shown and each one sends an
            // income event.
            ad.onPaidEventListener = OnPaidEventListener { adValue ->
                onPaidEvent(adValue)
            }
            ad.show(activity) {
                onUserEarnedReward(it)
            }
        }
    }

    companion object {
        const val TAG = "MobTaskCenterRewardedAdManager"

        const val AD_TYPE = "reward"
        //分析埋点
        //广告位置
        const val AD_POSITION = "福利社广告"

//分析埋点
//广告事件
        const val EVENT_FILL = "fill"
        const val EVENT_SHOW = "show"
        const val EVENT_INCOME = "income"
        const val EVENT_CLICK = "click"
        const val EVENT_CLOSE = "close"

        /**
         * Created on first access under a lock. The constructor is still public.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AdMobAdManager()
        }
    }
}
