// Stand-in for MarqueeView (com.sunfusheng.marqueeview), not in the registry: a flipper that cycles text lines.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {
    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    private final List<CharSequence> notices = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private int interval = 3000;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The flip interval stays at 3000 ms here, because this stub reads none of the XML
        // attributes that the library's MarqueeView takes its interval and text style from.
        setFlipInterval(interval);
    }

    /** Shows the lines one after another, starting with the first. */
    public void startWithList(List<? extends CharSequence> list) {
        stopFlipping();
        removeAllViews();
        notices.clear();
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            CharSequence text = list.get(i);
            notices.add(text);
            TextView tv = new TextView(getContext());
            tv.setText(text);
            tv.setSingleLine(true);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            final int position = i;
            tv.setOnClickListener(v -> {
                if (onItemClickListener != null) onItemClickListener.onItemClick(position, tv);
            });
            addView(tv);
        }
        if (notices.size() > 1) startFlipping();
    }

    public List<CharSequence> getNotices() { return notices; }

    /** The index of the line showing now. */
    public int getPosition() { return getDisplayedChild(); }

    public void setOnItemClickListener(OnItemClickListener listener) { onItemClickListener = listener; }
}
