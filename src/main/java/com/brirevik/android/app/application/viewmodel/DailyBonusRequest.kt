/*
 * Fetches the daily bonus list through a UserService from the given factory; the response, the
 * list and each item may be null.
 */
package com.brirevik.android.app.application.viewmodel

import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.UserService

class DailyBonusRequest {
    suspend fun execute(factory: ApiFactory): BaseResponse<List<String?>?>? {
        val service = factory.create(UserService::class.java)
        return service.getDailyBonus()
    }
}
