/*
 * Builds and keeps a book's chapter directory (table of contents) for the short-story reader by
 * combining the fetched chapter list with its unlocked-chapter entries. Results are looked up in
 * this order: the in-memory `readerResult`, then the shared `BookDirCache`, then the on-disk
 * network cache, while `ShortWorker.cacheReaderResult` fetches fresh data. `mergeChapters` is the
 * central step: it marks unlocked chapters, drops stale per-chapter caches through `ShortManager`
 * and, when not refreshing, writes each chapter's unlock state to `ChapterRepository`. Callers get
 * the merged `TOCListModel` through callbacks, a `Result`, or `shortManager.updateChapterList`.
 */
package com.brirevik.android.app.ui.page.shorts.manager

import com.brirevik.android.app.ui.page.shorts.repository.code
import android.content.Context
import android.text.TextUtils
import activity.stack.ActivityStack
import androidx.lifecycle.LifecycleCoroutineScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.data.model.ReaderResult
import com.brirevik.android.app.data.model.TOCListModel
import com.brirevik.android.app.data.model.UnlockBean
import com.brirevik.android.app.data.model.UnlockList
import com.brirevik.android.app.data.network.NetWorkCache
import com.brirevik.android.app.data.network.NetWorkCacheFactory
import com.brirevik.android.app.data.network.getCode
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.base.lifecycle.BaseLifecycleObserver
import com.brirevik.android.app.ui.page.shorts.work.ShortWorker
import app.ads.BookKey
import app.cache2.BookDirCache
import app.layout.ShortComposer
import callback.ResultCallback
import logging.Logger
import callback.ModelConsumer
import dagger.hilt.android.scopes.ActivityScoped
import dagger.hilt.android.qualifiers.ApplicationContext
import app.bookcopy.BookNavigator
import javax.inject.Inject
import kotlinx.coroutines.launch

