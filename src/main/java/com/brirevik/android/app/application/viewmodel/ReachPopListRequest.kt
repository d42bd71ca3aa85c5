/*
 * Fetches the reach pop list from a SceneBookService built by the given factory and returns the
 * response as is; both the response and its body may be null.
 */
package com.brirevik.android.app.application.viewmodel

import com.brirevik.android.app.data.model.ReachPopResponseBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.SceneBookService

class ReachPopListRequest {
    suspend fun execute(factory: ApiFactory): BaseResponse<ReachPopResponseBean?>? {
        val service = factory.create(SceneBookService::class.java)
        return service.getReachPop()
    }
}
