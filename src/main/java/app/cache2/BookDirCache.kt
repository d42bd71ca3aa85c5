/*
 * Keeps per-book reader data in memory: table of contents, unlock info, discount options, reader
 * results, string lists, comments, replies and purchase bubbles, each in its own MemoryCache of up
 * to 50 entries. Every get and put first turns its key object into a string, and when that
 * conversion yields null the read returns null and the write is dropped. Chapter and unlock reads
 * look in the cached ReaderResult first and fall back to the dedicated cache, so a stored reader
 * result hides a separate entry for the same book. One shared instance is reached through the
 * companion object.
 */
package app.cache2

import app.ads.BookKey
import app.ads.ChapterKey
import app.ads.OptionKey
import app.ads.ParagraphKey
import com.brirevik.android.app.data.model.ChapterDiscountOptionBean
import com.brirevik.android.app.data.model.CommentBean
import com.brirevik.android.app.data.model.PurchaseBubbleBean
import com.brirevik.android.app.data.model.ReaderResult
import com.brirevik.android.app.data.model.TOCListModel
import com.brirevik.android.app.data.model.UnlockBean
import com.brirevik.android.app.data.room.entity.Chapter

@Suppress("UNCHECKED_CAST")
class BookDirCache {
    /**
     * Entries put through these caches never expire, because put stores them without an expiry;
     * they leave only through least-recently-used eviction, clearBubbles or clearAll.
     */
    private var tocCache: MemoryCache<String, TOCListModel?> = MemoryCache(CACHE_SIZE)
    private var unlockCache: MemoryCache<String, UnlockBean?> = MemoryCache(CACHE_SIZE)
    private var discountCache: MemoryCache<String, ChapterDiscountOptionBean?> =
        MemoryCache(CACHE_SIZE)
    private var readerCache: MemoryCache<String, ReaderResult?> = MemoryCache(CACHE_SIZE)
    private var stringListCache: MemoryCache<String, List<String>?> = MemoryCache(CACHE_SIZE)
    private var commentCache: MemoryCache<String, CommentBean?> = MemoryCache(CACHE_SIZE)
    private var replyCache: MemoryCache<String, CommentBean?> = MemoryCache(CACHE_SIZE)
    private var bubbleCache: MemoryCache<String, List<PurchaseBubbleBean>?> = MemoryCache(CACHE_SIZE)


    fun getComment(key: ChapterKey): CommentBean? {
        return key.toStorageKey()?.let {
            commentCache.getOrDefault(it)
        }

    }

    /**
     * ReaderResult.chapters wins whenever it is non-null; the separate TOC entry is used only when
     * no reader result is cached for the book or it carries no chapters.
     */
    fun getTocList(key: BookKey): TOCListModel? {
        val k = key.toStorageKey()
        val reader = getReaderResult(key)
        if (reader?.chapters != null) return reader.chapters
        return k?.let { tocCache.getOrDefault(it) }
    }

    fun getDiscountOption(key: OptionKey): ChapterDiscountOptionBean? {
        return key.toCacheKey()?.let {
            discountCache.getOrDefault(it)
        }
    }

    fun getReply(key: ParagraphKey): CommentBean? {
        return key.toCacheKey()?.let { replyCache.getOrDefault(it) }

    }

    fun getPurchaseBubbles(key: ChapterKey): List<PurchaseBubbleBean?>? {
        return key.toStorageKey()?.let {
            bubbleCache.getOrDefault(it)
        }

    }

    fun getReaderResult(key: BookKey): ReaderResult? {
        return key.toStorageKey()?.let {
            readerCache.getOrDefault(it)
        }

    }

