package com.pellaren.analytics.android.sdk.utils

import android.content.res.Resources
import android.os.Build

/** Device fields the events carry. */
object DeviceUtil {
    @JvmStatic
    fun getBrand(): String = Build.BRAND ?: ""

    @JvmStatic
    fun getModel(): String = Build.MODEL ?: ""

    /** The screen size in pixels, e.g. "1080x2400". */
    @JvmStatic
    fun getScreenInfo(): String {
        val metrics = Resources.getSystem().displayMetrics
        return "${metrics.widthPixels}x${metrics.heightPixels}"
    }
}
