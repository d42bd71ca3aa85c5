/*
 * Applies a loaded voice list. It stores the voices on the manager, refreshes the voice name for
 * the book language and notifies the activity. When no voice is usable it requests the voice
 * dialog and hides the popup. It then switches to the new book, or refreshes the current one and
 * unlocks the current chapter if it cannot be read. It always returns 0.
 */
package com.brirevik.android.app.ui.page.audio

import com.example.yj_tts_sdk.model.TTSEngineType
import com.brirevik.android.app.data.model.TimbreBean
import logging.Logger

/**
 * 音色列表加载任务
 */
internal suspend fun runVoiceListLoad(
    activity: AudioBookActivity,
    voiceList: List<TimbreBean>,
    bookLanguage: String,
    reloadOTC: Boolean,
): Int {
    activity.audioBookManager?.timbres = voiceList
    activity.onVoiceNameRefresh(bookLanguage)
    Logger.i(
        "AudioBookActivityTag",
        "音色列表加载完成: size=${voiceList.size}",
    )

    // 音色列表加载完成，回调通知
    activity.onTimbreListLoaded(voiceList)

    // && binds tighter than ||, so a voice counts if it is SHERPA and downloaded, or if it is
    // SYSTEM; a list holding only one undownloaded SHERPA voice gives false, and so does an empty
    // list.
    val hasValidEngine =
        voiceList.any {
            it.engineType == TTSEngineType.SHERPA && it.isDownloaded ||
                it.engineType == TTSEngineType.SYSTEM
        }
    if (!hasValidEngine) {
        activity.onVoiceDialogRequested()
        activity.onPopupHide()
    }

    if (!activity.audioBookManager.isSameBookSku(activity.getSkuId())) {
        Logger.i(
            "AudioBookActivityTag",
            "切换到新书: bookId=${activity.getBookId()}, skuId=${activity.getSkuId()}",
        )
        activity.onListenStart()
        activity.switchToNewBook(reloadOTC = reloadOTC)
    } else {
        activity.viewModel.bindSkuState(
            activity.audioBookManager.currentSkuId,
            isLogin = false,
        )
        activity.viewModel.refresh()
        // Only this same-book path unlocks; a new book goes through switchToNewBook instead.
        if (!activity.audioBookManager.canReadCurrentChapter()) {
            activity.audioBookManager.unlockCurrentChapter()
        }
    }
    Logger.i(
        "AudioBookActivityTag",
        "数据初始化完成",
    )
    return 0
}
