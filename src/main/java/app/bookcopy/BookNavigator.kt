package app.bookcopy

import app.bookshelf.BookshelfSync
import activity.stack.ActivityStack
import android.content.Context
import app.analytics.event.OpenBookEvent
import com.brirevik.android.app.data.model.AudioBookBundle
import com.brirevik.android.app.data.model.BookDetailBean
import com.brirevik.android.app.data.room.entity.Book
import model.BookTag
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.audio.AudioBookActivity
import com.brirevik.android.app.ui.page.audio.ShortAudioBookActivity
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.book.ChapterListActivity
import com.brirevik.android.app.ui.page.shorts.ShortActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Opening books and keeping their local copy: the one place the store, shelf, deep links, push,
 * audio player and the reader itself go through to open the reader (BookActivity), the short-story
 * reader (ShortActivity) or the audio player (AudioBookActivity), and to drop or check a book's
 * stored chapters (ChapterFileStore and the chapter table).
 */
object BookNavigator {

    /** Java-style access: BookNavigator.instance.openBook(bookId). */
    @JvmStatic
    val instance: BookNavigator
        get() = this

    /** Set after a database migration: the books' stored chapters must be fetched again. */
    @Volatile
    private var fullRefresh = false

    @Volatile
    private var initialized = false

    @JvmStatic
    fun initialize() {
        if (initialized) return
        initialized = true
        if (fullRefresh) {
            ChapterFileStore.clearAll()
            fullRefresh = false
        }
    }

    @JvmStatic
    fun setFullRefresh(refresh: Boolean) {
        fullRefresh = refresh
    }

    // ---- checks ----

    @JvmStatic
    fun isValidBookId(bookId: String?): Boolean = !bookId.isNullOrBlank() && bookId != "0"

    @JvmStatic
    fun isBookIdValid(bookId: String?): Boolean = isValidBookId(bookId)

    @JvmStatic
    fun isValidSkuId(bookSkuId: String?): Boolean = isValidBookId(bookSkuId)

    /** True when the book is known and not taken off the shelves (status 1 is on sale). */
    @JvmStatic
    fun isBookAvailable(bookSkuId: String?): Boolean {
        if (!isValidSkuId(bookSkuId)) return false
        val book = BookDataSource.instance.findBookBySkuId(bookSkuId) ?: return true
        return book.bookStatus == 1
    }

    @JvmStatic
    fun isBookOpenable(bookSkuId: String?): Boolean = isBookAvailable(bookSkuId)

    /** True when the book has a local copy (a stored book row). */
    @JvmStatic
    fun isBookCopy(bookSkuId: String?): Boolean =
        isValidSkuId(bookSkuId) && BookDataSource.instance.findBookBySkuId(bookSkuId) != null

    /** True when the book has chapters stored on the device. */
    @JvmStatic
    fun isEnabled(bookId: String?): Boolean {
        if (!isValidBookId(bookId)) return false
        val skuId = BookDataSource.instance.findBookById(bookId)?.bookSkuId ?: bookId
        return ChapterRepository.instance.getChapters(skuId).any { ChapterFileStore.hasChapterFile(skuId, it.chapterNumber) }
    }

    @JvmStatic
    fun isShortBook(bookSkuId: String?): Boolean =
        isValidSkuId(bookSkuId) && BookDataSource.instance.findBookBySkuId(bookSkuId)?.isShortBook() == true

    // ---- opening ----

    /**
     * Opens the reader, or the short-story reader when the event or the stored book row says the
     * book is short; a stored short story opened as a book keeps the book's history check.
     */
    @JvmStatic
    fun openBook(context: Context?, event: OpenBookEvent) {
        if (event.purchased || isShortBook(event.bookSkuId)) {
            if (!event.purchased) event.offline = event.initialized
            openShortBook(context, event)
            return
        }
        BookActivity.launchBookActivity(
            context,
            event.bookId.orEmpty(),
            event.bookSkuId.orEmpty(),
            chapterNumber = event.chapterIndex,
            offset = event.scrollDepth,
            isCheckHistory = event.initialized,
            deepLink = event.referrer,
            levelSource = event.durationSeconds,
            autoAddShelf = event.fromShelf,
            intoState = event.pageCount,
            originChapterNumber = event.retryCount,
            showOfflineDownloadDialog = event.fromNotification,
            fromSplashRecommend = event.hasPreview
        )
    }

    @JvmStatic
    fun openReader(context: Context?, event: OpenBookEvent) = openBook(context, event)

    @JvmStatic
    fun open(context: Context?, event: OpenBookEvent) = openBook(context, event)

