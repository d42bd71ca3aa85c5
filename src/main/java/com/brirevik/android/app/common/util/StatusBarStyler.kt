package com.brirevik.android.app.common.util

import android.app.Activity
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Status bar icon colour of the current screen: the "light" style gives light icons for dark
 * pages, the "dark" style dark icons for light pages.
 */
object StatusBarStyler {

    private fun setLightIcons(activity: Activity?, lightIcons: Boolean) {
        if (!ActivityUtils.isActivityValid(activity)) return
        val window = activity!!.window ?: return
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = !lightIcons
    }

    @JvmStatic
    fun applyLightStyle(activity: Activity?) = setLightIcons(activity, true)

    @JvmStatic
    fun applyDarkStyle(activity: Activity?) = setLightIcons(activity, false)

    @JvmStatic
    fun applyLightStatusBar(activity: Activity?) = setLightIcons(activity, true)

    @JvmStatic
    fun applyDarkStatusBar(activity: Activity?) = setLightIcons(activity, false)

    @JvmStatic
    fun setLightStatusBar(activity: Activity?) = setLightIcons(activity, true)

    @JvmStatic
    fun setDarkStatusBar(activity: Activity?) = setLightIcons(activity, false)
}
