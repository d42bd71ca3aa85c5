/*
 * Shared state of the short reader: the current book and sku, chapter numbers, page locations, the
 * ordered list of recommended book skus, and per-sku caches of Book rows and chapter lists, with
 * the layout caches kept by the injected ShortComposer. Lookups go to the in-memory maps first and
 * then to BookDataSource or ChapterRepository, filling the maps on a hit. setBookSkuId switches
 * the current book; updateIndex, setCurrentPage and restorePage move the page location and with it
 * the chapter number; saveReadProgress turns the current page into a valid chapter and offset and
 * writes them to the book. loadChapter composes on the IO dispatcher.
 */
package com.brirevik.android.app.ui.page.shorts.manager

import app.book.model.ShortChapterBuf
import app.bookcopy.BookNavigator
import app.book.model.ShortPageBuf
import app.book.model.ShortParagraphBuf
import app.layout.ShortComposer
import app.reader.chapter.ShortPageLocation
import app.reader.setting.ReaderSettings
import com.brirevik.android.app.data.model.AuthorBookResponseBean
import com.brirevik.android.app.data.model.BookDetailBean
import com.brirevik.android.app.data.model.ChapterPriceResponseBean
import com.brirevik.android.app.data.model.SceneBookBean
import com.brirevik.android.app.data.model.ShortDirBookResponseBean
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.shorts.widget.guide.FullScreenShortGuideDialog
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 短篇阅读的状态中心：当前书籍、章节、页码，推荐书单的顺序，以及各书的排版缓存。
 * One instance per process (Singleton); [getInstance] returns the one the component built.
 */
@Singleton
class ShortManager @Inject constructor() {

    /**
     * Holds the per-sku layout buffers; every composition read, compose and clear in this class
     * goes through it.
     */
    @Inject
    lateinit var composer: ShortComposer

    @Inject
    lateinit var bookDataSource: BookDataSource

    @Inject
    lateinit var chapterDataSource: ChapterRepository

    /**
     * Each constructed instance records itself in sInstance; this block comes before the property
     * initializers, so it runs first during construction.
     */
    init {
        sInstance = this
    }

    /**
     * bookSkuId is the key of every per-book map here; an empty string means no book is set.
     */
    @JvmField var bookId: String = ""
    @JvmField var bookSkuId: String = ""
    @JvmField var pendingBookSkuId: String = ""
    @JvmField var targetBookId: String = ""
    private var bookId2: String = ""
    private var firstBookSkuId: String = ""

    /** 当前章节序号（服务端序号） */
    @JvmField var chapterNumber: Int = 1
    /** 短篇内的阅读章节序号（页内标记用） */
    @JvmField var chapterNumber3: Int = 1
    /**
     * Chapter number before the last change made through updateChapterNumber; -1 until the first
     * change and after resetState.
     */
    @JvmField var previousChapterNumber: Int = -1
    private var originChapterNumber: Int = 1
    private var chapterType: Int = 0
    private var chapterId: Int = 0

    /**
     * Index into the reading book's composed pages; setCurrentPage clamps it to zero or more,
     * while setPageIndex and resetPageIndex store it as given.
     */
    @JvmField var pageIndex: Int = 0
    @JvmField var pageNumber: Int = 0
    @JvmField var pageProgress: Float = 0f
    /**
     * Set in updateIndex as (pageIndex + 1) / total pages; for example page index 4 of 10 pages
     * gives 0.5, and an uncomposed book gives 0.
     */
    @JvmField var pageRatio: Float = 0f
    private var scrollOffset: Int = 0

    @JvmField var currentChapter: Chapter? = null
    @JvmField var currentBook: Book? = null
    @JvmField var currentBookSkuId: String = ""
    @JvmField var currentChapterNumber: Int = 1

    /**
     * Location of the page on screen; its bookTitle holds a book sku, and an empty bookTitle means
     * the location is tied to no book.
     */
    @JvmField var currentPageModel = ShortPageLocation(0)
    @JvmField var prevPageModel = ShortPageLocation(0)
    @JvmField var nextPageModel = ShortPageLocation(0)

    /**
     * Last position derived from a content page by createValidParams; kept when a page has no
     * content paragraph, and used as the saved chapter position.
     */
    @JvmField var validOffset: Int = 0
    private var validChapter: Int = 1

    /**
     * isControlGroup compares this to controlGroup; only non-control readers get origin titles and
     * mapped chapter numbers.
     */
    @JvmField var experimentGroupValue: String = "Test-Group"
    var controlGroup = "Control-Group"
    private var splitGroup: Int = 0
    @JvmField var isTestGroup: Boolean = false
    var isFirstRead: Boolean = true
    @JvmField var isBookSwitched: Boolean = false
    /** Paging is allowed (no unlock dialog holds the reader); the paywall sets it as scrollEnabledBeforeDialog. */
    @JvmField
    var isUnlockPending: Boolean = true
    var isFlipToastEnabled: Boolean = true
    var isBookFinished: Boolean = false
    var isCurrentBookVip: Boolean = false
    var isCurrentChapterCached: Boolean = false
    /**
     * Alias of isUnlockPending; setAdUnlockPending writes the inverse of its argument into the
     * same flag.
     */
    var scrollEnabledBeforeDialog: Boolean
        get() = isUnlockPending
        set(value) {
            isUnlockPending = value
        }
    var lastRechargeTime: Long = 0L
    /**
     * The JVM name keeps this property setter apart from the setLastSwitchTime function, which
     * would otherwise have the same JVM signature.
     */
    @set:JvmName("setLastSwitchTimeValue")
    var lastSwitchTime: Long = 0L
    /**
     * Renamed for the same reason as lastSwitchTime: setChapterPrice also exists as a function.
     */
    @set:JvmName("setChapterPriceValue")
    var chapterPrice: Int = 0
    private var chapterTotal: Int = 0
    private var levelSource: Int = 0
    private var fromSplashRecommend = false
    private var switchMode = false
    private var verticalMode = false
    private var bookLoaded = false
    private var prefetching = false
    private var adUnlockPending = false
    private var keepRecommendList = false
    private var retryState: Any? = null
    private var lastVipState: Boolean? = null
    private var menuShown = false

