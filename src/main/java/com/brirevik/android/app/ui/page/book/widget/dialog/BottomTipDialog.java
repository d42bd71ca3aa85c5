/*
 * Bottom sheet with a title, a message and cancel/confirm buttons, built from bottom_tip_dialog.
 * Each setter stores its value in a public field and applies it to the view only if the view is
 * already bound. This lets callers configure the dialog before it is shown. onCreate inflates the
 * layout, and bindViews then replays every stored field onto the freshly found views. Button
 * clicks call the matching listener, dismiss the dialog when there is none, and are reported to
 * Sensors Data click tracking.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.brirevik.android.app.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BottomTipDialog extends BottomSheetDialog {

    /**
     * Passed as the which argument to both button listeners, so a listener cannot tell cancel from
     * confirm by this value.
     */
    public static final int BUTTON_CLICK_ACTION = 573802375;

    /**
     * Configuration buffered here until the views exist; bindViews copies it onto them.
     */
    public String title;
    public String content;
    public String confirmText;
    public String cancelText;

    public int textColor;
    public int gravity;

    public DialogInterface.OnClickListener confirmListener;
    public DialogInterface.OnClickListener cancelListener;

    public TextView titleView;
    public TextView contentView;
    public TextView cancelView;
    public TextView confirmView;
    public View dividerView;

    public BottomTipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content must be set before super.onCreate, and the views are looked up only after
        // it. bindViews would find nothing if run earlier.
        setContentView(R.layout.bottom_tip_dialog);
        super.onCreate(savedInstanceState);
        bindViews();
    }

    /**
     * 对 View 进行绑定。
     */
    private void bindViews() {
        // Views are looked up first so that the setters below see non-null views and apply the
        // buffered values instead of only storing them.
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        cancelView = findViewById(R.id.cancel);
        confirmView = findViewById(R.id.confirm);
        dividerView = findViewById(R.id.divider_top);
        setTitleText(title);
        setContentText(content);
        setConfirmText(confirmText);
        setCancelText(cancelText);
        setCancelListener(cancelListener);
        setConfirmListener(confirmListener);
        setGravity(gravity);
        setTextColor(textColor);
    }

    public void setCancelListener(DialogInterface.OnClickListener listener) {
        this.cancelListener = listener;
        if (cancelView != null) {
            // The lambda captures this listener instance, so a later call to setCancelListener
            // must be made to replace it.
            cancelView.setOnClickListener(v -> onCancelClick(listener, v));
        }
    }

    @SensorsDataInstrumented
    public final void onCancelClick(DialogInterface.OnClickListener listener, View view) {
        // With a listener present the dialog is not dismissed here, so the listener must dismiss
        // it if it should close.
        if (listener != null) {
            listener.onClick(this, BUTTON_CLICK_ACTION);
        } else {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setConfirmListener(DialogInterface.OnClickListener listener) {
        this.confirmListener = listener;
        if (confirmView != null) {
            confirmView.setOnClickListener(v -> onConfirmClick(listener, v));
        }
    }

    @SensorsDataInstrumented
    public final void onConfirmClick(DialogInterface.OnClickListener listener, View view) {
        if (listener != null) {
            listener.onClick(this, BUTTON_CLICK_ACTION);
        } else {
            dismiss();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setTitleText(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            // The divider follows the title: both hide when the title is null or empty.
            dividerView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            titleView.setText(title);
        }
    }

    public void setContentText(String content) {
        this.content = content;
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
        // Null or empty text leaves whatever label the layout already shows.
        if (cancelView != null && !TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        if (confirmView != null && !TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
    }

    public void setTextColor(@ColorRes int textColor) {
        this.textColor = textColor;
        // The value is a color resource id. The default 0 is skipped, which keeps the layout's
        // color.
        if (contentView != null && textColor > 0) {
            contentView.setTextColor(ContextCompat.getColor(getContext(), textColor));
        }
    }

    /**
     * 字体位置
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        // A gravity of 0 is skipped and the layout's gravity stays.
        if (contentView != null && gravity > 0) {
            contentView.setGravity(gravity);
        }
    }
}
