package indicator;

/**
 * Settings of a banner's page indicator: its style, slide mode, colours, sizes and the page it
 * currently marks.
 */
public class IndicatorOptions {
    private int orientation;
    private int style;
    private int slideMode;
    private int normalColor;
    private int checkedColor;
    private float normalWidth;
    private float checkedWidth;
    private float gap;
    private float height;
    private int currentPosition;
    private float slideProgress;
    private int pageSize;
    private boolean showWhenOneItem;

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    public void setSlideMode(int slideMode) {
        this.slideMode = slideMode;
    }

    public int getSlideMode() {
        return slideMode;
    }

    public void setColors(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getCheckedColor() {
        return checkedColor;
    }

    public void setWidths(float normalWidth, float checkedWidth) {
        this.normalWidth = normalWidth;
        this.checkedWidth = checkedWidth;
    }

    public int getNormalWidth() {
        return (int) normalWidth;
    }

    public float getCheckedWidth() {
        return checkedWidth;
    }

    public void setGap(float gap) {
        this.gap = gap;
    }

    public float getGap() {
        return gap;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getHeight() {
        return (int) height;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setSlideProgress(float slideProgress) {
        this.slideProgress = slideProgress;
    }

    public float getSlideProgress() {
        return slideProgress;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setShowWhenOneItem(boolean showWhenOneItem) {
        this.showWhenOneItem = showWhenOneItem;
    }

    public boolean isShowWhenOneItem() {
        return showWhenOneItem;
    }

    /**
     * Width the indicator takes for the current page count: one checked slider, the other pages at
     * their normal width, and a gap between each two.
     */
    public float getDisplayWidth() {
        if (pageSize <= 0) {
            return 0f;
        }
        return checkedWidth + normalWidth * (pageSize - 1) + gap * (pageSize - 1);
    }
}
