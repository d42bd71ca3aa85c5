package com.brirevik.android.app.common.util

/**
 * Checks on URLs and URL parameters.
 */
object UrlChecker {

    @JvmStatic
    fun isHttpUrl(url: String?): Boolean = AppUtils2.isHttpUrl(url)

    /** Only digits (an optional leading minus), e.g. an id passed in a link. */
    @JvmStatic
    fun isNumeric(value: String?): Boolean = !value.isNullOrEmpty() && Regex("-?\\d+").matches(value)
}
