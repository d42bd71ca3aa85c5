/*
 * Dialog built on the base content fragment dialog that inflates dialog_ad_unlock_failure. Once
 * the base class has handled the view, it passes the img_close view to the base close binder and
 * the cl_retry view to the base confirm binder.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog.ad;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog;

import org.jetbrains.annotations.NotNull;

/**
 * @description: 解锁失败弹窗
 */
public class AdUnlockFailureFragmentDialog extends BaseContentFragmentDialog {

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_ad_unlock_failure;
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so that the base class has finished its setup before
        // these views are bound.
        bindCloseView(findView(view, R.id.img_close));
        bindConfirmView(findView(view, R.id.cl_retry));
    }
}
