/*
 * Handles the close of a task-center rewarded ad for one reward type, using the close view's
 * countdown flag to decide the outcome.
 */
package com.brirevik.android.app.ui.page.taskcenter

import android.app.Activity
import ad.max.RewardedAdCloseListener
import ad.max.TaskCenterRewardedAdManager
import com.brirevik.android.app.ad.max.RewardedAdCloseView

/** Grants the reward once the countdown has finished, otherwise shows the no-reward dialog. */
internal class RewardAdCallback(
    private val fragment: TaskCenterFragment,
    private val type: String,
) : RewardedAdCloseListener {
    override fun onRewardedAdClose(activity: Activity?, rewardedAdCloseView: RewardedAdCloseView) {
        if (rewardedAdCloseView.countDownFinished) {
            // The manager's listener is cleared only on this path, so an early close leaves it
            // registered.
            TaskCenterRewardedAdManager.instance.clearListener()
            if (activity != null && !activity.isDestroyed) activity.finish()
            fragment.onRewardGranted(type)
            fragment.onAdFlowFinished()
        } else {
            // The activity may be null here and is passed on unchecked.
            fragment.showNoRewardDialogFor(activity, rewardedAdCloseView, type)
        }
    }
}
