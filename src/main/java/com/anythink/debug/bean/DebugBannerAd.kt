/*
 * Runs the banner test ad through one banner view built on first use. Loading places the view in
 * the load's container and then asks the SDK for an ad, so the banner appears where it loads; show
 * only reports when no ad is ready. The view's listener passes the SDK's events on to the page's
 * listener and marks the load active while an ad is shown.
 */
package com.anythink.debug.bean

import android.content.Context
import android.view.ViewGroup
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATAdSourceStatusListener
import com.anythink.core.api.AdError
import com.anythink.debug.R
import com.anythink.debug.util.getResString

/** The banner test ad: loads into a banner view and shows it in the load's container. */
class DebugBannerAd(private val loadAdBean: LoadAdBean) : BaseAdOperate() {

    private val bannerView: ATBannerView by lazy {
        // Uses the load's activity, else the container's context; a load with neither throws here.
        ATBannerView(loadAdBean.context ?: loadAdBean.layout!!.context).apply {
            setPlacementId(loadAdBean.placementId)
            setBannerAdListener(object : ATBannerListener {
                override fun onBannerLoaded() {
                    adListener?.onAdLoaded()
                }

                override fun onBannerFailed(adError: AdError?) {
                    adListener?.onAdLoadFail(adError)
                }

                override fun onBannerClicked(adInfo: ATAdInfo?) {
                    adListener?.onAdClick(adInfo)
                }

                override fun onBannerShow(adInfo: ATAdInfo?) {
                    loadAdBean.onShow()
                    adListener?.onAdShow(adInfo)
                }

                override fun onBannerClose(adInfo: ATAdInfo?) {
                    loadAdBean.onAdClose()
                    adListener?.onAdClose(adInfo)
                }

                // Each auto-refresh is reported as a fresh show, and a failed refresh as a show
                // failure.
                override fun onBannerAutoRefreshed(adInfo: ATAdInfo?) {
                    adListener?.onAdShow(adInfo)
                }

                override fun onBannerAutoRefreshFail(adError: AdError?) {
                    adListener?.onAdShowFail(adError)
                }
            })
        }
    }

    override fun isAdReady(): Boolean = bannerView.checkAdStatus()?.isReady == true

    override fun isTopAdSource(adSourceId: String): Boolean =
        bannerView.checkAdStatus()?.aTTopAdInfo?.adsourceId == adSourceId

    /**
     * Only the top ad source counts as cached for a banner.
     */
    override fun hasAdCache(adSourceId: String): Boolean = isTopAdSource(adSourceId)

    override fun setAdSourceStatusListener(adSourceStatusListener: ATAdSourceStatusListener) {
        bannerView.setAdSourceStatusListener(adSourceStatusListener)
    }

    override fun load() {
        // The extras are copied into a new HashMap before they reach the view.
        loadAdBean.localExtra?.let { bannerView.setLocalExtra(HashMap<String, Any>(it)) }
        // The banner shows where it loads: put it in the container first.
        loadAdBean.adContainer?.let { container ->
            (bannerView.parent as? ViewGroup)?.removeView(bannerView)
            // With the banner off any earlier parent (Android refuses to add a view that already
            // has one), the container is emptied so the banner is its only child.
            container.removeAllViews()
            container.addView(bannerView)
        }
        bannerView.loadAd()
    }

    override fun show(activity: Context) {
        if (!isAdReady()) {
            adListener?.onMessage(getResString(R.string.brilano_debug_ad_not_ready))
        }
    }

    override fun destroy() {
        super.destroy()
        // Reaching the lazy view here builds it if no load ever did.
        bannerView.destroy()
    }
}
