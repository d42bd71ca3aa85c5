/*
 * A GradientDrawable that remembers a ColorStateList and applies it either as the fill or as the
 * stroke, depending on outlined. fromAttributes and createDefault build instances, while
 * applyColorResource and applyColorStyle recolor an existing one. onStateChange looks up the color
 * for the current state and pushes it into the fill or stroke. isStateful reports true when the
 * list varies by state, so state changes keep arriving. When circle is set, onBoundsChange makes
 * the corner radius half the shorter side.
 */
package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.AppUtils2
import kotlin.math.min

class YJButtonDrawable : GradientDrawable() {

    private var colorStateList: ColorStateList? = null
    /**
     * Stroke width in pixels, starting at DEFAULT_STROKE_DP converted by AppUtils2.
     * setStrokeWidthAndColor updates it, and the apply methods reuse whatever width is stored.
     */
    private var strokeWidth: Int = AppUtils2.dipToPx(DEFAULT_STROKE_DP)

    var circle = false
    var outlined = false

    /**
     * Exposes the stored list, which YJButton reads to color its text.
     */
    fun getColorStateList2(): ColorStateList? = colorStateList

    /**
     * Stores the list for later state lookups and hands it to GradientDrawable as the fill.
     */
    fun setColorStateList(c: ColorStateList?) {
        colorStateList = c
        super.setColor(c)
    }

    fun applyColorResource(context:Context, colorRes: Int,
                           outlined: Boolean) {
        this.outlined = outlined

        // Switching modes resets the other part. Outlined clears the fill and strokes with the
        // list, while filled makes the stroke transparent and fills with the list.
        if (outlined) {
            setColor(Color.TRANSPARENT)
            setStrokeWidthAndColor(
                strokeWidth,
                context.resources.getColorStateList(colorRes)
            )
        } else {
            setStroke(strokeWidth, Color.TRANSPARENT)
            setColorStateList(context.resources.getColorStateList(colorRes))
        }
    }

    fun applyColorStyle(context:Context, colorStyle: Int,
                        outlined: Boolean) {
        this.outlined = outlined

        // Same flow as applyColorResource, with the list taken from a preset style number.
        if (outlined) {
            setColor(Color.TRANSPARENT)
            setStrokeWidthAndColor(
                strokeWidth,
                resolveStyleColor(context,colorStyle)
            )
        } else {
            setStroke(strokeWidth, Color.TRANSPARENT)
            setColorStateList(resolveStyleColor(context,colorStyle))
        }
    }

    override fun isStateful(): Boolean {
        // A state-dependent list makes the drawable stateful even when GradientDrawable alone
        // would not be. This is what keeps onStateChange being called.
        colorStateList?.run {
            if (isStateful) return true
        }
        return super.isStateful()
    }

    /**
     * Unlike setColorStateList, this also records the width, so onStateChange redraws the stroke
     * at the same width.
     */
    fun setStrokeWidthAndColor(width: Int, stateList: ColorStateList?) {
        colorStateList = stateList
        strokeWidth = width
        super.setStroke(width, stateList)
    }

    override fun onBoundsChange(r: Rect) {
        super.onBoundsChange(r)
        // For example, 200 x 80 bounds give a radius of 40, which makes a pill shape. Integer
        // division drops the half, so a height of 81 also gives 40.
        if (circle) {
            cornerRadius = (min(r.width(), r.height()) / 2).toFloat()
        }
    }

    override fun onStateChange(stateSet: IntArray): Boolean {
        val superState = super.onStateChange(stateSet)
        return when {
            // Colors are resolved with transparent as the fallback. Returning true requests a
            // redraw. Outlined drawables recolor the stroke, and the others recolor the fill.
            colorStateList != null && outlined -> {
                val color = colorStateList!!.getColorForState(stateSet, Color.TRANSPARENT)
                setStroke(strokeWidth, color)
                true
            }
            colorStateList != null -> {
                setColor(colorStateList!!.getColorForState(stateSet, Color.TRANSPARENT))
                true
            }
            else -> superState
        }
    }


