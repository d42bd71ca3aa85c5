package com.brirevik.android.app.ui.page.shorts.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Error path of [loadAndAppendNextBook]: refreshes the state on the main thread and reports failure. */
internal suspend fun ShortViewModel.appendNextBookFailure(onAppendComplete: ((Boolean) -> Unit)?) {
    withContext(Dispatchers.Main) {
        // The state is refreshed before the callback, so onAppendComplete(false) sees the
        // refreshed state.
        refreshState()
        onAppendComplete?.invoke(false)
    }
}
