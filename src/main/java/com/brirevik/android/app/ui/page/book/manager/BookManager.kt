/*
 * Keeps one reader session's state for a single book: the Book entity, its chapter list with an
 * index by number, the current chapter and page position, experiment-group flags, scene-book
 * recommendations and ad or unlock data. Page layouts come from the injected PageComposer by
 * chapter number, while chapter records come from chapterMap first and then ChapterRepository or
 * BookDirCache. Page moves pass through normalizeRequest, which turns a chapter/page pair that
 * runs off either end of a chapter into the neighbour's first or last page; updateModel and
 * updateChapter then store the result. clearAll wipes the state between books, and
 * setChaptersAndIndex must receive a list before any chapterMap lookup can answer. Most members
 * after the shelf logic forward to the core methods under the names that other callers use.
 */
package com.brirevik.android.app.ui.page.book.manager

import android.text.TextUtils
import androidx.collection.LruCache
import app.bookshelf.BookshelfSync
import app.bookcopy.BookCopier
import app.bookcopy.BookNavigator
import app.bookcopy.ItemTypes
import app.cache2.BookDirCache
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.BookDetailBean
import com.brirevik.android.app.data.model.ChapterPriceResponseBean
import com.brirevik.android.app.data.model.SceneBookBean
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.entity.ChapterExposure
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.data.room.repository.ChapterExposureSource
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.book.widget.dialog.ChapterUnlockDialog
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import app.di.component.BookPageComponent
import app.book.advert.PageComposer
import app.reader.config.ReaderSettings
import app.state.EntryPointHelper
import app.page.buffer.ChapterBuffer
import app.page.buffer.PageBuffer
import app.page.buffer.ParagraphBuf
import logging.Logger
import app.ads.BookKey
import app.ads.ChapterComposeValue
import app.ads.FloatingConfig
import app.ads.PageProgress
import app.ads.ReaderData
import app.ads.toBookKey
import splitties.init.appCtx
import activity.stack.ActivityStack
import model.BookTag
import app.toast.ToastUtils
import app.user.UserSession
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs

/**
 * Injected as a singleton. Code outside injection reaches it through getInstance in the companion.
 * Every field here is plain mutable state with no locking, and the reader screens share it.
 */
@Singleton
class BookManager @Inject constructor() {

    @Inject
    @get:JvmName("chapterDataSourceValue")
    lateinit var chapterDataSource: ChapterRepository

    @Inject
    lateinit var bookDataSource: BookDataSource

    /**
     * The layout store. Every page, chapter-buffer and section query below delegates to it by
     * chapter number, after updateBook or loadChapterBuffer has given it the book sku.
     */
    @Inject
    @get:JvmName("composerValue")
    lateinit var composer: PageComposer

    /**
     * Read only by isDrawLineEnabled, which reports whether it is dragging.
     */
    @Inject
    lateinit var drawLineManager: DrawLineManager

    /**
     * Both accessors are renamed because setVipUnlocked, isVipUnlocked and getIsVipUnlocked are
     * also declared explicitly near the end of the class. isMemberFree and
     * shouldStopAtLockedChapter read this flag.
     */
    @get:JvmName("vipUnlockedValue") @set:JvmName("vipUnlockedValue")
    var vipUnlocked = false
    /**
     * hasSceneBook is true only when this holds a non-empty bookInfoList. clearAll nulls it
     * together with pendingSceneBook.
     */
    @get:JvmName("sceneBookValue")
    var sceneBook: SceneBookBean? = null
    var pendingSceneBook: SceneBookBean? = null
    /**
     * This is the gate that isChapterLoading and isLoadingBlocked read. It is separate from the
     * isLoading property declared near the end, although clearAll resets both.
     */
    @get:JvmName("loadingValue")
    var loading = false
    @get:JvmName("fromSceneBookValue") @set:JvmName("fromSceneBookValue")
    var fromSceneBook = false
    var sceneId: String? = null
    @set:JvmName("sceneTypeValue")
    var sceneType: Int = 0
    @get:JvmName("lastUpdateTimeValue") @set:JvmName("lastUpdateTimeValue")
    var lastUpdateTime = 0L
    /**
     * Untyped extras. getPendingSubsPId reads the "pendingSubsPId" key and isAutoPay reads the
     * "autoPay" key. Both use as?, so a value of the wrong type reads as null or false instead of
     * throwing.
     */
    @get:JvmName("extrasValue")
    val extras = mutableMapOf<String, Any>()
    @get:JvmName("bookDetailValue") @set:JvmName("bookDetailValue")
    var bookDetail: BookDetailBean? = null
    @get:JvmName("advertUnlockValue") @set:JvmName("advertUnlockValue")
    var advertUnlock: ChapterPriceResponseBean.AdvertUnlockStr? = null
    @get:JvmName("adUnlockCountValue") @set:JvmName("adUnlockCountValue")
    var adUnlockCount = 0
    /**
     * The keys are each chapter's useChapterNumber, as built by setChaptersAndIndex. The private
     * setter means only that method, clearAll and clearChapterMap replace this map.
     */
    @get:JvmName("chapterMapValue")
    var chapterMap: Map<Int, Chapter>? = null
        private set
    /**
     * setChapters assigns this list without rebuilding chapterMap, while setChaptersAndIndex does
     * both.
     */
    @get:JvmName("chaptersValue") @set:JvmName("chaptersValue")
    var chapters: List<Chapter>? = null
        private set
    @get:JvmName("bookValue")
    var book: Book? = null
        private set
    @get:JvmName("bookIdValue") @set:JvmName("bookIdValue")
    var bookId: String = ""
    /**
     * This is the book key used by the repository lookups, the composer, the exposure records and
     * the file store. hasBookSkuId treats an empty value as no book.
     */
    @get:JvmName("bookSkuIdValue") @set:JvmName("bookSkuIdValue")
    var bookSkuId: String = ""
    @get:JvmName("currentChapterValue") @set:JvmName("currentChapterValue")
    var currentChapter: Chapter? = null
        private set
    /**
     * A zero-based page within the current chapter's composer page list. updateChapter resets it
     * to 0 only when the chapter number changes.
     */
    @get:JvmName("pageIndexValue") @set:JvmName("pageIndexValue")
    var pageIndex = 0
    var pageSize = 0
    /**
     * -1 means no earlier chapter has been recorded, and getChapterSwitchType answers 1 for that
     * state. clearAll also returns it to -1.
     */
    var previousChapterNumber = -1
    /**
     * Starts at -1, but clearAll sets it to 0. chapterNumber == 0 is a special case in
     * updateDrawIndexes and in both page-lock checks.
     */
    @get:JvmName("chapterNumberValue") @set:JvmName("chapterNumberValue")
    var chapterNumber = -1
    /**
     * The fallback that getSafeChapterNumber uses when chapterMap has no entry. It is clamped to
     * at least 1 there.
     */
    var defaultChapterNumber = -1
    /**
     * Written by updateBook. The preload range methods compare it with chapterNumber while
     * splitChapter is on.
     */
    @get:JvmName("splitChapterNumberValue")
    var splitChapterNumber = -1
    var pageCount = 0
    var progress = -1f
    var maxChapterNumber = 0
    @set:JvmName("splitChapterValue")
    var splitChapter = false
    /**
     * -1 means unset. updateDrawIndexes writes real values and resetDrawIndexes restores -1.
     */
    var drawStartIndex = -1
    var drawEndIndex = -1
    var previewMode = false
    @get:JvmName("chapterLabelValue") @set:JvmName("chapterLabelValue")
    var chapterLabel = ""
    @set:JvmName("adShowingValue")
    var adShowing = false
    @set:JvmName("chapterPriceValue")
    var chapterPrice = 0
    @get:JvmName("firstReadValue") @set:JvmName("firstReadValue")
    var firstRead = true
    /**
     * getGroupType gives 0 only for the exact string "Control-Group". Any other value, including
     * this default, counts as group 1.
     */
    @get:JvmName("experimentGroupValue") @set:JvmName("experimentGroupValue")
    var experimentGroup = "Test-Group"
    @get:JvmName("sceneBookMapValue")
    var sceneBookMap: MutableMap<Int, SceneBookBean> = mutableMapOf()
    /**
     * Uses androidx LruCache with the default entry-count sizing, so it keeps up to 5000 strings.
     * clearAll evicts all of them.
     */
    val contentCache = LruCache<String, String>(5000)
    /**
     * Chapter numbers whose popup has already been auto-shown. updateChapter clears the set
     * whenever the chapter number changes, so a record lasts only for the current chapter visit.
     */
    val autoShownChapters = mutableSetOf<Int>()
    /**
     * isTestGroup is true only when this holds "Test-Group". The default value makes it false
     * until setControlGroup changes it.
     */
    @set:JvmName("controlGroupValue")
    var controlGroup = "Control-Group"

