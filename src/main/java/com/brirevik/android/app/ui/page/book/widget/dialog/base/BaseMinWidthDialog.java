/*
 * Extends the base dialog fragment with a list of button entries and with window sizing as a
 * fraction of the display. Subclasses read buttons, where each entry holds a style constant, its
 * text and an optional click listener, when they build their views. The width and height ratios
 * are applied to the window in onViewCreated, after the base class has stored the view, so they
 * must be set before the view is created.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirevik.android.app.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 支持动态添加 Button，通过 {@link #addButton} 设置
 */
public abstract class BaseMinWidthDialog extends BaseFragmentDialog {

    /**
     * The four styles have the distinct values 1, 2, 3 and 4, since 1 << 1 is 2.
     */
    public static final int STYLE_PRIMARY = 1;
    public static final int STYLE_SECONDARY = 1 << 1;
    public static final int STYLE_TERTIARY = 3;
    public static final int STYLE_QUATERNARY = 4;

    public List<ButtonEntry> buttons = new ArrayList<>();

    public float widthRatio = DEFAULT_WIDTH_RATIO;

    public float heightRatio = DEFAULT_HEIGHT_RATIO;

    //默认的宽度、高度比例
    public static final float DEFAULT_WIDTH_RATIO = 0.65f;
    /**
     * Any height ratio of zero or below, including this default of -1, makes onViewCreated use
     * WRAP_CONTENT.
     */
    public static final float DEFAULT_HEIGHT_RATIO = -1f;

    /**
     * 添加按钮【通过回调方式】
     *
     * @param type     {@link #STYLE_PRIMARY} {@link #STYLE_SECONDARY} {@link #STYLE_TERTIARY}{@link #STYLE_QUATERNARY}
     * @param text     按钮文案
     * @param listener 按钮回调
     */
    public void addButtonWithListener(int type, CharSequence text, DialogInterface.OnClickListener listener) {
        buttons.add(new ButtonEntry(type, text, listener));
    }

    public void addButton(int type, String text) {
        // Entries added here have a null listener, so whoever renders the buttons must handle
        // clicks with no callback.
        buttons.add(new ButtonEntry(type, text, null));
    }

    /**
     * 设置弹窗高度占屏幕比例
     */
    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    /**
     * 设置弹窗宽度占屏幕比例
     */
    public void setWidthRatio(@FloatRange(from = 0, to = 1) float widthRatio) {
        this.widthRatio = widthRatio;
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = getDialog().getWindow();
        // For example, a heightRatio of 0.5 on a display height of 2000 gives 1000 px, while the
        // default of -1 gives WRAP_CONTENT.
        int height = heightRatio > 0 ? (int) (ScreenUtils.getDisplayHeight() * heightRatio) : ViewGroup.LayoutParams.WRAP_CONTENT;

        // The layout is applied only when the width ratio is strictly between 0 and 1, for example
        // 0.65 × 1080 = 702 px. Because setLayout sets both dimensions at once, a width ratio
        // outside that range also leaves the height ratio unapplied.
        if (window != null && widthRatio > 0 && widthRatio < 1) {
            window.setLayout((int) (ScreenUtils.getDisplayWidth() * widthRatio), height);
        }
    }

    /**
     * Plain holder for one button; the fields are public and can be changed after the entry is
     * added.
     */
    public static class ButtonEntry {
        // one of {@link #STYLE_PRIMARY} {@link #STYLE_SECONDARY} {@link #STYLE_TERTIARY}{@link #STYLE_QUATERNARY}
        public int style;
        public CharSequence text;
        public DialogInterface.OnClickListener listener;

        public ButtonEntry(int style, CharSequence text, DialogInterface.OnClickListener listener) {
            this.style = style;
            this.text = text;
            this.listener = listener;
        }
    }
}