    @JvmField var shortDirBook: ShortDirBookResponseBean? = null
    @JvmField var sceneBook: SceneBookBean? = null
    var authorBook: AuthorBookResponseBean? = null
    var bookDetail: BookDetailBean? = null
    private var pendingSource: Any? = null
    private var advertUnlock: ChapterPriceResponseBean.AdvertUnlockStr? = null
    var guideDialog: FullScreenShortGuideDialog? = null
    /**
     * Free-form values kept with the manager; nothing here reads or clears them.
     */
    val extras = mutableMapOf<String, Any>()

    /** 推荐流里书籍的顺序 */
    private val orderedBookSkuIds = ArrayList<String>()
    /**
     * Book rows by sku, filled by getBook, refreshCurrentBook and setTocList.
     */
    private val books = LinkedHashMap<String, Book>()
    /**
     * Chapter lists by sku; setTocList stores a copy and getChapterList stores non-empty database
     * results.
     */
    private val chapterLists = HashMap<String, List<Chapter>>()

    /** The contents of the books cleared since their contents last came. */
    private val clearedLists = HashMap<String, List<Chapter>>()
    /**
     * Skus whose layout is being composed; composeBook adds and removes its sku around the
     * compose.
     */
    private val loadingBooks = HashSet<String>()
    /**
     * Skus for which the unlock dialog was shown; resetState empties it.
     */
    private val unlockDialogShown = HashSet<String>()
    /**
     * Page location of each book at its last saveReadProgress.
     */
    private val savedPages = HashMap<String, ShortPageLocation>()

    /** Chapters of the current book, keyed by their use number. */
    var chapterMap: Map<Int, Chapter>? = null
        /**
         * Written only by setBookSkuId and setTocList, and only for the current book.
         */
        private set

    /**
     * Built again on every read, from the current book and chapter.
     */
    val downloadChapters: List<Int>
        get() = buildDownloadChapters(bookSkuId)

    // ---- book ----

    fun getBookId(): String = bookId

    fun getBookSkuId(): String = bookSkuId

    /**
     * A null id is stored as an empty string; the same holds for setBookId2.
     */
    fun setBookId(bookId: String?) {
        this.bookId = bookId ?: ""
    }

    fun setBookId2(bookId2: String?) {
        this.bookId2 = bookId2 ?: ""
    }

    /**
     * isBookSwitched becomes true only when a different book replaces a non-empty one: empty to A
     * gives false, A to B true, A to A false. The current Book comes from the cache or the
     * database without being added to the cache, chapterMap is null when no list is cached, and
     * firstBookSkuId keeps the first sku set since the last resetState.
     */
    fun setBookSkuId(bookSkuId: String?) {
        val sku = bookSkuId ?: ""
        isBookSwitched = this.bookSkuId.isNotEmpty() && this.bookSkuId != sku
        this.bookSkuId = sku
        currentBookSkuId = sku
        // The page being read belongs to another book (the last reader's, or the story left in the list): it no longer
        // tells the book being read.
        if (currentPageModel.bookTitle.isNotEmpty() && currentPageModel.bookTitle != sku) currentPageModel = ShortPageLocation(0)
        currentBook = books[sku] ?: findBookInfo(sku)
        chapterMap = chapterLists[sku]?.associateBy { it.useChapterNumber }
        if (firstBookSkuId.isEmpty()) firstBookSkuId = sku
    }

    fun hasBookSkuId(): Boolean = bookSkuId.isNotEmpty()

    /**
     * Falls back to the current sku before any has been recorded.
     */
    fun getFirstBookSkuId(): String = firstBookSkuId.ifEmpty { bookSkuId }

    fun getCurrentBookSkuId(): String = currentBookSkuId.ifEmpty { bookSkuId }

    fun currentBookSkuId(): String = getCurrentBookSkuId()

    /**
     * The book of the page on screen wins, so after updateIndex moves into the next recommended
     * book this returns that book while bookSkuId still names the one opened.
     */
    fun readingBookSkuId(): String = currentPageModel.bookTitle.ifEmpty { getCurrentBookSkuId() }

    fun resolveCurrentBookSkuId(): String = readingBookSkuId()

    fun getPendingBookSkuId(): String = pendingBookSkuId

    /**
     * Falls back to the current bookId when the sku is unknown.
     */
    fun resolveBookId(bookSkuId: String): String = getBook(bookSkuId)?.bookId ?: bookId

    fun getCurrentBook(): Book? = currentBook ?: getBook(bookSkuId)

    fun currentBook(): Book? = getCurrentBook()

    /**
     * Empty or null skus return null. A database hit is cached; a miss is not, so the next call
     * asks the database again.
     */
    fun getBook(bookSkuId: String?): Book? {
        if (bookSkuId.isNullOrEmpty()) return null
        return books[bookSkuId] ?: findBookInfo(bookSkuId)?.also { books[bookSkuId] = it }
    }

    /**
     * Cache only; unlike getBook it never reads the database.
     */
    fun getCachedBook(bookSkuId: String?): Book? = if (bookSkuId.isNullOrEmpty()) null else books[bookSkuId]

    fun findCachedBook(bookSkuId: String?): Book? = getCachedBook(bookSkuId)

    fun findBookInfo(bookSkuId: String?): Book? = bookDataSource.findBookBySkuId(bookSkuId)

    /**
     * Returns this manager when the book is known, so callers can use it as a presence check.
     */
    fun getBookData(bookSkuId: String?): ShortManager? = if (getBook(bookSkuId) != null) this else null

