/*
 * Looks the chapter up again in shortManager once downloads finish. If found, it is handed to
 * onComposeChapter; if not, a warning is logged and dismissIfNotRefreshingAfterCheck drops the
 * loading screen unless params marks a refresh.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import com.brirevik.android.app.data.room.entity.Chapter
import logging.Logger
import app.reader.chapter.ShortLoadParams

/**
 * 章节下载完成后检查当前章节是否可用
 *
 * @param bookSkuId 书籍 skuId
 * @param chapterNumber 章节序号
 * @param params 章节参数
 * @param onComposeChapter 来编译章节
 */
internal suspend fun ShortViewModel.checkChapterAvailable(
    bookSkuId: String,
    chapterNumber: Int,
    onComposeChapter: (Chapter) -> Unit,
    params: ShortLoadParams
) {
    val currentChapter = shortManager.findChapter(bookSkuId, chapterNumber)
    if (currentChapter != null) {
        // 当前章节已准备好，继续编译
        Logger.info("ShortViewModel", "checkChapterCacheIfNeed: All downloads complete, proceeding to compose")
        onComposeChapter.invoke(currentChapter)
    } else {
        Logger.warn(
            "ShortViewModel",
            "checkChapterCacheIfNeed: Current chapter $chapterNumber still not available after download"
        )
        // No compose happens on this path, so a refreshing load keeps its loading state for the
        // caller to settle.
        dismissIfNotRefreshingAfterCheck(params)
    }
}
