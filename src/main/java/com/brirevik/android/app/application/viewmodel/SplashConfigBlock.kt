/*
 * Builds a ConfigService through this ApiFactory and returns its nullable splash config response,
 * which loadSplashConfig passes into execute before reading the result.
 */
package com.brirevik.android.app.application.viewmodel

import com.brirevik.android.app.data.model.SplashConfigResponseBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.ConfigService

internal suspend fun ApiFactory.getSplashConfigBlock(): BaseResponse<SplashConfigResponseBean>? {
    return create(ConfigService::class.java).getSplashConfig()
}
