/*
 * Requests the price for a run of chapters from ChapterService, shaping the chapter arguments to
 * the manager's single-chapter mode.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.data.model.ChapterPriceResponseBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.ChapterService

internal suspend fun fetchChapterPrice(
    factory: ApiFactory,
    viewModel: AudioBookViewModel,
    skuId: String,
    chapterNumber: Int,
    count: Int,
    isRemaining: Boolean,
): BaseResponse<ChapterPriceResponseBean> {
    val apiService = factory.create(ChapterService::class.java)
    val manager = viewModel.audioBookManager
    // In single-chapter mode the given number is sent as the server index and the request chapter
    // is 0. Otherwise the server index comes from resolveChapterNumber and the given number is
    // sent as the request chapter. For example, chapter 5 in single mode sends (5, 0).
    val serverChapterIndex =
        if (manager.isSingleChapterMode()) chapterNumber else manager.resolveChapterNumber(chapterNumber)
    val requestChapter = if (manager.isSingleChapterMode()) 0 else chapterNumber
    val chapterType = manager.getChapterType()
    // The !! throws NullPointerException if the service returns null, so callers get a failure
    // rather than a null response.
    return apiService.getChapterPrice(
        skuId,
        serverChapterIndex,
        requestChapter,
        chapterType,
        count,
        isRemaining,
        Initializer.getAppVersionCode(),
    )!!
}
