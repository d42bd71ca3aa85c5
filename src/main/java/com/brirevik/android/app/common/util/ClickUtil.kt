package com.brirevik.android.app.common.util

import android.os.SystemClock

/**
 * Guards against double taps: a click counts only when the last counted one is at least
 * [MIN_INTERVAL] ms ago.
 */
object ClickUtil {

    private const val MIN_INTERVAL = 500L
    private var lastClick = 0L

    @JvmStatic
    fun isClickable(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick < MIN_INTERVAL) return false
        lastClick = now
        return true
    }
}
