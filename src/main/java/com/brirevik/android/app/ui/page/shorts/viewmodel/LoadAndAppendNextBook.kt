package com.brirevik.android.app.ui.page.shorts.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * Loads the next book and appends it, reporting the result through [onAppendComplete].
 * [onAppendStart] is run on the main thread before the book is loaded.
 */
internal suspend fun ShortViewModel.loadAndAppendNextBook(
    nextBookSkuId: String,
    onAppendComplete: ((Boolean) -> Unit)?,
    onAppendStart: () -> Unit
) {
    try {
        Logger.info("ShortViewModel", "loadAndAppendNextBook: Starting for $nextBookSkuId")

        // Check if book is already preloaded
        if (isBookPreloaded(nextBookSkuId)) {
            Logger.info("ShortViewModel", "loadAndAppendNextBook: Book $nextBookSkuId already preloaded")
            withContext(Dispatchers.Main) {
                appendPreloadedBookComplete(onAppendComplete)
            }
            // Returns before appendNextBookStart, so onAppendStart never runs for an already
            // preloaded book.
            return
        }

        withContext(Dispatchers.Main) {
            appendNextBookStart(onAppendStart)
        }

        // Load the book
        preloadBook(nextBookSkuId) { success ->
            postToMain {
                appendNextBookSuccess(success, nextBookSkuId, onAppendComplete)
            }
        }
    } catch (e: Exception) {
        Logger.error("ShortViewModel", "loadAndAppendNextBook: Exception occurred", e)
        // Any exception from the steps above reports false through onAppendComplete instead of
        // propagating.
        appendNextBookFailure(onAppendComplete)
    }
}
