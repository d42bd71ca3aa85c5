/*
 * Handles a load that found no voices. It clears the manager's timbres, then switches to the new
 * book when the manager holds a different SKU, or otherwise rebinds and refreshes the view model
 * for the current SKU. It always returns 0.
 */
package com.brirevik.android.app.ui.page.audio

import logging.Logger

/**
 * 空音色列表时的初始化任务
 */
internal suspend fun runEmptyVoiceListLoad(
    activity: AudioBookActivity,
    reloadOTC: Boolean,
): Int {
    activity.audioBookManager?.timbres = emptyList()
    if (!activity.audioBookManager.isSameBookSku(activity.getSkuId())) {
        Logger.i(
            "AudioBookActivityTag",
            "切换到新书: bookId=${activity.getBookId()}, skuId=${activity.getSkuId()}",
        )
        activity.onListenStart()
        activity.switchToNewBook(reloadOTC = reloadOTC)
    } else {
        // The same-SKU path always binds with isLogin set to false.
        activity.viewModel.bindSkuState(
            activity.audioBookManager.currentSkuId,
            isLogin = false,
        )
        activity.viewModel.refresh()
    }
    Logger.i(
        "AudioBookActivityTag",
        "数据初始化完成",
    )
    return 0
}
