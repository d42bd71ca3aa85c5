/*
 * Static helpers for Android date formatting, version checks, network state, screen and unit
 * conversion, and launching system screens such as the browser, dialer and settings. The class
 * holds no state of its own; the helpers that need a context without taking one read the
 * application through MyApp.instance. Several helpers build on each other: getNavigationBarHeight
 * asks hasNavigationBar, which reads getMainKeysProperty; isWifiConnected reads getNetworkInfo;
 * parseDateTimeToMillis checks matchesDateFormat first; the date helpers share formatDate and
 * currentTimeMillis. Most failures are caught and turned into a default such as 0, an empty string
 * or false. Every date helper builds a fresh SimpleDateFormat, so no formatter is shared between
 * threads.
 */
package com.brirevik.android.app.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.ListView;

import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.data.model.NetworkInfoBean;

import logging.Logger;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * 通用工具方法类集合
 *
 */
public class AppUtils2 {


    /**
     * Formats the current local date as eight digits, year then month then day, with no
     * separators.
     */
    public static String getCurrentDateCompact() {
        Date d = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(d);
    }


    public static String getTomorrowDateCompact() {
        Date d = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // Calendar.add on DATE carries into the month and year, so the last day of a month or year
        // yields the first day of the next.
        calendar.add(Calendar.DATE, 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(calendar.getTime());
    }


    /**
     * 判断值是否大于 -1
     */
    public static boolean isAboveSentinel(Double value) {
        // The argument is unboxed for the comparison, so it must not be null; exactly -1.0 counts
        // as not above.
        return value > -1.0;
    }

    /**
     * 获取虚拟按键是否显示
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        // Looks up the framework's own boolean resource by name; 0 means this system image does
        // not define it.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            boolean hasNav = res.getBoolean(id);
            String navOverride = getMainKeysProperty();
            // The system property overrides the resource: "1" forces no navigation bar, "0" forces
            // one, and null or any other value keeps the resource value.
            if ("1".equals(navOverride)) {
                return false;
            } else if ("0".equals(navOverride)) {
                return true;
            } else {
                return hasNav;
            }
        } else {
            // fallback
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }


    /**
     * 判断URL是否是合法的地址
     */
    public static boolean isSupportedUrl(final String params) {
        try {
            if (params.toLowerCase().startsWith("http://") || params.toLowerCase().startsWith("https://")
                    || params.toLowerCase().startsWith("file://")) {
                return true;
            }
            return false;
        } catch (final Exception ex) {
            return false;
        }
    }


    /**
     * 默认启用
     */
    public static boolean isDefaultEnabled() {
        return true;
    }

    /**
     * 默认启用后备方案
     */
    public static boolean isFallbackEnabled() {
        return true;
    }

    /**
     * 默认禁用
     */
    public static boolean isDisabledByDefault() {
        return false;
    }


    /**
     * 默认允许
     *
     * @return
     */
    public static boolean isBackgroundAllowed() {
        return true;
    }


    /**
     * 判断某个List是否空了
     *
     * @param objs
     * @return true 空, false 没空
     */
    public static boolean isListEmpty(List<?> objs) {
        // A null list counts as empty, the same as a list with no elements.
        boolean empty = true;
        if (null != objs && !objs.isEmpty()) {
            empty = false;
        }
        return empty;
    }

    /**
     * 目前总是开启
     *
     * @return
     */
    public static boolean isSyncEnabled() {
        return true;
    }

    /**
     * 是否是6以下及6.0,即版本是否小于等于23
     *
     * @return
     */
    public static boolean isApiAtMost23() {
        // True for API 23 and every lower level.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.M;
    }

    public static boolean isCacheEnabled() {
        return true;
    }


    public static boolean isOnMainThread() {
        // Compares loopers by identity; a thread that never prepared a looper has none, so it
        // compares unequal and returns false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 是否是7.0以上版本
     *
     * @return
     */
    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * 判断是否是http地址
     *
     * @param url 链接地址
     * @return true 是http地址， 否则非http地址
     */
    public static boolean isHttpUrl(String url) {
        // Unlike isSupportedUrl, only http and https schemes pass here; file URLs return false.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
            return true;
        }
        return false;
    }


    /**
     * 检查设备是否联网
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(
                        android.content.Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            // Scans every network the manager knows, not just the active one; the first one in the
            // CONNECTED state is enough to return true.
            NetworkInfo[] infos = connectivity.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否是Api26以上的
     */
    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * 是否是Api27以上的（8.1开始）
     */
    public static boolean isOreoMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }


