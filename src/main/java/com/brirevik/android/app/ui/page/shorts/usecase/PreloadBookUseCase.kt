/*
 * Preloads one book: it fetches the chapter list and book profile through
 * ShortWorker.cacheReaderResult, stores them in the shared ShortManager with setTocList, counts
 * the chapters that are readable and not locked according to the manager, and composes the book
 * only when that count is positive. Setting the TOC always happens before composeBook, so
 * composition runs on the freshly stored chapter list. A missing directory or an empty chapter
 * list returns a successful Result holding success = false. Only thrown exceptions become a failed
 * Result.
 */
package com.brirevik.android.app.ui.page.shorts.usecase

import com.brirevik.android.app.data.model.ReaderResult
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.shorts.work.ShortWorker
import javax.inject.Inject
import kotlinx.coroutines.delay
import logging.Logger

/**
 * Use case for preloading all chapters of a book
 */
class PreloadBookUseCase @Inject constructor(
    private val manager: ShortManager,
) :UseCase<PreloadBookUseCase.PreloadParams, Result<PreloadBookUseCase.PreloadResult>> {

    companion object {
        const val TAG = "PreloadBookUseCase"
    }

    /**
     * Parameters for preloading a book
     */
    data class PreloadParams(
        val bookSkuId: String,
        val downloadContent: Boolean = true,  // Whether to download chapter content
        val composeAfterDownload: Boolean = true  // Whether to compose after downloading
    ) {
        override fun toString(): String =
            "Params(bookSkuId=$bookSkuId, downloadContent=$downloadContent, composeAfterDownload=$composeAfterDownload)"
    }

    /**
     * Result of preload operation
     */
    data class PreloadResult(
        val success: Boolean,
        val bookSkuId: String,
        val chaptersLoaded: Int,
        val chaptersDownloaded: Int
    ) {
        override fun toString(): String =
            "Result(success=$success, bookSkuId=$bookSkuId, chaptersLoaded=$chaptersLoaded, chaptersDownloaded=$chaptersDownloaded)"
    }

    /**
     * Preload all chapters for a book
     */
    override suspend operator fun invoke(params: PreloadParams): Result<PreloadResult> {
        return runCatching {
            Logger.info(TAG, "Starting preload for book " + params.bookSkuId)

            // Step 1: Load book directory
            val directoryResult = loadBookDirectory(params.bookSkuId)
            // A load failure is reported as PreloadResult(success = false) with zero counts, not
            // as a failed Result.
            if (directoryResult.isFailure) {
                Logger.error(TAG, "Failed to load book directory")
                return@runCatching PreloadResult(
                    success = false,
                    bookSkuId = params.bookSkuId,
                    chaptersLoaded = 0,
                    chaptersDownloaded = 0
                )
            }

            // Covers both a null ReaderResult or nested chapter holder and an empty list; both end
            // in the same zero-count result.
            val chapters = directoryResult.getOrNull()?.chapters?.chapters
            if (chapters.isNullOrEmpty()) {
                Logger.error(TAG, "No chapters found for book ${params.bookSkuId}")
                return@runCatching PreloadResult(
                    success = false,
                    bookSkuId = params.bookSkuId,
                    chaptersLoaded = 0,
                    chaptersDownloaded = 0
                )
            }

            Logger.info(TAG, "Loaded ${chapters.size} chapters for book ${params.bookSkuId}")

            // Step 2: Set TOC list in manager
            val bookProfile = directoryResult.getOrNull()?.bookProfile
            // Runs even when downloadContent is false, so the manager always receives the chapter
            // list once loading succeeds.
            manager.setTocList(params.bookSkuId, chapters, bookProfile)

            // Step 3: Count chapters that still need downloading if requested
            var chaptersDownloaded = 0
            // When downloadContent is false the count stays 0, which also skips composition below
            // even if composeAfterDownload is true.
            if (params.downloadContent) {
                chaptersDownloaded = countChaptersToDownload(params.bookSkuId, chapters)
            }

            // Step 4: Compose book if requested
            if (params.composeAfterDownload && chaptersDownloaded > 0) {
                // Composition is preceded by a fixed 300 ms suspension.
                delay(300)

                manager.composeBook(params.bookSkuId)

                Logger.info(TAG, "Composition completed for book ${params.bookSkuId}")
            }

            // chaptersDownloaded is the count from countChaptersToDownload, not a number of
            // completed downloads.
            PreloadResult(
                success = true,
                bookSkuId = params.bookSkuId,
                chaptersLoaded = chapters.size,
                chaptersDownloaded = chaptersDownloaded
            )
        }.onFailure { error ->
            Logger.error(TAG, "Failed to preload book: ${error.message}")
            error.printStackTrace()
        }
    }

    /**
     * Load book directory (chapter list)
     */
    private suspend fun loadBookDirectory(bookSkuId: String): Result<ReaderResult> {
        // The manager's current chapter type is passed along, so the loaded directory depends on
        // manager state at call time.
        return ShortWorker.cacheReaderResult(bookSkuId, manager.getChapterType())
    }

    /**
     * Count how many chapters need to be downloaded (not already cached)
     */
    private suspend fun countChaptersToDownload(bookSkuId: String, chapters: List<Chapter>): Int {
        val chaptersToDownload = mutableListOf<Int>()
        // A chapter counts only if canRead() is true and isChapterLocked is false. For example, 10
        // chapters with 7 readable, 2 of them locked, give a result of 5.
        chapters.forEach { chapter ->
            val chapterNumber = chapter.shortChapterNumber
            // Only count chapters that are readable and not yet in the cache
            if (chapter.canRead() && !manager.isChapterLocked(bookSkuId, chapterNumber)) {
                chaptersToDownload.add(chapterNumber)
            }
        }
        // An empty list happens when no chapter passes both checks, including when the list has no
        // readable chapters.
        if (chaptersToDownload.isEmpty()) {
            Logger.info(TAG, "All readable chapters already cached")
            return 0
        }
        Logger.info(TAG, "Need to download ${chaptersToDownload.size} chapters")
        // Only the size is used; the collected chapter numbers are not returned.
        return chaptersToDownload.size
    }
}
