/*
 * Wraps one create-order request as a suspend function of an ApiFactory. The caller supplies the
 * factory and gets back the order-id response, or null.
 */
package com.brirevik.android.app.ui.page.taskcenter

import com.brirevik.android.app.data.model.CreateOrderRequestBean
import com.brirevik.android.app.data.model.OrderIdBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.UserService

internal class CreateOrderCall(
  private val requestBean: CreateOrderRequestBean,
) : suspend (ApiFactory) -> BaseResponse<OrderIdBean>? {
  override suspend fun invoke(factory: ApiFactory): BaseResponse<OrderIdBean>? {
    // The factory's create is called on every invocation, then createOrder sends the stored
    // request bean.
    return factory.create(UserService::class.java).createOrder(requestBean)
  }
}
