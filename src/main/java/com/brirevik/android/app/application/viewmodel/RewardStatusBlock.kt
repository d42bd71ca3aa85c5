/*
 * Builds a RewardsService through this ApiFactory and returns its reward status response
 * unwrapped, with no error handling of its own.
 */
package com.brirevik.android.app.application.viewmodel

import com.brirevik.android.app.data.model.RewardStatusBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.RewardsService

internal suspend fun ApiFactory.getRewardStatusBlock(): BaseResponse<RewardStatusBean> {
    return create(RewardsService::class.java).getRewardStatus()
}
