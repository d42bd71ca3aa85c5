package com.brirevik.android.app.common.util

import android.webkit.WebSettings
import com.brirevik.android.app.application.MyApp

/**
 * The device's web user agent (the WebView default), or the system http agent when the WebView
 * can't tell.
 */
object UserAgentUtils {

    @JvmStatic
    fun getUserAgent(): String = try {
        WebSettings.getDefaultUserAgent(MyApp.getInstance())
    } catch (e: Throwable) {
        System.getProperty("http.agent") ?: ""
    }
}