    fun getCurrentBookOrLoad(): Book? = getCurrentBook() ?: refreshCurrentBook()

    /**
     * Looks up by sku and then by id; the hit is cached under the book's own sku, which can differ
     * from bookSkuId when it was found by id.
     */
    fun refreshCurrentBook(): Book? {
        val book = bookDataSource.findBookBySkuId(bookSkuId) ?: bookDataSource.findBookById(bookId)
        if (book != null) {
            books[book.bookSkuId] = book
            currentBook = book
        }
        return book
    }

    fun getBookRepository(): BookDataSource = bookDataSource

    fun currentBookInfo(): Book? = getCurrentBook()

    /**
     * A bookStatus of 2 counts as restricted here and in isBookRestricted; no book means not
     * available.
     */
    fun isCurrentBookAvailable(): Boolean = getCurrentBook()?.let { it.bookStatus != 2 } ?: false

    fun isCurrentBookRestricted(): Boolean = isBookRestricted(bookSkuId)

    fun isBookRestricted(bookSkuId: String?): Boolean = getBook(bookSkuId)?.bookStatus == 2

    /**
     * Counts payType 1 as VIP; an unknown book is not VIP.
     */
    fun isVipBook(bookSkuId: String?): Boolean = getBook(bookSkuId)?.payType == 1

    fun isVipBookRestricted(bookSkuId: String?): Boolean = isVipBook(bookSkuId) && isBookRestricted(bookSkuId)

    fun setBookLoaded(loaded: Boolean) {
        bookLoaded = loaded
    }

    fun isBookLoaded(): Boolean = bookLoaded

    fun isLoadingBook(bookSkuId: String): Boolean = loadingBooks.contains(bookSkuId)

    /**
     * Forgets all books marked as composing and the prefetch flag.
     */
    fun resetLoadState() {
        loadingBooks.clear()
        prefetching = false
    }

    /**
     * Nothing happens when either the current book or the chapter is null; a null title is stored
     * as an empty string.
     */
    fun applyChapterToBook(chapter: Chapter?) {
        val book = getCurrentBook() ?: return
        chapter ?: return
        book.chapterNumber = chapter.chapterNumber
        book.chapterId = chapter.id
        book.chapterTitle = chapter.title ?: ""
        book.offsetForChapter = chapter.chapterOffset
    }

    /**
     * The chapter id and title are updated only when the chapter is found; otherwise the book gets
     * the new number and offset with its old id and title.
     */
    fun setBookChapterPosition(book: Book?, chapterNumber: Int, offset: Int) {
        book ?: return
        book.chapterNumber = chapterNumber
        book.offsetForChapter = offset
        findChapter(book.bookSkuId, chapterNumber)?.let {
            book.chapterId = it.id
            book.chapterTitle = it.title ?: ""
        }
    }

    // ---- recommended list ----

    fun initOrderedBookList(bookSkuId: String, list: List<com.brirevik.android.app.data.model.BookstoreBookBean>?) {
        // Rebuilds the list with the given sku first, then the list's skus in order.
        orderedBookSkuIds.clear()
        orderedBookSkuIds.add(bookSkuId)
        appendOrderedBookList(bookSkuId, list)
    }

    /**
     * Duplicates and null or empty skus are skipped, so order of first appearance is kept: [A]
     * plus A with [B, A, C] gives [A, B, C].
     */
    fun appendOrderedBookList(bookSkuId: String, list: List<com.brirevik.android.app.data.model.BookstoreBookBean>?) {
        if (!orderedBookSkuIds.contains(bookSkuId)) orderedBookSkuIds.add(bookSkuId)
        list?.forEach { item ->
            val sku = item.bookSkuId ?: return@forEach
            if (sku.isNotEmpty() && !orderedBookSkuIds.contains(sku)) orderedBookSkuIds.add(sku)
        }
    }

    /**
     * A copy, so callers cannot change the manager's order.
     */
    fun getOrderedBookSkuIds(): List<String> = ArrayList(orderedBookSkuIds)

    /**
     * Null when the sku is null, not in the list, or last; in [A, B, C], B gives C and C gives
     * null.
     */
    fun getNextBookSkuId(bookSkuId: String?): String? {
        val index = orderedBookSkuIds.indexOf(bookSkuId ?: return null)
        return if (index >= 0 && index + 1 < orderedBookSkuIds.size) orderedBookSkuIds[index + 1] else null
    }

    /**
     * The first book and unknown skus have no previous one.
     */
    fun getPrevBookSkuId(bookSkuId: String?): String? {
        val index = orderedBookSkuIds.indexOf(bookSkuId ?: return null)
        return if (index > 0) orderedBookSkuIds[index - 1] else null
    }

    fun nextBookSkuId(bookSkuId: String = readingBookSkuId()): String? = getNextBookSkuId(bookSkuId)

    fun prevBookSkuId(bookSkuId: String = readingBookSkuId()): String? = getPrevBookSkuId(bookSkuId)

    /**
     * True for a sku not in the list or one of its last two; with five skus, index 3 or 4 is near
     * the end and index 2 is not. A null sku gives false.
     */
    fun isNearEndOfRecommendedList(bookSkuId: String?): Boolean {
        val index = orderedBookSkuIds.indexOf(bookSkuId ?: return false)
        return index < 0 || orderedBookSkuIds.size - index <= 2
    }

    fun setKeepRecommendList(keep: Boolean) {
        keepRecommendList = keep
    }

    fun getShortDirBook(): ShortDirBookResponseBean? = shortDirBook

    fun getDirBookResponse(): ShortDirBookResponseBean? = shortDirBook

    fun shortDirResponse(): ShortDirBookResponseBean? = shortDirBook

    fun setShortDirResponse(response: ShortDirBookResponseBean?) {
        shortDirBook = response
    }

