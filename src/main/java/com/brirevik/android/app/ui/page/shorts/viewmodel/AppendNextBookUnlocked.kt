package com.brirevik.android.app.ui.page.shorts.viewmodel

import logging.Logger

/**
 * Refreshes the state after the next book was loaded and reports whether it was appended.
 */
internal suspend fun ShortViewModel.appendNextBookUnlocked(
    success: Boolean,
    nextBookSkuId: String,
    onAppendComplete: ((Boolean) -> Unit)?
) {
    // Refreshes on both outcomes and before the callback, so callers see the updated state either
    // way.
    refreshState()

    // A null onAppendComplete only skips the report.
    if (success) {
        Logger.info("ShortViewModel", "loadAndAppendNextBook: Successfully appended $nextBookSkuId")
        onAppendComplete?.invoke(true)
    } else {
        Logger.error("ShortViewModel", "loadAndAppendNextBook: Failed to append $nextBookSkuId")
        onAppendComplete?.invoke(false)
    }
}