    /**
     * chapterMap is rebuilt only for a non-empty list. A null or empty list leaves the old map in
     * place, which is why clearAll nulls chapterMap on its own. associateBy keeps the last chapter
     * when two chapters share a useChapterNumber.
     */
    fun setChaptersAndIndex(chapters: List<Chapter>?) {
        this.chapters = chapters
        if (!chapters.isNullOrEmpty()) {
            chapterMap = chapters.associateBy { it.useChapterNumber }
        }
    }

    /**
     * Resets the session for the next book. chapterNumber and defaultChapterNumber go to 0 here
     * rather than their initial -1. It also clears the comment, chapter-end exposure and
     * unlock-dialog singletons, which keep their own per-book state.
     */
    fun clearAll() {
        composer.clearAll()
        contentCache.evictAll()
        setChaptersAndIndex(null)
        book = null
        currentChapter = null
        pageIndex = 0
        previousChapterNumber = -1
        chapterNumber = 0
        defaultChapterNumber = 0
        maxChapterNumber = 0
        pageCount = 0
        pageSize = 0
        drawStartIndex = -1
        drawEndIndex = -1
        previewMode = false
        bookId = ""
        vipUnlocked = false
        sceneBook = null
        pendingSceneBook = null
        loading = false
        isLoading = false
        fromSceneBook = false
        bookDetail = null
        firstRead = true
        sceneId = null
        chapterMap = null
        sceneBookMap.clear()
        lastUpdateTime = 0L
        autoShownChapters.clear()
        BookCommentManager.getInstance().clear()
        BookExposureManager.clearChapterEndExposure()
        ChapterUnlockDialog.clearInstance()
    }

    /**
     * With a map, the result is true when the chapter is missing from it or canRead() is not true,
     * and false when canRead() returns true. With no map at all, the result is false.
     */
    fun isChapterReadable(chapterNumber: Int): Boolean {
        val map = chapterMap
        if (map != null) {
            return map[chapterNumber]?.canRead() != true
        }
        return false
    }

    fun getBookKeyString(): String {
        return bookSkuId
    }

    /**
     * Looks in chapterMap first, then the database through findChapter, and returns 0 when neither
     * has the chapter.
     */
    fun getChapterWords(chapterNumber: Int = this.chapterNumber): Int {
        return chapterMap?.get(chapterNumber)?.words ?: findChapter(chapterNumber)?.words ?: 0
    }

    fun clearBookCache() {
        composer.clearBookCache()
        BookNavigator.clearBook(bookSkuId)
    }

    fun clearChapter(chapterNumber: Int = -1) {
        Logger.log("Compose clear clear chapterNumber: $chapterNumber")
        composer.clearChapter(chapterNumber)
    }

    fun isDrawLineEnabled(): Boolean {
        return drawLineManager.isDragging()
    }

    /**
     * Returns 1 when no previous chapter is recorded. A step of exactly one chapter gives 4, for
     * example 3→4 or 3→2. Any other step gives 5, including a jump such as 3→7 and staying on the
     * same chapter.
     */
    fun getChapterSwitchType(chapterNumber: Int): Int {
        return if (previousChapterNumber != -1) {
            if (abs(chapterNumber - previousChapterNumber) == 1) 4 else 5
        } else 1
    }

    /**
     * Uses the map entry's own chapterNumber if there is one, otherwise defaultChapterNumber, and
     * never returns less than 1. For example, with no entry and a default of 0, the result is 1.
     */
    fun getSafeChapterNumber(chapterNumber: Int = this.chapterNumber): Int {
        return maxOf(chapterMap?.get(chapterNumber)?.chapterNumber ?: defaultChapterNumber, 1)
    }

    fun hasBookSkuId(): Boolean {
        return !TextUtils.isEmpty(bookSkuId)
    }

    /**
     * Prefers the key built from the loaded Book. Without a book it wraps the bare sku.
     */
    fun getBookKey(): BookKey {
        return book?.toBookKey() ?: BookKey(bookSkuId)
    }

    fun getChapterBuffer(chapterNumber: Int): ChapterBuffer? {
        return composer.getChapter(chapterNumber)?.getChapter()
    }

    /**
     * Asks the table-of-contents cache for the current chapter's useChapterNumber. If the cache
     * has no such entry, chapterNumber is returned unchanged.
     */
    fun getServerChapterNumber(): Int {
        return BookDirCache.getInstance().getChapter(BookKey(bookSkuId), chapterNumber)?.useChapterNumber ?: chapterNumber
    }

    fun isControlGroup(): Boolean {
        return getGroupType() == 0
    }

    fun getCurrentPageBuffer(): PageBuffer? {
        return getPageElement(chapterNumber, pageIndex)
    }

    /**
     * A book is readable when no VIP unlock is needed, or when bookStatus is 2.
     */
    fun isReadable(): Boolean {
        return !needsVipUnlock() || isBookStatusRestricted()
    }

    fun isBookStatusRestricted(): Boolean {
        return book?.bookStatus == 2
    }

    /**
     * The control group keeps the raw number. Every other group maps it through
     * getSafeChapterNumber, which gives at least 1.
     */
    fun resolveChapterNumber(chapterNumber: Int = this.chapterNumber): Int {
        return if (!isControlGroup()) getSafeChapterNumber(chapterNumber) else chapterNumber
    }

    /**
     * Only applies to type-0 pages past chapter 0. A missing buffer counts as loaded, which
     * makes this false and isNextPageLocked true.
     */
    fun isPreviousPageLocked(): Boolean {
        val cache = getChapterBuffer(chapterNumber)
        val currentPage = getCurrentPageBuffer()
        return if (chapterNumber > 0 && currentPage != null && currentPage.type == 0) {
            (cache?.loaded ?: true) != true
        } else {
            false
        }
    }

    fun refreshCurrentChapter() {
        syncBookProgress(currentChapter)
    }

    /**
     * This is the exact complement of isPreviousPageLocked under the same guard. Outside chapter >
     * 0 with a type-0 current page, both return false.
     */
    fun isNextPageLocked(): Boolean {
        val cache = getChapterBuffer(chapterNumber)
        val currentPage = getCurrentPageBuffer()
        return if (chapterNumber > 0 && currentPage != null && currentPage.type == 0) {
            (cache?.loaded ?: true) == true
        } else {
            false
        }
    }

    /**
     * Joins the text of each page in the chapter's layout. Each page gets a fixed two-character
     * prefix and a trailing newline, and pages of type 1 or with empty text are skipped. The
     * result is "" when the chapter has no layout.
     */
    fun getChapterContent(chapterNumber: Int): String {
        var content = ""
        getChapterCache(chapterNumber)?.getPageList()?.let { pages ->
                if (pages.isNotEmpty()) {
                    pages.forEach { page ->
                        val text = page.allText
                        if (text.length > 0 && page.type != 1) {
                            content += "\u3000\u3000" + text + "\n"
                        }
                    }
                }
            }
        return content
    }

    fun getCurrentChapterContent(): String {
        return getChapterContent(chapterNumber)
    }

    /**
     * Copies the chapter's position into the loaded Book. The book's chapterNumber gets
     * useChapterNumber, and its splitChapterNumber gets the chapter's own chapterNumber. Nothing
     * happens when either the chapter or the book is null.
     */
    fun syncBookProgress(chapter: Chapter?) {
        if (chapter != null) {
            book?.let {
                it.chapterNumber = chapter.useChapterNumber
                it.splitChapterNumber = chapter.chapterNumber
                it.offsetForChapter = chapter.chapterOffset
            }
        }
    }

    /**
     * Falls back from chapterMap to the database to "", so it never actually returns null.
     */
    fun getChapterTitle(chapterNumber: Int = this.chapterNumber): String? {
        return chapterMap?.get(chapterNumber)?.title ?: findChapter(chapterNumber)?.title ?: ""
    }

    fun getChapterId(chapterNumber: Int = this.chapterNumber): String {
        return chapterMap?.get(chapterNumber)?.id ?: findChapter(chapterNumber)?.id ?: ""
    }

    /**
     * The first argument is a chapter number. getOrNull turns an out-of-range page index into null
     * instead of throwing.
     */
    fun getPageElement(page: Int, pageIndex: Int): PageBuffer? {
        return getChapterBuffer(page)?.pageList?.getOrNull(pageIndex)
    }

    /**
     * With no book loaded, the book counts as VIP.
     */
    fun isVipBook(): Boolean {
        return book?.vipBook() ?: true
    }

    /**
     * A logged-out user never needs a VIP unlock. That makes isChapterLocked and isSectionPaid
     * false and canRead possible.
     */
    fun needsVipUnlock(): Boolean {
        return UserSession.isLogin() && isVipBook()
    }

