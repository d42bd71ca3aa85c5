package app.shorts.theme

import android.graphics.Color
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.collection.SparseArrayCompat
import androidx.core.content.ContextCompat

import app.reader.setting.ReaderSettings

import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.ColorHelper
import com.brirevik.android.app.common.util.DrawableTintUtils
import com.brirevik.android.app.ui.page.shorts.config.theme.ShortModel

/**
 * Theme registry keyed by type. Every getter looks up ReaderSettings.getCurrentThemeType() when it is
 * read, so a changed setting takes effect on the next read without anything being reset here.
 */
object ShortTheme {


    /** 默认主题 类型 */
    const val TYPE_DEFAULT = 0

    /** 纸主题 类型 */
    const val TYPE_PAPER = 1

    /** 绿色主题 类型 */
    const val TYPE_GREEN = 2

    /** 深色主题 类型 */
    const val TYPE_DARK = 3

    const val TYPE_FOURTH = 4


    const val TYPE_SIX = 6

    const val TYPE_SEVEN = 7

    const val STATE_OFF = 0

    const val STATE_ON = 1

    /**
     * This object only registers types 0 to 3. Types 4, 6 and 7 have no entry here, so getTheme
     * falls back to the default model for them.
     */
    var themes = SparseArrayCompat<ShortModel>()
    init {
        themes.put(TYPE_DEFAULT, createDefaultTheme())
        themes.put( TYPE_PAPER,  ShortModel(TYPE_PAPER, "牛皮纸", 0, R.color.theme_background_1, R.color.theme_foreground_1, R.color.theme_font_color_1, R.color.theme_high_light_color_1, R.color.theme_tint_color_1, R.color.theme_menu_icon_color_1, R.color.theme_second_background_1, R.color.theme_long_press_bg_1))
        themes.put( TYPE_GREEN,  ShortModel(TYPE_GREEN, "绿色", 0, R.color.theme_background_2, R.color.theme_foreground_2, R.color.theme_font_color_2, R.color.theme_high_light_color_2, R.color.theme_tint_color_2, R.color.theme_menu_icon_color_2, R.color.theme_second_background_2, R.color.theme_long_press_bg_2))
        themes.put( TYPE_DARK,   ShortModel(TYPE_DARK, "暗黑色", 0, R.color.theme_background_3, R.color.theme_foreground_3, R.color.theme_font_color_3, R.color.theme_high_light_color_3, R.color.theme_tint_color_3, R.color.theme_menu_icon_color_3, R.color.theme_second_background_3, R.color.theme_long_press_bg_3))
    }

    // ==== Background Colors ====

    /** 获取当前的背景色 */
    @get:ColorInt
    val backgroundColor: Int
        @JvmStatic get() {
            val themeModel = currentModel
            return if (themeModel.type == TYPE_SIX) {
                themeModel.backgroundColor
            } else {
                themeModel.backgroundColor
            }
        }

    // ==== Font Colors ====

    /** 获取当前的字体颜色 */
    @get:ColorInt
    val fontColor: Int
        @JvmStatic get() = ContextCompat.getColor(MyApp.context, currentModel.fontColorRes)

    // ==== Tint Colors ====

    /** 获取当前的略微提示色 */
    @ColorInt
    fun getTintColorWithAlpha(alpha: Float = 1f): Int = currentModel.getTintColorWithAlpha(alpha)


    // ==== Selection & Subtle Tint ====

    /** 获取当前主题选择颜色 */
    @get:ColorInt
    val selectionColor: Int
        /**
         * The default theme uses its own opaque background. Type 6 uses the font color at 20%
         * alpha, and every other type uses the tint at 10%.
         */
        @JvmStatic get() {
            val model = currentModel
            return when (model.type) {
                TYPE_DEFAULT -> model.getBackgroundColorWithAlpha(1f)
                TYPE_SIX -> model.getFontColorWithAlpha(0.2f)
                else -> model.getTintColorWithAlpha(0.1f)
            }
        }

    /** 获取当前主题轻微色 */
    @get:ColorInt
    val subtleTintColor: Int
        @JvmStatic get() {
            val model = currentModel
            return if (model.type == TYPE_SIX) model.getFontColorWithAlpha(0.2f) else model.getTintColorWithAlpha(0.1f)
        }

    // ==== Theme Helpers ====

    /** 获取当前主题模型 */
    val currentModel: ShortModel
        /**
         * A type with no entry resolves to a newly created default model whose type is
         * TYPE_DEFAULT, not the requested type.
         */
        @JvmStatic get() {
            val type = ReaderSettings.getCurrentThemeType()
            return ShortTheme.getTheme(type)
        }

