/*
 * Suspends while collecting the shared help badge flow, handing every value to a FlagCollector.
 */
package com.brirevik.android.app.ui.page.me

import com.brirevik.android.app.application.MyApp

internal suspend fun collectFlag(fragment: MeFragment) {
    MyApp.instance.myAppViewModel.helpBadgeFlow.collect(FlagCollector(fragment))
}
