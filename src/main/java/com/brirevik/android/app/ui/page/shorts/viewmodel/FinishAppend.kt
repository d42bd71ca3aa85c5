/*
 * Ends a preload. It posts the loaded state first, then logs the outcome and passes the success
 * flag to the optional callback, which is skipped when null.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import logging.Logger

/**
 * 完成预加载流程
 */
internal suspend fun ShortViewModel.finishAppend(
    success: Boolean,
    nextBookSkuId: String,
    onAppendComplete: ((Boolean) -> Unit)?
) {
    postLoaded()
    if (success) {
        Logger.i("ShortViewModel", "loadAndAppendNextBook: Successfully preloaded $nextBookSkuId")
        onAppendComplete?.invoke(true)
    } else {
        Logger.e("ShortViewModel", "loadAndAppendNextBook: Failed to preload $nextBookSkuId")
        onAppendComplete?.invoke(false)
    }
}
