/*
 * Maps reader theme type ids to ThemeModel palettes and resolves colours and drawables for
 * whichever theme ReaderSettings selects at the moment of each call. The init block registers four
 * models in `themes`, and getCurrentTheme re-reads the settings on every call, so a theme change
 * shows up on the next call. getThemeById falls back to a newly built white model for an
 * unregistered id. Separator and selection colours, tinted or faded drawables, and night-aware
 * colours are all derived from that current model, while the fixed-colour getters ignore the theme
 * entirely. The properties at the end only forward to the getters under separate JVM names.
 */
package app.theme

import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.collection.SparseArrayCompat
import androidx.core.content.ContextCompat
import app.reader.config.ReaderSettings
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.ColorHelper
import com.brirevik.android.app.common.util.DrawableTintUtils
import com.brirevik.android.app.ui.page.book.config.theme.ThemeModel

object ReaderTheme {

    const val THEME_WHITE = 0
    const val THEME_PAPER = 1
    const val THEME_GREEN = 2
    const val THEME_DARK = 3
    /**
     * The init block does not register types 4, 6 and 7. Unless they are put into `themes`,
     * hasTheme reports false for them and getThemeById resolves them to the white fallback, even
     * though type 6 is tested in several methods below.
     */
    const val THEME_TYPE_4 = 4
    const val THEME_TYPE_6 = 6
    const val THEME_TYPE_7 = 7

    const val MODE_LIGHT = 0
    const val MODE_NIGHT = 1

    /**
     * Keyed by theme type and read by getThemeById and hasTheme. It is a public var, so its
     * contents are not fixed to what init puts in.
     */
    var themes = SparseArrayCompat<ThemeModel>()

    /**
     * Runs once, on first access to the object. The white entry comes from createWhiteTheme, so
     * the registered white model and the fallback share one definition. Every theme passes its
     * eight colour resources in the same order, by resource name: background, foreground, font,
     * highlight, tint, menu icon, second background and long-press background.
     */
    init {
        themes.put(THEME_WHITE, createWhiteTheme())
        themes.put(
            THEME_PAPER, ThemeModel(
                THEME_PAPER,
                "牛皮纸",
                0,
                R.color.theme_background_1,
                R.color.theme_foreground_1,
                R.color.theme_font_color_1,
                R.color.theme_high_light_color_1,
                R.color.theme_tint_color_1,
                R.color.theme_menu_icon_color_1,
                R.color.theme_second_background_1,
                R.color.theme_long_press_bg_1
            )
        )
        themes.put(
            THEME_GREEN, ThemeModel(
                THEME_GREEN,
                "绿色",
                0,
                R.color.theme_background_2,
                R.color.theme_foreground_2,
                R.color.theme_font_color_2,
                R.color.theme_high_light_color_2,
                R.color.theme_tint_color_2,
                R.color.theme_menu_icon_color_2,
                R.color.theme_second_background_2,
                R.color.theme_long_press_bg_2
            )
        )
        themes.put(
            THEME_DARK, ThemeModel(
                THEME_DARK,
                "暗黑色",
                0,
                R.color.theme_background_3,
                R.color.theme_foreground_3,
                R.color.theme_font_color_3,
                R.color.theme_high_light_color_3,
                R.color.theme_tint_color_3,
                R.color.theme_menu_icon_color_3,
                R.color.theme_second_background_3,
                R.color.theme_long_press_bg_3
            )
        )
    }

    @JvmStatic
    @ColorInt
    fun getCurrentBackgroundColor(): Int {
        // Returns the model's backgroundColor as it is, whereas the font colour below is resolved
        // from a resource id through getColor.
        val currentTheme = getCurrentTheme()
        val backgroundColor = currentTheme.backgroundColor
        currentTheme.type
        return backgroundColor
    }

    @JvmStatic
    @ColorInt
    fun getCurrentFontColor(): Int {
        val colorResId = getCurrentTheme().fontColorRes
        return getColor(colorResId)
    }

