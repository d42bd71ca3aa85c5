/*
 * A small loading overlay that plays an animation while visible. showWithTimeout also schedules a
 * callback on the main thread after 30 seconds. hide, which also runs on detach, stops the
 * animation and removes every pending callback on this view's handler, so the timeout fires only
 * if the view stays shown and attached that long.
 */
package com.brirevik.android.app.ui.page.shorts.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirevik.android.app.databinding.LayoutSmallLoadingBinding

class LoadingSmallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: LayoutSmallLoadingBinding = LayoutSmallLoadingBinding.inflate(LayoutInflater.from(context), this)

    private val handler = Handler(Looper.getMainLooper())

    fun showWithTimeout(callBack: () -> Unit) {
        visibility = VISIBLE
        binding.loadingAnimView.playAnimation()
        // Each call adds another pending callback, and earlier ones stay queued until hide; show
        // alone does not cancel them.
        handler.postDelayed({ callBack() }, 30000)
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

    fun show() {
        visibility = VISIBLE
        binding.loadingAnimView.playAnimation()
    }
}
