/*
 * Collects numeric settings for short-video display: layout modes, scale indexes, font sizes,
 * spacing, percentages, option codes, brightness levels and lookup tables. The helper functions
 * turn a key into a font size, label or line height, and most fall back to a default for unknown
 * keys. Several constants share a value, for example OPTION_TWO and OPTION_TWO_ALT are both 2, and
 * TAP_FIVE and SWIPE_FIVE are both 5, so a stored value cannot show which constant produced it.
 */
package app.reader.setting

/**
 * 短视频常量配置类
 * 集中管理短视频相关的常量定义
 */
object ShortSettingConst {

    // ========== 布局模式常量 ==========

    /** 默认布局模式 */
    const val LAYOUT_MODE_1 = 1

    /** 布局模式2 */
    const val LAYOUT_MODE_2 = 2

    /** 布局模式3 */
    const val LAYOUT_MODE_3 = 3

    // ========== 缩放常量 ==========

    /** 缩放因子索引-120% */
    const val SCALE_INDEX_0 = 0

    /** 缩放因子索引-130% */
    const val SCALE_INDEX_1 = 1

    /** 缩放因子索引-140% */
    const val SCALE_INDEX_2 = 2

    /** 缩放因子索引-150% */
    const val SCALE_INDEX_3 = 3

    /** 缩放因子索引-160% */
    const val SCALE_INDEX_4 = 4

    /** 缩放因子索引-170% */
    const val SCALE_INDEX_5 = 5

    /** 缩放因子索引-180% */
    const val SCALE_INDEX_6 = 6

    /** 默认缩放因子索引（最小：120%） */
    const val DEFAULT_ZOOM = 0

    // ========== 行高常量 ==========

    /** 最大行高 */
    const val MAX_LINE_HEIGHT = 40

    // ========== 字体大小常量 ==========

    /** 默认字体大小 */
    const val DEFAULT_FONT_SIZE = 22

    /** 最小字体大小 */
    const val MIN_FONT_SIZE = 16

    /** 字体大小步进值 */
    const val FONT_SIZE_STEP = 14

    /** 字体大小最大值（递增键） */
    const val FONT_SIZE_MAX_KEY = 26

    // ========== 间距常量 ==========

    /** 间距大小-无间距 */
    const val ITEM_SPACING_NONE = 0

    /** item间距大小 -大间距 */
    const val ITEM_SPACING_LARGE = 6

    const val PAGE_PADDING = 5

    // ========== 百分比常量 ==========

    /** 最大百分比 */
    const val MAX_PERCENT = 100

    /** 最小百分比（1%） */
    const val MIN_PERCENT = 1

    /** 默认百分比 */
    const val DEFAULT_PERCENT = 70

    /** 100%百分比 */
    const val FULL_PERCENT = 100

    // ========== 选项常量（按功能分类，从0开始） ==========

    /** 选项常量-无效/关闭 */
    const val OPTION_NONE = 0

    /** 选项常量-单选 */
    const val OPTION_ONE = 1

    /** 选项常量-双选 */
    const val OPTION_TWO = 2

    /** 选项常量-三选 */
    const val OPTION_THREE = 3

    /** 选项常量-四选 */
    const val OPTION_FOUR = 4

    /** 选项常量-六选 */
    const val OPTION_SIX = 6

    /** 选项常量-七选 */
    const val OPTION_SEVEN = 7

    /** 选项常量-双选 */
    const val OPTION_TWO_ALT = 2

    /** 选项常量-五选 */
    const val OPTION_FIVE = 5

    /** 选项常量-十选 */
    const val OPTION_TEN = 10

    /** 点击屏幕-无响应 */
    const val TAP_NONE = 0

    /** 点击屏幕-上下滑动 */
    const val TAP_FIVE = 5

    /** 滑动方向-无滑动 */
    const val SWIPE_NONE = 0

    /** 滑动方向-左右切换 */
    const val SWIPE_FIVE = 5

    /** 滑动方向-上下切换 */
    const val SWIPE_TEN = 10

    /** 亮度-无/(系统默认) */
    const val BRIGHTNESS_NONE = 0

    /** 亮度-等级一（低） */
    const val BRIGHTNESS_ONE = 1

    /** 亮度-等级二（中） */
    const val BRIGHTNESS_TWO = 2

    /** 亮度-等级三（中） */
    const val BRIGHTNESS_THREE = 3

    /** 亮度-等级四（中） */
    const val BRIGHTNESS_FOUR = 4

    /**
     * Equals the first and smallest entry of ZOOM_FACTORS.
     */
    const val MIN_ZOOM_FACTOR = 0.95f

    // ========== 数组常量 ==========

    /** 播放速度倍数 */
    val SPEED_MULTIPLIERS = floatArrayOf(2f, 2.3f, 2.5f, 3f)

    /** 缩放因子数组 */
    val ZOOM_FACTORS = floatArrayOf(0.95f, 1.15f, 1.35f, 1.5f)

    /** 亮度等级数字 */
    val BRIGHTNESS_LEVELS = floatArrayOf(
        0.4f,
        0.55f,
        0.75f,
        1.0f
    )


    // ========== 映射常量 ==========

    /** 映射常量-字体大小 */
    val FONT_SIZES = mapOf(
        14 to 14,
        15 to 15,
        16 to 16,
        17 to 17,
        18 to 18,
        19 to 19,
        20 to 20,
        21 to 21,
        22 to 22,
        23 to 23,
        24 to 24,
        25 to 25,
        26 to 26
    )

    /** 缩放标签 */
    val SCALE_LABELS = mapOf(
        0 to "120%",
        1 to "130%",
        2 to "140%",
        3 to "150%",
        4 to "160%",
        5 to "170%",
        6 to "180%"
    )

    /** 行高映射 */
    val LINE_HEIGHTS = mapOf(
        0 to 22f,
        1 to 25f,
        2 to 28f,
        3 to 31f,
        4 to 34f,
        5 to 37f,
        6 to 40f
    )

    // ========== 辅助方法 ==========

    /** 根据索引获取字体大小 */
    fun getFontSize(index: Int): Int {
        // The keys 14 to 26 map to themselves, so the "index" is the size itself: getFontSize(18)
        // gives 18, while getFontSize(30) falls back to DEFAULT_FONT_SIZE, 22.
        return FONT_SIZES[index] ?: DEFAULT_FONT_SIZE
    }

    /** 根据字体大小获取索引 */
    fun getKeyForFontSize(targetSize: Int): Int {
        // filterValues scans the whole map, and first() throws NoSuchElementException when nothing
        // matches. So 20 returns 20, but 13 or 30 throws instead of returning a default.
        return FONT_SIZES.filterValues { it == targetSize }.keys.first()
    }

    /** 根据索引获取缩放标签 */
    fun getScaleLabel(index: Int): String? {
        // Returns null for any index outside 0 to 6, for example 7, so callers must handle a
        // missing label.
        return SCALE_LABELS[index]
    }

    /** 根据索引获取行高 */
    fun getLineHeight(index: Int): Float {
        // The entries follow 22 + 3 × index, so index 2 gives 28f and index 6 gives 40f, the same
        // as MAX_LINE_HEIGHT. An unknown index falls back to 22f, which is the same as index 0.
        return LINE_HEIGHTS[index] ?: 22f
    }
}
