/*
 * Calls the view model's unlockChapter for the held book when invoked on a CoroutineScope.
 */
package com.brirevik.android.app.ui.page.audio

import kotlinx.coroutines.CoroutineScope

/**
 * 调用解锁函数.
 */
internal class UnlockChapterStep7(
    private val model: ShortAudioViewModel,
    private val bookSkuId: String,
) {
    suspend operator fun CoroutineScope.invoke() {
        model.unlockChapter(bookSkuId)
    }
}
