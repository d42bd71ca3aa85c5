/*
 * One volatile flag, set by setEnableLog, is read on every call, so a change made on any thread
 * takes effect for the next message.
 */
package com.pellaren.analytics.android.sdk.log

import android.util.Log

/** The SDK's log: written to logcat only while logging is enabled. */
object BDLog {
    @Volatile
    private var enableLog = false

    @JvmStatic
    fun setEnableLog(enable: Boolean) {
        enableLog = enable
    }

    @JvmStatic
    fun isEnableLog(): Boolean = enableLog

    @JvmStatic
    fun i(tag: String, msg: String) {
        if (enableLog) Log.i(tag, msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        if (enableLog) Log.d(tag, msg)
    }

    @JvmStatic
    fun printStackTrace(throwable: Throwable) {
        // A throwable without a message is logged under its class name.
        if (enableLog) Log.e("BDLog", throwable.message ?: throwable.javaClass.name, throwable)
    }
}
