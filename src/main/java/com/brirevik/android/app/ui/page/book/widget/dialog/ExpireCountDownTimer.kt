/*
 * Counts down to a price's expiry and rewrites the dialog's expire text view once per second as
 * the prompt followed by a red time. On finish it shows the expiry string resource with 00:00 and
 * clears the dialog's timer reference. The owner has to call start(), as with any CountDownTimer.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.brirevik.android.app.R

/**
 * 过期倒计时定时器
 * 用于显示章节解锁价格的过期倒计时
 */
class ExpireCountDownTimer(
    totalTime: Long, // 总时长（毫秒）
    private val translationKey: String, // 倒计时前的提示文本
    private val dialog: ChapterUnlockDialog // 对话框实例
) : CountDownTimer(totalTime, 1000) {

    /**
     * 每秒回调，更新倒计时显示
     */
    @SuppressLint("DefaultLocale")
    override fun onTick(millisUntilFinished: Long) {
        // Milliseconds are truncated to whole seconds. For example, 3,725,000 ms gives 3725 s,
        // which splits into 1 h, 2 min and 5 s, and 59,999 ms shows as 00:59.
        val totalSeconds = millisUntilFinished / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        
        // 格式化时间字符串
        val timeString = if (hours > 0) {
            // Hours appear only while at least one remains, so 3725 s prints 01:02:05 and 65 s
            // prints 01:05. Minutes stay below 60 because they come from the remainder of the
            // hour.
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
        
        // 构建显示文本
        val text = "$translationKey $timeString"
        val spannedText = SpannableString(text)
        
        // 设置倒计时部分的颜色（红色）
        val start = translationKey.length + 1
        // The span starts after the prompt and its joining space, so only the time digits turn
        // red. An empty prompt still leaves the single leading space uncolored.
        spannedText.setSpan(
            ForegroundColorSpan(Color.parseColor("#D01111")),
            start,
            spannedText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        
        // 更新UI
        dialog.binding.tvUnlimitedExpire.text = spannedText
    }

    /**
     * 倒计时结束回调
     */
    override fun onFinish() {
        // 显示已过期状态
        val expireText = dialog.context.getString(R.string.chapter_unlock_expire)
        // This text comes from the expiry string resource rather than translationKey, with a fixed
        // zero time. Clearing the dialog's timer reference afterwards means the dialog no longer
        // holds a finished timer.
        val text = "$expireText 00:00"
        val spannedText = SpannableString(text)
        
        // 设置过期时间部分的颜色（红色）
        val start = expireText.length + 1
        spannedText.setSpan(
            ForegroundColorSpan(Color.parseColor("#D01111")),
            start,
            spannedText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        
        // 更新UI
        dialog.binding.tvUnlimitedExpire.text = spannedText
        
        // 清除定时器引用
        dialog.countDownTimer = null
    }
}
