/*
 * Fetches the user bean through requestUserInfo on the shared ApiFactory, giving null when
 * getOrNull finds no value.
 */
package com.brirevik.android.app.application.viewmodel

import com.brirevik.android.app.data.model.UserBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.execute

suspend fun loadUserInfo(): UserBean? {
    return ApiFactory.getInstance()
        .execute {
            requestUserInfo()
        }
        .getOrNull()
}
