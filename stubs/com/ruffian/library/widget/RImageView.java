// Stand-in for RWidgetHelper (com.ruffian.library.widget), not in the registry: views whose helper paints a shape background.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.ImageView;
import com.ruffian.library.widget.helper.RBaseHelper;

public class RImageView extends ImageView {
    private RBaseHelper<ImageView> helper;

    public RImageView(Context context) {
        this(context, null);
    }

    public RImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new RBaseHelper<>(this);
    }

    public RBaseHelper<ImageView> getHelper() {
        return helper;
    }
}