    /**
     * A null chapter counts as chapter 0. previousChapterNumber is updated even when the number
     * does not change, so after a same-chapter update it equals chapterNumber and
     * getChapterSwitchType returns 5.
     */
    fun updateChapter(chapter: Chapter?, syncProgress: Boolean = false) {
        val chapterNum = chapter?.chapterNumber ?: 0
        
        // Clear auto-shown chapter records when chapter changes
        if (this.chapterNumber != chapterNum) {
            pageIndex = 0
            autoShownChapters.clear()
            Logger.debug("BookManager", "Chapter changed from ${this.chapterNumber} to $chapterNum, cleared auto-shown chapters record")
        }
        
        previousChapterNumber = this.chapterNumber
        this.chapterNumber = chapterNum
        Logger.log("update chapterNumber updateChapter: $chapterNum, title: ${chapter?.title}")
        currentChapter = chapter
        if (chapter != null && syncProgress) {
            syncBookProgress(chapter)
        }
        
        // The popup opens only when no VIP unlock is needed, the test group is active, flip mode 2
        // is on and the database has the chapter. findChapter makes this a repository query on
        // every chapter update.
        if (!needsVipUnlock() && isTestGroup() && ReaderSettings.isFlipMode2() && findChapter(chapterNum) != null) {
            val activity = ActivityStack.getInstance().getBookActivity()
            // The popup's config carries the chapter number in its direction field.
            activity?.showChapterUnlockDialog(FloatingConfig().apply {
                direction = chapterNum
            })
        }
    }

    fun canReadCurrent(): Boolean {
        return canRead(chapterNumber)
    }

    /**
     * Normalizes first, so a request past a chapter edge moves the stored chapterNumber and
     * pageIndex to the neighbouring chapter. The returned object is the same instance that was
     * passed in, now mutated.
     */
    fun updateModel(model: PageProgress, pageSize: Int): PageProgress {
        val updatedModel = normalizeRequest(model, pageSize)
        previousChapterNumber = chapterNumber
        chapterNumber = updatedModel.chapterIndex
        pageIndex = updatedModel.pageIndex
        Logger.log("update chapterNumber updateIndex: $chapterNumber")
        return updatedModel
    }

    /**
     * The control group gets the caller's defaultTitle back. The other group reads originTitle
     * from the map, then the database, then "".
     */
    fun getChapterOriginTitle(defaultTitle: String?, chapterNumber: Int = this.chapterNumber): String? {
        return if (!isControlGroup()) {
            chapterMap?.get(chapterNumber)?.originTitle ?: findChapter(chapterNumber)?.originTitle ?: ""
        } else {
            defaultTitle
        }
    }

    fun getChapterTitleOrDefault(defaultTitle: String?, chapterNumber: Int = this.chapterNumber): String? {
        return if (!isControlGroup()) {
            chapterMap?.get(chapterNumber)?.title ?: findChapter(chapterNumber)?.title ?: ""
        } else {
            defaultTitle
        }
    }

    fun findCurrentChapter(): Chapter? {
        return findChapter(chapterNumber)
    }

    /**
     * A chapter that is missing from chapterMap is never reported as locked, even for a VIP book.
     */
    fun isChapterLocked(chapterNumber: Int): Boolean {
        if (!needsVipUnlock()) return false
        val chapter = chapterMap?.get(chapterNumber)
        return chapter != null && !chapter.isFree
    }

    /**
     * Counts pages that are not type 3. For example, 10 pages with one type-3 page give a count of
     * 9, so the last page is pageIndex 8. A chapter with no counted pages is never at its last
     * page.
     */
    fun isLastPageInChapter(): Boolean {
        val pageCount = getNonLockedPageCount()
        return pageCount > 0 && pageIndex == pageCount - 1
    }

    /**
     * Both neighbours go through normalizeRequest, so a step over a chapter edge is compared with
     * the other chapter's page. The check relies on PageProgress's equals.
     */
    fun isAdjacentPage(from: PageProgress, target: PageProgress): Boolean {
        return target == createPageProgress(from.chapterIndex, from.pageIndex + 1) ||
                target == createPageProgress(from.chapterIndex, from.pageIndex - 1)
    }

    /**
     * The same as getCurrentPageProgress, but for any chapter and page pair.
     */
    fun createPageProgress(chapterNumber: Int, pageIndex: Int): PageProgress {
        val request = PageProgress(pageIndex)
        request.chapterIndex = chapterNumber
        return normalizeRequest(request, 0)
    }

    fun getCurrentPageProgress(): PageProgress {
        val request = PageProgress(pageIndex)
        request.chapterIndex = chapterNumber
        return normalizeRequest(request, 0)
    }

    /**
     * Asks for one page past the current one and lets normalizeRequest roll it into the next
     * chapter when it runs off the end.
     */
    fun getNextPageProgress(): PageProgress {
        val request = PageProgress(pageIndex + 1)
        request.chapterIndex = chapterNumber
        return normalizeRequest(request, 1)
    }

    fun getPreviousPageProgress(): PageProgress {
        val request = PageProgress(pageIndex - 1)
        request.chapterIndex = chapterNumber
        return normalizeRequest(request, -1)
    }

    fun getPageAt(progress: Float): ParagraphBuf? {
        return getCurrentPageBuffer()?.getElementAt(progress)
    }

    /**
     * Counts the following chapter's pages that are not type 3. The result is 0 while that chapter
     * has no layout.
     */
    fun getNextChapterPageCount(): Int {
        val nextSection = getChapterBuffer(chapterNumber + 1)
        return nextSection?.pageList?.filter { it.type != 3 }?.size ?: 0
    }

    /**
     * Tries the loaded list's last chapter, then the cached table of contents, and finally 1. A
     * result of 1 makes getPreloadChapterNumbers return only its argument.
     */
    fun getLastChapterNumber(): Int {
        return chapters?.lastOrNull()?.useChapterNumber
            ?: BookDirCache.getInstance().getTocList(getBookKey())?.chapters?.lastOrNull()?.useChapterNumber
            ?: 1
    }

    /**
     * Compares the number with the list size, so it treats chapters as numbered from 1 without
     * gaps. For example, a 120-chapter list is at its last chapter when chapterNumber is 120.
     */
    fun isLastChapterInList(): Boolean {
        val total = chapters?.size ?: 0
        return total > 0 && chapterNumber == total
    }

    fun isAtChapterEnd(): Boolean {
        return isCurrentChapterLast() && isLastPageInChapter()
    }

    /**
     * Only the last chapter can have no next page. There, a missing layout counts as one page, so
     * pageIndex 0 already returns false.
     */
    fun hasNextPage(): Boolean {
        val cache = composer.getChapter(chapterNumber)
        if (chapterNumber == getLastChapterNumber()) {
            val size = cache?.getChapter()?.pageList?.size ?: 1
            if (pageIndex == size - 1) {
                return false
            }
        }
        return true
    }

    fun isFirstChapter(): Boolean {
        return chapterNumber == 1
    }

    /**
     * Going back is possible from any page after the first, or from any chapter after chapter 1.
     */
    fun canGoBack(): Boolean {
        return chapterNumber > 1 || pageIndex > 0
    }

    fun hasSceneBook(): Boolean {
        return !sceneBook?.bookInfoList.isNullOrEmpty()
    }

    fun hasPendingSceneBook(): Boolean {
        return !pendingSceneBook?.bookInfoList.isNullOrEmpty()
    }

    /**
     * True when there is an earlier chapter and its layout is missing or has no pages.
     */
    fun needsPreviousChapter(): Boolean {
        return chapterNumber > 1 && !hasContent(chapterNumber - 1)
    }

    fun isCurrentChapterLast(): Boolean {
        return isChapterIndexAtEnd(chapterNumber)
    }

    /**
     * With no chapter list, the comparison is null == n, which is false.
     */
    fun isChapterIndexAtEnd(chapterNumber: Int): Boolean {
        return chapters?.size == chapterNumber
    }

    /**
     * Moves at most one chapter and mutates the model in place. totalPages receives the last page
     * index of the chapter that results, not a page count. For example, if chapter 5 has 12 pages
     * (last index 11), page 12 becomes chapter 6 page 0, page -1 becomes chapter 4's last page,
     * and page 7 stays as it is with totalPages 11.
     */
    fun normalizeRequest(model: PageProgress, totalPages: Int): PageProgress {
        var chapter = model.chapterIndex
        var page = model.pageIndex
        val first = composer.getChapter(chapter)
        var pages = 0
        // The requested chapter has no layout. A positive page moves to the next chapter's page 0,
        // a negative page moves to the previous chapter's last page (or 0 if that chapter is not
        // laid out either), and page 0 stays with totalPages 0.
        if (first == null) {
            if (page > 0) {
                chapter++
                val next = composer.getChapter(chapter)
                if (next != null) pages = next.getChapter().pageList.size - 1
                page = 0
            } else if (page < 0) {
                chapter--
                val prev = composer.getChapter(chapter)
                if (prev != null) {
                    page = prev.getChapter().pageList.size - 1
                    pages = page
                } else {
                    page = 0
                }
            }
        } else {
            // Inside the range [0, lastPage], only a negative page needs to step back. Any page
            // past lastPage steps forward to page 0.
            val lastPage = first.getChapter().pageList.size - 1
            if (page <= lastPage) {
                if (page < 0) {
                    chapter--
                    val prev = composer.getChapter(chapter)
                    Logger.debug("Composer", "getCache chapterNumber: $chapterNumber, cache is empty ${prev == null}")
                    if (prev != null) {
                        page = prev.getChapter().pageList.size - 1
                        pages = page
                    } else {
                        page = 0
                    }
                } else {
                    pages = lastPage
                }
            } else {
                // The next chapter's page is 0 whether or not it has a layout. Only totalPages
                // depends on whether it does.
                chapter++
                val next = composer.getChapter(chapter)
                if (next == null) {
                    page = 0
                } else {
                    pages = next.getChapter().pageList.size - 1
                    page = 0
                }
            }
        }
        model.chapterIndex = chapter
        model.pageIndex = page
        model.totalPages = pages
        return model
    }

