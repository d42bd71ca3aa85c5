/*
 * After a one-second suspending delay, loads the app view model's data, but only when this is not
 * the first launch and a user is logged in.
 */
package com.brirevik.android.app.ui.page.bookstore

import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import kotlinx.coroutines.delay
import app.user.UserManager

suspend fun bookstoreFragmentDelayedInit() {
  delay(1000)
  if (!Initializer.isFirstLaunch && UserManager.getInstance().isLoggedIn) {
    MyApp.instance.myAppViewModel.loadData()
  }
}
