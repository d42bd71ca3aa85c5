/*
 * Fetches the payment board setting from UserService in two ways: through a request class built on
 * a factory, or through an ApiFactory extension.
 */
package com.brirevik.android.app.application.viewmodel

import com.brirevik.android.app.data.model.PaymentBoardBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.UserService

class PaymentBoardEnableRequest {
    suspend fun execute(factory: ApiFactory): BaseResponse<PaymentBoardBean?>? {
        val service = factory.create(UserService::class.java)
        return service.getPaymentBoardEnable()
    }
}

/**
 * Same call as the class above, but typed with a non-null PaymentBoardBean body rather than
 * PaymentBoardBean?.
 */
suspend fun ApiFactory.requestPaymentBoardEnable(): BaseResponse<PaymentBoardBean>? =
    create(UserService::class.java).getPaymentBoardEnable()
