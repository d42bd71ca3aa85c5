/*
 * Loads and merges a book's table of contents for the reading screen. Lookups go from a field memo
 * to the shared in-memory directory cache, then to path-keyed network cache entries, and then to
 * the remote request made through ReaderWorker. buildMergedToc combines a chapter list with unlock
 * data; when not in merge-only mode it also rewrites the chapter table and clears stale sections
 * held by bookManager. loadToc first hands back the cached contents, then fetches the remote
 * contents in a coroutine, merges them, saves the current chapter's record and emits a directory
 * event. Cleanup of the chapter being read is deferred through pendingChapter until onDestroy.
 */
package com.brirevik.android.app.ui.page.book.manager

import com.brirevik.android.app.ui.page.book.ChapterListActivity
import activity.stack.ActivityStack
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.model.ReaderResult
import com.brirevik.android.app.data.model.TOCListModel
import com.brirevik.android.app.data.model.UnlockBean
import com.brirevik.android.app.data.network.NetWorkCache
import com.brirevik.android.app.data.network.NetWorkCacheFactory
import com.brirevik.android.app.data.network.getCode
import com.brirevik.android.app.data.network.getMessage
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.base.lifecycle.BaseLifecycleObserver
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import com.brirevik.android.app.ui.page.download.OfflineDownloadManager
import app.ads.BookKey
import app.bookcopy.BookNavigator
import app.book.advert.PageComposer
import app.cache2.BookDirCache
import app.analytics.event.ChapterDirEvent
import app.constants2.MonitorUtils
import com.brirevik.android.app.data.network.getCode
import com.brirevik.android.app.data.network.getMessage
import dagger.hilt.android.AndroidEntryPoint
import logging.Logger
import callback.ModelConsumer
import callback.ResultCallback
import dagger.hilt.android.qualifiers.ActivityContext
import dagger.hilt.android.scopes.ActivityScoped
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * 书籍目录管理器
 */
@AndroidEntryPoint
class BookDirManager @Inject constructor(@ActivityContext var context: Context, private val bookManager: BookManager) : BaseLifecycleObserver() {

    /**
     * The injected context must be a BookActivity; any other context makes construction fail with
     * a ClassCastException.
     */
    private var activity = context as BookActivity
    /**
     * Holds -1 when nothing is pending; buildMergedToc sets it to the current chapter when that
     * chapter's update time changed, and onDestroy acts on it.
     */
    private var pendingChapter: Int = -1  // 阅读时延迟保存的章节号
    /**
     * Returned first by loadCachedReaderResult, and read by buildMergedToc as the previous
     * contents for comparing update times and chapter counts.
     */
    private var readerResult: ReaderResult? = null // 缓存的目录结果
    /**
     * Both caches are created on first request and then kept, so the bookSkuId passed on that
     * first call decides which cache every later call gets.
     */
    private var primaryCache: NetWorkCache? = null
    private var secondaryCache: NetWorkCache? = null
    @Inject
    lateinit var compose: PageComposer

    /**
     * Clearing the memo makes the next loadCachedReaderResult consult the shared in-memory cache
     * and the network cache again.
     */
    fun clearReaderResult() {
        readerResult = null
    }

    /**
     * 重置 pendingChapter 为 -1，onDestroy() 不再处理该章节
     */
    fun resetPendingChapter() {
        pendingChapter = -1
    }

    /**
     * Besides the memo, this empties the whole shared directory cache, not only this book's entry,
     * and then removes four network cache entries for the book.
     */
    fun resetBookCache(bookSkuId: String) {
        readerResult = null
        BookDirCache.getInstance().clearAll()
        // The second path argument is what loadCachedReaderResult fills with groupType. Paid
        // and free entries are cleared for 0 and 1.
        getSecondaryCache(bookSkuId).clearBook(chapterPath(bookSkuId, 0))
        getSecondaryCache(bookSkuId).clearBook(chapterPath(bookSkuId, 1))
        getSecondaryCache(bookSkuId).clearBook(paidChapterPath(bookSkuId, 0))
        getSecondaryCache(bookSkuId).clearBook(paidChapterPath(bookSkuId, 1))
    }

    fun reloadReaderResult() {
        // Replaces the memo with whatever the shared cache holds for the current book, which may
        // be null.
        readerResult = BookDirCache.getInstance().getReaderResult(BookKey(bookManager.bookSkuId))
    }

