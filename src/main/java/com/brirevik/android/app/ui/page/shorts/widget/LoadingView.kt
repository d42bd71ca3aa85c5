/*
 * Full-size loading overlay that inflates its layout into itself and plays an animation while
 * shown. hide() stops the animation and hides the view. showWithTimeout also schedules the
 * caller's callback on the main thread 30 seconds later. hide(), which also runs on detach, drops
 * that pending callback together with anything else posted to the handler.
 */
package com.brirevik.android.app.ui.page.shorts.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirevik.android.app.databinding.LayoutLoadingBinding

class LoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    private lateinit var binding: LayoutLoadingBinding

    private val handler = Handler(Looper.getMainLooper())

    init {
        // Inflating with this as the parent attaches the layout's views directly to this
        // ConstraintLayout.
        binding = LayoutLoadingBinding.inflate(LayoutInflater.from(context), this)
    }

    private fun runCallback(callBack: () -> Unit) {
        callBack.invoke()
    }

    fun showWithTimeout(callBack: () -> Unit) {
        visibility = View.VISIBLE
        binding.loadingAnimView.playAnimation()
        // The delay is 30000 ms. Each call posts a separate callback, so two calls without hide()
        // in between schedule two.
        handler.postDelayed({ runCallback(callBack) }, 30000)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing pending work on detach means the timeout does not run once the view is off
        // screen.
        hide()
    }

    fun hide() {
        visibility = View.GONE
        binding.loadingAnimView.cancelAnimation()
        // Passing null removes every callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Unlike showWithTimeout, this schedules no timeout callback.
     */
    fun show() {
        visibility = View.VISIBLE
        binding.loadingAnimView.playAnimation()
    }
}
