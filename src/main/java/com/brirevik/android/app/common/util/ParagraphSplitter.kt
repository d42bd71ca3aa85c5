/*
 * Holds two text helpers. One cuts a string into user-perceived characters with the platform
 * BreakIterator. The other strips leading and trailing whitespace, control characters and
 * full-width spaces.
 */
package com.brirevik.android.app.common.util

import android.text.TextUtils
import java.text.BreakIterator

/**
 * 文本分段处理工具类
 *
 */
object ParagraphSplitter {
    /**
     * Slices the text between each pair of consecutive character boundaries, from first() until
     * next() returns DONE, so an empty string yields an empty list.
     */
    fun String.splitGraphemes(): List<String> {
        val iterator = BreakIterator.getCharacterInstance()
        iterator.setText(this)
        val processedList = mutableListOf<String>()
        var start = iterator.first()
        var end = iterator.next()
        while (end != BreakIterator.DONE) {
            val character = substring(start, end)
            processedList.add(character)
            start = end
            end = iterator.next()
        }
        return processedList
    }

    /**
     * 去除字符串首尾的空格和全角空格（\u3000）
     *
     * @param s 要处理的文本
     * @return 去除首尾空格和全角空格后的文本，如果输入为空则返回空字符串
     */
    fun trimText(s: String): String {
        if (TextUtils.isEmpty(s)) return ""

        // 去除首尾空格 同时去掉全角空格\u3000
        return s.let {
            val len = it.length
            var st = 0
            var end = len - 1
            // Any char at or below a space counts, so tabs, newlines and other control characters
            // are stripped too.
            while (st <= end && (it[st] <= ' ' || it[st] == '\u3000')) {
                st++
            }
            while (st <= end && (it[end] <= ' ' || it[end] == '\u3000')) {
                end--
            }
            if (end < len) end++
            if (st > 0 || end < len) it.substring(st, end) else it
        }
    }
}