    @JvmStatic
    @ColorInt
    fun getCurrentSeparatorColor(): Int {
        val theme = getCurrentTheme()
        // The white theme uses its background colour at full alpha, type 6 uses its font colour at
        // 0.2, and every other type uses its tint colour at 0.1. For example, the dark theme (3)
        // falls to the last branch.
        return if (theme.type == THEME_WHITE) theme.getBackgroundColorWithAlpha(1f) else if (theme.type == THEME_TYPE_6) theme.getFontColorWithAlpha(
            0.2f
        ) else theme.getTintColorWithAlpha(0.1f)
    }

    @JvmStatic
    @ColorInt
    fun getCurrentSelectionColor(): Int {
        val theme = getCurrentTheme()
        // Same choice as the separator without the white special case: type 6 gets font colour at
        // 0.2 and all other types get tint colour at 0.1.
        return if (theme.type == THEME_TYPE_6) theme.getFontColorWithAlpha(0.2f) else theme.getTintColorWithAlpha(
            0.1f
        )
    }

    @JvmStatic
    fun getCurrentTheme(): ThemeModel {
        // Nothing is cached, so every colour getter here costs one settings read plus one map
        // lookup.
        val type: Int = ReaderSettings.getThemeType()
        return getThemeById(type)
    }

    fun getThemeById(type: Int): ThemeModel {
        val model = themes.get(type)
        // SparseArrayCompat.get yields null for a missing key. The fallback is then a newly
        // constructed white model, not the instance stored under THEME_WHITE.
        return model ?: createWhiteTheme()
    }

    /**
     * Загружает drawable: при needTint окрашивает его (по умолчанию цветом темы),
     * иначе на тёмном фоне делает его полупрозрачным.
     */
    @JvmStatic
    @JvmOverloads
    fun loadThemedDrawable(
        iconRes: Int,
        tintRes: Int = -1,
        needTint: Boolean = true,
        alpha: Float = 0.7f
    ): Drawable? {
        val model = getCurrentTheme()
        var drawable = ContextCompat.getDrawable(MyApp.getInstance(), iconRes)
        // A tintRes of -1 means no override, so the current model's tintColor is passed to the
        // tint helper in its place.
        if (needTint) {
            drawable =
                DrawableTintUtils.tintDrawable(drawable, if (tintRes == -1) model.tintColor else tintRes)
        } else {
            // Without tinting, alpha is applied only when ColorHelper judges the background not
            // light. mutate() keeps the alpha change from spreading to other drawables that share
            // the same loaded resource state. With the default 0.7, the alpha is (255 *
            // 0.7).toInt() = 178.
            if (!ColorHelper.isLightColor(model.backgroundColor)) {
                drawable = drawable?.mutate()
                drawable?.alpha = (0xff * alpha).toInt()
            }
        }
        return drawable
    }

    @JvmStatic
    @JvmOverloads
    fun loadThemedIconDrawable(iconRes: Int, tintRes: Int = -1, needTint: Boolean = false): Drawable? {
        // Icons default to no tint and a fade factor of 0.6, which gives alpha (255 * 0.6).toInt()
        // = 153 on a dark background.
        return loadThemedDrawable(iconRes, tintRes, needTint, 0.6f)
    }

    @ColorInt
    fun getCurrentTintColorWithAlpha(alpha: Float = 1f): Int {
        return getCurrentTheme().getTintColorWithAlpha(alpha)
    }

    /**
     * Если в настройках ридера включен ночной режим,
     * делает Drawable полупрозрачным (непрозрачность около 70%).
     */
    @JvmStatic
    fun getNightDrawable(icon: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(MyApp.getInstance(), icon)
        // Keyed on the night-mode flag in ReaderSettings, not on background lightness as in
        // loadThemedDrawable, so the two can disagree for the same theme.
        if (ReaderSettings.isNightMode() && drawable != null) {
            val d = drawable.mutate()
            d?.alpha = 178 // 70%
        }
        return drawable
    }

    @JvmStatic
    fun isDarkTheme(): Boolean {
        // Only type THEME_DARK counts here. A theme whose background merely fails
        // ColorHelper.isLightColor is not reported as dark.
        return getCurrentTheme().type == THEME_DARK
    }

    @JvmStatic
    fun hasTheme(type: Int): Boolean {
        // Checks only registered keys, so it can return false for a type that getThemeById still
        // resolves through the white fallback.
        return themes.containsKey(type)
    }

