/*
 * Moves playback to another book. It releases the previous SKU unless that SKU is empty or
 * unchanged, reloads data for the new one, refreshes the notification and play button, and then
 * records the new SKU in the view model.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.data.model.BookstoreBookBean

suspend fun ShortAudioBookActivity.performSwitchBook(
    currentBookSkuId: String,
    bookSkuId: String,
    bookInfo: BookstoreBookBean
) {
    // 释放当前书籍的资源（在变更bookId之前释放）
    if (currentBookSkuId.isNotEmpty() && currentBookSkuId != bookSkuId) {
        viewModel.releaseBook(currentBookSkuId)
    }

    reloadBookDataForSwitch(bookSkuId, bookInfo)

    ShortAudioServiceLauncher.updateNotification(this)

    updatePlayButtonOf(
        enabled = true,
        playing = true,
        preparing = false,
    )

    viewModel.updateBookSkuId(bookSkuId)
}
