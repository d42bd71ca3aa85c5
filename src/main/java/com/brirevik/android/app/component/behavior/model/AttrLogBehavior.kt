/*
 * Carries one attribution log record in which attributionEvent is the only constructor property,
 * and every other field is a body property that a caller sets after construction. The companion
 * constants supply the event names attributionEvent is documented to take.
 */
package com.brirevik.android.app.component.behavior.model

/**
[attribution_analysis]归因分析
[attribution_log]归因信息
[attribution_link_monitor]归因链接监控
[af_info_return]af归因返回
[af_attribution_result]af归因结果
[google_info_return]google归因返回
[deferred_deepLink_callback]延迟深链回调
 */
data class AttrLogBehavior(
  /**
   * attribution_analysis、attribution_log、attribution_link_monitor、af_info_return、af_attribution_result、google_info_return、deferred_deepLink_callback
   */
var attributionEvent: String? = "",

) {
  // 以下属性不参与 equals、hashCode、toString 和 copy
var attributionStep: String? = ""

  /**
   * Body properties start at zero or an empty string, so a record built with only attributionEvent
   * still has a value in each field.
   */
  var autoReadingTime: Int = 0

  var clientAttributionTime: Int = 0

var responseTime: Long = 0

var clientMode: String? = ""

  var clientSourceType: String? = ""

  var contentSkuId: String? = ""

  var deepLinkSource: String? = ""

  var attributionInfo: String? = ""

  var clientCampaign: String? = ""

  var url: String? = ""

  var actionType: String? = ""

  /**
   * 失败原因
   */
  var errorReason: String? = ""

  var logTime: String? = ""

  /**
   * Each constant equals one name listed in the attributionEvent comment, so callers can pass
   * these instead of string literals.
   */
  companion object {
    //归因分析
    const val ATTRIBUTION_ANALYSIS: String = "attribution_analysis"
    //归因信息
    const val ATTRIBUTION_LOG: String = "attribution_log"
    //归因链接监控
    const val ATTRIBUTION_LINK_MONITOR: String = "attribution_link_monitor"
        //af信息
    const val AF_INFO_RETURN: String = "af_info_return"
    //af归因结果
    const val AF_ATTRIBUTION_RESULT: String = "af_attribution_result"
    //google归因返回
    const val GOOGLE_INFO_RETURN: String = "google_info_return"
    //延迟深链回调
    const val DEFERRED_DEEPLINK_CALLBACK: String = "deferred_deepLink_callback"

  }
}
