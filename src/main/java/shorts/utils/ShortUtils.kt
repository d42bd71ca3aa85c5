/*
 * Book-level helpers for short content: removing a book's chapters and worker state, updating
 * progress, adding a book to the shelf with behavior reports, closing screens that show a book,
 * mapping a BookDetailBean to a Book, and small string checks. Several data operations catch and
 * print their exceptions instead of passing them on; clearAllShortData and addBookToShelf do not.
 */
package shorts.utils

import com.brirevik.android.app.application.MyApp
import android.text.TextUtils
import app.bookshelf.BookshelfSync
import app.cache2.BookDirCache
import app.layout.ShortComposer
import activity.stack.ActivityStack
import com.brirevik.android.app.common.util.AppExecutorUtil
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.common.util.UrlChecker
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.BookDetailBean
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.shorts.work.ShortWorker
import model.BookTag

object ShortUtils {

    const val NO_INDEX = -1

    /**
     * A null sku returns before anything is cleared; otherwise the directory and layout caches are
     * cleared through calls that take no book id, then the book's chapters and worker state go.
     * Any Throwable is printed and swallowed.
     */
    fun removeBook(bookSkuId: String?) {
        try {
            bookSkuId ?: return
            BookDirCache.instance.clearAll()
            ShortComposer.instance.clearLayoutCaches()
            removeBookById(bookSkuId)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * No try here, so a failure in any step propagates and skips the steps after it.
     */
    fun clearAllShortData() {
        BookDirCache.instance.clearAll()
        ShortComposer.instance.clearLayoutCaches()
        ShortWorker.clearAll()
        ChapterRepository.instance.deleteAll()
    }

    /**
     * Null does nothing; otherwise a one-element list goes to submitBookList with force true.
     */
    fun submitBooks(book: Book?) {
        book ?: return
        submitBookList(listOf(book))
    }

    /**
     * If deleting the chapters throws, ShortWorker.clearBook is skipped and the exception is only
     * printed.
     */
    fun removeBookById(bookSkuId: String?) {
        try {
            ChapterRepository.instance.deleteByBook(bookSkuId)
            ShortWorker.clearBook(bookSkuId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same order and failure handling as removeBookById: a failing updateSign skips cacheChapter.
     */
    fun updateBookProgress(bookSkuId: String?, progress: Int) {
        try {
            ChapterRepository.instance.updateSign(bookSkuId, progress)
            ShortWorker.cacheChapter(bookSkuId, progress)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun submitBookList(books: List<Book>, force: Boolean = true) {
    }

    /**
     * The old book is removed first; since removeBook swallows its errors, updateFlag for the new
     * book runs even if removal failed.
     */
    fun switchBook(newBookSkuId: String?, oldBookSkuId: String?, state: Int) {
        removeBook(oldBookSkuId)
        BookDataSource.instance.updateFlag(newBookSkuId, state)
    }

    @JvmStatic
    fun addBookToShelf(book: Book?, triggerType: Int) {
        // Already-shelved books return here, so a repeat call neither saves nor reports again.
        if (book == null || book.isAddBookShelf) {
            return
        }

        val now = DateUtils2.formatUtcNow()
        book.isOpenedReader = true
        book.isAddBookShelf = true
        book.latestOpenBookTime = now
        // A non-empty addedTime is kept, so only an empty one takes the current time.
        if (book.addedTime.isEmpty()) {
            book.addedTime = now
        }
        book.resourceType = 1
        // Source and trace id are looked up by the current activity's hashCode, or by 0 when there
        // is no current activity.
        book.bookSources = BehaviorBookSource.getBookSource(MyApp.instance.currentActivity?.hashCode() ?: 0)
        book.traceId = BehaviorBookSource.getTraceId(MyApp.instance.currentActivity?.hashCode() ?: 0)
        book.bookType = 1

        // Every field above is set before saving, so the stored row, the widget refresh and the
        // sync all see the shelved state.
        BookDataSource.instance.saveBook(book)
        BookshelfSync.notifyWidgetRefresh()
        BookshelfSync.syncBook(book)

        BehaviorLocalManager.singleton().bookAddShelf(
            triggerType,
            1,
            book.bookId,
            book.bookSkuId,
            true
        )

        BDBehaviorUtils.contentShortInteraction(
            BookBehavior().apply {
                skuId = book.bookSkuId
                scene_type = 1
                action_type_ = 0
                // This report gets the trigger mapped by toTriggerType, while bookAddShelf above
                // gets it unmapped.
                trigger_type = toTriggerType(triggerType)
            }
        )
    }

    private fun toTriggerType(type: Int): Int {
        // Triggers 1 and 2 become 1, 3 becomes 2, anything else 0; for example 3 is reported as 2.
        return when (type) {
            1, 2 -> 1
            3 -> 2
            else -> 0
        }
    }

    fun clearCacheAsync() {
        // Returns at once; the deletion runs on the network IO executor and its errors are
        // printed, not returned.
        AppExecutorUtil.executeOnNetworkIo { clearLocalCache() }
    }

    private fun clearLocalCache() {
        try {
            ChapterRepository.instance.deleteDownloaded()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The three checks are independent, so one sku can close the detail page, the reader and the
     * audio page together. The reader check compares ShortManager's current sku, not a value on
     * the activity.
     */
    fun finishBookPages(bookSkuId: String?) {
        val detailActivity = ActivityStack.instance.bookDetailActivity
        if (detailActivity != null && detailActivity.skuId == bookSkuId) {
            detailActivity.finish()
        }

        val bookActivity = ActivityStack.instance.bookActivity
        if (bookActivity != null && ShortManager.instance.bookSkuId == bookSkuId) {
            bookActivity.finish()
        }

        val audioSkuId = AudioBookManager.getInstance().currentSkuId
        // A null current audio sku never closes the audio page, even when bookSkuId is also null.
        if (audioSkuId != null && audioSkuId == bookSkuId) {
            AudioBookManager.getInstance().closeAudioPage()
        }
    }

    @JvmStatic
    fun isPositive(value: Int): Boolean {
        // Zero and negatives give false.
        return value > 0
    }

    @JvmStatic
    fun isBookOnShelf(bookSkuId: String?): Boolean {
        // Null or empty ids return false without querying BookDataSource.
        return if (isNonEmptyString(bookSkuId)) {
            BookDataSource.instance.isBookOnShelf(bookSkuId)
        } else {
            false
        }
    }

    fun toBook(bookDetail: BookDetailBean): Book? {
        // Any Throwable while reading the detail returns null rather than a partly filled Book.
        return try {
            Book().apply {
                bookSkuId = bookDetail.book.bookSkuId
                bookName = bookDetail.book.title
                cover = bookDetail.book.cover
                isFinished = bookDetail.book.isCompleted
                // A missing author leaves author, avatar and author id as empty strings.
                author = bookDetail.book.author?.authorName ?: ""
                authorAvatar = bookDetail.book.author?.photo ?: ""
                authorId = bookDetail.book.author?.authorId ?: ""
                payType = bookDetail.book.payType
                count = bookDetail.book.chapterCount
                // Null tags stay null rather than becoming an empty list.
                tags = bookDetail.book.tags?.map { BookTag(it.tagId, it.name) }
                viewsCount = bookDetail.book.views
                addShelfCount = bookDetail.book.addBookShelf
                description = bookDetail.book.description
                languageCode = bookDetail.book.languageCode
                bookStatus = bookDetail.book.bookStatus
                isFinished = bookDetail.book.isCompleted
                words = bookDetail.book.words
            }
        } catch (t: Throwable) {
            null
        }
    }

    @JvmStatic
    fun isNonEmptyString(value: String?): Boolean {
        return !TextUtils.isEmpty(value)
    }

    @JvmStatic
    fun isNotBlankString(value: String?): Boolean {
        // Uses the same TextUtils.isEmpty test as isNonEmptyString, so a string of spaces returns
        // true.
        return !TextUtils.isEmpty(value)
    }

    @JvmStatic
    fun isValidNumericId(value: String?): Boolean {
        return try {
            // Null, blank and the exact string "0" are rejected before isNumeric runs, while "00"
            // still reaches it; any exception from the check is printed and gives false.
            !value.isNullOrBlank() && value != "0" && UrlChecker.isNumeric(value)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
