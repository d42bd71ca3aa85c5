/*
 * Fetches several split chapters in one suspending call. It picks one of two ReaderService
 * requests by whether a hash is held, and both send the book id, chapter list and type as separate
 * arguments.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.ReaderService

/**
 * Fetches split chapter contents, by md5 when one is given, otherwise with the current time.
 */
internal class PreDownloadContentData2(
    private val md5: String?,
    private val bookSkuId: String,
    private val chaptersToDownload: List<Int>,
    private val chapterType: Int,
) {
    suspend operator fun ApiFactory.invoke(): BaseResponse<List<ChapterInBookModel>> {
        // A null md5 and an empty md5 both go to the else branch, so only a non-empty value is
        // sent as md5.
        return if (!md5.isNullOrEmpty()) {
            create(ReaderService::class.java).getSuspendManySplitChapterContent(
                bookSkuId,
                chaptersToDownload,
                chapterType,
                md5 = md5
            )
        } else {
            // With no md5, the ut argument gets the current time in milliseconds as a string, read
            // at the moment of each call.
            create(ReaderService::class.java).getSuspendManySplitChapterContentWithUt(
                bookSkuId,
                chaptersToDownload,
                chapterType,
                ut = AppUtils2.getCurrentTimeMillisStr()
            )
        }
    }
}
