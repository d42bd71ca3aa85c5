/*
 * Fetches fresh copies of chapters and returns the reader to where it was. It first reads the
 * current chapter, page index and offset from shortManager. Then, for each chapter, it calls
 * updateSign and deletes the file cache. It downloads those still uncached and hands each
 * downloaded model to the repository. Finally it clears the book and loads the saved chapter
 * again. The position is captured before any cache is touched. Failures other than cancellation
 * are logged and swallowed.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import app.bookcopy.ChapterFileStore
import app.reader.chapter.ShortLoadParams
import com.brirevik.android.app.data.network.getCode
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.ChapterRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import logging.Logger

/**
 * Re-downloads the given chapters and reopens the saved reading position.
 * @param chaptersToRedownload List of chapters to redownload
 * @param bookSkuId Book ID
 */
suspend fun ShortViewModel.redownloadContent(chaptersToRedownload: List<Int>, bookSkuId: String) {
    try {
        val currentChapter = shortManager.chapterNumber3
        Logger.info("ShortViewModel", "redownloadContent: chaptersToRedownload=$chaptersToRedownload, current chapter=$currentChapter")

        val chapterNumber = shortManager.chapterNumber3
        val savedPageIndex = shortManager.pageIndex
        val currentPage = shortManager.getCurrentPage(bookSkuId)
        // Called on the current page, which may be null, before validOffset and getValidChapter
        // are read from shortManager.
        shortManager.createValidParams(currentPage)
        val savedOffset = shortManager.validOffset
        var validChapterNumber = shortManager.getValidChapter()

        val hasMaskParagraph = currentPage?.paragraphs?.any { it.type == 20 } == true

        Logger.info("ShortViewModel", "redownloadContent: Saved position - chapterNumber=$chapterNumber, validChapterNumber=$validChapterNumber, offset=$savedOffset, pageIndex=$savedPageIndex, hasMaskParagraph=$hasMaskParagraph")

        // Falls back to chapterNumber3 when the page holds a paragraph of type 20 or the valid
        // chapter is zero or negative. For example, a valid chapter of 0 with chapterNumber3 = 7
        // reopens chapter 7.
        if (hasMaskParagraph || validChapterNumber <= 0) {
            validChapterNumber = chapterNumber
        }

        // Delete cache for all chapters that need re-downloading
        for (chapterNum in chaptersToRedownload) {
            // A failure for one chapter is logged and the loop moves on to the remaining chapters.
            try {
                ChapterRepository.instance.updateSign(bookSkuId, chapterNum)
                ChapterFileStore.deleteChapterCache(bookSkuId, chapterNum)
                Logger.info("ShortViewModel", "redownloadContent: Deleted cache for chapter $chapterNum")
            } catch (e: Exception) {
                Logger.error("ShortViewModel", "redownloadContent: Failed to delete cache for chapter $chapterNum: ${e.message}")
            }
        }

        // Only download chapters not yet cached; skip if all are already present
        val uncachedChapters = getChapterRepository().getUncachedChapters(bookSkuId, chaptersToRedownload.toList())
        if (uncachedChapters.isEmpty()) {
            Logger.info("ShortViewModel", "redownloadContent: No chapters need download (all already cached)")
        } else {
            Logger.info("ShortViewModel", "redownloadContent: Downloading chapters $uncachedChapters for $bookSkuId")

            // coroutineScope ties the download to this call, so it is awaited here and cancelled
            // along with the caller.
            val result = coroutineScope {
                getChapterRepository().downloadChaptersAsync(this, bookSkuId, uncachedChapters, true).await()
            }

            if (result.isSuccess) {
                val downloadResult = result.getOrNull()
                // Null entries are skipped, but the full list size, nulls included, is passed to
                // handleDownloadedChapter.
                downloadResult?.forEach { chapterModel ->
                    chapterModel?.let {
                        val loadParams = ShortLoadParams().apply {
                            bookId = bookSkuId
                            isFinished = true
                        }
                        getChapterRepository().handleDownloadedChapter(it, loadParams, downloadResult.size, 1)
                    }
                }
                Logger.info("ShortViewModel", "redownloadContent: Successfully downloaded ${downloadResult?.size ?: 0} chapters")
            } else {
                // A failed download is only logged, and the chapter is still reopened below.
                Logger.error("ShortViewModel", "redownloadContent: Download chapters failed: ${result.exceptionOrNull()?.message}")
            }
        }

        // Reopen the chapter after re-downloading
        Logger.info("ShortViewModel", "redownloadContent: Will reopen chapter $validChapterNumber with offset=$savedOffset (continuous layout mode)")

        clearBook(bookSkuId)

        // Pre-update chapterNumber + pageIndex before loadChapter
        val targetChapter: Chapter? = roomRepository.findChapter(bookSkuId, validChapterNumber)
        // If no chapter row is found, the manager's chapter and page index are not pre-set, and
        // loadChapter uses whatever the manager already holds.
        if (targetChapter != null) {
            Logger.info("ShortViewModel", "redownloadContent: Pre-updating manager.chapterNumber to $validChapterNumber before openChapter")
            shortManager.composeChapter(targetChapter)
            // maxOf keeps the page index at least 1, so a saved 0 becomes 1.
            shortManager.resetPageIndex(maxOf(savedPageIndex, 1))
            Logger.info("ShortViewModel", "redownloadContent: Pre-setting pageIndex to ${shortManager.pageIndex} to prevent incorrect chapter jump")
        }

        val flipType = shortManager.getFlipType(validChapterNumber)
        val loadParams = createParams(
            bookSkuId = bookSkuId,
            chapterNumber = validChapterNumber,
            validOffset = savedOffset,
            flipType = flipType,
            isPrepend = false,
            direction = -1
        )

        // These flags are set after createParams, replacing any values it gave them.
        loadParams.isFinished = true
        loadParams.isEmpty = false

        loadChapter(loadParams)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Other errors are logged and swallowed; cancellation is passed on to the caller.
        Logger.error("ShortViewModel", "redownloadContent: Exception while redownloading content", e)
        e.printStackTrace()
    }
}
