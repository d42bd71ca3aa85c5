/*
 * Centered XPopup dialog built from the login_failed_dialog layout. onCreate wires its two
 * buttons: cancel dismisses the dialog, while withdraw forwards to an optional OnWithdrawListener
 * without dismissing. Both click handlers report the click to Sensors Data auto-tracking after
 * acting.
 */
package com.brirevik.android.app.ui.page.login;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.brirevik.android.app.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LoginFailedDialog extends CenterPopupView {
    public LoginFailedDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.login_failed_dialog;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClicked);
        findViewById(R.id.tv_withdraw).setOnClickListener(this::onWithdrawClicked);
    }

    @SensorsDataInstrumented
    public final void onCancelClicked(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public final void onWithdrawClicked(View view) {
        // A null listener is allowed: the tap is still tracked but nothing else happens, and the
        // dialog stays open either way.
        if (onWithdrawListener != null) onWithdrawListener.onWithdraw();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public OnWithdrawListener onWithdrawListener;

    /**
     * Can be set before or after the dialog shows, because the listener is read only at click
     * time.
     */
    public void setOnWithdrawListener(OnWithdrawListener onWithdrawListener) {
        this.onWithdrawListener = onWithdrawListener;
    }

    public interface OnWithdrawListener {
        void onWithdraw();
    }
}
