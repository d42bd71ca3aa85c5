/*
 * Unlocks every chapter of a book through the view model, then loads its chapter content whichever
 * way the unlock ends. Only the success path pauses before loading.
 */
package com.brirevik.android.app.ui.page.audio

import kotlinx.coroutines.delay
import logging.Logger

/**
 * 切书时自动解锁整本书：
 * 解锁成功后延迟 200ms 再加载章节内容，失败则直接加载章节内容
 */
private suspend fun updateTocData(reason: String, bookSkuId: String, lockedChapterCount: Int, model: ShortAudioViewModel) {
    Logger.info("ShortAudioViewModel", "[切书流程] 步骤1: 检测到${reason}，开始自动解锁整本书: $bookSkuId, 锁定章节数=$lockedChapterCount")
    val unlockSuccess = model.unlockWholeBook(
        bookSkuId = bookSkuId,
        fromAutoUnlock = true,
        fromChapterListUpdate = true,
    )
    if (!unlockSuccess) {
        Logger.warn("ShortAudioViewModel", "[切书流程] $reason 解锁失败，使用原有逻辑")
        model.loadChapterContent(bookSkuId)
    } else {
        Logger.info("ShortAudioViewModel", "[切书流程] 步骤2: $reason 解锁成功，等待目录缓存更新后批量加载章节内容")
        // Gives the table-of-contents cache 200 ms to update after unlocking, as the step-2 log
        // says, before content loading starts.
        delay(200)
        Logger.info("ShortAudioViewModel", "[切书流程] 步骤3: 开始批量加载章节内容，加载完成后将触发播放")
        model.loadChapterContent(bookSkuId)
    }
}
