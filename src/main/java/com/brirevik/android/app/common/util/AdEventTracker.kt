/*
 * Forwards ad events to BDBehaviorUtils.trackEvent: every named method is a one-line call to track
 * with a fixed "ad_..." name, passing the params map as given, null included.
 */
package com.brirevik.android.app.common.util

import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils

/**
 * Ad lifecycle events (request, load, fill, show, click, close, revenue): each is sent with its
 * parameters under an "ad_..." event name through the analytics reporter.
 */
object AdEventTracker {

    /**
     * Sends directly, without checking AdTrackingUtils' collectEnabled switch, so these events go
     * out whatever reportBehaviorCollect was last set to.
     */
    @JvmStatic
    fun track(eventName: String, params: Map<String, Any?>?) {
        BDBehaviorUtils.trackEvent(eventName, params)
    }

    @JvmStatic fun trackAdClick(params: Map<String, Any?>?) = track("ad_click", params)
    @JvmStatic fun trackAdClose(params: Map<String, Any?>?) = track("ad_close", params)
    @JvmStatic fun trackAdFill(params: Map<String, Any?>?) = track("ad_fill", params)
    @JvmStatic fun trackAdHidden(params: Map<String, Any?>?) = track("ad_hidden", params)
    @JvmStatic fun trackAdLoadResult(params: Map<String, Any?>?) = track("ad_load_result", params)
    @JvmStatic fun trackAdRequest(params: Map<String, Any?>?) = track("ad_request", params)
    @JvmStatic fun trackAdShow(params: Map<String, Any?>?) = track("ad_show", params)
    @JvmStatic fun trackAdShowRequest(params: Map<String, Any?>?) = track("ad_show_request", params)
    /**
     * trackClick, trackClose, trackFill, trackRequest and trackShow send the same names as their
     * trackAd counterparts, so either spelling ends up as one event.
     */
    @JvmStatic fun trackClick(params: Map<String, Any?>?) = track("ad_click", params)
    @JvmStatic fun trackClose(params: Map<String, Any?>?) = track("ad_close", params)
    @JvmStatic fun trackFill(params: Map<String, Any?>?) = track("ad_fill", params)
    /**
     * ad_load is a separate name from trackAdLoadResult's ad_load_result, and ad_load_start is
     * separate from both.
     */
    @JvmStatic fun trackLoad(params: Map<String, Any?>?) = track("ad_load", params)
    @JvmStatic fun trackLoadStart(params: Map<String, Any?>?) = track("ad_load_start", params)
    @JvmStatic fun trackRequest(params: Map<String, Any?>?) = track("ad_request", params)
    @JvmStatic fun trackRevenue(params: Map<String, Any?>?) = track("ad_revenue", params)
    @JvmStatic fun trackShow(params: Map<String, Any?>?) = track("ad_show", params)
    @JvmStatic fun trackShowStart(params: Map<String, Any?>?) = track("ad_show_start", params)
}
