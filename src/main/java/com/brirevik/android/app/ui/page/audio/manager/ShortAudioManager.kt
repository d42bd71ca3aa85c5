/*
 * Keeps the app-wide state of short-book listening: the current book and chapter, an ordered list
 * of books to move through, per-book flags for catalog requests and unlock dialogs, voice (timbre)
 * downloads, and an AudioDataState flow that the UI watches. switchBook records the new SKU and
 * calls loadOTC. loadOTC then does one of three things: it plays chapter 1 from the cached
 * contents, auto-unlocks locked chapters for members first, or asks the view model for the
 * catalog; when playback can start, notifyDataUpdate publishes "initPlay". Chapter text is read
 * through the PageComposer, and when decryption fails the file is deleted, downloaded again and
 * read again. saveAudioProgress, saveBookDetail and addToShelf write Book rows through
 * BookDataSource, and most network work is delegated to the ShortAudioViewModel that the
 * application holds.
 */
package com.brirevik.android.app.ui.page.audio.manager

import app.ads.ChapterComposeValue
import com.brirevik.android.app.ui.page.audio.AudioBookState
import activity.stack.ActivityStack
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.bookshelf.BookshelfSync
import app.bookcopy.BookNavigator
import app.bookcopy.ChapterFileStore
import com.example.yj_tts_sdk.model.TTSEngineType
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.AuthorBookResponseBean
import com.brirevik.android.app.data.model.BookDetailBean
import com.brirevik.android.app.data.model.BookstoreBookBean
import com.brirevik.android.app.data.model.ChapterPriceResponseBean
import com.brirevik.android.app.data.model.ShortDirBookResponseBean
import com.brirevik.android.app.data.model.TimbreBean
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.audio.AudioBookPlayer
import com.brirevik.android.app.ui.page.audio.PlaybackState
import com.brirevik.android.app.ui.page.audio.ShortAudioViewModel
import app.book.advert.PageComposer
import app.cache2.BookDirCache
import app.audio.di.ShortAudioComponent
import app.state.EntryPointHelper
import java.security.InvalidKeyException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.Logger
import app.ads.BookKey
import app.ads.toBookKey
import splitties.init.appCtx
import app.toast.ToastUtils
import app.toast.Toaster
import app.user.UserSession

/**
 * Only one instance exists per dependency graph, and its fields are injected after construction.
 * The lateinit members below cannot be used until injection has run; getInstance in the companion
 * reaches this same instance through an entry point.
 */
@Singleton
class ShortAudioManager @Inject constructor() {

    /**
     * Used only by initOrderedBookList to look up the current book's name; the save paths call
     * BookDataSource.getInstance() instead.
     */
    @Inject
    lateinit var bookDataSource: BookDataSource

    @Inject
    lateinit var chapterDataSource: ChapterRepository

    /**
     * Source of chapter text and composed pages: getChapterContentWithResult reads text through
     * it, and clearComposedChapter drops its pages.
     */
    @Inject
    lateinit var composer: PageComposer

    /**
     * Speaks text and owns the playback state that isPlaying, isPlayerLoading, playbackProgress
     * and saveAudioProgress read.
     */
    @Inject
    lateinit var audioPlayer: AudioBookPlayer

    /**
     * The stored record of the current book, reloaded by switchBook from BookDataSource. While it
     * is null, saveAudioProgress skips every field assignment but still calls saveBook with it.
     */
    var book: Book? = null

    /**
     * When a record exists, switchBook sets this to the record's id, or to the SKU if that id is
     * null; with no record it sets it to empty text. saveAudioProgress looks up the stored row by
     * this value.
     */
    var bookId: String = ""

    /**
     * Most lookups key on this value: contents, chapter files, unlock and catalog flags, and the
     * position in the ordered list. loadOTC stops with an error while it is empty.
     */
    var bookSkuId: String = ""

    /** 上一本书的 SKU ID */
    var previousSkuId: String = ""

    /**
     * Chapter being played, counted from 1; switchBook, loadOTC and resetState all set it back to
     * 1. The JvmName keeps the property getter from clashing with the getCurrentChapter() function
     * on the JVM.
     */
    @get:JvmName("getCurrentChapterValue")
    var currentChapter: Int = 1

    /**
     * switchBook sets this from its argument and resetState sets it back to 0.0.
     */
    var playbackSpeed: Double = 0.0

    var maxChapter: Int = 0

    /**
     * Set by handleInitPlayAction from its progress argument and returned by progress().
     */
    var playbackPosition: Double = 0.0

    var chapterCursor: Int = 0

    var chapterRanges: Map<Int, Pair<Int, Int>> = emptyMap()

    /**
     * Starts at -1; switchBook and resetState set it to 1.
     */
    var playState: Int = -1

    var startChapter: Int = -1

    var pageSource: String = ""

    var retryCount: Int = 0

    val extras: MutableMap<String, Any> = LinkedHashMap()

    /**
     * getChapterType compares against this exact text. Any other value gives chapter type 1, which
     * changes how saveAudioProgress records chapter numbers and how getAdjustedChapter maps them.
     */
    var controlGroup: String = "Control-Group"

    var voiceCode: String = ""

    var ttsEngineType: TTSEngineType = TTSEngineType.SYSTEM

    /**
     * Voices offered to the user; onTimbreDownloadFinished shows its fallback toast only while
     * this list is not empty.
     */
    var timbres: List<TimbreBean> = emptyList()

    /**
     * Voice used by handleInitPlayAction; while it is null that method returns without speaking.
     */
    var currentTimbre: TimbreBean? = null

    var pendingSkuId: String? = null

    /**
     * loadOTC starts playback only when this is not empty. When it is empty, loadOTC fills it from
     * the stored book, then from the cached profile, then with "en".
     */
    var languageCode: String = ""

    /**
     * clearOrderedBooks clears this and authorBook unless it is asked to keep them.
     */
    var shortDirBook: ShortDirBookResponseBean? = null

    var authorBook: AuthorBookResponseBean? = null

    var advertUnlockStr: ChapterPriceResponseBean.AdvertUnlockStr? = null

    var isPendingPlay: Boolean = false

    var player: PlaybackState? = null

    /**
     * The single receiver for timbre download events; when none is set, onTimbreDownloadFinished
     * falls back to a toast.
     */
    private var listener: DownloadListener? = null

    /**
     * Playback order of books. Index 0 is the SKU the list was built from and is not repeated
     * after it; the next and previous navigation methods walk this list by index.
     */
    private val orderedBookSkuIds = mutableListOf<String>()

    /**
     * Per-SKU flag that the unlock dialog has been shown; a missing key reads as not shown, and
     * resetState clears every entry.
     */
    private val unlockDialogShown = LinkedHashMap<String, Boolean>()

    /**
     * In-memory contents per SKU, filled from BookDirCache or by cacheChapters. Once a SKU is
     * present, later BookDirCache changes are not seen until clearChapterCache runs or
     * cacheChapters replaces the entry.
     */
    private val chapterCache = LinkedHashMap<String, List<Chapter>>()