    /** 判断当前是否为深色主题 */
    val isDarkTheme: Boolean
        /**
         * Only TYPE_DARK counts here. The drawable and text helpers instead test the lightness of
         * the background color.
         */
        @JvmStatic get() {
            val themeModel = currentModel
            return themeModel.type == TYPE_DARK
        }

    /** 判断是否包含指定类型主题 */
    @JvmStatic
    fun hasTheme(type: Int): Boolean = themes.containsKey(type)

    /** 默认主题对象 */
    @JvmStatic
    fun createDefaultTheme(): ShortModel = ShortModel(TYPE_DEFAULT, "白色", 0, R.color.theme_background_0, R.color.theme_foreground_0, R.color.theme_font_color_0, R.color.theme_high_light_color_0, R.color.theme_tint_color_0, R.color.theme_menu_icon_color_0, R.color.theme_second_background_0, R.color.theme_long_press_bg_0)

    // ==== Drawable Helpers ====

    /**
     * Loads a drawable resource and applies theming to it.
     *
     * Handles:
     * - Tinting the drawable when [tintIcons] is true.
     * - Otherwise, on a dark theme background, applying [overlayAlpha] to the drawable.
     *
     * @param resId         Drawable resource ID to load.
     * @param tintColor     Explicit tint color, or `-1` to use the theme's tint color.
     * @param tintIcons     Whether to tint the drawable.
     * @param overlayAlpha  Alpha applied to the untinted drawable on a dark background.
     * @return Themed drawable; may be `null` if resource is missing.
     */
    @JvmStatic
    @JvmOverloads
    fun loadThemedDrawable(
        resId: Int,
        tintColor: Int = -1,
        tintIcons: Boolean = true,
        overlayAlpha: Float = 0.7f
    ): Drawable? {
        val themeModel = currentModel
        var drawable = ContextCompat.getDrawable(MyApp.context, resId)

        when {
            tintIcons -> {
                var tintColor = tintColor
                // -1 is the "use theme tint" marker. Because -1 is also 0xFFFFFFFF (opaque white),
                // passing white explicitly also gives the theme tint.
                if (tintColor == -1) {
                    tintColor = themeModel.tintColor
                }
                drawable = DrawableTintUtils.tintDrawable(drawable, tintColor)
            }

            else -> {
                // On a dark background, apply transparency
                if (!ColorHelper.isLightColor(themeModel.backgroundColor) && drawable != null) {
                    // The alpha factor is scaled to 0..255 and truncated: 0.7 gives 255 * 0.7 =
                    // 178.5, which becomes 178.
                    drawable.setAlpha((255 * overlayAlpha).toInt())
                }
            }
        }
     return drawable
    }


    @JvmStatic
    @JvmOverloads
    fun loadDimmedDrawable(resId: Int, overrideTint: Int = -1, alpha: Boolean = false): Drawable? {
        // The third argument goes to tintIcons, so the default false skips tinting. On a dark
        // background the drawable gets 255 * 0.6 = 153 alpha instead.
        return loadThemedDrawable(resId, overrideTint, alpha, 0.6f)
    }

    @JvmStatic
    fun getMutedDrawable(resId: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(MyApp.context, resId)
        if (ReaderSettings.isInReadingTheme() && drawable != null) {
            // mutate() keeps this alpha from reaching other drawables loaded from the same
            // resource, which share constant state. 178 is 255 * 0.7 truncated.
            drawable.mutate()?.alpha = 178 // 70% opacity
        }
        return drawable
    }

    // ==== Common Colors ====

    @get:ColorInt
    val blackColor: Int @JvmStatic get() = ColorHelper.resolveColor(R.color.black)

    @get:ColorInt
    val whiteColor: Int @JvmStatic get() = ColorHelper.resolveColor(R.color.white)

    @get:ColorInt
    val white44Color: Int @JvmStatic get() = ColorHelper.resolveColor(R.color.white_44)

    @get:ColorInt
    val whiteOverlayColor: Int @JvmStatic get() = ColorHelper.resolveColor(R.color.color_1FFFFFFF)

    @get:ColorInt
    val darkOverlayColor: Int @JvmStatic get() = ColorHelper.resolveColor(R.color.color_1F1D1D)

    @get:ColorInt
    val gray444Color: Int @JvmStatic get() = ColorHelper.resolveColor(R.color.color_444444)

    @get:ColorInt
    val gray666Color: Int @JvmStatic get() = ColorHelper.resolveColor(R.color.color_666666)

    @get:ColorInt
    val gray6C6666Color: Int @JvmStatic get() = ColorHelper.resolveColor(R.color.color_6C6666)