    /**
     * Unlike the other page counters, this one counts only type-0 pages, in the previous chapter.
     */
    fun getPreviousPageCount(): Int {
        return getChapterBuffer(chapterNumber - 1)?.pageList?.filter { it.type == 0 }?.size ?: 0
    }

    /**
     * Checks whether the chapter is stored in the repository. isChapterCached instead asks
     * ReaderWorker whether the chapter's download is complete.
     */
    fun isCurrentChapterCached(): Boolean {
        return isChapterStored(bookSkuId, chapterNumber)
    }

    fun isChapterCached(chapterNumber: Int): Boolean {
        return isChapterAvailable(bookSkuId, chapterNumber)
    }

    fun isChapterAvailable(bookSkuId: String, chapterNumber: Int): Boolean {
        return ReaderWorker.isChapterComplete(bookSkuId, chapterNumber)
    }

    /**
     * Both reset paths end in clearAll.
     */
    fun onReset() {
        resetState(false)
    }

    fun resetState(force: Boolean = true) {
        clearAll()
        setChaptersAndIndex(null)
    }

    fun isTestGroup(): Boolean {
        return controlGroup == "Test-Group"
    }

    /**
     * Group 0 is the control group. It keeps raw chapter numbers and the caller's titles.
     */
    fun getGroupType(): Int {
        return if (experimentGroup == "Control-Group") 0 else 1
    }

    /**
     * Searches only text items. When charOffset lies more than one past the tag of the paragraph
     * item's last line part, the following text item is returned. For example, with a last tag of
     * 40, offset 42 returns the next item and offset 41 returns this one. The result is null when
     * there are no sections or no matching paragraph.
     */
    fun findPageElement(sectionIndex: Int, paragraphIndex: Int, charOffset: Int): ParagraphBuf? {
        val items = getSectionsForPage(sectionIndex)?.filter { ItemTypes.isTextItem(it.type) } ?: return null
        items.forEachIndexed { idx, item ->
            if (item.paragraphNumber == paragraphIndex && ItemTypes.isTextItem(item.type)) {
                val lastTag = item.lines.lastOrNull()?.parts?.lastOrNull()?.tag
                if (lastTag != null && charOffset > lastTag + 1) {
                    return items.getOrNull(idx + 1)
                }
                return item
            }
        }
        return null
    }

    fun getSourceText(sectionIndex: Int, paragraphIndex: Int): String {
        return composer.getSourceText(sectionIndex, paragraphIndex)
    }

    fun isSectionReady(chapterNumber: Int): Boolean {
        return composer.isSectionReady(chapterNumber)
    }

    /**
     * Only chapters marked for offline download are written to the repository. Any other chapter
     * is ignored.
     */
    fun saveOfflineChapter(chapter: Chapter?) {
        if (chapter != null && chapter.isOfflineDownload()) {
            ChapterRepository.getInstance().save(chapter)
        }
    }

    /**
     * Offline chapters are saved to the repository. Other chapters drop their composed layout and
     * navigate with the new content. A null chapter does nothing.
     */
    fun saveChapter(chapterContent: String?, chapter: Chapter?) {
        chapter?.let {
            if (it.isOfflineDownload()) {
                ChapterRepository.getInstance().save(it)
            } else {
                saveChapterProgress(chapterContent, it.chapterNumber)
            }
        }
    }

    /**
     * The composer's layout for the chapter is cleared before navigating, so the next lookup lays
     * out the new content instead of serving the old pages.
     */
    fun saveChapterProgress(chapterContent: String?, chapterNumber: Int) {
        clearChapter(chapterNumber)
        BookNavigator.navigateToChapter(chapterContent, chapterNumber)
    }

    /**
     * Returns -1 when there is no current page or it has no elements. Otherwise it casts the first
     * element to ParagraphBuf.
     */
    fun getFirstParagraphType(): Int {
        val items = getCurrentPageBuffer()?.elements
        if (items.isNullOrEmpty()) return -1
        return (items[0] as ParagraphBuf).type
    }

    fun isSectionPaid(chapterNumber: Int): Boolean {
        return needsVipUnlock() && composer.isSectionPaid(chapterNumber)
    }

    fun getCurrentPageInfo(): ParagraphBuf {
        return composer.getCurrentPageInfo()
    }

    /**
     * Page 0 is answered with the composer's current page info wrapped in a one-item list. Other
     * pages go to the composer's section lookup.
     */
    fun getSectionsForPage(targetPage: Int): List<ParagraphBuf>? {
        return if (targetPage == 0) mutableListOf(getCurrentPageInfo()) else composer.getSections(targetPage)
    }

    fun getPreviewSectionsForPage(targetPage: Int): List<ParagraphBuf>? {
        return if (targetPage == 0) mutableListOf(getCurrentPageInfo()) else composer.getPreviewSections(targetPage)
    }

    fun hasSection(chapterNumber: Int): Boolean {
        return getChapterCache(chapterNumber) != null
    }

    fun isSectionCached(chapterNumber: Int): Boolean {
        return composer.isSectionCached(chapterNumber)
    }

    fun fetchSection(chapter: Chapter): ChapterBuffer {
        return composer.getChapterBuffer(chapter)
    }

    fun loadChapterBuffer(chapter: Chapter): ChapterBuffer {
        // A placeholder chapter without a sku keeps the book's key, so the pages stay findable.
        composer.setBookSkuId(chapter.bookSkuId.ifEmpty { bookSkuId })
        return composer.getChapterBuffer(chapter)
    }

    fun getChapterParagraphs(chapter: Chapter): List<ParagraphBuf> {
        return composer.layoutChapter(chapter)
    }

    /**
     * Uses the stored chapter if the repository has one. Otherwise it builds a placeholder Chapter
     * carrying only the number and a title: the map's title, else a fixed fallback string. A
     * non-empty data.title overrides that title. Only a placeholder's title is ever replaced.
     */
    fun composeFromData(data: ReaderData): ChapterComposeValue {
        val number = data.chapterNumber
        data.offset
        val skuId = bookSkuId
        var chapter = ChapterRepository.getInstance().getChapter(skuId, number)
        if (chapter == null) {
            val loaded = chapterMap?.get(number)
            if (loaded != null) {
                chapter = Chapter()
                chapter.chapterNumber = number
                chapter.title = loaded.title
            } else {
                chapter = Chapter()
                chapter.chapterNumber = number
                chapter.title = "\u7ae0\u8282\u52a0\u8f7d\u5f02\u5e38"
            }
            if (!data.title.isNullOrEmpty()) {
                chapter.title = data.title
            }
        }
        return composer.composeChapter(chapter, data, true)
    }

    fun getChapterCache(chapterNumber: Int): ChapterComposeValue? {
        return composer.getChapter(chapterNumber)
    }

    /**
     * Counts the current chapter's pages that are not type 3. The result is 0 without a layout.
     */
    fun getNonLockedPageCount(): Int {
        val pages = getChapterBuffer(chapterNumber)?.pageList
        return pages?.filter { it.type != 3 }?.size ?: 0
    }

    /**
     * Chapter 0 sets both indexes to 0. A chapter without a buffer, or a loaded one whose progress
     * is not 100, leaves them unchanged. Whenever this method sets anything, drawStartIndex
     * receives the chapter number.
     */
    fun updateDrawIndexes() {
        val number = chapterNumber
        if (number == 0) {
            drawEndIndex = 0
            drawStartIndex = number
        } else {
            val cache = getChapterBuffer(number)
            if (cache != null) {
                // While the chapter is still loading, a missing or type-3 current page takes the
                // previous page's pageStart, if that page exists and is not type 3. Otherwise the
                // first page gives 0, a later page whose firstLine is 0 or less gives
                // Int.MAX_VALUE, and any other page gives its firstLine.
                if (!cache.loaded) {
                    val currentPage = getCurrentPageBuffer()
                    if (currentPage == null || currentPage.type == 3) {
                        val prevPage = getPageElement(chapterNumber, pageIndex - 1)
                        if (prevPage != null && prevPage.type != 3) {
                            drawEndIndex = prevPage.pageStart
                            drawStartIndex = chapterNumber
                        }
                    } else {
                        val pageStart = currentPage.firstLine
                        drawEndIndex = if (pageIndex == 0) {
                            0
                        } else if (pageIndex > 0 && pageStart <= 0) {
                            Int.MAX_VALUE
                        } else {
                            pageStart
                        }
                        drawStartIndex = chapterNumber
                    }
                } else if (cache.loaded && cache.progress == 100) {
                    drawEndIndex = 0
                    drawStartIndex = chapterNumber
                }
            }
        }
    }

