/*
 * Waits 20 seconds, then resets rechargeState and calls emitEvent15.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import kotlinx.coroutines.delay

/**
 * Auto-refresh after recharge
 */
suspend fun ShortViewModel.rechargeUnlockRefresh() {
    delay(20000)

    rechargeState.reset()
    emitEvent15()
}
