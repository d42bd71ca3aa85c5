/*
 * Suspends while collecting the shared inbox message flow into an InboxTotalCollector for the
 * fragment.
 */
package com.brirevik.android.app.ui.page.me

import com.brirevik.android.app.application.MyApp

internal suspend fun collectInboxTotal(fragment: MeFragment) {
    MyApp.instance.myAppViewModel.inboxMessageFlow.collect(InboxTotalCollector(fragment))
}