@ActivityScoped
class ShortDirManager @Inject constructor(
    @param:ApplicationContext var context: Context,
    private val shortManager: ShortManager
) : BaseLifecycleObserver() {

    @Inject
    lateinit var compose: ShortComposer
    /**
     * Chapter the reader was on when `mergeChapters` last cleared a changed chapter; -1 means no
     * such chapter, and then `onDestroy` does nothing.
     */
    private var currentChapterNumber = -1

    /**
     * Persist chapter data to repository
     */
    private fun persistChapter(model: TOCListModel?, tempChapterNum: Int, bookId: String?) {
        // Saves only the chapter at list position `tempChapterNum - 1`; for chapter 3 that is
        // `chapters[2]`. An out-of-range index or a null `bookId` throws, and the catch below
        // swallows the error, so nothing is saved.
        try {
            model?.chapters?.get(tempChapterNum - 1)?.let {
                ChapterRepository.getInstance().updateChapter(
                    bookId!!,
                    it.id,
                    tempChapterNum,
                    it.isFree,
                    it.isUnlock,
                    it.secret,
                    it.words
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Deliver TOC result
     */
    fun deliverToc(callback: ResultCallback<TOCListModel>? = null, model: TOCListModel, firstOpen: Boolean) {
        // The model is stored only when a `readerResult` is already held. The callback always gets
        // `true` as its last argument.
        readerResult?.chapters = model
        callback?.onResult(model, firstOpen, true)
    }

    companion object {
        /**
         * Cache key of the chapters endpoint
         */
        @JvmStatic
        fun chapterUrl(bookSkuId: String, section: Int): String =
            "/api/v3/chapterapp/book/$bookSkuId/chapters/$section"

        /**
         * Cache key of the paychapters endpoint
         */
        @JvmStatic
        fun payChapterUrl(bookSkuId: String, section: Int): String =
            "/api/v3/chapterapp/book/$bookSkuId/paychapters/$section"
    }

    private var primaryCache: NetWorkCache? = null
    private var secondaryCache: NetWorkCache? = null
    /**
     * In-memory copy of the last loaded result. `loadReaderResult` checks it first, and
     * `mergeChapters` reads it as the earlier chapter list when comparing update times.
     */
    private var readerResult: ReaderResult? = null

    /**
     * Reset book cache for a specific book
     */
    fun resetBookCache(bookSkuId: String) {
        // Clears the memory copy, the whole shared directory cache and the paid-chapter entries
        // for sections 0 and 1, so the next lookup has to go to the network cache or the server.
        readerResult = null
        BookDirCache.getInstance().clearAll()
        secondaryCacheFor(bookSkuId).clearBook(payChapterUrl(bookSkuId, 0))
        secondaryCacheFor(bookSkuId).clearBook(payChapterUrl(bookSkuId, 1))
    }

    /**
     * Reload ReaderResult from the directory cache
     */
    fun reloadReaderResult() {
        readerResult = BookDirCache.getInstance().getReaderResult(
            BookKey(shortManager.bookSkuId, 0)
        )
    }

    /**
     * Merge unlocked chapters with full chapter list
     */
    fun mergeUnlockedChapters(bookSkuId: String): List<Chapter> {
        // Works on the cached result's own chapter objects, so the flags set below also change
        // what `BookDirCache` holds. A missing result or a missing chapter list gives an empty
        // list.
        val readerResult = BookDirCache.getInstance().getReaderResult(BookKey(bookSkuId, 0))
            ?: return emptyList()
        val baseChapters = readerResult.chapters?.chapters ?: return emptyList()
        // Unlock entries are keyed by `chapterOrder` and matched against `shortChapterNumber`. An
        // entry with order 5 unlocks the chapter whose short number is 5.
        val unlockedMap = readerResult.unlockedChapters?.chapters
            ?.associateBy { it.chapterOrder }
            ?: emptyMap()

        for (chapter in baseChapters) {
            val unlocked = unlockedMap[chapter.shortChapterNumber]
            if (unlocked != null) {
                chapter.isUnlock = true
                chapter.secret = unlocked.secret ?: ""
            }
        }

        return baseChapters
    }

    /**
     * Load ReaderResult from cache
     */
    private fun loadReaderResult(bookId: String?): ReaderResult? {
        if (bookId == null) return null

        // A result already in memory wins, even if the cache holds a newer one.
        readerResult?.let { return it }

        // Check the shared directory cache
        BookDirCache.getInstance().getReaderResult(BookKey(bookId, 0))?.let { cached ->
            readerResult = cached
            return cached
        }

        // Check network cache
        val secCache = secondaryCacheFor(bookId)
        // The paid-chapters entry is preferred over the plain chapters entry for the current
        // chapter type. If neither exists, null is returned.
        val cacheModel = secCache.get(payChapterUrl(bookId, shortManager.getChapterType()))
            ?: secondaryCacheFor(bookId).get(chapterUrl(bookId, shortManager.getChapterType()))
            ?: return null

        val value = cacheModel.value
        return try {
            // Parsed JSON is stored in both the shared cache and memory, so later calls stop at
            // the first two checks. Malformed JSON is logged and gives null.
            Gson().fromJson<ReaderResult>(value, ReaderResultType().type)?.let { parsed ->
                BookDirCache.getInstance().putReaderResult(BookKey(bookId, 0), parsed)
                readerResult = parsed
                parsed
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Load and merge TOC model
     */
    private fun loadTocModel(bookId: String?, tempChapterNum: Int): TOCListModel? {
        val readerResult = loadReaderResult(bookId)
        val chapters = readerResult?.chapters?.chapters
        // Calls `mergeChapters` with its default `isRefresh = true`, so nothing is written to the
        // repository. A missing result still produces a model, whose chapter list is null.
        return mergeChapters(bookId, tempChapterNum, chapters, readerResult?.unlockedChapters)
    }

    private fun primaryCacheFor(bookId: String?): NetWorkCache {
        if (primaryCache == null) {
            primaryCache = NetWorkCacheFactory.getCache(1, bookId!!)
        }
        return primaryCache!!
    }

    private fun secondaryCacheFor(bookId: String?): NetWorkCache {
        if (secondaryCache == null) {
            // Created once, on first use, from the book id passed in at that moment, and reused
            // for every later call. A null id on that first call throws.
            secondaryCache = NetWorkCacheFactory.getCache(2, bookId!!)
        }
        return secondaryCache!!
    }

    /**
     * Supplies the `Type` that Gson needs to parse cached JSON into `ReaderResult`.
     */
    class ReaderResultType : TypeToken<ReaderResult>()

    /**
     * Load and merge the directory
     * Returns Result with the merged ReaderResult
     */
    suspend fun loadAndMergeDirectory(bookSkuId: String, currentChapterNumber: Int = -1): Result<ReaderResult> {
        return try {
            Logger.i("ShortDirManager", "loadAndMergeDirectory: Loading directory for $bookSkuId")

            // 1. Load data using ShortWorker
            val result = ShortWorker.cacheReaderResult(
                bookSkuId,
                shortManager.getChapterType()
            )

            if (!result.isSuccess) {
                Logger.e("ShortDirManager", "loadAndMergeDirectory: Failed to load directory, code=${result.code}")
                // The failed result, carrying its code, is passed on unchanged, so callers can
                // tell server errors apart from the failures created below.
                return result
            }

            val readerResult = result.getOrNull()

            if (readerResult == null) {
                Logger.e("ShortDirManager", "loadAndMergeDirectory: ReaderResult is null")
                return Result.failure(Exception("ReaderResult is null"))
            }

            val chapters = readerResult.chapters?.chapters
            if (chapters.isNullOrEmpty()) {
                Logger.e("ShortDirManager", "loadAndMergeDirectory: No chapters found")
                return Result.failure(Exception("No chapters found"))
            }

            // 2. Merge chapters
            val mergedModel = mergeChapters(
                bookId = bookSkuId,
                currentChapterNumber = currentChapterNumber,
                chapters = chapters,
                bean = readerResult.unlockedChapters,
                isRefresh = false
            )
            val mergedChapters = mergedModel?.chapters

            if (mergedChapters.isNullOrEmpty()) {
                Logger.e("ShortDirManager", "loadAndMergeDirectory: Failed to merge chapters")
                return Result.failure(Exception("Failed to merge chapters"))
            }

            // 3. Update readerResult with merged chapters and return
            readerResult.chapters?.chapters = mergedChapters
            Logger.i("ShortDirManager", "loadAndMergeDirectory: Successfully loaded and merged ${mergedChapters.size} chapters")

            Result.success(readerResult)
        } catch (e: Exception) {
            Logger.e("ShortDirManager", "loadAndMergeDirectory: Exception occurred", e)
            Result.failure(e)
        }
    }

    override fun onDestroy() {
        if (currentChapterNumber != -1) {
            // Runs only after a merge has recorded a chapter. The book's compose cache is dropped
            // and that chapter is saved as the last one read.
            shortManager.clearComposeCacheForBook(shortManager.bookSkuId)
            BookNavigator.saveLastChapter(shortManager.bookSkuId, currentChapterNumber)
        }
    }

    /**
     * Fetches again and, on success only, pushes the merged list to `ShortManager`, using
     * `chapterNumber3` as the current chapter. A failed fetch leaves the list unchanged.
     */
    suspend fun loadAndMergePurchased(bookSkuId: String?) {
        ShortWorker.cacheReaderResult(
            bookSkuId,
            shortManager.getChapterType()
        ).apply {
            if (isSuccess) {
                val currentChapterNumber = shortManager.chapterNumber3
                val model = mergeChapters(
                    bookId = bookSkuId,
                    currentChapterNumber = currentChapterNumber,
                    chapters = getOrNull()?.chapters?.chapters,
                    bean = getOrNull()?.unlockedChapters,
                    isRefresh = false
                )
                shortManager.updateChapterList(model?.chapters)
            }
        }
    }

    fun loadOnlineTOC(
        lifecycleScope: LifecycleCoroutineScope,
        bookSkuId: String?,
        chapterNumber: Int,
        isRefresh: Boolean = true,
        checkUpdateTime: Boolean = false,
        onSuccess: ResultCallback<TOCListModel>? = null,
        onCacheLoaded: ModelConsumer<TOCListModel>? = null,
        onComplete: (() -> Unit)? = null,
        onError: (() -> Unit)? = null,
        onOffline: (() -> Unit)? = null
    ) {
        val tempChapterNum = chapterNumber

        // Does nothing for a book that `BookNavigator` reports as unavailable.
        if (BookNavigator.isBookAvailable(bookSkuId)) {
            // Deliver the cached TOC first
            val model = loadTocModel(bookSkuId, tempChapterNum)
            // The cached directory is delivered at once, before the network call, and only when it
            // has chapters.
            if (model?.chapters != null && onCacheLoaded != null) {
                onCacheLoaded.accept(model)
            }
            // True when no cached chapters existed; this flag is handed on to `onSuccess`.
            val firstOpen = model?.chapters == null

            lifecycleScope.launch {
                val result = ShortWorker.cacheReaderResult(
                    bookSkuId,
                    shortManager.getChapterType()
                )

                shortManager.bookDetail = result.getOrNull()?.bookProfile

                when {
                    // Codes 601 and 404 are checked before success, so an offline book never
                    // reaches the merge branch.
                    result.code == 601 || result.code == 404 -> {
                        // Book is offline
                        onOffline?.invoke()
                    }
                    result.isSuccess -> {
                        // A null book id is stored under an empty-string key.
                        BookDirCache.getInstance().putReaderResult(BookKey(bookSkuId ?: "", 0), result.getOrNull())

                        val model2 = mergeChapters(
                            bookId = bookSkuId,
                            currentChapterNumber = tempChapterNum,
                            chapters = result.getOrNull()?.chapters?.chapters,
                            bean = result.getOrNull()?.unlockedChapters,
                            isRefresh = false
                        )

                        model2?.let {
                            // After the merge, only the chapter at `tempChapterNum` is saved again
                            // through `persistChapter`.
                            persistChapter(it, tempChapterNum, bookSkuId)
                            it.bookSkuId = bookSkuId ?: ""
                            deliverToc(onSuccess, it, firstOpen)
                        }
                    }
                    else -> {
                        onError?.invoke()
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the list from the cache chain, not the server, with `chapterNumber3` as the current
     * chapter. Any error is printed and the list is left as it was.
     */
    fun refreshToc(bookId: String?) {
        try {
            val tempChapterNum = shortManager.chapterNumber3
            val model = loadTocModel(bookId, tempChapterNum)
            shortManager.updateChapterList(model?.chapters)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun mergeChapters(
        bookId: String?,
        currentChapterNumber: Int,
        chapters: List<Chapter>?,
        bean: UnlockBean?,
        isRefresh: Boolean = true,
        checkUpdateTime: Boolean = false
    ): TOCListModel? {

        // Chapters of the earlier in-memory result, keyed by short number; these are used only for
        // the update-time check.
        val itemMap: Map<Int, Chapter>? = readerResult?.chapters?.chapters?.associateBy { it.shortChapterNumber }
        val cacheMap: Map<Int, UnlockList>? = bean?.chapters?.associateBy { it.chapterOrder }

        var vipExpire = false
        var purchaseChange = false
        var localChapter: com.brirevik.android.app.data.room.entity.Chapter? = null

        val t1 = AppUtils2.currentTimeMillis()
        val chapterRepo = ChapterRepository.getInstance()

        // The first chapter's `chapterNumber` (not its short number) is used, falling back to
        // `currentChapterNumber` when the list is empty or null.
        val firstChapterNumber = chapters?.firstOrNull()?.chapterNumber ?: currentChapterNumber
        val firstChapter = chapterRepo.findChapter(bookId, firstChapterNumber)

        // A first chapter that is readable locally while the server lists no unlocked chapters is
        // flagged as an expired VIP state.
        if (firstChapter?.canRead() == true && (cacheMap?.size ?: 0) == 0) {
            vipExpire = true
        }

        chapters?.forEach { i ->
            i.bookSkuId = bookId!!
            val shortChapterNumber = i.shortChapterNumber

            val unlockChpt = cacheMap?.get(shortChapterNumber)

            if (!isRefresh) {
                localChapter = ChapterRepository.getInstance().findChapter(bookId, shortChapterNumber)
            }

            var secret = ""
            // Named `isFree`, but it means the chapter appears in the unlock list; the chapter's
            // own `i.isFree` is passed separately below.
            val isFree = unlockChpt != null
            if (unlockChpt != null) {
                secret = unlockChpt.secret ?: ""
                i.isUnlock = true
                i.secret = secret

                // An unlocked chapter other than the one being read loses its cached content when
                // the book's composition has `wordCount == 1`. With current chapter 4, unlocked
                // chapter 7 is cleared and chapter 4 is kept.
                if (shortChapterNumber != currentChapterNumber) {
                    val compositionBean = shortManager.getComposition(bookId)
                    if (compositionBean?.wordCount == 1) {
                        shortManager.clearBookCache(bookId, shortChapterNumber)
                    }
                }
            } else {
                if (!isRefresh) {
                    val storedChapter = shortManager.getChapterByShortNumber(bookId, shortChapterNumber)
                    // A chapter saved as unlocked that is no longer in the unlock list lost
                    // access. Its cache is cleared and expiry is flagged, unless it is the chapter
                    // being read.
                    if (null != storedChapter && storedChapter.isUnlock) {
                        if (shortChapterNumber != currentChapterNumber) {
                            shortManager.clearBookCache(bookId, shortChapterNumber)
                            vipExpire = true
                        }
                    }
                }
            }

            if (!isRefresh) {
                // Runs once for each chapter in the loop, not once per merge.
                if (shortManager.isCurrentBookAvailable()) {
                    shortManager.clearComposeCacheForBook(bookId)
                }
                val storedChapter = shortManager.getChapterByShortNumber(bookId, shortChapterNumber)
                // Any mismatch between the stored unlock flag and the fresh one marks a purchase
                // change for the caller.
                if (null != storedChapter && storedChapter.isUnlock != isFree) {
                    purchaseChange = true
                }
                // A local chapter with `sign == 1` keeps its own non-empty secret instead of the
                // server's one.
                if (localChapter?.sign == 1 && !TextUtils.isEmpty(localChapter?.secret)) {
                    secret = localChapter?.secret ?: secret
                    i.secret = secret
                }
                ChapterRepository.getInstance().updateChapterIfChanged(
                    bookId,
                    i.id,
                    shortChapterNumber,
                    i.isFree,
                    isFree,
                    secret,
                    i.words
                )

                if (checkUpdateTime) {
                    if (null != itemMap && itemMap.containsKey(shortChapterNumber)) {
                        val updateTime = i.updateTime
                        // Chapters updated on the server since the last load, other than the
                        // current one, get their cache dropped. The current chapter is recorded in
                        // the field that `onDestroy` reads.
                        if (updateTime != itemMap[shortChapterNumber]?.updateTime && shortChapterNumber != currentChapterNumber) {
                            this@ShortDirManager.currentChapterNumber = currentChapterNumber
                            shortManager.clearBookCache(bookId, shortChapterNumber)
                        }
                    }
                }
            }

        }

        Logger.d("Merge chapter time: " + (AppUtils2.currentTimeMillis() - t1))

        val model = TOCListModel()
        // A new model is always returned, even when `chapters` is null; the list is copied, but
        // its chapter objects are the same ones changed above.
        model.chapters = chapters?.toMutableList()
        model.vipExpire = vipExpire
        model.purchaseChange = purchaseChange
        return model
    }


    fun clearReaderResult() {
        readerResult = null
    }


    /**
     * Loads the contents of [bookSkuId] for the reader. Cached contents are reused unless
     * [forceReload]; otherwise they are shown first ([onCacheSuccess]) and the online ones follow
     * through [callback]. [onReady] runs when loading ends, [onFail] on errors and offline books.
     */
    fun loadToc(
        scope: LifecycleCoroutineScope,
        bookSkuId: String?,
        chapterNumber: Int,
        forceReload: Boolean,
        callback: ResultCallback<TOCListModel>?,
        onCacheSuccess: (TOCListModel?) -> Unit,
        onReuseSuccess: () -> Unit,
        onReady: () -> Unit,
        onFail: () -> Unit,
    ) {
        // Chapters already held by `ShortManager` are reused without any loading, unless a reload
        // is forced or the id is null or empty.
        if (!forceReload && !bookSkuId.isNullOrEmpty() && shortManager.cachedChapters(bookSkuId)?.isNotEmpty() == true) {
            onReuseSuccess()
            return
        }
        loadOnlineTOC(
            scope,
            bookSkuId,
            chapterNumber,
            isRefresh = forceReload,
            onSuccess = callback,
            onCacheLoaded = ModelConsumer { onCacheSuccess(it) },
            onComplete = onReady,
            onError = onFail,
            onOffline = onFail,
        )
    }

    /** Contents of [bookSkuId] again from the server, for chapters unlocked meanwhile. */
    fun reloadChapters(bookSkuId: String) {
        // The reset empties the memory copy and the directory cache, so `refreshToc` then reads
        // from the network cache.
        resetBookCache(bookSkuId)
        refreshToc(bookSkuId)
    }

    /** Loads the recommended list shown after [bookSkuId] (the short-story directory) again. */
    fun loadShortDir(bookSkuId: String) {
        val activity = ActivityStack.getInstance().getShortActivity() ?: return
        // Nothing happens when no short-story activity is open or when another book is current;
        // the index is reset before loading.
        if (shortManager.bookSkuId != bookSkuId) return
        activity.getSceneViewModel().resetRecommendedPageIndex()
        activity.getSceneViewModel().loadShortSceneBook()
    }

    fun clearCurrentBookInfo() {
        readerResult = null
        // Setting -1 also stops `onDestroy` from saving a last chapter.
        currentChapterNumber = -1
    }

    fun reset() {
        // Empties the in-memory result and forgets the recorded chapter.
        clearCurrentBookInfo()
        clearReaderResult()
    }

    /** Keeps the contents of [bookSkuId] in the cache for reading offline. */
    fun cacheBook(bookSkuId: String) = refreshToc(bookSkuId)
}