    /**
     * Scans the TOC in list order and returns the first chapter numbered above currChapterNum
     * whose canRead() is false; e.g. with chapters 1 to 5, canRead() false for 3 and 4, and
     * currChapterNum 2, chapter 3 is returned. A null or blank key, a negative number, no TOC or
     * any throwable gives null.
     */
    fun getFirstUnreadChapter(key: BookKey, currChapterNum: Int): Chapter? {
        val k = key.toStorageKey()
        return try {
            val toc = if (k == null || k.isBlank() || currChapterNum < 0) null
            else readerCache.getOrDefault(k)?.chapters ?: tocCache.getOrDefault(k)
            toc
                ?.chapters
                ?.firstOrNull { it.useChapterNumber > currChapterNum && !it.canRead() }
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Same fallback as getTocList: the unlockedChapters of a cached reader result take precedence
     * over unlockCache.
     */
    fun getUnlockInfo(key: BookKey): UnlockBean? {
        val k = key.toStorageKey()
        val reader = getReaderResult(key)
        if (reader?.unlockedChapters != null) return reader.unlockedChapters
        return k?.let { unlockCache.getOrDefault(it) }
    }

    fun getStringList(key: BookKey): List<String>? {
        return key.toStorageKey()?.let {
            stringListCache.getOrDefault(it)
        }

    }

    /**
     * Uses the same source order as getTocList, but returns null for a blank key or a negative
     * chapter number before any lookup.
     */
    fun getChapter(key: BookKey, chapterNum: Int): Chapter? {
        val k = key.toStorageKey()
        if (k.isNullOrBlank() || chapterNum < 0) return null

        val toc = readerCache.getOrDefault(k)?.chapters ?: tocCache.getOrDefault(k)
        return findChapter(toc, chapterNum)
    }

    fun getChapterById(bookId: String?, chapterNum: Int): Chapter? {
        // Builds a BookKey from the raw id with 0 as its second argument; a null id returns null
        // without touching the caches.
        val key = bookId?.let { BookKey(it, 0) }
        return key?.let {
            getChapter(
                key = it,
                chapterNum = chapterNum,
            )
        }
    }

    private fun findChapter(model: TOCListModel?, chapterNum: Int): Chapter? {
        val chapters = model?.chapters ?: return null
        // lastOrNull means that when several entries share a useChapterNumber, the one later in
        // the list is returned.
        return chapters.lastOrNull { it.useChapterNumber == chapterNum }
    }

    /**
     * As with every put here, a null data value leaves any existing entry in place, because
     * MemoryCache.put ignores nulls.
     */
    fun putComment(key: ChapterKey, data: CommentBean?) {
        key.toStorageKey()?.let {
            commentCache.put(it, data)
        }
    }

    fun putTocList(key: BookKey, data: TOCListModel?) {
        key.toStorageKey()?.let {
            tocCache.put(it, data)
        }
    }

    fun putDiscountOption(key: OptionKey, data: ChapterDiscountOptionBean?) {
        key.toCacheKey()?.let {
            discountCache.put(it, data)
        }
    }

    fun putReply(key: ParagraphKey, data: CommentBean?) {
        key.toCacheKey()?.let {
            replyCache.put(it, data)
        }
    }

    fun putPurchaseBubbles(key: ChapterKey, data: List<PurchaseBubbleBean>?) {
        key.toStorageKey()?.let {
            bubbleCache.put(it, data =data)
        }
    }

    fun putReaderResult(key: BookKey, data: ReaderResult?) {
        key.toStorageKey()?.let {
            readerCache.put(it, data)
        }
    }

    fun putUnlock(key: BookKey, data: UnlockBean?) {
        key.toStorageKey()?.let {
            unlockCache.put(it, data)
        }
    }

    fun putStringList(key: BookKey, value: List<String>) {
        key.toStorageKey()?.let {

            stringListCache.put(it, value)
        }
    }

    /**
     * Drops only the purchase bubbles and leaves the other seven caches untouched.
     */
    fun clearBubbles() {
        bubbleCache.clear()
    }

    fun clearAll() {
        tocCache.clear()
        unlockCache.clear()
        discountCache.clear()
        readerCache.clear()
        stringListCache.clear()
        commentCache.clear()
        replyCache.clear()
        bubbleCache.clear()
    }

    companion object {
        private const val CACHE_SIZE = 50
        /**
         * Synchronized lazy creation makes concurrent first callers all receive the same instance.
         */
        private val instanceLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }

        /**
         * Renaming the property getter to instanceValue keeps it from clashing on the JVM with the
         * static getInstance() below.
         */
        @get:JvmName("instanceValue")
        val instance by instanceLazy

        @JvmStatic
        fun getInstance(): BookDirCache = instance

        private fun createInstance(): BookDirCache {
            return BookDirCache()
        }
    }
}
