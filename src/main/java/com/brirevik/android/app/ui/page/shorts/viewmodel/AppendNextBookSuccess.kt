package com.brirevik.android.app.ui.page.shorts.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Handles the result of loading the next book on the main thread. */
internal suspend fun ShortViewModel.appendNextBookSuccess(
    success: Boolean,
    nextBookSkuId: String,
    onAppendComplete: ((Boolean) -> Unit)?
) {
    // Runs the state refresh and onAppendComplete on Dispatchers.Main, whatever thread calls this.
    withContext(Dispatchers.Main) {
        appendNextBookUnlocked(success, nextBookSkuId, onAppendComplete)
    }
}
