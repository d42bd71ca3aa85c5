/*
 * Requests the popup display configuration from RewardsService and casts the reply to the popup
 * response type. loadPopupShow calls it inside execute.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.RewardsService

suspend fun ApiFactory.fetchPopupShowScene(): BaseResponse<PopupShowResponseBean> {
    return create(RewardsService::class.java).getPopupShow() as BaseResponse<PopupShowResponseBean>
}
