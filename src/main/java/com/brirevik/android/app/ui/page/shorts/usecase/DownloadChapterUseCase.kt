package com.brirevik.android.app.ui.page.shorts.usecase

import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.shorts.repository.ShortChapterRepository
import javax.inject.Inject
import logging.Logger
import app.reader.chapter.ShortLoadParams

/**
 * Use case for downloading chapter content
 */
class DownloadChapterUseCase @Inject constructor(
    private val chapterRepository: ShortChapterRepository,
    private val manager: ShortManager,
) :UseCase<ShortLoadParams, Result<Boolean>> {

    companion object {
        const val TAG = "DownloadChapterUseCase"
    }

    /**
     * Download a chapter and return whether content was already cached
     * @return true if chapter was already cached
     */
    override suspend operator fun invoke(params: ShortLoadParams): Result<Boolean> {
        // runCatching catches every Throwable, cancellation included, so failures come back as a
        // failed Result and are never thrown to the caller.
        return runCatching {
            Logger.info(TAG,"Starting download for chapter ${params.startPage}, bookSkuId=${params.bookId}")

            // The repository's flag is passed through unchanged as the success value.
            val isCached = chapterRepository.downloadChapterContent(params)

            if (params.hasNext) {
            }

            Logger.info(TAG,"Download completed for chapter ${params.startPage}, isCached=$isCached")
            isCached
        }.onFailure { error ->
            Logger.error(TAG,"Failed to download chapter ${params.startPage}: ${error.message}")
            error.printStackTrace()
        }
    }

    /**
     * Check if the book is VIP and should be handled specially
     */
    fun checkVipBook(params: ShortLoadParams) {
        // Only the chapter after the current one is checked. With chapterNumber 4, this asks
        // whether chapter 5 is in downloadChapters.
        val shouldCheckVip = manager.downloadChapters.contains(manager.chapterNumber + 1)
        // A null params.bookId falls back to the manager's current bookSkuId.
        if (shouldCheckVip && manager.isVipBookRestricted(params.bookId ?: manager.bookSkuId)) {
            Logger.info(TAG, "VIP book detected, handling pre-chapter logic")
        }
    }
}
