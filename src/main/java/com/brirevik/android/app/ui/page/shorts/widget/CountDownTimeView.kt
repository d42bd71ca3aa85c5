/*
 * A layout that shows a time span as hours, minutes and seconds and passes stop events to an
 * optional listener. It does not count down by itself: a caller feeds updateDisplay the remaining
 * seconds, and detaching from the window calls the listener's onStop.
 */
package com.brirevik.android.app.ui.page.shorts.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirevik.android.app.databinding.ViewCountdownTimeBinding

class CountDownTimeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: ViewCountdownTimeBinding = ViewCountdownTimeBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    var countdownListener: CountdownListener? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopCountdown()
    }

    fun stopCountdown() {
        countdownListener?.onStop()
    }

    /**
     * Splits seconds into two-digit fields; for example, 3725 shows 01, 02, 05. Hours are not
     * capped at 24, so 90000 shows 25.
     */
    fun updateDisplay(totalSeconds: Long) {
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        binding.tvHour.text = String.format("%02d", hours)
        binding.tvMinute.text = String.format("%02d", minutes)
        binding.tvSecond.text = String.format("%02d", seconds)
    }

    /**
     * All callbacks have empty defaults, so an implementer overrides only the ones it needs.
     */
    interface CountdownListener {
        fun onTick(millisUntilFinished: Long, delay: Long) {}
        fun onProgress(progress: Long) {}
        fun onFinish() {}
        fun onPause() {}
        fun onStop() {}
    }
}
