/*
 * Wraps an EnergyProgressBar with labels for remaining and total counts, a title, a divider and a
 * refill-time line. updateCounts stores both counts, writes default labels and drives the bar, and
 * updateCountLabels later reformats the labels from those stored counts. Refill text comes either
 * from setRefillTimeText or from a one-second CountDownTimer started by startRefillCountdown. Each
 * new start or manual text cancels the previous timer, and detaching from the window cancels and
 * drops it.
 */
package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirevik.android.app.R
import com.brirevik.android.app.databinding.ViewEnergyUnlockProgressBinding

class EnergyUnlockProgressView @JvmOverloads constructor(
    context: Context, set: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, set, defStyleAttr) {
    
    /**
     * Inflated with attach-to-parent true, so the layout's views become direct children of this
     * ConstraintLayout.
     */
    private val binding = ViewEnergyUnlockProgressBinding.inflate(
        LayoutInflater.from(context), this, true
    )
    
    /**
     * Kept so updateCountLabels can reformat without new numbers; both stay 0 until updateCounts
     * is called.
     */
    private var leftCount = 0
    private var totalCount = 0
    
    // 确保在 View 销毁时清理 Timer 防止内存泄漏
    private var refillTimer: CountDownTimer? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        refillTimer?.cancel()
        refillTimer = null
    }
    
    /**
     * Values set directly on the bar change neither the stored counts nor the labels.
     */
    val progressBar: EnergyProgressBar
        get() = binding.energyProgressBar
    
    // 更新能量和总次数
    fun updateCounts(leftCount: Int, totalCount: Int) {
        this.leftCount = leftCount
        this.totalCount = totalCount
        
        binding.tvBottomTitleLeft.text = "$leftCount ${context.getString(R.string.ad_pop_left)}"
        binding.tvBottomTitleTotal.text = "$totalCount ${context.getString(R.string.ad_pop_total)}"
        
        // The maximum goes first so that leftCount is clamped against the new total, not the old
        // one. The bar raises a total of 0 or less to 1 and clamps leftCount into 0..total.
        binding.energyProgressBar.setMaxProgress(totalCount)
        binding.energyProgressBar.setProgress(leftCount)
    }
    
    /**
     * 设置底部分隔线可见性
     */
    fun setDividerVisible(visible: Boolean) {
        binding.tvBottomTitleDiv.visibility = if (visible) View.VISIBLE else View.GONE
    }
    
    /**
     * 设置左侧标题文字
     */
    fun setLeftTitle(title: String) {
        binding.tvLeftTitle.text = title
    }
    
    /**
     * 设置刷新时间文字
     */
    fun setRefillTimeText(timeText: String) {
        // Stops a running countdown, which would otherwise overwrite this text on its next tick.
        refillTimer?.cancel()
        binding.tvRefillTime.text = timeText
    }

    /**
     * 开始补充倒计时，每秒回调格式化后的剩余时间
     */
    fun startRefillCountdown(remainingMillis: Long, onEachFinish: ((String) -> Unit)? = null) {
        refillTimer?.cancel()
        // The callback receives only the formatted time, on every tick and once more at the end,
        // while the text view also gets the refill label.
        refillTimer = object : CountDownTimer(remainingMillis, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // 3 723 500 ms gives 3 723 s, which is 1 h, 2 min and 3 s, shown as 01:02:03.
                // Hours do not wrap at 24, so 90 000 s shows as 25:00:00.
                val totalSeconds = millisUntilFinished / 1000
                val hours = totalSeconds / 3600
                val minutes = (totalSeconds % 3600) / 60
                val seconds = totalSeconds % 60
                val formatted = String.format("%02d:%02d:%02d", hours, minutes, seconds)
                binding.tvRefillTime.text = context.getString(R.string.ad_pop_refill_in) + ": " + formatted
                onEachFinish?.invoke(formatted)
            }
            override fun onFinish() {
                binding.tvRefillTime.text = context.getString(R.string.ad_pop_refill_in) + ": 00:00:00"
                onEachFinish?.invoke("00:00:00")
            }
        }
        refillTimer?.start()
    }
    
    /**
     * 设置刷新时间可见性
     */
    fun setRefillTimeVisible(visible: Boolean) {
        binding.tvRefillTime.visibility = if (visible) View.VISIBLE else View.GONE
    }
    
    /**
     * 用格式化字符串更新剩余次数和总次数文字
     */
    fun updateCountLabels(leftFormat: String, totalFormat: String) {
        // Each format must take one integer argument, for example "%d left". The values used are
        // the counts last passed to updateCounts.
        binding.tvBottomTitleLeft.text = String.format(leftFormat, leftCount)
        binding.tvBottomTitleTotal.text = String.format(totalFormat, totalCount)
    }
}
