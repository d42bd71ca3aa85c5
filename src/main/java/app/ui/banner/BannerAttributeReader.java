/*
 * Copies a banner view's XML attributes into a BannerOptions object: init obtains the
 * BannerViewPager styleable set, fills the paging fields and then the indicator fields, and
 * recycles the array. The reader writes only into the BannerOptions instance given to its
 * constructor, which callers go on reading afterwards. When no AttributeSet is passed, nothing is
 * read and every option keeps its field default.
 */
package app.ui.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirevik.android.app.R;

import app.book.util.BookViewUtils;

/**
 * 分离项目参数属性读取
 */
public class BannerAttributeReader {

    public final BannerOptions options;

    public BannerAttributeReader(BannerOptions options) {
        this.options = options;
    }

    public void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Without attributes the BannerOptions field defaults stand, and they differ from the
        // attribute fallbacks below: autoPlay stays false instead of true, and pageMargin stays
        // 20dp instead of 0.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerViewPager);
            readBaseAttributes(typedArray);
            readStyleAttributes(typedArray);
            // Recycled only after both readers have run; the array must not be touched afterwards.
            typedArray.recycle();
        }

    }

    public final void readStyleAttributes(TypedArray typedArray) {
        int checkedColor = typedArray.getColor(2, Color.parseColor("#8C18171C"));
        int normalColor = typedArray.getColor(4, Color.parseColor("#8C6C6D72"));
        // One size, 8dp when absent, drives both indicator widths and the gap, and half of it by
        // integer division becomes the height: a size of 17 gives a height of 8.
        int defaultIndicatorSize = (int) typedArray.getDimension(5,
                BookViewUtils.dpToPx(8f));

        int indicatorGravity = typedArray.getInt(3, 0);

        int indicatorStyle = typedArray.getInt(7, 0);
        int indicatorSlideMode = typedArray.getInt(6, 0);
        int indicatorVisibility = typedArray.getInt(8, 0);
        options.setIndicatorColors(normalColor, checkedColor);
        options.setIndicatorWidths(defaultIndicatorSize, defaultIndicatorSize);
        options.setIndicatorGravity(indicatorGravity);
        options.setIndicatorStyle(indicatorStyle);
        options.setIndicatorSlideMode(indicatorSlideMode);
        options.setIndicatorVisibility(indicatorVisibility);
        options.setIndicatorGap(defaultIndicatorSize);
        options.setIndicatorHeight(defaultIndicatorSize / 2);
    }

    public final void readBaseAttributes(TypedArray typedArray) {
        int interval = typedArray.getInteger(9, 3000);
        boolean autoPlay = typedArray.getBoolean(0, true);
        boolean canLoop = typedArray.getBoolean(1, true);
        int pageMargin = (int) typedArray.getDimension(10, 0);
        int radius = (int) typedArray.getDimension(13, 0);
        // Both reveal widths get this same value, falling back to DEFAULT_REVEAL_WIDTH when the
        // attribute is absent.
        int revealWidth = (int) typedArray.getDimension(12, BannerOptions.DEFAULT_REVEAL_WIDTH);
        int pageStyle = typedArray.getInt(11, 0);
        int scrollDuration = typedArray.getInt(14, 0);
        options.setInterval(interval);
        options.setAutoPlay(autoPlay);
        options.setCanLoop(canLoop);
        options.setPageMargin(pageMargin);
        options.setRadius(radius);
        options.setRightRevealWidth(revealWidth);
        options.setLeftRevealWidth(revealWidth);
        options.setPageStyle(pageStyle);
        options.setScrollDuration(scrollDuration);
    }
}
