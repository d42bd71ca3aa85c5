/*
 * Converts between epoch milliseconds, formatted date strings and elapsed-time text using
 * SimpleDateFormat. Each call builds a new formatter, so no formatter state is shared between
 * calls or threads. Zones vary by method: some use UTC, one uses America/New_York, and the rest
 * use the device default. Several later public methods are thin aliases that delegate to earlier
 * ones. Most failures are caught and turned into null, "" or 0.
 */
package com.brirevik.android.app.common.util;

import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class DateUtils2 {
    public static final int SECONDS_IN_MINUTE = 60;
    /**
     * 60 × 60 = 3600 seconds; the minute constant is reused as the factor.
     */
    public static final int SECONDS_IN_HOUR = SECONDS_IN_MINUTE * SECONDS_IN_MINUTE;
    public static final int SECONDS_IN_TWO_HOURS = SECONDS_IN_HOUR * 2;
    public static final int SECONDS_IN_THREE_HOURS = SECONDS_IN_HOUR * 3;
    public static final String FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String FMT_USER_TIMESTAMP = "MM/dd/yyyy HH:mm:ss";
    public static final String DAY_FIRST_MINUTE = "dd/MM/yyyy HH:mm";
    public static final String DATE_MINUTE = "yyyy-MM-dd HH:mm";
    public static final String DAY_FIRST_DATE = "dd/MM/yyyy";
    public static final String SHORT_DATE_TIME = "MM-dd HH:mm";
    public static final String DOT_DATE = "yyyy.MM.dd";
    public static final String TIME_00_00 = "00:00";
    public static final String TIME_23_59_59 = "23:59:59";
    public static final String FMT_MILLIS = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String FMT_PSC_TIME = "yyyy/MM/dd HH:mm:ss";

    public static String dateString() {
        // Produces an ISO-8601 UTC timestamp with a literal 'Z' and millisecond precision.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    public static boolean nowIsWithin(String start, String end) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_TIME);
        // Formatting and reparsing truncates the current time to whole seconds, to match the
        // precision of start and end.
        Date now = format.parse(format.format(new Date()));
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(Objects.requireNonNull(now));
        Date startDate = format.parse(start);
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(Objects.requireNonNull(startDate));
        Date endDate = format.parse(end);
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(Objects.requireNonNull(endDate));
        // The comparison is strict, so a current time equal to start or end counts as outside.
        // Unparseable input throws ParseException to the caller.
        return calendarNow.after(calendarStart) && calendarNow.before(calendarEnd);
    }

    public static long dateToMillis(String date, String format) throws ParseException {
        // Empty or null input returns 0 instead of parsing.
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date1 = dateFormat.parse(date);
        return date1 != null ? date1.getTime() : 0;
    }

    public static String timeAgo(long timestamp) {
        long currentTime = System.currentTimeMillis();
        // Elapsed minutes are truncated. For example, 90 minutes gives "1 hrs ago" and 3000
        // minutes gives "2 days ago".
        long timeDiff = (currentTime - timestamp) / 1000 / 60;
        if (timeDiff < 60) {
            return timeDiff + " mins ago";
        } else if (timeDiff < 24 * 60) {
            return (timeDiff / 60) + " hrs ago";
        } else {
            return (timeDiff / 60 / 24) + " days ago";
        }
    }

    public static String formatToTimeString(long createTime) {
        try {
            Date date = new Date(createTime);
            // Formats in the device's default zone.
            SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_TIME);
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String currentTimeInSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static long milliseconds() {
        return System.currentTimeMillis();
    }

    public static String milliseconds2Data(long timeStamp, String formatStr) {
        // Always formats in America/New_York with US locale, regardless of device settings.
        Locale locale = Locale.US;
        SimpleDateFormat format1 = new SimpleDateFormat(formatStr, locale);
        format1.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        return format1.format(new Date(timeStamp));
    }

    public static boolean checkTimeIsSameDay(long time1, long time2) {
        try {
            SimpleDateFormat d = new SimpleDateFormat(FORMAT_DATE);
            // Compares calendar dates in UTC, so two instants on the same local day can compare as
            // different if they straddle UTC midnight.
            d.setTimeZone(TimeZone.getTimeZone("UTC"));
            String date1String = d.format(new Date(time1));
            String date2String = d.format(new Date(time2));
            return date1String.equals(date2String);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String usDateToCnDate(String userTimeStamp) {
        if (TextUtils.isEmpty(userTimeStamp)) {
            return "";
        }
        try {
            long timeMillis = usDateToMillis(userTimeStamp);
            // The 12-hour text is converted to millis first, then reformatted as 24-hour
            // FORMAT_TIME in the device zone.
            return (String) DateFormat.format(FORMAT_TIME, timeMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static long usDateToMillis(String userTimeStamp) {
        if (TextUtils.isEmpty(userTimeStamp)) {
            return 0;
        }
        try {
            // Expects three space-separated parts: date, 12-hour time and a lowercase am/pm flag.
            // Only ParseException is caught here.
            String[] timeAry = userTimeStamp.split(" ");
            String date = timeAry[0];
            String time = timeAry[1];
            String amPmFlag = timeAry[2];
            int chinaTime = 0;
            if ("pm".equals(amPmFlag)) {
                chinaTime = 12 * 60 * 60 * 1000;
            }
            // Corrects the 12 o'clock hour. "12:05:00 pm" gets +12h and then −12h, so it stays at
            // noon. "12:05:00 am" gets −12h, so it becomes 00:05.
            if (time.startsWith("12:")) {
                chinaTime -= 12 * 60 * 60 * 1000;
            }
            String localTime = date + " " + time;
            SimpleDateFormat sdf = new SimpleDateFormat(FMT_USER_TIMESTAMP);
            sdf.setTimeZone(TimeZone.getDefault());
            return sdf.parse(localTime).getTime() + chinaTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The argument is treated as seconds. For example, 125 gives "02:05" and 3725 gives
     * "01:02:05". Values of 86400 or more return "23:59:59".
     */
    public static String convertTime2Text(int mills) {
        if (mills <= 0) {
            return TIME_00_00;
        }
        int minutes = mills / SECONDS_IN_MINUTE;
        if (minutes < SECONDS_IN_MINUTE) {
            int sec = mills % SECONDS_IN_MINUTE;
            return timeUs(minutes) + ":" + timeUs(sec);
        }
        int hours = minutes / SECONDS_IN_MINUTE;
        if (hours > 23) {
            return TIME_23_59_59;
        }
        minutes = minutes % SECONDS_IN_MINUTE;
        // The remaining seconds are found by subtracting the whole hours and minutes already
        // counted.
        int sec = mills - hours * SECONDS_IN_HOUR - minutes * SECONDS_IN_MINUTE;
        return timeUs(hours) + ":" + timeUs(minutes) + ":" + timeUs(sec);
    }

    public static Date getMinuteFullDate(String timeStr) {
        // Returns null when the text does not match "yyyy-MM-dd HH:mm".
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_MINUTE, Locale.CHINA);
        Date date = null;
        try {
            date = sdf.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static String FormatDefault(long time) {
        return milliSecondsFormat(time, FORMAT_TIME);
    }

    public static String milliSecondsFormat(long time, String format) {
        // An empty or null pattern falls back to FORMAT_TIME.
        if (TextUtils.isEmpty(format)) {
            format = FORMAT_TIME;
        }
        SimpleDateFormat dataFormatHms = new SimpleDateFormat(format);
        Date dateStart = new Date(time);
        return dataFormatHms.format(dateStart);
    }

    public static String utcMillisFormat(long timestamp) {
        // Zero is treated as no timestamp and gives null.
        if (timestamp == 0) {
            return null;
        }
        try {
            SimpleDateFormat utcFormat = new SimpleDateFormat(FMT_MILLIS);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return utcFormat.format(new Date(timestamp));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String utcMillisStringFormat(String timestamp) {
        try {
            // Empty text or "0" gives null. Non-numeric text throws NumberFormatException, which
            // is caught and also returns null.
            if (!TextUtils.isEmpty(timestamp) && !"0".equals(timestamp)) {
                SimpleDateFormat utcFormat = new SimpleDateFormat(FMT_MILLIS);
                utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                return utcFormat.format(new Date(Long.parseLong(timestamp)));
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String timeUs(int i) {
        String timeStr = null;
        try {
            // Pads 0–9 to two digits. For example, 7 gives "07", 10 gives "10" and -3 gives "-3".
            if (i >= 0 && i < 10) {
                timeStr = "0" + Integer.toString(i);
            } else {
                timeStr = "" + i;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    public static String utc2CnStr(String utcDateStr, String format) {
        int index = utcDateStr.indexOf('.');
        if (index == -1) {
            return "";
        }
        // Replacing 'T' keeps the length the same, so the '.' index still marks where the fraction
        // starts. Cutting there drops the fraction and any suffix such as 'Z'.
        String str = utcDateStr.replace('T', ' ');
        str = str.substring(0, index);
        SimpleDateFormat utcFormat = new SimpleDateFormat(FORMAT_TIME);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date millis = null;
        try {
            millis = utcFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        TimeZone tz = TimeZone.getDefault();
        SimpleDateFormat cnFormat = new SimpleDateFormat(format);
        cnFormat.setTimeZone(tz);
        // The instant parsed as UTC is rendered in the device's default zone with the caller's
        // pattern.
        str = cnFormat.format(millis.getTime());
        return str;
    }

    public static long utc2CnLong(String utcDateStr) {
        int index = utcDateStr.indexOf('.');
        if (index == -1) {
            return 0;
        }
        String str = utcDateStr.replace('T', ' ');
        str = str.substring(0, index);
        SimpleDateFormat utcFormat = new SimpleDateFormat(FORMAT_TIME);
        // Parses the trimmed text in the device's default zone, whereas utc2CnStr parses it in
        // UTC.
        utcFormat.setTimeZone(TimeZone.getDefault());
        Date millis = null;
        try {
            millis = utcFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return millis.getTime();
    }

    /** Epoch milliseconds as a UTC time with milliseconds ("yyyy-MM-dd HH:mm:ss.SSS"); 0 gives null. */
    public static String formatMillisUtc(long timestamp) {
        return utcMillisFormat(timestamp);
    }

    /** Epoch milliseconds given as text, formatted like formatMillisUtc. */
    public static String formatMillis(String timestamp) {
        return utcMillisStringFormat(timestamp);
    }

    /** Epoch milliseconds in the device zone with the given pattern. */
    public static String formatMillis(long time, String pattern) {
        return milliSecondsFormat(time, pattern);
    }

    /** Now as an ISO-8601 UTC string (sorts in time order as text). */
    public static String formatUtcNow() {
        return dateString();
    }

    /**
     * Same output as formatUtcNow: the current time as an ISO-8601 UTC string.
     */
    public static String getCurrentTime() {
        return dateString();
    }

    public static long currentTimeMillis() {
        return milliseconds();
    }

    /**
     * Compares UTC calendar dates, the same way checkTimeIsSameDay does.
     */
    public static boolean isSameDay(long time1, long time2) {
        return checkTimeIsSameDay(time1, time2);
    }
}
