package com.brirevik.android.app.ui.page.main

import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import java.lang.ref.WeakReference

/**
 * Retry of the recharge error dialog: sends the "go2Recharge" event again with its value, so that
 * MainActivity looks up the recharge URL once more. Nothing happens once the activity is gone.
 */
class RechargeRetryListener(
    private val value: String?,
    activity: MainActivity
) : BaseContentFragmentDialog.RetryContentDialogListener {
    private val activityRef = WeakReference(activity)

    override fun onRetry() {
        val activity = activityRef.get() ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        LiveEventBus.get("go2Recharge", String::class.java).post(value ?: "")
    }
}
