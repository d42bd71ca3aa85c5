// Stand-in for XPopup (com.lxj.xpopup), not in the registry: a centred popup laid over the activity.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CenterPopupView extends FrameLayout {
    private boolean created;

    public CenterPopupView(Context context) {
        super(context);
        setBackgroundColor(Color.argb(128, 0, 0, 0));
    }

    /** The layout shown in the middle; 0 for none. */
    public int getImplLayoutId() {
        return 0;
    }

    /** Called once the content view is inflated. */
    public void onCreate() {
    }

    public CenterPopupView show() {
        if (getParent() != null || !(getContext() instanceof Activity)) return this;
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
                addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            onCreate();
        }
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        // Added at once with no animation here, unlike XPopup, whose centre popups scale and fade
        // in and out.
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this;
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }

    public boolean isShow() {
        return getParent() != null;
    }
}
