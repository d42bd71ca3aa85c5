/*
 * Suspends until the app-wide view model's wallet balance call returns.
 */
package com.brirevik.android.app.ui.page.main

import com.brirevik.android.app.application.MyApp

suspend fun loadWalletBalance() {
    MyApp
        .getInstance()
        .getMyAppViewModel()
        .getWalletBalance()
}