    @JvmStatic
    @ColorInt
    fun getCurrentForegroundColor(): Int {
        return getCurrentTheme().foregroundColor
    }

    @JvmStatic
    fun createWhiteTheme(): ThemeModel {
        // Builds a new instance on every call. It is used both for the registered entry and for
        // every fallback lookup.
        return ThemeModel(
            THEME_WHITE,
            "白色",
            0,
            R.color.theme_background_0,
            R.color.theme_foreground_0,
            R.color.theme_font_color_0,
            R.color.theme_high_light_color_0,
            R.color.theme_tint_color_0,
            R.color.theme_menu_icon_color_0,
            R.color.theme_second_background_0,
            R.color.theme_long_press_bg_0
        )
    }

    @JvmStatic
    fun getThemeOrDefault(): ThemeModel {
        val themeId: Int = ReaderSettings.getThemeType()
        // Keeps the stored id only when it is type 6. Every other id, including paper, green and
        // dark, resolves as white; for example, a stored 3 gives the white model.
        return getThemeById(if (themeId == THEME_TYPE_6) themeId else THEME_WHITE)
    }

    @ColorInt
    fun blendWithBlack(@ColorInt color: Int, alpha: Float): Int {
        // The alpha argument is handed to ColorHelper.blendColors as the mix amount against black,
        // and blendWithWhite does the same against white.
        return ColorHelper.blendColors(color, Color.BLACK, alpha)
    }

    @ColorInt
    fun blendWithWhite(@ColorInt color: Int, alpha: Float): Int {
        return ColorHelper.blendColors(color, Color.WHITE, alpha)
    }

    fun getColor(res: Int): Int {
        return ContextCompat.getColor(MyApp.getInstance(), res)
    }

    @JvmStatic
    @ColorInt
    fun getBlackColor(): Int {
        // The fixed-colour getters from here on resolve through ColorHelper.getColor rather than
        // this object's getColor, and they never vary with the current theme.
        return ColorHelper.getColor(R.color.black)
    }

    @JvmStatic
    @ColorInt
    fun getWhiteColor(): Int {
        return ColorHelper.getColor(R.color.white)
    }

    @JvmStatic
    @ColorInt
    fun getWhite44Color(): Int {
        return ColorHelper.getColor(R.color.white_44)
    }

    @JvmStatic
    @ColorInt
    fun getColor1FFFFFFF(): Int {
        return ColorHelper.getColor(R.color.color_1FFFFFFF)
    }

    @JvmStatic
    @ColorInt
    fun getColor1F1D1D(): Int {
        return ColorHelper.getColor(R.color.color_1F1D1D)
    }

    @JvmStatic
    @ColorInt
    fun getColor444444(): Int {
        return ColorHelper.getColor(R.color.color_444444)
    }

    @JvmStatic
    @ColorInt
    fun getColor666666(): Int {
        return ColorHelper.getColor(R.color.color_666666)
    }

    @JvmStatic
    @ColorInt
    fun getColor6C6666(): Int {
        return ColorHelper.getColor(R.color.color_6C6666)
    }

    @JvmStatic
    @ColorInt
    fun getWhite50Color(): Int {
        return ColorHelper.getColor(R.color.white_50)
    }

    @JvmStatic
    @ColorInt
    fun getColor888888(): Int {
        return ColorHelper.getColor(R.color.color_888888)
    }

    @JvmStatic
    @ColorInt
    fun getWhite60Color(): Int {
        return ColorHelper.getColor(R.color.white_60)
    }

    @JvmStatic
    @ColorInt
    fun getColor999999(): Int {
        return ColorHelper.getColor(R.color.color_999999)
    }

    @JvmStatic
    @ColorInt
    fun getColorBBBBBB(): Int {
        return ColorHelper.getColor(R.color.color_BBBBBB)
    }

    @JvmStatic
    @ColorInt
    fun getColorCCFFFFFF(): Int {
        return ColorHelper.getColor(R.color.color_CCFFFFFF)
    }

    @JvmStatic
    @ColorInt
    fun getColorE4E4E4(): Int {
        return ColorHelper.getColor(R.color.color_E4E4E4)
    }

    @JvmStatic
    @ColorInt
    fun getColorF1F1F1(): Int {
        return ColorHelper.getColor(R.color.color_F1F1F1)
    }

