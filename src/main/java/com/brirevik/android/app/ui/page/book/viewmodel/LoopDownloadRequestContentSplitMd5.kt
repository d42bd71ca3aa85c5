/*
 * Issues the split multi-chapter content request for LoopDownloadRequestContent. The request is
 * keyed by md5 when one is present and by the current time otherwise.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.ReaderService
import kotlin.jvm.internal.Ref

/**
 * md5 為空時改為帶當前時間戳請求
 */
class LoopDownloadRequestContentSplitMd5(
    val md5: String?,
    val bookSkuId: String,
    val chapters: Ref.ObjectRef<List<Int>>,
    val model: BookViewModel)
{
    /**
     * A null or empty md5 sends ut, the current time in milliseconds as a string, in its place;
     * otherwise md5 is sent as given. Both calls pass chapters.element as chapterRange along with
     * the reader's current number mode.
     */
    suspend fun invoke(factory: ApiFactory) : BaseResponse<List<ChapterInBookModel>> {
        return if(md5.isNullOrEmpty()) {
            factory.create(ReaderService::class.java).getSuspendManySplitChapterContentWithUt(
                bookSkuId = bookSkuId ,
                chapterRange = chapters.element,
                numberMode = model.readerManager
                    .getChapterNumberMode(),
                ut = AppUtils2.getCurrentTimeMillisString()
            )
        } else {
            factory.create(ReaderService::class.java).getSuspendManySplitChapterContent(
                bookSkuId = bookSkuId ,
                chapterRange = chapters.element,
                numberMode = model.readerManager
                    .getChapterNumberMode(),
                md5 = md5
            )
        }
    }
}
