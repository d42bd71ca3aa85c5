/*
 * Draws the text with a horizontal linear gradient set on the text paint, built in a posted
 * runnable so it runs after the current message, when a width may be known.
 */
package com.brirevik.android.app.ui.page.rank.weight

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.jvm.JvmOverloads

/**
 * 文字水平渐变的 TextView
 */
class GradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setGradientColor(gradientColor: IntArray) {
        post { applyGradient(this, gradientColor) }
    }

    companion object {
        private fun applyGradient(view: GradientTextView, color: IntArray) {
            val width = view.width
            // With width 0 the call does nothing, and nothing here retries it.
            if (width <= 0) {
                return
            }
            // Null positions space the colors evenly from 0 to the width; CLAMP extends the end
            // colors past it.
            val linearGradient =
                LinearGradient(0f, 0f, width.toFloat(), 0f, color, null, Shader.TileMode.CLAMP)
            view.paint.shader = linearGradient
            view.invalidate()
        }
    }
}
