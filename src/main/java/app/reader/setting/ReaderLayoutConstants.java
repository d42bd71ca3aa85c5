/*
 * Holds numeric reader layout values: defaults and bounds for font size and speeds, small named
 * integers, and float tables for line heights, scales and offsets. The tables are public,
 * non-final-content arrays, so any code can change an entry and every reader of that array sees
 * it.
 */
package app.reader.setting;

/**
 * 阅读器排版相关数值（行距倍率、偏移量、预设范围）。
 * 字体字段的持久化和默认值由 ReaderSettings 处理。
 */
public class ReaderLayoutConstants {
    // 默认值
    public static final int defaultFontSizeValue = 18;
    /**
     * 16 is also the lowest step of the ReaderSettings font-size ladder, and the defaults 18, 5,
     * 70, 40, 2 and 3 repeat ReaderSettings' own default constants.
     */
    public static final int minFontSize = 16;
    public static final int defaultScreenOnSeconds = 5;
    public static final int defaultAutoSpeed = 70;
    public static final int defaultNewSpeed = 40;
    public static final int defaultFlipModeIndex = 2;
    public static final int defaultLineSpaceIndex = 3;
    /**
     * These are the same 1 and 100 bounds that ReaderSettings passes to clampInt for the new
     * auto-scroll speed, written there as literals.
     */
    public static final int minSpeed = 1;
    public static final int maxSpeed = 100;

    public static final int modeZero = 0;
    public static final int indexZero = 0;
    public static final int stepZero = 0;
    public static final int levelZero = 0;
    public static final int levelZeroAlt = 0;
    public static final int modeOne = 1;
    public static final int indexOne = 1;
    public static final int stepOne = 1;
    public static final int modeTwo = 2;
    public static final int stepTwo = 2;
    public static final int levelFiveAlt = 5;
    public static final int levelFive = 5;
    public static final int modeFive = 5;
    public static final int levelTen = 10;
    public static final int levelTenAlt = 10;
    public static final int modeThree = 3;
    public static final int stepThree = 3;
    public static final int modeFour = 4;
    public static final int stepFour = 4;
    public static final int modeSix = 6;
    public static final int modeSeven = 7;

    // 行距倍率数组
    public static final float[] lineSpaceHeights = {2.0f, 2.3f, 2.5f, 3.0f};

    public static final int percentMax = 100;
    // 缩放倍率数组
    public static final float[] lineSpaceScales = {1f, 1.15f, 1.3f, 1.45f, 1.6f, 1.75f, 1.9f};

    /**
     * lineSpaceScales and lineSpaceOffsets both have seven entries rising by 0.15 per step, so one
     * index from 0 to 6 fits both.
     */
    public static final float defaultScale = 0.95f;

    // 偏移量数组
    public static final float[] lineSpaceOffsets = {0.45f, 0.6f, 0.75f, 0.9f, 1.05f, 1.2f, 1.35f};

    public static final int lineSpaceNormal = 2;
}
