/*
 * Waits 500 ms, then checks whether the chapter held in the shared Refs is the last readable one
 * of its book. If it is, the preload manager starts loading the next book in the activity's
 * lifecycle scope.
 */
package com.brirevik.android.app.ui.page.shorts

import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import logging.Logger

private suspend fun ShortActivity.flipVHChangedPrefetch(
    realBookSkuId: Ref.ObjectRef<String?>,
    realChapter: Ref.IntRef
) {
    delay(500)
    // The Refs are read after the delay, so values updated during the wait are the ones used.
    val bookSkuId = realBookSkuId.element
    val chapterNumber = realChapter.element
    if (readerManager.isLastReadableChapter(bookSkuId, chapterNumber)) {
        Logger.debug(
            "short_activity",
            "flipVHChanged: 当前章节 $chapterNumber 是最后一个可读章节，触发预加载下一本书"
        )
        preloadManager.preloadNextBook(lifecycleScope, binding.readerView, binding.readerVerticalView, isVerticalMode, viewModel, bookSkuId, chapterNumber)
    } else {
        Logger.debug("short_activity", "flipVHChanged: 当前章节 $chapterNumber 不是最后一个可读章节，跳过预加载")
    }
}