    /**
     * The keep flag protects exactly one clear: it is reset whether or not the list was kept.
     */
    fun clearShortDir() {
        if (!keepRecommendList) {
            shortDirBook = null
            orderedBookSkuIds.clear()
        }
        keepRecommendList = false
    }

    fun getSceneBook(): SceneBookBean? = sceneBook

    fun hasSceneBookInfo(): Boolean = sceneBook != null

    /**
     * True only when a scene is loaded and the chapter is at or past the current book's last one.
     */
    fun hasSceneBook(chapterNumber: Int): Boolean = sceneBook != null && isChapterIndexAtEnd(chapterNumber)

    fun setPendingSource(source: Any?) {
        pendingSource = source
    }

    // ---- chapters ----

    fun cachedChapters(bookSkuId: String): List<Chapter>? = chapterLists[bookSkuId]

    fun storeDirectory(bookSkuId: String, chapters: List<Chapter>?, bookProfile: BookDetailBean?) {
        setTocList(bookSkuId, chapters, bookProfile)
    }

    /**
     * The smallest use number of the current book's chapters, or 1 with no chapters.
     */
    val firstChapterNumber: Int
        get() = getChapterList(bookSkuId).minOfOrNull { it.useChapterNumber } ?: 1

    /**
     * Zero or negative numbers read as chapter 1.
     */
    fun chapterNumberOrDefault(): Int = if (chapterNumber > 0) chapterNumber else 1

    fun chapterWordsOrDefault(): Int = getChapterWords()

    fun getChapterDisplayTitle(defaultTitle: String?): String? = getChapterTitle() ?: defaultTitle

    fun setChapters(chapters: List<Chapter>?) {
        setTocList(bookSkuId, chapters, null)
    }

    fun updateChapterList(chapters: List<Chapter>?) {
        setChapters(chapters)
    }

    /**
     * Non-null chapters are copied into the cache and end the book's cleared state; null leaves
     * the cache as it was. The Book comes from the given profile or, failing that, from bookDetail
     * when it is for the same sku, and is written to the database only when no row exists. For the
     * current sku, chapterMap follows the chapters passed in, null included, and bookDetail is
     * replaced only by a given profile.
     */
    fun setTocList(bookSkuId: String, chapters: List<Chapter>?, bookProfile: BookDetailBean?) {
        if (chapters != null) chapterLists[bookSkuId] = ArrayList(chapters).also { clearedLists.remove(bookSkuId) }
        BookNavigator.toBook(bookProfile ?: bookDetail?.takeIf { it.book?.bookSkuId == bookSkuId })?.let {
            books[bookSkuId] = it
            if (findBookInfo(bookSkuId) == null) bookDataSource.saveBook(it)
            if (bookSkuId == this.bookSkuId) currentBook = it
        }
        if (bookSkuId == this.bookSkuId) {
            chapterMap = chapters?.associateBy { it.useChapterNumber }
            if (bookProfile != null) bookDetail = bookProfile
        }
    }

    /**
     * A cached list wins. Otherwise the stored rows are used, and for a cleared book each old
     * entry is replaced by the stored row of the same use number: old 1, 2, 3 with stored 1, 2
     * gives stored 1 and 2 plus old 3. Only a non-empty result is cached, so an empty one asks the
     * database again.
     */
    fun getChapterList(bookSkuId: String?): List<Chapter> {
        val sku = bookSkuId ?: return emptyList()
        return chapterLists[sku] ?: chapterDataSource.getChapters(sku).let { rows ->
            // The stored rows are the chapters downloaded; a cleared book's locked chapters keep their place.
            val stored = rows.associateBy { it.useChapterNumber }
            clearedLists[sku]?.map { stored[it.useChapterNumber] ?: it } ?: rows
        }.also {
            if (it.isNotEmpty()) chapterLists[sku] = it
        }
    }

    fun getChapter(bookSkuId: String?, chapterNumber: Int): Chapter? = findChapter(bookSkuId, chapterNumber)

    fun findChapter(chapterNumber: Int): Chapter? = findChapter(bookSkuId, chapterNumber)

    /**
     * Searches only the cached list, not getChapterList, then the repository; a null sku gives
     * null.
     */
    fun findChapter(bookSkuId: String?, chapterNumber: Int): Chapter? {
        val list = chapterLists[bookSkuId ?: return null]
        return list?.firstOrNull { it.useChapterNumber == chapterNumber }
            ?: chapterDataSource.findChapter(bookSkuId, chapterNumber)
    }

    fun queryChapter(bookSkuId: String?, chapterNumber: Int): Chapter? = findChapter(bookSkuId, chapterNumber)

    fun getChapterByNumber(chapterNumber: Int): Chapter? = findChapter(getCurrentBookSkuId(), chapterNumber)

    /**
     * Matches the number within the short first, then treats it as a use number.
     */
    fun getChapterByShortNumber(bookSkuId: String?, shortChapterNumber: Int): Chapter? =
        getChapterList(bookSkuId).firstOrNull { it.shortChapterNumber == shortChapterNumber }
            ?: findChapter(bookSkuId, shortChapterNumber)

    fun chapterAt(chapterIndex: Int): Chapter? = getChapterByNumber(chapterIndex)

    /**
     * The chapter set through setCurrentChapter wins over a lookup by number.
     */
    fun findCurrentChapter(): Chapter? = currentChapter ?: findChapter(chapterNumber)

    fun getCurrentChapter(): Chapter? = findCurrentChapter()

    /**
     * updateChapterNumber sets chapterNumber3 to the same value, so this differs from the current
     * chapter only when the field was written directly.
     */
    fun getCurrentChapterByNumber(): Chapter? = findChapter(chapterNumber3)

    /** The chapter being read, by its number in the short. */
    @get:JvmName("currentChapterByNumberValue")
    val currentChapterByNumber: Chapter?
        get() = getCurrentChapterByNumber()

