/*
 * Polls every 100 ms for up to 3 s. On each tick with the app in the foreground, it cancels and
 * clears the activity's sensors deep-link timer, then routes the URL as an app push deep link.
 */
package com.brirevik.android.app.ui.page.main

import android.os.CountDownTimer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.DeepLinkUtil

class AppReadyWaitTimer(
    private val activity: MainActivity,
    private val dealUrl: String?
) :
    CountDownTimer(3000, 100) {
    override fun onTick(millisUntilFinished: Long) {
        if (MyApp.isForeground) {
            activity.sensorsDeeplinkTimer?.cancel()
            activity.sensorsDeeplinkTimer = null
            DeepLinkUtil.handleDeepLink(
                activity,
                dealUrl,
                isApp = true,
                isPush = true
            )
        }
    }

    override fun onFinish() {

    }
}
