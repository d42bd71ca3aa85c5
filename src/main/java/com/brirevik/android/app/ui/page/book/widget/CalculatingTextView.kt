/*
 * Plays the same dot animation as the centered variant, without forcing gravity. While the
 * calculating flag is set, each draw schedules a step 500 ms later on the main looper, and that
 * step's setText redraws the view and schedules the next one. The setText override strips trailing
 * dots into baseText, which marks when three dots have been added and the text should reset.
 */
package com.brirevik.android.app.ui.page.book.widget

import android.content.Context
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

/**
 * 带有加载动画效果的TextView，当状态为加载中时，文本末尾会显示省略号动画
 */
class CalculatingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var calculating = false
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var baseText: String = ""

    private val dotsRunnable = Runnable {
        animateDots(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopCalculating()
        handler.removeCallbacksAndMessages(null)
    }

    private fun animateDots(textView: CalculatingTextView) {
        val currentText = textView.text.toString()
        
        if (textView.baseText.isEmpty()) {
            textView.baseText = currentText.replace("\\.+$".toRegex(), "")
        }
        
        // Resets to baseText after three dots, so "Wait..." becomes "Wait"; otherwise one dot is
        // appended.
        val newText = if (currentText == "${textView.baseText}...") {
            textView.baseText
        } else {
            "${currentText}."
        }
        
        textView.setText(newText)
    }

    fun startCalculating() {
        if (!isCalculating()) {
            calculating = true
            // The invalidate triggers the draw that schedules the first step.
            invalidate()
        }
    }

    /**
     * 停止计算动画
     */
    fun stopCalculating() {
        if (isCalculating()) {
            calculating = false
            handler.removeCallbacks(dotsRunnable)
        }
    }

    fun isCalculating() = calculating

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        baseText = text?.toString()?.replace("\\.+$".toRegex(), "") ?: ""
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (calculating && this.text.toString().isNotEmpty()) {
            // Removing first keeps at most one step queued, however often the view redraws.
            handler.removeCallbacks(dotsRunnable)
            handler.postDelayed(dotsRunnable, 500)
        }
    }
}
