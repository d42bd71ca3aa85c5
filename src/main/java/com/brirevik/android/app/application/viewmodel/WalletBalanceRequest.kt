/*
 * Extends ApiFactory with a request that creates a WalletService and returns the wallet balance
 * wrapped in a BaseResponse, which may be null.
 */
package com.brirevik.android.app.application.viewmodel

import com.brirevik.android.app.data.model.WalletInfoBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.WalletService

suspend fun ApiFactory.requestWalletBalance(): BaseResponse<WalletInfoBean>? =
    create(WalletService::class.java).getWalletBalance()
