/*
 * Starts the tourist login through TouristLoginManager and returns nothing to the caller.
 */
package com.brirevik.android.app.application

import com.brirevik.android.app.ui.page.login.TouristLoginManager

/**
 * 游客登录
 */
internal fun initTouristLogin() {
    TouristLoginManager.loginAsTourist()
}