    /**
     * SKUs whose catalog has been requested this session. loadOTC uses the cached contents only
     * for SKUs marked here, and loads the catalog again for any other SKU.
     */
    private val requestedCatalogs = LinkedHashMap<String, Boolean>()

    /**
     * Each update copies the previous value, so fields that an update does not name keep their
     * last values.
     */
    private val _uiState = MutableStateFlow(AudioDataState())
    val uiStateFlow: StateFlow<AudioDataState> = _uiState.asStateFlow()

    /**
     * The view model is fetched from the application on every access rather than stored, so each
     * call reaches whichever instance the application holds at that time.
     */
    val viewModel: ShortAudioViewModel
        get() = MyApp.getInstance().getShortAudioViewModel()

    // ---- calls of the short listening service, page and preloader ----

    val currentBookSkuId: String
        /**
         * The JvmName annotations on this property and the next three keep their getters from
         * clashing on the JVM with the same-named functions below.
         */
        @JvmName("currentBookSkuIdValue") get() = bookSkuId

    @get:JvmName("getCurrentChapterEntityValue")
    val currentChapterEntity: Chapter?
        get() = getCurrentChapterEntity()

    val nextBookSkuIdOfCurrent: String?
        @JvmName("nextBookSkuIdOfCurrentValue") get() = getNextBookSkuIdOfCurrent()

    val prevBookSkuIdOfCurrent: String?
        @JvmName("prevBookSkuIdOfCurrentValue") get() = getPrevBookSkuIdOfCurrent()

    val authorBookResponse: AuthorBookResponseBean?
        get() = authorBook

    private var caching = false

    fun getCurrentBookSkuId(): String = bookSkuId

    fun getCurrentChapter(): Int = currentChapter

    fun getChapterByNumber(chapterNumber: Int): Chapter? = findChapter(bookSkuId, chapterNumber)

    fun getCurrentChapterTitle(): String? = getChapterTitle(currentChapter)

    /**
     * Null when neither the memory cache nor BookDirCache holds chapters; getLocalChapterList
     * turns that null into an empty list.
     */
    fun getBookToc(bookSkuId: String): List<Chapter>? = getChapterList(bookSkuId)

    fun getLocalChapterList(bookSkuId: String): List<Chapter> = getChapterList(bookSkuId) ?: emptyList()

    fun getLockedChapterCount(bookSkuId: String): Int = countLockedChapters(bookSkuId)

    fun isUnlockDialogShown(bookSkuId: String): Boolean = hasShownUnlockDialog(bookSkuId)

    /** Chapters numbered as the server numbers them (the control group) rather than split. */
    fun isOriginChapter(): Boolean = isChapterTypeDefault()

    /**
     * After this mark, a switchBook or a loadOTC with reloadOTC false uses the cached contents
     * instead of asking for the catalog again.
     */
    fun onTocPreloaded(bookSkuId: String) {
        markCatalogRequested(bookSkuId)
    }

    fun saveBookProgress() = saveAudioProgress()

    fun resetCachingState() {
        caching = false
    }

    /** Starts unlocking the current book's locked chapters. */
    fun launchUnlockFlow() = unlockChapter()

    /** Loads [chapterNumber] of the current book; it plays once its content is there. */
    fun prepareChapter(chapterNumber: Int) {
        // loadOTC sets currentChapter to 1, so the requested chapter is assigned after that call.
        // If loadOTC posts initPlay on the way, that post still refers to chapter 1, which is
        // current at that moment.
        loadOTC(showLoading = true, reloadOTC = false)
        currentChapter = chapterNumber
    }

    /** The text to speak for [chapter]. */
    suspend fun loadChapterAudio(chapter: Chapter): String? = getChapterContent(chapter)?.ifEmpty { null }

    /** Plays the current chapter from [progress] once its text is loaded. */
    suspend fun handleInitPlayAction(progress: Double, context: android.content.Context) {
        // Stored before any check, so progress() reports the requested position even when a check
        // below returns early.
        playbackPosition = progress
        // The contents load fetches only chapter 1: a later chapter is fetched when it comes to play.
        if (!isCurrentChapterCached()) viewModel.loadChapterContent(bookSkuId, currentChapter, getChapterType(), false)
        // With no entity for the chapter, the contents are loaded again. That load also sets
        // currentChapter back to 1.
        val chapter = getCurrentChapterEntity() ?: return loadOTC(showLoading = true, reloadOTC = false)
        // A locked chapter starts the unlock flow from chapter 1 instead of playing.
        if (!chapter.canRead()) return unlockChapter()
        // A failed read yields empty text, which loadChapterAudio turns into null, so nothing is
        // spoken.
        val text = loadChapterAudio(chapter) ?: return
        val voice = currentTimbre ?: return
        // A voice with no engine type falls back to the system engine; speaking starts at the
        // given progress.
        audioPlayer.speakText(text, voice.timbreId, voice.engineType ?: TTSEngineType.SYSTEM, progress)
    }

    companion object {
        /**
         * Lets code outside injection reach the injected singleton through the ShortAudioComponent
         * entry point on the application context.
         */
        fun getInstance(): ShortAudioManager =
            EntryPointHelper.get(appCtx, ShortAudioComponent::class.java).getShortAudioManager()
    }

    /**
     * Replaces any earlier listener, since only one is kept; passing null has the same effect as
     * removeListener.
     */
    fun setDownloadListener(listener: DownloadListener?) {
        this.listener = listener
    }

    fun removeListener() {
        listener = null
    }

    /**
     * 获取当前的章节类型，0-默认分组；1-其他分组；
     */
    fun getChapterType(): Int =
        if (controlGroup != "Control-Group") 1 else 0

    fun isChapterTypeDefault(): Boolean = getChapterType() == 0

    /**
     * In chapter type 1 the number goes through getBaseChapter, which returns 1 for any input, so
     * chapter 7 gives 1. In the default type, chapter 7 stays 7.
     */
    fun getAdjustedChapter(chapterNumber: Int = currentChapter): Int =
        if (!isChapterTypeDefault()) getBaseChapter(chapterNumber) else chapterNumber

    fun getBaseChapter(chapterNumber: Int = currentChapter): Int = 1

    /**
     * Uses the loaded record's key when there is one, and otherwise builds a key from the SKU
     * alone.
     */
    fun getBookKey(): BookKey {
        return book?.toBookKey() ?: BookKey(bookSkuId)
    }

    fun currentSkuId(): String = bookSkuId

    /**
     * Null when the composer holds no composed page for that chapter.
     */
    fun getComposedPages(chapterNumber: Int): ChapterComposeValue? {
        return composer.getCachedPage(chapterNumber)
    }

    /**
     * 读取目录章节列表，优先使用内存缓存；
     */
    fun getChapterList(bookSkuId: String): List<Chapter>? {
        // A hit returns the cached list even if BookDirCache has changed since it was stored.
        chapterCache[bookSkuId]?.let { return it }
        val chapters = BookDirCache.getInstance().getReaderResult(BookKey(bookSkuId))?.chapters?.chapters
        // Only a non-empty list is cached. An empty or missing catalog is therefore looked up
        // again on the next call and reported as null.
        if (!chapters.isNullOrEmpty()) {
            chapterCache[bookSkuId] = chapters
            return chapters
        }
        return null
    }

