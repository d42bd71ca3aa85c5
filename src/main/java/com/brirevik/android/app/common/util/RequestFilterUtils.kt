/*
 * Decides whether an HTTP request is for an image. It checks the URL's file extension first, then
 * the OkHttp Accept headers. The strict Accept test backs isImageResource, while acceptsImage is a
 * looser public test.
 */
package com.brirevik.android.app.common.util

import okhttp3.Headers

/**
 * 请求过滤工具类
 * 用于识别图片请求
 */
object RequestFilterUtils {
    /**
     * 判断是否为图片请求
     * 通过URL后缀和Accept头识别
     * @param url 请求URL
     * @param headers 请求头
     * @return 如果是图片请求返回true，否则返回false
     */
    fun isImageResource(url: String?, headers: Headers?): Boolean {
        // Without a URL, only the Accept headers can decide.
        if (url.isNullOrEmpty()) return acceptsOnlyImage(headers)
        val imageExtensions = setOf("jpg", "jpeg", "png", "gif", "bmp", "svg", "webp", "ico", "tiff", "tif")
        // Takes the text after the last dot in the URL, ignoring any query string or fragment,
        // so "a.png?w=1" yields "png".
        val extension = url.substringBefore('#').substringBefore('?').substringAfterLast(".", "").lowercase()
        // 直接通过URL后缀判断
        if (extension in imageExtensions) return true
        // 检查Accept头
        return acceptsOnlyImage(headers)
    }

    /**
     * Returns true as soon as any media type in any Accept value starts with image/, after
     * parameters such as ;q=0.8 are removed. For example, "text/html,image/webp" passes here.
     */
    fun acceptsImage(headers: Headers?): Boolean {
        val acceptHeaders = headers?.values("Accept") ?: return false
        for (acceptHeader in acceptHeaders) {
            val mediaTypes = acceptHeader.split(",")
            for (mediaTypeStr in mediaTypes) {
                val mediaType = mediaTypeStr.split(";")[0].trim()
                if (mediaType.startsWith("image/") || mediaType == "image/*") {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 某个Accept头只接受图片类型（不含通配或其他常见类型）时返回true
     */
    private fun acceptsOnlyImage(headers: Headers?): Boolean {
        val acceptHeaders = headers?.values("Accept") ?: return false
        for (acceptHeader in acceptHeaders) {
            var acceptsImage = false
            var acceptsOther = false
            val mediaTypes = acceptHeader.split(",")
            for (mediaTypeStr in mediaTypes) {
                val mediaType = mediaTypeStr.split(";")[0].trim()
                if (mediaType.startsWith("image/")) {
                    acceptsImage = true
                } else if (mediaType == "*/*" || mediaType.startsWith("text/") ||
                    mediaType.startsWith("application/") || mediaType.startsWith("audio/") ||
                    mediaType.startsWith("video/")) {
                    acceptsOther = true
                }
            }
            if (acceptsImage && !acceptsOther) return true
        }
        return false
    }
}
