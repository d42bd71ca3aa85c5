package com.brirevik.android.app.common.util

/**
 * Small number helpers: clamping, range checks and lenient parsing.
 */
object MathUtils {

    @JvmStatic
    fun clampInt(value: Int, min: Int, max: Int): Int = value.coerceIn(min, max)

    /** [value] lies in [min]..[max], both ends included. */
    @JvmStatic
    fun isInRange(value: Int, min: Int, max: Int): Boolean = value in min..max

    /** [a] and [b] differ by at most [distance]. */
    @JvmStatic
    fun isWithinRange(a: Int, b: Int, distance: Int): Boolean = kotlin.math.abs(a - b) <= distance

    /** The number in [text] (digits, optionally signed), 0 when there is none. */
    @JvmStatic
    fun parseLongValue(text: Any?): Long = when (text) {
        null -> 0L
        is Number -> text.toLong()
        else -> text.toString().trim().toLongOrNull() ?: text.toString().trim().toDoubleOrNull()?.toLong() ?: 0L
    }
}
