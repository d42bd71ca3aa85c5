/*
 * Launches a coroutine that chooses which chapter numbers to download for a page load and drops
 * any already in flight. It then requests their content alongside an optional price lookup and an
 * optional auto-unlock. chapterCache is the shared in-flight marker: entries are stamped before
 * the requests and removed in finally, so another call within 3 seconds skips the same chapters.
 * On success the content goes to handleContentLoaded and the listener, and the following chapter
 * may be preloaded. On failure the error is reported, and for a 400 or 404 on a non-prefetch load
 * the catalog is refreshed and the load may be retried at the last chapter.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.data.network.getCode
import com.brirevik.android.app.data.network.getMessage
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import logging.Logger
import app.constants2.MonitorUtils
import app.ads.PageLoadParams
import reader.PageLoadState
import secret.ChapterSecret
import retrofit2.HttpException
import app.bookcopy.ChapterFileStore

/**
 * Returns at once; results reach the caller only through the listener.
 */
internal fun BookViewModel.loopDownloadAsync(
    param: PageLoadParams,
    listener: ReaderWorker.ChapterLoadListener,
) {
    viewModelScope.launch {
        // Declared outside try so the finally block can clear these chapters from chapterCache.
        var chapterNumbers: MutableList<Int> = ArrayList()
        try {
            // A non-prefetch auto-scroll load takes a batch of chapters from readerManager; every
            // other case considers only param.pageCount.
            if (param.isAutoScroll && !param.isPrefetch) {
                chapterNumbers = readerManager.getDownloadChapters(param.pageCount)
            } else if (!param.isPrefetch && readerManager.isChapterLocked(param.pageCount)) {
                val chapter = readerManager.currentChapter
                val key = chapter?.secret
                if (chapter != null && key != null && key.length == 0) {
                    chapterNumbers.add(param.pageCount)
                } else if (!ChapterFileStore.isChapterCached(
                        readerManager.currentBookId, param.pageCount
                    )
                ) {
                    chapterNumbers.add(param.pageCount)
                }
            } else {
                chapterNumbers.add(param.pageCount)
            }
            // Skip chapters whose download was started less than 3 seconds ago
            chapterNumbers = chapterNumbers
                .filter { chapterNumber ->
                    if (chapterNumber <= 0) {
                        false
                    } else {
                        val cached = chapterCache.containsKey(chapterNumber)
                        if (!cached) {
                            true
                        } else {
                            // Example: stamped at 10000 ms and now 12500 ms gives a difference of
                            // 2500, not above 3000, so the chapter is dropped; at 13001 ms it
                            // passes.
                            AppUtils2.currentTimeMillis() - chapterCache[chapterNumber]!!.timestamp > 3000L
                        }
                    }
                }.toMutableList()
            // Falls back to the reader's current book; if both are empty, nothing is downloaded.
            if (TextUtils.isEmpty(param.bookId)) {
                param.bookId = readerManager.currentBookId
            }
            val bookId = param.bookId
            if (chapterNumbers.isEmpty() || TextUtils.isEmpty(bookId)) {
                return@launch
            }

            Logger.info(
                "ReaderViewModel",
                "Download task is starting, chapterNum: " + chapterNumbers + ", " + param.isAutoScroll
            )

            if (TextUtils.isEmpty(param.bookId)) {
                param.bookId = readerManager.currentBookId
            }
            // Stamped before any request starts so concurrent calls filter these chapters out.
            for (chapterNumber in chapterNumbers) {
                chapterCache[chapterNumber] =
                    ChapterSecret(chapterNumber, AppUtils2.currentTimeMillis())
            }
            // Content starts loading at once and runs while price and unlock are prepared; it is
            // awaited further down.
            val job1 = async {
                requestChapterContent(param, chapterNumbers, bookId)
            }
            var fullParam = param.clone()
            val nextChapterNum = readerManager.nextChapterNumber
            // Example: page 5 with batch [5, 6] and next chapter 6 gives a price lookup for
            // chapter 6.
            if (chapterNumbers.contains(nextChapterNum) && nextChapterNum != param.pageCount) {
                fullParam.pageCount = nextChapterNum
            }
            // job2 stays null unless the price chapter is the reader's current one and all three
            // checks pass, so no price is stored otherwise.
            val job2 = if (readerManager.currentChapterNumber == fullParam.pageCount &&
                isPriceCheckEnabled() && shouldFetchPrice(fullParam) && canShowPrice()
            ) {
                async {
                    requestChapterPrice(fullParam)
                }
            } else {
                null
            }
            var currentChapterNum = param.pageCount
            // Auto-unlock is attempted only for visible pages, and only if checkNeedPurchase
            // reports the chapter needs buying.
            val purchaseChapter = if (param.isVisible && isAutoUnlockEnabled() && canAutoUnlock(param)) {
                checkNeedPurchase(createChapterRequest(currentChapterNum))
            } else {
                false
            }
            // The unlock is awaited here, so it completes before the content and price results are
            // read.
            val deferredUnlock = if (purchaseChapter) {
                async {
                    requestChapterUnlock(currentChapterNum)
                }.await()
            } else {
                null
            }
            val content = job1.await()
            val priceResult = job2?.await()

            // getOrNull yields null for a failed result, so a failed price or unlock simply skips
            // its step.
            val unlockBean = deferredUnlock?.getOrNull()
            val priceBean = priceResult?.getOrNull()
            if (priceBean != null) {
                Logger.info(
                    "ReaderViewModel",
                    "Download task is price, chapterNum: " + fullParam.pageCount
                )
                chapterPriceManager.putChapterPrice(fullParam.pageCount, priceBean)
            }
            if (purchaseChapter) {
                // Cleared whenever an unlock was attempted, whether or not it succeeded.
                unlockingChapters.remove(currentChapterNum)
            }
            if (unlockBean != null) {
                Logger.info("ReaderViewModel", "Purchase chapter: " + currentChapterNum)
                onChaptersPurchased(createChapterRequest(currentChapterNum), unlockBean.chapterList, true)
            }

            if (content.isSuccess()) {
                handleContentLoaded(content.getOrNull(), param, listener, param.isPrefetch)
                param.hasContent = !content.getOrNull().isNullOrEmpty()
                // Passes true when the reader has moved off the requested chapter.
                listener.onResult(readerManager.currentChapterNumber != param.pageCount)
                // Preloading follows only when this batch included the chapter after the current
                // one.
                if (chapterNumbers.contains(readerManager.currentChapterNumber + 1)) {
                    preloadChapterAfter(readerManager.currentChapterNumber)
                    if (readerManager.isPreloadEnabled()) {
                        preloadPriceAfter(readerManager.currentChapterNumber)
                    }
                }
                return@launch
            }

            val code = content.getCode()
            val exception = content.exceptionOrNull()
            // Null unless the failure is a retrofit HttpException carrying a response.
            val httpCode = (exception as? HttpException)?.response()?.code()
            MonitorUtils.reportError(
                "[\u957f\u7bc7] Load content error, skuId: " + param.bookId + ", chapters: " + chapterNumbers +
                    ", code: " + code + ", httpCode: " + httpCode + ", msg: " + content.getMessage()
            )
            // Prefetch failures mark the page state and stop without trying the catalog refresh.
            if (param.isPrefetch) {
                updatePageState(
                    PageLoadState(
                        chapterNum = param.pageCount,
                        status = 2,
                        errorType = 5,
                        pageIndex = param.pageIndex,
                        isReload = param.isReload(),
                        isForward = param.isForward,
                    )
                )
                // A bare Throwable stands in when the result holds no exception, so onError always
                // gets a value.
                listener.onError(exception ?: Throwable())
                return@launch
            }
            // Only 400 and 404 go on to the catalog refresh.
            if (code != 400 && code != 404) {
                listener.onError(exception ?: Throwable())
                return@launch
            }
            // The chapter may lie beyond the book's catalog: refresh it and retry with the last chapter
            val catalog = ReaderWorker.fetchCatalog(param.bookId, readerManager.bookType)
            if (catalog.isSuccess) {
                onCatalogUpdated()
                val chapterCount = catalog.getOrNull()?.chapters?.chapters?.size ?: 0
                // Example: chapter 120 requested while the reader is still on it and the refreshed
                // catalog has 100 chapters gives a retry at 100; the last check stops a retry of
                // the same chapter.
                if (currentChapterNum == readerManager.currentChapterNumber &&
                    currentChapterNum > chapterCount && chapterCount > 0 && chapterCount != param.pageCount
                ) {
                    param.pageCount = chapterCount
                    retryDownload(param)
                } else {
                    listener.onError(exception ?: Throwable())
                }
            } else {
                listener.onError(exception ?: Throwable())
            }
        } catch (ex: Exception) {
            // Exceptions are only printed; the listener gets no callback in this case.
            ex.printStackTrace()
        } finally {
            // Runs on every exit, including early returns, so these chapters can be requested
            // again immediately.
            for (chapterNumber in chapterNumbers) {
                chapterCache.remove(chapterNumber)
            }
        }
    }
}