    companion object {
        const val DEFAULT_STROKE_DP = 1F
        const val DEFAULT_CORNER_DP = 6F
        /**
         * Starts with only rounded corners of DEFAULT_CORNER_DP and no color list; callers apply a
         * color afterwards.
         */
        fun createDefault() = YJButtonDrawable().apply {
            cornerRadius = AppUtils2.dipToPx(DEFAULT_CORNER_DP).toFloat()
        }


        fun fromAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int): YJButtonDrawable {
            val a = context.obtainStyledAttributes(attrs, R.styleable.TDButton, defStyleAttr, 0)

            // All values are read before recycle, because the typed array must not be used after
            // it is released.
            var colorStateList = a.getColorStateList(1)
            val strokeWidth = a.getDimensionPixelSize(
                0,
                AppUtils2.dipToPx(DEFAULT_STROKE_DP)
            )
            val circle = a.getBoolean(6, false)
            val outlined = a.getBoolean(4, false)
            val radius = a.getDimensionPixelSize(
                7, AppUtils2.dipToPx(
                    DEFAULT_CORNER_DP
                )
            )
            val topLeftRadius =
                a.getDimensionPixelSize(10, 0)
            val topRightRadius =
                a.getDimensionPixelSize(11, 0)
            val bottomRightRadius =
                a.getDimensionPixelSize(9, 0)
            val bottomLeftRadius =
                a.getDimensionPixelSize(8, 0)
            val colorStyle = a.getInt(12, 0)

            a.recycle()

            return YJButtonDrawable().apply {

                // An explicit color list takes priority. Otherwise the style number chooses one,
                // and unknown numbers fall back to the style 1 colors.
                if (colorStateList == null) {
                    colorStateList =
                        resolveStyleColor(
                            context,
                            colorStyle
                        )
                }

                this.outlined = outlined

                if (outlined) {// 需要描边
                    setStrokeWidthAndColor(strokeWidth, colorStateList)
                } else {
                    setColorStateList(colorStateList)
                }

                when {
                    // Corner precedence is circle, then any positive per-corner radius, then the
                    // single radius. cornerRadii takes an x and y value per corner in top-left,
                    // top-right, bottom-right, bottom-left order, so a top-left of 8 px alone
                    // gives 8,8,0,0,0,0,0,0.
                    circle -> this.circle = true
                    topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0 -> {
                        cornerRadii = floatArrayOf(
                            topLeftRadius.toFloat(),
                            topLeftRadius.toFloat(),
                            topRightRadius.toFloat(),
                            topRightRadius.toFloat(),
                            bottomRightRadius.toFloat(),
                            bottomRightRadius.toFloat(),
                            bottomLeftRadius.toFloat(),
                            bottomLeftRadius.toFloat()
                        )
                    }
                    else -> cornerRadius = radius.toFloat()
                }
            }
        }

        private fun resolveStyleColor(context: Context, style: Int): ColorStateList {

            // Each array lines up with the states below: disabled, pressed, then any other state.
            // Styles 2 and 3 and the fallback use one color throughout, so only style 4 changes
            // with state.
            val res = when (style) {
                2 -> intArrayOf(
                    ContextCompat.getColor(context,R.color.comm_button_style2_default),
                    ContextCompat.getColor(context,R.color.comm_button_style2_default),
                    ContextCompat.getColor(context,R.color.comm_button_style2_default))
                3 -> intArrayOf(
                    ContextCompat.getColor(context,R.color.comm_button_style3_default),
                    ContextCompat.getColor(context,R.color.comm_button_style3_default),
                    ContextCompat.getColor(context,R.color.comm_button_style3_default)
                )

                4 -> intArrayOf(
                    ContextCompat.getColor(context,R.color.comm_button_white_disable),
                    ContextCompat.getColor(context,R.color.comm_button_style1_press),
                    ContextCompat.getColor(context,R.color.comm_button_style1_default),)
                else -> intArrayOf(
                    ContextCompat.getColor(context,R.color.comm_button_style1_default),
                    ContextCompat.getColor(context,R.color.comm_button_style1_default),
                    ContextCompat.getColor(context,R.color.comm_button_style1_default)
                )
            }


            // ColorStateList uses the first entry that matches, so disabled wins over pressed, and
            // the empty set matches every remaining state.
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf()
            )

            return ColorStateList(states, res)
        }
    }
}
