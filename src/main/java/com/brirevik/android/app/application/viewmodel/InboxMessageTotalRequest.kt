/*
 * Asks an InboxService, created by the given ApiFactory, for the user's unread message total and
 * returns that response, which may be null, unchanged.
 */
package com.brirevik.android.app.application.viewmodel

import com.brirevik.android.app.data.model.InboxMessageTotalBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.InboxService

class InboxMessageTotalRequest {
    suspend fun execute(factory: ApiFactory): BaseResponse<InboxMessageTotalBean>? {
        val service = factory.create(InboxService::class.java)
        return service.getUserUnreadMessageTotal()
    }
}
