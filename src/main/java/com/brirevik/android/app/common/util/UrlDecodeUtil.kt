package com.brirevik.android.app.common.util

import java.net.URLDecoder

/** Decodes the percent-encoded links web pages hand to the app. */
object UrlDecodeUtil {

    /** The decoded [url]; one that is not valid percent-encoding is returned as it came. */
    @JvmStatic
    fun decode(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        return try {
            URLDecoder.decode(url, "UTF-8")
        } catch (e: IllegalArgumentException) {
            url
        }
    }
}
