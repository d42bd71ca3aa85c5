/*
 * Builds a ReaderService from the given ApiFactory and requests content for several chapters in
 * one call. It picks one of two endpoints depending on whether an md5 is supplied.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.ReaderService

/**
 * 发起"预下载章节正文"的网络请求：有 md5 时带 md5 拉取，否则带当前时间戳拉取。
 */
internal suspend fun fetchChapterContentData(
    apiFactory: ApiFactory,
    md5: String?,
    bookSkuId: String,
    chaptersToDownload: List<Int>,
    chapterType: Int
): BaseResponse<List<ChapterInBookModel>> {
    // A null md5 and an empty md5 are treated the same way; both send ut, the current time in
    // milliseconds as a string.
    return if (md5.isNullOrEmpty()) {
        apiFactory.create(ReaderService::class.java).getSuspendManyChapterContentWithUt(
            bookSkuId,
            chaptersToDownload,
            chapterType,
            ut = AppUtils2.getCurrentTimeMillisString()
        )
    } else {
        // md5 is non-empty here, so it is sent and no ut is passed.
        apiFactory.create(ReaderService::class.java).getSuspendManyChapterContent(
            bookSkuId,
            chaptersToDownload,
            chapterType,
            md5 = md5
        )
    }
}
