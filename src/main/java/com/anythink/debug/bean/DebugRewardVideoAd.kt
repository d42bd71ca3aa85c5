/*
 * Wraps a rewarded video placement for the debug tool. An ATRewardVideoAd is built lazily with a
 * listener that turns each SDK callback into a call on the shared adListener. Load, show and
 * status queries all go through that one instance, so the listener is already set before any of
 * them runs. Load, play, click and close events map to matching adListener methods, while reward
 * results and second-play events are reported only as text messages. show needs an Activity and a
 * ready ad, and reports a message otherwise.
 */
package com.anythink.debug.bean

import android.app.Activity
import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATAdSourceStatusListener
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.debug.R
import com.anythink.debug.util.getResString
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoExListener

class DebugRewardVideoAd(private val loadAdBean: LoadAdBean) : BaseAdOperate() {

    /**
     * Created on first access through rewardVideoAd with the bean's context as given; the listener
     * is attached inside apply before any caller gets the instance.
     */
    private val rewardVideoAdLazy = lazy {
        ATRewardVideoAd(loadAdBean.context, loadAdBean.placementId).apply {
            setAdListener(object : ATRewardVideoExListener {

                override fun onDeeplinkCallback(adInfo: ATAdInfo?, isDeeplinkSuccess: Boolean) {
                    adListener?.onDeeplinkCallback(adInfo, isDeeplinkSuccess)
                }

                override fun onDownloadConfirm(
                    context: Context?,
                    adInfo: ATAdInfo?,
                    downloadConfirmInfo: ATNetworkConfirmInfo?
                ) {
                    adListener?.onDownloadConfirm(adInfo, downloadConfirmInfo)
                }

                override fun onRewardedVideoAdLoaded() {
                    adListener?.onAdLoaded()
                }

                override fun onRewardedVideoAdFailed(adError: AdError?) {
                    adListener?.onAdLoadFail(adError)
                }

                // Play start also counts as the impression: it reports video start and then ad
                // show, in that order.
                override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?) {
                    adListener?.onVideoStart()
                    adListener?.onAdShow(adInfo)
                }

                override fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo?) {
                    adListener?.onVideoEnd()
                }

                // A play failure is reported as a show failure, not a load failure, and its ad
                // info is dropped.
                override fun onRewardedVideoAdPlayFailed(adError: AdError?, adInfo: ATAdInfo?) {
                    adListener?.onAdShowFail(adError)
                }

                override fun onRewardedVideoAdClosed(adInfo: ATAdInfo?) {
                    adListener?.onAdClose(adInfo)
                }

                override fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo?) {
                    adListener?.onAdClick(adInfo)
                }

                // Reward outcomes have no dedicated listener method and surface only as localized
                // messages.
                override fun onReward(adInfo: ATAdInfo?) {
                    adListener?.onMessage(getResString(R.string.brilano_debug_ad_rewarded))
                }

                override fun onRewardFailed(adInfo: ATAdInfo?) {
                    adListener?.onMessage(getResString(R.string.brilano_debug_ad_reward_falied))
                }

                override fun onAgainReward(adInfo: ATAdInfo?) {
                    adListener?.onMessage(getResString(R.string.brilano_debug_ad_again_reward))
                }

                override fun onAgainRewardFailed(adInfo: ATAdInfo?) {
                    adListener?.onMessage(getResString(R.string.brilano_debug_ad_again_reward_falied))
                }

                // Second-play events are likewise reported only as messages; for the failure case,
                // the error is not passed on.
                override fun onRewardedVideoAdAgainPlayStart(adInfo: ATAdInfo?) {
                    adListener?.onMessage(getResString(R.string.brilano_debug_ad_again_play_start))
                }

                override fun onRewardedVideoAdAgainPlayEnd(adInfo: ATAdInfo?) {
                    adListener?.onMessage(getResString(R.string.brilano_debug_ad_again_play_end))
                }

                override fun onRewardedVideoAdAgainPlayFailed(adError: AdError?, adInfo: ATAdInfo?) {
                    adListener?.onMessage(getResString(R.string.brilano_debug_ad_again_play_failed))
                }

                override fun onRewardedVideoAdAgainPlayClicked(adInfo: ATAdInfo?) {
                    adListener?.onMessage(getResString(R.string.brilano_debug_ad_again_play_click))
                }
            })
        }
    }

    private val rewardVideoAd: ATRewardVideoAd by rewardVideoAdLazy

    override fun isAdReady(): Boolean {
        return rewardVideoAd.isAdReady
    }

    override fun isTopAdSource(adSourceId: String): Boolean {
        // False when the status or its top ad info is null, because null never equals the non-null
        // id.
        return rewardVideoAd.checkAdStatus()?.aTTopAdInfo?.adsourceId == adSourceId
    }

    override fun hasAdCache(adSourceId: String): Boolean {
        // True when any valid cache entry has this ad source id; a null list gives false.
        return rewardVideoAd.checkValidAdCaches()?.firstOrNull { it.adsourceId == adSourceId } != null
    }

    override fun setAdSourceStatusListener(adSourceStatusListener: ATAdSourceStatusListener) {
        rewardVideoAd.setAdSourceStatusListener(adSourceStatusListener)
    }

    override fun load() {
        // Extras are applied before load; a null localExtra skips the call.
        loadAdBean.localExtra?.let {
            rewardVideoAd.setLocalExtra(it)
        }
        rewardVideoAd.load()
    }

    override fun show(activity: Context) {
        // The SDK show call receives an Activity; any other context only produces a message.
        if (activity is Activity) {
            // An unready ad yields a message and an early return instead of a show call.
            if (!isAdReady()) {
                adListener?.onMessage(getResString(R.string.brilano_debug_ad_not_ready))
                return
            }
            rewardVideoAd.show(activity)
        } else {
            adListener?.onMessage(getResString(R.string.brilano_debug_context_not_activity))
        }
    }

    /**
     * No rewarded-video specific cleanup is done; only the base class teardown runs.
     */
    override fun destroy() {
        super.destroy()
    }
}
