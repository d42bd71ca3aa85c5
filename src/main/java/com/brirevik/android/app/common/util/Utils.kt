package com.brirevik.android.app.common.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.brirevik.android.app.application.MyApp

/**
 * Main-thread helpers and the application context.
 */
object Utils {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun getContext(): Context = MyApp.instance.applicationContext

    /** Runs [action] now when already on the main thread, else posts it there. */
    @JvmStatic
    fun runOnUiThread(action: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) action.run() else mainHandler.post(action)
    }

    @JvmStatic
    fun runOnMainThread(action: Runnable) = runOnUiThread(action)

    @JvmStatic
    fun runOnMain(action: Runnable) = runOnUiThread(action)

    @JvmStatic
    fun postDelayed(action: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(action, delayMillis)
    }
}
