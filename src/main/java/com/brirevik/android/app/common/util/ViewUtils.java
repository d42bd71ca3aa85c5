/*
 * Measures where views sit on screen and how much of each is visible, tests whether a screen point
 * falls inside a view, and changes a ViewPager's current page by writing its private field through
 * reflection.
 */
package com.brirevik.android.app.common.util;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 视图工具类
 */
public class ViewUtils {

    public static RectF getRectOnScreen(View view) {
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        return new RectF(position[0], position[1], position[0] + view.getWidth(), position[1] + view.getHeight());
    }


    /**
     * Gives the integer percentage of the view's height that is visible, or 0 when nothing is;
     * with a height of 200, a visible rect starting at top 50 gives 75, and one ending at bottom
     * 120 gives 60.
     */
    public static int getVisiblePercent(View currentView) {
        int visible = 0;
        Rect currentViewRect = new Rect();
        boolean isVisible = currentView.getLocalVisibleRect(currentViewRect);
        if (isVisible) {
            int heightView = currentView.getHeight();
            visible = 100;
            if (isScrolledPastTop(currentViewRect)) {
                visible = ((heightView - currentViewRect.top) * 100) / heightView;
            } else if (isPartiallyVisibleBottom(currentViewRect, heightView)) {
                visible = (currentViewRect.bottom * 100) / heightView;
            }
        }

        return visible;
    }

    public static boolean isPartiallyVisibleBottom(Rect currentViewRect, int heightView) {
        return currentViewRect.bottom > 0 && currentViewRect.bottom < heightView;
    }

    public static boolean isScrolledPastTop(Rect currentViewRect) {
        return currentViewRect.top > 0;
    }

    // 判断点是否在view中
    public static boolean isPointInsideView(float x, float y, View view) {
        boolean isInsideView = false;
        try {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            // Strict comparisons treat points on the edges as outside; x and y must be screen
            // coordinates to match getLocationOnScreen.
            if (x > left && x < (left + view.getWidth()) && y>top && y < (top + view.getHeight())) {
                isInsideView = true;
            }
        } catch (Exception e) {

        }

        return isInsideView;
    }


    /**
     * 修改当前显示的Item页，而且不带动画和不触发ViewPager.OnPageChangeListener
     */
    public static boolean forceSetCurrentItem(ViewPager viewPager, int item) {
        // Writes mCurItem directly, so setCurrentItem is not called and no scroll or page-change
        // callback runs; returns false if the field can't be found or set.
        try {
            Class<?> proxyClass = Class.forName("androidx.viewpager.widget.ViewPager");
            Field currentItem = proxyClass.getDeclaredField("mCurItem");
            currentItem.setAccessible(true);
            currentItem.setInt(viewPager, item);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
