package com.brirevik.android.app.ui.page.bookshelf

import android.provider.Settings
import app.user.UserManager
import com.brirevik.android.app.start.StartSupport
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment

/** Starts the app against the backend stand-in and waits for the tourist login. */
object ShelfStart {
    fun loggedIn() {
        StartSupport.pointAppAtBackend()
        // The host has no device id; the tourist login sends one.
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "shelf-test-device")
        RuntimeEnvironment.getApplication()
        assertTrue("tourist login", StartSupport.waitFor({ UserManager.getInstance().isLoggedIn }, 20000))
    }
}
