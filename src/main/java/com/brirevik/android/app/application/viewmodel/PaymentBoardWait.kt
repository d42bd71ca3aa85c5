/*
 * Loads the payment board bean through the shared ApiFactory instance, returning null instead of
 * throwing when getOrNull finds no value.
 */
package com.brirevik.android.app.application.viewmodel

import com.brirevik.android.app.data.model.PaymentBoardBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.execute

suspend fun loadPaymentBoard(): PaymentBoardBean? {
    return ApiFactory.getInstance()
        .execute {
            it.requestPaymentBoardEnable()
        }
        .getOrNull()
}
