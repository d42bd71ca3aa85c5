/*
 * Creates a payment order. It builds a UserService client from the given ApiFactory, sends the
 * request bean, and suspends until the call returns its possibly null response.
 */
package com.brirevik.android.app.ui.page.web

import com.brirevik.android.app.data.model.CreateOrderRequestBean
import com.brirevik.android.app.data.model.OrderIdBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.UserService

internal suspend fun createPayOrder(
    api: ApiFactory,
    data: CreateOrderRequestBean
): BaseResponse<OrderIdBean>? {
    return api.create(UserService::class.java).createOrder(data)
}
