// Stand-in for RWidgetHelper (com.ruffian.library.widget), not in the registry: views whose helper paints a shape background.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;
import com.ruffian.library.widget.helper.RBaseHelper;

public class RLinearLayout extends LinearLayout {
    private RBaseHelper<LinearLayout> helper;

    public RLinearLayout(Context context) {
        this(context, null);
    }

    public RLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new RBaseHelper<>(this);
    }

    public RBaseHelper<LinearLayout> getHelper() {
        return helper;
    }
}