    /**
     * Returns 0 when no contents are known for the SKU.
     */
    fun getChapterCount(bookSkuId: String): Int {
        return getChapterList(bookSkuId)?.size ?: 0
    }

    /**
     * Overwrites any list already held for the SKU, and keeps the reference it is given.
     */
    fun cacheChapters(bookSkuId: String, chapters: List<Chapter>) {
        chapterCache[bookSkuId] = chapters
    }

    fun clearChapterCache() {
        chapterCache.clear()
    }

    /**
     * 统计不可阅读（锁定）的章节数；
     */
    fun countLockedChapters(bookSkuId: String): Int {
        // Unknown contents count as zero locked chapters, so loadOTC skips the auto-unlock in that
        // case.
        val list = getChapterList(bookSkuId) ?: return 0
        return list.count { !it.canRead() }
    }

    fun getChapterInfo(chapterNumber: Int): Chapter? = findChapter(bookSkuId, chapterNumber)

    fun getCurrentChapterEntity(): Chapter? = findChapter(bookSkuId, currentChapter)

    /**
     * Goes through the ChapterRepository singleton, not through the injected chapterDataSource or
     * the contents list.
     */
    fun findChapter(bookSkuId: String, chapterNumber: Int): Chapter? {
        return ChapterRepository.getInstance().findChapter(bookSkuId, chapterNumber)
    }

    /**
     * Falls back to the current chapter number when BookDirCache has no entry for that chapter.
     */
    fun getShortChapterNumber(): Int {
        val chapter = BookDirCache.getInstance().getChapter(BookKey(bookSkuId), currentChapter)
        return chapter?.shortChapterNumber ?: currentChapter
    }

    /**
     * A missing chapter title falls back to the book's name, and to empty text when no book is
     * loaded.
     */
    fun getChapterTitle(chapterNumber: Int = currentChapter): String? {
        val title = getChapterInfo(chapterNumber)?.title
        if (title != null) {
            return title
        }
        val current = book
        return if (current != null) current.bookName else ""
    }

    /**
     * Uses the same fallback chain, with an explicit title first; resolveChapterOriginTitle below
     * uses originTitle in place of title.
     */
    fun resolveChapterTitle(title: String?, chapterNumber: Int = currentChapter): String? {
        return title ?: getChapterInfo(chapterNumber)?.title ?: book?.bookName ?: ""
    }

    fun resolveChapterOriginTitle(title: String?, chapterNumber: Int = currentChapter): String? {
        return title ?: getChapterInfo(chapterNumber)?.originTitle ?: book?.bookName ?: ""
    }

    fun getChapterWords(chapterNumber: Int = currentChapter): Int {
        return getChapterInfo(chapterNumber)?.words ?: 0
    }

    /**
     * Answers from ChapterRepository; loadOTC and handleInitPlayAction use the answer to decide
     * whether content must be requested first.
     */
    fun isChapterDownloaded(bookSkuId: String, chapterNumber: Int): Boolean {
        return ChapterRepository.getInstance().hasChapter(bookSkuId, chapterNumber)
    }

    fun isCurrentBookChapterDownloaded(chapterNumber: Int): Boolean {
        return isChapterDownloaded(bookSkuId, chapterNumber)
    }

    fun isCurrentChapterCached(): Boolean = isChapterDownloaded(bookSkuId, currentChapter)

    /**
     * Only chapter 1 is checked, whatever number is passed: the result is [1] when chapter 1 is
     * not stored, and empty otherwise.
     */
    fun getMissingChapters(chapterNumber: Int = 1): List<Int> {
        val list = ArrayList<Int>()
        if (!isCurrentBookChapterDownloaded(1)) {
            list.add(1)
        }
        return list
    }

    fun canReadCurrentChapter(): Boolean = getCurrentChapterEntity()?.canRead() == true

    fun isCompatible(): Boolean = true

    fun isChapterValid(chapterNumber: Int): Boolean = true

    fun isFirstChapter(chapterNumber: Int): Boolean = chapterNumber == getFirstChapter()

    /** Whether [chapterNumber] is the current book's last chapter; false while its list is unknown. */
    fun isLastChapter(chapterNumber: Int): Boolean =
        chapterNumber >= (getChapterList(bookSkuId)?.size ?: Int.MAX_VALUE)

    fun getFirstChapter(): Int = 1

    fun hasBookSkuId(): Boolean = !TextUtils.isEmpty(bookSkuId)

    fun isCurrentBook(bookSkuId: String?): Boolean = this.bookSkuId == bookSkuId

    fun isCurrentChapter(chapterNumber: Int): Boolean = currentChapter == chapterNumber

    fun isBookCompleted(): Boolean = book?.bookStatus == 2

    fun isPlaying(): Boolean = audioPlayer.state.value.isPlaying()

    fun isPlayerLoading(): Boolean = audioPlayer.state.value.isLoadingOrPrepared()

    /**
     * A player progress of zero or below reads as 0.0; any positive value is passed through as it
     * is.
     */
    val playbackProgress: Double
        get() {
            return if (audioPlayer.state.value.getPlaybackProgressValue() > 0.0) {
                audioPlayer.state.value.getPlaybackProgressValue()
            } else {
                0.0
            }
        }

    fun isVipFeatureEnabled(): Boolean = true

    /**
     * isVipFeatureEnabled always returns true, so this result follows UserSession.isVip() alone.
     */
    fun isVipBook(): Boolean = UserSession.isVip() && isVipFeatureEnabled()

    /**
     * Also requires a composed page for that chapter in the composer's cache; a member without a
     * cached page gets false.
     */
    fun canPlayVipChapter(chapterNumber: Int): Boolean {
        return isVipBook() && (composer.getCachedPage(chapterNumber) != null)
    }

    fun releasePlayer() {
        audioPlayer.release()
    }

    fun downloadTimbre(timbre: TimbreBean) {
        audioPlayer.downloadTimbre(timbre)
    }

    /**
     * A retry starts a new download through the same call as the first attempt.
     */
    fun retryTimbreDownload(timbre: TimbreBean) {
        downloadTimbre(timbre)
    }

    fun cancelTimbreDownload(timbre: TimbreBean) {
        audioPlayer.cancelDownload(timbre.timbreId)
    }

    /**
     * Forwarded only when a listener is set; with no listener the update is dropped.
     */
    fun notifyTimbreUpdate(timbre: TimbreBean) {
        listener?.onTimbreUpdate(timbre)
    }

    /**
     * 语音下载结束；没有监听者时用 toast 提示结果；
     */
    fun onTimbreDownloadFinished(timbre: TimbreBean, success: Boolean) {
        // The flags are set before the listener is told. A listener reading the timbre therefore
        // sees the final state: downloaded with progress 100 on success, or not downloaded with
        // progress 0 on failure.
        timbre.setDownloading(false)
        timbre.setPaused(false)
        timbre.setDownloaded(success)
        timbre.setDownloadProgress(if (success) 100 else 0)
        listener?.onDownloadFinished(timbre, success)
        // The toast is a fallback for when no screen is listening, and it needs a non-empty voice
        // list and a current activity. runOnUiThread moves the toast onto the main thread,
        // whichever thread called this method.
        if (listener == null && timbres.isNotEmpty()) {
            val activity = ActivityStack.getInstance().currentActivity()
            if (activity != null) {
                val messageRes = if (success) {
                    R.string.voice_download_successful_hint
                } else {
                    R.string.voice_download_failed_hint
                }
                activity.runOnUiThread {
                    Toaster.show("【 " + timbre.timbreName + " 】" + activity.getString(messageRes))
                }
            }
        }
    }

