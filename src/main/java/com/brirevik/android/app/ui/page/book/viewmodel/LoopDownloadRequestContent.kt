/*
 * Fetches the content of the chapters held in chapters.element for one book during loop download,
 * using one of four ReaderService calls. The prefetch flag chooses between two paths. One is a
 * POST that carries one request entry per chapter. The other is a request keyed by an md5 of the
 * chapter list. popupShowLive then chooses the plain or the split variant of either path. On the
 * md5 path, the call is handed to LoopDownloadRequestContentMd5 or
 * LoopDownloadRequestContentSplitMd5.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import app.ads.PageLoadParams
import com.brirevik.android.app.data.model.ChapterContentRequestUtil
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.model.ChapterReqInBookBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.ReaderService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.network.executeRetry
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * 循環下載時請求章節內容
 */
class LoopDownloadRequestContent(
    val params: PageLoadParams,
    val model: BookViewModel,
    val chapters: Ref.ObjectRef<List<Int>>,
    val bookSkuId: String
) {
    /**
     * chapters is read through the Ref each time it is used, so the request carries whatever list
     * the Ref holds when invoke runs.
     */
    suspend fun invoke(scope: CoroutineScope) : Result<List<ChapterInBookModel>> {
        // Prefetch requests go through execute, without the retry wrapper that the md5 branch
        // below uses; both branches pass checkBusyTime = true.
        return if(params.isPrefetch) {
            // When popupShowLive is true this branch calls postSuspendManyChapterContent;
            // otherwise the else branch calls postSuspendManySplitChapterContent. Both build
            // reaData the same way.
            return if (model.readerManager.popupShowLive)
                ApiFactory.getInstance().execute(checkBusyTime = true) { factory ->
                    val reaData = mutableListOf<ChapterReqInBookBean>()
                    // One ChapterReqInBookBean is appended per element, so a list of three chapter
                    // numbers yields three entries. A null serial number is sent as an empty
                    // string, and getUnlockIds receives null as its second argument.
                    chapters.element.forEach {
                        reaData.add(
                            ChapterReqInBookBean(
                                chapterNumber = model.readerManager
                                    .getSerialNum(bookSkuId)
                                    ?: "",
                                unlockId = model.readerManager
                                    .getUnlockIds(
                                        model.readerManager.getChapterMap(),
                                        null,
                                        bookSkuId
                                    )
                            )
                        )
                    }
                    factory.create(ReaderService::class.java).postSuspendManyChapterContent(
                        bookSkuId = bookSkuId ,
                        reaData = reaData,
                        numberMode = model.readerManager.getChapterNumberMode()
                    )
                }
            else
                ApiFactory.getInstance().execute(checkBusyTime = true) { factory ->
                    val reaData = mutableListOf<ChapterReqInBookBean>()
                    chapters.element.forEach {
                        reaData.add(
                            ChapterReqInBookBean(
                                chapterNumber = model.readerManager
                                    .getSerialNum(bookSkuId)
                                    ?: "",
                                unlockId = model.readerManager
                                    .getUnlockIds(
                                        model.readerManager.getChapterMap(),
                                        null,
                                        bookSkuId
                                    )
                            )
                        )
                    }
                    factory.create(ReaderService::class.java).postSuspendManySplitChapterContent(
                        bookSkuId = bookSkuId ,
                        reaData = reaData,
                        numberMode = model.readerManager.getChapterNumberMode()
                    )
                }
        } else {
            // The md5 is computed from the requested chapter list, the reader's chapter map and
            // the book id. Each chapter's number is taken in the current number mode, so the
            // number mode feeds into the hash.
            val md5 = ChapterContentRequestUtil.calculateMd5(
                chapters.element,
                model.readerManager.getChapterMap(),
                getChapterNumber = { chapter ->
                    chapter.getUseChapterNumber(
                        model.readerManager
                            .getChapterNumberMode()
                    )
                },
                bookSkuId = bookSkuId
            )
            // This is the same popupShowLive choice as above: the plain md5 helper when it is
            // true, the split one otherwise. executeRetry wraps the call, and both helpers switch
            // to a timestamp query when md5 is null or empty.
            if (model.readerManager.popupShowLive)
                ApiFactory.getInstance().executeRetry(checkBusyTime = true) { factory ->
                    LoopDownloadRequestContentMd5(md5, bookSkuId, chapters, model).invoke(factory)
                }
            else
                ApiFactory.getInstance().executeRetry(checkBusyTime = true) { factory ->
                    LoopDownloadRequestContentSplitMd5(md5, bookSkuId, chapters, model).invoke(factory)
                }
        }
    }
}
