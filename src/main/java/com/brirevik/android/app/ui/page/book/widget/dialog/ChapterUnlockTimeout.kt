/*
 * Waits 30 seconds, then puts the unlock dialog into its error state if no price can be found for
 * the chapter and the dialog is still showing. If the calling coroutine is cancelled during the
 * wait, no check runs.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog

import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager
import kotlinx.coroutines.delay

/**
 * 章节解锁对话框超时检测
 */

/**
 * 设置价格加载超时检测
 */
private suspend fun showErrorIfPriceMissing(
    chapterPriceManager: BookChapterPriceManager,
    chapterNumber: Int,
    dialog: ChapterUnlockDialog
) {
    // 等待30秒
    delay(30_000)
    
    // 检查价格是否已加载
    val priceLoaded = chapterPriceManager.findChapterPrice(chapterNumber) != null
    
    // 如果价格未加载且对话框仍在显示，显示错误状态
    if (!priceLoaded && dialog.isShowing) {
        dialog.showErrorState()
    }
}