    /**
     * True only when at least one book besides the first is in the list.
     */
    fun hasRecommendedBooks(): Boolean {
        return orderedBookSkuIds.size > 1
    }

    fun hasShownUnlockDialog(bookSkuId: String): Boolean {
        val shown = unlockDialogShown[bookSkuId] == true
        Logger.info(
            "ShortAudioManager",
            "hasShownUnlockDialog: bookSkuId=$bookSkuId, result=$shown, mapSize=${unlockDialogShown.size}"
        )
        return shown
    }

    fun markUnlockDialogShown(bookSkuId: String) {
        unlockDialogShown[bookSkuId] = true
        Logger.info("ShortAudioManager", "markUnlockDialogShown: bookSkuId=$bookSkuId, mapSize=${unlockDialogShown.size}")
    }

    fun clearUnlockDialogShown(bookSkuId: String) {
        unlockDialogShown.remove(bookSkuId)
        Logger.info("ShortAudioManager", "clearUnlockDialogShown: bookSkuId=$bookSkuId, mapSize=${unlockDialogShown.size}")
    }

    private fun hasRequestedCatalog(bookSkuId: String): Boolean = requestedCatalogs[bookSkuId] == true

    fun markCatalogRequested(bookSkuId: String) {
        requestedCatalogs[bookSkuId] = true
        Logger.info("ShortAudioManager", "标记目录已请求: bookSkuId=$bookSkuId")
    }

    fun clearCatalogRequested(bookSkuId: String) {
        requestedCatalogs.remove(bookSkuId)
        Logger.info("ShortAudioManager", "清除目录请求标记: bookSkuId=$bookSkuId")
    }

    fun resetCatalogRequests() {
        requestedCatalogs.clear()
        Logger.info("ShortAudioManager", "重置所有目录请求标记")
    }

    /**
     * Rebuilds the list from scratch. The given SKU comes first, then each entry's bookSkuId, or
     * its bookId when bookSkuId is null; empty ids and the first SKU are skipped, but entries are
     * not checked against each other.
     */
    fun initOrderedBookList(currentBookSkuId: String, list: List<BookstoreBookBean>?) {
        orderedBookSkuIds.clear()
        orderedBookSkuIds.add(currentBookSkuId)

        val bookNames: MutableList<String> = ArrayList()
        bookNames.add(bookDataSource.findBookBySkuId(currentBookSkuId)?.bookName ?: "")
        list?.forEach {
            val nextBookSkuId = it.bookSkuId ?: it.bookId
            if (!nextBookSkuId.isNullOrEmpty() && nextBookSkuId != currentBookSkuId) {
                orderedBookSkuIds.add(nextBookSkuId)
                bookNames.add(it.title ?: "")
            }
        }

        Logger.info(
            "ShortAudioManager",
            "initOrderedBookList: Created ordered list with ${orderedBookSkuIds.size} books"
        )
    }

    /**
     * Unlike initOrderedBookList, this keeps the existing list and skips any SKU already present,
     * so a book arriving again in later pages is added only once. addedCount only feeds the log.
     */
    fun appendOrderedBookList(currentBookSkuId: String, list: List<BookstoreBookBean>?) {
        var addedCount = 0
        list?.forEach {
            val nextBookSkuId = it.bookSkuId ?: it.bookId
            if (!nextBookSkuId.isNullOrEmpty() &&
                nextBookSkuId != currentBookSkuId &&
                !orderedBookSkuIds.contains(nextBookSkuId)
            ) {
                orderedBookSkuIds.add(nextBookSkuId)
                addedCount++
            }
        }

        Logger.info(
            "ShortAudioManager",
            "appendOrderedBookList: Appended $addedCount books, total now: ${orderedBookSkuIds.size}"
        )
    }

    /**
     * Returns a copy, so callers cannot change the manager's own list.
     */
    fun getOrderedBookSkuIds(): List<String> {
        return orderedBookSkuIds.toList()
    }

    fun clearOrderedBooks(keepResponses: Boolean = false) {
        orderedBookSkuIds.clear()
        if (!keepResponses) {
            shortDirBook = null
            authorBook = null
        }
    }

    /**
     * 当前书籍之后最多只剩一本推荐书时返回 true；
     */
    fun isNearEndOfRecommendedList(currentBookSkuId: String): Boolean {
        if (orderedBookSkuIds.isEmpty()) {
            return false
        }
        val currentIndex = orderedBookSkuIds.indexOf(currentBookSkuId)
        if (currentIndex == -1) {
            return false
        }
        // Example: with 5 SKUs and the current one at index 3, remaining is 5 - 3 - 1 = 1, which
        // gives true; at index 2 remaining is 2, which gives false.
        val remaining = orderedBookSkuIds.size - currentIndex - 1
        val isNearEnd = remaining <= 1
        Logger.info(
            "ShortAudioManager",
            "isNearEndOfRecommendedList: index=$currentIndex, total=${orderedBookSkuIds.size}, remaining=$remaining, isNearEnd=$isNearEnd"
        )
        return isNearEnd
    }

    fun getNextBookSkuIdOfCurrent(): String? = getNextBookSkuId(bookSkuId)

    fun getPrevBookSkuIdOfCurrent(): String? = getPrevBookSkuId(bookSkuId)

    fun getNextBookSkuId(currentBookSkuId: String): String? {
        Logger.info(
            "ShortAudioManager",
            "getNextBookSkuId: Called with currentBookSkuId=$currentBookSkuId, list size=${orderedBookSkuIds.size}"
        )

        if (orderedBookSkuIds.isEmpty()) {
            Logger.warn("ShortAudioManager", "getNextBookSkuId: Ordered book list is empty")
            return null
        }

        val currentIndex = orderedBookSkuIds.indexOf(currentBookSkuId)
        // An unknown SKU still yields index 1, the first book after the head of the list.
        // getPrevBookSkuId returns null for the same case.
        if (currentIndex == -1) {
            Logger.warn("ShortAudioManager", "getNextBookSkuId: Current book $currentBookSkuId not found in ordered list")
            // 默认返回列表中的第二本（第一本是当前书籍）
            return if (orderedBookSkuIds.size > 1) orderedBookSkuIds[1] else null
        }

        // Example: with list [A, B, C] and current B, index 1 leads to next index 2, which is C.
        // With current C, index 3 is past the end, so the result is null.
        val nextIndex = currentIndex + 1
        if (nextIndex >= orderedBookSkuIds.size) {
            Logger.info("ShortAudioManager", "getNextBookSkuId: Already at last book, no next book available")
            return null
        }

        val nextBookSkuId = orderedBookSkuIds[nextIndex]
        Logger.info(
            "ShortAudioManager",
            "getNextBookSkuId: Current at index $currentIndex, next at index $nextIndex: $nextBookSkuId"
        )
        return nextBookSkuId
    }

