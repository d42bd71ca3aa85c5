/*
 * Static helpers for screen and view sizes in pixels, plus a counter for request ids. Some methods
 * read the top Activity's full physical display, some read the default display's usable size
 * through a given context or the application instance, and some read the current configuration or
 * a view's drawing rectangle. Results can differ: the real-metrics path includes system bars that
 * Display.getSize leaves out. The content-size methods fall back to the display size when the
 * content view can't be read.
 */
package com.brirevik.android.app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.brirevik.android.app.application.MyApp;

import activity.stack.ActivityStack;

public class ScreenUtils {

    /**
     * Throwing here means the class can be used only through its static methods.
     */
    public ScreenUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 判断当前手机是否为小像素密度手机，DENSITY_HIGH = 240dpi.
     *
     * @param context 上下文信息.
     * @return {@code true}:是的<br>{@code false}:不是.
     */
    public static boolean isLowDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The comparison is inclusive, so a 240 dpi screen counts as low density and a 320 dpi
        // screen does not.
        return dm.densityDpi <= DisplayMetrics.DENSITY_HIGH;
    }

    /**
     * Real metrics cover the whole physical display, system bars included; any exception on the
     * way, such as a null top Activity, yields 0 instead of propagating.
     */
    public static int getRealHeight() {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            Activity activity = ActivityStack.getInstance().getTop();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            return dm.heightPixels;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取屏幕大小, 方向改变时 会 重新获取。
     *
     * @return
     */
    public static int getRealWidth() {
        // The size is read fresh on each call, so width and height follow the current orientation.
        try {
            DisplayMetrics dm = new DisplayMetrics();
            Activity activity = ActivityStack.getInstance().getTop();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            return dm.widthPixels;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * getSize gives the display's usable size, which excludes system decoration such as a
     * navigation bar, so it can be smaller than getRealWidth.
     */
    public static int getDisplayWidthFromContext(Context mContext) {
        WindowManager dm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        Display d = dm.getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        return size.x;
    }

    public static int getDisplayWidth() {
        // Same measurement as getDisplayWidthFromContext, but taken through the application
        // context, so no Activity is needed.
        WindowManager dm = (WindowManager) MyApp.instance.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        Display d = dm.getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        return size.x;
    }

    /**
     * 使用Point的方式获取屏幕高度
     *
     * @return
     */
    public static int getDisplayHeight() {
        WindowManager dm = (WindowManager) MyApp.instance.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        Display d = dm.getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        return size.y;
    }

    /**
     * 获取屏幕宽度(dp转换为px)
     *
     * @param context
     * @return
     */
    public static int getScreenWidthDp(Context context) {
        // screenWidthDp is the available width in dp from the current configuration; the method
        // returns what ConvertUtils.dpToPx gives for that dp value.
        Configuration config = context.getResources().getConfiguration();
        int screenWidthDpi = config.screenWidthDp;
        return ConvertUtils.dpToPx(screenWidthDpi);
    }

    public static int getScreenHeightDp(Context context) {
        Configuration config = context.getResources().getConfiguration();
        int screenHeightDpi = config.screenHeightDp;
        return ConvertUtils.dpToPx(screenHeightDpi);
    }

    public static int getDisplayHeightFromContext(Context mContext) {
        WindowManager dm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = dm.getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        return size.y;
    }

    /**
     * Resources.getSystem() needs no context and reads the system display metrics.
     */
    public static float getDensity() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.density;
    }

    /**
     * densityDpi is an int, widened to float for the return.
     */
    public static float getDensityDpi() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.densityDpi;
    }

    /**
     * 获取Content View的高度<br/>
     *
     * @param activity
     * @return
     */
    public static int getContentHeight(Activity activity) {
        // The drawing rect of android.R.id.content is the area the Activity's layout occupies, so
        // it leaves out the status bar; a content view not yet laid out reports 0. If the lookup
        // throws, such as when the window has no content view, the display height is returned
        // instead.
        try {
            Rect rect = new Rect();
            activity.getWindow().findViewById(android.R.id.content).getDrawingRect(rect);
            return rect.height();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getDisplayHeight();
    }

    /**
     * 获取View的高度<br/>
     *
     * @param view view
     * @return
     */
    public static int getViewHeight(View view) {
        // getDrawingRect shifts left and top by the scroll offset, but its height and width equal
        // the view's size, so scrolling doesn't change the result.
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        return rect.height();
    }

    /**
     * 获取Content View的宽度<br/>
     *
     * @param activity
     * @return
     */
    public static int getContentWidth(Activity activity) {
        try {
            Rect rect = new Rect();
            activity.getWindow().findViewById(android.R.id.content).getDrawingRect(rect);
            return rect.width();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getDisplayWidth();
    }

    /**
     * 获取View的宽度<br/>
     *
     * @param view
     * @return
     */
    public static int getViewWidth(View view) {
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        return rect.width();
    }

    /**
     * The AtomicInteger keeps ids distinct when requests start on different threads; the first id
     * is 1, and the counter wraps to negative values after Integer.MAX_VALUE.
     */
    private static final java.util.concurrent.atomic.AtomicInteger REQUEST_ID = new java.util.concurrent.atomic.AtomicInteger();

    /** A new id for each page request, so that answers to older requests can be told apart. */
    public static int nextRequestId() {
        return REQUEST_ID.incrementAndGet();
    }

    /**
     * Both aliases return the usable display size from the application context, not the real
     * physical size.
     */
    public static int getScreenWidth() {
        return getDisplayWidth();
    }

    public static int getScreenHeight() {
        return getDisplayHeight();
    }
}
