/*
 * Handles the close of a rewarded ad on the H5 pay screen. If the countdown finished, it ends the
 * ad flow and applies the pay data. If not, it shows a no-reward dialog.
 */
package com.brirevik.android.app.ui.page.web

import android.app.Activity
import ad.max.RewardedAdCloseListener
import ad.max.TaskCenterRewardedAdManager
import com.brirevik.android.app.ad.max.RewardedAdCloseView

internal class AdCloseCallback(
    private val payActivity: H5PayActivity,
    private val payData: String
) : RewardedAdCloseListener {

    override fun onRewardedAdClose(activity: Activity?, rewardedAdCloseView: RewardedAdCloseView) {
        // Closing before the countdown ends earns nothing, so payData goes to the dialog instead.
        if (rewardedAdCloseView.countDownFinished) {
            TaskCenterRewardedAdManager.instance.clearListener()
            if (activity != null && !activity.isDestroyed) {
                activity.finish()
            }
            payActivity.setPayStatus(payData)
            payActivity.onAdFlowFinished()
        } else {
            payActivity.showNoRewardDialog(activity, rewardedAdCloseView, payData)
        }
    }
}
