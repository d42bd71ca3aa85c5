package com.brirevik.android.app.common.util

/**
 * Lets a click through only when the last one let through is at least [MIN_INTERVAL_MS] ago, so
 * repeated taps on a button (retry, open) act once.
 */
object ClickUtil {
    private const val MIN_INTERVAL_MS = 500L
    private var lastClickTime = 0L

    @JvmStatic
    fun isClickable(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < MIN_INTERVAL_MS) return false
        lastClickTime = now
        return true
    }
}
