package com.brirevik.android.app.common.util

import androidx.annotation.Keep
import android.os.Build
object DeviceUtils {

    /**
     * 获取当前设备的 Android SDK 版本号
     */
    @JvmStatic
    @Keep
    fun getSdkInt(): Int = Build.VERSION.SDK_INT

    /**
     * 获取当前设备的 Android 版本名称
     */
    @JvmStatic
    @Keep
    fun getRelease(): String = Build.VERSION.RELEASE

    /**
     * 是否是 Android 7 及以上版本
     */
    @JvmStatic
    @Keep
    fun isAndroid7OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    /**
     * 是否是 Android 8 及以上版本
     */
    @JvmStatic
    @Keep
    fun isAndroid8OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * 是否是 Android 8.1 及以上版本
     */
    @JvmStatic
    @Keep
    fun isAndroid8_1OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1

    /**
     * 是否是 Android 9 及以上版本
     */
    @JvmStatic
    @Keep
    fun isAndroid9OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    /**
     * 是否是 Android 10 及以上版本
     */
    @JvmStatic
    @Keep
    fun isAndroid10OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * 是否是 Android 11 及以上版本
     */
    @JvmStatic
    @Keep
    fun isAndroid11OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    /**
     * 是否是 Android 12 及以上版本
     */
    @JvmStatic
    @Keep
    fun isAndroid12OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    /**
     * 是否是 Android 13 及以上版本
     */
    @JvmStatic
    @Keep
    fun isAndroid13OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU


    /**
     * 始终返回 true
     */
    @JvmStatic
    @Keep
    fun isAlwaysSupported(): Boolean = true

    /**
     * 始终返回 true
     */
    @JvmStatic
    @Keep
    fun isAlwaysAvailable(): Boolean = true

    /**
     * 替代 Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
     */
    @JvmStatic
    @Keep
    fun isBeforeAndroid13(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
}
