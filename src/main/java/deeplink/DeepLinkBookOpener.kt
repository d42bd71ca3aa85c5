/*
 * Opens the book reader for an incoming intent. handleIntent reads book id, sku, chapter and
 * source from the extras and looks the book up in BookDataSource. It then settles a read-mode
 * value held in offset: an experiment bucket by default, replaced by the downloaded chapter type
 * or by the matching playing audio book. After closing readers that must not stay open, it calls
 * openBookPage, which writes the final extras, calls openReader and starts the activity. Ref
 * holders carry the mutable sku, chapter and offset between these steps.
 */
package deeplink

import activity.stack.ActivityStack
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.bookcopy.BookNavigator
import app.di.component.BookPageComponent
import app.state.EntryPointHelper
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import com.brirevik.android.app.ui.page.shorts.ShortActivity
import kotlin.jvm.internal.Ref
import kotlin.math.max
import splitties.init.appCtx
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DeepLinkBookOpener @Inject constructor(

) {
    companion object {
        const val LOG_TAG = "BookInterceptor"

        /**
         * The getter asks EntryPointHelper for BookPageComponent's entry point on each read;
         * JvmName renames the Java accessor to instanceValue so it does not clash with getInstance
         * below.
         */
        @get:JvmName("instanceValue")
        val instance: DeepLinkBookOpener get() = EntryPointHelper.getEntryPoint(appCtx, BookPageComponent::class.java).playerManager

        @JvmStatic
        fun getInstance(): DeepLinkBookOpener = instance
    }

    /**
     * Only codes 1 and 2 count as opening from a source; any other value, including the 0
     * handleIntent uses when levelSource is absent, does not.
     */
    fun isOpenFromSource(openFrom: Int) : Boolean {
        return openFrom == 1 || openFrom == 2
    }

    fun openReader(
        bookId: String?,
        skuId: String? = "",
        openFrom: Int,
        chapterNumber: Int,
        autoAddShelf:Boolean = false,
        offset: Int
    ) {
        // The book id is used as the sku only when no sku was given, the source is not 1 or 2 and
        // no auto-add is requested; e.g. skuId "", openFrom 0, autoAddShelf false sends bookId,
        // while openFrom 1 keeps the empty sku.
        val skuIdTemp =
            if (TextUtils.isEmpty(skuId) && !isOpenFromSource(openFrom) && !autoAddShelf) {
                bookId
            } else {
                skuId
            }
        MyApp.instance.myAppViewModel.verifyBookId(
            bookId,
            skuIdTemp,
            chapterNumber,
            autoAddShelf,
            offset,
        )
    }

    /**
     * Called last by handleIntent with the Ref holders it filled, so sku and chapter changes made
     * here are what openReader receives; a null activity skips only the start.
     */
    private fun openBookPage(
        bookId: String?,
        isCheckHistory: Boolean,
        intent: Intent,
        bookSkuId: Ref.ObjectRef<String?>,
        book: Book?,
        chapterNumber: Ref.IntRef,
        isZeroIndex: Boolean,
        openFrom:Int,
        offset: Ref.IntRef,
        activity: Context?
    ) {
        // Only a valid book id with history checking on gets its extras rewritten; otherwise the
        // intent starts as received.
        if (BookNavigator.isValidBookId(bookId) && isCheckHistory) {
            val deepLink = intent.getStringExtra("deepLink")
            val hasDeepLink = deepLink != null && deepLink.isNotEmpty()
            // A null sku becomes an empty string so the check below and the value sent to
            // openReader are not null.
            if (bookSkuId.element == null) {
                bookSkuId.element = ""
            }
            // A deep link asks for auto-adding to the shelf unless a local book is found below.
            var autoAddShelf = hasDeepLink
            try {
                if (book != null) {
                    // Stored chapters below 1 are raised to 1, e.g. 0 becomes 1; this is also sent
                    // as originChapterNumber.
                    val originalChapterNumber = max(1, book.chapterNumber)
                    chapterNumber.element = originalChapterNumber
                    if (TextUtils.isEmpty(bookSkuId.element)) {
                        bookSkuId.element = book.bookSkuId
                    }
                    // In zero-index mode the saved chapter is kept, otherwise the book's split
                    // chapter number is used.
                    chapterNumber.element =
                        if (isZeroIndex) chapterNumber.element else book.splitChapterNumber

                    val isRecommendBook =
                        book.isRecommend || book.userId == "recommend"
                    // Books marked recommended, by flag or by the recommend user id, are moved to
                    // the shelf before opening.
                    if (isRecommendBook) {
                        BookDataSource.instance.moveRecommendToShelf(book.bookId)
                    }
                    if (book.appVersion.isEmpty()) {
                        ReaderWorker.cleanValidChapter(bookId, bookSkuId.element)
                    }
                    // A local book already exists, so openReader is told not to auto-add it.
                    autoAddShelf = false
                    intent.also {
                        it.putExtra("bookId", bookId)
                        it.putExtra("bookSkuId", bookSkuId.element)
                        it.putExtra("chapterNumber", chapterNumber.element)
                        it.putExtra("originChapterNumber", originalChapterNumber)
                        it.putExtra("offset", book.offsetForChapter)
                        it.putExtra("isRecommendBook", isRecommendBook)
                    }
                } else {
                    // With no local book, a deep link with a sku or an autoAddShelf extra sets the
                    // chapter extras: the requested chapter in zero-index mode, otherwise 1,
                    // keeping the requested number as originChapterNumber.
                    val hasDeepLinkSkuId = hasDeepLink && !bookSkuId.element.isNullOrEmpty()
                    val chapterNumberIsNotIsZeroIndex = if (isZeroIndex) chapterNumber.element else 1
                    if (hasDeepLinkSkuId) {
                        intent.also {
                            it.putExtra("bookSkuId", "")
                            it.putExtra("chapterNumber", chapterNumberIsNotIsZeroIndex)
                            it.putExtra("originChapterNumber", chapterNumber.element)
                        }
                    } else if (intent.getBooleanExtra("autoAddShelf", false)) {
                        intent.also {
                            it.putExtra("isRecommendBook", true)
                            it.putExtra("chapterNumber", chapterNumberIsNotIsZeroIndex)
                            it.putExtra("originChapterNumber", chapterNumber.element)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs even when filling extras throws, so the reader still opens with whatever
                // extras were set.
                openReader(
                    bookId,
                    bookSkuId.element,
                    openFrom,
                    chapterNumber.element,
                    autoAddShelf,
                    offset.element
                )
                activity?.startActivity(intent)
            }
        } else {
            val localBook = BookDataSource.instance.findBookById(bookId)
            openReader(
                bookId ,
                localBook?.bookSkuId,openFrom,chapterNumber.element,offset = offset.element)
            activity?.startActivity(intent)
        }
    }

    /**
     * The read mode must be settled before the open reader is compared and exited and before
     * isZeroIndex is derived.
     */
    fun handleIntent(activity: Context?, intent: Intent) {
        val currentBookActivity: BookActivity? = ActivityStack.instance.bookActivity

        // User info is requested only when no reader activity is on the stack.
        if (currentBookActivity == null) {
            MyApp.instance.myAppViewModel.getUserInfo()
        }

        val bookId = intent.getStringExtra("bookId")
        val bookSkuId = Ref.ObjectRef<String?>()
        bookSkuId.element = intent.getStringExtra("bookSkuId")
        // Missing extras default to history checking on, source 0 and chapter 1.
        val isCheckHistory = intent.getBooleanExtra("isCheckHistory", true)
        val openFrom = intent.getIntExtra("levelSource", 0)
        val chapterNumber = Ref.IntRef()
        chapterNumber.element = intent.getIntExtra("chapterNumber", 1)
        val book = BookDataSource.instance.findBookById(bookId)

        // An empty sku extra falls back to the local book's sku, which may be null.
        if (TextUtils.isEmpty(bookSkuId.element)) {
            bookSkuId.element = book?.bookSkuId
        }

        val offset = Ref.IntRef()
        // The default mode comes from the experiment bucket keyed by the sku, or by the book id
        // when no sku is known.
        offset.element = Initializer.getExperimentBucketIndex(
            if (TextUtils.isEmpty(bookSkuId.element)) bookId else bookSkuId.element
        )
        // Stays true only when neither a download nor the playing audio book fixed the mode
        var readModeFromHistory = true
        if (BookDataSource.instance.isBookDownloaded(bookSkuId.element)) {
            offset.element =
                BookDataSource.instance.getDownloadedChapterType(
                    bookSkuId.element
                )
            readModeFromHistory = false
        }
        val instance = AudioBookManager.getInstance()
        // The playing audio book overrides the download when both its sku and book id match.
        if (instance != null && instance.currentSkuId == bookSkuId.element && instance.bookId == bookId) {
            offset.element = instance.getChapterType()
            readModeFromHistory = false
        }
        // History may change the mode only when nothing above fixed it, history checking is on and
        // a local book exists; changeReadMode decides against the chosen offset.
        val changeMode =
            readModeFromHistory && isCheckHistory && book != null && book.changeReadMode(offset.element)
        val isZeroIndex = Initializer.isZeroIndex(offset.element)

        val shortActivity: ShortActivity? = ActivityStack.instance.shortActivity
        shortActivity?.closeReader()

        try {
            // The open reader is exited when it shows another sku or the mode must change;
            // failures are only logged so opening continues.
            if (currentBookActivity != null && (bookSkuId.element != currentBookActivity.bookSkuId3 || changeMode)) {
                currentBookActivity.exitReader2()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        if (changeMode) {
            BookNavigator.updateReadMode(bookId, bookSkuId.element, offset.element)
        }

        openBookPage(
            bookId,
            isCheckHistory,
            intent,
            bookSkuId,
            book,
            chapterNumber,
            isZeroIndex,
            openFrom,
            offset,
            activity
        )

    }

}
