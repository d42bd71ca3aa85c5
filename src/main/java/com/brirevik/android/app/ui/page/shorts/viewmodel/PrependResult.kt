/*
 * Called on the main thread through prependResultDispatch; logs the prepend outcome and forwards
 * it to the optional callback.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import logging.Logger

internal suspend fun ShortViewModel.prependResult(
    prependSuccess: Boolean,
    prevBookSkuId: String,
    onPrependComplete: ((Boolean) -> Unit)?
) {
    // State is refreshed before either branch, so the callback sees it whether or not the prepend
    // succeeded.
    refreshState()
    if (prependSuccess) {
        Logger.info("ShortViewModel", "loadAndPrependPrevBook: Successfully prepended $prevBookSkuId")
        onPrependComplete?.invoke(true)
    } else {
        Logger.error("ShortViewModel", "loadAndPrependPrevBook: Failed to prepend $prevBookSkuId")
        onPrependComplete?.invoke(false)
    }
}
