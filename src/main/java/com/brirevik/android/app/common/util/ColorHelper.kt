/*
 * Collects stateless helpers over packed ARGB ints. They interpolate between colors channel by
 * channel, scale or replace alpha, darken a color by blending toward black or by lowering its HSV
 * value, test lightness, format hex, look up a palette by hue and build a pressed-state
 * ColorStateList. blendColors relies on clamp, and withAlphaFactor clamps its factor before
 * handing off to the private adjustAlpha. Resource lookups resolve against the MyApp instance, so
 * resolveColor and getColor need that instance to exist.
 */
package com.brirevik.android.app.common.util

import android.content.res.ColorStateList
import android.graphics.Color

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.FloatRange
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.data.model.ColorsModel
import com.brirevik.android.app.data.model.HSV

import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 颜色工具类，提供颜色处理相关的功能
 */
object ColorHelper {
    /**
     * 两个颜色插值渐变
     */
    @JvmStatic
    fun blendColors(@ColorInt color1: Int, @ColorInt color2: Int, ratio: Float): Int {
        // The ratio is clamped to 0..1 so the result never passes either endpoint. Each channel
        // becomes c1 + (c2 - c1) * ratio, truncated toward zero. Example: red going from 0 to 255
        // at ratio 0.5 gives 0 + (127.5).toInt() = 127.
        val result = clamp(ratio, 0f, 1f)
        val a1 = Color.alpha(color1)
        val a = a1 + ((Color.alpha(color2) - a1) * result).toInt()
        val r1 = Color.red(color1)
        val r = r1 + ((Color.red(color2) - r1) * result).toInt()
        val g1 = Color.green(color1)
        val g = g1 + ((Color.green(color2) - g1) * result).toInt()
        val b1 = Color.blue(color1)
        val b = b1 + ((Color.blue(color2) - b1) * result).toInt()
        return Color.argb(a, r, g, b)
    }

    /**
     * Resolves against the application instance from MyApp, not against any caller's context.
     */
    @JvmStatic
    fun resolveColor(@ColorRes id: Int): Int = ContextCompat.getColor(MyApp.getInstance(), id)

    /**
     * blendARGB also mixes alpha, so alpha moves 10% toward the opaque alpha of Color.BLACK.
     * Example: alpha 128 becomes 128 * 0.9 + 255 * 0.1 ≈ 140.7.
     */
    @ColorInt
    @JvmStatic
    fun darkenColor(@ColorInt color: Int): Int = ColorUtils.blendARGB(color, Color.BLACK, 0.1f)

    /**
     * 获取具有指定透明度的颜色
     *
     * @param alphaValue 透明度值(0.0f - 1.0f)
     * @return 带透明度的颜色值
     */
    @JvmStatic
    fun withAlphaFactor(@ColorInt color: Int, alphaValue: Float): Int {
        // The factor is clamped here because adjustAlpha does no range check. Passing ignoreAlpha
        // = true makes the new alpha factor * 255, which replaces the original alpha. Example: 0.5
        // gives 127.
        var alpha = alphaValue
        if (alpha < 0) {
            alpha = 0f
        } else if (alpha > 1) {
            alpha = 1f
        }
        return adjustAlpha(color, alpha, true)
    }

    /**
     * 缩放颜色的透明度。
     *
     * @param color  要缩放透明度的颜色
     * @param factor 透明度缩放因子(0.0f - 1.0f)
     * @return 调整透明度后的颜色
     */
    @ColorInt
    fun scaleAlpha(@ColorInt color: Int, @FloatRange(from = 0.0, to = 1.0) factor: Float): Int {
        // Unlike withAlphaFactor, this multiplies the existing alpha: alpha 200 with factor 0.5
        // gives 100. The code does not clamp the factor; @FloatRange only flags callers at lint
        // time.
        return Color.argb((Color.alpha(color) * factor).roundToInt(), Color.red(color), Color.green(color), Color.blue(color))
    }

    /**
     * 将颜色转换为十六进制字符串
     * @param color 要转换的颜色
     * @return 十六进制颜色字符串
     */
    fun toHexString(@ColorInt color: Int): String {
        // %08X prints the Int as its unsigned 32-bit hex with alpha first. Example: opaque red
        // (-65536) gives "#FFFF0000".
        return String.format("#%08X", color)
    }

    /**
     * 限制浮点值在指定范围内
     */
    fun clamp(value: Float, min: Float, max: Float): Float {
        // NaN passes through unchanged, because both comparisons are false for NaN.
        var result = value
        if (result < min) {
            result = min
        } else if (result > max) {
            result = max
        }
        return result
    }