    @get:ColorInt
    val white50Color: Int @JvmStatic get() = ColorHelper.resolveColor(R.color.white_50)

    @get:ColorInt
    val gray888Color: Int @JvmStatic get() = ColorHelper.resolveColor(R.color.color_888888)

    @get:ColorInt
    val white60Color: Int @JvmStatic get() = ColorHelper.resolveColor(R.color.white_60)

    @get:ColorInt
    val gray999Color: Int @JvmStatic get() = ColorHelper.resolveColor(R.color.color_999999)

    @get:ColorInt
    val grayBBBBColor: Int @JvmStatic get() = ColorHelper.resolveColor(R.color.color_BBBBBB)

    @get:ColorInt
    val whiteCCColor: Int @JvmStatic get() = ColorHelper.resolveColor(R.color.color_CCFFFFFF)

    @get:ColorInt
    val grayE4Color: Int @JvmStatic get() = ColorHelper.resolveColor(R.color.color_E4E4E4)

    @get:ColorInt
    val grayF1Color: Int @JvmStatic get() = ColorHelper.resolveColor(R.color.color_F1F1F1)


    // ==== Color Resource Helpers ====

    /**
     * Resolves a color resource by its resource ID and applies both subtle theme-aware shading
     * (when in reading mode) and optional alpha transparency.
     *
     * @param colorRes The resource ID of the color to use
     * @param alpha Alpha multiplier in the range [0.0, 1.0], where:
     *              - 1.0 (default) = fully opaque
     *              - 0.0 = fully transparent
     */
    @JvmStatic
    @JvmOverloads
    fun resolveColor(@ColorRes colorRes: Int, alpha: Float = 1f): Int {
        var color = getColorFromRes(colorRes)
        if (ReaderSettings.isInReadingTheme()) {
            color = ColorHelper.shadeColor(color)
        }
        // An alpha of exactly 1f skips the alpha step, so the resource color keeps its own alpha.
        return if (alpha != 1f) ColorHelper.withAlphaFactor(color, alpha) else color
    }

    /**
     * Resolves a text color based on the current theme's background.
     *
     * - If the background is not light, apply **shading** to the text color.
     * - If the background is light, leave the color untouched.
     *
     * If a non-1.0 alpha is provided, it is applied to the color.
     *
     * @param colorRes The resource ID of the base text color.
     * @param alpha The desired alpha strength:
     *              - 1.0 = fully opaque
     *              - < 1.0 = more transparent
     * @return The final resolved and theme-adjusted color as an `@ColorInt`.
     */
    @JvmStatic
    @JvmOverloads
    fun resolveTextColor(@ColorRes colorRes: Int, alpha: Float = 1f): Int {
        var color = getColorFromRes(colorRes)
        val themeModel = currentModel
        val isLight = ColorHelper.isLightColor(themeModel.backgroundColor)
        // Shading here depends on how light the current background is, not on reading mode as in
        // resolveColor.
        if (!isLight) {
            color = ColorHelper.shadeColor(color)
        }
        return if (alpha != 1f) ColorHelper.withAlphaFactor(color, alpha) else color
    }

    /** Returns the type-6 theme when it is selected, otherwise the default theme */
    @get:JvmStatic
    val currentModelOrDefault: ShortModel
        get() {
            val type = ReaderSettings.getCurrentThemeType()
            // Every type other than 6 maps to the default theme, including paper, green and dark.
            val safeType = if (type == TYPE_SIX) TYPE_SIX else TYPE_DEFAULT
            return getTheme(safeType)
        }

    /** Returns the foreground color for the current theme */
    @JvmStatic
    @get:ColorInt
    val foregroundColor: Int
        get() = currentModel.foregroundColor

    /**
     * A missing type builds a new default model on every call and never stores it in themes.
     */
    fun getTheme(type: Int): ShortModel { var model = themes.get(type); if (model == null) { model = createDefaultTheme() }; return model }

    /**
     * Darkens the specified color by [amount] in [0f, 1f].
     */
    @ColorInt
    fun darkenColor(@ColorInt color: Int, amount: Float): Int {
        return ColorHelper.blendColors(color, Color.BLACK, amount)
    }

    /**
     * Lightens the specified color by [amount] in [0f, 1f].
     */
    @ColorInt
    fun lightenColor(@ColorInt color: Int, amount: Float): Int {
        return ColorHelper.blendColors(color, Color.WHITE, amount)
    }


    fun getColorFromRes(colorRes: Int): Int {
        return ContextCompat.getColor(MyApp.context, colorRes)
    }

}
