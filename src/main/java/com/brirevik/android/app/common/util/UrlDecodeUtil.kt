package com.brirevik.android.app.common.util

/**
 * URL-decodes link parameters (UTF-8); text that is not validly encoded is returned unchanged.
 */
object UrlDecodeUtil {

    @JvmStatic
    fun decodeUrl(url: String?): String? = url?.let { AppUtils2.decodeUrl(it) ?: it }

    @JvmStatic
    fun decode(url: String?): String = decodeUrl(url) ?: ""
}
