/*
 * Strips the query and fragment from URL strings, either by parsing with Uri or by cutting at the
 * first question mark. Null or empty input yields an empty string.
 */
package com.brirevik.android.app.common.util

import android.net.Uri

/**
 * URL工具类，提供URL处理相关的工具方法
 */
object UrlUtils {

    /**
     * 去除URL查询参数
     * 从字符串中提取协议、主机和路径部分，去除查询参数
     * 
     * @param url 需要处理的URL字符串
     * @return 处理后的URL字符串
     */
    fun normalizeUrl(url: String?): String {
        if (url.isNullOrEmpty()) return String()
        return try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme // 协议
            val host = uri.host // 主机
            val port = uri.port  // 端口
            val path = uri.path // 路径
            buildString {
                if (scheme != null) {
                    append(scheme)
                    append("://")
                }
                if (host != null) append(host)
                if (port != -1) {
                    append(":")
                    append(port)
                }
                append(path)
            }
        } catch (e: Exception) {
            String()// 防止崩溃的兜底
        }
    }

    fun removeQueryString(url: String?): String {
        // No parsing happens here: a/b?x=1#top becomes a/b, while a/b#top has no question mark and
        // is returned unchanged, fragment included.
        val index = url?.indexOf('?') ?: -1
        // 如果存在查询参数，则截取到查询参数之前的部分；否则返回原URL
        return if (index != -1) url!!.substring(startIndex = 0, endIndex = index) else url ?: String()
    }

}
