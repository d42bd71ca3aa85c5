/*
 * Unescapes a few HTML entities and strips <p> tags; &amp; goes last, so &amp;lt; becomes the
 * literal &lt; rather than <.
 */
package com.brirevik.android.app.common.util

object HtmlWrapper {
    fun unescapeHtml(input: String): String {
        return input
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&nbsp;", " ")
            .replace("<p>\\s*</p>".toRegex(), "")  // 移除只包含空白的段落
            .replace("<p>", "")
            .replace("</p>", "")
            .replace("&amp;", "&")
    }
}
