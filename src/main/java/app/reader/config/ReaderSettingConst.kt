/*
 * Collects reader setting constants and lookup tables, with helpers that read from them.
 * FONT_SIZE_LINE_HEIGHTS ties each font size from 14 to 26 to an equal line height, and
 * getLineHeight and findFontSizeByLineHeight look it up in each direction. SCALE_LABELS and
 * SIZE_VALUES are keyed by index 0 to 6. The getters hand back the backing maps and arrays
 * themselves, so writes through a returned array change the shared values.
 */
package app.reader.config

/**
 * Constants cho reader settings
 */
object ReaderSettingConst {
    
    // ==================== Scale Values ====================
    const val SCALE_STEP_0 = 0
    const val SCALE_STEP_1 = 1
    const val SCALE_STEP_2 = 2
    const val SCALE_STEP_3 = 3
    
    /**
     * Equals the largest SIZE_VALUES entry, at index 6.
     */
    const val MAX_FONT_SIZE = 40
    // ==================== Font Size Values ====================
    const val MIN_FONT_SIZE = 14
    /**
     * Matches SIZE_VALUES at index 0 and is the fallback value used by getLineHeight and
     * getSizeValue.
     */
    const val DEFAULT_FONT_SIZE = 22
    
    // ==================== Line Height Values ====================
    const val MIN_LINE_HEIGHT = 16
    const val MAX_LINE_HEIGHT = 26
    
    // ==================== Magnifier Overlay Values ====================
    const val PAGE_MODE_NONE = 0
    const val PAGE_MODE_MAX = 6
    const val PAGE_LIMIT = 5
    
    // ==================== Percent Values ====================
    const val PERCENT_MIN = 1
    const val PERCENT_MAX = 100
    const val PERCENT_DEFAULT = 70
    const val PERCENT_CAP = 100
    
    // ==================== Scale Levels ====================
    const val SCALE_LEVEL_1 = 1
    const val SCALE_LEVEL_2 = 2
    const val SCALE_LEVEL_3 = 3
    const val SCALE_LEVEL_4 = 4
    const val SCALE_LEVEL_NORMAL = 5
    /**
     * SCALE_LEVEL_MAX 6 is the highest key of both SCALE_LABELS and SIZE_VALUES.
     */
    const val SCALE_LEVEL_MAX = 6
    
    // ==================== Scale Labels (Map) ====================
    
    val SCALE_LABELS = mapOf(
        0 to "120%",
        1 to "130%",
        2 to "140%",
        3 to "150%",
        4 to "160%",
        5 to "170%",
        6 to "180%"
    )
    
    // ==================== Stroke Widths ====================
    
    val STROKE_WIDTHS = floatArrayOf(2f, 2.3f, 2.5f, 3f)
    
    // ==================== Line Spacings ====================
    
    val LINE_SPACINGS = floatArrayOf(0.95f, 1.15f, 1.35f, 1.5f)
    
    // ==================== Paragraph Spacings ====================
    
    val PARAGRAPH_SPACINGS = floatArrayOf(0.4f, 0.55f, 0.75f, 1f)
    
    // ==================== Font Size to Line Height mapping ====================
    
    val FONT_SIZE_LINE_HEIGHTS = mapOf(
        14 to 14, 15 to 15, 16 to 16, 17 to 17,
        18 to 18, 19 to 19, 20 to 20, 21 to 21,
        22 to 22, 23 to 23, 24 to 24, 25 to 25,
        26 to 26
    )
    
    // ==================== Padding Values ====================
    const val PADDING_LARGE = 6
    const val PADDING_XL = 7
    
    // ==================== Line Gap ====================
    const val LINE_GAP_SMALL = 2
    const val LINE_GAP_MEDIUM = 5
    const val LINE_GAP_LARGE = 10
    
    // ==================== Letter Spacing ====================
    const val DEFAULT_LETTER_SPACING = 0.95f
    
    // ==================== No Shadow Value ====================
    const val NO_SHADOW = 0
    
    // ==================== Offset Step ====================
    const val TOP_OFFSET = 0
    const val BOTTOM_OFFSET = 5
    const val LEFT_OFFSET = 0
    const val RIGHT_OFFSET = 5
    
    // ==================== Paragraph Gap ====================
    const val PARAGRAPH_GAP = 10
    
    // ==================== Size Values (Map) ====================
    
    val SIZE_VALUES = mapOf(
        0 to 22f,
        1 to 25f,
        2 to 28f,
        3 to 31f,
        4 to 34f,
        5 to 37f,
        6 to 40f
    )
    
    // ==================== Alignment Constants ====================
    const val ALIGN_LEFT = 0
    const val ALIGN_CENTER = 1
    const val ALIGN_RIGHT = 2
    const val ALIGN_JUSTIFY = 3
    const val ALIGN_FULL = 4
    
    // ==================== Brightness Steps ====================
    const val BRIGHTNESS_MIN = 0
    const val BRIGHTNESS_STEP = 1
    const val BRIGHTNESS_MID = 2
    const val BRIGHTNESS_HIGH = 3
    const val BRIGHTNESS_MAX_INDEX = 4
    
    // ==================== Helper Functions ====================
    
    fun getLineHeight(fontSize: Int): Int = FONT_SIZE_LINE_HEIGHTS[fontSize] ?: DEFAULT_FONT_SIZE
    
    fun getFontSizeLineHeights(): Map<Int, Int> = FONT_SIZE_LINE_HEIGHTS
    
    /**
     * Filters the map for entries whose value equals lineHeight and takes the last matching key in
     * the map's insertion order; for example 20 returns 20. A line height with no match leaves an
     * empty key set, and last() then throws NoSuchElementException.
     */
    fun findFontSizeByLineHeight(lineHeight: Int): Int {
        return FONT_SIZE_LINE_HEIGHTS.filter { (_, h) -> lineHeight == h }
            .keys
            .last()
    }
    
    /**
     * Returns null for any index outside 0 to 6, for example getScaleLabel(7).
     */
    fun getScaleLabel(index: Int): String? = SCALE_LABELS[index]
    
    fun getScaleLabels(): Map<Int, String> = SCALE_LABELS
    
    /**
     * Unknown indexes fall back to 22f; for example index 3 gives 31f, while index 9 gives 22f.
     */
    fun getSizeValue(index: Int): Float = SIZE_VALUES[index] ?: DEFAULT_FONT_SIZE.toFloat()
    
    fun getSizeValues(): Map<Int, Float> = SIZE_VALUES
    
    fun getStrokeWidths(): FloatArray = STROKE_WIDTHS
    
    /**
     * Like STROKE_WIDTHS and PARAGRAPH_SPACINGS, this array has four entries, so valid indexes are
     * 0 to 3.
     */
    fun getLineSpacings(): FloatArray = LINE_SPACINGS
    
    fun getParagraphSpacings(): FloatArray = PARAGRAPH_SPACINGS
}
