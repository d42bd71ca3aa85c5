package com.brirevik.android.app.common.util

import com.brirevik.android.app.application.MyApp

/**
 * "Is there a network?" for screens that offer a retry: NetworkUtils's check on the application
 * context, under the names the screens call.
 */
object NetworkUtils2 {

    /** The same object, for callers that reach it through `instance`. */
    @JvmField
    val instance: NetworkUtils2 = this

    @JvmStatic
    fun isNetworkAvailable(): Boolean = NetworkUtils.isNetworkAvailable(MyApp.getInstance())

    @JvmStatic
    fun isNetworkAvailable(context: android.content.Context?): Boolean = NetworkUtils.isNetworkAvailable(context)

    @JvmStatic
    fun isAvailable(): Boolean = isNetworkAvailable()

    @JvmStatic
    fun isConnected(): Boolean = isNetworkAvailable()

    @JvmStatic
    fun isNetworkConnected(): Boolean = isNetworkAvailable()

    @JvmStatic
    val isOnline: Boolean
        get() = isNetworkAvailable()
}