    fun isOnLastChapter(): Boolean = isLastChapter()

    fun getChapterCount(): Int = getChapterList(bookSkuId).size

    fun lockedChapterCount(bookSkuId: String?): Int = getLockedChapterCount(bookSkuId)

    /** Makes [chapter] current and drops its book's layout so the next compose uses it. */
    fun composeChapter(chapter: Chapter) {
        // Dropping the layout after setting the chapter makes the next loadChapter compose the
        // book again.
        setCurrentChapter(chapter, true)
        clearComposeCacheForBook(chapter.bookSkuId)
    }

    fun getValidChapter(): Int = validChapter

    fun getValidOffset(): Int = validOffset

    /**
     * A null chapter clears the current chapter but keeps the chapter number.
     */
    fun setCurrentChapter(chapter: Chapter?, updateNumber: Boolean = true) {
        currentChapter = chapter
        if (chapter != null && updateNumber) updateChapterNumber(chapter.useChapterNumber)
    }

    fun updateCurrentChapter(chapter: Chapter?) {
        setCurrentChapter(chapter, true)
    }

    fun updateChapter(chapter: Chapter?, updateNumber: Boolean) {
        setCurrentChapter(chapter, updateNumber)
    }

    /**
     * previousChapterNumber changes only on a real change: 3 to 5 records 3, then 5 to 5 keeps 3.
     * All three chapter fields are set together.
     */
    fun updateChapterNumber(chapterNumber: Int) {
        if (chapterNumber != this.chapterNumber) previousChapterNumber = this.chapterNumber
        this.chapterNumber = chapterNumber
        this.chapterNumber3 = chapterNumber
        this.currentChapterNumber = chapterNumber
    }

    fun setChapterNumber(chapterNumber: Int) = updateChapterNumber(chapterNumber)

    fun getChapterNumber(): Int = chapterNumber

    fun getChapterNumber3(): Int = chapterNumber3

    fun currentChapterNumber(): Int = chapterNumber

    fun getCurrentChapterNumber(): Int = chapterNumber

    /**
     * The on-screen page's chapter wins when positive; otherwise the manager's number.
     */
    fun getReadingChapterNumber(): Int = currentPageModel.chapterIndex.takeIf { it > 0 } ?: chapterNumber

    /**
     * The chapter of the current book's composition, or the manager's number when nothing is
     * composed.
     */
    fun getLoadedChapterNumber(): Int = getComposition(bookSkuId)?.chapter?.chapterNumber ?: chapterNumber

    /**
     * Zero-based form of chapterNumber.
     */
    fun currentChapterIndex(): Int = chapterNumber - 1

    fun chapterNumberAt(chapterNumber: Int): Int = findChapter(chapterNumber)?.useChapterNumber ?: chapterNumber

    fun getOriginChapterNumber(): Int = originChapterNumber

    fun originChapterNumber(): Int = originChapterNumber

    fun setChapterId(chapterId: Int) {
        this.chapterId = chapterId
    }

    fun setChapterType(chapterType: Int) {
        this.chapterType = chapterType
    }

    fun getChapterType(): Int = chapterType

    fun chapterType(): Int = chapterType

    /**
     * 0 when the book has no chapters.
     */
    fun maxChapterNumber(bookSkuId: String?): Int =
        getChapterList(bookSkuId).maxOfOrNull { it.useChapterNumber } ?: 0

    /**
     * 0 when no chapter can be read.
     */
    fun getLastReadableChapterNumber(bookSkuId: String?): Int =
        getChapterList(bookSkuId).filter { it.canRead() }.maxOfOrNull { it.useChapterNumber } ?: 0

    /**
     * False when nothing is readable; with last readable chapter 4, chapters 4 and 5 both count as
     * last.
     */
    fun isLastReadableChapter(bookSkuId: String?, chapterNumber: Int): Boolean {
        val last = getLastReadableChapterNumber(bookSkuId)
        return last > 0 && chapterNumber >= last
    }

    /**
     * A book with no chapters is never at its end.
     */
    fun isChapterIndexAtEnd(chapterNumber: Int): Boolean = maxChapterNumber(bookSkuId).let { it > 0 && chapterNumber >= it }

    fun isCurrentChapterLast(): Boolean = isChapterIndexAtEnd(chapterNumber)

    fun isLastChapter(): Boolean = isCurrentChapterLast()

    /**
     * A chapter that cannot be found counts as not locked.
     */
    fun isChapterLocked(bookSkuId: String?, chapterNumber: Int): Boolean {
        val chapter = findChapter(bookSkuId, chapterNumber) ?: return false
        return !chapter.canRead()
    }

    fun isCurrentChapterLocked(): Boolean = isChapterLocked(bookSkuId, chapterNumber)

    fun getLockedChapterCount(bookSkuId: String?): Int = getChapterList(bookSkuId).count { !it.canRead() }

    /**
     * Downloaded means text in memory or a file path; a missing chapter is not downloaded.
     */
    fun isChapterDownloaded(bookSkuId: String, chapterNumber: Int): Boolean {
        val chapter = findChapter(bookSkuId, chapterNumber) ?: return false
        return chapter.content.isNotEmpty() || !chapter.chapterPath.isNullOrEmpty()
    }

    fun isChapterLoaded(chapterNumber: Int): Boolean = getComposition(bookSkuId) != null && findChapter(chapterNumber) != null

    /**
     * True when any composed page of the current book belongs to that chapter.
     */
    fun hasLayoutResult(chapterNumber: Int): Boolean = getComposition(bookSkuId)?.pages?.any { it.chapterNumber == chapterNumber } == true

    /**
     * Allows 1 to the last use number, and at least chapter 1: a book with no chapters can still
     * load chapter 1.
     */
    fun canLoadChapter(chapterNumber: Int): Boolean = chapterNumber in 1..maxOf(maxChapterNumber(bookSkuId), 1)

