/*
 * Fetches, in the background, the table of contents and the uncached readable chapter texts of the
 * book that follows the current one in short audio playback. preloadNextBook waits a second,
 * claims a single preloading flag under the instance lock, asks ShortAudioManager for the next
 * book id, and then runs preloadToc before preloadChapterContent. That order is needed because the
 * content step reads the chapter list that preloadToc stores in BookDirCache. The set of preloaded
 * ids and the flag are shared state that other callers read or reset through markPreloaded,
 * isPreloaded, isPreloading and clearCache.
 */
package com.brirevik.android.app.ui.page.audio.manager

import app.ads.BookKey
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.data.model.ChapterContentRequestUtil
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.ReaderService
import com.brirevik.android.app.data.network.executeRetry
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import app.cache2.BookDirCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import java.util.concurrent.ConcurrentHashMap

class ShortAudioPreloadManager private constructor() {
    companion object {
        const val LOG_TAG = "ShortAudioPreloadMgr"
        const val PRELOAD_DELAY_MS = 1000L

        @Volatile
        private var INSTANCE: ShortAudioPreloadManager? = null

        val instance: ShortAudioPreloadManager
            get() = INSTANCE ?: synchronized(this) {
                INSTANCE ?: ShortAudioPreloadManager().also { INSTANCE = it }
            }
    }

    private val audioManager: ShortAudioManager by lazy { ShortAudioManager.getInstance() }

    /**
     * A concurrent key set, because IO coroutines and outside callers can add, read and clear ids
     * at the same time.
     */
    private val preloadedBookSkuIds: MutableSet<String> = ConcurrentHashMap.newKeySet<String>()
    /**
     * Set only inside the synchronized claim in preloadNextBook, and cleared on every exit path of
     * that coroutine.
     */
    @Volatile
    private var preloading = false

    fun isPreloading(): Boolean = preloading

    fun markPreloaded(bookSkuId: String) {
        preloadedBookSkuIds.add(bookSkuId)
    }

    /**
     * Resets both pieces of state, so every book becomes eligible for preloading again.
     */
    fun clearCache() {
        preloadedBookSkuIds.clear()
        preloading = false
        Logger.i(LOG_TAG, "清除预缓存状态")
    }

    fun isPreloaded(bookSkuId: String): Boolean = preloadedBookSkuIds.contains(bookSkuId)

    /**
     * Checks only chapter number 1; a missing chapter or empty content gives false.
     */
    fun hasChapterContent(bookSkuId: String): Boolean {
        val repo = ChapterRepository.instance
        val chapter1 = repo.getChapter(bookSkuId, 1)
        return !chapter1?.content.isNullOrEmpty()
    }

    /**
     * Returns true when nothing needs fetching, because no chapter is readable or all are cached.
     * Returns false only when the table of contents is absent, the request fails or an exception
     * is caught.
     */
    private suspend fun preloadChapterContent(bookSkuId: String, chapterType: Int): Boolean {
        return try {
            val tocResult = BookDirCache.getInstance().getReaderResult(BookKey(bookSkuId))
            val chapterList = tocResult?.chapters?.chapters
            if (chapterList.isNullOrEmpty()) {
                Logger.w(LOG_TAG, "预缓存章节内容失败: 没有章节目录")
                return false
            }

            // A chapter counts as readable if it is free, unlocked or passes canRead.
            val readableChapters = chapterList.filter { ch -> ch.isFree || ch.isUnlock || ch.canRead() }
            if (readableChapters.isEmpty()) {
                Logger.i(LOG_TAG, "没有可阅读章节: $bookSkuId")
                return true
            }

            // Numbers are deduplicated and sorted, so [3, 1, 3, 2] becomes [1, 2, 3]; if chapter 2
            // is already stored, the request asks only for [1, 3].
            val allChapterNumbers = readableChapters.map { it.shortChapterNumber }.distinct().sorted()
            val chapterRepo = ChapterRepository.instance
            val missingNumbers = allChapterNumbers.filter { !chapterRepo.hasChapter(bookSkuId, it) }

            Logger.i(LOG_TAG, "预缓存章节内容: $bookSkuId, 总章节: ${allChapterNumbers.size}, 未缓存: ${missingNumbers.size}")

            if (missingNumbers.isEmpty()) {
                Logger.i(LOG_TAG, "所有章节都已缓存: $bookSkuId")
                return true
            }

            // isOriginChapter chooses between the origin and split endpoints. A non-empty md5 then
            // selects the md5 variant; otherwise the current time is sent as ut.
            val isOriginChapter = audioManager.isOriginChapter()
            val cacheList = audioManager.getLocalChapterList(bookSkuId)
            val md5 = ChapterContentRequestUtil.calculateMd5(
                chapterNumbers = missingNumbers,
                allChapters = cacheList,
                getChapterNumber = { it.shortChapterNumber },
                bookSkuId = bookSkuId
            )

            // Runs the chosen request through executeRetry with autoLogin enabled and wraps the
            // outcome in a Result.
            val result = ApiFactory.getInstance().executeRetry(autoLogin = true) { apiFactory ->
                val service = apiFactory.create(ReaderService::class.java)
                if (isOriginChapter) {
                    if (!md5.isNullOrEmpty()) {
                        service.getSuspendManyChapterContent(bookSkuId, missingNumbers, chapterType, md5 = md5)
                    } else {
                        service.getSuspendManyChapterContentWithUt(bookSkuId, missingNumbers, chapterType, ut = AppUtils2.getCurrentTimeMillisString())
                    }
                } else {
                    if (!md5.isNullOrEmpty()) {
                        service.getSuspendManySplitChapterContent(bookSkuId, missingNumbers, chapterType, md5 = md5)
                    } else {
                        service.getSuspendManySplitChapterContentWithUt(bookSkuId, missingNumbers, chapterType, ut = AppUtils2.getCurrentTimeMillisString())
                    }
                }
            }

            if (result.isSuccess) {
                val store = ChapterOperationManager.getInstance()
                var savedCount = 0
                // Null items and items with empty content are skipped, so savedCount can be lower
                // than the number of chapters requested.
                result.getOrNull()?.forEach { item ->
                    if (item != null && item.content.length > 0) {
                        item.getUseOrder(isOriginChapter)
                        store.saveChapter(bookSkuId, item, 0, isOriginChapter, true)
                        savedCount++
                    }
                }
                Logger.i(LOG_TAG, "预缓存章节内容成功: $bookSkuId, 保存了 $savedCount 个章节")
                true
            } else {
                Logger.w(LOG_TAG, "预缓存章节内容失败: $bookSkuId, error: ${result.exceptionOrNull()?.message}")
                false
            }
        } catch (e: Exception) {
            Logger.e(LOG_TAG, "预缓存章节内容异常: $bookSkuId", e)
            false
        }
    }

