/*
 * Builds a ConfigService through this ApiFactory and returns the nullable split-book whitelist
 * response that loadSplitBookWhiteList runs through execute.
 */
package com.brirevik.android.app.application.viewmodel

import com.brirevik.android.app.data.model.BookSplitWhite
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.ConfigService

internal suspend fun ApiFactory.getSplitBookWhiteListBlock(): BaseResponse<BookSplitWhite>? {
    return create(ConfigService::class.java).getSplitBookWhiteList()
}
