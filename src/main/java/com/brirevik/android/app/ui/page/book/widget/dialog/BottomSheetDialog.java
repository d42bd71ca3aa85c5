package com.brirevik.android.app.ui.page.book.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseBottomSheetDialog;

public class BottomSheetDialog extends BaseBottomSheetDialog {

    public BottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public BottomSheetDialog(Context context, boolean enableFlag) {
        super(context, enableFlag);
    }

    public void attachContent(View contentView) {
        attachView(contentView);
    }

    public void detachContent(View contentView) {
        detachView(contentView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflates with no parent so the layout's root becomes the entire content view, then goes
        // through the View overload.
        setContentView(View.inflate(getContext(), layoutResId, null));
    }
}
