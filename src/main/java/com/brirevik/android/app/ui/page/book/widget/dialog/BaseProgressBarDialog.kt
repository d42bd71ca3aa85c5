/*
 * Loading dialog whose content holds a LoadingView. onStart starts the view with its 30-second
 * timeout, and a timeout notifies the TimeoutCallback and dismisses the dialog through
 * ProgressDialogUtils for the top activity. showWithMinDuration records a start time so that
 * dismiss keeps the dialog up for at least that long. showWithAutoDismiss posts a runnable on its
 * own handler, and dismiss removes that runnable first.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog

import activity.stack.ActivityStack
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.ProgressDialogUtils
import com.brirevik.android.app.common.util.Utils
import com.brirevik.android.app.ui.page.book.widget.LoadingView
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseDialog

open class BaseProgressBarDialog @JvmOverloads constructor(
    context: Context?, editMode: Boolean = true
) : BaseDialog(context, R.style.TDWidget_GOBaseDialogDisableDim) {
    private var timeoutCallback: TimeoutCallback? = null

    /**
     * Zero means there is no minimum, and dismiss closes at once.
     */
    private var minShowDuration: Long = 0
    private var showStartTime: Long = 0

    private val handler = Handler(Looper.getMainLooper())
    private var autoDismissRunnable: Runnable? = null

    init {
        this.editMode = editMode
    }

    override fun dismiss() {
        autoDismissRunnable?.let { handler.removeCallbacks(it) }
        if (minShowDuration != 0L) {
            // Example: with a minimum of 500 ms and 200 ms shown, the real dismiss is delayed by
            // 300 ms.
            val shownMs = System.currentTimeMillis() - showStartTime
            if (shownMs > minShowDuration) {
                super.dismiss()
            } else {
                Utils.postDelayed(Runnable { dismissSuper() }, minShowDuration - shownMs)
            }
        } else {
            super.dismiss()
        }
        // This runs at once even when the dismiss is delayed, so the animation and the view's
        // timeout stop straight away.
        hideLoadingView()
    }

    /**
     * Goes straight to the parent dismiss, so the delayed call does not check the minimum duration
     * again and reschedule itself.
     */
    private fun dismissSuper() {
        super.dismiss()
    }

    interface TimeoutCallback {
        fun onTimeout()
    }

    fun setTimeoutCallback(callback: TimeoutCallback?) {
        timeoutCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading_layout)
        setCanceledOnTouchOutside(false)
        // Consuming the up event of the back key keeps the dialog from closing on back, while the
        // down event still passes through.
        setOnKeyListener { _, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                return@setOnKeyListener true
            }
            false
        }
    }

    override fun onStart() {
        super.onStart()
        val loadingView = findViewById<LoadingView>(R.id.loading_view)
        loadingView?.showWithTimeout { onLoadingTimeout() }
    }

    fun hideLoadingView() {
        val loadingContainer = findViewById<LoadingView>(R.id.loading_view)
        loadingContainer?.hide()
    }

    private fun onLoadingTimeout() {
        ActivityStack.getInstance().refreshVisible()
        timeoutCallback?.onTimeout()
        ProgressDialogUtils.dismissDialog(ActivityStack.getInstance().top)
    }

    open fun showWithMinDuration(durationMs: Long) {
        minShowDuration = durationMs
        showStartTime = System.currentTimeMillis()
        super.show()
    }

    open fun showWithAutoDismiss(durationMs: Long = 30000) {
        super.show()
        // Removing any earlier runnable first means repeated calls leave only the latest timer
        // pending.
        autoDismissRunnable?.let { handler.removeCallbacks(it) }
        autoDismissRunnable = Runnable {
            dismissIfShowing()
        }
        handler.postDelayed(autoDismissRunnable!!, durationMs)
    }

    /**
     * The check skips the dismiss logic when the dialog has already closed before the timer fires.
     */
    private fun dismissIfShowing() {
        if (isShowing) {
            dismiss()
        }
    }


}
