/*
 * Formats and parses epoch-millisecond timestamps as text. Pattern-based formatting uses a
 * per-thread cache of SimpleDateFormat instances keyed by pattern, so each thread reuses its own
 * formatters, which work in the device default time zone. currentUtcDateTime instead builds a
 * fresh UTC formatter on each call. toRelativeTime turns a timestamp into Chinese relative
 * phrases, using DateUtils for the day comparisons.
 */
package com.brirevik.android.app.common.util

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

/**
 * 注意：使用时区
 */
object DateUtils3 {

    @JvmStatic
    fun currentTimeMillis(): Long = System.currentTimeMillis()

    fun epochSeconds(): Long = System.currentTimeMillis() / 1000

    @JvmStatic
    fun formatDate(millis: Long): String = formatWithPattern(millis, "yyyy-MM-dd")

    fun formatClock(millis: Long): String = formatWithPattern(millis, "HH:mm")

    fun formatDateTime(millis: Long): String = formatWithPattern(millis, "yyyy-MM-dd HH:mm")

    /**
     * The checks run in order. Future times read "0秒前", anything under a minute shows seconds and
     * anything under an hour shows minutes. After that, same-day and one-day-apart checks choose
     * "今天" or "昨天" plus HH:mm, and everything else gets the full date-time. Example: 90 s ago
     * gives "1分钟前".
     */
    fun toRelativeTime(millis: Long): String {
        val now = System.currentTimeMillis()
        return when {
            now - millis < 0 -> "0秒前"
            now - millis < 1000 * 60 -> "${(now - millis) / 1000}秒前"
            now - millis < 1000 * 60 * 60 -> "${(now - millis) / 1000 / 60}分钟前"
            DateUtils.isSameDayMillis(now, millis) -> "今天  ${formatClock(millis)}"
            DateUtils.daysBetweenChecked(now, millis) == 1 -> "昨天  ${formatClock(millis)}"
            else -> formatDateTime(millis)
        }
    }

    /**
     * 计算间隔时间,精确到分钟
     */
    fun formatDuration(startTimestamp: Long, endTimestamp: Long): String? {
        // Hours and the minute remainder are truncated. A gap under one minute, negative gaps
        // included, has its minute raised by one and reports "1分钟". Examples: 30 s gives "1分钟",
        // and 2 h 5 min gives "2小时5分钟".
        var diff = endTimestamp - startTimestamp//计算时间戳差值
        val hour: Long = diff / (60 * 60 * 1000)
        var minute = diff / (60 * 1000) % 60
        val second = diff / 1000
        if (second < 60) {
            minute += 1
        }
        return if (hour == 0L) minute.toString() + "分钟" else hour.toString() + "小时" + minute + "分钟"
    }

    fun currentUtcDateTime(): String {
        val timeZone = TimeZone.getTimeZone("UTC")
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        dateFormat.timeZone = timeZone
        return dateFormat.format(Date())
    }

    /**
     * The sign is inverted and the unit is minutes, so UTC+8 gives -480. Any Throwable falls back
     * to 0.
     */
    fun getTimezoneOffsetMinutes(): Int {
        return try {
            -TimeZone.getDefault().getOffset(Date().time) / 60000
        } catch (e: Throwable) {
            e.printStackTrace()
            0
        }
    }

    /**
     * ThreadLocal is used because SimpleDateFormat is not thread-safe. Each thread gets its own
     * HashMap, so no formatter is shared across threads.
     */
    private val formatCache: ThreadLocal<MutableMap<String, SimpleDateFormat>> = object : ThreadLocal<MutableMap<String, SimpleDateFormat>>() {
        override fun initialValue(): MutableMap<String, SimpleDateFormat> = HashMap()
    }

    private fun formatWithPattern(millis: Long, pattern: String): String {
        return formatWith(millis, getCachedFormat(pattern))
    }

    private fun getCachedFormat(pattern: String): SimpleDateFormat {
        val map = formatCache.get()
        var format = if (map == null) null else map.get(pattern)
        if (format == null) {
            // A formatter is created on first use of a pattern, with the default locale and time
            // zone at that moment, and then reused for that pattern on this thread.
            format = SimpleDateFormat(pattern)
            map!!.put(pattern, format)
        }
        return format!!
    }

    private fun getDateTimeFormat(): SimpleDateFormat = getCachedFormat("yyyy-MM-dd HH:mm:ss")

    @JvmOverloads
    fun formatWith(millis: Long, format: DateFormat = getDateTimeFormat()): String = format.format(Date(millis))

    /**
     * Null or empty text, a null parse result and a ParseException all return -1. Other exception
     * types propagate to the caller.
     */
    fun parseToMillis(text: String?, format: DateFormat = getDateTimeFormat()): Long {
        if (text.isNullOrEmpty()) return -1
        return try {
            format.parse(text)?.time ?: -1
        } catch (e: ParseException) {
            e.printStackTrace()
            -1
        }
    }

    fun parseTimestamp(text: String?): Long {
        return parseToMillis(text)
    }
}
