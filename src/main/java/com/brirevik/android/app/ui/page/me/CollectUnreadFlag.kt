/*
 * Suspends while collecting the shared reward flow, handing every value to an UnreadFlagCollector.
 */
package com.brirevik.android.app.ui.page.me

import com.brirevik.android.app.application.MyApp

internal suspend fun collectUnreadFlag(fragment: MeFragment) {
    MyApp.instance.myAppViewModel.rewardFlow.collect(UnreadFlagCollector(fragment))
}
