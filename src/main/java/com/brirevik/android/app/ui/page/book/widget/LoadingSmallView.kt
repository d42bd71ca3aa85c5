/*
 * Small loading indicator that inflates its own layout, plays the animation while visible and
 * cancels it when hidden. showWithTimeout also schedules a callback on the main looper. hide,
 * which also runs when the view is detached, removes every pending callback, so a callback still
 * waiting at that point never fires.
 */
package com.brirevik.android.app.ui.page.book.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirevik.android.app.databinding.LayoutSmallLoadingBinding

class LoadingSmallView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding = LayoutSmallLoadingBinding.inflate(LayoutInflater.from(context), this)

    private val handler = Handler(Looper.getMainLooper())

    private fun runCallback(callBack: () -> Unit) {
        callBack()
    }

    fun showWithTimeout(callBack: () -> Unit) {
        visibility = VISIBLE
        binding.loadingAnimView.playAnimation()
        // 30000 ms is 30 seconds, and the callback runs only if hide is not called before then.
        handler.postDelayed({ runCallback(callBack) }, 30000)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hide()
    }

    fun hide() {
        visibility = GONE
        binding.loadingAnimView.cancelAnimation()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Unlike showWithTimeout, this schedules nothing, so no callback ever fires.
     */
    fun show() {
        visibility = VISIBLE
        binding.loadingAnimView.playAnimation()
    }
}
