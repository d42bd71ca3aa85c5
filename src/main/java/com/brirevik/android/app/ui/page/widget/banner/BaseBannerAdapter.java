/*
 * RecyclerView adapter base for banners that can loop. With looping on and at least two items, it
 * reports LOOP_COUNT positions. Each position passed to binding, view types and clicks is first
 * mapped through BookViewUtils.wrapPosition onto an index of mList. Subclasses supply the layout
 * for each view type and bind each item with its mapped index and the real item count; the final
 * overrides keep that mapping in one place.
 */
package com.brirevik.android.app.ui.page.widget.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.book.util.BookViewUtils;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner适配器基类
 * <p>主要对外方法</p>
 * <p>
 * 1.{@link BaseBannerAdapter#setItems(List)}存放adapter数据源的list
 * 2.{@link BaseBannerAdapter#getLayoutId(int)}提供每个item的布局
 * 3.{@link BaseBannerAdapter#bindItem(BaseViewHolder, Object, int, int)}绑定item的数据
 * 4.{@link BaseBannerAdapter#setOnPageClickListener(OnPageClickListener)} 添加item的点击事件
 */
public abstract class BaseBannerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    /**
     * Fixed virtual page count reported while looping; for example, 3 items with looping on give
     * getItemCount() 1000.
     */
    public static final int LOOP_COUNT = 1000;

    public List<T> mList = new ArrayList<>();
    public boolean mLoop;

    @Override
    @NonNull
    public final BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each item view gets one click handler at creation, which reads the holder's current
        // position when clicked, so recycled holders still report the right page.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        BaseViewHolder<T> holder = createHolder(parent, view, viewType);
        view.setOnClickListener(v -> onItemClick(holder, v));
        return holder;
    }

    @Override
    public final void onBindViewHolder(@NonNull BaseViewHolder<T> holder, final int position) {
        // The mapped index is used to read mList, so it must fall within 0..size-1.
        int realPosition = BookViewUtils.wrapPosition(position, getRealItemCount());
        T data = mList.get(realPosition);
        bindItem(holder, data, realPosition, getRealItemCount());
    }

    public BaseViewHolder<T> createHolder(@NonNull ViewGroup parent, View itemView, int viewType) {
        return new BaseViewHolder<>(itemView);
    }

    /**
     * 每条条目需要的布局文件id
     *
     * @param viewType 使用多种布局才会用到该参数
     * @return 布局id
     */
    @LayoutRes
    public abstract int getLayoutId(int viewType);

    /**
     * 绑定布局和数据
     *
     * @param holder    绑定的viewHolder
     * @param data      绑定的数据
     * @param position  数据的真实位置
     * @param pageSize  total item size
     */
    public abstract void bindItem(BaseViewHolder<T> holder, T data, int position, int pageSize);

    @Override
    public final int getItemViewType(int position) {
        int realPosition = BookViewUtils.wrapPosition(position, getRealItemCount());
        return getRealItemViewType(realPosition);
    }

    public int getRealItemViewType(int position) {
        return 0;
    }

    public boolean isLoopEnabled() {
        return mLoop;
    }

    public void setLoopEnabled(boolean enabled) {
        mLoop = enabled;
    }

    /**
     * 条目点击事件
     */
    @SensorsDataInstrumented
    public final void onItemClick(BaseViewHolder<T> holder, View v) {
        int position = holder.getAdapterPosition();
        // NO_POSITION occurs while the holder's item is being removed or the data is changing;
        // such clicks skip the listener but are still tracked.
        if (pageClickListener != null && position != RecyclerView.NO_POSITION) {
            pageClickListener.onPageClick(v, BookViewUtils.wrapPosition(position, getRealItemCount()), position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public List<T> getItems() {
        return mList;
    }

    public void setItems(List<? extends T> items) {
        if (items != null) {
            // A null list is ignored; otherwise the contents are copied into mList. No notify call
            // is made here, so callers must refresh the adapter themselves.
            mList.clear();
            mList.addAll(items);
        }
    }

    @Override
    public final int getItemCount() {
        // One item or none never loops: 1 item gives 1 and 0 items give 0, whatever mLoop is.
        return mLoop && getRealItemCount() > 1 ? LOOP_COUNT : getRealItemCount();
    }

    public int getRealItemCount() {
        return mList.size();
    }

    public OnPageClickListener pageClickListener;

    /**
     * 页面点击事件
     */
    public interface OnPageClickListener {
        /**
         * @param realPosition 真实位置
         */
        void onPageClick(View v, int realPosition, int position);
    }

    /**
     * 设置监听器
     */
    public void setOnPageClickListener(OnPageClickListener listener) {
        pageClickListener = listener;
    }
}
