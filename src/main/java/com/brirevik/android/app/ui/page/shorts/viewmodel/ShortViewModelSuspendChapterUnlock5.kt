/*
 * Runs the caller's handleResult block with the unlock result on the IO dispatcher, suspending
 * until that block completes.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 切换调度器后，把解锁结果交给 [handleResult] 处理。
 */
suspend fun ShortViewModel.suspendChapterUnlock5(
    result: Any?,
    handleResult: suspend CoroutineScope.(Any?) -> Unit
) {
    withContext(Dispatchers.IO) {
        handleResult(result)
    }
}
