/*
 * Runs the splash test ad through one splash object built on first use, with its listener given at
 * construction. Its events go on to the page's listener, a show marks the load active and a
 * dismiss clears it, and a load timeout is reported only as a message. Showing needs an activity
 * and the load's container, since the splash is shown inside that container.
 */
package com.anythink.debug.bean

import android.app.Activity
import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATAdSourceStatusListener
import com.anythink.core.api.AdError
import com.anythink.debug.R
import com.anythink.debug.util.getResString
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdListener

/** The splash test ad, shown in the load's container. */
class DebugSplashAd(private val loadAdBean: LoadAdBean) : BaseAdOperate() {

    private val splashAd: ATSplashAd by lazy {
        ATSplashAd(loadAdBean.context, loadAdBean.placementId, object : ATSplashAdListener {
            override fun onAdLoaded(isTimeout: Boolean) {
                // The timeout flag from the SDK is passed on unchanged.
                adListener?.onAdLoaded(isTimeout)
            }

            override fun onAdLoadTimeout() {
                adListener?.onMessage("splash load timed out")
            }

            override fun onNoAdError(adError: AdError?) {
                adListener?.onAdLoadFail(adError)
            }

            override fun onAdShow(adInfo: ATAdInfo?) {
                loadAdBean.onShow()
                adListener?.onAdShow(adInfo)
            }

            override fun onAdClick(adInfo: ATAdInfo?) {
                adListener?.onAdClick(adInfo)
            }

            override fun onAdDismiss(adInfo: ATAdInfo?) {
                loadAdBean.onAdClose()
                adListener?.onAdClose(adInfo)
            }
        })
    }

    override fun isAdReady(): Boolean = splashAd.isAdReady

    override fun isTopAdSource(adSourceId: String): Boolean =
        splashAd.checkAdStatus()?.aTTopAdInfo?.adsourceId == adSourceId

    /**
     * True when any valid cached ad comes from the given source; a null cache list counts as none.
     */
    override fun hasAdCache(adSourceId: String): Boolean =
        splashAd.checkValidAdCaches()?.firstOrNull { it.adsourceId == adSourceId } != null

    override fun setAdSourceStatusListener(adSourceStatusListener: ATAdSourceStatusListener) {
        splashAd.setAdSourceStatusListener(adSourceStatusListener)
    }

    override fun load() {
        // The extras are copied into a new HashMap before they reach the SDK.
        loadAdBean.localExtra?.let { splashAd.setLocalExtra(HashMap<String, Any>(it)) }
        splashAd.loadAd()
    }

    override fun show(activity: Context) {
        val container = loadAdBean.adContainer
        // A missing container is reported with the same not-an-activity message as a wrong
        // context.
        if (activity !is Activity || container == null) {
            adListener?.onMessage(getResString(R.string.brilano_debug_context_not_activity))
            return
        }
        if (!isAdReady()) {
            adListener?.onMessage(getResString(R.string.brilano_debug_ad_not_ready))
            return
        }
        splashAd.show(activity, container)
    }
}
