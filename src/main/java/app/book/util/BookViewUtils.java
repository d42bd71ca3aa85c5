/*
 * Static helpers for the book views: dp-to-pixel conversion using the system display metrics,
 * page-aligned padding, position wrapping, and logging gated by one global flag.
 */
package app.book.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

public class BookViewUtils {
    public static boolean debugEnabled;

    public static final String logTag = "BVP";

    public static int dpToPx(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        float px = dp * (displayMetrics.density);
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density
        // 2.625 gives 26.25, then 26.75, then 26.
        return (int) (px + 0.5f);
    }



    public static int pageAlignPadding(int pageSize) {
        int maxAdj = 500;
        // Returns the largest multiple of pageSize not above 500. A pageSize of 3 gives 498.
        return maxAdj - (maxAdj % pageSize);
    }

    public static int wrapPosition(int realPosition, int pageSize) {
        if (pageSize == 0) {
            return 0;
        }

        // The result lands in 0 to pageSize-1 only when realPosition is at least -pageSize. For
        // example, -1 with a pageSize of 5 gives 4.
        return (realPosition + pageSize) % pageSize;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void logDebug(String msg) {
        if (isDebugEnabled()) logError(logTag, msg);
    }

    public static void logError(String tag, String msg) {
       if (isDebugEnabled()) Log.e(tag, msg);
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
