package com.brirevik.android.app.application.viewmodel

import com.brirevik.android.app.data.model.SkuBookInfoMerge
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.BookService

class BookMergeRequest(
    private val bookId: String,
    private val bookSkuId: String,
    private val chapterNum: Int,
    private val chapterType: Int
) {
    /**
     * chapterNum is sent as order; arguments are passed by name, so their order here does
     * not matter.
     */
    suspend fun execute(factory: ApiFactory): BaseResponse<SkuBookInfoMerge>? {
        val service = factory.create(BookService::class.java)
        // The last parameter of getSkuBookInfoMerge keeps its default value
        return service.getSkuBookInfoMerge(
            bookId = bookId,
            bookSkuId = bookSkuId,
            order = chapterNum,
            chapterType = chapterType
        )
    }
}
