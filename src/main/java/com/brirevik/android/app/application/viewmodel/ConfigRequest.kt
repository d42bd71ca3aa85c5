/*
 * Fetches the app config through a ConfigService made by the given ApiFactory and hands the
 * response, which may be null, straight back to the caller.
 */
package com.brirevik.android.app.application.viewmodel

import com.brirevik.android.app.data.model.ConfigBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.ConfigService

class ConfigRequest {
    suspend fun execute(factory: ApiFactory): BaseResponse<ConfigBean>? {
        val service = factory.create(ConfigService::class.java)
        return service.getConfig()
    }
}
