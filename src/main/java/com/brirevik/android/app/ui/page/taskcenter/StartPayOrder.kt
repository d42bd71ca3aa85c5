/*
 * Adds a suspend extension on ApiFactory that builds a UserService and submits an order-creation
 * request. It returns the wrapped order-id response, which may be null.
 */
package com.brirevik.android.app.ui.page.taskcenter

import com.brirevik.android.app.data.model.CreateOrderRequestBean
import com.brirevik.android.app.data.model.OrderIdBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.UserService

suspend fun ApiFactory.startPayOrder(requestBean: CreateOrderRequestBean): BaseResponse<OrderIdBean>? =
    create(UserService::class.java).createOrder(requestBean)