    // Preloads the table of contents and the uncached chapter contents of the book after the current one.
    fun preloadNextBook(scope: CoroutineScope, currentBookSkuId: String, chapterType: Int) {
        // Launched on Dispatchers.IO so the network and database work stays off the caller's
        // thread.
        scope.launch(Dispatchers.IO) {
            try {
                delay(PRELOAD_DELAY_MS)

                // Check-and-set under the instance lock, so only one coroutine proceeds; the
                // others log and return without touching the flag.
                val claimed = synchronized(this@ShortAudioPreloadManager) {
                    if (preloading) false else { preloading = true; true }
                }
                if (!claimed) {
                    Logger.i(LOG_TAG, "正在预缓存中，跳过")
                    return@launch
                }

                val nextBookSkuId = audioManager.getNextBookSkuId(currentBookSkuId)
                if (nextBookSkuId.isNullOrEmpty()) {
                    Logger.i(LOG_TAG, "没有下一本书可预缓存")
                    // Each early return clears the flag, because a flag left set would make every
                    // later preloadNextBook call skip.
                    preloading = false
                    return@launch
                }

                if (preloadedBookSkuIds.contains(nextBookSkuId)) {
                    Logger.i(LOG_TAG, "下一本书已预缓存: $nextBookSkuId")
                    preloading = false
                    return@launch
                }

                Logger.i(LOG_TAG, "开始预缓存下一本书: $nextBookSkuId")

                val tocSuccess = preloadToc(nextBookSkuId, chapterType)
                if (!tocSuccess) {
                    Logger.w(LOG_TAG, "预缓存目录失败: $nextBookSkuId")
                    preloading = false
                    return@launch
                }

                val contentSuccess = preloadChapterContent(nextBookSkuId, chapterType)
                if (contentSuccess) {
                    Logger.i(LOG_TAG, "预缓存成功: $nextBookSkuId")
                } else {
                    Logger.w(LOG_TAG, "预缓存章节内容失败: $nextBookSkuId")
                }

                // The book is recorded even when the content fetch failed, so it is not attempted
                // again until clearCache runs; a failed table of contents returns earlier and is
                // not recorded.
                preloadedBookSkuIds.add(nextBookSkuId)
                preloading = false
            } catch (e: Exception) {
                Logger.e(LOG_TAG, "预缓存异常", e)
                // Clears the flag when an exception escapes, so a single failure does not block
                // future preloads.
                preloading = false
            }
        }
    }

    /**
     * Gets the reader result from ReaderWorker, stores it in BookDirCache under the book's
     * BookKey, and then notifies audioManager. A null result still counts as success, and its
     * chapter count is logged as 0.
     */
    private suspend fun preloadToc(bookSkuId: String, chapterType: Int): Boolean {
        return try {
            Logger.i(LOG_TAG, "预缓存目录: $bookSkuId")
            val result = ReaderWorker.cacheReaderResult(bookSkuId, chapterType)
            if (result.isSuccess) {
                val readerResult = result.getOrNull()
                BookDirCache.getInstance().putReaderResult(BookKey(bookSkuId), readerResult)
                audioManager.onTocPreloaded(bookSkuId)
                val size = readerResult?.chapters?.chapters?.size ?: 0
                Logger.i(LOG_TAG, "预缓存目录成功: $bookSkuId, 章节数: $size")
                true
            } else {
                Logger.w(LOG_TAG, "预缓存目录失败: $bookSkuId, error: ${result.exceptionOrNull()?.message}")
                false
            }
        } catch (e: Exception) {
            Logger.e(LOG_TAG, "预缓存目录异常: $bookSkuId", e)
            false
        }
    }
}
