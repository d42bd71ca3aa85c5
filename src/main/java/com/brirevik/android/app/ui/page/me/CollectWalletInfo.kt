/*
 * Suspends while collecting the shared wallet info flow into a WalletInfoCollector for the
 * fragment.
 */
package com.brirevik.android.app.ui.page.me

import com.brirevik.android.app.application.MyApp

internal suspend fun collectWalletInfo(fragment: MeFragment) {
    MyApp.instance.myAppViewModel.walletInfoFlow.collect(WalletInfoCollector(fragment))
}
