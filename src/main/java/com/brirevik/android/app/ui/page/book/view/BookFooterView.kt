/*
 * Footer strip under the reader page showing the clock time, the battery level and a page or
 * progress text from one inflated binding. reset refreshes time and battery, and updateTheme
 * applies the theme font colour to the text. updateProgress, setPageText and setText all write the
 * same TextView, so the last call wins.
 */
package com.brirevik.android.app.ui.page.book.view

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirevik.android.app.common.util.DateUtils
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.databinding.ViewReaderFooterBinding
import app.theme.ReaderTheme

class BookFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding: ViewReaderFooterBinding

    init {
        binding= ViewReaderFooterBinding.inflate(
            LayoutInflater.from(context), this
        )
    }

    /**
     * 设置章节阅读进度
     * @param progress The read progress in chapter
     */
    fun updateProgress(progress:Float) {
        // -1 means not known yet; the page text stays as it was.
        if (progress >= 0f) {
            // Progress is treated as a fraction, so 0.4567 shows as "45.7%"; Locale.US keeps a dot
            // as the decimal separator.
            binding.pageNumber.text = String.format(java.util.Locale.US, "%.1f%%", progress * 100f)
        }
    }

    fun setPageText( pageText:String) {
        binding.pageNumber.text = pageText
    }

    fun setText(text:String) {
        binding.pageNumber.text = text
    }

    fun reset() {
        binding.time.text = DateUtils.getCurrentHourMinute()
        // The battery level from the system's last sticky battery broadcast.
        val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return
        val level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // A missing extra reads as -1 and skips the update. Otherwise level 45 of scale 100 gives
        // 45, and level 3 of scale 5 gives 60.
        if (level >= 0 && scale > 0) {
            binding.battery.setBatteryProgress(level * 100f / scale)
        }
    }

    /**
     * 更新字体颜色
     */
    fun updateTheme() {
        val theme= ReaderTheme.getCurrentTheme()
        // 设置颜色
        binding.time.setTextColor(theme.fontColor)
        binding.pageNumber.setTextColor(theme.fontColor)
    }
    /**
     * 阅读页脚高度计算-垂直翻页
     * @return 页脚高度
     */
    val verticalFooterHeight: Int
        get() = DisplayUtil.dpToPx(FOOTER_HEIGHT_DP)

    companion object {
        private const val FOOTER_HEIGHT_DP = 32
    }
}