    fun resetDrawIndexes() {
        drawEndIndex = -1
        drawStartIndex = -1
    }

    fun syncAndGetBook(): Book? {
        syncBookProgress(currentChapter)
        return book
    }

    fun hasSceneBookChapter(chapterNumber: Int = this.chapterNumber): Boolean {
        return sceneBookMap.containsKey(chapterNumber)
    }

    fun isAutoShown(chapterNumber: Int): Boolean {
        return autoShownChapters.contains(chapterNumber)
    }

    fun getTestGroupFlag(): Int {
        return if (isTestGroup()) 1 else 0
    }

    /**
     * Divides the page index by the last index. For example, 11 pages at index 5 give 0.5, and a
     * single page gives 1. With no buffer the size is 0, the divisor is -1, and the result is
     * -pageIndex.
     */
    fun getPageFraction(): Float {
        val cache = getChapterBuffer(chapterNumber)
        val totalPages = cache?.pageList?.size?.toFloat() ?: 0f
        return if (totalPages != 1f) {
            pageIndex / (totalPages - 1)
        } else 1f
    }

    fun getPageLineCount(): Int {
        return getCurrentPageBuffer()?.lineCount ?: 0
    }

    /**
     * Returns the current page's firstLine, or 0 when there is no current page.
     */
    fun getPageWordCount(): Int {
        return getCurrentPageBuffer()?.firstLine ?: 0
    }

    fun getPageLastLine(): Int {
        return getCurrentPageBuffer()?.lastLine ?: 0
    }

    fun getPageStart(): Int {
        return getCurrentPageBuffer()?.pageStart ?: 0
    }

    /**
     * Steps back to the previous page only when the current page hasLayout and pageIndex > 0.
     * Otherwise it reports the current page's own firstLine.
     */
    fun getPreviousPageWordCount(): Int {
        var buffer = getCurrentPageBuffer()
        if (buffer != null && buffer.hasLayout()) {
            val prevIndex = pageIndex
            if (prevIndex > 0) {
                buffer = getPageElement(chapterNumber, prevIndex - 1)
            }
        }
        return buffer?.firstLine ?: 0
    }

    fun getInvalidIndex(): Int {
        return -1
    }

    fun recordAutoShown(chapterNumber: Int) {
        autoShownChapters.add(chapterNumber)
        Logger.debug("BookManager", "Recorded auto-show for chapter $chapterNumber, autoShownChapters: $autoShownChapters")
    }

    /**
     * Adds one extra chapter when splitting is on and the current chapter is not the split
     * chapter. For example, with the split at 9, chapter 7 starts preloading at 9 while chapter 9
     * starts at 10. The end number below adds 5 instead of 1, giving 13 and 14.
     */
    fun getPreloadStartNumber(): Int {
        var number = chapterNumber
        if (number != splitChapterNumber && splitChapter) {
            number++
        }
        number++
        return number
    }

    fun getPreloadEndNumber(): Int {
        var number = chapterNumber
        if (number != splitChapterNumber && splitChapter) {
            number++
        }
        number += 5
        return number
    }

    /**
     * Adds a fixed 5 chapters to the number given.
     */
    fun addPreloadOffset(chapterNumber: Int): Int {
        return chapterNumber + 5
    }

    /**
     * A book whose last chapter is 1 gets just the argument back. Otherwise the window runs from
     * one chapter before the current chapterNumber to five after it, not around the argument.
     * Numbers outside 1..last and numbers already stored are skipped, and the server chapter
     * number is appended if it is missing and not stored. For example, current 10, last 12 and 11
     * stored give [9, 10, 12] plus the server number.
     */
    fun getPreloadChapterNumbers(chapterNumber: Int): List<Int> {
        val lastChapter = getLastChapterNumber()
        val list = ArrayList<Int>()
        if (lastChapter == 1) {
            list.add(chapterNumber)
            return list
        }
        val current = this.chapterNumber
        for (number in current - 1..current + 5) {
            if (number in 1..lastChapter && !isChapterCachedAt(number)) {
                list.add(number)
            }
        }
        val serverNumber = getServerChapterNumber()
        if (!list.contains(serverNumber) && !isChapterCachedAt(serverNumber)) {
            list.add(serverNumber)
        }
        return list
    }

    /**
     * All three conditions must hold: no VIP unlock is needed, isChapterReadable is true and the
     * test group is active.
     */
    fun canRead(chapterNumber: Int): Boolean {
        return !needsVipUnlock() && isChapterReadable(chapterNumber) && isTestGroup()
    }

    fun updateChapterList(chapters: List<Chapter>?) {
        setChaptersAndIndex(chapters)
    }

    /**
     * Ignores lists for another book, or for a null or blank sku, so a late response for an
     * earlier book does not replace the current index.
     */
    fun updateChaptersForBook(skuId: String?, chapters: List<Chapter>?) {
        if (skuId != null && !skuId.isBlank() && skuId == bookSkuId) {
            setChaptersAndIndex(chapters)
        }
    }

    fun getCurrentCache(): ChapterComposeValue? {
        return getChapterCache(chapterNumber)
    }

    fun getCurrentChapterBuffer(): ChapterBuffer? {
        return getChapterBuffer(chapterNumber)
    }

    fun findChapter(chapterNumber: Int): Chapter? {
        return findChapterInDb(bookSkuId, chapterNumber)
    }

    fun findChapterInDb(bookSkuId: String, chapterNumber: Int): Chapter? {
        return ChapterRepository.getInstance().findChapter(bookSkuId, chapterNumber)
    }

    fun isChapterStored(bookSkuId: String, chapterNumber: Int): Boolean {
        return ChapterRepository.getInstance().hasChapter(bookSkuId, chapterNumber)
    }

    fun findLoadedChapter(chapterNumber: Int = this.chapterNumber): Chapter? {
        return chapterMap?.get(chapterNumber) ?: findChapter(chapterNumber)
    }

    fun isChapterCachedAt(chapterNumber: Int): Boolean {
        return isChapterStored(bookSkuId, chapterNumber)
    }

    /**
     * A layout with an empty page list counts as having no content.
     */
    fun hasContent(chapterNumber: Int): Boolean {
        val cache = getChapterCache(chapterNumber)
        return cache != null && cache.getChapter().pageList.size > 0
    }

    fun isCacheFull(): Boolean {
        return composer.isCacheFull()
    }

    fun hasPurchaseError(): Boolean {
        return findCurrentChapter()?.chapterPurchaseError == true
    }

    fun refresh() {
        // No-op.
    }

    /**
     * Records an exposure only for the current chapter, with a price above 0 and advertUnlock set.
     * In every other case it returns false, including a null price, which counts as 0. Otherwise
     * the result is whatever saveExposure returns, with force passed through.
     */
    fun recordChapterExposure(chapterNumber: Int, price: Double?, force: Boolean = false): Boolean {
        val priceValue = price ?: 0.0
        if (chapterNumber == this.chapterNumber && priceValue > 0.0 && advertUnlock != null) {
            val source = ChapterExposureSource.getInstance()
            val exposure = ChapterExposure()
            exposure.bookId = bookId
            exposure.bookSkuId = bookSkuId
            exposure.chapterNum = chapterNumber
            exposure.chapterPrice = price ?: 0.0
            exposure.time = AppUtils2.currentTime()
            return source.saveExposure(exposure, force)
        }
        return false
    }

    /**
     * The first call adopts the given object. Later calls copy the new fields into the existing
     * Book, so references held elsewhere see the update. bookId, the resolved chapter number and
     * the split number are always written over the book, and the composer is re-keyed with
     * bookSkuId.
     */
    fun updateBook(book: Book?, splitChapterNumber: Int) {
        val current = this.book
        if (current == null) {
            this.book = book
        } else if (book != null) {
            BookCopier.copyBookFields(current, book)
        }
        this.book?.bookId = bookId
        this.book?.chapterNumber = resolveChapterNumber()
        this.book?.splitChapterNumber = splitChapterNumber
        this.splitChapterNumber = splitChapterNumber
        composer.setBookSkuId(bookSkuId)
    }

