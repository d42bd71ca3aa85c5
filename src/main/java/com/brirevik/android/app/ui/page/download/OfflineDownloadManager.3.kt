package com.brirevik.android.app.ui.page.download

import com.brirevik.android.app.data.room.entity.Chapter
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Singleton
import kotlinx.coroutines.f1_2
import kotlinx.coroutines.f3_2
import kotlinx.coroutines.flow.t_2
import kotlinx.coroutines.q0_2
import kotlinx.coroutines.r0_2
import logging.Logger

@Singleton
class OfflineDownloadManager private constructor() {
    companion object {
        private const val TAG = "OfflineDownloadManager"
        // 最大并发下载数
        private const val MAX_CONCURRENT_DOWNLOADS = 3
        private const val TEMP_FILE_SUFFIX = ".temp"
        private const val RADIX = 36

        @Volatile
        private var INSTANCE: OfflineDownloadManager? = null
    }

    private val tasks = ConcurrentHashMap<String, OfflineDownloadTask>()
    private val scope: q0_2 = r0_2.a(f1_2.c() + f3_2.c())
    // 下载事件流
    val events: t_2<ChapterUpdateEvent> = _events
    // 章节数据缓存
    private val chapterDataCache = ConcurrentHashMap<String, ChapterTempUpdate>()
    /**
     * 静默下载更新的章节
     * @param bookSkuId 书籍ID
     * @param chapters 需要下载的章节列表
     * @param chapterType 目录类型
     * @return 是否下载成功
     */
    suspend fun downloadUpdatedChaptersSilently(
        bookSkuId: String,
        chapters: List<Chapter>,
        chapterType: Int
    ): Boolean {
        // An empty list counts as success without sending any request.
        if (chapters.isEmpty()) {
            return true
        }

        try {
            Logger.i(TAG, "开始静默下载更新章节: $bookSkuId, 数量: ${chapters.size}")

            // 分批下载，每批10章
            val batchSize = 10
            // Requests go out one batch at a time, ten chapters each, so 25 chapters take three
            // requests (10, 10, 5). The first failed batch returns false at once: batches already
            // saved stay saved, and later batches are never requested.
            for (batch in chapters.chunked(batchSize)) {
                val chapterNumbers = batch.map { it.getUseChapterNumber(chapterType) }

                val result = requestChapterContent(
                    bookSkuId = bookSkuId,
                    chapterNumbers = chapterNumbers,
                    chapterType = chapterType
                )

                if (result.isSuccess) {
                    // A successful result with a null list, or null entries inside it, is skipped
                    // without failing the download.
                    result.getOrNull()?.forEach { chapterModel ->
                        if (chapterModel != null) {
                            saveUpdatedChapter(bookSkuId, chapterModel, chapterType)
                        }
                    }
                } else {
                    Logger.e(TAG, "批次下载失败: $chapterNumbers, error: ${result.exceptionOrNull()?.message}")
                    return false
                }
            }

            return true

        } catch (e: Exception) {
            // Any exception ends the download with false instead of propagating to the caller.
            Logger.e(TAG, "静默下载更新章节异常: $bookSkuId", e)
            return false
        }
    }
}