    @JvmStatic
    fun openShortBook(context: Context?, event: OpenBookEvent) {
        ShortActivity.start(
            context,
            event.bookId.orEmpty(),
            event.bookSkuId.orEmpty(),
            chapterNumber = event.chapterIndex,
            offset = event.scrollDepth,
            isCheckHistory = event.offline,
            deepLink = event.referrer,
            levelSource = event.durationSeconds,
            autoAddShelf = event.fromShelf,
            intoState = event.pageCount
        )
    }

    /** Opens the book by id at the chapter last read (the reader looks it up). */
    fun openBook(bookId: String?) {
        val context = ActivityStack.getInstance().top ?: return
        val book = BookDataSource.instance.findBookById(bookId)
        openBook(context, OpenBookEvent(bookId, book?.bookSkuId ?: bookId))
    }

    @JvmStatic
    fun navigateToBook(bookId: String?) = openBook(bookId)

    /** The short reader's leaving: as closeBook, which the novel reader's leaving calls in its place. */
    @JvmStatic
    fun navigateTo(book: Book?) = closeBook(book)

    /** Opens the book's audio player. */
    @JvmStatic
    fun openAudioBook(context: Context?, bundle: AudioBookBundle) {
        if (context == null) return
        if (bundle.isShort) ShortAudioBookActivity.start(context, bundle) else AudioBookActivity.start(context, bundle)
    }

    @JvmStatic
    fun open(context: Context?, bundle: AudioBookBundle) = openAudioBook(context, bundle)

    @JvmStatic
    fun openAudioPlayer(context: Context?, bundle: AudioBookBundle) = openAudioBook(context, bundle)

    @JvmStatic
    fun startAudioBook(context: Context?, bundle: AudioBookBundle) = openAudioBook(context, bundle)

    /** Opens the contents at the chapter (the audio player's chapter switch in the reader). */
    @JvmStatic
    fun openChapter(bookSkuId: String?, chapterNumber: Int) {
        if (!isValidSkuId(bookSkuId)) return
        val context = ActivityStack.getInstance().top ?: return
        val book = BookDataSource.instance.findBookBySkuId(bookSkuId)
        ChapterListActivity.launch(context, book?.bookId ?: bookSkuId!!, bookSkuId!!, chapterNumber)
    }

    /** The split (chaptered) copy of a book opens at the chapter kept for that copy. */
    @JvmStatic
    fun openSplitBook(bookId: String?, bookSkuId: String?, chapterType: Int) {
        if (!isValidBookId(bookId)) return
        val book = BookDataSource.instance.findBookById(bookId) ?: return
        if (book.chapterType != chapterType) {
            BookDataSource.instance.updateChapterType(chapterType, bookId!!)
        }
        if (!bookSkuId.isNullOrEmpty() && bookSkuId != book.bookSkuId) {
            BookDataSource.instance.updateBookSkuId(bookId!!, bookSkuId)
        }
    }

    /** The reading mode (chapter type) changed: the chapters stored for the old mode are dropped. */
    @JvmStatic
    fun onReadModeChanged(bookId: String?, bookSkuId: String?, chapterType: Int) {
        if (!isValidBookId(bookId)) return
        BookDataSource.instance.updateChapterType(chapterType, bookId!!)
        removeBookFiles(bookSkuId ?: bookId)
    }

    @JvmStatic
    fun updateReadMode(bookId: String?, bookSkuId: String?, offset: Int) {
        if (!isValidBookId(bookId)) return
        val book = BookDataSource.instance.findBookById(bookId) ?: return
        if (!bookSkuId.isNullOrEmpty() && bookSkuId != book.bookSkuId) {
            removeBookFiles(book.bookSkuId)
            BookDataSource.instance.updateBookSkuId(bookId!!, bookSkuId)
            book.bookSkuId = bookSkuId
        }
        book.offsetForChapter = offset
        BookDataSource.instance.saveBook(book)
    }

    /** Goes back from the top screen (after a setting that needs the screen below to show). */
    fun navigateBack() {
        ActivityStack.getInstance().finishTop()
    }

    /** Leaves the reader; the book's place is kept in the book row. */
    @JvmStatic
    fun closeBook(book: Book?) {
        if (book != null) {
            BookDataSource.instance.saveBook(book)
        }
        ActivityStack.getInstance().bookActivity?.finish()
    }

    /** A book taken off the shelves: its stored chapters go, and the reader on it closes. */
    @JvmStatic
    fun handleBookRemoved(bookId: String?) {
        if (!isValidBookId(bookId)) return
        val book = BookDataSource.instance.findBookById(bookId)
        removeBookFiles(book?.bookSkuId ?: bookId)
        val reader = ActivityStack.getInstance().bookActivity
        if (reader != null && !reader.isFinishing && reader.bookManager?.bookSkuId == (book?.bookSkuId ?: bookId)) {
            reader.finish()
        }
    }

