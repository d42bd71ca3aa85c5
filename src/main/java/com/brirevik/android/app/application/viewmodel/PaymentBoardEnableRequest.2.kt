package com.brirevik.android.app.application.viewmodel

import com.brirevik.android.app.data.model.PaymentBoardBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.UserService

/**
 * Returns the raw response unchecked; as an ApiFactory extension it can run inside execute.
 */
suspend fun ApiFactory.requestPaymentBoardEnable(): BaseResponse<PaymentBoardBean> =
    create(UserService::class.java).getPaymentBoardEnable()
