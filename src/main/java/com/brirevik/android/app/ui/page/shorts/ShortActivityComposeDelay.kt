/*
 * Waits 500 ms, then asks the preload manager to preload the next book after the given SKU and
 * chapter, in the activity's lifecycle scope.
 */
package com.brirevik.android.app.ui.page.shorts

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay

private suspend fun ShortActivity.shortActivityComposeDelay(
    currentBookSkuId: String?,
    currentChapter: Int
) {
    delay(500)
    preloadManager.preloadNextBook(lifecycleScope, binding.readerView, binding.readerVerticalView, isVerticalMode, viewModel, currentBookSkuId, currentChapter)
}
