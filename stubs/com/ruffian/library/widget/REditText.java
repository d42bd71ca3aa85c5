// Stand-in for RWidgetHelper (com.ruffian.library.widget), not in the registry: views whose helper paints a shape background.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.EditText;
import com.ruffian.library.widget.helper.RTextViewHelper;

public class REditText extends EditText {
    private RTextViewHelper helper;

    public REditText(Context context) {
        this(context, null);
    }

    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new RTextViewHelper(this);
    }

    public RTextViewHelper getHelper() {
        return helper;
    }
}