    // ---- shelf and book rows ----

    @JvmStatic
    fun addToShelf(book: Book?, source: Int) {
        if (book == null) return
        book.isAddBookShelf = true
        if (book.addedTime.isEmpty()) {
            book.addedTime = utcNow()
        }
        BookDataSource.instance.saveBook(book)
        BookshelfSync.syncBook(book)
    }

    @JvmStatic
    fun addBookToShelf(book: Book?, source: Int) = addToShelf(book, source)

    @JvmStatic
    fun addToBookShelf(book: Book?, source: Int) = addToShelf(book, source)

    /** Stores the book row, counting it as followed when followCount is above 0. */
    @JvmStatic
    fun syncBook(book: Book?, followCount: Int) {
        if (book == null) return
        if (followCount > 0) {
            book.isAddBookShelf = true
        }
        book.latestSyncTime = System.currentTimeMillis()
        BookDataSource.instance.saveBook(book)
    }

    /** A book row from the book's detail, keeping the reading place of the row stored before. */
    @JvmStatic
    fun toBook(detail: BookDetailBean?): Book? {
        val info = detail?.book ?: return null
        val stored = BookDataSource.instance.findBookById(info.bookId)
        val book = stored?.copy() ?: Book(bookId = info.bookId.orEmpty(), bookSkuId = info.bookSkuId.orEmpty())
        if (!info.bookSkuId.isNullOrEmpty()) book.bookSkuId = info.bookSkuId
        book.bookName = info.title.orEmpty()
        book.cover = info.cover.orEmpty()
        book.description = info.description.orEmpty()
        book.author = info.author?.authorName.orEmpty()
        book.authorId = info.author?.authorId.orEmpty()
        book.classicSentences = info.classicSentences
        book.bookStatus = info.bookStatus
        book.resourceType = info.resourceType
        book.languageCode = info.languageCode
        book.viewsCount = info.views
        book.addShelfCount = info.addBookShelf
        book.words = info.words
        book.payType = info.payType
        book.bookType = if (info.isShort) 1 else 0
        book.count = info.chapterCount
        book.tags = info.tags?.map { BookTag(it.tagId, it.name) }
        return book
    }

    @JvmStatic
    fun saveLastChapter(bookSkuId: String?, chapterNumber: Int) {
        if (!isValidSkuId(bookSkuId)) return
        val book = BookDataSource.instance.findBookBySkuId(bookSkuId) ?: return
        book.chapterNumber = chapterNumber
        BookDataSource.instance.saveBook(book)
    }

    // ---- stored chapters ----

    /** Stores a chapter's text as received (the reader caches it this way). */
    @JvmStatic
    fun navigateToChapter(chapterContent: String?, chapterNumber: Int) {
        val bookSkuId = ActivityStack.getInstance().bookActivity?.bookManager?.bookSkuId
        if (chapterContent == null || !isValidSkuId(bookSkuId)) return
        val file = ChapterFileStore.getFile(bookSkuId, chapterNumber)
        file.parentFile?.mkdirs()
        file.writeText(chapterContent, Charsets.UTF_8)
    }

    /** Drops the book's cached chapter files; the chapters downloaded for offline reading stay. */
    @JvmStatic
    fun clearBook(bookSkuId: String?) {
        ChapterRepository.instance.getChapters(bookSkuId).filterNot { it.isOfflineDownload() }
            .forEach { ChapterFileStore.removeChapter(bookSkuId, it.chapterNumber) }
    }

    @JvmStatic
    fun removeBookCache(bookSkuId: String?) = clearBook(bookSkuId)

    /** Drops the book's stored chapters, files and rows. */
    @JvmStatic
    fun removeBookFiles(bookSkuId: String?) {
        if (!isValidSkuId(bookSkuId)) return
        ChapterFileStore.clearBook(bookSkuId)
        ChapterRepository.instance.deleteByBook(bookSkuId)
    }

    @JvmStatic
    fun clearChapterCache(bookSkuId: String?, chapterNumber: Int) {
        ChapterFileStore.removeChapter(bookSkuId, chapterNumber)
    }

    @JvmStatic
    fun clearCache(bookSkuId: String?, chapterNumber: Int) = clearChapterCache(bookSkuId, chapterNumber)

    @JvmStatic
    fun deleteChapter(bookSkuId: String?, chapterNumber: Int) = clearChapterCache(bookSkuId, chapterNumber)

    @JvmStatic
    fun removeChapter(bookSkuId: String?, chapterNumber: Int) = clearChapterCache(bookSkuId, chapterNumber)

    /** Drops every stored chapter file (a fresh start from a link or a task). */
    @JvmStatic
    fun clearCache() {
        ChapterFileStore.clearAll()
    }

    private fun utcNow(): String {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date())
    }
}
