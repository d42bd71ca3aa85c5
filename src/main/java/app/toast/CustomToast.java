package app.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toasts: plain framework toasts made from the application context, so a toast outlives
 * the screen that asked for it.
 */
public final class CustomToast {

    private CustomToast() {
    }

    /** An empty toast; the caller sets its view, duration and gravity. */
    public static Toast makeText(Context context) {
        return new Toast(appContext(context));
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return create(context, context.getString(resId), duration);
    }

    /** A text toast; duration 0 is short, anything else long. */
    public static Toast create(Context context, CharSequence message, int duration) {
        return Toast.makeText(appContext(context), message,
                duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }

    private static Context appContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