    fun getPrevBookSkuId(currentBookSkuId: String): String? {
        Logger.info(
            "ShortAudioManager",
            "getPrevBookSkuId: Called with currentBookSkuId=$currentBookSkuId, list size=${orderedBookSkuIds.size}"
        )

        if (orderedBookSkuIds.isEmpty()) {
            Logger.warn("ShortAudioManager", "getPrevBookSkuId: Ordered book list is empty")
            return null
        }

        val currentIndex = orderedBookSkuIds.indexOf(currentBookSkuId)
        if (currentIndex == -1) {
            Logger.warn("ShortAudioManager", "getPrevBookSkuId: Current book $currentBookSkuId not found in ordered list")
            return null
        }

        // Example: with [A, B, C] and current B, previous index 0 gives A. With current A the
        // index is -1, so the result is null.
        val prevIndex = currentIndex - 1
        if (prevIndex < 0) {
            Logger.info("ShortAudioManager", "getPrevBookSkuId: Already at first book, no prev book available")
            return null
        }

        val prevBookSkuId = orderedBookSkuIds[prevIndex]
        Logger.info(
            "ShortAudioManager",
            "getPrevBookSkuId: Current at index $currentIndex, prev at index $prevIndex: $prevBookSkuId"
        )
        return prevBookSkuId
    }

    /**
     * 重置播放器状态；
     */
    fun resetState(closePage: Boolean = false) {
        // Clears session state here and in both view models. Catalog request flags, chapterCache,
        // languageCode and currentTimbre are not touched, so a later loadOTC for the same SKU may
        // still reuse cached contents.
        unlockDialogShown.clear()
        book = null
        previousSkuId = ""
        currentChapter = 1
        playbackSpeed = 0.0
        playState = 1
        bookId = ""
        bookSkuId = ""
        viewModel.resetChapters()
        MyApp.getInstance().getShortAudioSceneViewModel().clearAllState()
        ChapterPriceManager.getInstance().clear()
        clearOrderedBooks()
        voiceCode = ""
        ttsEngineType = TTSEngineType.SYSTEM
        timbres = emptyList()
        // 是否关闭页面
        if (closePage) {
            // The activity is finished only when asked, so callers can reset state while the page
            // stays open.
            ActivityStack.getInstance().getShortAudioBookActivity()?.finish()
        }
    }

    /**
     * Finishes the page and hides the floating player, but leaves this manager's state as it is;
     * resetState clears that state.
     */
    fun closePage() {
        ActivityStack.getInstance().getShortAudioBookActivity()?.finish()
        FloatAudioManager.hide()
    }

    /**
     * 切书；
     * @param newBookSkuId 新书的 bookSkuId
     * @param playbackSpeed 播放速度
     * @param forceReload 是否强制重新加载目录
     */
    fun switchBook(newBookSkuId: String, playbackSpeed: Double = 0.0, forceReload: Boolean = false) {
        // The old SKU is saved before it is overwritten, so previousSkuId always names the book
        // that was current before this switch.
        previousSkuId = bookSkuId
        bookSkuId = newBookSkuId
        this.playbackSpeed = playbackSpeed
        currentChapter = 1
        playState = 1

        // book and bookId are always taken from the new book's stored record.
        book = BookDataSource.getInstance().findBookBySkuId(newBookSkuId)

        // Gives bookId the record's id, or the new SKU when that id is null; without a record
        // bookId becomes empty text.
        run {
            val current = book
            bookId = if (current != null) current.bookId ?: newBookSkuId else ""
        }

        // The catalog is reloaded when forced, or when this SKU was never marked as requested;
        // otherwise loadOTC tries the cached contents first, with the loading state shown.
        loadOTC(reloadOTC = forceReload || !hasRequestedCatalog(newBookSkuId))
    }

    /**
     * 分发单本书的数据状态变化
     *
     * @param dataState 数据状态
     * @param chapterNumber 加载的章节号
     */
    fun notifyDataUpdate(dataState: String, chapterNumber: Int = currentChapter) {
        Logger.info(
            "AudioManager",
            "notifyDataUpdate: dataState=$dataState, chapterNumber=$chapterNumber"
        )

        // totalChapters is always 1 and hasContent always true. isPlaying is true only for "play"
        // or "initPlay" at the current chapter; for example, initPlay for chapter 1 while
        // currentChapter is 3 gives false.
        _uiState.value = _uiState.value.copy(
            dataState = dataState,
            isPlaying = (dataState == "play" || dataState == "initPlay") && chapterNumber == currentChapter,
            hasContent = true,
            chapterNumber = chapterNumber,
            totalChapters = 1,
            timestamp = System.currentTimeMillis()
        )
    }