    /**
     * Builds a new Book that merges any stored record with the scene info: stored position, times
     * and status win, and the display fields come from the scene info. The book is saved in every
     * case. Reporting, the toast and the shelf sync happen only when needPopup is true.
     */
    fun addBookToShelf(
        bookInfo: SceneBookBean.SceneBookInfo?,
        needPopup: Boolean = true,
        sourcePar: String = "",
        changeShelfPageType: Int = 2
    ) {
        if (bookInfo != null) {
            val existingBook = BookDataSource.getInstance().findBookById(bookInfo.bookId)
            // needPopup forces the shelf flag on. Without it, the stored book's flag is kept, or
            // false when nothing is stored.
            val shouldAdd = needPopup || (existingBook?.isAddBookShelf ?: false)
            val book = Book()
            val now = DateUtils2.formatUtcNow()
            book.apply {
                this.bookId = bookInfo.bookId ?: ""
                // A stored non-empty sku takes precedence over the scene info's sku.
                this.bookSkuId = if (TextUtils.isEmpty(existingBook?.bookSkuId)) (bookInfo.bookSkuId ?: "") else (existingBook?.bookSkuId ?: "")
                this.bookName = bookInfo.title ?: ""
                this.author = bookInfo.authorName ?: ""
                this.tags = bookInfo.tags?.map { BookTag(it.tagId, it.name) }
                this.viewsCount = bookInfo.view
                this.addShelfCount = bookInfo.addBookShelf
                this.description = bookInfo.description
                this.cover = bookInfo.cover
                this.isAddBookShelf = shouldAdd
                isFinished = bookInfo.isCompleted
                this.chapterNumber = existingBook?.chapterNumber ?: 1
                this.splitChapterNumber = existingBook?.splitChapterNumber ?: 0
                this.chapterId = existingBook?.chapterId ?: ""
                this.offsetForChapter = existingBook?.offsetForChapter ?: 0
                this.isOpenedReader = existingBook?.isOpenedReader ?: false
                this.addedTime = existingBook?.addedTime ?: now!!
                this.isRecommend = existingBook?.isRecommend ?: false
                this.userId = existingBook?.userId ?: ""
                this.bookStatus = existingBook?.bookStatus ?: 1
                this.latestOpenBookTime = existingBook?.latestOpenBookTime ?: now!!
                this.resourceType = existingBook?.resourceType ?: 0
                this.payType = existingBook?.payType ?: -1
                this.count = existingBook?.chapterCount ?: 0
                // This second assignment replaces the one above, so a stored book's isFinished
                // wins over the scene's isCompleted.
                isFinished = existingBook?.isFinished ?: bookInfo.isCompleted
                this.words = existingBook?.words ?: 0
                // The source and trace are looked up by the reader activity's hashCode, or by 0
                // when no reader activity is open.
                this.bookSources = BehaviorBookSource.getBookSource(ActivityStack.getInstance().getBookActivity()?.hashCode() ?: 0)
                this.traceId = BehaviorBookSource.getTraceId(ActivityStack.getInstance().getBookActivity()?.hashCode() ?: 0)
                this.languageCode = existingBook?.languageCode
                this.bookStatus = existingBook?.bookStatus ?: 1
                // Keys the chapter-type lookup by the sku, or by the bookId when the sku is empty.
                this.chapterType = BookDataSource.getInstance().resolveChapterType(
                    this.bookSkuId,
                    Initializer.chapterTypeKey(if (TextUtils.isEmpty(this.bookSkuId)) this.bookId else this.bookSkuId)
                )
            }
            BookDataSource.getInstance().saveBook(book)
            if (needPopup) {
                // The task module is shown unless the mapped scene type is 2 or 3.
                val showTaskModule = toSceneType(changeShelfPageType) != 2 && toSceneType(changeShelfPageType) != 3
                BehaviorLocalManager.singleton().bookAddShelf(0, changeShelfPageType, book.bookId, book.bookSkuId, showTaskModule, sourcePar)
                val contextInfo = BookBehavior()
                contextInfo.skuId = book.bookSkuId
                contextInfo.scene_type = toSceneType(changeShelfPageType)
                contextInfo.action_type_ = 0
                contextInfo.trigger_type = 0
                BDBehaviorUtils.contentInteraction(contextInfo)
                val context = ActivityStack.getInstance().getTop()
                ToastUtils.showAppToast(context?.getString(R.string.added_successfully))
                BookshelfSync.notifyWidgetRefresh()
                BookshelfSync.syncBook(book)
            }
        }
    }



    // ---- members the reader's callers use ----

    private var originChapterNumber = -1

    private var bookUrl = ""

    /**
     * Read by isScrollMode and getAdPlacement.
     */
    private var verticalMode = false

    private var pageOffset = 0

    private var scrollOffset = 0

    /** Set while the unlock popup is shown, so chapter downloads wait for it. */
    var popupShowLive = false

    /** The coin balance last shown in the reader. */
    var balance = 0

    /** Real prices of chapters as the price requests answered them, by chapter number. */
    private val realPrices = mutableMapOf<Int, Double?>()

    /**
     * The same advertUnlock value under the names that other callers use. The JVM rename avoids a
     * clash with getAdvertUnlockStr below.
     */
    @get:JvmName("advertUnlockStrValue")
    val advertUnlockStr: ChapterPriceResponseBean.AdvertUnlockStr?
        get() = advertUnlock

    fun getAdvertUnlockStr(): ChapterPriceResponseBean.AdvertUnlockStr? = advertUnlock

    @get:JvmName("currentPageValue")
    val currentPage: PageBuffer?
        get() = getCurrentPageBuffer()

    fun getCurrentPage(): PageBuffer? = getCurrentPageBuffer()

    @get:JvmName("currentSectionValue")
    val currentSection: ChapterBuffer?
        get() = getCurrentChapterBuffer()

    fun getCurrentSection(): ChapterBuffer? = getCurrentChapterBuffer()

    fun getSection(chapterNumber: Int): ChapterBuffer? = getChapterBuffer(chapterNumber)

    fun getPage(chapterNumber: Int, pageIndex: Int): PageBuffer? = getPageElement(chapterNumber, pageIndex)

    fun getSectionElements(chapter: Chapter): List<ParagraphBuf> = getChapterParagraphs(chapter)

    fun getChapterElements(chapter: Chapter): List<ParagraphBuf> = getChapterParagraphs(chapter)

    fun loadChapterSection(chapter: Chapter?): ChapterBuffer? = chapter?.let { loadChapterBuffer(it) }

    fun createCurrentRequest(): PageProgress = getCurrentPageProgress()

    fun createNextRequest(): PageProgress = getNextPageProgress()

    fun createPreviousRequest(): PageProgress = getPreviousPageProgress()

    @get:JvmName("currentPositionValue")
    val currentPosition: PageProgress
        get() = getCurrentPageProgress()

    /**
     * Despite its name, this returns pageIndex.
     */
    @get:JvmName("pageSectionCountValue")
    val pageSectionCount: Int
        get() = pageIndex

    @get:JvmName("nonLockedPageCountValue")
    val nonLockedPageCount: Int
        get() = getNonLockedPageCount()

    @get:JvmName("nextChapterPageCountValue")
    val nextChapterPageCount: Int
        get() = getNextChapterPageCount()

    @get:JvmName("previousPageCountValue")
    val previousPageCount: Int
        get() = getPreviousPageCount()

    @get:JvmName("previousPageWordCountValue")
    val previousPageWordCount: Int
        get() = getPreviousPageWordCount()

    @get:JvmName("pageFractionValue")
    val pageFraction: Float
        get() = getPageFraction()

    @get:JvmName("firstParagraphTypeValue")
    val firstParagraphType: Int
        get() = getFirstParagraphType()

    @get:JvmName("lastChapterNumberValue")
    val lastChapterNumber: Int
        get() = getLastChapterNumber()

    /** The page read, as a page index in the chapter. */
    @get:JvmName("progressPositionValue")
    val progressPosition: Int
        get() = pageIndex

    /** How far into the chapter the reader is, 0 to 100. */
    @get:JvmName("progressPercentValue")
    val progressPercent: Float
        get() = getPageFraction() * 100f

    @get:JvmName("groupTypeValue")
    val groupType: Int
        get() = getGroupType()

    @get:JvmName("testGroupFlagValue")
    val testGroupFlag: Int
        get() = getTestGroupFlag()

    @get:JvmName("bookTypeValue")
    val bookType: Int
        get() = book?.bookType ?: 0

    @get:JvmName("bookStateValue")
    val bookState: Int
        get() = book?.bookStatus ?: 0

    @get:JvmName("currentChapterNumberValue")
    val currentChapterNumber: Int
        get() = chapterNumber

    fun currentChapterNumber(): Int = chapterNumber

    fun getCurrentChapterNumber(): Int = chapterNumber

    /** The chapter the reader is on (the page views call it the current page index). */
    fun getCurrentPageIndex(): Int = chapterNumber

    @get:JvmName("currentChapterIndexValue")
    val currentChapterIndex: Int
        get() = chapterNumber

    @get:JvmName("nextChapterNumberValue")
    val nextChapterNumber: Int
        get() = chapterNumber + 1

