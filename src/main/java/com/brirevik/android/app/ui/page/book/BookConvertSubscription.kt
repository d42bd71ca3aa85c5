/*
 * Feeds the app-wide conversion flow into a BookConvertCollector bound to this activity.
 */
package com.brirevik.android.app.ui.page.book

import com.brirevik.android.app.application.MyApp

internal suspend fun BookActivity.collectBookConvert() {
    MyApp.Companion.getInstance().getMyAppViewModel().bookConvertFlow.collect(BookConvertCollector(this))
}
