/*
 * Runs the interstitial test ad through one interstitial object built on first use from the load's
 * activity and placement id; its listener passes load, show, click and close events on to the
 * page's listener. Loading hands over the load's extras and starts the SDK load. Showing needs an
 * activity and a ready ad, and reports a message for either lack instead of showing.
 */
package com.anythink.debug.bean

import android.app.Activity
import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATAdSourceStatusListener
import com.anythink.core.api.AdError
import com.anythink.debug.R
import com.anythink.debug.util.getResString
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener

/** The interstitial test ad. */
class DebugInterstitialAd(private val loadAdBean: LoadAdBean) : BaseAdOperate() {

    private val interstitial: ATInterstitial by lazy {
        ATInterstitial(loadAdBean.context, loadAdBean.placementId).apply {
            setAdListener(object : ATInterstitialListener {
                override fun onInterstitialAdLoaded() {
                    adListener?.onAdLoaded()
                }

                override fun onInterstitialAdLoadFail(adError: AdError?) {
                    adListener?.onAdLoadFail(adError)
                }

                override fun onInterstitialAdShow(adInfo: ATAdInfo?) {
                    adListener?.onAdShow(adInfo)
                }

                override fun onInterstitialAdClicked(adInfo: ATAdInfo?) {
                    adListener?.onAdClick(adInfo)
                }

                override fun onInterstitialAdClose(adInfo: ATAdInfo?) {
                    adListener?.onAdClose(adInfo)
                }
            })
        }
    }

    override fun isAdReady(): Boolean = interstitial.isAdReady

    override fun isTopAdSource(adSourceId: String): Boolean =
        interstitial.checkAdStatus()?.aTTopAdInfo?.adsourceId == adSourceId

    /**
     * True when any valid cached ad comes from the given source; a null cache list counts as none.
     */
    override fun hasAdCache(adSourceId: String): Boolean =
        interstitial.checkValidAdCaches()?.firstOrNull { it.adsourceId == adSourceId } != null

    override fun setAdSourceStatusListener(adSourceStatusListener: ATAdSourceStatusListener) {
        interstitial.setAdSourceStatusListener(adSourceStatusListener)
    }

    override fun load() {
        // The extras are copied into a new HashMap before they reach the SDK.
        loadAdBean.localExtra?.let { interstitial.setLocalExtra(HashMap<String, Any>(it)) }
        interstitial.load()
    }

    override fun show(activity: Context) {
        // The activity check comes first, so a non-activity context is reported even when no ad is
        // ready.
        if (activity !is Activity) {
            adListener?.onMessage(getResString(R.string.brilano_debug_context_not_activity))
            return
        }
        if (!isAdReady()) {
            adListener?.onMessage(getResString(R.string.brilano_debug_ad_not_ready))
            return
        }
        interstitial.show(activity)
    }
}
