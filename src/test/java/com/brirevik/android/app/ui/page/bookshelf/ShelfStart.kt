package com.brirevik.android.app.ui.page.bookshelf

import app.user.UserManager
import com.brirevik.android.app.start.StartSupport
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment

/** Starts the app against the backend stand-in and waits for the tourist login. */
object ShelfStart {
    fun loggedIn() {
        StartSupport.pointAppAtBackend()
        RuntimeEnvironment.getApplication()
        assertTrue("tourist login", StartSupport.waitFor({ UserManager.getInstance().isLoggedIn }, 20000))
    }
}
