/*
 * ShortModel describes a theme as a set of color resource ids and turns each id into a color int
 * only when asked. It resolves every id against the application context and sometimes scales the
 * alpha through ColorHelper. Several derived colors (tag, link, isDarkBackground) depend on
 * whether the resolved background color counts as light. Nothing is cached, so each getter
 * resolves the resource again. Parcelable is written by hand, so writeToParcel and ParcelCreator
 * must keep the same field order.
 */
package com.brirevik.android.app.ui.page.shorts.config.theme

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.ColorHelper
import kotlin.jvm.JvmOverloads

@Keep
data class ShortModel(
    val type: Int,
    val name: String,
    val backgroundType: Int = 0,
    val backgroundColorRes: Int,
    val foregroundColorRes: Int,
    val fontColorRes: Int,
    val highLightColorRes: Int,
    val tintColorRes: Int,
    val iconColorRes: Int,
    val secondBackgroundColorRes: Int,
    val longPressBackgroundColorRes: Int
) : Parcelable {

    /**
     * This checks only the type code; it never looks at the colors, unlike isDarkBackground.
     */
    val isNight: Boolean
        get() = type == 3

    @ColorInt
    fun getColorWithAlpha(@ColorRes colorRes: Int, alpha: Float): Int {
        return ColorHelper.withAlphaFactor(getColor(colorRes), alpha)
    }

    /**
     * Every color getter ends here, so MyApp.instance must be set before any of them runs.
     */
    private fun getColor(colorRes: Int): Int = ContextCompat.getColor(MyApp.instance, colorRes)

    /**
     * This uses the font color with an alpha factor of 0.1, while getLineColorWithAlpha starts
     * from the foreground color.
     */
    val lineColor: Int get() = getFontColorWithAlpha(0.1f)

    fun getLineColorWithAlpha(alpha: Float): Int {
        return getColorWithAlpha(foregroundColorRes, alpha)
    }

    fun getFontColorWithAlpha(alpha: Float): Int {
        return ColorHelper.withAlphaFactor(getColor(fontColorRes), alpha)
    }

    val fontColor: Int
        get() = getColor(fontColorRes)

    val fontColorH2: Int
        get() = getFontColorWithAlpha(0.6f)

    private fun getDrawable(resId: Int): Drawable? = ContextCompat.getDrawable(MyApp.instance, resId)

    val backgroundColor: Int get() = getColor(backgroundColorRes)

    fun getBackgroundColorWithAlpha(alpha: Float): Int {
        return ColorHelper.withAlphaFactor(getColor(backgroundColorRes), alpha)
    }

    /**
     * JvmOverloads gives Java callers a no-argument form that passes alpha 1f, so the area
     * background is the foreground color.
     */
    @JvmOverloads
    @ColorInt
    fun getAreaBackgroundColor(alpha: Float = 1f): Int {
        return getForegroundColorWithAlpha(alpha)
    }

    val foregroundColor: Int get() = getColor(foregroundColorRes)

    fun getForegroundColorWithAlpha(alpha: Float): Int {
        return getColorWithAlpha(foregroundColorRes, alpha)
    }

    val secondBackgroundColor: Int get() = getColor(secondBackgroundColorRes)

    val highLightColor: Int get() = getColor(highLightColorRes)

    val linkColor: Int get() = getDayNightColor(R.color.comm_link_color)

    val tintColor: Int get() = getColor(tintColorRes)

    fun getTintColorWithAlpha(alpha: Float): Int {
        return getColorWithAlpha(tintColorRes, alpha)
    }


    val iconColor: Int get() = getColor(iconColorRes)


    /**
     * On a light background this returns white with factor 0.3, and otherwise the font color with
     * factor 0.1.
     */
    val tagColor: Int
        get() {
            return if (ColorHelper.isLightColor(backgroundColor)) {
                ColorHelper.withAlphaFactor(Color.WHITE, 0.3f)
            } else {
                getFontColorWithAlpha(0.1f)
            }
        }

    /**
     * Used by linkColor: on a light background the resource color is returned unchanged, and
     * otherwise ColorHelper shades it.
     */
    private fun getDayNightColor(colorRes: Int): Int {
        return if (ColorHelper.isLightColor(backgroundColor)) {
            getColor(colorRes)
        } else {
            ColorHelper.shadeColor(getColor(colorRes))
        }
    }

    val isDarkBackground: Boolean
        get() = !ColorHelper.isLightColor(backgroundColor)


    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // ========== Parcelable 实现 ==========

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        // createFromParcel reads values back by position, so the order here (type, name, then nine
        // ints) must match it exactly.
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

    class ParcelCreator : Parcelable.Creator<ShortModel> {
        /**
         * The !! on readString works because writeToParcel always writes the non-null name.
         */
        override fun createFromParcel(parcel: android.os.Parcel) = ShortModel(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<ShortModel?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Parcel looks up by name when it
         * unparcels a ShortModel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ShortModel> = ParcelCreator()
    }
}
