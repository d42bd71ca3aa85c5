/*
 * Holds a reading theme's color resource ids and resolves them into color ints each time a
 * property or method is read, through the application context. Derived colors come from applying
 * ColorHelper's alpha factor to a base color. The light-or-dark choices rest on
 * ColorHelper.isLightColor applied to the resolved background. Parceling is written by hand, so
 * writeToParcel and CREATOR must list the fields in the same order.
 */
package com.brirevik.android.app.ui.page.book.config.theme

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Parcelable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.ColorHelper
import kotlin.jvm.JvmOverloads
import android.os.Parcel

@Keep
data class ThemeModel(
    val type: Int,
    val name: String,
    val backgroundType: Int=0,
    val backgroundColorRes: Int,
    val foregroundColorRes: Int,
    val fontColorRes: Int,
    val highLightColorRes: Int,
    val tintColorRes: Int,
    val iconColorRes: Int,
    val secondBackgroundColorRes: Int,
    val longPressBackgroundColorRes: Int,
) : Parcelable {

    // Parcelled by hand, in constructor order (no parcelize plugin in the build).
    override fun describeContents(): Int = 0

    /**
     * Fields are written in constructor order because createFromParcel reads them back
     * positionally; a new field must go at the same position in both places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(name)
        dest.writeInt(backgroundType)
        dest.writeInt(backgroundColorRes)
        dest.writeInt(foregroundColorRes)
        dest.writeInt(fontColorRes)
        dest.writeInt(highLightColorRes)
        dest.writeInt(tintColorRes)
        dest.writeInt(iconColorRes)
        dest.writeInt(secondBackgroundColorRes)
        dest.writeInt(longPressBackgroundColorRes)
    }

    companion object CREATOR : Parcelable.Creator<ThemeModel> {
        /**
         * A null name read from the parcel becomes an empty string through orEmpty, since the
         * constructor takes a non-null String.
         */
        override fun createFromParcel(source: Parcel): ThemeModel = ThemeModel(
            source.readInt(), source.readString().orEmpty(), source.readInt(), source.readInt(),
            source.readInt(), source.readInt(), source.readInt(), source.readInt(), source.readInt(),
            source.readInt(), source.readInt()
        )

        override fun newArray(size: Int): Array<ThemeModel?> = arrayOfNulls(size)
    }

    /**
     * Nothing is cached: every access resolves the resource again, so repeated reads pay the
     * lookup each time.
     */
    private fun getColor(resId: Int): Int {
        return ContextCompat.getColor(MyApp.getAppContext(), resId)
    }

    private fun getDrawable(resId: Int): Drawable? {
        return ContextCompat.getDrawable(MyApp.getAppContext(), resId)
    }

    /**
     * On a light background the resource color is returned as is; on a dark one it is passed
     * through ColorHelper.shadeColor. linkColor uses this for the link color.
     */
    private fun getDayNightColor(resId: Int): Int {
        return if (ColorHelper.isLightColor(backgroundColor)) getColor(resId)
        else ColorHelper.shadeColor(getColor(resId))

    }

    ///////////// tag ///////////
    val tagColor: Int
        get() {
            // A light background gets white at alpha factor 0.3; a dark one gets the font color at
            // factor 0.1.
            return if (ColorHelper.isLightColor(backgroundColor)) {
                ColorHelper.withAlphaFactor(Color.WHITE, 0.3f)
            } else
                getFontColorWithAlpha(0.1f)
        }

    /** The dark reading theme (the reader dims its mask for it). */
    fun isDark(): Boolean = type == app.theme.ReaderTheme.THEME_DARK

    // 区域背景色，目前不使用 alpha
    @ColorInt
    @JvmOverloads
    fun getAreaBackgroundColor(alpha: Float = 1f): Int{
        return foregroundColor
    }

    /////////////////  日间夜间背景 //////////////////////////////
    @get:JvmName("backgroundColorValue")
    val backgroundColor: Int
        get() = getColor(backgroundColorRes)

    // 超链接颜色
    val linkColor: Int
        get() =  getDayNightColor(R.color.comm_link_color)

    /////////////////  日间夜间文字 //////////////////////////////

    val fontColor: Int
        get() = getColor(fontColorRes)
    val fontColorH2: Int
        get() = getFontColorWithAlpha(0.6f)


    /**
     * fontColorH2 (0.6), lineColor (0.1) and the dark branch of tagColor are all built on this.
     */
    fun getFontColorWithAlpha(alpha: Float): Int {
        return ColorHelper.withAlphaFactor(getColor(fontColorRes), alpha)
    }


    @ColorInt
    fun getColorWithAlpha(@ColorRes colorRes: Int, alpha: Float): Int {
        return ColorHelper.withAlphaFactor(getColor(colorRes), alpha)
    }


    /**
     * This is the inverse of the isLightColor test used by tagColor and getDayNightColor, so all
     * three agree on which branch applies.
     */
    val isDarkBackground: Boolean
        get() = !ColorHelper.isLightColor(backgroundColor)

    /**
     * Scales the foreground color, whereas the lineColor property scales the font color at 0.1.
     */
    fun getLineColorWithAlpha(alpha: Float): Int {
        return getColorWithAlpha(foregroundColorRes, alpha)
    }

    @get:JvmName("foregroundColorValue")
    val foregroundColor: Int
        get() = getColor(foregroundColorRes)

    fun getForegroundColorWithAlpha(alpha: Float): Int {
        return getColorWithAlpha(foregroundColorRes, alpha)
    }

    val lineColor: Int
        get() = getFontColorWithAlpha(0.1f)

    @get:JvmName("highLightColorValue")
    val highLightColor: Int
        get() = getColor(highLightColorRes)

    fun getBackgroundColorWithAlpha(alpha: Float): Int {
        return ColorHelper.withAlphaFactor(getColor(backgroundColorRes), alpha)
    }

    fun getTintColorWithAlpha(alpha: Float): Int {
        return getColorWithAlpha(tintColorRes, alpha)
    }

    @get:JvmName("tintColorValue")
    val tintColor: Int
        get()  {
            return getColor(tintColorRes)
        }

    @get:JvmName("iconColorValue")
    val iconColor: Int
        get() = getColor(iconColorRes)

    // 第二背景色
    val secondBackgroundColor: Int
        get() = getColor(secondBackgroundColorRes)

    ///////////////  日夜间   //////////////////////

    fun isNight(): Boolean {
        // Compares type with the literal 3, while isDark compares it with ReaderTheme.THEME_DARK;
        // the two agree only if that constant equals 3.
        return type == 3
    }


    // Accessors in the form the callers use.
    fun getBackgroundColor(): Int = backgroundColor

    fun getForegroundColor(): Int = foregroundColor

    fun getHighLightColor(): Int = highLightColor

    fun getIconColor(): Int = iconColor

    /**
     * Renamed so the property's getter does not collide with the isNight() function, which it
     * simply delegates to.
     */
    @get:JvmName("isNightProperty")
    val isNight: Boolean
        get() = isNight()

    fun getTintColor(): Int = tintColor
}
