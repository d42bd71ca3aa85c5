/*
 * Clears pending state on the main thread, then starts loading the previous book. The load's
 * success flag is posted back and handed to prependResultDispatch for reporting.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * Loads the previous book and prepends it, reporting the result through [onPrependComplete].
 */
internal suspend fun ShortViewModel.loadAndPrependPrevBook(
    prevBookSkuId: String,
    onPrependComplete: ((Boolean) -> Unit)?
) {
    try {
        withContext(Dispatchers.Main) {
            resetAfterPrepend()
        }

        preloadBook(prevBookSkuId) { prependSuccess ->
            postToMain {
                prependResultDispatch(prependSuccess, prevBookSkuId, onPrependComplete)
            }
        }
    } catch (e: Exception) {
        // Any exception from the reset or from starting the load is reported to the caller as
        // false.
        prependFailure(onPrependComplete)
    }
}
