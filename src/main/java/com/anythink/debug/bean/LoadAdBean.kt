package com.anythink.debug.bean

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout

/** One test load: where it shows (activity, container), which placement and format, and its extras. */
class LoadAdBean(
    val activity: Activity?,
    val format: AdFormat?,
    var placementId: String = "",
    val adSourceList: List<OnlinePlcInfo.AdSourceData>? = null,
    val adView: View? = null,
    val layout: FrameLayout? = null,
    val platformId: Int = 0,
    val demandType: Int = 0
) {
    var localExtra: Map<String, Any>? = null
    var extraParams: Map<String, Any>? = null
    var useApplicationContext: Boolean = false

    private var active = false

    val context: Context?
        get() = activity

    val adFormat: AdFormat?
        get() = format

    var adUnitId: String
        get() = placementId
        set(value) {
            placementId = value
        }

    val adContainer: FrameLayout?
        get() = layout

    val key: String
        get() = "${format?.name}_$placementId"

    /** An ad of this load is on screen. */
    fun onShow() {
        active = true
    }

    fun onAdClose() {
        active = false
    }

    fun isActive(): Boolean = active

    /** Takes the shown ad off its container. */
    fun release() {
        active = false
        layout?.removeAllViews()
    }

    override fun toString(): String = "LoadAdBean(format=$format, placementId=$placementId, platformId=$platformId, demandType=$demandType)"
}
