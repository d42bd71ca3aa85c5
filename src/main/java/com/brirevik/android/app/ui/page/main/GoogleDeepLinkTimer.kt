/*
 * Polls shared preferences every 500 ms for up to 5 s for a deferred deep link stored under the
 * "deeplink" key. Once a non-empty value appears, it cancels the activity's deferred deep-link
 * timer and marks the attribution source as Google in the Initializer globals. It then sends the
 * link through several event and attribution log reports, records the result and deletes the key.
 * Nothing happens at finish, so a link that arrives after 5 s is not picked up here.
 */
package com.brirevik.android.app.ui.page.main

import android.content.SharedPreferences
import android.os.CountDownTimer
import android.text.TextUtils
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.common.util.EventReporter
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AttrLogBehavior

class GoogleDeepLinkTimer(val spDeepLink: SharedPreferences, val activity: MainActivity) :
    CountDownTimer(5000, 500) {


    override fun onTick(millisUntilFinished: Long) {
        val deepLinkSource = spDeepLink.getString("deeplink", null)
        // Null or empty means there is no link yet, so this tick does nothing and the next one
        // checks again.
        if (!TextUtils.isEmpty(deepLinkSource)) {
            if (null != activity.deferredDeeplinkTimer) {
                activity.deferredDeeplinkTimer?.cancel()
                activity.deferredDeeplinkTimer = null
            }
            // These globals are set first because the reports below read them.
            Initializer.attributionSource = "Google"
            Initializer.deepLinkUrl = "google"
            EventReporter.reportGoogleInfoReturn(deepLinkSource)
            val eventInfoReturn = AttrLogBehavior("google_info_return")
            eventInfoReturn.url = deepLinkSource
            BDBehaviorUtils.attributionLog(eventInfoReturn)
            EventReporter.reportDeferredDeepLink(
                Initializer.attributionSource,
                Initializer.deepLinkUrl, deepLinkSource
            )
            val eventDeferredDeepLink = AttrLogBehavior("deferred_deepLink_callback")
            eventDeferredDeepLink.clientSourceType = Initializer.attributionSource
            eventDeferredDeepLink.deepLinkSource = Initializer.deepLinkUrl
            eventDeferredDeepLink.url = deepLinkSource
            BDBehaviorUtils.attributionLog(eventDeferredDeepLink)

            EventReporter.reportAttributionLog(
                "2.5、三方深链获取成功",
                "google sdk",
                deepLinkSource,
                System.currentTimeMillis() - Initializer.startTime,
                0,
                System.currentTimeMillis(),
                "首次启动"
            )
            val behaviorLog = AttrLogBehavior("attribution_log")
            behaviorLog.attributionStep = "2.5、三方深链获取成功"
            behaviorLog.clientSourceType = "google sdk"
            behaviorLog.url = deepLinkSource
            // This is the number of milliseconds since app start, cast to Int.
            behaviorLog.clientAttributionTime = (System.currentTimeMillis() - Initializer.startTime).toInt()
            behaviorLog.logTime = DateUtils2.formatMillisUtc(System.currentTimeMillis())
            behaviorLog.actionType = "首次启动"
            BDBehaviorUtils.attributionLog(behaviorLog)

            Initializer.reportDeepLinkResult(deepLinkSource, "google", Initializer.deepLinkUrl)
            // Removing the key means any later tick reads null and skips, so each stored link is
            // reported once.
            spDeepLink
                .edit()
                .also { editor ->
                    editor.remove("deeplink")
                    editor.apply()
                }
        }
    }

    override fun onFinish() {

    }
}
