package com.brirevik.android.app.common.util

import android.content.Context
import android.webkit.MimeTypeMap

/**
 * What a web request asks for, judged by the URL's file suffix: media (images, audio, video,
 * fonts) or a static resource (media plus scripts and styles).
 */
object MimeTypeUtils {

    private fun mimeOf(url: String?): String? {
        if (url.isNullOrEmpty()) return null
        val ext = MimeTypeMap.getFileExtensionFromUrl(url)?.lowercase()
        if (ext.isNullOrEmpty()) return null
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: when (ext) {
            "webp" -> "image/webp"
            "woff", "woff2", "ttf", "otf" -> "font/$ext"
            "js" -> "application/javascript"
            "css" -> "text/css"
            else -> null
        }
    }

    @JvmStatic
    fun isMediaUrl(context: Context?, url: String?): Boolean {
        val mime = mimeOf(url) ?: return false
        return mime.startsWith("image/") || mime.startsWith("audio/") || mime.startsWith("video/") || mime.startsWith("font/")
    }

    @JvmStatic
    fun isStaticResource(context: Context?, url: String?): Boolean {
        if (isMediaUrl(context, url)) return true
        val mime = mimeOf(url) ?: return false
        return mime == "text/css" || mime.contains("javascript")
    }
}
