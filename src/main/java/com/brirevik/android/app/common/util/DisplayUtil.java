/*
 * Thin static wrappers: the dp methods delegate to ConvertUtils' conversions at system display
 * density, and currentTimeMillis returns wall-clock time.
 */
package com.brirevik.android.app.common.util;

public final class DisplayUtil {

    public static final int dpToPx(final int dp) {
        return ConvertUtils.dpToPx(dp);
    }

    public static final int dpToPx(final float dp) {
        return ConvertUtils.dpToPx(dp);
    }

    public static final float dpToPxFloat(final float dp) {
        return ConvertUtils.dpToPxFloat(dp);
    }


    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
