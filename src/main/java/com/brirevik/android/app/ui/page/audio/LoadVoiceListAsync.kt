/*
 * Runs on the audiobook screen once the timbres arrive. It stores them on the manager, updates the
 * voice name and list, and asks for a voice if none can be used. It then loads a new book or
 * refreshes the current one, and always returns 0.
 */
package com.brirevik.android.app.ui.page.audio

import com.example.yj_tts_sdk.model.TTSEngineType
import com.brirevik.android.app.data.model.TimbreBean
import logging.Logger

suspend fun ShortAudioBookActivity.loadVoiceListAsync(
    voiceList: List<TimbreBean>,
    bookLanguage: String,
    reloadOTC: Boolean
): Int {
    shortAudioManager?.timbres = voiceList
    onVoiceNameChanged(bookLanguage)
    Logger.log("ShortAudioBookActivityTag", "音色列表加载完成: size=${voiceList.size}")

    onVoiceListLoaded(voiceList)
    // 既没有已下载的SHERPA音色，也没有系统音色
    if (voiceList.none { it.engineType == TTSEngineType.SHERPA && it.isDownloaded } &&
        voiceList.none { it.engineType == TTSEngineType.SYSTEM }
    ) {
        // Reached only when there is no downloaded SHERPA timbre and no SYSTEM timbre; a popup
        // close is requested after the dialog.
        showVoiceDialogOf()
        onPopupCloseRequested()
    }

    // Both branches call verifyNetwork. A different SKU gets a full loadBookData, while the same
    // book is refreshed and may start the unlock flow.
    if (!shortAudioManager.isCurrentBook(bookSkuId2)) {
        Logger.log("ShortAudioBookActivityTag", "切换到新书: bookId=$bookId, skuId=$bookSkuId2, 调用verifyNetwork")
        verifyNetwork()
        loadBookData(reloadOTC = reloadOTC)
    } else {
        Logger.log("ShortAudioBookActivityTag", "同一本书，不重新加载: bookId=$bookId, skuId=$bookSkuId2")
        verifyNetwork()
        refreshData()
        if (!shortAudioManager.canReadCurrentChapter()) {
            shortAudioManager.launchUnlockFlow()
        }
    }

    Logger.log("ShortAudioBookActivityTag", "数据初始化完成")
    return 0
}
