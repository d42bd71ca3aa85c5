/*
 * Wraps BookDao so that callers read and write Book rows, most of them filtered by the id that
 * getDeviceId() returns. Callers reach it either by injection or through the companion's lazily
 * built instance. Reads pass straight to the DAO and return lists, single rows or Flows that emit
 * again on change. saveBook and saveBooks merge an incoming Book with any stored row of the same
 * bookId, so a stored download time and the highest read chapter survive, then stamp
 * GlobalConstant.versionName2. The key of the last-read book is kept in PrefsManager, not in the
 * database, and saveLeastReadingBook and leastReadingBook form a write/read pair over two
 * preference keys.
 */
package com.brirevik.android.app.data.room.repository

import android.text.TextUtils
import app.cache.PrefsManager
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.data.room.AppDatabase
import com.brirevik.android.app.data.room.dao.BookDao
import com.brirevik.android.app.data.room.entity.Book
import app.common.constant.GlobalConstant
import kotlinx.coroutines.flow.Flow
import logging.Logger
import app.constants2.MonitorUtils
import app.ads.BookKey
import app.user.UserSession
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.max

@Singleton
class BookDataSource @Inject constructor(val dao: BookDao) : SystemInfoProvider() {
    companion object {
        @JvmStatic
        val instance: BookDataSource by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BookDataSource(AppDatabase.getInstance().bookDao())
        }

        // The names callers of BookRepository use for the instance.
        @JvmName("obtainRepository")
        fun getInstance(): BookDataSource = instance

