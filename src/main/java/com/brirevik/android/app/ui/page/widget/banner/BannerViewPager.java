package com.brirevik.android.app.ui.page.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import app.ui.banner.BannerOptions;
import app.ui.banner.BannerTransformerController;
import indicator.IndicatorOptions;

/**
 * A looping banner on a ViewPager2: pages come from a {@link BaseBannerAdapter}, the options
 * (auto play, interval, page margin, reveal widths, page style, indicator) are kept in
 * {@link BannerOptions}, and page transformers in {@link BannerTransformerController}.
 */
public class BannerViewPager<T> extends FrameLayout {
    public static final int PAGE_STYLE_MULTI_PAGE_OVERLAP = 4;
    public static final int PAGE_STYLE_MULTI_PAGE_SCALE = 8;

    private final ViewPager2 viewPager;
    private final IndicatorView indicatorView;
    private final BannerTransformerController controller = new BannerTransformerController();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseBannerAdapter<T> adapter;
    private BaseBannerAdapter.OnPageClickListener pageClickListener;
    private boolean looping;
    private int currentPosition;

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getRealItemCount() > 1 && isAutoPlay()) {
                int next = viewPager.getCurrentItem() + 1;
                if (next >= adapter.getItemCount()) {
                    next = 0;
                }
                viewPager.setCurrentItem(next, getOptions().isAutoScrollSmoothly());
                handler.postDelayed(this, getInterval());
            }
        }
    };

    private final ViewPager2.OnPageChangeCallback indicatorCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            int size = adapter == null ? 0 : adapter.getRealItemCount();
            currentPosition = size == 0 ? 0 : position % size;
            indicatorView.setCurrent(currentPosition);
        }
    };

    public BannerViewPager(@NonNull Context context) {
        this(context, null);
    }

    public BannerViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        controller.initAttributes(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorView = new IndicatorView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(indicatorView, lp);
        viewPager.registerOnPageChangeCallback(indicatorCallback);
    }

    private BannerOptions getOptions() {
        return controller.getOptions();
    }

    private boolean isAutoPlay() {
        return getOptions().isAutoPlay() && getOptions().isCanLoop();
    }

    private long getInterval() {
        int interval = getOptions().getInterval();
        return interval > 0 ? interval : 3000;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    public BaseBannerAdapter<T> getAdapter() {
        return adapter;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        getOptions().setAutoPlay(autoPlay);
        if (autoPlay) {
            getOptions().setCanLoop(true);
        }
        return this;
    }

    /**
     * Turns looping (and so auto play) on or off.
     */
    public BannerViewPager<T> setAutoLoop(boolean loop) {
        getOptions().setCanLoop(loop);
        if (!loop) {
            getOptions().setAutoPlay(false);
        }
        return this;
    }

    public BannerViewPager<T> setInterval(int interval) {
        getOptions().setInterval(interval);
        return this;
    }

    public BannerViewPager<T> setPageMargin(int pageMargin) {
        controller.setPageMargin(pageMargin);
        return this;
    }

    public BannerViewPager<T> setScrollDuration(int scrollDuration) {
        getOptions().setScrollDuration(scrollDuration);
        return this;
    }

    public BannerViewPager<T> setRevealWidth(int leftRevealWidth, int rightRevealWidth) {
        getOptions().setLeftRevealWidth(leftRevealWidth);
        getOptions().setRightRevealWidth(rightRevealWidth);
        return this;
    }

    /**
     * Padding on each side of the pages, so the neighbouring pages show beside the current one.
     */
    public BannerViewPager<T> setPagePadding(int left, int right) {
        return setRevealWidth(left, right);
    }

    public BannerViewPager<T> setPageStyle(int pageStyle, float pageScale) {
        getOptions().setPageStyle(pageStyle);
        getOptions().setPageScale(pageScale);
        return this;
    }

    public BannerViewPager<T> setTransformerScale(int pageStyle, float pageScale) {
        return setPageStyle(pageStyle, pageScale);
    }

    public BannerViewPager<T> setOffscreenPageLimit(int limit) {
        getOptions().setOffScreenPageLimit(limit);
        viewPager.setOffscreenPageLimit(limit);
        return this;
    }

    public BannerViewPager<T> addPageTransformer(@NonNull ViewPager2.PageTransformer transformer) {
        controller.addPageTransformer(transformer);
        return this;
    }

    public void registerOnPageChangeCallback(@NonNull ViewPager2.OnPageChangeCallback callback) {
        viewPager.registerOnPageChangeCallback(callback);
    }

    public void unregisterOnPageChangeCallback(@NonNull ViewPager2.OnPageChangeCallback callback) {
        viewPager.unregisterOnPageChangeCallback(callback);
    }

    /**
     * @param listener      gets the clicked view and the page's index in the data
     * @param onlyRealIndex kept for the callers; the index given is always the data index
     */
    public BannerViewPager<T> setOnPageClickListener(PageClickListener listener, boolean onlyRealIndex) {
        this.pageClickListener = (v, realPosition, position) -> listener.onPageClick(v, realPosition);
        if (adapter != null) {
            adapter.setOnPageClickListener(pageClickListener);
        }
        return this;
    }

    public BannerViewPager<T> setPageClickListener(PageClickListener listener, boolean onlyRealIndex) {
        return setOnPageClickListener(listener, onlyRealIndex);
    }

    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        getOptions().setIndicatorVisibility(visibility);
        indicatorView.setVisibility(visibility);
        return this;
    }

    public BannerViewPager<T> setIndicatorStyle(int style) {
        getOptions().setIndicatorStyle(style);
        return this;
    }

    public BannerViewPager<T> setIndicatorSlideMode(int slideMode) {
        getOptions().setIndicatorSlideMode(slideMode);
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderWidth(int width) {
        getOptions().setIndicatorWidths(width, width);
        getOptions().setIndicatorHeight(width);
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderGap(int gap) {
        getOptions().setIndicatorGap(gap);
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        getOptions().setIndicatorColors(normalColor, checkedColor);
        return this;
    }

    public BannerViewPager<T> setIndicatorMargin(int horizontal, int bottom) {
        return setIndicatorMargin(horizontal, 0, horizontal, bottom);
    }

    public BannerViewPager<T> setIndicatorMargin(int left, int top, int right, int bottom) {
        getOptions().setMargins(left, top, right, bottom);
        LayoutParams lp = (LayoutParams) indicatorView.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        indicatorView.setLayoutParams(lp);
        return this;
    }

    /**
     * The indicator marks are drawn with round ends, so the radius follows from their height.
     */
    public BannerViewPager<T> setIndicatorSliderRadius(int radius) {
        getOptions().setIndicatorWidths(radius * 2, radius * 2);
        return this;
    }

    public BannerViewPager<T> setIndicatorColor(int normalColor, int checkedColor) {
        return setIndicatorSliderColor(normalColor, checkedColor);
    }

    public BannerViewPager<T> setIndicatorHeight(int height) {
        getOptions().setIndicatorHeight(height);
        return this;
    }

    /**
     * Applies the options to the pager: loop, transformers, reveal padding and the adapter.
     */
    public void create() {
        create(null);
    }

    public void create(@Nullable List<? extends T> data) {
        if (adapter == null) {
            throw new IllegalStateException("BannerViewPager needs an adapter before create()");
        }
        BannerOptions options = getOptions();
        adapter.setLoopEnabled(options.isCanLoop());
        if (pageClickListener != null) {
            adapter.setOnPageClickListener(pageClickListener);
        }
        if (data != null) {
            adapter.setItems(data);
        }
        viewPager.setOrientation(options.getOrientation());
        viewPager.setUserInputEnabled(options.isUserInputEnabled());
        viewPager.setOffscreenPageLimit(options.getOffScreenPageLimit());
        controller.addMarginTransformer();
        int style = options.getPageStyle();
        if (style == PAGE_STYLE_MULTI_PAGE_OVERLAP || style == PAGE_STYLE_MULTI_PAGE_SCALE) {
            controller.setScaleOrOverlap(style == PAGE_STYLE_MULTI_PAGE_OVERLAP, options.getPageScale());
        }
        viewPager.setPageTransformer(controller.getCompositeTransformer());
        applyReveal(options);
        viewPager.setAdapter(adapter);
        resetPosition();
        updateIndicator();
        startLoop();
    }

    /**
     * Same as {@link #create()}: kept for callers that start the banner after configuring it.
     */
    public void start() {
        create();
    }

    private void applyReveal(BannerOptions options) {
        View child = viewPager.getChildAt(0);
        if (child instanceof RecyclerView) {
            int left = Math.max(options.getLeftRevealWidth(), 0) + (options.getLeftRevealWidth() > 0 ? options.getPageMargin() : 0);
            int right = Math.max(options.getRightRevealWidth(), 0) + (options.getRightRevealWidth() > 0 ? options.getPageMargin() : 0);
            RecyclerView recyclerView = (RecyclerView) child;
            recyclerView.setPadding(left, 0, right, 0);
            recyclerView.setClipToPadding(false);
        }
    }

    private void resetPosition() {
        currentPosition = 0;
        getOptions().resetIndicator();
        if (adapter != null && adapter.getItemCount() > adapter.getRealItemCount()) {
            int middle = BaseBannerAdapter.LOOP_COUNT / 2;
            int size = adapter.getRealItemCount();
            viewPager.setCurrentItem(middle - middle % size, false);
        } else {
            viewPager.setCurrentItem(0, false);
        }
    }

    /**
     * Replaces the pages with the given data and starts from the first one.
     */
    public void refreshData(@Nullable List<? extends T> data) {
        if (adapter == null || data == null) {
            return;
        }
        stopLoop();
        adapter.setItems(data);
        adapter.setLoopEnabled(getOptions().isCanLoop());
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        resetPosition();
        updateIndicator();
        startLoop();
    }

    public void setItems(@Nullable List<? extends T> data) {
        refreshData(data);
    }

    public List<T> getData() {
        return adapter == null ? null : adapter.getItems();
    }

    public int getCurrentItem() {
        return currentPosition;
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null) {
            return;
        }
        int size = adapter.getRealItemCount();
        if (size == 0) {
            return;
        }
        int current = viewPager.getCurrentItem();
        int target = current - ((current % size) - item);
        viewPager.setCurrentItem(target, smoothScroll);
    }

    private void updateIndicator() {
        int size = adapter == null ? 0 : adapter.getRealItemCount();
        IndicatorOptions io = getOptions().getIndicatorOptions();
        io.setPageSize(size);
        indicatorView.setOptions(io);
        indicatorView.setCurrent(0);
        boolean show = getOptions().getIndicatorVisibility() == View.VISIBLE && (size > 1 || io.isShowWhenOneItem());
        indicatorView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void startLoop() {
        if (looping || !isAutoPlay() || adapter == null || adapter.getRealItemCount() <= 1) {
            return;
        }
        looping = true;
        handler.postDelayed(loopTask, getInterval());
    }

    public void stopLoop() {
        if (looping) {
            handler.removeCallbacks(loopTask);
            looping = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            stopLoop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getOptions().isStopLoopWhenDetachedFromWindow()) {
            stopLoop();
        }
    }

    /**
     * Click on a page; position is the page's index in the data.
     */
    public interface PageClickListener {
        void onPageClick(View clickedView, int position);
    }

    /**
     * Draws one mark per page, the current one in the checked colour.
     */
    private static class IndicatorView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private IndicatorOptions options;
        private int current;

        IndicatorView(Context context) {
            super(context);
        }

        void setOptions(IndicatorOptions options) {
            this.options = options;
            requestLayout();
        }

        void setCurrent(int current) {
            this.current = current;
            if (options != null) {
                options.setCurrentPosition(current);
            }
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (options == null) {
                setMeasuredDimension(0, 0);
                return;
            }
            setMeasuredDimension((int) Math.ceil(options.getDisplayWidth()), Math.max(options.getHeight(), 1));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (options == null || options.getPageSize() <= 1 && !options.isShowWhenOneItem()) {
                return;
            }
            float x = 0f;
            float h = Math.max(options.getHeight(), 1);
            for (int i = 0; i < options.getPageSize(); i++) {
                boolean checked = i == current;
                float w = checked ? options.getCheckedWidth() : options.getNormalWidth();
                paint.setColor(checked ? options.getCheckedColor() : options.getNormalColor());
                rect.set(x, 0f, x + w, h);
                canvas.drawRoundRect(rect, h / 2f, h / 2f, paint);
                x += w + options.getGap();
            }
        }
    }
}
