/*
 * Turns timestamps, Date objects and date strings into localized relative-age labels, and second
 * counts into VIP expiry or renewal labels, using string resources from the supplied Context.
 * parseDate reads date strings by trying a UTC ISO pattern and then the shared dateFormats list in
 * order, and the first success feeds formatDateAgo.
 */
package com.brirevik.android.app.common.util

import android.content.Context
import android.text.TextUtils
import com.brirevik.android.app.R
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeFormatter {

    /**
     * parseDate tries these in list order. All use the default locale and time zone, including the
     * ISO pattern, whose trailing Z is matched only as a literal.
     */
    private val dateFormats = listOf(
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()), // ISO 8601 with milliseconds
        SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()),
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()),
        SimpleDateFormat("yyyy年MM月dd日 HH时mm分", Locale.getDefault())
    )

    fun formatTimeAgo(context: Context, timestamp: Long): String {
        return formatElapsedTimeAgo(context, timestamp)
    }

    fun formatDateAgo(context: Context, date: Date): String {
        // Worked example: a date 90 minutes old gives minutes 90 and hours 1, so the result is "1"
        // plus the hours-ago string, while 30 days is capped at 7. A future date makes diff
        // negative and lands in the just-now branch.
        val diff = System.currentTimeMillis() - date.time
        val minutes = diff / (60 * 1000)
        val hours = diff / (60 * 60 * 1000)
        val days = diff / (24 * 60 * 60 * 1000)

        return when {
            minutes < 60 -> {
                context.getString(R.string.comment_just_now)
            }
            hours < 24 -> {
                "$hours ${context.getString(R.string.comment_hours_ago)}"
            }
            // Unlike formatElapsedTimeAgo this uses <= 7, but exactly 7 days prints 7 either way,
            // so both functions return the same text.
            days <= 7 -> {
                "$days ${context.getString(R.string.comment_days_ago)}"
            }
            else -> {
                "7 ${context.getString(R.string.comment_days_ago)}"
            }
        }
    }

    fun formatElapsedTimeAgo(context: Context, timestamp: Long): String {
        val diff = System.currentTimeMillis() - timestamp
        val minutes = diff / (60 * 1000)
        val hours = diff / (60 * 60 * 1000)
        val days = diff / (24 * 60 * 60 * 1000)

        return when {
            minutes < 60 -> {
                context.getString(R.string.comment_just_now)
            }
            hours < 24 -> {
                "$hours ${context.getString(R.string.comment_hours_ago)}"
            }
            days < 7 -> {
                "$days ${context.getString(R.string.comment_days_ago)}"
            }
            else -> {
                "7 ${context.getString(R.string.comment_days_ago)}"
            }
        }
    }

    fun formatDateStringAgo(context: Context, dateString: String?): String? {
        // Null or empty input returns an empty string. Parse failures, including the
        // IllegalArgumentException from parseDate, return the original string.
        if (TextUtils.isEmpty(dateString)) return ""
        return try {
            val date = parseDate(dateString!!)
            formatDateAgo(context, date)
        } catch (e: Exception) {
            e.printStackTrace()
            dateString
        }
    }

    private fun parseDate(dateString: String): Date {
        // A trailing Z first triggers a dedicated UTC parser so ISO times are read as UTC; if that
        // parser fails, the loop below still tries every pattern.
        if (dateString.endsWith("Z")) {
            val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            try {
                return utcFormat.parse(dateString) ?: throw ParseException("Failed to parse UTC time", 0)
            } catch (e: ParseException) {
                // Continue to other formats if this fails
            }
        }

        for (format in dateFormats) {
            try {
                // parse throws ParseException on failure, and the null check also moves on to the
                // next pattern.
                return format.parse(dateString) ?: continue
            } catch (e: ParseException) {
                // Continue to next format
            }
        }
        throw IllegalArgumentException("Unsupported date format: $dateString")
    }

    fun formatVipExpiry(context: Context, expireTime: Long): String {
        // expireTime is taken as seconds. Example: 90000 gives 25 total hours, 1 day and 1
        // remaining hour. Anything under 86400, negatives included, gives the expiring-soon text.
        val totalHours = expireTime / 3600
        val days = totalHours / 24
        val remainingHours = totalHours % 24

        return when {
            totalHours < 24 -> {
                "${context.getString(R.string.me_expiring_soon)}"
            }
            // When remainingHours is 0, the else branch passes 0 hours, which formats the same as
            // passing remainingHours.
            remainingHours > 0 -> {
                "${context.getString(R.string.me_vip_expires)} ${context.getString(R.string.time_format_days_hours, days.toInt(), remainingHours.toInt())}"
            }
            else -> {
                "${context.getString(R.string.me_vip_expires)} ${context.getString(R.string.time_format_days_hours, days.toInt(), 0)}"
            }
        }
    }

    fun formatVipSubscription(context: Context, autoSubscribeTime: Long): String {
        // Same arithmetic as formatVipExpiry with renewal strings: 86400 seconds gives 24 hours, 1
        // day and 0 remaining, so the else branch runs.
        val totalHours = autoSubscribeTime / 3600
        val days = totalHours / 24
        val remainingHours = totalHours % 24

        return when {
            totalHours < 24 -> {
                "${context.getString(R.string.me_upcoming_renewal)}"
            }
            remainingHours > 0 -> {
                "${context.getString(R.string.me_vip_new_subscribe)} ${context.getString(R.string.time_format_days_hours, days.toInt(), remainingHours.toInt())}"
            }
            else -> {
                "${context.getString(R.string.me_vip_new_subscribe)} ${context.getString(R.string.time_format_days_hours, days.toInt(), 0)}"
            }
        }
    }
}
