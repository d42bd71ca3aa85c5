package app.toast;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Field;

import logging.Logger;

/**
 * A toast that survives the "bad token" crash of Android 7.1: on that version its view's context
 * is wrapped in a {@link BadTokenSafeToastContext}, whose window service drops a failed add.
 */
public class CustomToast extends Toast {

    private static final String TAG = "CustomToast";

    public CustomToast(Context context) {
        super(context);
    }

    /** An empty toast; the caller sets its view. */
    public static CustomToast makeText(Context context) {
        return new CustomToast(context);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return create(context, context.getString(resId), duration);
    }

    /** A plain text toast, guarded like {@link #setView}. */
    public static Toast create(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        guard(toast, toast.getView());
        return toast;
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        guard(this, view);
    }

    private static void guard(Toast toast, View view) {
        if (view == null || Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            Field field = View.class.getDeclaredField("mContext");
            field.setAccessible(true);
            BadTokenSafeToastContext safe = new BadTokenSafeToastContext(view.getContext(), toast);
            safe.setBadTokenListener(t -> Logger.w(TAG, "toast dropped: bad window token"));
            field.set(view, safe);
        } catch (Throwable e) {
            Logger.w(TAG, "toast guard unavailable", e);
        }
    }
}
