/*
 * Extends ApiFactory with a request that creates a TimbreService and returns the timbre list
 * wrapped in a BaseResponse, which may be null.
 */
package com.brirevik.android.app.application.viewmodel

import com.brirevik.android.app.data.model.TimbreBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.TimbreService

suspend fun ApiFactory.requestTimbreList(): BaseResponse<List<TimbreBean>>? =
    create(TimbreService::class.java).getTimbreList()