    /**
     * 获取两个 HSV 颜色的差值
     */
    fun colorDifference(hsv1: HSV, hsv2: HSV): Double {
        // Places each HSV value on a cone and returns the Euclidean distance between the two
        // points. The radius is 50 * V * S (sin 30° * 100) at angle H, with H treated as degrees,
        // and the height is about 86.6 * (1 - V) (cos 30° * 100). Example: V = S = 1 at H = 0 and
        // H = 180 gives x = 50 and -50, so the distance is 100.
        val d1 = cos(30.0 / 180 * Math.PI) * 100
        val d2 = sin(30.0 / 180 * Math.PI) * 100
        val x = d2 * hsv1.V * hsv1.S * cos(hsv1.H / 180 * Math.PI)
        val y = d2 * hsv1.V * hsv1.S * sin(hsv1.H / 180 * Math.PI)
        val z = d1 * (1 - hsv1.V)
        val xx = d2 * hsv2.V * hsv2.S * cos(hsv2.H / 180 * Math.PI)
        val yy = d2 * hsv2.V * hsv2.S * sin(hsv2.H / 180 * Math.PI)
        val zz = d1 * (1 - hsv2.V)

        return sqrt((x - xx) * (x - xx) + (y - yy) * (y - yy) + (z - zz) * (z - zz))
    }

    /**
     * 根据给定的颜色值返回对应颜色的深浅对象
     */
    fun getPaletteForHue(hue: Float): ColorsModel? {
        // The hue ranges are half-open [low, high), and 360 falls inside the last range. Exactly
        // 0, negatives, NaN and values above 360 reach the else branch, which stores the same
        // three values as the (0, 20) range. A model is returned on every path.
        val model = ColorsModel()
        if (hue > 0.0f && hue < 20.0f) {
            model.put(-6722709, -10932947, -1662559)
        } else if (hue >= 20.0f && hue < 60.0f) {
            model.put(-6722709, -10929363, -1662559)
        } else if (hue >= 60.0f && hue < 90.0f) {
            model.put(-6716821, -10929363, -1653855)
        } else if (hue >= 90.0f && hue < 140.0f) {
            model.put(-6710933, -10921683, -1644895)
        } else if (hue >= 140.0f && hue < 180.0f) {
            model.put(-8218261, -12363475, -3938655)
        } else if (hue >= 180.0f && hue < 220.0f) {
            model.put(-9725574, -13805253, -6166857)
        } else if (hue >= 220.0f && hue < 260.0f) {
            model.put(-9725543, -13805223, -6166810)
        } else if (hue >= 260.0f && hue < 300.0f) {
            model.put(-9733479, -13812647, -6178842)
        } else if (hue >= 300.0f && hue < 340.0f) {
            model.put(-8754279, -12833447, -4677146)
        } else if (hue >= 340.0f && hue <= 360.0f) {
            model.put(-6722663, -10932903, -1662490)
        } else {
            model.put(-6722709, -10932947, -1662559)
        }
        return model
    }

    /**
     * 使用给定的颜色创建一个用于切换按钮的ColorStateList对象
     */
    fun createColorStateList(@ColorInt primaryColor: Int, @ColorInt offColor: Int): ColorStateList {
        // ColorStateList uses the first state set that matches. So the not-pressed entry yields
        // primaryColor, the pressed entry yields offColor, and the empty set is the catch-all.
        val colors: IntArray = intArrayOf(primaryColor, offColor, primaryColor)
        val states: Array<IntArray?> = arrayOf<IntArray?>(
            intArrayOf(-android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf()
        )
        return ColorStateList(states, colors)
    }

    /**
     * 将颜色的明度降低至70%
     */
    fun shadeColor(@ColorInt color: Int): Int {
        // Alpha is read separately because colorToHSV does not keep it; HSVToColor(alpha, ...)
        // puts it back. Only V is scaled, so V = 1.0 becomes 0.7 while hue and saturation stay the
        // same.
        val alpha = Color.alpha(color)
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[2] *= 0.7f
        return Color.HSVToColor(alpha, hsv)
    }

    /**
     * 判断颜色是否为浅色
     * 通过计算颜色的亮度值来判断颜色是否为浅色。
     * 在这里使用了NTSC的加权公式，其中红色的权重为0.299，绿色的权重为0.587，蓝色的权重为0.114。
     * 当计算出来的亮度值均大于等于127.5时，表示该颜色为浅色。
     */
    fun isLightColor(@ColorInt color: Int): Boolean {
        // The weighted sum of the 0..255 channels is compared with half of 255. Pure green gives
        // 149.7 and counts as light; pure red gives 76.2 and counts as dark.
        return Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114 >= 127.5
    }

    /**
     * 调整颜色的透明度
     * @param color 原始颜色
     * @param factor 透明度因子
     * @param ignoreAlpha 是否忽略原始透明度（以255为基准）
     * @return 调整透明度后的颜色
     */
    private fun adjustAlpha(@ColorInt color: Int, factor: Float, ignoreAlpha: Boolean): Int {
        // The RGB bits are kept, and the new alpha is factor * base. The base is 255 when
        // ignoreAlpha is true, otherwise the original top byte (masked with 0xff). toInt
        // truncates, so 0.5 * 255 gives 127, and shl 24 puts the result back into the alpha byte.
        return (color and 0xffffff) or ((factor * ((if (ignoreAlpha) 255 else color shr 24) and 0xff)).toInt() shl 24)
    }

    /** The colour of a colour resource (the same as resolveColor). */
    @JvmStatic
    fun getColor(@ColorRes id: Int): Int = resolveColor(id)
}
