package com.brirevik.android.app.common.util

/** dp to px on the current display. */
fun dipToPx(dpValue: Float): Int = AppUtils2.dipToPx(dpValue)

/** The display's full height in px, system bars included. */
val realHeight: Int
    get() = ScreenUtils.getRealHeight()

/** This many dp in px. */
fun Int.dpToPx(): Int = AppUtils2.dipToPx(this.toFloat())

fun Float.dipToPx(): Float = AppUtils2.dipToPx(this).toFloat()

@JvmName("dpToPxOf")
fun dpToPx(dp: Int): Int = AppUtils2.dipToPx(dp.toFloat())

/** This many dp in px, as the layout code writes it (8f.dp). */
val Float.dp: Int
    get() = AppUtils2.dipToPx(this)