        @JvmStatic
        fun obtainInstance(): BookDataSource = instance
    }

    /**
     * Passes getDeviceId() to getUnuploadedBooks, so only that id's rows are considered.
     */
    fun listBooks(): List<Book?>? {
        return dao.getUnuploadedBooks(getDeviceId())
    }

    fun listAllBooks(): List<Book?>? {
        return dao.getAllBooks()
    }

    /**
     * Queried again on every read, not cached, so each access reflects the current table.
     */
    val booksByUser: List<Book?>?
        get() = dao.getUserBooks(getDeviceId())

    fun findBookById(bookId: String?): Book? {
        return dao.getBookById(bookId, getDeviceId())
    }

    fun findBookBySkuId(bookSkuId: String?): Book? {
        return dao.getBookBySku(bookSkuId, getDeviceId())
    }

    // The names the audio and short screens use for the lookups above and for saveBook.
    fun getBookByBookId(bookId: String?): Book? = findBookById(bookId)

    fun getBookByBookSkuId(bookSkuId: String?): Book? = findBookBySkuId(bookSkuId)

    fun getBookBySkuId(bookSkuId: String?): Book? = findBookBySkuId(bookSkuId)

    fun updateBook(book: Book?) = saveBook(book)

    /** The current user's books without null rows. */
    fun listBooksByUser(): List<Book>? = booksByUser?.filterNotNull()

    fun findBookByPath(path: String): Book? {
        return dao.getBookByPath(path)
    }

    fun observeBook(bookId: String?): Flow<Book?> {
        return dao.observeBookById(bookId, getDeviceId())
    }

    /**
     * Normalizes an empty stored sku id to null, so callers test for null only; a missing row also
     * gives null.
     */
    fun getBookSkuId(bookId: String?): String? {
        val book = dao.getBookById(bookId, getDeviceId())
        val bookSkuId = book?.bookSkuId
        return if (!TextUtils.isEmpty(bookSkuId)) bookSkuId else null
    }

    val shelfBooks: List<Book?>?
        get() = dao.getBookshelfBooks(getDeviceId())

    fun observeShelfBooks(): Flow<List<Book?>?> {
        return dao.observeBookshelfBooks(getDeviceId())
    }

    fun observeAllUserBooks(): Flow<List<Book?>?> {
        Logger.info("queryFlowAllUser, userId: " + getDeviceId())
        return dao.observeShelfBooks(getDeviceId())
    }

    fun observeBooks(): Flow<List<Book?>?> {
        return dao.observeDownloadedBooks(getDeviceId())
    }

    /**
     * Reads the pair written by saveLeastReadingBook; with nothing saved, it yields a key with
     * bookId "" and type 0.
     */
    val leastReadingBook: BookKey
        get() {
            val id = PrefsManager.getString2("least_reading_book_id")
            val bookId = if ((id != null)) id else ""
            val type = PrefsManager.getIntWithDefault("least_reading_book_type", 0)

            return BookKey(bookId, type)
        }

    /**
     * Unlike most lookups here, this query and bookSkuIds take no getDeviceId() filter.
     */
    val lastOpenedBook: Book?
        get() = dao.getLatestOpenedBook()

    val bookSkuIds: List<String>
        get() = dao.getLocalBookPaths()

    /**
     * Passes true to getRecentReadingBooks; listDownloadedBooks, getRecentBooks,
     * downloadedAndOpenedBooks and isHasShelf all return or test this same list.
     */
    val downloadedBooks: List<Book?>?
        get() = dao.getRecentReadingBooks(getDeviceId(), true)

    // Names BookRepository's callers use for the recently opened books.
    fun listDownloadedBooks(): List<Book?>? = downloadedBooks

    fun getRecentBooks(): List<Book?>? = downloadedBooks

    fun downloadedAndOpenedBooks(): List<Book?>? = downloadedBooks

    fun bookExistInBookshelf(bookId: String?): Boolean = isBookOnShelf(bookId)

    fun setBookStatus(bookStatus: Int, bookId: String) {
        dao.updateBookStatus(bookStatus, bookId, getDeviceId())
    }

    /**
     * Passes the literal "recommend" where booksByUser passes getDeviceId(), so it returns the
     * rows stored under that owner value.
     */
    fun listRecommendedBooks(): List<Book?>? {
        return dao.getUserBooks("recommend")
    }

    /**
     * Loads the row by sku, lets Book.removeFlag compute the new bitset in memory, then writes
     * only the flag column; an unknown sku does nothing.
     */
    fun removeBookFlag(bookSkuId: String?, flag: Int) {
        val book = findBookBySkuId(bookSkuId)

        if (book != null) {
            book.removeFlag(flag)

            dao.updateFlag(bookSkuId, getDeviceId(), book.flag)

            Logger.debug("BookDataSource", "移除标记: bookSkuId=" + bookSkuId + ", flagValue=" + flag +
                        ", newFlag=" + book.flag)
        }
    }

    /**
     * A null book is ignored and one with an empty bookId is only logged. Otherwise a clone is
     * saved, so the caller's object is left as it was.
     */
    fun saveBook(book: Book?) {
        if (book != null) {
            Logger.info("Save book to db: " + book)
            if (book.bookId.isNotEmpty()) {
                val newBook = book.clone()
                if (newBook!!.userId.isEmpty()) {
                    newBook.userId =UserSession.getUserId()
                }

                // Keep the stored sku id, flags, download time and reading progress of an existing entry
                val existingBook = findBookById(newBook.bookId)
                val existingSkuId = if (existingBook != null)
                    existingBook.bookSkuId
                else
                    null

                if (!TextUtils.isEmpty(existingSkuId)) {
                    newBook.bookSkuId = (existingSkuId ?: "")
                }
                // A stored row's flag always wins over the incoming one, because flags are changed
                // only through updateFlag, addBookFlag and removeBookFlag.
                newBook.flag = (if (existingBook != null) existingBook.flag else book.flag)

                // A stored time above zero is kept even if the incoming one is newer; for example,
                // stored 0 and incoming 1700 saves 1700, while stored 1500 and incoming 1700 saves
                // 1500.
                newBook.downloadTime = (if ((existingBook != null) && existingBook.downloadTime > 0) existingBook.downloadTime else book.downloadTime)

                // The read progress never goes down: stored 12 and incoming 5 saves 12; with no
                // stored row, the floor is 0.
                newBook.maxReadChapterNum = (
                    max(
                        (if (existingBook != null) existingBook.maxReadChapterNum else 0),
                        newBook.maxReadChapterNum
                    )
                )

                newBook.appVersion = (GlobalConstant.versionName2)
                dao.insertOrUpdate(newBook)
            } else {
                Logger.info("Empty book id, book: " + book)
            }
        }
    }

    /**
     * Mutates the passed Book objects in place, with no clone. Unlike saveBook, it keeps neither a
     * stored sku id nor stored flags. Books with an empty bookId skip the merge but are still
     * written by insertOrUpdateAll.
     */
    fun saveBooks(books: List<Book>) {
        if (!books.isEmpty()) {
            for (book in books) {
                if (book.bookId.isNotEmpty()) {
                    if (book.userId.isEmpty()) {
                        book.userId = (UserSession.getUserId())
                    }
                    // Fills a missing open time with the current UTC time, so that field is set on
                    // every book this batch merges.
                    if (TextUtils.isEmpty(book.latestOpenBookTime)) {
                        book.latestOpenBookTime = (DateUtils2.formatUtcNow())
                    }

                    val existingBook: Book? =
                        findBookById(book.bookId)
                    book.downloadTime = (if ((existingBook != null) && existingBook.downloadTime > 0) existingBook.downloadTime else book.downloadTime)
                    book.maxReadChapterNum = (
                        max(
                            (if (existingBook != null) existingBook.maxReadChapterNum else 0),
                            book.maxReadChapterNum
                        )
                    )

                    book.appVersion = (GlobalConstant.versionName2)
                }
            }

            dao.insertOrUpdateAll(books)
        }
    }

    fun updateAppVersion(bookId: String?) {
        dao.updateAppVersion(GlobalConstant.versionName2, bookId, getDeviceId())
    }

    fun updateBookSkuId(bookId: String, bookSkuId: String?) {
        if (bookSkuId != null) {
            dao.updateBookSkuId(bookId, getDeviceId(), bookSkuId)
        }
    }

    fun updateChapterType(chapterType: Int, bookId: String) {
        dao.updateChapterType(chapterType, bookId, getDeviceId())
    }

    /**
     * Sends the sku list to clearDownloadTimes and returns the count the DAO reports; any
     * exception is printed and yields 0.
     */
    fun removeBookSkus(bookSkuIds: List<String>): Int {
        var count = 0
        try {
            count = dao.clearDownloadTimes(getDeviceId(), bookSkuIds)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return count
    }

    fun updateFlag(bookSkuId: String?, flag: Int) {
        dao.updateFlag(bookSkuId, getDeviceId(), flag)
    }

    fun updateDownloadTime(bookId: String?, downloadTime: Long) {
        dao.updateDownloadTime(bookId, getDeviceId(), downloadTime)
    }

    /**
     * Null or empty ids and chapter numbers of zero or below return before any query.
     */
    fun updateMaxReadChapterNum(bookId: String?, chapterNum: Int) {
        if ((bookId == null) || (bookId.length == 0) || chapterNum <= 0) {
            return
        }

        dao.updateMaxReadChapter(
            bookId,
            getDeviceId(),
            chapterNum
        )
    }

    /**
     * A null bookId is stored as "", matching the "" that leastReadingBook substitutes on read.
     */
    suspend fun saveLeastReadingBook(bookKey: BookKey, chapterType: Int) {
        System.currentTimeMillis()
        // Read back by leastReadingBook.
        PrefsManager.putValue("least_reading_book_id", bookKey.bookId ?: "")
        PrefsManager.putValue("least_reading_book_type", bookKey.type)
        dao.updateBookStatusBySku(bookKey.bookId, chapterType)
    }

    /**
     * The row is deleted before saveBook, so saveBook finds no existing row and writes the loaded
     * book's own values, now under getDeviceId() with isRecommend false.
     */
    fun moveRecommendToShelf(bookId: String) {
        val book = findBookById(bookId)
        if (book != null) {
            // deleteBookById takes only the id, with no getDeviceId() filter.
            deleteBook(bookId)
            book.userId = (getDeviceId())
            book.isRecommend = (false)
            saveBook(book)
        }
    }

    fun addBookFlag(bookSkuId: String?, flag: Int) {
        val book = findBookBySkuId(bookSkuId)

        if (book != null) {
            book.addFlag(flag)

            dao.updateFlag(bookSkuId, getDeviceId(), book.flag)

            Logger.debug("BookDataSource", "添加标记: bookSkuId=" + bookSkuId + ", flagValue=" + flag +
                        ", newFlag=" + book.flag)
        }
    }

    fun deleteBook(bookId: String?) {
        dao.deleteBookById(bookId)
    }

    /**
     * Deletes the given rows and then inserts them again, in that order, as two separate DAO
     * calls.
     */
    suspend fun replaceAllBooks(books: List<Book>) {
        dao.deleteBooks(books)
        dao.insertOrUpdateAll(books)
    }

    /**
     * Like removeBookSkus, this returns 0 when the DAO throws, so callers cannot tell a failure
     * from a case where nothing matched.
     */
    fun clearBookSkus(bookSkuIds: List<String>): Int {
        var count = 0
        try {
            count = dao.deleteBookSkus(getDeviceId(), bookSkuIds)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return count
    }

    suspend fun clearBooks() {
        dao.deleteUserBooks(getDeviceId())
    }

    /**
     * A null result from the DAO, such as when no row exists, becomes 0.
     */
    fun getChapterType(bookId: String?): Int {
        val result = dao.getChapterType(bookId, getDeviceId())
        return result ?: 0
    }

    /**
     * Decides with dao.isDownloaded and reads the type through getDownloadedChapterType; the
     * method below decides by downloadTime > 0 and reads it through getChapterType.
     */
    fun resolveChapterType(bookId: String?, defaultChapterType: Int): Int {
        var resultType = defaultChapterType
        
        if (isBookDownloaded(bookId)) {
            resultType = getDownloadedChapterType(bookId)
            Logger.debug("BookDataSource", "书籍已下载，使用数据库章节类型: " + resultType)
        } else {
            Logger.debug("BookDataSource", "书籍未下载，使用传入章节类型: " + resultType)
        }
        
        return resultType
    }

    fun resolveChapterTypeIfDownloaded(bookId: String?, defaultChapterType: Int): Int {
        var resultType = defaultChapterType
        
        val book = findBookById(bookId)
        if ((book != null) && (book.downloadTime > 0)) {
            val dbChapterType = getChapterType(bookId)
            resultType = dbChapterType
            Logger.debug("BookDataSource", "书籍已下载，使用数据库章节类型: " + resultType)
        } else {
            Logger.debug("BookDataSource", "书籍未下载，使用传入章节类型: " + resultType)
        }
        
        return resultType
    }

    /**
     * Passes bookId to getChapterTypeBySku; null becomes 0.
     */
    fun getDownloadedChapterType(bookId: String?): Int {
        val result = dao.getChapterTypeBySku(bookId, getDeviceId())
        return result ?: 0
    }

    /**
     * Null or empty ids return 0 without a query.
     */
    fun getReadChapterNum(bookId: String?): Int {
        if (bookId == null || bookId.length == 0) {
            return 0
        }

        val result =
            dao.getMaxReadChapterNum(bookId, getDeviceId())
        return if (result != null) result as Int else 0
    }

    fun hasBookFlag(bookSkuId: String?, flagValue: Int): Boolean {
        val book = findBookBySkuId(bookSkuId)
        return book?.hasFlag(flagValue) ?: false
    }

    /**
     * True when the recent-reading list from downloadedBooks has at least one row; shelfBooks is
     * not consulted.
     */
    val isHasShelf: Boolean
        get() {
            val books = this.downloadedBooks
            return ((if (books != null) books.size else 0) > 0)
        }

    fun isBookOnShelf(bookId: String?): Boolean {
        val book = findBookById(bookId)
        return book?.isAddBookShelf ?: false
    }

    fun isBookDownloaded(bookId: String?): Boolean {
        val result =
            dao.isDownloaded(bookId, getDeviceId())
        return result ?: false
    }

    /**
     * With no row or no language code, falls back to GlobalConstant.language and then checks it
     * against the fixed four-code list; isPriorityLanguageBook computes the same result.
     */
    fun isPriorityLanguage(bookSkuId: String?): Boolean {
        val book = findBookBySkuId(bookSkuId)

        var langCode: String? = book?.languageCode
        if (langCode == null) {
            langCode = GlobalConstant.language
        }

        val priorityList = mutableListOf<String>()
        priorityList.add("hi")
        priorityList.add("th")
        priorityList.add("vi")
        priorityList.add("ko")
        return priorityList.contains(langCode)
    }

    fun isRecommendedBook(bookId: String?): Boolean {
        val book = findBookById(bookId)
        return book?.isRecommend ?: false
    }

    fun isPriorityLanguageBook(bookSkuId: String?): Boolean {
        val book = findBookBySkuId(bookSkuId)

        var langCode: String? = book?.languageCode
        if (langCode == null) {
            langCode = GlobalConstant.language
        }

        val priorityList = mutableListOf<String>()
        priorityList.add("hi")
        priorityList.add("th")
        priorityList.add("vi")
        priorityList.add("ko")

        return priorityList.contains(langCode)
    }

    /**
     * Runs the same query as shelfBooks, but a failure is reported through MonitorUtils and
     * returns null instead of throwing.
     */
    fun listBooksSafely(): List<Book?>? {
        try {
            return dao.getBookshelfBooks(getDeviceId())
        } catch (e: Exception) {
            MonitorUtils.reportBookshelf(e.message)
            return null
        }
    }

    fun listLocalBooks(): List<Book?>? {
        return dao.getUnuploadedShelfBooks(getDeviceId())
    }
}
