/*
 * Runs prependResult under Dispatchers.Main, so the state refresh and the callback happen on the
 * main thread for both outcomes.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ShortViewModel.prependResultDispatch(
    prependSuccess: Boolean,
    prevBookSkuId: String,
    onPrependComplete: ((Boolean) -> Unit)?
) {
    withContext(Dispatchers.Main) {
        prependResult(prependSuccess, prevBookSkuId, onPrependComplete)
    }
}
