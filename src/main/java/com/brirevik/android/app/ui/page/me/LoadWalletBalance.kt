/*
 * Suspends until the shared view model's getWalletBalance call returns. It yields nothing itself.
 */
package com.brirevik.android.app.ui.page.me

import com.brirevik.android.app.application.MyApp

suspend fun loadWalletBalance() {
    // 同步钱包余额
    MyApp.instance.myAppViewModel.getWalletBalance()
}
