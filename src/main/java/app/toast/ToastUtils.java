/*
 * Static helpers that show a CustomToast from an Activity, any Context or the app-wide
 * MyApp.instance. The Activity variants skip a null activity and resolve string resources or
 * MessageFormat patterns. They then post the show through runOnUiThread, using the Application as
 * the context. The Context and app variants show on the calling thread. Duration 0 is passed for
 * short messages and 1 for long ones throughout.
 */
package app.toast;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.brirevik.android.app.application.MyApp;

import java.text.MessageFormat;

/**
 * 功能描述： Toast统一管理类
 */

@SuppressWarnings("unused")
public class ToastUtils {

    public static void showToast(Activity activity, int resId) {
        // Returning early avoids the getString call on a null activity.
        if (activity == null) return;

        showMessage(activity, activity.getString(resId));
    }

    public static void showToastWithDuration(Activity activity, int resId,
            final int duration) {
        if (activity == null) return;

        // The Runnable captures only the Application, resId and duration, not the activity.
        final Context appContext = activity.getApplication();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomToast.makeText(appContext, resId, duration).show();
            }
        });

    }

    public static void showMessage(Activity activity, final String message) {
        if (activity == null) return;

        showMessageWithDuration(activity, message, 0);
    }

    public static void showMessageWithDuration(Activity activity, final String message,
            final int duration) {
        // A null message is dropped, but an empty string is still shown.
        if (activity != null && message != null) {
            final Context appContext = activity.getApplication();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomToast.create(appContext,
                        message, duration).show();
                }
            });
        }
    }


    public static void showContextToast(Context context, int resId) {
        // The context must be non-null, since getApplicationContext and getString run before any
        // null check.
        showContextMessageWithDuration(context.getApplicationContext(), context.getString(resId), 0);
    }

    public static void showContextMessage(final Context context, String message) {
        showContextMessageWithDuration(context.getApplicationContext(), message, 0);
    }


    public static void showContextMessageWithDuration(final Context context, final String message,
            final int duration) {
        try {
            // A null context or null or empty message is a silent no-op; any Exception from
            // creating or showing the toast is printed, not rethrown.
            if (context != null && !TextUtils.isEmpty(message)) {
                CustomToast.create(context, message, duration).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAppToast(String message) {
        // If MyApp.instance is still null, the null check below makes this do nothing.
        showContextMessageWithDuration(MyApp.instance, message, 0);
    }

    public static void showContextShortMessage(Context context, String message) {
        showContextToastWithDuration(context, message, 0);
    }

    public static void showContextToastWithDuration(final Context context,
            final String message,
            final int duration) {
        // Unlike showContextMessageWithDuration, an empty message is still shown and exceptions
        // are not caught.
        if (context != null && message != null) {
            CustomToast.create(context, message, duration).show();
        }
    }

    public static void showAppShortMessage(String message) {
        showContextToastWithDuration(MyApp.instance, message, 0);
    }

    public static void showLongToast(Activity activity, int resId) {
        // Posts to the UI thread via showToastWithDuration with the long duration 1.
        showToastWithDuration(activity, resId, 1);
    }

    public static void showFormattedLongToast(Activity activity, int resId,
            Object... params) {
        if (activity == null) return;

        showFormattedLongMessage(activity, activity.getString(resId),
                params);
    }

    public static void showLongMessage(Activity activity, final String message) {
        showMessageWithDuration(activity, message, 1);
    }

    public static void showFormattedLongMessage(Activity activity, String message,
            Object... params) {
        // Formatting runs before the activity check. MessageFormat fills {0}-style placeholders,
        // so "Saved {0} files" with 3 gives "Saved 3 files"; a literal apostrophe must be doubled.
        showMessageWithDuration(activity, MessageFormat.format(message, params), 1);
    }

    public static void showAppLongMessage(String message) {
        showContextMessageWithDuration(MyApp.instance, message, 1);
    }

    public static void showFormattedShortToast(Activity activity, int resId,
            Object... params) {
        if (activity == null) return;

        showFormattedShortMessage(activity, activity.getString(resId),
                params);
    }

    public static void showFormattedShortMessage(Activity activity, String message,
            Object... params) {
        // Same path as the long form but with duration 0.
        showMessageWithDuration(activity, MessageFormat.format(message, params), 0);
    }

    /** A short toast with [message] on the application context. */
    public static void show(String message) {
        showAppToast(message);
    }
}
