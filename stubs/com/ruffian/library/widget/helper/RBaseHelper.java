// Stand-in for RWidgetHelper (com.ruffian.library.widget), not in the registry: views whose helper paints a shape background.
package com.ruffian.library.widget.helper;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** Keeps the shape settings of one view and applies them as a GradientDrawable background. */
public class RBaseHelper<T extends View> {
    protected final T view;
    private int backgroundColorNormal;
    private int borderColorNormal;
    private int borderWidthNormal;
    private float cornerRadius;
    private float cornerTopLeft = -1;
    private Drawable backgroundDrawableNormal;

    public RBaseHelper(T view) {
        this.view = view;
    }

    public RBaseHelper<T> setBackgroundColorNormal(int color) {
        backgroundColorNormal = color;
        apply();
        return this;
    }

    public int getBackgroundColorNormal() { return backgroundColorNormal; }

    public RBaseHelper<T> setBorderColorNormal(int color) {
        borderColorNormal = color;
        if (borderWidthNormal == 0) borderWidthNormal = Math.max(1, Math.round(view.getResources().getDisplayMetrics().density));
        apply();
        return this;
    }

    public int getBorderColorNormal() { return borderColorNormal; }

    public RBaseHelper<T> setBorderWidthNormal(int width) {
        borderWidthNormal = width;
        apply();
        return this;
    }

    public RBaseHelper<T> setCornerRadius(float radius) {
        cornerRadius = radius;
        apply();
        return this;
    }

    /** Rounds only the top-left corner (the others keep the common radius). */
    public RBaseHelper<T> setCornerRadiusTopLeft(float radius) {
        cornerTopLeft = radius;
        apply();
        return this;
    }

    /** A drawable used as the background instead of the shape. */
    public RBaseHelper<T> setBackgroundDrawableNormal(Drawable drawable) {
        backgroundDrawableNormal = drawable;
        view.setBackground(drawable);
        return this;
    }

    /** The fill colour of the rounded shape. */
    public RBaseHelper<T> setCornerColor(int color) {
        return setBackgroundColorNormal(color);
    }

    /** Tints the view's icons: an ImageView, a TextView's compound drawables, or the ImageViews inside a layout. */
    public RBaseHelper<T> setIconColor(int color) {
        tint(view, color);
        return this;
    }

    private static void tint(View v, int color) {
        if (v instanceof ImageView) {
            ((ImageView) v).setImageTintList(ColorStateList.valueOf(color));
        } else if (v instanceof TextView) {
            for (Drawable d : ((TextView) v).getCompoundDrawablesRelative()) {
                if (d != null) d.mutate().setTint(color);
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) tint(g.getChildAt(i), color);
        }
    }

    private void apply() {
        backgroundDrawableNormal = null;
        GradientDrawable d = new GradientDrawable();
        d.setColor(backgroundColorNormal);
        if (cornerTopLeft >= 0) {
            float r = cornerRadius;
            d.setCornerRadii(new float[]{cornerTopLeft, cornerTopLeft, r, r, r, r, r, r});
        } else {
            d.setCornerRadius(cornerRadius);
        }
        if (borderWidthNormal > 0) d.setStroke(borderWidthNormal, borderColorNormal);
        view.setBackground(d);
    }
}