    fun getNextChapterToLoad(): Int = chapterNumber + 1

    fun getNextDownloadChapter(): Int = chapterNumber + 1

    fun getChapterSerialNumber(): Int = chapterNumber

    /**
     * Both aliases return getSafeChapterNumber, so they never give less than 1.
     */
    fun getChapterNumberOrDefault(): Int = getSafeChapterNumber()

    fun chapterNumberOrDefault(): Int = getSafeChapterNumber()

    fun chapterWordsOrDefault(): Int = getChapterWords()

    fun getChapterDisplayTitle(defaultTitle: String?): String? = getChapterTitleOrDefault(defaultTitle)

    fun getChapterName(): String = getChapterTitle().orEmpty()

    fun getBookTitle(): String = book?.bookName.orEmpty()

    /** The book the split-chapter ad requests name. */
    fun getBookmark(): String = bookId

    @get:JvmName("currentBookIdValue")
    val currentBookId: String
        get() = bookId

    fun currentBookId(): String = bookId

    @get:JvmName("currentBookSkuIdValue")
    val currentBookSkuId: String
        get() = bookSkuId

    fun currentBookSkuId(): String = bookSkuId

    fun query(): String = bookSkuId

    fun getCurrentBook(): Book? = book

    @get:JvmName("currentChapterIdValue")
    val currentChapterId: String
        get() = getChapterId()

    fun currentChapterId(): String = getChapterId()

    fun getCurrentId(): String = getChapterId()

    /** The current chapter's id (the comment dialogs name the chapter by it). */
    fun getChapter(): String = getChapterId()

    /**
     * These overloads return Chapter records from the database. The no-argument getChapter above
     * returns the current chapter's id instead.
     */
    fun getChapter(chapterNumber: Int): Chapter? = findChapter(chapterNumber)

    fun getChapter(bookSkuId: String, chapterNumber: Int): Chapter? = findChapterInDb(bookSkuId, chapterNumber)

    fun getChapterByIndex(index: Int): Chapter? = findChapter(index)

    fun getChapterByNumber(chapterNumber: Int): Chapter? = findChapter(chapterNumber)

    fun getPreviousChapter(): Chapter? = findChapter(chapterNumber - 1)

    fun getChapterList(): List<Chapter>? = chapters

    fun getChapterCount(): Int = chapters?.size ?: 0

    fun getTotalChapterCount(): Int = chapters?.size ?: 0

    fun getChapterIndex(): Int = chapterNumber

    fun getChapterIndex(chapterNumber: Int): Int = resolveChapterNumber(chapterNumber)

    /**
     * The params' pageCount is treated as the chapter number to resolve.
     */
    fun getChapterIndex(params: app.ads.PageLoadParams): Int = resolveChapterNumber(params.pageCount)

    /** The chapter's order in the book as the server counts it in the current group. */
    fun chapterOrderAt(chapterNumber: Int): Int =
        findChapter(chapterNumber)?.getUseChapterNumber(getGroupType()) ?: chapterNumber

    /**
     * Falls back to chapterNumber when the database has no such chapter.
     */
    fun currentChapterOrder(): Int = chapterOrderAt(chapterNumber)

    fun getChapterOrder(): Int = chapterOrderAt(chapterNumber)

    fun currentChapterType(): Int = getGroupType()

    fun getChapterNumberMode(): Int = getGroupType()

    fun isOrderIndexed(): Boolean = getGroupType() == 0

    fun isChapterIndexMode(): Boolean = isOrderIndexed()

    fun expGroup(): String = experimentGroup

    fun getRealChapterNumber(): Int = getServerChapterNumber()

    fun getOriginChapterNumber(): Int = originChapterNumber

    /**
     * originChapterNumber is private and changes only through this setter. It is -1 until the
     * setter is called.
     */
    fun setOriginChapterNumber(value: Int) {
        originChapterNumber = value
    }

    fun setBookUrl(url: String) {
        bookUrl = url
    }

    fun setVerticalMode(vertical: Boolean) {
        verticalMode = vertical
    }

    fun isScrollMode(): Boolean = verticalMode

    fun setPageOffset(offset: Int) {
        pageOffset = offset
    }

    fun setScrollOffset(offset: Int) {
        scrollOffset = offset
    }

    /**
     * When splitting is on, the part number is the 1-based page, for example page 0 is part 1.
     * Without splitting the part is 0 and the index is the plain chapter number.
     */
    fun getSplitChapterIndex(): Int = if (splitChapter) splitChapterNumber else chapterNumber

    fun getSplitChapterPart(): Int = if (splitChapter) pageIndex + 1 else 0

    fun getSceneBookId(): String? = bookSkuId

    fun getSourceType(): Int = sceneType

    fun getSceneData(): SceneBookBean? = sceneBook

    fun getExtraSceneData(): SceneBookBean? = pendingSceneBook

    fun needsExtraScene(): Boolean = fromSceneBook

    fun getPageStyle(): com.brirevik.android.app.ui.page.book.config.theme.ThemeModel? = app.theme.ReaderTheme.getCurrentTheme()

    /**
     * as? gives null when the key is absent or holds a value that is not a String.
     */
    fun getPendingSubsPId(): String? = extras["pendingSubsPId"] as? String

    /** The placement ads in this reader are reported under. */
    fun getAdPlacement(): String = if (verticalMode) "reader_scroll" else "reader_page"

    fun getIsShowAd(): Boolean = adShowing

    @get:JvmName("isCompletedValue")
    val isCompleted: Boolean
        get() = book?.isFinished == true

    fun isCompleted(): Boolean = book?.isFinished == true

    fun isVIPBook(): Boolean = isVipBook()

    /** The chapter is free for this reader (a member unlock is in force). */
    fun isMemberFree(): Boolean = vipUnlocked

    /** The auto-unlock switch: paid chapters are unlocked with coins as the reader reaches them. */
    fun isAutoPay(): Boolean = extras["autoPay"] as? Boolean ?: false

    /**
     * The reader counts as ad-free whenever ads are disabled in ReaderAdConfig.
     */
    fun isAdvertFree(): Boolean = !app.bookcopy.ReaderAdConfig.isAdEnabled()

    fun isNoAdUser(): Boolean = isAdvertFree()

    fun isChapterUnlocked(): Boolean = currentChapter?.canRead() == true

    fun isChapterSplitDisabled(): Boolean = !splitChapter

    fun isSplitDisabled(): Boolean = !splitChapter

    fun isChapterLoaded(chapterNumber: Int): Boolean = hasSection(chapterNumber)

    fun isChapterReady(chapterNumber: Int): Boolean = isSectionReady(chapterNumber)

    /**
     * Only the current chapter is ever reported as loading, and only while the loading flag is
     * set.
     */
    fun isChapterLoading(chapterNumber: Int): Boolean = loading && chapterNumber == this.chapterNumber

    fun hasChapterFile(chapterNumber: Int): Boolean = app.bookcopy.ChapterFileStore.hasChapterFile(bookSkuId, chapterNumber)

    fun isPaidChapter(chapterNumber: Int): Boolean = isSectionPaid(chapterNumber)

    /** Scrolling stops at the current chapter while it is locked. */
    fun isPaidLockEnabled(): Boolean = !canReadCurrent()

    /**
     * Depends only on vipUnlocked, not on whether the current chapter is paid.
     */
    fun shouldStopAtLockedChapter(): Boolean = !vipUnlocked

    fun isPreloadBlocked(chapterNumber: Int): Boolean = isChapterLocked(chapterNumber)

    fun isPreloadEnabled(): Boolean = !isCacheFull()

    /**
     * Ready means a sku is set and a chapter list has been assigned. An empty list still counts as
     * assigned.
     */
    fun isReaderReady(): Boolean = hasBookSkuId() && chapters != null

    fun isLoadingBlocked(): Boolean = loading

    fun isLastChapter(): Boolean = isCurrentChapterLast()

    fun isBookEnd(): Boolean = isCurrentChapterLast() && isLastPageInChapter()

    fun hasChapterEndPage(): Boolean = isAtChapterEnd()

    fun hasChapterPurchaseError(): Boolean = hasPurchaseError()

    fun getMaxLoadedChapter(): Int = getPreloadEndNumber()

    fun getPreloadEndChapter(chapterNumber: Int): Int = addPreloadOffset(chapterNumber)

    fun getDownloadChapters(chapterNumber: Int): MutableList<Int> = getPreloadChapterNumbers(chapterNumber).toMutableList()

    /** The serial of the chapter to ask for next in this book. */
    fun getSerialNum(bookSkuId: String?): String? = if (bookSkuId == this.bookSkuId) getChapterId() else null

