package com.brirevik.android.app.ui.page.main

import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import java.lang.ref.WeakReference

/**
 * Retry of the direct-recharge error dialog: sends the "go2DirectRecharge" event again with its
 * value, so that MainActivity looks up the direct-recharge URL once more.
 */
class DirectRechargeRetryListener(
    activity: MainActivity,
    private val value: String?
) : BaseContentFragmentDialog.RetryContentDialogListener {
    private val activityRef = WeakReference(activity)

    override fun onRetry() {
        val activity = activityRef.get() ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        LiveEventBus.get("go2DirectRecharge", String::class.java).post(value ?: "")
    }
}
