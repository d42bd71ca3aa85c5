package com.brirevik.android.app.ui.page.book.work

import app.ads.OptionKey
import app.cache2.BookDirCache
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.model.ReaderResult
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.ReaderService
import com.brirevik.android.app.data.network.api.TOCService
import com.brirevik.android.app.data.network.execute

class ReaderWorker {
    companion object {
        /**
         * On failure nothing is stored or returned, so any option already cached for this book
         * stays in place.
         */
        suspend fun cacheChapterOption(bookSkuId: String) {
            val result = ApiFactory.getInstance()
                .execute { it.create(TOCService::class.java).getChapterPurchaseOption(bookSkuId) }
            result.onSuccess {
                // The entry is keyed by an OptionKey built from bookSkuId alone, so each later
                // success replaces it.
                BookDirCache.getInstance().putDiscountOption(OptionKey(bookSkuId), it)
            }
        }

        /**
         * Makes the same md5-or-ut choice as cacheManyChapterContent, but calls the split-content
         * endpoints.
         */
        suspend fun cacheManyChapterContentSplit(
            md5: String?,
            bookSkuId: String,
            chapterNumbers: List<Int>,
            chapterType: Int
        ): Result<List<ChapterInBookModel>> {
            return ApiFactory.getInstance().execute {
                // An empty md5 takes the same path as null, so the request carries a ut value
                // instead; md5 and ut are never sent together.
                if (md5.isNullOrEmpty()) {
                    it.create(ReaderService::class.java)
                        .getSuspendManySplitChapterContentWithUt(
                            bookSkuId,
                            chapterNumbers,
                            chapterType,
                            ut = AppUtils2.getCurrentTimeMillisString()
                        )
                } else {
                    it.create(ReaderService::class.java)
                        .getSuspendManySplitChapterContent(bookSkuId, chapterNumbers, chapterType, md5 = md5)
                }
            }
        }

        suspend fun cacheManyChapterContent(
            md5: String?,
            bookSkuId: String,
            chapterNumbers: List<Int>,
            chapterType: Int
        ): Result<List<ChapterInBookModel>> {
            return ApiFactory.getInstance().execute {
                if (md5.isNullOrEmpty()) {
                    it.create(ReaderService::class.java)
                        .getSuspendManyChapterContentWithUt(
                            bookSkuId,
                            chapterNumbers,
                            chapterType,
                            ut = AppUtils2.getCurrentTimeMillisString()
                        )
                } else {
                    it.create(ReaderService::class.java)
                        .getSuspendManyChapterContent(bookSkuId, chapterNumbers, chapterType, md5 = md5)
                }
            }
        }

        /**
         * Sends the same requests as cacheManyChapterContent for the same arguments.
         */
        suspend fun cacheManyChapterContentRetry(
            md5: String?,
            bookSkuId: String,
            chapterNumbers: List<Int>,
            chapterType: Int
        ): Result<List<ChapterInBookModel>> {
            return ApiFactory.getInstance().execute {
                if (md5.isNullOrEmpty()) {
                    it.create(ReaderService::class.java)
                        .getSuspendManyChapterContentWithUt(
                            bookSkuId, chapterNumbers, chapterType,
                            ut = AppUtils2.getCurrentTimeMillisString()
                        )
                } else {
                    it.create(ReaderService::class.java)
                        .getSuspendManyChapterContent(bookSkuId, chapterNumbers, chapterType, md5 = md5)
                }
            }
        }

        /**
         * Nothing is stored here; the caller receives the outcome as a Result.
         */
        suspend fun cacheReaderResult(bookSkuId: String, chapterType: Int): Result<ReaderResult> {
            return ApiFactory.getInstance().execute {
                it.create(TOCService::class.java)
                    .getReaderResult(bookSkuId, chapterType)
            }
        }
    }
}
