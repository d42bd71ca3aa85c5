package cache

import app.bookcopy.ChapterFileStore
import app.cache2.BookDirCache

/**
 * What the device keeps of a book besides its row: its chapter files and its cached lists.
 */
object BookCache {

    /** Drops the book's stored chapters and the cached lists (they are fetched again on opening). */
    @JvmStatic
    fun remove(bookSkuId: String?) {
        if (bookSkuId.isNullOrEmpty()) return
        ChapterFileStore.clearBook(bookSkuId)
        BookDirCache.getInstance().clearAll()
    }
}
