/*
 * Extends ApiFactory with a request that creates a UserService and fetches the user info, which
 * loadUserInfo calls inside execute.
 */
package com.brirevik.android.app.application.viewmodel

import com.brirevik.android.app.data.model.UserBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.UserService

suspend fun ApiFactory.requestUserInfo(): BaseResponse<UserBean>? =
    create(UserService::class.java).getUserInfo()
