/*
 * Refreshes the held book in the view model after a short pause, when invoked on a CoroutineScope.
 */
package com.brirevik.android.app.ui.page.audio

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * 延迟后刷新.
 */
internal class UnlockChapterStep8(
    private val model: ShortAudioViewModel,
    private val bookSkuId: String,
) {
    suspend operator fun CoroutineScope.invoke() {
        // Suspends for 300 ms without blocking the thread; if the caller is cancelled during the
        // wait, the refresh is skipped.
        delay(300)
        model.refresh(bookSkuId)
    }
}
