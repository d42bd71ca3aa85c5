/*
 * Compares loopers to tell whether the caller is on the main thread, and hands posting to
 * Utils.runOnMainThread.
 */
package com.brirevik.android.app.common.util

import android.os.Looper

/**
 * Main-thread checks and hand-offs.
 */
object MainThreadHelper {

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun runOnMainThread(action: Runnable) = Utils.runOnMainThread(action)
}
