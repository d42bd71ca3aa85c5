/*
 * Numeric limits and lookup tables for the reader's layout and options. The float arrays are
 * indexed by a stored setting. ReaderSettings uses the line-space index to read both
 * LINE_SPACING_RATIOS (four entries) and LINE_HEIGHT_RATIOS, then multiplies each ratio by the
 * font size in pixels. Several OPTION_ constants share the same value, so a comparison against any
 * of them depends only on the number.
 */
package app.reader.config;

public class ReaderConstants {

    /**
     * Compared with the stored flip mode in ReaderSettings: FLIP_MODE_TWO backs isScrollMode and
     * FLIP_MODE_THREE backs isFlipMode.
     */
    public static final int FLIP_MODE_TWO = 2;
    public static final int FLIP_MODE_THREE = 3;

    /** 字体大小最大值 */
    public static final int MAX_FONT_SIZE_DEFAULT = 40;
    public static final int FONT_SIZE_MIN = 18;
    public static final int FONT_SIZE_MID = 16;
    public static final int BRIGHTNESS_STEP = 5;
    public static final int MAX_PERCENT = 100;
    public static final int MIN_VALUE = 1;
    public static final int SPEED_DEFAULT = 70;
    public static final int MAX_VALUE = 100;
    public static final int OPTION_0 = 0;
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_3 = 3;
    public static final int OPTION_4 = 4;
    public static final int OPTION_6 = 6;
    public static final int OPTION_7 = 7;
    public static final int OPTION_2_ALT = 2;
    public static final int OPTION_5 = 5;
    public static final int OPTION_10 = 10;
    public static final int OPTION_0_ALT = 0;
    public static final int OPTION_5_ALT = 5;
    public static final int OPTION_0_ALT2 = 0;
    public static final int OPTION_5_ALT2 = 5;
    public static final int OPTION_10_ALT = 10;
    public static final int OPTION_0_ALT3 = 0;
    public static final int OPTION_1_ALT = 1;
    public static final int OPTION_2_ALT2 = 2;
    public static final int OPTION_3_ALT = 3;
    public static final int OPTION_4_ALT = 4;

    public static final float DEFAULT_LINE_RATIO = 0.95f;
    public static final int OPTION_0_ALT4 = 0;
    public static final int OPTION_1_ALT2 = 1;

    // 行间距（字号倍数）
    public static final float[] LINE_SPACING_RATIOS = new float[]{2.0f, 2.3f, 2.5f, 3.0f};
    /**
     * Seven scale factors, valid indexes 0 to 6. LINE_HEIGHT_RATIOS below also has seven, but
     * LINE_SPACING_RATIOS has only four, so a line-space index used with both must stay within 0
     * to 3.
     */
    public static final float[] PAGE_MARGIN_SCALES = new float[]{1.0f, 1.15f, 1.3f, 1.45f, 1.6f, 1.75f, 1.9f};
    // 行高比例
    public static final float[] LINE_HEIGHT_RATIOS = new float[]{0.45f, 0.6f, 0.75f, 0.9f, 1.05f, 1.2f, 1.35f};
}
