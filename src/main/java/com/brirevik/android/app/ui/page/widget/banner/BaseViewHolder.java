/*
 * ViewHolder that memoizes child view lookups by id in a SparseArray, with setters that fetch a
 * view through that cache and change one property. Most typed setters skip views of the wrong
 * type, but setImageBitmap2 casts directly. Setters that need no cast throw if the id has no view.
 */
package com.brirevik.android.app.ui.page.widget.banner;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 基本ViewHolder
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    /**
     * Maps each view id to the view found inside itemView; it belongs to this holder, so lookups
     * stay within one item.
     */
    public final SparseArray<View> views;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

    /**
     * 绑定数据
     *
     * @param data     数据
     * @param position 条目索引
     */
    @Deprecated
    public void bindData(T data, int position, int pageSize) {

    }

    /**
     * 获取View
     * @param viewId 控件id
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int viewId) {
        // A miss searches itemView once and stores the result. A null result is stored too but
        // reads back as a miss, so a missing id is searched again on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: a wrong V type shows up as a ClassCastException where the result is
        // assigned.
        return (V) view;
    }

    /**
     * Alias of findView that shares its cache.
     */
    public <V extends View> V findViewById(int viewId) {
        return findView(viewId);
    }

    /**
     * 设置背景色
     */
    public void setBackgroundColor2(int viewId, @ColorInt int color) {
        findView(viewId).setBackgroundColor(color);
    }

    /**
     * 设置背景资源
     */
    public void setBackgroundRes(int viewId, @DrawableRes int resId) {
        findView(viewId).setBackgroundResource(resId);
    }

    /**
     * 设置图片bitmap
     */
    public void setImageBitmap2(@IdRes int viewId, Bitmap value) {
        ((ImageView) findView(viewId)).setImageBitmap(value);
    }

    /**
     * 设置图片Drawable
     */
    public void setImageDrawable2(@IdRes int viewId, Drawable value) {
        View view = findView(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(value);
        }
    }

    /**
     * 设置图片资源
     */
    public void setImageRes(@IdRes int viewId, @DrawableRes int resId) {
        View view = findView(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    /**
     * 设置点击事件
     */
    public void setOnClickListener2(int viewId, View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
    }

    /**
     * 设置文本
     */
    public void setTextRes(int viewId, @StringRes int resId) {
        View view = findView(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(resId);
        }
    }

    public void setText2(int viewId, CharSequence text) {
        View view = findView(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void setTextColor2(int viewId, @ColorInt int color) {
        View view = findView(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    public void setTextColorRes(@IdRes int viewId, @ColorRes int colorRes) {
        View view = findView(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
        }
    }

    /**
     * 设置控件可见性
     */
    public void setVisibility2(@IdRes int viewId, int visible) {
        // visible takes View.VISIBLE, View.INVISIBLE or View.GONE.
        findView(viewId).setVisibility(visible);
    }
}
