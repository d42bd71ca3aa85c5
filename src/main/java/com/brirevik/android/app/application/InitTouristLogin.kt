package com.brirevik.android.app.application

import com.brirevik.android.app.ui.page.login.LoginManager2

/**
 * 游客登录
 */
internal fun initTouristLogin() {
    // Signs in as a guest; no result is returned or awaited here.
    LoginManager2.loginAsTourist()
}
