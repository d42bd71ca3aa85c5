/*
 * Fetches the raw product list for the current book from SceneBookService, passing the manager's
 * VIP flag and current sku id.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.SceneBookService
import okhttp3.ResponseBody
import retrofit2.Response

internal suspend fun getProductList(
    factory: ApiFactory,
    viewModel: AudioBookViewModel,
): Response<ResponseBody> {
    val retrofitInstance = factory.create(SceneBookService::class.java)
    val isVipBook = viewModel.audioBookManager.isVipBook()
    val skuId = viewModel.audioBookManager.getCurrentSkuId()
    // Returns the Retrofit response as is, leaving status checks and body parsing to the caller.
    return retrofitInstance.getProductList(1, isVipBook, true, skuId)
}
