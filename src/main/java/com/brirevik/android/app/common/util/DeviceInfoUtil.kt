package com.brirevik.android.app.common.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import logging.Logger

/**
 * Device facts sent with requests and analytics: Android id, install time, OS, CPU count.
 */
object DeviceInfoUtil {

    private const val TAG = "DeviceInfoUtil"

    @Volatile
    private var androidId: String? = null

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(context: Context?): String {
        androidId?.let { return it }
        val id = try {
            context?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) }
        } catch (e: Exception) {
            null
        } ?: ""
        if (id.isNotEmpty()) androidId = id
        return id
    }

    /** When the app was first installed, in ms (0 when unknown). */
    @JvmStatic
    fun getInstallTime(context: Context?): Long = try {
        context?.let { it.packageManager.getPackageInfo(it.packageName, 0).firstInstallTime } ?: 0L
    } catch (e: Exception) {
        0L
    }

    @JvmStatic
    fun getOS(): String = "Android " + Build.VERSION.RELEASE

    @JvmStatic
    fun getCpuCount(): Int = Runtime.getRuntime().availableProcessors()

    /** MD5 hex of [text], used as a stable trace id. */
    @JvmStatic
    fun hash(text: String?): String = Md5Utils.md5Hex(text ?: "")

    /** Logs the device summary once (brand, model, OS, CPUs). */
    @JvmStatic
    fun collectDeviceInfo() {
        Logger.debug(TAG, "device: ${Build.BRAND} ${Build.MODEL}, ${getOS()} (sdk ${Build.VERSION.SDK_INT}), cpus=${getCpuCount()}")
    }
}
