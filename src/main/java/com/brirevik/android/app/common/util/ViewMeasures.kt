package com.brirevik.android.app.common.util

import android.content.res.Resources

/**
 * Top-level forms of the measuring helpers, for callers that import them as functions.
 */

/** [dp] in whole pixels at the screen's density, rounded to the nearest pixel as AppUtils2.dipToPx does. */
fun dipToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** A count in the short lower-case form of ViewCountFormatter: 999, 1.2k, 3.4m. */
fun formatCountLower(count: Long): String =
    ViewCountFormatter.formatCountLower(count.coerceIn(Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong()).toInt())
