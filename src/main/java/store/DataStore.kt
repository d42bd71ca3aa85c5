package store

import app.ads.BookKey
import app.cache2.BookDirCache
import com.brirevik.android.app.ui.page.book.work.ReaderWorker

/**
 * The reader worker's view of the book caches: the cached reader result (contents and unlocks),
 * the liked-comment ids, and the chapter purchase options, all kept in BookDirCache.
 */
class DataStore private constructor() {

    fun getReaderResult(key: BookKey) = BookDirCache.getInstance().getReaderResult(key)

    fun putStringList(key: BookKey, list: MutableList<Any?>?) {
        BookDirCache.getInstance().putStringList(key, list.orEmpty().mapNotNull { it?.toString() })
    }

    /** Fetches the book's chapter purchase options and keeps them in the cache. */
    suspend fun cacheChapterOption(key: BookKey) {
        val bookSkuId = key.bookId ?: return
        ReaderWorker.cacheChapterOption(bookSkuId)
    }

    companion object {
        @JvmStatic
        val instance: DataStore by lazy { DataStore() }
    }
}
