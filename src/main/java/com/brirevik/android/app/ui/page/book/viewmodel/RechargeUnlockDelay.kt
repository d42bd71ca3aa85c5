/*
 * Waits 120000 ms, which is two minutes, then calls onRechargeUnlockTimeout on the view model.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * 等待兩分鐘後回調 ViewModel
 */
class RechargeUnlockDelay(
    val model: BookViewModel,
) {
    suspend fun invoke(scope: CoroutineScope) {
        // If the coroutine is cancelled during the delay, the timeout callback is never reached.
        delay(120000)
        model.onRechargeUnlockTimeout()
    }
}
