package com.brirevik.android.app.common.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.WindowManager
import logging.Logger

/**
 * Keeps the process below the system's window limit while ads create windows: counts the
 * process's root views (WindowManagerGlobal) and removes those left behind by finished screens.
 */
object WindowResourceGuard {

    private const val TAG = "WindowResourceGuard"

    /** Warn and clean up from this many windows on. */
    private const val NEAR_LIMIT = 40

    @Suppress("UNCHECKED_CAST")
    private fun rootViews(): List<View> = try {
        val globalClass = Class.forName("android.view.WindowManagerGlobal")
        val global = globalClass.getMethod("getInstance").invoke(null)
        val field = globalClass.getDeclaredField("mViews").apply { isAccessible = true }
        ArrayList(field.get(global) as List<View>)
    } catch (e: Throwable) {
        emptyList()
    }

    @JvmStatic
    fun windowCount(): Int = rootViews().size

    @JvmStatic
    fun isNearLimit(): Boolean = windowCount() >= NEAR_LIMIT

    /** Before an ad creates windows: clean up first when the count is already high. */
    @JvmStatic
    fun prepare() {
        if (isNearLimit()) cleanup()
    }

    /** Removes windows whose screen is finishing or destroyed. */
    @JvmStatic
    fun cleanup() {
        var removed = 0
        for (view in rootViews()) {
            val activity = findActivity(view.context) ?: continue
            if (!activity.isFinishing && !activity.isDestroyed) continue
            try {
                val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                if (view.isAttachedToWindow) {
                    wm.removeViewImmediate(view)
                    removed++
                }
            } catch (e: Exception) {
                Logger.w(TAG, "remove window failed", e)
            }
        }
        Logger.i(TAG, "cleanup removed $removed window(s), ${windowCount()} left")
    }

    private fun findActivity(context: Context?): Activity? {
        var c = context
        while (c != null) {
            if (c is Activity) return c
            c = (c as? ContextWrapper)?.baseContext
        }
        return null
    }
}