    /**
     * A window of the start chapter and the two after it, limited to chapters that exist: reading
     * chapter 4 of 1 to 10 gives [4, 5, 6], chapter 9 gives [9, 10], and no chapters give just
     * [start].
     */
    fun buildDownloadChapters(bookSkuId: String?): List<Int> {
        // The chapter being read starts its own book's window; another book (the next one preloaded) starts at chapter 1.
        val start = if (bookSkuId == this.bookSkuId) maxOf(chapterNumber, 1) else 1
        return getChapterList(bookSkuId)
            .map { it.useChapterNumber }
            .filter { it in start..start + 2 }
            .ifEmpty { listOf(start) }
    }

    fun getChapterTitle(chapterNumber: Int = this.chapterNumber): String? = findChapter(chapterNumber)?.title

    fun resolveChapterTitle(): String? = getChapterTitle(chapterNumber)

    fun getChapterLabel(): String = getChapterTitle() ?: ""

    fun getChapterWords(): Int = findCurrentChapter()?.words ?: 0

    /**
     * A non-control reader gets the chapter's origin title, or an empty string when none is found;
     * the control group gets the default title.
     */
    fun getChapterOriginTitle(defaultTitle: String?, chapterNumber: Int = this.chapterNumber): String? =
        if (!isControlGroup()) findChapter(chapterNumber)?.originTitle ?: "" else defaultTitle

    fun isControlGroup(): Boolean = experimentGroupValue == controlGroup

    fun getExperimentGroupValue(): String = experimentGroupValue

    fun setSplitGroup(group: Int) {
        splitGroup = group
    }

    /**
     * A book with no chapters also counts as single-chapter.
     */
    fun isSingleChapterMode(): Boolean = maxChapterNumber(bookSkuId) <= 1

    fun resolveChapterNumber(chapterNumber: Int = this.chapterNumber): Int =
        if (!isControlGroup()) chapterNumberAt(chapterNumber) else chapterNumber

    /**
     * The valid position restarts at the current chapter with offset 0.
     */
    fun resetChapterState() {
        currentChapter = null
        validOffset = 0
        validChapter = chapterNumber
    }

    fun setRetryState(state: Any?) {
        retryState = state
    }

    fun reloadChapter() {
        currentChapter = findChapter(chapterNumber)
    }

    /**
     * 1 for a later chapter, -1 for an earlier one, 0 for the current one.
     */
    fun getFlipType(chapterNumber: Int): Int = when {
        chapterNumber > this.chapterNumber -> 1
        chapterNumber < this.chapterNumber -> -1
        else -> 0
    }

    // ---- unlock ----

    fun hasShownUnlockDialog(bookSkuId: String): Boolean = unlockDialogShown.contains(bookSkuId)

    fun markUnlockDialogShown(bookSkuId: String) {
        unlockDialogShown.add(bookSkuId)
    }

    fun clearUnlockDialogShown(bookSkuId: String) {
        unlockDialogShown.remove(bookSkuId)
    }

    /**
     * Paging is allowed exactly when no ad unlock is pending.
     */
    fun setAdUnlockPending(pending: Boolean) {
        adUnlockPending = pending
        isUnlockPending = !pending
    }

    fun setChapterTotal(total: Int) {
        chapterTotal = total
    }

    fun setChapterPrice(price: Int) {
        chapterPrice = price
    }

    fun getAdvertUnlock(): ChapterPriceResponseBean.AdvertUnlockStr? = advertUnlock

    val advertUnlockStr: ChapterPriceResponseBean.AdvertUnlockStr?
        get() = advertUnlock

    fun setAdvertUnlock(advertUnlock: ChapterPriceResponseBean.AdvertUnlockStr?) {
        this.advertUnlock = advertUnlock
    }

    /** A VIP change refreshes the page only when the state really changed. */
    fun shouldRefreshOnVipChange(): Boolean {
        val vip = app.user.UserSession.isVip()
        val changed = lastVipState != null && lastVipState != vip
        lastVipState = vip
        return changed
    }

    // ---- composition and pages ----

    fun getComposition(bookSkuId: String?): ShortChapterBuf? =
        if (bookSkuId.isNullOrEmpty()) null else composer.getBookCache(bookSkuId)

    fun isBookComposed(bookSkuId: String?): Boolean = getComposition(bookSkuId) != null

    /**
     * The sku is marked as composing for the duration; finally removes the mark even when
     * composing throws. A book that is not found composes with no classic sentences.
     */
    fun composeBook(bookSkuId: String): List<ShortParagraphBuf> {
        loadingBooks.add(bookSkuId)
        try {
            return composer.composeBook(bookSkuId, getChapterList(bookSkuId), getBook(bookSkuId)?.classicSentences.orEmpty())
        } finally {
            loadingBooks.remove(bookSkuId)
        }
    }

    /**
     * A negative keepChapter also moves the chapter list to clearedLists, so getChapterList can
     * rebuild it from the stored rows; with zero or more only the layout is dropped.
     */
    fun clearBookCache(bookSkuId: String?, keepChapter: Int = -1) {
        if (bookSkuId.isNullOrEmpty()) return
        composer.clearBookCache(bookSkuId)
        if (keepChapter < 0) chapterLists.remove(bookSkuId)?.let { clearedLists[bookSkuId] = it }
    }

    fun clearComposeCacheForBook(bookSkuId: String?) {
        if (bookSkuId.isNullOrEmpty()) return
        composer.clearBookCache(bookSkuId)
    }

    fun getMetadata(bookSkuId: String?): ShortChapterBuf? = getComposition(bookSkuId)

    fun getPageBuf(): ShortPageBuf? = getCurrentPage(bookSkuId)

    /**
     * Null when the book is not composed or the index is out of range.
     */
    fun getPage(bookSkuId: String?, pageIndex: Int): ShortPageBuf? =
        getComposition(bookSkuId)?.pages?.getOrNull(pageIndex)

