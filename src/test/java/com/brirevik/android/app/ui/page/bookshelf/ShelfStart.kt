package com.brirevik.android.app.ui.page.bookshelf

import app.user.UserManager
import com.brirevik.android.app.start.StartSupport
import org.junit.Assert.assertTrue

/** Starts the app against the backend stand-in and waits for the tourist login. */
object ShelfStart {
    fun loggedIn() {
        StartSupport.pointAppAtBackend()
        StartSupport.startApp()
        assertTrue("tourist login", StartSupport.waitFor({ UserManager.getInstance().isLoggedIn }, 20000))
    }
}
