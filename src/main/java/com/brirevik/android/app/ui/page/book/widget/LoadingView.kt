/*
 * Full-size loading indicator used by BaseProgressBarDialog. showWithTimeout makes it visible,
 * plays the animation and posts a callback on the main looper for 30 seconds later. hide stops the
 * animation and removes that callback, and onDetachedFromWindow calls hide so no callback is left
 * waiting once the view leaves the window.
 */
package com.brirevik.android.app.ui.page.book.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirevik.android.app.databinding.LayoutLoadingBinding

class LoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding = LayoutLoadingBinding.inflate(LayoutInflater.from(context), this)

    private val handler = Handler(Looper.getMainLooper())

    private fun runCallback(callBack: () -> Unit) {
        callBack()
    }

    fun showWithTimeout(callBack: () -> Unit) {
        visibility = VISIBLE
        binding.loadingAnimView.playAnimation()
        handler.postDelayed({ runCallback(callBack) }, 30000)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hide()
    }

    fun hide() {
        visibility = GONE
        binding.loadingAnimView.cancelAnimation()
        // Passing null removes every runnable and message on this handler, which is what cancels a
        // timeout posted by showWithTimeout.
        handler.removeCallbacksAndMessages(null)
    }

    fun show() {
        visibility = VISIBLE
        binding.loadingAnimView.playAnimation()
    }
}
