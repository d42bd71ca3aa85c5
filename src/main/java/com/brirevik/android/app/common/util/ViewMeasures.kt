package com.brirevik.android.app.common.util

/**
 * Top-level forms of the measuring helpers, for callers that import them as functions.
 */

// dipToPx(Float) is in DimenExt.kt.

/** A count in the short lower-case form of ViewCountFormatter: 999, 1.2k, 3.4m. */
fun formatCountLower(count: Long): String =
    ViewCountFormatter.formatCountLower(count.coerceIn(Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong()).toInt())
