/*
 * Holds a banner's paging settings as plain fields and forwards most indicator settings to the
 * IndicatorOptions object it owns, so some getters read local fields and others read through to
 * that object. BannerAttributeReader fills it from XML, and BannerTransformerController reads page
 * margin, orientation and RTL from it when building page transformers. Setters store values
 * without checks. Orientation lives both in a local field and in the indicator, and setRtl also
 * writes the indicator's orientation, so whichever of setOrientation and setRtl runs last decides
 * it.
 */
package app.ui.banner;

import androidx.viewpager2.widget.ViewPager2;

import app.book.util.BookViewUtils;
import indicator.IndicatorOptions;

/**
 * 项目各属性配置项分离管理。
 */
public class BannerOptions {

    /**
     * Initial value of both reveal widths and the fallback BannerAttributeReader uses when the
     * reveal-width attribute is absent.
     */
    public static final int DEFAULT_REVEAL_WIDTH = -1000;

    /**
     * Null until setMargins is called, so getMargins may return null.
     */
    public BannerMargins margins;

    public boolean autoPlay = false;
    /**
     * Computed once via dpToPx when the object is built; BannerAttributeReader overwrites it with
     * 0 when attributes exist but set no margin.
     */
    public int pageMargin = BookViewUtils.dpToPx(20f);
    public int leftRevealWidth = DEFAULT_REVEAL_WIDTH;
    public int rightRevealWidth = DEFAULT_REVEAL_WIDTH;
    public float pageScale = 0.85f;
    /**
     * Left at 0 and false unless set; BannerAttributeReader supplies 3000 and true as fallbacks
     * when it reads attributes.
     */
    public int interval;
    public boolean canLoop;
    public int orientation = 0;
    public int radius;
    /**
     * Null until setCornerRadii is called; getCornerRadii returns this array itself, so changes
     * made by a caller show here.
     */
    public float[] cornerRadii;
    public boolean userInputEnabled = true;
    public int indicatorGravity;
    public int indicatorVisibility = 0;
    public boolean stopLoopWhenDetachedFromWindow = true;
    public boolean disallowParentInterceptDownEvent;
    public int scrollDuration;
    public boolean rtl;
    public int pageStyle = 0;
    public boolean autoScrollSmoothly = true;

    /**
     * Owned for the object's whole life; most indicator setters and getters forward to it, but
     * gravity and visibility are kept in local fields instead, and getIndicatorOptions exposes it
     * directly.
     */
    public final IndicatorOptions indicatorOptions = new IndicatorOptions();

    public int offScreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT;

    public boolean isDisallowParentInterceptDownEvent() {
        return disallowParentInterceptDownEvent;
    }

    public boolean isRtl() {
        return rtl;
    }

    public boolean isStopLoopWhenDetachedFromWindow() {
        return stopLoopWhenDetachedFromWindow;
    }

    public boolean isUserInputEnabled() {
        return userInputEnabled;
    }

