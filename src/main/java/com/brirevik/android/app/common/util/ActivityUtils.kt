package com.brirevik.android.app.common.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * Checks whether an activity (or the activity behind a context) can still show UI.
 */
object ActivityUtils {

    /** Not null, not finishing and not destroyed. */
    @JvmStatic
    fun isActivityValid(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    @JvmStatic
    fun isActivityAlive(activity: Activity?): Boolean = isActivityValid(activity)

    @JvmStatic
    fun isAlive(activity: Activity?): Boolean = isActivityValid(activity)

    /** A context is valid unless it stands for an activity that is finishing or destroyed. */
    @JvmStatic
    fun isContextValid(context: Context?): Boolean {
        if (context == null) return false
        val activity = findActivity(context) ?: return true
        return isActivityValid(activity)
    }

    /** The activity behind [context] when it is still valid, else null. */
    @JvmStatic
    fun getValidActivity(context: Context?): Activity? {
        val activity = findActivity(context ?: return null)
        return if (isActivityValid(activity)) activity else null
    }

    private fun findActivity(context: Context): Activity? {
        var c: Context? = context
        while (c != null) {
            if (c is Activity) return c
            c = (c as? ContextWrapper)?.baseContext
        }
        return null
    }
}
