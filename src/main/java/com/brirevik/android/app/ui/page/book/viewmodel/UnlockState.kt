/*
 * Closed set of unlock states for a book: idle, in progress, failed or done.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

sealed class UnlockState {
    /**
     * Single shared instance that carries no book id.
     */
    object UnlockIdle : UnlockState()

    data class Unlocking(
        val bookSkuId: String,
        val unlockCount: Int,
    ) : UnlockState()

    data class Failed(
        val bookSkuId: String,
        val message: String,
    ) : UnlockState()

    data class Success(
        val bookSkuId: String,
        val unlockedCount: Int,
    ) : UnlockState()
}
