// Stand-in for ViewPagerIndicator (com.zhpan.indicator), not in the registry: the base view that tracks page count and position.
package com.zhpan.indicator.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class BaseIndicatorView extends View implements ViewPager.OnPageChangeListener {
    private int pageSize;
    private int currentPosition;
    private float slideProgress;

    public BaseIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getPageSize() { return pageSize; }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        requestLayout();
    }

    public int getCurrentPosition() { return currentPosition; }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        invalidate();
    }

    public float getSlideProgress() { return slideProgress; }

    public void notifyDataChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        slideProgress = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentPosition(pageSize > 0 ? position % pageSize : position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
