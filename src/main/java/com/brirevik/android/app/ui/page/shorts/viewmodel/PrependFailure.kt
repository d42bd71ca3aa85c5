/*
 * Error path of loadAndPrependPrevBook: refreshes the state on the main thread, then reports
 * false.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ShortViewModel.prependFailure(onPrependComplete: ((Boolean) -> Unit)?) {
    withContext(Dispatchers.Main) {
        refreshState()
        onPrependComplete?.invoke(false)
    }
}