    /**
     * A page matching both the chapter and its index in the chapter wins; otherwise the index is
     * used as a position in the whole book.
     */
    fun getPageByNumber(bookSkuId: String?, chapterNumber: Int, pageIndex: Int): ShortPageBuf? {
        val pages = getComposition(bookSkuId)?.pages ?: return null
        return pages.firstOrNull { it.chapterNumber == chapterNumber && it.pageIndex == pageIndex }
            ?: pages.getOrNull(pageIndex)
    }

    fun getCurrentPage(bookSkuId: String? = readingBookSkuId()): ShortPageBuf? = getPage(bookSkuId, pageIndex)

    fun currentPage(): ShortPageBuf? = getCurrentPage()

    fun getPageIndex(): Int = pageIndex

    fun getCurrentPageIndex(): Int = pageIndex

    /** Composes [bookSkuId] again and returns its buffer. */
    suspend fun loadBook(bookSkuId: String): ShortChapterBuf {
        // Clearing first forces a full compose in loadChapter.
        clearComposeCacheForBook(bookSkuId)
        return loadChapter(bookSkuId)
    }

    /**
     * An empty sku means the current book.
     */
    suspend fun getChapterBuf(bookSkuId: String): ShortChapterBuf = loadChapter(bookSkuId.ifEmpty { this.bookSkuId })

    /**
     * Negative indexes become 0. readingBookSkuId is read while the old location is still current,
     * so the new location keeps the previous page's book; totalPages is 0 for an uncomposed book.
     */
    fun setCurrentPage(pageIndex: Int) {
        this.pageIndex = pageIndex.coerceAtLeast(0)
        currentPageModel = ShortPageLocation(this.pageIndex).also {
            it.chapterIndex = chapterNumber
            it.bookTitle = readingBookSkuId()
            it.totalPages = getComposition(it.bookTitle)?.getPageCount() ?: 0
        }
    }

    fun setValidOffset(offset: Int) {
        validOffset = offset
    }

