/*
 * Bottom sheet dialog that finds the Activity behind its context when constructed and keeps it for
 * subclasses. Content views are added and removed through the base class's attach and detach
 * helpers. A layout resource passed to setContentView is inflated here and handed to the View
 * overload. A draggable flag is stored with a getter and setter, and defaults to true.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseBottomSheetDialog;

public class BottomSheetDialog extends BaseBottomSheetDialog {

    public BottomSheetDialog(@NonNull Context context) {
        super(context);
        // Resolved once per construction, so mActivity is fixed for the dialog's lifetime and may
        // be null.
        mActivity = activityOf(context);
    }

    public BottomSheetDialog(Context context, boolean enableFlag) {
        super(context, enableFlag);
        mActivity = activityOf(context);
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
        // Inflated with no parent, then routed to the View overload, so the base class only ever
        // receives a View.
        setContentView(View.inflate(getContext(), layoutResId, null));
    }

    /** The activity the dialog was built with (null when its context holds none). */
    protected Activity mActivity;

    /**
     * Only stored and returned by isDraggable; it defaults to true.
     */
    private boolean draggable = true;

    /**
     * Walks base contexts until one is an Activity. A theme wrapper around an Activity yields that
     * Activity, while an application context yields null because its base context is not a
     * ContextWrapper.
     */
    private static Activity activityOf(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** Whether the sheet may be dragged; a sheet that is not closes through its buttons or an outside tap. */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }
}
