package com.brirevik.android.app.ui.page.book.viewmodel

import androidx.lifecycle.viewModelScope
import app.ads.BookKey
import app.ads.PageLoadParams
import app.ads.PageProgress
import app.ads.ReaderData
import app.ads.UiState
import app.ads.UnlockParams
import app.book.inject.ChapterRenderer
import app.bookcopy.BookNavigator
import app.cache2.BookDirCache
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.common.util.TextCheckUtils
import com.brirevik.android.app.component.behavior.BehaviorCustomManager
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.BookDetailBean
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager
import com.brirevik.android.app.ui.page.book.manager.BookDirManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import secret.ChapterSecret

@HiltViewModel
class BookViewModel @Inject constructor(
    val bookManager: BookManager,
    val readerWorker: ReaderWorker,
    val chapterRepository: ChapterRepository,
    val bookRepository: BookDataSource,
    val chapterPriceManager: BookChapterPriceManager,
    val behaviorLocalManager: BehaviorLocalManager,
    val behaviorCustomManager: BehaviorCustomManager
) : BaseViewModel() {

    lateinit var bookDirManager: BookDirManager

    var lastPlaybackTime: Long = 0L
    var checkedChapterNumber: Int = -1
    var checkedPosition: Int = -1
    var bookId: String? = null

    private val ioScope by lazy { CoroutineScope(Dispatchers.IO) }
    private val mainScope by lazy { CoroutineScope(Dispatchers.Main) }

    val chapterTimestamps: MutableMap<Int, Long> = HashMap()
    val chapterCache: MutableMap<Int, ChapterSecret> = HashMap()
    val chapterMapB: MutableMap<Int, ChapterSecret> = HashMap()
    val chapterMapC: MutableMap<Int, ChapterSecret> = HashMap()

    val bookSkuIds: MutableList<String> = ArrayList()

    fun handlePreChapter(number: Int) {
        // Acts only when number is the current chapter. The work targets the chapter before it.
        if (number == bookManager.getChapterNumber()) {
            addSusChapter(bookManager.getChapterNumber() - 1)

            val chapter = bookManager.findChapter(bookManager.getChapterNumber()-1)
            if (chapter != null) {
                val loadParams = createLoadParams(chapter, bookManager.getChapterNumber()-1, true)
                // Prices are loaded only once loading has finished, and only when none are held
                // yet for this pageCount.
                if (isLoadingFinished() && !chapterPriceManager.hasChapterPrice(loadParams.pageCount)) {
                    viewModelScope.launch {
                        loadChapterParams(loadParams, usePrefetch = false)
                    }
                }
                if (bookManager.needsVipUnlock()) {
                    viewModelScope.launch {
                        loadChapterWithParams(loadParams)
                    }
                }
            }
        }
    }

    fun openBook(bookSkuId: String, chapterNumber: Int) {
        val bookDetail: BookDetailBean? = bookManager.getBookDetail()
        if (bookDetail != null) {
            // Read before updateBook. It compares the status of the book held at that point
            // against the one in the detail.
            var diffNumber = false
            bookId = bookSkuId
            if (bookManager.getBook() != null) {
                val bookStatus1 = bookManager.getBook()?.bookStatus
                val bookStatus2 = bookManager.getBookDetail()?.book?.bookStatus
                diffNumber = bookStatus1 != bookStatus2
            }

            // 准备书籍对象并更新
            val newBook = BookNavigator.toBook(bookDetail)
            if (newBook != null) {
                bookManager.updateBook(newBook, chapterNumber)
                newBook.latestOpenBookTime = DateUtils2.formatUtcNow()
                newBook.isOpenedReader = true

                if (bookManager.getChapterLabel().isNotEmpty() ) {
                    // The shelf flag is set before the add, so later opens skip this branch.
                    if (bookManager.getBook() != null && !bookManager.getBook()!!.isAddBookShelf
                        && bookManager.getAdUnlockCount() != 8 && !bookManager.getIsShowAd()) {
                        bookManager.getBook()?.isAddBookShelf = true
                        BookNavigator.addToShelf(bookManager.getBook(), 3)
                    }
                }

                newBook.resourceType = 1
                // Fields are copied onto the held book because saveBook below stores getBook(),
                // not newBook.
                if (bookManager.getBook() != null) {
                    bookManager.getBook()!!.latestOpenBookTime = newBook.latestOpenBookTime
                }
                if (bookManager.getBook() != null) {
                    bookManager.getBook()!!.isOpenedReader = newBook.isOpenedReader
                }
                if (bookManager.getBook() != null) {
                    bookManager.getBook()!!.bookType = if (bookManager.getBookDetail()?.book?.isShort == true) 1 else 0
                }
                if (bookManager.getBook() != null) {
                    bookManager.getBook()!!.chapterType = bookManager.getGroupType()
                }

                bookRepository.saveBook(bookManager.getBook())
            }

            // 检查章节解锁状态
            if (bookManager.getBook() != null) {
                // A status change locks the current chapter outright. Otherwise it is locked only
                // when VIP unlock is needed and the chapter cannot be read.
                if (diffNumber) {
                    postChapterLocked(bookManager.getChapterNumber(), true)
                    showErrorState2()
                } else if (bookManager.needsVipUnlock()) {
                    val chapter = bookManager.findCurrentChapter()
                    if (chapter != null && !chapter.canRead()) {
                        postChapterLocked(bookManager.getChapterNumber(), true)
                    }
                }
            }
            // The detail is consumed here, so calling again without a new detail only shows the
            // toast.
            bookManager.setBookDetail(null)
        }
        // Runs whether or not a detail was present.
        showVipExpiredToast()
    }

    fun postChapterState(chapterNumber: Int, lockType: Int, isLocked: Boolean) {
        chapterUnlockState.value = createUnlockParams(chapterNumber, isLocked, lockType = lockType)
    }

    fun hasChapterCache(chapterNumber: Int): Boolean {
        return chapterCache.contains(chapterNumber)
    }

    fun fillLoadParams(loadParams: PageLoadParams, chapterRenderer: ChapterRenderer?) {
        // Chapter numbers start at 1, and a count of 0 or less is read as chapter 1. Chapter n
        // sits at list index n - 1, so chapter 3 is chapters[2].
        val chapterNumber = max(loadParams.pageCount, 1)
        try {
            val chapters = bookManager.getChapters()
            var chapter: Chapter? = null
            if (chapters != null && chapters.size >= chapterNumber) {
                chapter = chapters[chapterNumber - 1]
            }

            loadParams.bookId = bookManager.getBookSkuId()
            // If the list is missing or too short, a placeholder for the same number stands in,
            // with chapterNumber and splitChapterNumber kept equal.
            if (chapter == null) {
                chapter = Chapter()
                chapter.bookSkuId = bookManager.getBookSkuId()
                chapter.chapterNumber = chapterNumber
                chapter.splitChapterNumber = chapterNumber
            }

            loadParams.chapter = chapter
            loadParams.showTitle = false

            if (chapterRenderer != null) {
                loadChapter(loadParams, chapterRenderer)
            } else {
                bindBookSku(loadParams)
            }
        } catch (error: Throwable) {
            error.printStackTrace()
            // Any failure is posted as a state 2 page with errorType 3. It carries the raw
            // pageCount, not the clamped number.
            submitPageData(
                ReaderData(
                    chapterNumber = loadParams.pageCount,
                    state = 2,
                    loadType = loadParams.position,
                    isCacheChapter = loadParams.autoScroll,
                    isDataCached = loadParams.showTitle,
                    errorType = 3
                )
            )
        }
    }

    fun unlockChapterByAd() {
        // Ad unlock state is reset before the unlock is launched.
        resetAdUnlockState()
        viewModelLaunch {
            val unlockParams = UnlockParams().apply {
                this.isLocked = true
                this.isLoading = true
                this.chapterNumber = readerManager.getChapterNumber()
                this.lockType = 2
            }
            unlockWithAd(unlockParams)
        }
    }

    fun postLoadingState() {
        state3.value = UiState(1)
    }

    fun handleLoadError(readerData: ReaderData) {
        try {
            val chapterNumber = readerData.number
            if (readerData.state == 2
                && !readerData.isCacheChapter
                && chapterNumber == bookManager.getChapterNumber()) {
                val message = "insertErrorPage isCacheChapter: ${readerData.isCacheChapter}, chapterNumber: $chapterNumber, manager chapterNumber: ${bookManager.getChapterNumber()}, errorCode: ${readerData.code}"
                Logger.info("ReaderViewModel", message)
                behaviorCustomManager.insertErrorPage(message)
                val pageProgress = PageProgress(0).apply {
                    chapterIndex = readerData.number
                }
                // Progress goes back to page 0 of the failed chapter, so the error page is shown
                // from its start.
                bookManager.updateModel(pageProgress, 0)
                bookManager.createChapterCache(readerData)
            }
            readerData.errorType
        } catch (error: Throwable) {
            error.printStackTrace()
        }
    }

    fun applyChapterIndex(loadParams: PageLoadParams, loadType: Int) {
        // Neighbours of the requested chapter: pageCount 5 gives next 6 and previous 4.
        val number = loadParams.pageCount + 1
        val number2 = loadParams.pageCount - 1
        val chapter = loadParams.chapter
        if (chapter != null && !chapter.canRead()) {
            val nextChapter = chapterRepository.findChapter(bookManager.getBookSkuId(), number)
            val prevChapter = chapterRepository.findChapter(bookManager.getBookSkuId(), number2)
            // The next chapter is fetched only if it is not past lastChapterNumber.
            if (number <= bookManager.lastChapterNumber && nextChapter != null &&
                bookManager.isChapterCached(number)) {
                loadParams.pageOffset = nextChapter.chapterNumber
                bookManager.fetchSection(nextChapter)
            }
            // This runs after the next-chapter check. If both neighbours are cached, pageOffset
            // ends as the previous one (4 in the example above).
            if (prevChapter != null && bookManager.isChapterCached(number2)) {
                loadParams.pageOffset = prevChapter.chapterNumber
                bookManager.fetchSection(prevChapter)
            }
        } else if (loadType == 0) {
            val nextModel = chapterRepository.findChapter(bookManager.getBookSkuId(), number)
            val prevModel = chapterRepository.findChapter(bookManager.getBookSkuId(), number2)
            if (number <= bookManager.lastChapterNumber && nextModel != null) {
                val chapter2 = loadParams.chapter
                if (chapter2 != null && !chapter2.canRead() &&
                    bookManager.isChapterCached(number)) {
                    loadParams.pageOffset = nextModel.chapterNumber
                    bookManager.fetchSection(nextModel)
                }
            }
            if (prevModel != null && bookManager.isChapterCached(number2)) {
                loadParams.pageOffset = prevModel.chapterNumber
                bookManager.fetchSection(prevModel)
            }
        }
    }

    fun postNoNetworkState() {
        state3.value = UiState(18)
    }

    fun checkPositionChanged(checkPageSize: Boolean): Boolean {
        val chapterNumber = bookManager.getChapterNumber()
        var position: Int = if (checkPageSize) {
            bookManager.pageSize
        } else {
            bookManager.getPageIndex()
        }
        // -1 means nothing has been recorded yet, so the first call always returns true. After
        // that, true is returned only when the chapter or the position differs from the last call.
        if (checkedChapterNumber != -1 && checkedChapterNumber == chapterNumber && checkedPosition == position) {
            return false
        }
        checkedChapterNumber = chapterNumber
        checkedPosition = position
        return true
    }

    fun logLastChapterRequest(bookSkuId: String, chapterNumber: Int) {
        Logger.info(TAG, "request last chapter: $chapterNumber")
    }

    fun isChapterReadable(unlockParams: UnlockParams): Boolean {
        val chapterModel = BookDirCache.instance.getChapter(
            BookKey(bookManager.getBookSkuId()),
            unlockParams.chapterNumber
        )
        // A chapter missing from BookDirCache counts as unreadable.
        if (chapterModel != null) {
            return chapterModel.canRead()
        }
        return false
    }

    fun postEmptyState() {
        state3.value = UiState(7)
    }

    fun openChapter(chapterNumber: Int) {
        val chapter = chapterRepository.findChapter(bookManager.getBookSkuId(), chapterNumber)
        bookManager.switchChapter(chapter)
        // Posted as a successful load marked as held in file, data and memory. The previous
        // chapter is preloaded after that.
        val readerData = ReaderData(
            chapterNumber = chapterNumber,
            state = 1,
            isCacheChapter = false,
            isFileCached = true,
            isDataCached = true,
            isMemoryCached = true,
            loadType = 7
        )
        submitPageData(readerData)
        preloadPreviousChapter(chapterNumber)
    }

    fun handleChapterResult(readerData: ReaderData) {
        // Wall-clock milliseconds of the latest chapter result, recorded even when that result is
        // an error.
        lastPlaybackTime = System.currentTimeMillis()
        val chapterNumber = readerData.number
        // Computed before handleLoadError runs: a failed, non-cached result for any chapter other
        // than the current one is kept out of chapterData below.
        val isErrorCache = readerData.state == 2
            && !readerData.isCacheChapter
            && chapterNumber != bookManager.getChapterNumber()

        // Logs and resets progress only when the failure is for the current chapter and did not
        // come from cache; other failures pass through untouched.
        handleLoadError(readerData)

        // Since && binds tighter than ||, a modifyChapterNumber within one of the current chapter
        // posts the data on its own, whatever the earlier checks say.
        if (!isErrorCache
            && TextCheckUtils.isWithinRange(chapterNumber, bookManager.getChapterNumber(), 1)
            && (!readerData.isMemoryCached || !readerData.isModify)
            || TextCheckUtils.isWithinRange(readerData.modifyChapterNumber, bookManager.getChapterNumber(), 1)) {
            chapterData.value = readerData
        }

        // The timer is refreshed only for the current chapter, and only while it has no entry in
        // chapterMapB.
        if (chapterNumber == bookManager.getChapterNumber() && !chapterMapB.contains(chapterNumber)) {
            refreshChapterTimer()
        }
    }

    // 全局常量
    companion object {
        const val TAG = "ReaderViewModel"
        const val CACHE_CAPACITY = 108
        const val CHAPTER_STATE_LIMIT = 3
    }

}