    /**
     * 读取本地可用的目录缓存，不触发网络请求。
     */
    fun loadCachedReaderResult(bookSkuId: String?): ReaderResult? {
        // A null id returns null without touching the memo or any cache.
        if (bookSkuId == null) return null
        readerResult?.let { return it }

        val bookCache = BookDirCache.getInstance()
        // The shared in-memory cache is checked next; a hit is copied into the memo so later calls
        // stop here.
        val inMemoryResult = bookCache.getReaderResult(BookKey(bookSkuId))
        if (inMemoryResult != null) {
            readerResult = inMemoryResult
            return inMemoryResult
        }
        val dirCaches = getSecondaryCache(bookSkuId)

        // The paid-chapters entry for the current group type is preferred; the free-chapters entry
        // is only read when no paid entry exists.
        var value = dirCaches.get(paidChapterPath(bookSkuId, bookManager.groupType))

        if (value == null) {
            value = getSecondaryCache(bookSkuId).get(chapterPath(bookSkuId, bookManager.groupType))
        }

        if (value != null) {
            val json = value.value
            // A parsed result is stored in both the shared cache and the memo, so the next lookup
            // is answered without parsing JSON again.
            try {
                val type = object : TypeToken<ReaderResult>() {}.type
                val cachedResult = Gson().fromJson<ReaderResult>(json, type)
                if (cachedResult != null) {
                    bookCache.putReaderResult(BookKey(bookSkuId), cachedResult)
                    readerResult = cachedResult
                    return cachedResult
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        } else {
            return null
        }
    }

    /**
     * 用本地缓存的目录构建展示目录，不写入章节表。
     */
    fun buildTocModel(bookSkuId: String?, chapterNumber: Int): TOCListModel {
        // buildMergedToc runs in merge-only mode here, so no chapter rows are written; with no
        // cache anywhere the model's chapters stay null, which loadToc reads as a first open.
        val cachedResult = loadCachedReaderResult(bookSkuId)
        val cachedChapters = cachedResult?.chapters?.chapters
        val unlockedChapters = cachedResult?.unlockedChapters

        return buildMergedToc(bookSkuId, chapterNumber, cachedChapters, unlockedChapters)
    }

    /**
     * 获取类型为 1 的网络缓存
     * @return NetWorkCache
     */
    fun getPrimaryCache(bookSkuId: String?): NetWorkCache {
        // On the first call bookSkuId must be non-null or the !! throws; once the cache exists the
        // argument is ignored.
        return primaryCache ?: NetWorkCacheFactory.getCache(1, bookSkuId!!).apply {
            primaryCache = this
        }
    }

    /**
     * 获取类型为 2 的网络缓存
     * @return NetWorkCache
     */
    fun getSecondaryCache(bookSkuId: String?): NetWorkCache {
        // Same rule as getPrimaryCache, with cache type 2; this is the cache holding the
        // serialized directory entries.
        return secondaryCache ?: NetWorkCacheFactory.getCache(2, bookSkuId!!).apply {
            secondaryCache = this
        }
    }

    override fun onDestroy() {
        // Nothing happens unless buildMergedToc recorded the current chapter as changed during
        // this screen's life.
        if (pendingChapter != -1) {
            val chapter = bookManager.findChapter(pendingChapter)
            if (chapter != null) {
                // 如果是 OfflineChapter，处理临时文件
                if (chapter.isOfflineDownload()) {
                    // The temp file is keyed by pendingChapter.
                    val chapterIndex = pendingChapter
                    val bookSkuId = bookManager.bookSkuId
                    // The temp file step needs a positive chapter number and a non-empty book id;
                    // otherwise the offline chapter is left as it is.
                    if (chapterIndex > 0 && bookSkuId.isNotEmpty()) {
                        try {
                            val offlineDownloadManager = OfflineDownloadManager.getInstance()
                            if (offlineDownloadManager.isChapterDownloaded(bookSkuId, chapterIndex)) {
                                // 判断章节是否已保存到 chapter 表：
                                // 已保存则应用临时文件，否则删除临时文件
                                val chapterFromDb = ChapterRepository.getInstance().findChapter(bookSkuId, chapterIndex)
                                // The temp file is applied only when the chapter table has a row
                                // for this chapter and that row is an offline download.
                                val hasSavedToDb = chapterFromDb != null && chapterFromDb.isOfflineDownload()

                                if (hasSavedToDb) {
                                    // 章节已保存，应用临时文件更新
                                    offlineDownloadManager.applyTempChapterFile(bookSkuId, chapterIndex)
                                    Logger.i(TAG, "退出时应用章节临时文件更新: chapter=$chapterIndex")
                                } else {
                                    // 章节未保存，删除临时文件
                                    offlineDownloadManager.removeTempChapter(bookSkuId, chapterIndex)
                                    Logger.i(TAG, "退出时删除章节临时文件: chapter=$chapterIndex")
                                }
                            }
                        } catch (e: Exception) {
                            // Any failure while applying or removing the temp file is logged and
                            // does not stop destruction.
                            Logger.e(TAG, "处理章节临时文件失败", e)
                        }
                    }
                } else {
                    // 普通 Chapter：清理缓存
                    bookManager.clearChapter(pendingChapter)
                    // Clearing both the section and the navigator's chapter cache makes the next
                    // read of this chapter load it fresh.
                    BookNavigator.clearChapterCache(bookManager.bookSkuId, pendingChapter)
                }
            }
        }
    }

    /**
     * 以本地缓存的目录刷新 bookManager 的章节列表
     */
    fun refreshChapters(bookSkuId: String?) {
        // Any exception from building or setting the list is printed and swallowed, leaving the
        // previous chapter list in place.
        runCatching {
            val tocModel = buildTocModel(bookSkuId, bookManager.chapterNumber)
            bookManager.setChapters(tocModel.chapters)
        }.onFailure { it.printStackTrace() }
    }

    /**
     * 重新获取目录并与解锁信息合并，更新 bookManager 的章节列表
     */
    suspend fun loadAndMergePurchased(bookSkuId: String?) {
        // A fresh remote fetch is merged with merge-only off, so chapter rows and cached sections
        // are updated too; on failure the chapter list is not changed.
        val cacheResult: Result<ReaderResult?> = ReaderWorker.cacheReaderResult(bookSkuId, bookManager.groupType)

        if (cacheResult.isSuccess) {
            val chapterNumber = bookManager.chapterNumber
            val chapterList = cacheResult.getOrNull()?.chapters?.chapters
            val unlockBeanList = cacheResult.getOrNull()?.unlockedChapters
            val model = buildMergedToc(bookSkuId, chapterNumber, chapterList, unlockBeanList, false)
            bookManager.setChapters(model.chapters)
        }
    }

    /**
     * 加载书籍目录：先合并本地缓存，再按需请求远端目录并合并。
     *
     * @param lifecycleScope
     * @param bookSkuId
     * @param chapterNumber
     * @param loadChapter    - 为 false 时仅在本地没有目录时请求远端
     * @param mergeOnly      - true: 不回调本地缓存目录
     * @param onSuccess      - 远端目录合并完成后回调
     * @param onCachedToc    - 回调本地缓存目录
     * @param onSuccessQuick - 首个章节免费时回调
     * @param onError        - 远端请求失败时回调
     * @param onOffline      - 书籍下线或不存在时回调
     */
    fun loadToc(
        lifecycleScope: LifecycleCoroutineScope,
        bookSkuId: String?,
        chapterNumber: Int,
        loadChapter: Boolean = true,
        mergeOnly: Boolean = false,
        onSuccess: ResultCallback<TOCListModel>? = null,
        onCachedToc: ModelConsumer<TOCListModel>? = null,
        onSuccessQuick: (() -> Unit)? = null,
        onError: (() -> Unit)? = null,
        onOffline: (() -> Unit)? = null
    ) {
        // In the non-control group this may be replaced by the index of the chapter returned by
        // the server, and the new value is used for every later merge and save.
        var tempChapterNum = chapterNumber

        // A book that is not openable returns without calling any callback.
        if (!BookNavigator.isBookOpenable(bookSkuId)) return
        // 合并本地缓存，快速返回目录
        val model = buildTocModel(bookSkuId, tempChapterNum)
        // mergeOnly 为 true 时不回调本地目录
        if (!mergeOnly) {
            onCachedToc?.accept(model)
        }

        // 远端最新数据
        var firstOpen = model.chapters == null
        if (loadChapter || firstOpen) {
            lifecycleScope.launch {
                // On a first open the current chapter's content is fetched before the contents, so
                // reading can start before the full list arrives.
                if (!TextUtils.isEmpty(bookSkuId) && firstOpen) {
                    // 检查是否已有缓存
                    val isStored = bookManager.isChapterStored(bookSkuId!!, tempChapterNum)
                    if (!isStored) {
                        // 先读取当前章节
                        val contentResult = ReaderWorker.cacheManyChapterContent(bookSkuId, activity.chapterIndex, tempChapterNum, bookManager.groupType)
                        val chapters = contentResult.getOrNull()

                        if (!chapters.isNullOrEmpty()) {
                            // Only the first returned chapter is used.
                            val chapter: ChapterInBookModel? = chapters[0]
                            if (!bookManager.isControlGroup()) {  // 实验组
                                // The server's index and order replace the requested position in
                                // both the activity and bookManager, each falling back to the
                                // requested chapterNumber when the chapter is null.
                                tempChapterNum = chapter?.index ?: chapterNumber
                                activity.chapterNumber = tempChapterNum
                                activity.chapterIndex = chapter?.order ?: chapterNumber
                                bookManager.chapterNumber = tempChapterNum
                                bookManager.defaultChapterNumber = activity.chapterIndex
                            }
                            ReaderWorker.saveChapterModel(bookSkuId, tempChapterNum, chapter, true, false)

                            // A free first chapter lets the caller proceed at once through
                            // onSuccessQuick, before the contents request finishes.
                            if (chapter != null && chapter.isFree) {
                                // 首个章节免费，快速回调
                                onSuccessQuick?.invoke()
                            }
                        }

                    }
                }

                // 请求远端目录
                val tempResult = ReaderWorker.cacheReaderResult(bookSkuId, bookManager.groupType)
                val temp = tempResult.getOrNull()
                // The book detail is assigned before success is checked, so a failed request sets
                // it to null.
                bookManager.bookDetail = temp?.bookProfile
                val tempCode = tempResult.getCode()
                if (tempResult.isFailure) {
                    // Every failed request is reported, whatever its code, before the offline and
                    // error branches are chosen.
                    MonitorUtils.reportReader("Api error, bookId: $bookSkuId, code: ${tempResult.getCode()}, msg: ${tempResult.getMessage()}")
                }

                // Codes 601 and 404 call only onOffline; onError is not called for them.
                if (tempCode == 601 || tempCode == 404) {
                    // 书籍下线或不存在
                    onOffline?.invoke()
                    return@launch
                }

                if (!tempResult.isSuccess) {
                    // 请求失败
                    onError?.invoke()
                    return@launch
                }

                val time = AppUtils2.currentTimeMillis()
                // 目录保存到内存缓存
                BookDirCache.getInstance().putReaderResult(BookKey(bookSkuId ?: ""), temp)

                // 请求网络目录完成
                var mChapters = temp?.chapters?.chapters
                // The size check binds as (size ?: 0) > 1000: a list of 1500 chapters is merged on
                // the Default dispatcher, while 1000 or fewer, or a null list, takes the path
                // below.
                if (mChapters?.size ?: 0 > 1000) {
                    // 章节较多时在后台线程合并
                    val mergedToc = withContext(Dispatchers.Default) {
                        buildMergedToc(bookSkuId, tempChapterNum, mChapters, temp?.unlockedChapters, false)
                    }

                    // Saving the current chapter's record and the success callback both run on the
                    // main thread after the background merge.
                    withContext(Dispatchers.Main) {
                        saveChapterRecords(mergedToc, tempChapterNum, bookSkuId)
                        notifyTocLoaded(onSuccess, mergedToc, firstOpen)
                    }
                    Logger.i(TAG, "dur time > 1000: ${AppUtils2.currentTimeMillis() - time}")
                    activity.lifecycleScope.launch {
                        val bus = MyApp.instance.cacheSyncViewModel.resultEvents
                        // The event is emitted after the callback has run; a null bookSkuId throws
                        // here.
                        val dirCacheEvent = ChapterDirEvent(bookSkuId!!).apply { dirRequested = true }
                        bus.emit(dirCacheEvent)
                    }
                    return@launch
                }

                // Smaller lists are merged directly in the launched coroutine, without switching
                // dispatchers.
                val model = buildMergedToc(bookSkuId, tempChapterNum, mChapters, temp?.unlockedChapters, false)

                // 更新当前章节记录
                saveChapterRecords(model, tempChapterNum, bookSkuId)
                // 回调目录
                notifyTocLoaded(onSuccess, model, firstOpen)

                Logger.i(TAG, "dur time: ${AppUtils2.currentTimeMillis() - time}")
                activity.lifecycleScope.launch {
                    val bus = MyApp.instance.cacheSyncViewModel.resultEvents
                    val dirCacheEvent = ChapterDirEvent(bookSkuId!!).apply { dirRequested = true }
                    bus.emit(dirCacheEvent)
                }
            }
        }
    }

    /**
     * 创建合并后的目录模型。
     * mergeOnly 为 true 时仅合并数据；为 false 时同时更新章节表和章节缓存。
     */
    private fun buildMergedToc(bookSkuId: String?, chapterNumber: Int, chapters: List<Chapter>?, unlockedChapters: UnlockBean?, mergeOnly: Boolean = true): TOCListModel {
        // Keyed by useChapterNumber, this is the previous contents held in the memo, used for the
        // chapter-count check and the update-time comparison.
        val cachedChapterMap = readerResult?.chapters?.chapters?.associateBy { it.useChapterNumber }
        val time = AppUtils2.currentTimeMillis()
        val unlocedChapterMap = unlockedChapters?.chapters?.associateBy { it.useChapterNumber }
        val mBook = BookDataSource.getInstance().findBookBySkuId(bookSkuId)
        if (mBook != null) {
            // A book that has been downloaded gets flag 1 when the new list is longer; for example
            // 120 previous chapters and 125 new ones sets the flag, while 125 and 125 does not.
            val srcChapterCount = cachedChapterMap?.size ?: 0
            val dstChapterCount = chapters?.size ?: 0
            if (!mergeOnly && srcChapterCount > 0 && dstChapterCount > 0) {
                if (dstChapterCount > srcChapterCount) {
                    if (mBook.downloadTime > 0) {
                        BookDataSource.getInstance().addBookFlag(bookSkuId, 1)
                    }
                }
            }
        }

        chapters?.forEach { chapter ->
            chapter.bookSkuId = bookSkuId!!

            val useChapterNumber = chapter.useChapterNumber
            val mUnlockedChapter = unlocedChapterMap?.get(useChapterNumber)
            // In merge-only mode the chapter table is never read, so every later step that needs
            // the stored row is skipped.
            val cachedChapter = if (mergeOnly) null else ChapterRepository.getInstance().findChapter(bookSkuId, useChapterNumber)

            val hasUnlock = mUnlockedChapter != null
            // Without an unlock entry the secret starts empty; later steps may take it from the
            // stored row.
            var chapterSecret: String? = mUnlockedChapter?.secret ?: ""
            if (hasUnlock) {
                chapter.isUnlock = true
                chapter.secret = chapterSecret.orEmpty()

                // 已解锁且不是当前章节时，保存章节进度
                if (useChapterNumber != chapterNumber) {
                    val section = bookManager.getSection(useChapterNumber)
                    if (section != null && section.pageStart == 1) {
                        bookManager.saveChapterProgress(bookSkuId, useChapterNumber)
                    }
                }
            } else {
                if (!mergeOnly) {
                    // 本地标记为已解锁但远端未解锁，且不是当前章节：重置本地章节状态
                    if (bookManager.chapterMap != null && bookManager.chapterMap!![useChapterNumber] != null && bookManager.chapterMap!![useChapterNumber]!!.isUnlock && useChapterNumber != chapterNumber) {
                        cachedChapter?.isFree = false
                        cachedChapter?.isUnlock = false
                        cachedChapter?.secret = ""
                        bookManager.saveChapter(bookSkuId, cachedChapter)
                    }
                }
            }

            // 与本地章节合并
            if (!mergeOnly) {
                // Sections already cached in memory are dropped so they are rebuilt from the
                // merged data.
                if (bookManager.isSectionCached(useChapterNumber)) {
                    bookManager.clearChapter(useChapterNumber)
                }

                // An offline row's secret replaces the unlock secret, even when that stored secret
                // is null or empty.
                if (cachedChapter != null && cachedChapter.isOfflineDownload()) {
                    chapterSecret = cachedChapter.secret
                }

                // A row with sign 1 and a non-empty secret wins last, and its secret is also
                // copied onto the merged chapter.
                if (cachedChapter != null && cachedChapter.sign == 1 && !TextUtils.isEmpty(cachedChapter.secret)) {
                    chapterSecret = cachedChapter.secret ?: ""
                    chapter.secret = chapterSecret
                }

                // 没有密钥的非当前章节，清理本地缓存
                if (TextUtils.isEmpty(chapterSecret) && bookManager.chapterNumber != useChapterNumber && bookManager.isSectionReady(useChapterNumber)) {
                    bookManager.clearChapter(useChapterNumber)
                }

                // 更新chapter表的解锁状态
                ChapterRepository.getInstance().updateChapterIfChanged(bookSkuId, chapter.id, useChapterNumber, chapter.isFree, hasUnlock, chapterSecret.orEmpty(), chapter.words)

                // 章节更新时间变化时，更新本地章节
                if (cachedChapterMap != null && cachedChapterMap.containsKey(useChapterNumber)) {
                    val updateTime = chapter.updateTime
                    val updateTime2 = cachedChapterMap[useChapterNumber]?.updateTime ?: 0
                    if (updateTime2 !is Long || updateTime != updateTime2) {
                        cachedChapter?.isFree = chapter.isFree
                        cachedChapter?.isUnlock = hasUnlock
                        cachedChapter?.addFlag(1)

                        // Other chapters are saved right away with flag 1 added.
                        if (useChapterNumber != chapterNumber) {
                            bookManager.saveChapter(bookSkuId, cachedChapter)
                        } else {
                            // 当前章节：记录下来，在 onDestroy() 中处理
                            pendingChapter = chapterNumber

                            bookManager.deleteOfflineChapter(cachedChapter)
                        }
                    }
                }
            }
        }

        Logger.d("Merge chapter time: ${AppUtils2.currentTimeMillis() - time}")

        val model = TOCListModel()
        // The model gets a mutable copy of the list; a null list gives a model with null chapters.
        model.chapters = chapters?.toMutableList()
        return model
    }


    /**
     * 将当前章节的记录更新到chapter表
     */
    private fun saveChapterRecords(model: TOCListModel?, currentChapterNumber: Int, bookSkuId: String?) {
        try {
            // Chapter numbers count from 1, so chapter 1 is index 0; an out-of-range number throws
            // and is caught below, and then no record is written.
            val currentChapter = model?.chapters?.get(currentChapterNumber - 1)
            if (currentChapter != null) {
                ChapterRepository.getInstance().updateChapter(bookSkuId!!, currentChapter.id, currentChapterNumber, currentChapter.isFree, currentChapter.isUnlock, currentChapter.secret, currentChapter.words)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun notifyTocLoaded(onSuccess: ResultCallback<TOCListModel>? = null, model: TOCListModel, isFirstLoad: Boolean) {
        // Replaces the memo's chapters with the merged list; if the memo is null, only the
        // callback runs.
        readerResult?.chapters = model
        onSuccess?.onResult(model, isFirstLoad, true)
    }

    companion object {
        @JvmStatic
        fun discountPath(bookSkuId: String?): String {
            return "/api/v1/strategyapp/bookprice/discount?bookSkuId=$bookSkuId"
        }

        @JvmStatic
        fun chapterPath(bookSkuId: String, chapterNumber: Int): String {
            return "/api/v3/chapterapp/book/$bookSkuId/chapters/$chapterNumber"
        }

        @JvmStatic
        fun paidChapterPath(bookSkuId: String, chapterNumber: Int): String {
            return "/api/v3/chapterapp/book/$bookSkuId/paychapters/$chapterNumber"
        }

        const val TAG = "BookDirManager"
    }

    // ---- the reader's calls ----

    /** The book's chapter list is fetched again (after the reader dropped it). */
    fun handleBook(bookSkuId: String?) {
        // Rebuilds the list from local caches only; no remote request is made.
        refreshChapters(bookSkuId)
    }

    /** Opens the contents at the chapter being read. */
    fun show() {
        // Nothing opens when no book activity is on the stack; the list starts at the chapter
        // being read.
        val activity = ActivityStack.getInstance().bookActivity ?: return
        ChapterListActivity.launch(activity, bookManager.bookId, bookManager.bookSkuId, bookManager.getChapterNumber())
    }

    /** Closes the contents of the book, if they are open. */
    fun hideDir(bookSkuId: String?) {
        val top = ActivityStack.getInstance().top
        // The list closes only when it is the top activity and the id matches the current book.
        if (top is ChapterListActivity && bookSkuId == bookManager.bookSkuId) {
            top.finish()
        }
    }

    /**
     * Clears the pending chapter first, so a later onDestroy does nothing, and then drops the
     * memo.
     */
    fun reset() {
        resetPendingChapter()
        clearReaderResult()
    }
}
