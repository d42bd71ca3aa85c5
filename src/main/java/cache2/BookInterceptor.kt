/*
 * Opens a book in the reader from an intent. handleIntent reads the book id, SKU, chapter and
 * flags from the extras, looks up the stored book, closes any open book and short-video reader,
 * and then passes everything to handleDeepLink. handleDeepLink picks the chapter, SKU and extras
 * to write into the intent, calls navigateToReader, and then starts the intent on the given
 * context. SKU and chapter travel in Ref holders so that handleDeepLink can overwrite the caller's
 * values in place.
 */
package cache2

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.bookcopy.BookNavigator
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.shorts.ShortActivity
import app.component.AppComponent
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.jvm.internal.Ref
import splitties.init.appCtx
import activity.stack.ActivityStack
import app.state.EntryPointHelper
import app.analytics.event.OpenBookEvent
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager

@Singleton
class BookInterceptor @Inject constructor() {
    companion object {
        const val TAG = "BookInterceptor"

        /**
         * Fetches the singleton through the AppComponent entry point on the application context,
         * so code that cannot be injected can still reach it.
         */
        fun get(): BookInterceptor {
            return EntryPointHelper.fromContext<AppComponent>(appCtx).getSyncManager()
        }

        @JvmStatic
        fun handleDeepLink(
            bookId: String?,
            isCheckHistory: Boolean,
            intent: Intent,
            skuIdRef: Ref.ObjectRef<String?>,
            book: Book?,
            chapterRef: Ref.IntRef,
            interceptor: BookInterceptor,
            levelSource: Int,
            context: Context?
        ) {
            // Saved progress can be resumed only when the id is valid and history checking is on;
            // every other case restarts at chapter one in the else branch.
            if (BookNavigator.isValidBookId(bookId) && isCheckHistory) {
                var isDeepLink = !intent.getStringExtra("deepLink").isNullOrEmpty()
                // A null SKU becomes empty, so the emptiness checks below and the intent extras
                // always see a string.
                if (skuIdRef.element == null) {
                    skuIdRef.element = ""
                }
                try {
                    if (book != null) {
                        // 继续上次的阅读进度
                        chapterRef.element = book.chapterNumber.coerceAtLeast(1)
                        if (TextUtils.isEmpty(skuIdRef.element)) {
                            skuIdRef.element = book.bookSkuId
                        }
                        isDeepLink = false
                        intent.putExtra("bookId", bookId)
                        intent.putExtra("bookSkuId", skuIdRef.element)
                        intent.putExtra("chapterNumber", chapterRef.element)
                        intent.putExtra("originChapterNumber", chapterRef.element)
                        intent.putExtra("offset", book.offsetForChapter)
                    } else if (isDeepLink && !skuIdRef.element.isNullOrEmpty()) {
                        intent.putExtra("bookSkuId", "")
                        intent.putExtra("chapterNumber", chapterRef.element)
                        intent.putExtra("originChapterNumber", chapterRef.element)
                    } else if (intent.getBooleanExtra("autoAddShelf", false)) {
                        intent.putExtra("isRecommendBook", true)
                        intent.putExtra("chapterNumber", chapterRef.element)
                        intent.putExtra("originChapterNumber", chapterRef.element)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    interceptor.navigateToReader(bookId, skuIdRef.element, levelSource, chapterRef.element, isDeepLink, 0)
                    context?.startActivity(intent)
                }
            } else {
                // 从第一章开始阅读
                chapterRef.element = 1
                intent.putExtra("chapterNumber", 1)
                intent.putExtra("originChapterNumber", 1)
                intent.putExtra("offset", 0)
                // The SKU comes from the stored book, or is null when none is stored;
                // navigateToReader then substitutes bookId for level sources other than 1 and 2.
                val storedBook: Book? = BookDataSource.getInstance().findBookById(bookId)
                interceptor.navigateToReader(bookId, storedBook?.bookSkuId, levelSource, chapterRef.element, mode = 0)
                context?.startActivity(intent)
            }
        }
    }

    /**
     * Returns true only for level sources 1 and 2; every other value, including handleIntent's
     * default of 0, is unsupported.
     */
    fun isSupportedType(levelSource: Int): Boolean {
        val supported: Boolean = java.lang.Boolean.TRUE
        if (levelSource != 1 && levelSource != 2) {
            return false
        }
        return supported
    }

    fun navigateToReader(
        bookId: String?,
        bookSkuId: String? = "",
        levelSource: Int,
        chapterNumber: Int,
        isDeepLink: Boolean = false,
        mode: Int
    ) {
        // For example, an empty bookSkuId with levelSource 0 and no deep link gives skuId =
        // bookId. The same call with levelSource 1 keeps the empty SKU, and a deep link always
        // keeps the given SKU.
        val skuId = if (TextUtils.isEmpty(bookSkuId) && !isSupportedType(levelSource) && !isDeepLink) bookId else bookSkuId
        // Opens from the top activity when there is one, and from the application context
        // otherwise.
        val context = ActivityStack.getInstance().top ?: appCtx
        BookNavigator.openBook(context, OpenBookEvent(bookId, skuId).apply {
            chapterIndex = chapterNumber
            // Deep links are opened uninitialized, and mode is passed through unchanged as
            // pageCount.
            initialized = !isDeepLink
            pageCount = mode
        })
    }

    fun handleIntent(context: Context?, intent: Intent) {
        val topActivity: ShortActivity? = ActivityStack.getInstance().getShortActivity()
        // When no short activity is on the stack, the short-video state is reset before the book
        // opens.
        if (topActivity == null) {
            ShortManager.getInstance().resetState()
        }
        val bookId: String? = intent.getStringExtra("bookId")
        val skuIdRef: Ref.ObjectRef<String?> = Ref.ObjectRef()
        skuIdRef.element = intent.getStringExtra("bookSkuId")
        // When these extras are missing, history checking defaults to on, the level source to 0
        // and the chapter to 1.
        val isCheckHistory = intent.getBooleanExtra("isCheckHistory", true)
        val levelSource = intent.getIntExtra("levelSource", 0)
        val chapterRef: Ref.IntRef = Ref.IntRef()
        chapterRef.element = intent.getIntExtra("chapterNumber", 1)
        val book: Book? = BookDataSource.getInstance().findBookById(bookId)
        // An empty or missing SKU extra falls back to the stored book's SKU, which can itself be
        // null.
        if (TextUtils.isEmpty(skuIdRef.element as String?)) {
            skuIdRef.element = book?.bookSkuId
        }
        val bookActivity: BookActivity? = ActivityStack.getInstance().getBookActivity()
        if (bookActivity != null) {
            bookActivity.closeCurrentBook()
        }
        // The short-video reader stays open only when the intent comes from the recommended tab;
        // any failure while closing it is printed and ignored.
        if (!intent.getBooleanExtra("fromRecommendedTab", false) && topActivity != null) {
            runCatching {
                topActivity.closeReader()
            }.onFailure {
                it.printStackTrace()
            }
        }
        // Split-type books with history checking also get openSplitBook, in addition to the normal
        // open in handleDeepLink.
        if (isCheckHistory && book != null && book.isSplitType()) {
            BookNavigator.openSplitBook(bookId, skuIdRef.element as String?, 0)
        }
        handleDeepLink(bookId, isCheckHistory, intent, skuIdRef, book, chapterRef, this, levelSource, context)
    }
}