    /**
     * 加载目录并决定是直接播放、自动解锁还是重新请求目录；
     */
    fun loadOTC(showLoading: Boolean = true, reloadOTC: Boolean = true) {
        // Without a SKU the flow reports an error and stops; currentChapter is not reset in that
        // case.
        if (TextUtils.isEmpty(bookSkuId)) {
            _uiState.value = _uiState.value.copy(isLoading = false, error = "书籍ID为空")
            return
        }
        // Every load starts from chapter 1, which is why prepareChapter sets its own chapter only
        // after calling this method.
        currentChapter = 1

        // The behavior events and the "loading" state are sent only when showLoading is true.
        if (showLoading) {
            val bookBehavior = BookBehavior()
            bookBehavior.errorReason = ""
            bookBehavior.isSuccess = true
            BDBehaviorUtils.shortAudioContentViewStart(bookBehavior)
            BDBehaviorUtils.shortAudioReadChapter(BookBehavior())
            viewModel.updateState("loading")
        }

        val result = BookDirCache.getInstance().getReaderResult(BookKey(bookSkuId))
        val hasTocCache = !result?.chapters?.chapters.isNullOrEmpty()

        // The cached path needs three things: contents in BookDirCache, no forced reload, and the
        // SKU marked as requested. If any of them is missing, control falls through to loadCatalog
        // at the end.
        if (hasTocCache && !reloadOTC && hasRequestedCatalog(bookSkuId)) {
            val chapter = findChapter(bookSkuId, 1)
            val hasChapterContent = chapter != null && isChapterDownloaded(bookSkuId, 1)

            // The code is taken from the stored book, then the cached profile, then "en". A null
            // source falls through to the next, but empty text from a source stops the chain.
            if (TextUtils.isEmpty(languageCode)) {
                val profileBook = BookDirCache.getInstance().getReaderResult(BookKey(bookSkuId))?.bookProfile?.book
                val dataSource = BookDataSource.getInstance()
                val localBook = dataSource.findBookBySkuId(bookSkuId)
                val code = localBook?.languageCode ?: profileBook?.languageCode ?: "en"
                languageCode = code
                Logger.info("ShortAudioManager", "loadOTC: languageCode 为空，从数据库/缓存获取: $code")
                // This branch runs only when a source returned empty text. The profile's code is
                // then copied into languageCode and into the stored book, which is saved.
                if (TextUtils.isEmpty(languageCode)) {
                    languageCode = result?.bookProfile?.book?.languageCode ?: ""
                    val updateSource = BookDataSource.getInstance()
                    localBook?.languageCode = result?.bookProfile?.book?.languageCode ?: ""
                    updateSource.saveBook(localBook)
                }
            }

            val isVipBook = isVipBook()
            val isVipUser = UserSession.isVip()
            val lockedCount = countLockedChapters(bookSkuId)
            // isVipBook equals UserSession.isVip() here, so the condition comes down to a member
            // with at least one locked chapter. Example: a member with 3 locked chapters unlocks
            // first, while a non-member, or a member with 0 locked chapters, goes straight to
            // playback.
            val needAutoUnlock = (isVipBook || isVipUser && lockedCount > 0) && lockedCount > 0
            Logger.info(
                "ShortAudioManager",
                "loadOTC: 会员检查 - isVipBook=$isVipBook, isVipUser=$isVipUser, " +
                        "lockedChapterCount=$lockedCount, needAutoUnlock=$needAutoUnlock"
            )

            if (needAutoUnlock) {
                val reason = if (isVipBook) "会员书" else "用户是会员"
                Logger.info(
                    "ShortAudioManager",
                    "[切书流程] 步骤1: 检测到$reason 且有锁定章节，先自动解锁: bookSkuId=$bookSkuId, 锁定章节数=$lockedCount"
                )
                // The unlock runs in the view model's scope and loadOTC returns at once; the
                // result of the unlock decides the next step inside the coroutine.
                viewModel.viewModelScope.launch {
                    val isUnlocked = viewModel.unlockBook(
                        currentSkuId(),
                        isClickUnlock = true,
                        shouldClearState = true
                    )
                    if (!isUnlocked) {
                        Logger.warn("ShortAudioManager", "[切书流程] $reason 解锁失败，使用原有逻辑")
                        // After a failed unlock, the choice matches the non-member path below:
                        // fetch content, play chapter 1, or start the unlock flow.
                        if (!hasChapterContent) {
                            viewModel.fetchChaptersListUnify(currentSkuId())
                        } else if (chapter != null && chapter.canRead() && !TextUtils.isEmpty(languageCode)) {
                            notifyDataUpdate("initPlay", 1)
                        } else {
                            unlockChapter()
                        }
                    } else {
                        Logger.info(
                            "ShortAudioManager",
                            "[切书流程] 步骤2: $reason 解锁成功，等待目录缓存更新后批量加载章节内容"
                        )
                        // A fixed 200 ms pause after a successful unlock, before the chapter
                        // contents are fetched again. It waits on time only, not on any completion
                        // signal.
                        delay(200L)
                        Logger.info(
                            "ShortAudioManager",
                            "[切书流程] 步骤3: 开始批量加载章节内容，加载完成后将触发播放"
                        )
                        viewModel.fetchChaptersListUnify(currentSkuId())
                    }
                }
                return
            }

            // When chapter 1 has no stored content, the chapter list is fetched. When it has
            // content, playback starts only if the chapter is readable and a language is known;
            // otherwise the unlock flow runs.
            if (!hasChapterContent) {
                viewModel.fetchChaptersListUnify(bookSkuId)
            } else {
                val canPlay = chapter != null && chapter.canRead() && !TextUtils.isEmpty(languageCode)
                Logger.info(
                    "ShortAudioManager",
                    "loadOTC: 章节内容已存在，检查播放条件: chapter=${chapter != null}, " +
                            "canRead=${chapter?.canRead()}, languageCode=$languageCode, notifyUI=$canPlay"
                )
                if (canPlay) {
                    Logger.info("ShortAudioManager", "loadOTC: 条件满足，触发 INIT_PLAY")
                    notifyDataUpdate("initPlay", 1)
                } else {
                    Logger.warn("ShortAudioManager", "loadOTC: 条件不满足，触发解锁流程")
                    unlockChapter()
                }
            }
            return
        }

        Logger.info(
            "ShortAudioManager",
            "需要重新加载目录: bookSkuId=$bookSkuId, hasTocCache=$hasTocCache, " +
                    "reloadOTC=$reloadOTC, hasRequestedInSession=${hasRequestedCatalog(bookSkuId)}"
        )
        // Reached whenever the cached path is not taken; the catalog for the SKU is requested from
        // the view model.
        viewModel.loadCatalog(bookSkuId, true)
    }

    /**
     * Drops the failure flag, so callers receive only the text.
     */
    suspend fun getChapterContent(chapter: Chapter, autoDownload: Boolean = true): String? {
        return getChapterContentWithResult(chapter, autoDownload).content
    }

    /**
     * 获取章节内容；解密失败时可删除本地文件并重新下载后再读取；
     */
    suspend fun getChapterContentWithResult(chapter: Chapter, autoDownload: Boolean = true): ChapterContentResult {
        // Only InvalidKeyException starts recovery. Any other exception returns empty text with
        // the flag false, which callers cannot tell apart from an empty chapter.
        try {
            return ChapterContentResult(composer.readContent(chapter), false)
        } catch (e: Exception) {
            if (e !is InvalidKeyException) {
                return ChapterContentResult("", false)
            }
            // Without autoDownload the flag comes back true, so the caller knows the chapter still
            // needs downloading again.
            if (!autoDownload) {
                Logger.info(
                    "ShortAudioManager",
                    "getChapterContentWithResult: 章节 ${chapter.chapterNumber} 解密失败，autoDownload=false，不立即下载，等待统一批量下载"
                )
                return ChapterContentResult("", true)
            }
            // Recovery deletes the local file, reloads the chapter through the view model, reads
            // the refreshed entry and reads the text again. Any failure, including a missing
            // entry, returns empty text with the flag true.
            return runCatching {
                ChapterFileStore.deleteChapterFile(bookSkuId, chapter.chapterNumber)
                viewModel.loadChapterContent(bookSkuId, chapter.chapterNumber, getChapterType(), true)
                val reloaded = getChapterInfo(chapter.chapterNumber)!!
                ChapterContentResult(composer.readContent(reloaded), false)
            }.getOrElse {
                it.printStackTrace()
                ChapterContentResult("", true)
            }
        }
    }

    /**
     * Delegates to the view model, starting at startChapter and passing the click flag on.
     */
    suspend fun unlockChapter(startChapter: Int = 1, isClickUnlock: Boolean = false) {
        viewModel.unlockChapter(startChapter, isClickUnlock)
    }

    /**
     * Lets non-suspending callers start the unlock from chapter 1 in the view model's scope
     * without waiting for it.
     */
    fun unlockChapter() {
        viewModel.viewModelScope.launch {
            unlockChapter(1, false)
        }
    }

    /**
     * Same as the overload above, but passes the click flag on; a call with no arguments resolves
     * to the overload without parameters.
     */
    fun unlockChapter(clickUnlock: Boolean = false) {
        viewModel.viewModelScope.launch {
            unlockChapter(1, clickUnlock)
        }
    }

