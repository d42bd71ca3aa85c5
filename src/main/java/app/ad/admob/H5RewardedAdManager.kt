package app.ad.admob

import android.app.Activity
import com.brirevik.android.app.ad.max.RewardedAdState
import com.brirevik.android.app.application.MyApp
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import logging.Logger

/**
 * The AdMob rewarded ad of the web pages (recharge page, task centre). One ad is kept loaded;
 * [showAd] plays it, or loads one and reports LOADED so the page can show it, and every state of
 * the ad goes to the page's listener.
 */
class H5RewardedAdManager private constructor() {

    companion object {
        const val TAG = "H5RewardedAdManager"
        private const val SPACE_TYPE = 2
        private const val AD_TYPE = 1
        private const val DEFAULT_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

        @get:JvmName("getInstanceValue")
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { H5RewardedAdManager() }

        @JvmStatic
        fun getInstance(): H5RewardedAdManager = instance
    }

    private var rewardedAd: RewardedAd? = null
    private var isLoading = false
    private var listener: RewardedAdStateListener? = null

    /** Raised by [cancelLoading]; a load started before it no longer reports. */
    private var loadGeneration = 0

    fun isAdReady(): Boolean = rewardedAd != null

    fun clearListener() {
        listener = null
    }

    /** Stops waiting for the ad being loaded: its result is kept for later but nobody is told, and the next request loads anew. */
    fun cancelLoading() {
        loadGeneration++
        isLoading = false
        listener = null
    }

    /** Plays the loaded ad; without one, loads it and reports LOADED (or LOAD_FAILED). */
    fun showAd(activity: Activity, listener: RewardedAdStateListener) {
        this.listener = listener
        val ad = rewardedAd
        if (ad == null) {
            load(activity)
            return
        }
        rewardedAd = null
        var earned = false
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                notify(RewardedAdState.DISPLAYED, ad)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Logger.warn(TAG, "show failed: ${adError.message}")
                notify(RewardedAdState.DISPLAY_FAILED, ad)
            }

            override fun onAdDismissedFullScreenContent() {
                // Closed before the reward: the page hears of it as a failed display.
                notify(if (earned) RewardedAdState.COMPLETE else RewardedAdState.DISPLAY_FAILED, ad)
            }
        }
        ad.show(activity) { earned = true }
    }

    /** Loads an ad ahead of time so the next [showAd] can play it at once. */
    fun preload(activity: Activity) {
        if (rewardedAd == null) load(activity)
    }

    private fun load(activity: Activity) {
        if (isLoading || activity.isFinishing || activity.isDestroyed) return
        isLoading = true
        val generation = loadGeneration
        val adUnitId = MyApp.instance.myAppViewModel.getRewardAdUnitId(SPACE_TYPE, AD_TYPE, DEFAULT_AD_UNIT_ID)
        RewardedAd.load(activity, adUnitId, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                isLoading = false
                rewardedAd = ad
                if (generation == loadGeneration) notify(RewardedAdState.LOADED, ad)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                isLoading = false
                Logger.warn(TAG, "load failed: ${error.message}")
                if (generation == loadGeneration) notify(RewardedAdState.LOAD_FAILED, null)
            }
        })
    }

    private fun notify(state: RewardedAdState, ad: RewardedAd?) {
        listener?.onRewardedAdStateChanged(state, ad)
    }
}
