/*
 * Abstract LinearLayout base whose constructor drives a fixed setup: the subclass builds its
 * content in createView, the base adds that view filling the whole layout, then bindViews runs and
 * can look up children through findView.
 */
package com.brirevik.android.app.ui.page.book.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class BaseView extends LinearLayout {
    public static final ViewGroup.LayoutParams MATCH_PARENT_PARAMS = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    public Context context;
    public View contentView;

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // createView and bindViews run from inside this constructor, before any subclass field
        // initializers or constructor body, so they can rely only on state set here.
        this.context = context;
        // Subclasses assign contentView here; it is added full-size before the views are bound.
        createView();
        View contentView = this.contentView;
        if (contentView != null) {
            contentView.setLayoutParams(MATCH_PARENT_PARAMS);
            addView(this.contentView);
        }
        bindViews();
    }

    public abstract void createView();

    public abstract void bindViews();

    /**
     * Searches only within contentView, so it needs createView to have assigned one.
     */
    public View findView(int id) {
        return contentView.findViewById(id);
    }
}