    /** Ids of the chapters already unlocked, comma separated; chapterNumbers limits them when given. */
    fun getUnlockIds(chapterMap: Map<Int, Chapter>?, chapterNumbers: List<Int>?, bookSkuId: String?): String {
        // With no map the result is "". The sku filter defaults to the current book. A chapter
        // passes if it is unlocked or purchased, and a null chapterNumbers list keeps all of them.
        // For example, chapters 3 and 5 unlocked with the list [5] give only chapter 5's id.
        val map = chapterMap ?: return ""
        return map.values
            .filter { it.bookSkuId == (bookSkuId ?: this.bookSkuId) && (it.isUnlock || it.isPurchased) }
            .filter { chapterNumbers == null || it.chapterNumber in chapterNumbers }
            .joinToString(",") { it.id }
    }

    /**
     * replaceChapter leaves the Book's saved position alone, while switchChapter below also syncs
     * it through syncBookProgress.
     */
    fun replaceChapter(chapter: Chapter?) = updateChapter(chapter)

    fun switchChapter(chapter: Chapter?) = updateChapter(chapter, true)

    fun resetChapter(chapterNumber: Int) = clearChapter(chapterNumber)

    fun resetStateDefault() = resetState()

    fun saveProgress() = syncBookProgress(currentChapter)

    /**
     * Removes the stored chapter file and then drops its layout, so the chapter is laid out again
     * from new content.
     */
    fun deleteOfflineChapter(chapter: Chapter?) {
        if (chapter == null) return
        app.bookcopy.ChapterFileStore.removeChapter(chapter.bookSkuId, chapter.chapterNumber)
        clearChapter(chapter.chapterNumber)
    }

    fun reportExposure(chapterNumber: Int, price: Double?, display: Boolean = false): Boolean =
        recordChapterExposure(chapterNumber, price, display)

    /**
     * A null price is stored as well. canAutoUnlock's elvis chain treats that stored null the same
     * as a missing entry.
     */
    fun updateRealPrice(chapterNumber: Int, realPrice: Double?) {
        realPrices[chapterNumber] = realPrice
    }

    fun updateChapterPrice(chapterNumber: Int, realPrice: Double?) = updateRealPrice(chapterNumber, realPrice)

    fun updateBalance(balance: Int) {
        this.balance = balance
    }

    /** A paid chapter unlocks by itself when the switch is on and the balance covers its price. */
    /** The chapter end's "add to shelf" for the book recommended there. */
    fun showRecommendBook(bookInfo: SceneBookBean.SceneBookInfo?, recommend: String?) {
        // Always adds with the popup and the default page type 2. That maps to scene type 2, so
        // the task module stays hidden.
        addBookToShelf(bookInfo, true, recommend.orEmpty())
    }

    fun getChapterType(): Int = getGroupType()

    /** The chapter's layout for a load result (content, lock page or error page). */
    fun createChapterCache(data: ReaderData): ChapterComposeValue = composeFromData(data)

    /**
     * Requires the auto-pay switch and a locked chapter. The given price takes precedence over the
     * stored one, and no known price means no unlock. For example, a balance of 30 covers a price
     * of 25 but not 35.
     */
    fun canAutoUnlock(chapterNumber: Int, realPrice: Double?): Boolean {
        if (!isAutoPay() || !isChapterLocked(chapterNumber)) return false
        val price = realPrice ?: realPrices[chapterNumber] ?: return false
        return balance >= price
    }

    // Accessors in the form the callers use.
    fun getExtras(): MutableMap<String, Any> = extras

    fun getAdUnlockCount(): Int = adUnlockCount

    fun setAdUnlockCount(value: Int) {
        adUnlockCount = value
    }

    fun getAdvertUnlock(): ChapterPriceResponseBean.AdvertUnlockStr? = advertUnlock

    fun setAdvertUnlock(value: ChapterPriceResponseBean.AdvertUnlockStr?) {
        advertUnlock = value
    }

    fun getBook(): Book? = book

    fun getBookDetail(): BookDetailBean? = bookDetail

    fun setBookDetail(value: BookDetailBean?) {
        bookDetail = value
    }

    fun getBookId(): String = bookId

    fun setBookId(value: String) {
        bookId = value
    }

    fun getBookSkuId(): String = bookSkuId

    fun setBookSkuId(value: String) {
        bookSkuId = value
    }

    fun getChapterDataSource(): ChapterRepository = chapterDataSource

    fun getChapterLabel(): String = chapterLabel

    fun setChapterLabel(value: String) {
        chapterLabel = value
    }

    fun getChapterMap(): Map<Int, Chapter>? = chapterMap

    /** Drops the chapter index; it is built again from the next table of contents. */
    fun clearChapterMap() {
        chapterMap = null
    }

    fun getChapterNumber(): Int = chapterNumber

    /**
     * Unlike updateChapter, this skips the previousChapterNumber bookkeeping, the pageIndex reset
     * and the clearing of autoShownChapters.
     */
    fun setChapterNumber(value: Int) {
        chapterNumber = value
    }

    fun getChapters(): List<Chapter>? = chapters

    /**
     * This does not rebuild chapterMap. Use updateChapterList when the index must follow the new
     * list.
     */
    fun setChapters(value: List<Chapter>?) {
        chapters = value
    }

    fun getComposer(): PageComposer = composer

    fun getCurrentChapter(): Chapter? = currentChapter

    fun setCurrentChapter(value: Chapter?) {
        currentChapter = value
    }

    fun getExperimentGroup(): String = experimentGroup

    fun setExperimentGroup(value: String) {
        experimentGroup = value
    }

    fun getIsVipUnlocked(): Boolean = vipUnlocked

    fun isVipUnlocked(): Boolean = vipUnlocked

    fun setVipUnlocked(value: Boolean) {
        vipUnlocked = value
    }

    fun getLastUpdateTime(): Long = lastUpdateTime

    fun setLastUpdateTime(value: Long) {
        lastUpdateTime = value
    }

    fun getPageIndex(): Int = pageIndex

    fun setPageIndex(value: Int) {
        pageIndex = value
    }

    fun getSceneBook(): SceneBookBean? = sceneBook

    fun getSceneBookMap(): MutableMap<Int, SceneBookBean> = sceneBookMap

    fun getSplitChapterNumber(): Int = splitChapterNumber

    /**
     * A second name for firstRead, with a renamed setter that avoids a clash with the explicit
     * setFirstRead.
     */
    @set:JvmName("isFirstReadAlias")
    var isFirstRead: Boolean
        get() = firstRead
        set(value) {
            firstRead = value
        }

    fun setFirstRead(value: Boolean) {
        firstRead = value
    }

    fun isFromSceneBook(): Boolean = fromSceneBook

    fun setFromSceneBook(value: Boolean) {
        fromSceneBook = value
    }

    /** The reader's first open of this book is reported (set once per load); not the loading gate. */
    @set:JvmName("isLoadingAlias")
    var isLoading: Boolean = false

    fun setAdShowing(value: Boolean) {
        adShowing = value
    }

    fun setChapterPrice(value: Int) {
        chapterPrice = value
    }

    fun setControlGroup(value: String) {
        controlGroup = value
    }

    fun setSceneType(value: Int) {
        sceneType = value
    }

    fun setSplitChapter(value: Boolean) {
        splitChapter = value
    }

    companion object {
        @get:JvmName("instanceValue")
        val instance: BookManager
            get() = getInstance()

        /**
         * Looks the instance up through the BookPageComponent entry point on the application
         * context on every call.
         */
        @JvmStatic
        fun getInstance(): BookManager {
            return EntryPointHelper.entryPointFromContext(appCtx, BookPageComponent::class.java).bookManager
        }

        /**
         * These constants are not referenced in this class. addPreloadOffset and the preload
         * window use a literal 5.
         */
        const val PREFETCH_FORWARD = 5
        const val PREFETCH_BACKWARD = 5
        const val PREFETCH_STEP = 1

        /**
         * Scene types 2 and 3 pass through unchanged, and every other value becomes 1. For
         * example, 0 maps to 1.
         */
        fun toSceneType(behaviorReadSceneType: Int): Int {
            return when (behaviorReadSceneType) {
                2 -> 2
                3 -> 3
                else -> 1
            }
        }
    }

    /**
     * Property forms of the boolean methods above. Each getter is renamed because a property named
     * isX would otherwise compile to the same isX() method as the function.
     */
    @get:JvmName("isDrawLineEnabledProperty")
    val isDrawLineEnabled: Boolean
        get() = isDrawLineEnabled()

    @get:JvmName("isReadableProperty")
    val isReadable: Boolean
        get() = isReadable()

    @get:JvmName("isCurrentChapterCachedProperty")
    val isCurrentChapterCached: Boolean
        get() = isCurrentChapterCached()

    @get:JvmName("isTestGroupProperty")
    val isTestGroup: Boolean
        get() = isTestGroup()

    @get:JvmName("isControlGroupProperty")
    val isControlGroup: Boolean
        get() = isControlGroup()

    @get:JvmName("isAtChapterEndProperty")
    val isAtChapterEnd: Boolean
        get() = isAtChapterEnd()

    @get:JvmName("isVipBookProperty")
    val isVipBook: Boolean
        get() = isVipBook()
}
