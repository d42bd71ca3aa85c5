package com.brirevik.android.app.common.util

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Status and navigation bar looks, full-screen layout and brightness of a window.
 */
object WindowUtils {

    /** The height used when the real status bar height can't be read (24dp). */
    @JvmStatic
    val defaultStatusBarHeight: Int
        @JvmName("defaultStatusBarHeightValue") get() = DisplayUtil.dpToPx(24)

    @JvmStatic
    fun getDefaultStatusBarHeight(): Int = defaultStatusBarHeight

    @JvmStatic
    fun getStatusBarHeight(activity: Activity?): Int {
        val context = activity ?: return defaultStatusBarHeight
        val height = SystemBarHelper.getStatusBarHeight(context)
        return if (height > 0) height else defaultStatusBarHeight
    }

    /** Dark status bar icons when [light] (for a light background). */
    @JvmStatic
    fun setStatusBarLightMode(window: Window, light: Boolean) {
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = light
    }

    @JvmStatic
    fun setLightStatusBar(window: Window, light: Boolean) = setStatusBarLightMode(window, light)

    @JvmStatic
    fun setLightStatusBar(activity: Activity, light: Boolean) = setStatusBarLightMode(activity.window, light)

    @JvmStatic
    fun setNavigationBarLightMode(window: Window, light: Boolean) {
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = light
    }

    @JvmStatic
    fun setNavigationBarLightMode(activity: Activity, light: Boolean) = setNavigationBarLightMode(activity.window, light)

    @JvmStatic
    fun setLightNavigationBar(window: Window, light: Boolean) = setNavigationBarLightMode(window, light)

    @JvmStatic
    fun setLightNavigationBar(activity: Activity, light: Boolean) = setNavigationBarLightMode(activity.window, light)

    /** Draws the content behind a transparent status bar. */
    @JvmStatic
    fun setTransparentStatusBar(window: Window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
    }

    /** Content behind transparent status and navigation bars. */
    @JvmStatic
    fun setLayoutFullScreen(window: Window) {
        setTransparentStatusBar(window)
        window.navigationBarColor = Color.TRANSPARENT
    }

    /** A see-through activity window: transparent background and status bar. */
    @JvmStatic
    fun setTransparent(activity: Activity) {
        activity.window.setBackgroundDrawableResource(android.R.color.transparent)
        setTransparentStatusBar(activity.window)
    }

    /** Shows the activity as a popup: full width at the bottom, the rest dimmed. */
    @JvmStatic
    fun adjustForPopup(activity: Activity) {
        val window = activity.window
        setTransparent(activity)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window.setGravity(Gravity.BOTTOM)
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setDimAmount(0.5f)
    }

    @JvmStatic
    fun setScreenBrightness(activity: Activity?, brightness: Int) {
        AppUtils2.setScreenBrightness(activity, brightness)
    }
}
