/*
 * Holds one process-wide set of bounded in-memory caches for a book's table of contents, unlock
 * state, discount options, reader results, chapter id lists, comments, reviews and purchase
 * bubbles. Each getter and putter turns its key object into a string first and does nothing, or
 * returns null, when that string is null. Reader results take precedence: TOC, unlock and chapter
 * lookups read the chapters or unlocks inside a cached ReaderResult before falling back to their
 * own cache.
 */
package com.brirevik.android.app.data.cache

import com.brirevik.android.app.data.model.ChapterDiscountOptionBean
import com.brirevik.android.app.data.model.CommentBean
import com.brirevik.android.app.data.model.PurchaseBubbleBean
import com.brirevik.android.app.data.model.ReaderResult
import com.brirevik.android.app.data.model.TOCListModel
import com.brirevik.android.app.data.model.UnlockBean
import com.brirevik.android.app.data.room.entity.Chapter
import app.ads.BookKey
import app.ads.ChapterKey
import app.ads.OptionKey
import app.ads.ParagraphKey
import app.cache2.MemoryCache

class BookDirCache private constructor() {
    companion object {
        private const val DEFAULT_CACHE_SIZE = 50

        /**
         * The lazy delegate is synchronized, so concurrent first calls to getInstance still
         * construct only one BookDirCache.
         */
        @get:JvmName("getInstanceValue")
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BookDirCache() }
        fun getInstance() = instance
    }

    /**
     * Every cache is created with the same capacity of 50.
     */
    private var tocCache = MemoryCache<String, TOCListModel>(DEFAULT_CACHE_SIZE)
    private var unlockCache = MemoryCache<String, UnlockBean>(DEFAULT_CACHE_SIZE)
    private var discountCache = MemoryCache<String, ChapterDiscountOptionBean>(DEFAULT_CACHE_SIZE)
    private var readerResultCache = MemoryCache<String, ReaderResult>(DEFAULT_CACHE_SIZE)
    private var idListCache = MemoryCache<String, List<String>>(DEFAULT_CACHE_SIZE)
    private var commentCache = MemoryCache<String, CommentBean>(DEFAULT_CACHE_SIZE)
    private var reviewCache = MemoryCache<String, CommentBean>(DEFAULT_CACHE_SIZE)
    private var purchaseBubbleCache = MemoryCache<String, List<PurchaseBubbleBean>>(DEFAULT_CACHE_SIZE)

    /**
     * Clears six of the eight caches; discountCache and idListCache keep their entries.
     */
    fun clear() {
        tocCache.clear()
        unlockCache.clear()
        readerResultCache.clear()
        commentCache.clear()
        reviewCache.clear()
        purchaseBubbleCache.clear()
    }

    /**
     * If a ReaderResult is cached but its getChapters() returns null, this still falls back to
     * tocCache.
     */
    fun getToc(key: BookKey): TOCListModel? {
        val id = key.toStorageKey()
        return getReaderResult(key)?.getChapters() ?: id?.let { tocCache[it] }
    }
    fun getChapterIds(key: BookKey) = key.toStorageKey()?.let { idListCache[it] }
    fun getDiscountOption(key: OptionKey) = key.toCacheKey()?.let { discountCache[it] }
    fun getReview(key: ParagraphKey) = key.toCacheKey()?.let { reviewCache[it] }
    fun getComment(key: ChapterKey) = key.toStorageKey()?.let { commentCache[it] }
    fun getPurchaseBubbles(key: ChapterKey) = key.toStorageKey()?.let { purchaseBubbleCache[it] }

    fun getReaderResult(key: BookKey): ReaderResult? = key.toStorageKey()?.let { readerResultCache[it] }
    /**
     * Picks the first chapter numbered above currentChapterId that cannot be read. For example,
     * with current 5 and chapters 4, 6 (readable) and 7 (not readable), it returns chapter 7. A
     * blank key, a negative id, no cached chapters, or any exception inside the block all give
     * null.
     */
    fun getFirstUnreadableChapterAfter(key: BookKey, currentChapterId: Int): Chapter? {
        val id = key.toStorageKey()?.takeUnless { it.isBlank() } ?: return null
        return runCatching {
            if (currentChapterId < 0) return null
            val chapters = (readerResultCache[id]?.getChapters() ?: tocCache[id])?.chapters ?: return null
            chapters.filter { it.useChapterNumber > currentChapterId && !it.canRead() }.firstOrNull()
        }.getOrNull()
    }

    /**
     * Unlike getToc, a cached ReaderResult whose chapters are null ends the lookup with null
     * instead of falling back to tocCache.
     */
    fun getChapter(key: BookKey, chapterId: Int): Chapter? {
        val id = key.toStorageKey()?.takeUnless { it.isBlank() } ?: return null
        if (chapterId < 0) return null
        val chapters = readerResultCache[id]?.getChapters() ?: tocCache[id] ?: return null
        return findChapter(chapters, chapterId)
    }
    fun getUnlock(key: BookKey): UnlockBean? {
        val id = key.toStorageKey()
        return getReaderResult(key)?.getUnlockedChapters() ?: id?.let { unlockCache[it] }
    }

    /**
     * A null chapterId returns null; otherwise builds a BookKey with 0 as its second argument.
     */
    fun getChapter(chapterId: String?, chapter: Int): Chapter? = chapterId?.let { getChapter(BookKey(it, 0), chapter) }
    /**
     * Because findLast is used, when several chapters share the same useChapterNumber the one
     * nearest the end of the list is returned.
     */
    private fun findChapter(tocModel: TOCListModel, id: Int): Chapter? = tocModel.chapters?.findLast { it.useChapterNumber == id }

    /**
     * The value may be null and is handed to MemoryCache.put as is.
     */
    fun putComment(key: ChapterKey, model: CommentBean?) { key.toStorageKey()?.let { commentCache.put(it, model) } }
    fun putReaderResult(key: BookKey, result: ReaderResult?) { key.toStorageKey()?.let { readerResultCache.put(it, result) } }
    fun putToc(key: BookKey, tocModel: TOCListModel?) { key.toStorageKey()?.let { tocCache.put(it, tocModel) } }
    fun putChapterIds(key: BookKey, ids: List<String>) { key.toStorageKey()?.let { idListCache.put(it, ids) } }
    fun putDiscountOption(key: OptionKey, discountOption: ChapterDiscountOptionBean?) { key.toCacheKey()?.let { discountCache.put(it, discountOption) } }
    fun putReview(key: ParagraphKey, review: CommentBean?) { key.toCacheKey()?.let { reviewCache.put(it, review) } }
    fun putUnlock(key: BookKey, unlock: UnlockBean?) { key.toStorageKey()?.let { unlockCache.put(it, unlock) } }
    fun putPurchaseBubbles(key: ChapterKey, bubbles: List<PurchaseBubbleBean>?) { key.toStorageKey()?.let { purchaseBubbleCache.put(it, bubbles) } }

    fun clearPurchaseBubbles() {
        purchaseBubbleCache.clear()
    }
}
