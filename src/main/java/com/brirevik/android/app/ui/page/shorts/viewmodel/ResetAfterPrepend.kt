/*
 * Clears pending state via resetPendingState before loadAndPrependPrevBook starts loading.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

internal suspend fun ShortViewModel.resetAfterPrepend() {
    resetPendingState()
}
