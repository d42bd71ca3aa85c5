/*
 * Downloads the split-book SKU whitelist, publishes it on Initializer and persists it as JSON.
 */
package com.brirevik.android.app.application.viewmodel

import app.cache.PrefsManager
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.execute

suspend fun MyAppViewModel.loadSplitBookWhiteList() {
    try {
        val whiteList = ApiFactory.getInstance().execute { getSplitBookWhiteListBlock() }
        if (whiteList.isSuccess) {
            // A successful response with no body or no ids stores an empty list, while a failed
            // one leaves the previous values untouched.
            val data: List<String> = whiteList.getOrNull()?.bookSkuIds ?: ArrayList()
            Initializer.splitBookSkuIds = data
            PrefsManager.putValue("split_book_white_list", JsonUtils.toJson(data))
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
