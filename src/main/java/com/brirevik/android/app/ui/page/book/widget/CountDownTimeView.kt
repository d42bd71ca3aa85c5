/*
 * Shows a countdown as hours, minutes and seconds, and passes a stop event to an optional
 * listener. updateTime redraws the digits from a count of seconds. notifyStop runs when the view
 * is detached from the window and can also be called directly.
 */
package com.brirevik.android.app.ui.page.book.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.CallSuper
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirevik.android.app.databinding.ViewCountdownTimeBinding

class CountDownTimeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding: ViewCountdownTimeBinding = ViewCountdownTimeBinding.inflate(LayoutInflater.from(context), this)

    var countdownListener: CountdownListener? = null

    /**
     * Every callback has an empty default body, so a listener overrides only the events it needs.
     */
    interface CountdownListener {
        @CallSuper
        fun onStart(millisInFuture: Long) {

        }

        fun onTick(millisUntilFinished: Long, tickMills: Long) {

        }

        @CallSuper
        fun onFinish() {

        }

        @CallSuper
        fun onPause() {

        }

        @CallSuper
        fun onStop() {

        }
    }
    
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        notifyStop()
    }
    
    fun notifyStop() {
        countdownListener?.onStop()
    }

    /**
     * For 3725 seconds this shows 01, 02 and 05. Hours are not wrapped at 24, and %02d only pads,
     * so 100 hours or more shows three digits.
     */
    fun updateTime(seconds: Long) {
        // 计算时、分、秒
        val hrs = seconds / 3600
        val mins = (seconds % 3600) / 60
        val secs = seconds % 60

        binding.tvHour.text = String.format("%02d", hrs)
        binding.tvMinute.text = String.format("%02d", mins)
        binding.tvSecond.text = String.format("%02d", secs)
    }


}
