/*
 * Wraps a native placement for the debug tool. An ATNative is built lazily on first use, and its
 * load results are forwarded to the shared adListener. Readiness and cache queries are answered
 * from that same instance. load applies any local extras before requesting. show must follow a
 * successful load: it takes the ready NativeAd, wires its event and dislike callbacks to
 * adListener, and renders it into one reused ATNativeView placed in the bean's container. Template
 * ads render directly, while self-rendered ads first get an inflated layout bound to the ad
 * material.
 */
package com.anythink.debug.bean

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATAdSourceStatusListener
import com.anythink.core.api.AdError
import com.anythink.debug.R
import com.anythink.debug.util.DebugSelfRenderViewUtil
import com.anythink.debug.util.getResString
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeDislikeListener
import com.anythink.nativead.api.ATNativeEventExListener
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.ATNativePrepareExInfo
import com.anythink.nativead.api.ATNativeView
import com.anythink.nativead.api.NativeAd

class DebugNativeAd(private val loadAdBean: LoadAdBean) : BaseAdOperate() {

    /**
     * Built on first access through atNative, using the application context of the bean's context;
     * a null bean context passes null instead.
     */
    private val atNativeLazy = lazy {
        ATNative(loadAdBean.context?.applicationContext, loadAdBean.placementId, object : ATNativeNetworkListener {

            override fun onNativeAdLoaded() {
                adListener?.onAdLoaded()
            }

            override fun onNativeAdLoadFail(adError: AdError?) {
                adListener?.onAdLoadFail(adError)
            }
        })
    }

    private val atNative: ATNative by atNativeLazy

    private var nativeView: ATNativeView? = null
    private var nativeAd: NativeAd? = null

    override fun isAdReady(): Boolean {
        return atNative.checkAdStatus().isReady
    }

    override fun isTopAdSource(adSourceId: String): Boolean {
        // If the status or its top ad info is null, null is compared with a non-null id, so the
        // result is false.
        return atNative.checkAdStatus()?.aTTopAdInfo?.adsourceId == adSourceId
    }

    override fun hasAdCache(adSourceId: String): Boolean {
        // True when any valid cache entry has the given ad source id; a null cache list yields
        // false.
        return atNative.checkValidAdCaches()?.firstOrNull { it.adsourceId == adSourceId } != null
    }

    override fun setAdSourceStatusListener(adSourceStatusListener: ATAdSourceStatusListener) {
        atNative.setAdSourceStatusListener(adSourceStatusListener)
    }

    override fun load() {
        // Extras are set before the request is made; a null localExtra skips the call and leaves
        // any earlier setting in place.
        loadAdBean.localExtra?.let {
            atNative.setLocalExtra(it)
        }
        atNative.makeAdRequest()
    }

    override fun show(activity: Context) {
        var context = activity
        // The application context is used for building views only when the caller passes an
        // Activity and the bean asks for it; otherwise the given context is kept.
        if (activity is Activity && loadAdBean.useApplicationContext) {
            context = activity.applicationContext
        }
        val nativeAd = atNative.getNativeAd()
        if (nativeAd != null) {
            loadAdBean.onShow()
            // The previously shown ad, if any, is destroyed before its reference is replaced, so
            // only the latest shown ad is held.
            this.nativeAd?.destory()
            this.nativeAd = nativeAd
            nativeAd.setNativeEventListener(object : ATNativeEventExListener {
                override fun onDeeplinkCallback(
                    view: ATNativeAdView?,
                    adInfo: ATAdInfo?,
                    isDeeplinkSuccess: Boolean
                ) {
                    adListener?.onDeeplinkCallback(adInfo, isDeeplinkSuccess)
                }

                override fun onAdImpressed(
                    view: ATNativeAdView?,
                    entity: ATAdInfo?
                ) {
                    adListener?.onAdShow(entity)
                }

                override fun onAdClicked(
                    view: ATNativeAdView?,
                    entity: ATAdInfo?
                ) {
                    adListener?.onAdClick(entity)
                }

                override fun onAdVideoStart(view: ATNativeAdView?) {
                    adListener?.onVideoStart()
                }

                override fun onAdVideoEnd(view: ATNativeAdView?) {
                    adListener?.onVideoEnd()
                }

                override fun onAdVideoProgress(
                    view: ATNativeAdView?,
                    progress: Int
                ) {
                    adListener?.onVideoProgress()
                }
            })

            nativeAd.setDislikeCallbackListener(object : ATNativeDislikeListener {
                override fun onAdCloseButtonClick(
                    view: ATNativeAdView?,
                    entity: ATAdInfo?
                ) {
                    adListener?.onMessage(getResString(R.string.brilano_debug_ad_close_btn_click))
                    loadAdBean.onAdClose()
                }
            })

            // One ATNativeView is kept across shows: it is created with the first show's context,
            // and later shows only empty it.
            if (null == nativeView) {
                nativeView = ATNativeView(context)
            } else {
                nativeView?.removeAllViews()
            }
            val container = loadAdBean.adContainer
            // Without a container, the ad is still rendered and prepared into a view that is not
            // attached anywhere.
            if (null != container) {
                container.removeAllViews()
                // The container holds only the native view, stretched to full width and sized to
                // its content height.
                container.addView(
                    nativeView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            //用于自渲染的构造信息
            val atNativeViewInfo = ATNativePrepareExInfo()
            if (nativeAd.isNativeExpress) {//模板使用这段逻辑
                nativeAd.renderAdContainer(nativeView, null)
            } else {//自渲染使用这段逻辑
                val selfRenderView =
                    createSelfRenderView(context, nativeView)
                //    自渲染view
                DebugSelfRenderViewUtil.bindSelfRenderView(
                    context,
                    nativeAd.adMaterial,
                    selfRenderView,atNativeViewInfo
                )
                nativeAd.renderAdContainer(nativeView, selfRenderView)
            }
            // prepare runs after rendering in both branches, with the same info object that
            // bindSelfRenderView received for self-rendered ads.
            nativeAd.prepare(nativeView, atNativeViewInfo)
        } else {
            adListener?.onMessage(getResString(R.string.brilano_debug_ad_not_ready))
        }
    }

    private fun createSelfRenderView(
        context: Context?,
        nativeParentView: ATNativeView?
    ): View? {
        // Returns null when either the context or the parent view is missing; with attachToRoot
        // false, the parent only supplies layout params and the view is not added to it.
        return if (context == null) {
            null
        } else nativeParentView?.let {
            LayoutInflater.from(context).inflate(
                R.layout.brilano_debug_layout_native_self_render,
                it, false
            )
        }
    }

    override fun destroy() {
        // Children are removed before the view itself is destroyed; the ATNative loader is not
        // released here.
        nativeView?.removeAllViews()
        nativeView?.destory()
        nativeAd?.destory()
    }

}
