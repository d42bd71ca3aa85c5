/*
 * Lays out the chapter's book through loadChapterBook and publishes the outcome through
 * setChapterData as a ChapterLoadData. A success posts state 1 with the page count and the more,
 * VIP and end flags in extra. A failure posts state 2 with errorType 2. The exception is an
 * InvalidKeyException outside a 60-second window per chapter, which goes to handleSecretInvalid
 * instead. secretCheckTimes holds that window across calls.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import app.reader.chapter.ChapterLoadData
import app.reader.chapter.ShortLoadParams
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.data.room.entity.Chapter
import java.security.InvalidKeyException
import logging.Logger

/**
 * 排当前Chapter章内容到Compose缓存
 *
 * @param chapter Chapter对象
 * @param chapterNumber Chapter号
 * @param params 加载参数（用于获取hasMore、isVIP等信息）
 */
suspend fun ShortViewModel.composeCacheChapter(
    chapter: Chapter,
    chapterNumber: Int,
    params: ShortLoadParams
) {
    try {
        Logger.d("ShortViewModel", "排当前Chapter第 ${chapter.chapterNumber} 章开始")

        // 调用shortManager加载Chapter内容
        val bookBuf = loadChapterBook(chapter)
        Logger.d("ShortViewModel", "预排第 $chapterNumber 章结束")

        Logger.d("ShortViewModel", "postReaderData: $chapterNumber")

        // 静默刷新检查：如果这是re-download的Chapter，检查是否仍是CurrentChapter
        if (params.isFinished && chapterNumber != shortManager.currentChapterNumber()) {
            Logger.i(
                "ShortViewModel",
                "composeCacheChapter: Skip postReaderData for reDownload chapter $chapterNumber (current chapter is ${shortManager.currentChapterNumber()})"
            )
            return
        }

        // 设置Chapter数据（hasMore, isVIP, isEnded等）
        setChapterData(
            ChapterLoadData(
                chapterNumber = chapterNumber,
                state = 1,
                loadType = params.chapterIndex,
                modifyChapterNumber = params.chapterIndex,
                // Laid out from the composition cache; page count, more, VIP and end ride along.
                isMemoryCached = true,
                extra = mapOf(
                    "maxPage" to params.maxPages,
                    "hasMore" to params.hasMore,
                    "isVIP" to params.isFavorite,
                    "isEnded" to bookBuf.isEnded
                )
            )
        )
    } catch (e: Exception) {
        // 防抖：60秒内同一Chapter不重复处理密钥失效
        val currentTime = AppUtils2.currentTimeMillis()
        // A chapter with no recorded check reads as 0, so its first key failure passes the window.
        val lastCheckTime = secretCheckTimes[chapterNumber] ?: 0L
        // Example: a key failure at 100000 ms records that time; another at 130000 ms is only
        // 30000 apart, so it posts error state 2 instead of re-handling the key.
        if (e is InvalidKeyException && Math.abs(currentTime - lastCheckTime) > 60000) {
            secretCheckTimes[chapterNumber] = currentTime
            Logger.e("ShortViewModel", "secret invalid.")
            // 调用密钥无效结果信息处理
            handleSecretInvalid(chapterNumber, e.message, params.isRefreshing)
        } else {
            // 其他错误：设置为错误状态
            setChapterData(
                ChapterLoadData(
                    chapterNumber = chapterNumber,
                    state = 2,
                    errorType = 2,
                    loadType = params.chapterIndex,
                    modifyChapterNumber = params.chapterIndex,
                    isMemoryCached = true,
                    extra = mapOf(
                        "hasMore" to params.hasMore,
                        "isVIP" to params.isFavorite
                    )
                )
            )
        }
    }
}