    /**
     * Puts the indicator back on the first page with no slide in progress, leaving colours, sizes
     * and style as they were.
     */
    public void resetIndicator() {
        indicatorOptions.setCurrentPosition(0);
        indicatorOptions.setSlideProgress(0);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setAutoScrollSmoothly(boolean autoScrollSmoothly) {
        this.autoScrollSmoothly = autoScrollSmoothly;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setDisallowParentInterceptDownEvent(boolean disallowParentInterceptDownEvent) {
        this.disallowParentInterceptDownEvent = disallowParentInterceptDownEvent;
    }

    public void setIndicatorGap(float indicatorGap) {
        indicatorOptions.setGap(indicatorGap);
    }

    public void setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        indicatorOptions.setHeight(indicatorHeight);
    }

    public void setMargins(int left, int top, int right, int bottom) {
        // Replaces any earlier margins with a new immutable BannerMargins.
        this.margins = new BannerMargins(left, top, right, bottom);
    }

    public void setIndicatorSlideMode(int indicatorSlideMode) {
        indicatorOptions.setSlideMode(indicatorSlideMode);
    }

    public void setIndicatorColors(int normalColor, int checkedColor) {
        indicatorOptions.setColors(normalColor, checkedColor);
    }

    public void setIndicatorWidths(int normalWidth, int checkedWidth) {
        indicatorOptions.setWidths(normalWidth, checkedWidth);
    }

    public void setIndicatorStyle(int indicatorStyle) {
        indicatorOptions.setStyle(indicatorStyle);
    }

    public void setIndicatorVisibility(int indicatorVisibility) {
        this.indicatorVisibility = indicatorVisibility;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setLeftRevealWidth(int leftRevealWidth) {
        this.leftRevealWidth = leftRevealWidth;
    }

    public void setOffScreenPageLimit(int offScreenPageLimit) {
        this.offScreenPageLimit = offScreenPageLimit;
    }

    public void setOrientation(int orientation) {
        // Kept locally for transformers and also pushed to the indicator; a later setRtl
        // overwrites the indicator's copy but not this field.
        this.orientation = orientation;
        indicatorOptions.setOrientation(orientation);
    }

    public void setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
    }

    public void setPageScale(float pageScale) {
        this.pageScale = pageScale;
    }

    public void setPageStyle(int pageStyle) {
        this.pageStyle = pageStyle;
    }

    public void setRightRevealWidth(int rightRevealWidth) {
        this.rightRevealWidth = rightRevealWidth;
    }

    public int getIndicatorCheckedWidth() {
        // The checked width is cast to int, truncating any fraction, while the normal width below
        // is returned as is.
        return (int) indicatorOptions.getCheckedWidth();
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getIndicatorNormalWidth() {
        return indicatorOptions.getNormalWidth();
    }


    public void setCornerRadii(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        // Eight values, two per corner, in the order top-left, top-right, bottom-right,
        // bottom-left; note that bottomRight fills slots 4 and 5 before bottomLeft fills 6 and 7.
        // Example: setCornerRadii(1, 2, 3, 4) gives [1, 1, 2, 2, 4, 4, 3, 3].
        this.cornerRadii = new float[8];
        cornerRadii[1] = cornerRadii[0] = topLeft;
        cornerRadii[3] = cornerRadii[2] = topRight;
        cornerRadii[5] = cornerRadii[4] = bottomRight;
        cornerRadii[7] = cornerRadii[6] = bottomLeft;
    }

    public float getIndicatorGap() {
        return indicatorOptions.getGap();
    }

    public void setRtl(boolean rtl) {
        this.rtl = rtl;

        // Writes 3 to the indicator orientation when true and 0 otherwise, replacing whatever
        // setOrientation sent; the local orientation field is untouched.
        indicatorOptions.setOrientation(rtl ? 3 : 0);
    }

    public int getIndicatorGravity() {
        return indicatorGravity;
    }

    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    public float getIndicatorSlideProgress() {
        return indicatorOptions.getSlideProgress();
    }

    public void setStopLoopWhenDetachedFromWindow(boolean stopLoopWhenDetachedFromWindow) {
        this.stopLoopWhenDetachedFromWindow = stopLoopWhenDetachedFromWindow;
    }

    public BannerMargins getMargins() {
        return margins;
    }

    public void setUserInputEnabled(boolean userInputEnabled) {
        this.userInputEnabled = userInputEnabled;
    }

    public int getIndicatorSlideMode() {
        return indicatorOptions.getSlideMode();
    }

    public void setShowIndicatorWhenOneItem(boolean showIndicatorWhenOneItem) {
        indicatorOptions.setShowWhenOneItem(showIndicatorWhenOneItem);
    }

    public IndicatorOptions getIndicatorOptions() {
        return indicatorOptions;
    }

    public int getIndicatorStyle() {
        return indicatorOptions.getStyle();
    }

    public int getIndicatorHeight() {
        return indicatorOptions.getHeight();
    }

    public int getIndicatorVisibility() {
        return indicatorVisibility;
    }

    public int getInterval() {
        return interval;
    }

    public int getLeftRevealWidth() {
        return leftRevealWidth;
    }

    public int getIndicatorDisplayWidth() {
        // Truncated to int like the checked width.
        return (int) indicatorOptions.getDisplayWidth();
    }

    public int getOffScreenPageLimit() {
        return offScreenPageLimit;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPageMargin() {
        return pageMargin;
    }

    public float getPageScale() {
        return pageScale;
    }

    public int getPageStyle() {
        return pageStyle;
    }

    public int getRightRevealWidth() {
        return rightRevealWidth;
    }

    public int getRadius() {
        return radius;
    }

    public float[] getCornerRadii() {
        return cornerRadii;
    }

    public int getScrollDuration() {
        return scrollDuration;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isAutoScrollSmoothly() {
        return autoScrollSmoothly;
    }

    public boolean isCanLoop() {
        return canLoop;
    }

    /**
     * Immutable four-sided margin values; the constructor assigns by name, so the argument order
     * is left, top, right, bottom whatever order the assignments run in.
     */
    public static class BannerMargins {
        public final int left;
        public final int top;
        public final int right;
        public final int bottom;

        public BannerMargins(int left, int top, int right, int bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }

        public int getBottom() {
            return bottom;
        }

        public int getLeft() {
            return left;
        }

        public int getRight() {
            return right;
        }

        public int getTop() {
            return top;
        }
    }
}