    @JvmStatic
    @JvmOverloads
    fun getNightAwareColorWithAlpha(@ColorRes res: Int, alpha: Float = 1f): Int {
        var color = getColor(res)
        // The colour is shaded whenever night mode is on, regardless of which theme is selected.
        if (ReaderSettings.isNightMode()) color = ColorHelper.shadeColor(color)
        // Alpha is applied only when it is not exactly 1f, so the default call returns the
        // resolved or shaded colour unchanged.
        return if (alpha != 1f) ColorHelper.withAlphaFactor(color, alpha) else color
    }

    @JvmStatic
    @JvmOverloads
    fun getThemedColorWithAlpha(@ColorRes res: Int, alpha: Float = 1f): Int {
        var color = getColor(res)
        val theme = getCurrentTheme()
        // Same result shape as the night-aware variant, but shading is decided by whether the
        // current theme's background is not light rather than by the night-mode flag.
        if (!ColorHelper.isLightColor(theme.backgroundColor)) color = ColorHelper.shadeColor(color)
        return if (alpha != 1f) ColorHelper.withAlphaFactor(color, alpha) else color
    }

    /**
     * The JvmName is required because the default getter for this property would compile to the
     * same JVM signature as the isDarkTheme() function. The same clash would arise for each
     * property below and its matching get function.
     */
    @get:JvmName("isDarkThemeProperty")
    val isDarkTheme: Boolean
        get() = isDarkTheme()

    /** The theme in use, for callers that read it as a property. */
    @get:JvmName("currentThemeValue")
    val currentTheme: ThemeModel
        get() = getCurrentTheme()

    // The colours as properties, for callers that read them so.
    @get:JvmName("currentBackgroundColorValue")
    val currentBackgroundColor: Int
        get() = getCurrentBackgroundColor()

    @get:JvmName("currentFontColorValue")
    val currentFontColor: Int
        get() = getCurrentFontColor()

    @get:JvmName("currentSeparatorColorValue")
    val currentSeparatorColor: Int
        get() = getCurrentSeparatorColor()

    @get:JvmName("currentSelectionColorValue")
    val currentSelectionColor: Int
        get() = getCurrentSelectionColor()

    @get:JvmName("currentForegroundColorValue")
    val currentForegroundColor: Int
        get() = getCurrentForegroundColor()

    /**
     * Like every property here, this recomputes on each read by delegating to its getter, so it
     * never holds a stale colour.
     */
    @get:JvmName("blackColorValue")
    val blackColor: Int
        get() = getBlackColor()

    @get:JvmName("whiteColorValue")
    val whiteColor: Int
        get() = getWhiteColor()

    @get:JvmName("white44ColorValue")
    val white44Color: Int
        get() = getWhite44Color()

    @get:JvmName("color1FFFFFFFValue")
    val color1FFFFFFF: Int
        get() = getColor1FFFFFFF()

    @get:JvmName("color1F1D1DValue")
    val color1F1D1D: Int
        get() = getColor1F1D1D()

    @get:JvmName("color444444Value")
    val color444444: Int
        get() = getColor444444()

    @get:JvmName("color666666Value")
    val color666666: Int
        get() = getColor666666()

    @get:JvmName("color6C6666Value")
    val color6C6666: Int
        get() = getColor6C6666()

    @get:JvmName("white50ColorValue")
    val white50Color: Int
        get() = getWhite50Color()

    @get:JvmName("color888888Value")
    val color888888: Int
        get() = getColor888888()

    @get:JvmName("white60ColorValue")
    val white60Color: Int
        get() = getWhite60Color()

    @get:JvmName("color999999Value")
    val color999999: Int
        get() = getColor999999()

    @get:JvmName("colorBBBBBBValue")
    val colorBBBBBB: Int
        get() = getColorBBBBBB()

    @get:JvmName("colorCCFFFFFFValue")
    val colorCCFFFFFF: Int
        get() = getColorCCFFFFFF()

    @get:JvmName("colorE4E4E4Value")
    val colorE4E4E4: Int
        get() = getColorE4E4E4()

    @get:JvmName("colorF1F1F1Value")
    val colorF1F1F1: Int
        get() = getColorF1F1F1()
}
