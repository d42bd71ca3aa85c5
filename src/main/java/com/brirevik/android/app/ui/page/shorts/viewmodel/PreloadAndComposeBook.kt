/*
 * Prepares a book before it is read: it makes sure the chapter directory is cached, fetches price
 * and member-product data or runs an unlock when chapters are locked and the user is logged in,
 * downloads and saves missing chapters, then composes every chapter into a page buffer on the IO
 * dispatcher. A single invoke call runs these steps in order. Each step relies on state that the
 * earlier steps leave in the view model's manager and repository. A failed directory load, chapter
 * download or composition ends the call early with callback false, while price, member and unlock
 * errors are only logged. On success the id joins preloadedBooks, and on every exit it is removed
 * from pendingDownloads.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import app.reader.chapter.ShortLoadParams
import app.reader.chapter.ShortUnlockParams
import app.user.UserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * The callback is optional and receives true only when composition produced at least one page.
 */
class PreloadAndComposeBook ( private val bookSkuId: String,
    private val viewModel: ShortViewModel,
    private val callback: ((Boolean) -> Unit)?) {


    /**
     * The scope is used to start the concurrent price and member requests and is also passed to
     * downloadChapters.
     */
    suspend operator fun invoke(  scope: CoroutineScope) {

        try {
            Logger.i("ShortViewModel", "preloadAndComposeBook: Starting preload for $bookSkuId")

            // 1. Load and save the full chapter directory if needed
            val cachedChapters = viewModel.shortManager.cachedChapters(bookSkuId)
            // A null cache and an empty cache both trigger a server fetch, while a non-empty cache
            // skips the network for the directory.
            if (cachedChapters.isNullOrEmpty()) {
                Logger.i("ShortViewModel", "preloadAndComposeBook: Directory not cached, requesting from server")
                val result = viewModel.dirManager  .loadAndMergeDirectory(bookSkuId)

                if (result.isFailure) {
                    Logger.e("ShortViewModel", "preloadAndComposeBook: Failed to load and merge directory")
                    callback?.invoke(false)
                    return@invoke
                }

                val directory = result.getOrNull()
                // A successful Result can still hold a null directory or an empty chapter list,
                // and both count as failure, so storeDirectory only ever receives a non-empty
                // list.
                val allChapters = directory?.chapters?.chapters
                if (allChapters.isNullOrEmpty()) {
                    Logger.e("ShortViewModel", "preloadAndComposeBook: No chapters found")
                    callback?.invoke(false)
                    return@invoke
                }
                viewModel.shortManager.storeDirectory(bookSkuId, allChapters, directory?.bookProfile)
                Logger.i("ShortViewModel", "preloadAndComposeBook: Stored ${allChapters.size} chapters")
            } else {
                Logger.i("ShortViewModel", "preloadAndComposeBook: Using cached directory with ${cachedChapters.size} chapters")
            }

            // 1.5. If chapters are locked: load price and member product info, or unlock a VIP book
            val isVipBook = viewModel.shortManager.isVipBook(bookSkuId)
            val lockedChapters = viewModel.shortManager.lockedChapterCount(bookSkuId)
            val hasLockedChapters = lockedChapters > 0
            Logger.i(
                "ShortViewModel",
                "preloadAndComposeBook: Book $bookSkuId - isVipBook=$isVipBook, lockedChapters=$lockedChapters"
            )

            // With zero locked chapters or a logged-out user, neither branch runs and the flow
            // goes straight to the download step.
            if (hasLockedChapters && UserSession.isLoggedIn()) {
                if (!isVipBook) {
                    // Non-VIP book with locked chapters: load prices and member products
                    Logger.i("ShortViewModel", "preloadAndComposeBook: Loading prices and member products for $bookSkuId")

                    try {
                        // Load price info
                        val priceDeferred = scope.async { viewModel.loadBookPrice(bookSkuId) }
                        // Load member product info
                        val memberDeferred = scope.async { viewModel.loadMemberProducts(bookSkuId) }

                        val priceResult = priceDeferred.await()
                        memberDeferred.await()

                        if (priceResult.isSuccess) {
                            Logger.i("ShortViewModel", "preloadAndComposeBook: Successfully loaded price for $bookSkuId")
                        } else {
                            Logger.w("ShortViewModel", "preloadAndComposeBook: Failed to load price for $bookSkuId: ${priceResult.exceptionOrNull()?.message}")
                        }
                    } catch (e: Exception) {
                        // Exceptions are caught locally, so a price or member failure never stops
                        // the preload.
                        Logger.e("ShortViewModel", "preloadAndComposeBook: Exception while loading price/member product for $bookSkuId", e)
                    }
                } else {
                    // VIP book with locked chapters: unlock directly
                    Logger.i("ShortViewModel", "preloadAndComposeBook: Book $bookSkuId is VIP book with locked chapters, unlocking")

                    try {
                        val unlockParams = ShortUnlockParams().apply {
                            bookId = bookSkuId
                            lockType = 0
                            isDownloaded = true
                            isPreloaded = false
                            isEnabled = false
                            isNeedNotify = false
                            isAdUnlocked = true
                            isCacheEnabled = false
                            isTipVisible = false
                        }

                        // A false result is only logged, and the preload continues to the download
                        // step either way.
                        val unlockResult = viewModel.unlockParamsAndWait(unlockParams)
                        if (unlockResult) {
                            Logger.i("ShortViewModel", "preloadAndComposeBook: Successfully unlocked VIP book $bookSkuId")
                        } else {
                            Logger.w("ShortViewModel", "preloadAndComposeBook: Failed to unlock VIP book $bookSkuId")
                        }
                    } catch (e: Exception) {
                        Logger.e("ShortViewModel", "preloadAndComposeBook: Exception while unlocking VIP book $bookSkuId", e)
                    }
                }
            }

            // 2. Download the missing chapters of the book
            val loadParams = ShortLoadParams().apply {
                this.bookId = bookSkuId
            }
            val allChaptersToDownload = viewModel.chapterRepository.findMissingChapters(loadParams)

            // With nothing missing, no download happens and composition works from the chapters
            // already saved.
            if (allChaptersToDownload.isEmpty()) {
                Logger.w("ShortViewModel", "preloadAndComposeBook: No chapters to download")
            } else {
                Logger.i("ShortViewModel", "preloadAndComposeBook: Downloading ${allChaptersToDownload.size} chapters for $bookSkuId (missing readable chapters)")

                val chaptersDeferred = viewModel.chapterRepository.downloadChapters(
                    scope = scope,
                    bookSkuId = bookSkuId,
                    chapters = allChaptersToDownload,
                    isReDownload = false
                )

                // This suspends until the download finishes, and a failed Result returns false
                // before anything is saved or composed.
                val result = chaptersDeferred.await()

                if (result.isFailure) {
                    Logger.e("ShortViewModel", "preloadAndComposeBook: Failed to download chapters")
                    callback?.invoke(false)
                    return@invoke
                }
                val downloadedChapters = result.getOrNull()
                Logger.i("ShortViewModel", "preloadAndComposeBook: Downloaded ${downloadedChapters?.size ?: 0} chapters")

                // 3. Persist all newly fetched chapters
                downloadedChapters?.forEach { chapterModel ->
                    chapterModel?.let {
                        val loadParamsToSave = ShortLoadParams().apply {
                            this.bookId = bookSkuId
                        }
                        viewModel.chapterRepository.saveChapter(
                            it,
                            loadParamsToSave,
                            downloadedChapters.size,
                            0
                        )
                    }
                }
            }

            // 5. Compose ALL chapters of the book to a buffer, specifying the IO thread
            delay(300)

            Logger.i("ShortViewModel", "preloadAndComposeBook: Starting composition in IO thread")
            // Composition runs on the IO dispatcher, and the buffer comes back to the caller's
            // context for the page check.
            val chapterBuffer = withContext(Dispatchers.IO) {
                viewModel  .composeChapterBuffer(bookSkuId)
            }

            // If composition failed, abort preload and do not store
            if (chapterBuffer.pages.isEmpty()) {
                Logger.e("ShortViewModel", "preloadAndComposeBook: Composition resulted in no pages")
                callback?.invoke(false)
                return@invoke
            }
            Logger.i("ShortViewModel", "preloadAndComposeBook: Storing to next book cache")

            // Only the id is recorded here, and the composed buffer is used just for the
            // page-count check above.
            viewModel.preloadedBooks.add(bookSkuId)
            Logger.i("ShortViewModel", "preloadAndComposeBook: Successfully preloaded and stored $bookSkuId to its own cache, marked as preloaded")

            callback?.invoke(true)
        } catch (e: Exception) {
            // The check time is reset only on this exception path and not on the early false
            // returns.
            viewModel.resetCheckTime()
            Logger.e("ShortViewModel", "preloadAndComposeBook: Exception occurred", e)
            callback?.invoke(false)
        } finally {
            // The finally block runs after success, after an early return and after an exception,
            // so the id is cleared from pendingDownloads on every exit.
            viewModel.pendingDownloads.remove(bookSkuId)
        }
    }
}