    /** Composes [bookSkuId] if it is not yet and returns its buffer (empty when it has no content). */
    suspend fun loadChapter(bookSkuId: String): ShortChapterBuf =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            // An existing composition is reused unless the composer marks it partial; otherwise
            // the book is composed, and an empty buffer is returned when the composer stored none.
            getComposition(bookSkuId)?.takeUnless { composer.isPartial(bookSkuId) } ?: run {
                composeBook(bookSkuId)
                getComposition(bookSkuId) ?: ShortChapterBuf()
            }
        }

    /** Makes [bookSkuId] the current book at [chapterNumber] and drops its old layout. */
    fun openChapter(bookSkuId: String, chapterNumber: Int) {
        // setBookSkuId goes first so the chapter number and lookup apply to the new book; the page
        // index starts at 0, while currentPageModel is reset only when it belonged to another
        // book.
        setBookSkuId(bookSkuId)
        clearComposeCacheForBook(bookSkuId)
        updateChapterNumber(chapterNumber)
        currentChapter = findChapter(bookSkuId, chapterNumber)
        pageIndex = 0
    }

    /**
     * Returns a chapter number, the on-screen page's one when positive, despite the name.
     */
    fun getCurrentPageIndex2(): Int = currentPageModel.chapterIndex.takeIf { it > 0 } ?: chapterNumber

    fun setPageIndex(pageIndex: Int) {
        this.pageIndex = pageIndex
    }

    fun resetPageIndex(pageIndex: Int) {
        this.pageIndex = pageIndex
    }

    fun getPageNumber(): Int = pageNumber

    fun getPageProgress(): Float = pageProgress

    fun setScrollOffset(offset: Int) {
        scrollOffset = offset
    }

    /**
     * False when nothing is composed; with 10 pages, index 9 and above is the last page.
     */
    fun isOnLastPage(): Boolean {
        val composition = getComposition(readingBookSkuId()) ?: return false
        return pageIndex >= composition.getPageCount() - 1
    }

    fun isLastPageOfBook(bookSkuId: String, pageIndex: Int): Boolean {
        val composition = getComposition(bookSkuId) ?: return false
        return pageIndex >= composition.getPageCount() - 1
    }

    /**
     * Forward is possible within the page's book or into the next recommended book.
     */
    fun canFlipNext(): Boolean = !currentPageModel.isLastPage || getNextBookSkuId(readingBookSkuId()) != null

    fun canFlipPrev(): Boolean = currentPageModel.pageIndex > 0 || getPrevBookSkuId(readingBookSkuId()) != null

    /**
     * Moves the current page to [location]; [state] 0 keeps the neighbours, other values recompute
     * them from the composition. A location in a book takes the chapter its page opens with (the
     * page reader passes the chapter before the turn). Returns the location now current.
     */
    fun updateIndex(location: ShortPageLocation, state: Int): ShortPageLocation {
        // A composed page's opening chapter replaces the caller's chapter. The old current
        // location becomes the previous one. A location in another book flags a switch and changes
        // currentBookSkuId but not bookSkuId. With a non-zero state the next location is the
        // following index in the same book and chapter, which may lie past the last page.
        getPage(location.bookTitle, location.pageIndex)?.openingChapter()?.let { location.chapterIndex = it }
        prevPageModel = currentPageModel
        currentPageModel = location
        pageIndex = location.pageIndex
        if (location.chapterIndex > 0) updateChapterNumber(location.chapterIndex)
        if (location.bookTitle.isNotEmpty() && location.bookTitle != bookSkuId) {
            isBookSwitched = true
            currentBookSkuId = location.bookTitle
        }
        if (state != 0) {
            nextPageModel = ShortPageLocation(location.pageIndex + 1).also {
                it.chapterIndex = location.chapterIndex
                it.totalPages = location.totalPages
                it.bookTitle = location.bookTitle
            }
        }
        val total = getComposition(location.bookTitle.ifEmpty { bookSkuId })?.getPageCount() ?: 0
        pageRatio = if (total > 0) (location.pageIndex + 1f) / total else 0f
        return location
    }

    /**
     * A switch needs both locations, a non-empty source book and a different target book.
     */
    fun isBookSwitched(from: ShortPageLocation?, target: ShortPageLocation?): Boolean =
        from != null && target != null && from.bookTitle.isNotEmpty() && from.bookTitle != target.bookTitle

    /**
     * Clears the switch flag set by setBookSkuId or updateIndex once the page is bound.
     */
    fun notifyPageBound() {
        isBookSwitched = false
    }

    fun getSavedPage(bookSkuId: String): ShortPageLocation? = savedPages[bookSkuId]

    /**
     * Null does nothing; a location without a positive chapter keeps the current chapter number.
     */
    fun restorePage(page: ShortPageLocation?) {
        page ?: return
        currentPageModel = page
        pageIndex = page.pageIndex
        if (page.chapterIndex > 0) updateChapterNumber(page.chapterIndex)
    }

    /**
     * The book's stored offset wins; without a current book the last valid offset is used.
     */
    fun getSavedOffset(): Int = getCurrentBook()?.offsetForChapter ?: validOffset

    /**
     * Same preference as getSavedOffset: the stored chapter, else the manager's.
     */
    fun getSavedChapterNumber(): Int = getCurrentBook()?.chapterNumber ?: chapterNumber

    /**
     * 根据页面计算有效的章节与偏移：内容页取页面首段的位置，其它页沿用上一次的有效值。
     * A scroll-mode page holds its position in startPosition, a page-mode page in beginIndex.
     */
    fun createValidParams(page: ShortPageBuf?) {
        // The first paragraph of type 0 decides the chapter; a null page or one without such a
        // paragraph leaves both values as they were. A page with beginIndex 0 and startPosition
        // 120 gives offset 120.
        val chapterNumber = page?.paragraphs?.firstOrNull { it.type == 0 }?.chapterNumber ?: 0
        if (page == null || chapterNumber <= 0) return
        validChapter = chapterNumber
        validOffset = if (page.beginIndex > 0) page.beginIndex else page.startPosition
    }

    fun saveReadProgress(page: ShortPageBuf? = null) {
        // Saves the reading book: the current book when the page is in it, else the book of the
        // page's sku; nothing is saved when that book is unknown. The position comes from the
        // given page or the current page of that book, and the location is remembered in
        // savedPages before the row is written.
        val book = (if (readingBookSkuId() == bookSkuId) getCurrentBook() else getBook(readingBookSkuId())) ?: return
        createValidParams(page ?: getCurrentPage(book.bookSkuId))
        setBookChapterPosition(book, validChapter, validOffset)
        savedPages[book.bookSkuId] = currentPageModel
        bookDataSource.saveBook(book)
    }

    fun readProgress(): Int {
        val total = getComposition(readingBookSkuId())?.getPageCount() ?: 0
        // Whole percent with integer division, capped at 100: page index 4 of 10 gives 50; an
        // uncomposed book gives 0.
        return if (total > 0) ((pageIndex + 1) * 100 / total).coerceAtMost(100) else 0
    }

    fun readingPageInfo(): ShortPageLocation? = currentPageModel.takeIf { it.bookTitle.isNotEmpty() }

    fun readingRecord(): Book? = getCurrentBook()

    /** Each call flips the menu between shown and hidden and returns the new state. */
    fun menuState(): Boolean {
        menuShown = !menuShown
        return menuShown
    }

    fun saveReaderStyle(style: Int) {
        ReaderSettings.setThemeType(style)
    }

    // ---- session flags ----

    fun setLevelSource(levelSource: Int) {
        this.levelSource = levelSource
    }

    fun setFromSplashRecommend(fromSplashRecommend: Boolean) {
        this.fromSplashRecommend = fromSplashRecommend
    }

    fun setSwitchMode(switchMode: Boolean) {
        this.switchMode = switchMode
    }

    fun setVerticalMode(verticalMode: Boolean) {
        this.verticalMode = verticalMode
    }

    fun setPrefetching(prefetching: Boolean) {
        this.prefetching = prefetching
    }

    fun isPrefetching(): Boolean = prefetching

    fun setLastSwitchTime(time: Long) {
        lastSwitchTime = time
    }

    /** Prepares the manager for a new short reader screen. */
    fun setup() {
        isBookSwitched = false
        isUnlockPending = true
        prefetching = false
        loadingBooks.clear()
    }

    /**
     * Clears what belongs to the book being read. The recommended tab keeps its ordered list.
     */
    fun resetState(fromRecommendedTab: Boolean = false) {
        currentChapter = null
        currentBook = null
        pageIndex = 0
        chapterNumber = 1
        chapterNumber3 = 1
        previousChapterNumber = -1
        validOffset = 0
        validChapter = 1
        bookLoaded = false
        isBookSwitched = false
        firstBookSkuId = ""
        currentPageModel = ShortPageLocation(0)
        prevPageModel = ShortPageLocation(0)
        nextPageModel = ShortPageLocation(0)
        unlockDialogShown.clear()
        if (!fromRecommendedTab) {
            orderedBookSkuIds.clear()
            shortDirBook = null
        }
        sceneBook = null
        authorBook = null
    }

    companion object {
        /**
         * The last instance constructed, set by the init block.
         */
        private var sInstance: ShortManager? = null

        /**
         * Returns the recorded instance; when there is none, constructing one records it through
         * the init block.
         */
        @JvmStatic
        fun getInstance(): ShortManager = sInstance ?: ShortManager()

        val instance: ShortManager
            @JvmName("instance") get() = getInstance()
    }
}
