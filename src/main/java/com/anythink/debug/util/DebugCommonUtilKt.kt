/*
 * Small helpers for the debug screens: unit conversions, resource lookups, string cleanup and
 * version comparison. Most of them resolve resources through getAppContext, which reads the
 * Context stored in DebugCommonUtil, so they fail until that context has been set.
 */
@file:JvmName("DebugCommonUtilKt")

package com.anythink.debug.util

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.View
import com.anythink.core.api.ATSDK

/**
 * dp 转 px
 */
fun dpToPx(dpValue: Float): Int {
    if (dpValue == 0f) {
        return 0
    }
    // The pixel result is truncated, not rounded: 1.5 dp at density 2.75 gives 4.125, which is
    // returned as 4.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dpValue,
        getAppContext().resources.displayMetrics
    ).toInt()
}

/**
 * dp 转 px
 */
fun dpToPxInt(dpValue: Int): Int {
    if (dpValue == 0) {
        return 0
    }
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dpValue.toFloat(),
        getAppContext().resources.displayMetrics
    ).toInt()
}

/**
 * This is the same conversion as dpToPx but keeps the fraction, so 1.5 dp at density 2.75 stays
 * 4.125.
 */
fun dpToPxFloat(dpValue: Float): Float {
    if (dpValue == 0f) {
        return 0f
    }
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dpValue,
        getAppContext().resources.displayMetrics
    )
}

/**
 * px 转 dp
 */
fun pxToDp(pxValue: Int): Float {
    var scale = getAppContext().resources.displayMetrics.density
    // 300 px at density 3.0 gives 100 dp.
    return pxValue / scale
}

fun String?.stripUaPrefix(): String {
    if(this.isNullOrEmpty()){
        return ""
    }
    // Every occurrence is removed, not only a leading one: "UA_A_UA_B" becomes "A_B".
    return this.replace("UA_", "")
}

fun View.setHidden(hidden: Boolean) {
    visibility = if (hidden) View.GONE else View.VISIBLE
}

fun isCnSdk() =  ATSDK.isCnSDK()

fun getAppContext(): Context {
    // The !! throws a NullPointerException when no context has been set; otherwise the application
    // context is preferred, and the stored context is used only when that is null.
    var sdkContext:Context = DebugCommonUtil.getSdkContext()!!
    return sdkContext.applicationContext?.let {
        return sdkContext.applicationContext
    }?: sdkContext
}

    fun getResString(resId: Int, vararg objs: Any): String {
        return when {
            objs.isEmpty() -> getAppContext().applicationContext.getString(resId)
            else -> getAppContext().applicationContext.getString(resId, *objs)
        }
    }
@SuppressLint("DiscouragedApi")
fun getDrawableResId(resName: String): Int {
    try {
        return getAppContext().resources.getIdentifier(
            resName,
            "drawable",
            getAppContext().packageName
        )
    } catch (e: Throwable) {

    }
    // getIdentifier itself returns 0 for an unknown name; -1 is reached only when the lookup
    // throws, for example when getAppContext has no context.
    return -1
}

/**
 * 比较两个版本号的大小
 * @param version1 第一个版本号
 * @param version2 第二个版本号
 * @return 如果 version1 大于 version2 返回正整数，
 * 如果 version1 小于 version2 返回负整数，
 * 如果 version1 等于 version2 返回 0
 */
fun compareVersions(version1: String?, version2: String?): Int {
    // Null or empty input on either side counts as equal.
    if (version1.isNullOrEmpty() || version2.isNullOrEmpty()) {
        return 0
    }
    val parts1 = version1.split(".")
    val parts2 = version2.split(".")
    val maxLength = maxOf(parts1.size, parts2.size)
    for (i in 0 until maxLength) {
        // Missing parts count as 0, so "1.2" equals "1.2.0", and "1.10" is greater than "1.9"
        // because parts compare as numbers; a non-numeric part such as "2b" makes toInt throw
        // NumberFormatException.
        val num1 = if (i in parts1.indices) parts1[i].toInt() else 0
        val num2 = if (i in parts2.indices) parts2[i].toInt() else 0
        if (num1 != num2) {
            // Only the sign is meaningful: "2.0" against "1.5" returns 1.
            return num1 - num2
        }
    }
    return 0
}
