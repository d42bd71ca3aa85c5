/*
 * Refreshes the unlock dialog's price display each time a list of chapter exposure records is
 * collected. The list's contents are never read, so any emission, even an empty list, triggers the
 * refresh.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog

import com.brirevik.android.app.data.room.entity.ChapterExposure
import kotlinx.coroutines.flow.FlowCollector

/**
 * 章节曝光记录收集器
 */

/**
 * 章节曝光记录收集器
 * 处理章节曝光记录更新并更新对话框UI
 */
private class ChapterExposureCollector(
    private val dialog: ChapterUnlockDialog
) : FlowCollector<List<ChapterExposure>> {
    
    override suspend fun emit(value: List<ChapterExposure>) {
        // 更新价格显示
        dialog.updatePriceUI()
    }
}