    /**
     * When no chapter is given, -1 is passed to the composer unchanged.
     */
    fun clearComposedChapter(chapterNumber: Int = -1) {
        Logger.debug("Compose clear clear chapterNumber: $chapterNumber")
        composer.clearChapter(chapterNumber)
    }

    /**
     * 清理对应章节的排版与缓存；
     */
    fun clearChapter(bookSkuId: String?, chapterNumber: Int) {
        // Drops both the composed pages and the navigator's cache for that chapter.
        clearComposedChapter(chapterNumber)
        BookNavigator.clearCache(bookSkuId, chapterNumber)
    }

    /**
     * For an offline-downloaded chapter, the stored file is cleared under the chapter's own SKU;
     * any other chapter has its pages and navigator cache cleared under the passed SKU. A null
     * chapter changes nothing.
     */
    fun handleChapterDownloadState(bookSkuId: String?, chapter: Chapter?) {
        if (chapter != null) {
            if (chapter.isOfflineDownload()) {
                ChapterFileStore.clearChapter(chapter.bookSkuId, chapter.chapterNumber)
            } else {
                clearChapter(bookSkuId, chapter.chapterNumber)
            }
        }
    }

    /**
     * 保存当前书籍的听书进度；
     */
    fun saveAudioProgress() {
        // Any exception is printed and swallowed, so a failed save never reaches the caller.
        runCatching {
            if (currentChapter > 0) {
                val dataSource = BookDataSource.getInstance()
                val storedBook = dataSource.findBookById(bookId)
                book?.isOpenedReader = true
                // The shelf flag and the status come from the stored row, so saving progress alone
                // never adds a book to the shelf.
                book?.isAddBookShelf = storedBook?.isAddBookShelf ?: false
                book?.latestOpenBookTime = DateUtils2.getCurrentTime()
                book?.bookStatus = storedBook?.bookStatus ?: 1
                book?.resourceType = 1
                book?.payType = 16
                book?.bookSources = BehaviorBookSource.getAudioBookSource()
                book?.traceId = BehaviorBookSource.getTraceId(hashCode())
                // In the default type, the current chapter is saved as the audio chapter and the
                // split numbers are set to 0. In type 1, the audio chapter is getAdjustedChapter()
                // and the split number holds the chapter itself; for example, chapter 7 saves 1
                // and 7.
                if (isChapterTypeDefault()) {
                    book?.splitChapterNumber = 0
                    book?.audioSplitChapterNumber = 0
                    book?.audioChapterNumber = currentChapter
                } else {
                    book?.audioChapterNumber = getAdjustedChapter()
                    book?.audioSplitChapterNumber = currentChapter
                }
                // Progress is read from the player at the moment of saving, not from
                // playbackPosition.
                book?.playbackProgress = audioPlayer.state.value.getPlaybackProgressValue()
                book?.chapterType = getChapterType()
                book?.chapterTitle = getChapterTitle() ?: ""
                book?.bookType = 1
                dataSource.saveBook(book)
                BookshelfSync.notifyWidgetRefresh()
            }
        }.exceptionOrNull()?.printStackTrace()
    }

    /**
     * 用书籍详情更新本地书籍记录；
     */
    fun saveBookDetail(detail: BookDetailBean.Book?) {
        // A null detail changes nothing.
        if (detail == null) {
            return
        }
        val dataSource = BookDataSource.getInstance()
        // Looked up by bookId, so a stored SKU wins over the detail's SKU. Reading position, shelf
        // flag, added time and audio progress also come from the stored row, while title, author,
        // cover and counts come from the detail.
        val storedBook = dataSource.findBookById(detail.bookId)
        val inShelf = storedBook?.isAddBookShelf ?: false
        val newBook = Book()
        val currentTime = DateUtils2.getCurrentTime()
        newBook.bookId = detail.bookId ?: ""
        newBook.bookSkuId = if (TextUtils.isEmpty(storedBook?.bookSkuId)) {
            detail.bookSkuId ?: ""
        } else {
            storedBook?.bookSkuId ?: ""
        }
        newBook.bookName = detail.title ?: ""
        newBook.author = detail.author?.authorName ?: ""
        newBook.authorId = detail.author?.authorId ?: ""
        newBook.description = detail.description
        newBook.cover = detail.cover
        newBook.isAddBookShelf = inShelf
        newBook.chapterNumber = storedBook?.chapterNumber ?: 1
        newBook.splitChapterNumber = storedBook?.splitChapterNumber ?: 0
        newBook.offsetForChapter = storedBook?.offsetForChapter ?: 0
        newBook.chapterId = storedBook?.chapterId ?: ""
        newBook.offsetForChapter = storedBook?.offsetForChapter ?: 0
        newBook.isOpenedReader = true
        newBook.addedTime = storedBook?.addedTime ?: currentTime!!
        newBook.isRecommend = storedBook?.isRecommend ?: false
        newBook.userId = storedBook?.userId ?: UserSession.getUserId()
        newBook.latestOpenBookTime = currentTime
        newBook.resourceType = detail.resourceType
        newBook.payType = 16
        newBook.count = detail.chapterCount
        newBook.bookSources = BehaviorBookSource.getAudioBookSource()
        newBook.traceId = BehaviorBookSource.getTraceId(MyApp.instance.currentActivity?.hashCode() ?: 0)
        newBook.languageCode = detail.languageCode ?: ""
        newBook.isFinished = detail.isCompleted
        newBook.words = detail.words
        newBook.bookStatus = detail.bookStatus
        // The data source decides the chapter type, given the SKU and the current type.
        newBook.chapterType = dataSource.resolveChapterType(newBook.bookSkuId, getChapterType())
        newBook.playbackProgress = storedBook?.playbackProgress ?: 0.0
        newBook.audioChapterNumber = storedBook?.audioChapterNumber ?: 0
        newBook.audioSplitChapterNumber = storedBook?.audioSplitChapterNumber ?: 0
        newBook.bookType = 1
        // Empty text from the detail never overwrites stored text. The detail's value is used when
        // it is not empty, then the stored value, then empty text; topic and topicContent follow
        // the same rule.
        newBook.classicSentences =
            detail.classicSentences?.takeIf { it.isNotEmpty() } ?: storedBook?.classicSentences ?: ""
        newBook.topic =
            detail.topic?.takeIf { it.isNotEmpty() } ?: storedBook?.topic ?: ""
        newBook.topicContent =
            detail.topicContent?.takeIf { it.isNotEmpty() } ?: storedBook?.topicContent ?: ""
        dataSource.saveBook(newBook)

        // The three texts are copied into the in-memory book as well. Without this, a later
        // saveAudioProgress, which saves that object whole, would write the older values back.
        book?.let { current ->
            current.classicSentences = newBook.classicSentences
            current.topic = newBook.topic
            current.topicContent = newBook.topicContent
        }
    }

