// Stand-in for RWidgetHelper (com.ruffian.library.widget), not in the registry: views whose helper paints a shape background.
package com.ruffian.library.widget.helper;

import android.widget.TextView;

public class RTextViewHelper extends RBaseHelper<TextView> {
    public RTextViewHelper(TextView view) {
        super(view);
    }

    public RTextViewHelper setTextColorNormal(int color) {
        view.setTextColor(color);
        return this;
    }
}
