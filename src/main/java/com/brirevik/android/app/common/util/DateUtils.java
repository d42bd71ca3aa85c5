/*
 * Turns epoch milliseconds and Date values into relative-time text, day counts, formatted strings,
 * local-day boundaries and same-day answers, and tests whether now lies inside a daily hour/minute
 * window. All methods are static and use the default time zone and locale. The millisecond
 * overloads wrap their values in Date and hand them to the Date versions, which build Calendars
 * for the comparison.
 */
package com.brirevik.android.app.common.util;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具类
 */

public class DateUtils {


    public static final String MONTH_DAY_FORMAT_PATTERN = "MM-dd";
    /**
     * One shared instance used by getDateKey; the eight-digit year-month-day text parses to an int
     * that orders the same way as the dates do.
     */
    public static final SimpleDateFormat DATE_KEY_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());


    public static String getTimeAgo(final long timestamp) {
        if (timestamp <= 0) {
            return "";
        }

        long timeSince = System.currentTimeMillis() - timestamp;
        long hoursSince = timeSince / (60 * 60 * 1000);
        long seconds = timeSince / 1000;
        long minutesSince = (timeSince / (60 * 1000)) % 60;

        // Anything under 60 seconds has a minute count of 0, so it is bumped to 1; e.g. 30 s ago
        // gives "1分钟前", and 90 s ago also gives "1分钟前" because 90000 / 60000 truncates to 1.
        if (seconds < 60) {
            minutesSince += 1;
        }

        if (hoursSince == 0) {
            return minutesSince + "分钟前";
        }

        return hoursSince + "小时前";
    }

    /**
     * Accepts epoch milliseconds; see daysBetween for how partial days are counted.
     */
    public static int daysBetweenMillis(long beginDate, long endDate) {
        return daysBetween(new Date(beginDate), new Date(endDate));
    }

    /**
     * 计算两个日期相隔多少天
     *
     * @param beginDate 开始时间
     * @param endDate   结束时间
     * @return 天数
     */
    public static int daysBetween(Date beginDate, Date endDate) {
        if (beginDate == null || endDate == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar beginDateCal = Calendar.getInstance();
        beginDateCal.setTime(beginDate);

        Calendar endDateCal = Calendar.getInstance();
        endDateCal.setTime(endDate);

        // Integer division drops any remainder, so a 47-hour span gives 1 here before the
        // correction below.
        long between_days = (endDateCal.getTime().getTime() - beginDateCal
                .getTime().getTime())
                / (1000 * 3600 * 24);

        // Stepping the end back by the whole days plus one more lands on the begin's day of month
        // only when the leftover part of the span crosses a midnight. Begin day 1 10:00 and end
        // day 3 09:00 give a quotient of 1, the end moves to day 1 09:00, the days match, and the
        // result is 2; begin day 1 23:00 and end day 2 01:00 give 0, the end moves to day 1 01:00,
        // and the result is 1. Only the day-of-month field is compared.
        endDateCal.add(Calendar.DAY_OF_MONTH, -(int) between_days);
        endDateCal.add(Calendar.DAY_OF_MONTH, -1);
        // 今天，1秒后的话为明天了
        if (beginDateCal.get(Calendar.DAY_OF_MONTH) == endDateCal
                .get(Calendar.DAY_OF_MONTH)) {
            between_days += 1;
        }

        return (int) between_days;
    }

    /**
     * 计算两个日期相隔多少天
     */
    public static int daysBetweenChecked(long beginDate, long endDate) {
        // Reversed arguments give -1 instead of a count; equal values fall through to daysBetween
        // and give 0.
        if (endDate < beginDate)
            return -1;
        return daysBetweenMillis(beginDate, endDate);
    }

    /**
     * Whole hours since the given epoch millis, truncated; a future value gives zero or a negative
     * result.
     */
    public static long hoursSince(long mostRecentUpdate) {
        return (System.currentTimeMillis() - mostRecentUpdate) / (60 * 60 * 1000);
    }

    public static long minutesSince(long mostRecentUpdate) {
        return (System.currentTimeMillis() - mostRecentUpdate) / (60 * 1000);
    }

    /**
     * 获取系统当前时间的小时和分钟
     */
    public static String getCurrentHourMinute() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Non-positive times give an empty string; the pattern goes straight to SimpleDateFormat,
     * which throws IllegalArgumentException for an invalid one.
     */
    public static String formatTime(long time, String format) {
        if (time <= 0) {
            return "";
        }
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 获取系统当前时间的小时
     */
    public static int getCurrentHour() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        return Integer.valueOf(sdf.format(new Date()));
    }

    /**
     * 获取当天结束时间
     */
    public static Long getTodayEndMillis() {
        long lastTimer = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTimeInMillis(lastTimer);
        // The result is 23:59:59.999 local time, the last millisecond of the day.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取当天开始时间
     */
    public static Long getTodayStartMillis() {
        long lastTimer = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTimeInMillis(lastTimer);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 00);
        return calendar.getTimeInMillis();
    }

    public static int getDateKey(long dateMillis) {
        // DateFormat.format accepts a Number as epoch millis, so the long is boxed and formatted
        // without building a Date.
        return ConvertUtils.safeParseInt(DATE_KEY_FORMAT.format(dateMillis));
    }

    /**
     * 判断的现在的时间 是否在 范围之内
     */
    public static boolean isNowInTimeRange(int beginHour, int beginMin,
                                           int endHour, int endMin) {
        // Each Time is set to now, and begin and end then have only their hour and minute
        // replaced, so all three share today's date and the current seconds; the checks below are
        // inclusive at both ends.
        long now = System.currentTimeMillis();
        Time localTime = new Time();
        localTime.set(now);
        Time beginTime = new Time();
        beginTime.set(now);
        beginTime.hour = beginHour;
        beginTime.minute = beginMin;
        Time endTime = new Time();
        endTime.set(now);
        endTime.hour = endHour;
        endTime.minute = endMin;

        // Begin not before end means the window wraps past midnight, or begin equals end. The
        // window is then tried as yesterday's begin up to today's end, and failing that as today's
        // begin onward; for 22:00–06:00, 03:00 matches the first test, 23:00 the second, and 12:00
        // neither.
        if (beginTime.before(endTime)) {
            return !localTime.before(beginTime) && !localTime.after(endTime);
        } else {
            // 跨夜,前一天

            beginTime.set(beginTime.toMillis(true) - 24 * 60 * 60 * 1000);

            if (!localTime.before(beginTime) && !localTime.after(endTime)) {
                return true;
            } else {
                // 后一天
                beginTime.set(beginTime.toMillis(true) + 24 * 60 * 60 * 1000);
                return !localTime.before(beginTime);
            }
        }
    }

    /**
     * 判断两个毫秒值 是否为同一天
     */
    public static boolean isSameDayMillis(long day1Millis, long day2Millis) {
        return isSameDayDates(new Date(day1Millis), new Date(day2Millis));
    }

    /**
     * 判断日历date 是否为同一天
     */
    public static boolean isSameDayOfCalendar(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        // Era and year are compared too, so the same day of year in different years does not
        // match.
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * 判断日期 是否为同一天
     */
    public static boolean isSameDayDates(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return DateUtils.isSameDayOfCalendar(cal1, cal2);
    }

}