    /**
     * 保存书籍，addShelf 为 true 时加入书架并上报；
     */
    fun addToShelf(book: Book, addShelf: Boolean = true, sourcePar: String = "", sourceType: Int = 2) {
        val dataSource = BookDataSource.getInstance()
        val storedBook = dataSource.findBookById(book.bookId)
        // True when asked, or when the book is already on the shelf, so a call with addShelf false
        // never takes a book off the shelf.
        val inShelf = addShelf || (storedBook?.isAddBookShelf ?: false)

        val newBook = Book()
        val currentTime = DateUtils2.getCurrentTime()
        newBook.bookId = book.bookId ?: ""
        newBook.bookSkuId = if (TextUtils.isEmpty(storedBook?.bookSkuId)) {
            book.bookSkuId ?: ""
        } else {
            storedBook?.bookSkuId ?: ""
        }
        newBook.bookName = book.bookName ?: ""
        newBook.author = book.author
        newBook.description = book.description
        newBook.cover = book.cover
        newBook.isAddBookShelf = inShelf
        newBook.chapterNumber = storedBook?.chapterNumber ?: 1
        newBook.splitChapterNumber = storedBook?.splitChapterNumber ?: 0
        newBook.offsetForChapter = storedBook?.offsetForChapter ?: 0
        newBook.chapterId = storedBook?.chapterId ?: ""
        newBook.offsetForChapter = storedBook?.offsetForChapter ?: 0
        newBook.isOpenedReader = true
        newBook.addedTime = storedBook?.addedTime ?: currentTime!!
        newBook.isRecommend = storedBook?.isRecommend ?: false
        newBook.userId = storedBook?.userId ?: ""
        newBook.bookStatus = storedBook?.bookStatus ?: 1
        newBook.latestOpenBookTime = currentTime
        // For resource type, count, finished flag, words, language and status, the stored values
        // win over the passed book's values.
        newBook.resourceType = storedBook?.resourceType ?: book.resourceType
        newBook.payType = 16
        newBook.count = storedBook?.chapterCount ?: book.count
        newBook.isFinished = storedBook?.isFinished ?: book.isFinished
        newBook.words = storedBook?.words ?: book.words
        newBook.bookSources = BehaviorBookSource.getAudioBookSource()
        newBook.traceId = BehaviorBookSource.getTraceId(MyApp.instance.currentActivity?.hashCode() ?: 0)
        newBook.languageCode = storedBook?.languageCode ?: book.languageCode
        newBook.bookStatus = storedBook?.bookStatus ?: 1
        newBook.chapterType = dataSource.resolveChapterType(newBook.bookSkuId, getChapterType())
        newBook.playbackProgress = storedBook?.playbackProgress ?: 0.0
        newBook.audioChapterNumber = storedBook?.audioChapterNumber ?: 0
        newBook.audioSplitChapterNumber = storedBook?.audioSplitChapterNumber ?: 0
        newBook.bookType = 1
        newBook.classicSentences =
            book.classicSentences?.takeIf { it.isNotEmpty() } ?: storedBook?.classicSentences ?: ""
        newBook.topic =
            book.topic?.takeIf { it.isNotEmpty() } ?: storedBook?.topic ?: ""
        newBook.topicContent =
            book.topicContent?.takeIf { it.isNotEmpty() } ?: storedBook?.topicContent ?: ""
        dataSource.saveBook(newBook)

        this.book?.let { current ->
            current.classicSentences = newBook.classicSentences
            current.topic = newBook.topic
            current.topicContent = newBook.topicContent
        }

        // Only an actual add reports the shelf events, shows the toast, refreshes the widget and
        // syncs the book.
        if (addShelf) {
            BehaviorLocalManager.singleton().audioAddShelf(
                0,
                sourceType,
                newBook.bookId,
                newBook.bookSkuId,
                true,
                sourcePar
            )
            val behavior = BookBehavior()
            behavior.skuId = newBook.bookSkuId
            behavior.scene_type = sceneTypeOf(sourceType)
            behavior.action_type_ = 0
            behavior.trigger_type = 0
            BDBehaviorUtils.contentShortAudioInteraction(behavior)
            val context = ActivityStack.getInstance().currentActivity()
            ToastUtils.show(context?.getString(R.string.added_successfully))
            BookshelfSync.notifyWidgetRefresh()
            BookshelfSync.syncBook(newBook)
        }
    }

    /**
     * Maps 2 and 3 to themselves and every other value to 1.
     */
    private fun sceneTypeOf(sourceType: Int): Int = when (sourceType) {
        2 -> 2
        3 -> 3
        else -> 1
    }

    /**
     * Receives the results and updates of timbre downloads; it is registered through
     * setDownloadListener.
     */
    interface DownloadListener {
        fun onDownloadFinished(timbre: TimbreBean, success: Boolean)

        fun onTimbreUpdate(timbre: TimbreBean)
    }

    /**
     * isInvalidKeyException true means the text could not be decrypted, or could not be read again
     * after the file was downloaded again.
     */
    data class ChapterContentResult(
        val content: String?,
        val isInvalidKeyException: Boolean = false
    )

    // The player's last state, as the short-audio service hands it on.
    private var lastAudioState: AudioBookState? = null

    /**
     * Keeps the state for refreshState, and updates only isPlaying and the timestamp, leaving the
     * rest of the UI state as it was.
     */
    fun updateState(state: AudioBookState) {
        lastAudioState = state
        _uiState.value = _uiState.value.copy(
            isPlaying = state.isPlaying(),
            timestamp = System.currentTimeMillis()
        )
    }

    /**
     * Republishes the last player state through notifyDataUpdate; before the first updateState
     * call it does nothing.
     */
    fun refreshState() {
        val state = lastAudioState ?: return
        notifyDataUpdate(state.audioStateName, state.chapterNum)
    }

    // Where playback stood when a chapter unlock reloaded the text, so it resumes there.
    var unlockProgress: Double = 0.0
    var unlockContentLength: Int = 0

    // Length of the text being spoken, set when a chapter's content starts playing.
    var spokenContentLength: Int = 0

    /**
     * Returns the position passed to handleInitPlayAction, not the player's live progress.
     */
    fun progress(): Double = playbackPosition

    fun contentLength(): Int = spokenContentLength

    private var pendingSubsProductId: String? = null

    /** The subscription product the recharge page is asked to preselect, if one waits. */
    fun getPendingSubsPId(): String? = pendingSubsProductId

    fun setPendingSubsPId(productId: String?) {
        pendingSubsProductId = productId
    }

    /** Membership ended: a member-only book stops playing. */
    fun onVipExpired() {
        // isVipFeatureEnabled always returns true, so this pauses whenever the player reports that
        // it is playing.
        if (isVipFeatureEnabled() && isPlaying()) {
            audioPlayer.pause()
        }
    }

    /** Pauses playback and tells the user why. */
    fun pauseAndNotice(notice: com.brirevik.android.app.ui.page.audio.UiNotice) {
        // Playback is paused first, then the notice is shown; only Toast notices are handled, by
        // the single branch below.
        audioPlayer.pause()
        when (notice) {
            is com.brirevik.android.app.ui.page.audio.UiNotice.Toast -> ToastUtils.show(notice.message)
        }
    }

    /** Goes on playing after a pause that [pauseAndNotice] made. */
    fun resumeQueue() {
        // Resumes the player from wherever pauseAndNotice or any other pause left it.
        audioPlayer.resume()
    }
}
