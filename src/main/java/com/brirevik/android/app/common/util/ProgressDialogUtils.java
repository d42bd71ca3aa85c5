/*
 * Keeps one progress dialog in a static field so any screen can show it and later close it.
 * showDialog builds a fresh dialog only when none is showing and the Activity is still alive,
 * first dismissing any leftover one. dismissDialog closes a showing dialog and clears the field; a
 * dialog that exists but isn't showing stays in the field until the next showDialog replaces it.
 */
package com.brirevik.android.app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.brirevik.android.app.ui.page.book.widget.dialog.BaseProgressBarDialog;

public class ProgressDialogUtils {

    public static BaseProgressBarDialog dialog;

    /**
     * 是否显示了自定义progressDialog
     *
     * @return
     */
    public static boolean isDialogShowing() {

        return dialog == null ? false : dialog.isShowing();
    }

    public static void showDialog(Activity context) {
        if (isDialogShowing()) {
            return;
        }
        if (context.isFinishing() || context.isDestroyed()) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new BaseProgressBarDialog(context);
        // 30 * 1000L gives 30000 as a long for showWithAutoDismiss.
        dialog.showWithAutoDismiss(30 *  1000L);
    }

    public static void dismissDialog(Activity context) {
        if (dialog != null) {
            // The dialog's context is unwrapped to reach the Activity it was built with; when that
            // Activity is finishing or destroyed, hideLoadingView is called instead of dismiss.
            Context mContext = ((ContextWrapper) dialog.getContext()).getBaseContext();
            if (dialog.isShowing()) {
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        dialog.dismiss();
                    } else {
                        dialog.hideLoadingView();
                    }
                } else {
                    dialog.dismiss();
                }
                dialog = null;
            }
        }
    }
}