    /**
     * 是否是Api27之后的（9.0开始）
     */
    public static boolean isApiAbove27() {
        // Strictly greater than 27, so this is the same check as isPieOrLater.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1;
    }


    /**
     * 是否是Api28以上的（9.0）
     */
    public static boolean isPieOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }


    /**
     * 是否是Api29以上的（10.0）
     */
    public static boolean isQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * 是否是Api30以下的
     */
    public static boolean isApiBelow30() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
    }

    /**
     * 是否是Api30以上的（11）
     */
    public static boolean isROrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * 总是开启
     *
     * @return
     */
    public static boolean isLoggingEnabled() {
        return true;
    }


    /**
     * This method returns whether the date can be parsed with the date format
     *
     * @param dateFormat Date format
     * @param date       Date
     * @return Returns whether the date can be parsed
     */
    public static boolean matchesDateFormat(String dateFormat, String date) {
        DateFormat dFormat = new SimpleDateFormat(dateFormat);
        boolean isMatching;
        try {
            // SimpleDateFormat is lenient by default and parse(String) needs only a leading match,
            // so trailing text or out-of-range fields such as month 13 still count as matching.
            dFormat.parse(date);
            isMatching = true;
        } catch (ParseException e) {
            isMatching = false;
        }
        return isMatching;
    }

    /**
     * Activity是否不可用（已失效）
     */
    public static boolean isActivityGone(Activity activity) {
        if (activity == null) {
            return true;
        }
        boolean isGone = activity.isFinishing();
        // isFallbackEnabled always returns true, so the destroyed state is checked as well as the
        // finishing state.
        if (isFallbackEnabled()) {
            isGone = isGone || activity.isDestroyed();
        }
        return isGone;
    }


    /**
     * 当前网络是Wifi情况 true 当前wifi是连接的，false wifi未连接
     *
     * @return
     */
    public static boolean isWifiConnected() {
        NetworkInfoBean info = AppUtils2.getNetworkInfo();
        // getNetworkInfo only sets the type when the active network is connected, so a
        // disconnected state relies on the bean's default type.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }


    /**
     * 收起通知面板
     */
    public static final void collapseStatusBar(Context ctx) {
        // Status bar access goes through reflection, and any failure, from a missing class to a
        // missing method, is only printed.
        Object statusBarManager = ctx.getSystemService("statusbar");
        try {
            Class<?> sbm = Class.forName("android.app.StatusBarManager");
            sbm.getMethod("collapsePanels").invoke(statusBarManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用系统自带的浏览器打开链接
     *
     * @param activity
     * @param url      要打开的链接,完整格式:http://XXXX
     */
    public static void openUrlInBrowser(Activity activity, String url) {
        try {
            Intent subIntent = new Intent();
            subIntent.setAction("android.intent.action.VIEW");
            subIntent.setData(Uri.parse(url));
            // Targets the stock browser component directly; if that activity does not exist,
            // startActivity throws and the catch retries with a plain VIEW intent that any handler
            // can resolve.
            subIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            activity.startActivity(subIntent);
        } catch (Exception e) {
            try {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     * 判断两个时间之差是否超过默认间隔
     *
     * @param timeInterval 之前的时间(毫秒)
     * @param currentTime  当前时间(毫秒)
     * @param defaultTime  默认间隔(毫秒)
     */
    public static boolean isIntervalExceeded(long timeInterval, long currentTime, long defaultTime) {
        // True only when the elapsed time is strictly greater than the interval: previous 1000,
        // current 5000, interval 3000 gives 4000 - 3000 = 1000, so true; an elapsed time of
        // exactly 3000 gives false.
        return ((currentTime - timeInterval) - defaultTime) > 0;
    }


    /**
     * 用系统浏览器打开链接, 无法使用系统自带浏览器时使用默认方式打开
     *
     * @param activity
     * @param url      要打开的链接,完整格式:http://XXXX
     */
    public static void openUrlSafely(Activity activity, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            // Checks up front whether the stock browser resolves instead of relying on an
            // exception; any other failure, including no handler for the generic intent, is only
            // printed.
            if (IntentUtils.isIntentAvailable(intent)) {
                activity.startActivity(intent);
            } else {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 将DIP转换为PX
     */
    public static int dipToPx(float dpValue) {
        final float scale;
        try {
            // Reads the density from the application instance; if that fails, the dp value is
            // returned truncated and unscaled.
            scale = MyApp.instance.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            e.printStackTrace();
            return (int) dpValue;
        }
        // Adding 0.5 before truncation rounds half up for positive values: 10.5 dp at density 2.0
        // gives 21.0 + 0.5, which becomes 21, and 10.3 dp at 2.75 gives 28.825, which becomes 28.
        return (int) (dpValue * scale + 0.5);
    }


    /**
     * 打开无线网络设置
     */
    public static void openWirelessSettings(Activity activity) {
        try {
            Intent settingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            // NEW_TASK lets the settings screen open as its own task; a missing settings activity
            // is caught and printed.
            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(settingsIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取当前时间减去 kHour 个一天(86400000毫秒)之后的日期
     *
     * @param kHour 要减去的天数
     */
    public static String getDateHoursAgo(int kHour) {
        // The count is multiplied by a long constant, so the product is computed in long and large
        // counts do not overflow int; 1 gives the date 24 hours before now, and a negative count
        // moves forward.
        return formatDate(currentTimeMillis() - kHour * 86400000L);
    }


    /**
     * 拨打号码
     */
    public static void dialPhone(Activity activity, String phoneNum) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     *
     * @param pxValue 像素
     * @return int 转化之后的数值
     */
    public static int pxToDip(int pxValue) {
        int newValue = pxValue;
        try {
            final float scale = MyApp.instance.getResources().getDisplayMetrics().density;
            // pxValue / scale is float division, then rounded: 45 px at density 3.0 gives 15, and
            // 10 px at 3.0 gives 3.33, which rounds to 3. If the density cannot be read, the pixel
            // value is returned unchanged.
            newValue = Math.round(pxValue / scale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newValue;
    }


    /**
     * 获取当前时间
     */
    public static String getTodayDate() {
        return formatDate(currentTimeMillis());
    }

    public static String formatDate(long millis) {
        final Date date = new Date(millis);
        // Date only, as year-month-day with dashes, in the device's default time zone.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * 设置Activity的窗体亮度或屏幕亮度
     *
     * @param activity   `
     * @param brightness 100作为最大值,即亮度70%使用参数70即可
     */
    public static void setScreenBrightness(Activity activity, int brightness) {
        try {
            Logger.log("Brightness: " + brightness);
            final WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            if (brightness < 0) {
                // Negative values are stored unscaled; in WindowManager.LayoutParams, a negative
                // brightness means the window does not override the user's setting.
                layoutParams.screenBrightness = brightness;
            } else {
                // Scales from a percentage to the 0..1 range used by the window: 70 becomes 0.7.
                float screenBrightness = (float) (brightness * 0.01);
                layoutParams.screenBrightness = screenBrightness;
            }
            // The attributes must be set back on the window for the change to take effect.
            activity.getWindow().setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 返回当前时间
     *
     * @return
     */
    public static String getNowDateTime() {
        Date d = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(d);
    }


    /**
     * 动态设置ListView的显示高度.
     */
    public static void fitListViewHeight(ListView listView) {
        Adapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is built without a recycled view and measured with 0,0, which is an unspecified
        // measure spec, so each row reports its natural height. Rows whose creation or measurement
        // throws are skipped.
        for (int i = 0; i < adapter.getCount(); i++) {
            try {
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            } catch (Exception e) {
                continue;
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so count - 1 of them are added: three rows of 100 px
        // with a 2 px divider give 300 + 4 = 304. The list must already have layout params.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    /**
     * 将毫秒数 格式化 成日期， 例如 2015-07-17 12：45：01
     *
     * @param millis
     * @return
     */
    public static String formatDateTime(long millis) {
        final Date date = new Date(millis);
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * 格式化大数字、小数字
     *
     * @param value 数字
     */
    public static String formatCountChinese(Integer value) {
        if (null == value) {
            return "0";
        }
        if (value < 10000) {
            return String.valueOf(value);
        }
        // The remainder is the part below ten thousand, and the quotient is the whole count of
        // ten-thousands.
        int decimal = value % 10000;
        int integer = value / 10000;
        // Rounds the first decimal place up: 12345 gives remainder 2345, ceil(2.345) = 3, so
        // "1.3万"; 19000 gives ceil(9.0) = 9, so "1.9万"; 10000 gives "1.0万".
        if (decimal <= 9000) {
            return integer + "."
                    + new DecimalFormat("#").format(Math.ceil(decimal / 1000.0))
                    + "万";
        } else {
            // Remainders above 9000 round up to the next whole unit: 19500 builds 1.9, Math.round
            // gives 2, and the "#.0" pattern prints "2.0万".
            Double doubleValue = Double.valueOf(integer + ".9");
            return new DecimalFormat("#.0").format(Math.round(doubleValue)) + "万";
        }
    }

    /**
     * 返回当前时间 , 带毫秒
     *
     * @return
     */
    public static String getNowDateTimeWithMillis() {
        Date d = new Date();
        // SS is the millisecond field padded to at least two digits, so 333 prints as 333 and 5
        // prints as 05.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS");
        return format.format(d);
    }


    /**
     * 对utf-8等格式的编码 URL ， 进行解码 decode
     *
     * @param url
     * @return
     */
    public static String decodeUrl(String url) {
        String decodeUrl = url;
        if (!TextUtils.isEmpty(url)) {
            String urlTemp = url.trim();
            try {
                // The one-argument URLDecoder.decode uses the platform default charset and turns
                // "+" into a space as well as decoding %XX escapes. A malformed escape keeps the
                // original, untrimmed input.
                decodeUrl = URLDecoder.decode(urlTemp);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return decodeUrl;
    }

    /**
     * 将毫秒数 格式化 成日期， 例如 2015-07-17 12：45：01 ： 333
     * milliseconds
     *
     * @param millis 毫秒时间
     * @return
     */
    public static String formatDateTimeWithMillis(long millis) {
        final Date date = new Date(millis);
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS");
        return format.format(date);
    }


    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String getCurrentTimeMillisString() {
        return System.currentTimeMillis() + "";
    }


    public static long getTodayStartMillis() {
        try {
            Date date = new Date(currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting to a date-only string and parsing it back drops the time of day, which
            // gives local midnight of the current day; any failure returns the current time
            // instead.
            String temp = sdf.format(date);
            date = sdf.parse(temp);
            return date.getTime();
        } catch (Exception e) {
            return currentTimeMillis();
        }
    }

    /**
     * 判断传入的 URL 中是否包含文件名称, 包含则 返回具体的名称， 没有则使用随机字符串返回
     *
     * @param url
     * @return
     */
    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url) || !url.contains("/")) {
            // Input that is empty or has no slash gets a random UUID string as the name.
            return UUID.randomUUID().toString();
        }
        // Takes everything after the last slash: ".../a/b.png" gives "b.png", while a trailing
        // slash gives an empty string.
        return url.substring(url.lastIndexOf("/") + 1);
    }


    /**
     * 将 yyyy-MM-dd HH:mm:ss 这种字符串的日期时间表示 转换为 long 毫秒数， 如果字符串非法，则返回 0
     *
     * @param formatTimeStr 是格式化的 yyyy-MM-dd HH:mm:ss 这种字符串的日期时间表示
     * @return
     */
    public static long parseDateTimeToMillis(String formatTimeStr) {
        // Empty input or input that fails the lenient pre-check returns 0. Once the check passes,
        // the ParsePosition parse below reads the same prefix, so its result is not null.
        if (TextUtils.isEmpty(formatTimeStr) || !matchesDateFormat("yyyy-MM-dd HH:mm:ss", formatTimeStr)) {
            return 0;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date resultDate = formatter.parse(formatTimeStr, new ParsePosition(0));
        // The result is milliseconds since the epoch, read in the device's default time zone.
        return resultDate.getTime();
    }


    /**
     * 解析主机IP地址
     */
    public static String resolveHostAddress(String url) {
        String ip = "";
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // Performs a blocking name lookup; any failure, such as a URL with no usable host or a
            // network error, leaves the result as the empty string.
            ip = InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }


    /**
     * 返回 System.nanoTime()
     */
    public static long nanoTime() {
        return System.nanoTime();
    }


    /**
     * 获取 mainKeys 属性值，不同手机可能没有实现
     *
     * @return
     */
    public static String getMainKeysProperty() {
        String mainKeysPropertyValue = null;
        try {
            // SystemProperties is a hidden platform class, so its static get(String) is reached by
            // reflection; Throwable is caught so that even linkage errors leave the result null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            mainKeysPropertyValue = (String) get.invoke(null, "qemu.hw.mainkeys");
        } catch (Throwable ex) {
            // 属性不可读时返回 null
        }
        return mainKeysPropertyValue;
    }

    /**
     * 获取虚拟按键的高度
     */
    public static int getNavigationBarHeight(Context context) {
        // The height is only looked up when hasNavigationBar says a bar is shown; otherwise, or
        // when the framework dimension is absent, the result is 0.
        if (hasNavigationBar(context)) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }


    /**
     * 获取当前的网络状态
     *
     * @return
     */
    public static NetworkInfoBean getNetworkInfo() {
        // The bean is always created and returned, never null; an exception partway through
        // returns it with only the fields set so far.
        NetworkInfoBean networkInfo = new NetworkInfoBean();
        try {
            ConnectivityManager cm = (ConnectivityManager) MyApp.instance.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                if (info.isConnected()) {
                    networkInfo.setConnectToNetwork(true);
                    networkInfo.setType(info.getType());

                    // Wi-Fi is recorded as unproxied, with its type name; other networks read the
                    // system-wide default proxy host and port, with the network's extra info as
                    // the name.
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        networkInfo.setProxy(false);
                        networkInfo.setProxyName(info.getTypeName());
                    } else {
                        // get proxy host and port
                        String host = Proxy.getDefaultHost();
                        if (host != null) {
                            networkInfo.setProxy(true);
                            networkInfo.setProxyHost(host);
                            networkInfo.setProxyPort(Proxy.getDefaultPort());
                        } else {
                            networkInfo.setProxy(false);
                        }
                        networkInfo.setProxyName(info.getExtraInfo());
                    }
                } else {
                    networkInfo.setConnectToNetwork(false);
                }
            } else {
                networkInfo.setConnectToNetwork(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkInfo;
    }


    /**
     * 生成随机数ID
     *
     * @return
     */
    public static String generateRandomId() {
        Random rand = new Random();
        // nextInt gives 0 to 999,999,999, at most nine digits, and the ten-zero pattern pads it,
        // so the result is always ten characters starting with '0': 42 becomes "0000000042".
        int rn = rand.nextInt(1000000000);
        return new DecimalFormat("0000000000").format(rn);
    }


    /**
     * 获取屏幕高度 （  Density Independent Pixel）
     *
     * @return
     */
    public static float getScreenHeightDp() {
        try {
            WindowManager wm = (WindowManager) MyApp.instance.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int heightPx = dm.heightPixels;
            float density = dm.density;
            // Pixel height divided by density gives dp: 2340 px at density 3.0 gives 780. Any
            // failure returns 0.
            return heightPx / density;
        } catch (Exception e) {
            return 0f;
        }
    }


    /**
     * 获取屏幕宽度 （  Density Independent Pixel）
     *
     * @return
     */
    public static float getScreenWidthDp() {
        try {
            WindowManager wm = (WindowManager) MyApp.instance.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int widthPx = dm.widthPixels;
            float density = dm.density;
            // The same conversion as the height: pixel width divided by density, with 0 on
            // failure.
            return widthPx / density;
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * get available bytes
     *
     * @param path
     * @return
     */
    @SuppressWarnings("deprecation")
    public static long getAvailableStorageSize(String path) {
        final StatFs stat = new StatFs(path);
        // The block size is held in a long, so the product is computed in long and does not
        // overflow int: 1,000,000 blocks of 4096 bytes gives 4,096,000,000.
        long blockSize = stat.getBlockSize();
        return stat.getAvailableBlocks() * blockSize;
    }


    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Rect frame = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
            // The visible frame's top is 0 when the window has no layout yet or draws under the
            // status bar, so the height is then read from the framework's internal dimension
            // resource through reflection.
            if (statusBarHeight == 0) {
                try {
                    Class<?> localClass = Class.forName("com.android.internal.R$dimen");
                    Object localObject = localClass.newInstance();
                    int resourceId = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
                    statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Alias of currentTimeMillis.
     */
    public static long currentTime() {
        return currentTimeMillis();
    }

    public static String getCurrentTimeMillisStr() {
        return getCurrentTimeMillisString();
    }

    /**
     * Alias of dipToPx, with the same rounding and fallback.
     */
    public static int dp2px(float dpValue) {
        return dipToPx(dpValue);
    }

    /** Whether this WebView can turn on Safe Browsing. */
    public static boolean isSafeBrowsingSupported() {
        try {
            // Catching Throwable also covers the case where the androidx.webkit classes cannot be
            // loaded at run time, which is reported as unsupported.
            return androidx.webkit.WebViewFeature.isFeatureSupported(androidx.webkit.WebViewFeature.SAFE_BROWSING_ENABLE);
        } catch (Throwable e) {
            return false;
        }
    }
}
