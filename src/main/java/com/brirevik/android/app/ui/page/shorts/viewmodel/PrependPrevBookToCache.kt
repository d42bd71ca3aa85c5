/*
 * Makes sure the composer cache holds the previous book, and reports the outcome through the
 * callback. It first reads the composer cache. On a miss it turns preloadBook's callback into a
 * suspend call, then reads the cache again. Every exit reports through the callback, with true
 * only when the book has pages. Exceptions, cancellation included, report false.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger

/**
 * Loads the previous book into the compose cache and reports through [callback] whether it has pages.
 * Does NOT call clearBook().
 */
suspend fun ShortViewModel.prependPrevBookToCache(
    prevBookSkuId: String,
    callback: ((Boolean) -> Unit)?,
) {
    try {
        Logger.info("ShortViewModel", "prependPrevBookToCache: Checking book $prevBookSkuId")

        // Check if book is already preloaded in memory
        val bookInCache = shortManager.composer.getComposeValue(prevBookSkuId)?.priceDetail
        // A cached entry with no pages counts as a miss and triggers a load.
        val book =
            if (bookInCache != null && bookInCache.pages.isNotEmpty()) {
                Logger.info("ShortViewModel", "prependPrevBookToCache: Using preloaded cache for $prevBookSkuId with ${bookInCache.pages.size} pages")
                bookInCache
            } else {
                Logger.info("ShortViewModel", "prependPrevBookToCache: Prev book not preloaded, need to load and compose")
                // Suspends until preloadBook calls back, and resumes with its success flag. The
                // cancellation handler passed to resume is empty.
                val loadSuccess =
                    kotlinx.coroutines.suspendCancellableCoroutine { continuation ->
                        preloadBook(prevBookSkuId) { success ->
                            continuation.resume(success) {_,_,_ ->}
                        }
                    }

                if (!loadSuccess) {
                    Logger.error("ShortViewModel", "prependPrevBookToCache: Failed to preload prev book $prevBookSkuId")
                    callback?.invoke(false)
                    return
                }

                // Success from preloadBook does not end the check. The cache is read again and
                // must hold pages.
                val preloadedPrevBook = shortManager.composer.getComposeValue(prevBookSkuId)?.priceDetail
                if (preloadedPrevBook == null || preloadedPrevBook.pages.isEmpty()) {
                    Logger.error("ShortViewModel", "prependPrevBookToCache: Prev book cache still empty after preloading")
                    callback?.invoke(false)
                    return
                }

                Logger.info("ShortViewModel", "prependPrevBookToCache: Successfully preloaded prev book with ${preloadedPrevBook.pages.size} pages")
                preloadedPrevBook
            }

        // Both branches already require pages, so this is a last guard before reporting true.
        if (book.pages.isEmpty()) {
            Logger.error("ShortViewModel", "prependPrevBookToCache: Prev book has no pages after composition")
            callback?.invoke(false)
            return
        }

        Logger.info("ShortViewModel", "prependPrevBookToCache: Successfully preloaded prev book $prevBookSkuId with ${book.pages.size} pages (cache kept separate)")

        // Reports true with the book left in the composer cache. The callback decides what to do
        // with it.
        callback?.invoke(true)
    } catch (e: Exception) {
        Logger.error("ShortViewModel", "prependPrevBookToCache: Exception occurred", e)
        callback?.invoke(false)
    }
}
