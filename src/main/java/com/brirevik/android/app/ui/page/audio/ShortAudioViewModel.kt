/*
 * Holds the short-audio state for one process, shared by the listening page and the service. Three
 * flows carry it: the player's PlaybackState, a NetworkState of loading, error and load-done
 * flags, and an AudioBookState for the page. Playback moves by sending data events ("initPlay",
 * "play", "recharge", the contents-loaded state) through ShortAudioManager.notifyDataUpdate; the
 * init collector reacts to the manager's events. The contents of a book load first and then its
 * chapter texts, which are stored as files and chapter rows. Unlocking asks the server for all
 * locked chapters at once, then reloads the contents.
 */
package com.brirevik.android.app.ui.page.audio

import app.ads.PageLoadParams
import app.audio2.ReaderLoadState
import com.example.yj_tts_sdk.model.TTSEngineType
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.model.ReaderResult
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.audio.manager.AudioDataState
import com.brirevik.android.app.ui.page.audio.manager.ShortAudioManager
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import com.brirevik.android.app.ui.page.shorts.manager.ShortMemberProductsManager
import com.example.yj_tts_sdk.model.VoiceInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.Logger

/**
 * 短篇听书的 ViewModel：一本短篇读完接着下一本。把播放命令交给 ShortAudioManager 和播放器，
 * 维护播放、网络和页面状态，负责目录、章节内容和整本解锁。
 * One per process (MyApp keeps it), shared by ShortAudioBookActivity and ShortAudioService.
 */
class ShortAudioViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        const val TAG = "ShortAudioViewModel"
    }

    /**
     * Every access returns the manager's singleton; no reference is kept here.
     */
    val manager: ShortAudioManager
        get() = ShortAudioManager.getInstance()

    /** The book being listened to, as the unlock request reads it. */
    val bookInfo: Book
        get() = manager.book ?: Book(bookId = manager.bookId, bookSkuId = manager.bookSkuId)

    /** The player as the playback steps see it. */
    val playbackManager = PlaybackManager()

    /**
     * The player's own state flow, exposed here without copying.
     */
    val playbackState: StateFlow<PlaybackState>
        get() = manager.audioPlayer.state

    /**
     * Starts as null, meaning no state yet; it is reached through getAudioStateFlow.
     */
    private val audioStateFlow = MutableStateFlow<PlaybackState?>(null)

    /**
     * Starts at chapter 1 with default flags; the page collects it for the spinner and the unlock
     * dialog.
     */
    val mutableNetworkState = MutableStateFlow(NetworkState(chapterNum = 1))

    /** Network state as the error handler updates it. */
    val stateFlow: MutableStateFlow<NetworkState> get() = mutableNetworkState

    private val mutableBookState = MutableStateFlow(AudioBookState())
    val audioBookStateFlow: StateFlow<AudioBookState> = mutableBookState.asStateFlow()

    /**
     * Chapter numbers whose text is being loaded; loadChapterContent skips a chapter found here
     * unless forced, and isBatchLoading is true while the set is not empty.
     */
    private val loadingChapters = HashSet<Int>()
    private var globalContentLength = 0

    init {
        // The manager's data events drive the service (initPlay, play) and the loads (otc, chapterContent).
        viewModelScope.launch { manager.uiStateFlow.collect(ShortAudioViewModelStateCollector(this@ShortAudioViewModel)) }
    }

    /**
     * Each call reads the manager as it is at that moment, so nothing here goes stale after a book
     * switch.
     */
    inner class PlaybackManager {
        fun player(): AudioBookPlayer = manager.audioPlayer

        fun currentVoiceId(): String? = manager.currentTimbre?.timbreId

        fun voiceList(): List<VoiceInfo> = manager.audioPlayer.getVoices(manager.languageCode)

        fun voiceSpeed(): Double = manager.playbackSpeed

        /**
         * With no voice chosen, the system engine is reported.
         */
        fun voiceEngine(): TTSEngineType = manager.currentTimbre?.engineType ?: TTSEngineType.SYSTEM

        /**
         * The length is stored here and passed to the manager, so both hold the same value.
         */
        fun setGlobalContentLength(length: Int) {
            globalContentLength = length
            manager.spokenContentLength = length
        }

        fun playbackPercent(): Double = manager.playbackPosition

        fun setPlaybackPercent(percent: Double) {
            manager.playbackPosition = percent
        }

        /**
         * The chapter counts as ended once the position reaches 1.0 or more.
         */
        fun isChapterEnd(): Boolean = manager.playbackPosition >= 1.0

        fun dispatchAction(state: String, chapterNumber: Int) {
            manager.notifyDataUpdate(state, chapterNumber)
        }
    }

    fun playbackStateFlow(): StateFlow<PlaybackState> = playbackState

    fun getAudioStateFlow(): MutableStateFlow<PlaybackState?> = audioStateFlow

    /**
     * The action is handled in viewModelScope; the call returns before handleEvent runs.
     */
    fun dispatch(action: PlayerAction) {
        viewModelScope.launch { handleEvent(action) }
    }

    fun updateState(state: String) {
        // A new timestamp makes the copy unequal to the old value, so the StateFlow emits even
        // when the state name repeats.
        mutableBookState.value = mutableBookState.value.copy(audioState = state, timestamp = System.currentTimeMillis())
    }

    fun updateProgress(progress: Double) {
        // The manager's position and the page's flow are both set, so the service and the page
        // agree on the fraction.
        manager.playbackPosition = progress
        mutableBookState.value = mutableBookState.value.copy(playbackProgress = progress)
    }

    fun onPlaybackStarted() {
        // A started playback clears any loading spinner and error.
        mutableNetworkState.value = mutableNetworkState.value.copy(isLoading = false, isError = false, error = null)
        updateState("playing")
    }

    fun setChapterLoading(loading: Boolean, chapterNum: Int) {
        // The set tracks each chapter, but isLoading reflects only the chapter of this call:
        // finishing chapter 2 sets isLoading false even while chapter 3 is still in the set.
        if (loading) loadingChapters.add(chapterNum) else loadingChapters.remove(chapterNum)
        mutableNetworkState.value = mutableNetworkState.value.copy(
            chapterNum = chapterNum,
            isLoading = loading,
            timestamp = System.currentTimeMillis(),
        )
    }

    /** Characters already spoken when playing resumes at [percent] of [content]. */
    fun calculateContinuePosition(percent: Double, content: String): Int =
        (content.length * percent.coerceIn(0.0, 1.0)).toInt()

    // ---- playback ----

    fun initPlayer(progress: Double) {
        manager.playbackPosition = progress
        // "initPlay" has the service prepare the current chapter from the position just stored.
        manager.notifyDataUpdate("initPlay", manager.currentChapter)
    }

    fun playChapter(bookSkuId: String, chapterNum: Int) {
        // The book is switched only for a non-empty sku that differs from the current one, so an
        // empty sku plays a chapter of the current book.
        if (bookSkuId.isNotEmpty() && bookSkuId != manager.bookSkuId) manager.switchBook(bookSkuId)
        manager.currentChapter = chapterNum
        manager.notifyDataUpdate("play", chapterNum)
    }

    fun playNextChapter() {
        val next = manager.currentChapter + 1
        // Chapter 3 of 3 gives next 4, which is above 3, so the next book plays; a book with no
        // chapter list has size 0 and always moves to the next book.
        if (next <= (manager.getChapterList(manager.bookSkuId)?.size ?: 0)) {
            manager.playbackPosition = 0.0
            playChapter(manager.bookSkuId, next)
        } else {
            playNextBook()
        }
    }

    fun playNextBook() {
        // With no next book, playback stops and the page closes.
        val next = manager.getNextBookSkuIdOfCurrent() ?: return closeAudio()
        updateBookSkuId(next)
        playChapter(next, 1)
    }

    fun playPreviousBook() {
        // With no previous book, nothing changes.
        val prev = manager.getPrevBookSkuIdOfCurrent() ?: return
        updateBookSkuId(prev)
        playChapter(prev, 1)
    }

    fun closeAudio() {
        manager.audioPlayer.stop()
        manager.closePage()
        updateState("stopped")
    }

    fun updateBookSkuId(bookSkuId: String) {
        if (bookSkuId != manager.bookSkuId) manager.switchBook(bookSkuId)
        // The bookId field of the book state is set to the sku, and the chapter goes back to 1.
        mutableBookState.value = mutableBookState.value.copy(bookId = bookSkuId, chapterNum = 1)
    }

    fun releaseBook(bookSkuId: String) {
        manager.clearUnlockDialogShown(bookSkuId)
        // The composed chapter is cleared only when the released book is the one playing.
        if (bookSkuId == manager.bookSkuId) manager.clearComposedChapter()
    }

    // ---- catalog and content ----

    fun loadCatalog(bookSkuId: String, notifyUI: Boolean) {
        viewModelScope.launch { loadTocList(bookSkuId, notifyUI) }
    }

    fun fetchChaptersListUnify(bookSkuId: String) {
        loadCatalog(bookSkuId, true)
    }

    fun resetChapters() {
        loadingChapters.clear()
        // A fresh NetworkState drops the tocLoaded, content and error flags and keeps only the
        // current chapter.
        mutableNetworkState.value = NetworkState(chapterNum = manager.currentChapter)
    }

    fun applyTocList(result: Result<ReaderResult?>, bookSkuId: String, notifyUI: Boolean) {
        val chapters = result.getOrNull()?.chapters?.chapters
        // An empty or failed result sets only the error flag, with the exception message when
        // there is one, and nothing is cached.
        if (chapters.isNullOrEmpty()) {
            mutableNetworkState.value = mutableNetworkState.value.copy(isError = true, error = result.exceptionOrNull()?.message)
            return
        }
        manager.cacheChapters(bookSkuId, chapters)
        manager.saveBookDetail(result.getOrNull()?.bookProfile?.book)
        mutableNetworkState.value = mutableNetworkState.value.copy(tocLoaded = true, timestamp = System.currentTimeMillis())
        // The contents-loaded event is sent only when asked and only if the book is still the
        // current one, so a late result for a book left behind does not restart playback.
        if (notifyUI && bookSkuId == manager.bookSkuId) manager.notifyDataUpdate(ReaderLoadState.otcState, manager.currentChapter)
    }

    suspend fun loadChapterContent(bookSkuId: String, chapterNum: Int, chapterType: Int, force: Boolean) {
        // A chapter already in flight is not requested twice unless force is set.
        if (!force && loadingChapters.contains(chapterNum)) return
        loadChapterContent(chapterNum, bookSkuId, chapterNum, chapterType)
    }

    /** Loads the content of every readable chapter of [bookSkuId]. */
    suspend fun loadChapterContent(bookSkuId: String) {
        loadBookChapters(bookSkuId, 1, manager.getChapterType())
    }

    suspend fun loadBookChapters(bookSkuId: String, fromChapter: Int, chapterType: Int) {
        // The manager lists the missing chapters of the book it holds.
        val missing = if (bookSkuId == manager.bookSkuId) manager.getMissingChapters(fromChapter) else listOf(fromChapter)
        for (n in missing) loadChapterContent(bookSkuId, n, chapterType, false)
        // The chapters are loaded one after another first, so "initPlay" comes only after every
        // requested chapter.
        if (bookSkuId == manager.bookSkuId) manager.notifyDataUpdate("initPlay", manager.currentChapter)
    }

    suspend fun downloadChapters(bookSkuId: String, maxChapterNum: Int) {
        // For a book other than the current one nothing is downloaded; for the current one,
        // missing chapters above maxChapterNum are skipped.
        val missing = if (bookSkuId == manager.bookSkuId) manager.getMissingChapters(1) else emptyList()
        for (n in missing.filter { it <= maxChapterNum }) {
            loadChapterContent(bookSkuId, n, manager.getChapterType(), false)
        }
    }

    fun loadReadableChapters(bookSkuId: String) {
        viewModelScope.launch { loadChapterContent(bookSkuId) }
    }

    /** Reloads the readable chapters after an unlock; playback goes on afterwards when asked. */
    fun loadReadableChapters(bookSkuId: String, resume: Boolean) {
        viewModelScope.launch {
            // Loading finishes before the resume is sent, because both run in sequence in this
            // coroutine.
            loadChapterContent(bookSkuId)
            if (resume) dispatch(PlayerAction.ResumePlayback)
        }
    }

    /** Stores the fetched chapters under [bookSkuId], the book they were asked for. */
    fun applyChapterContent(result: Result<List<ChapterInBookModel>?>, originChapterNum: Int, chapterNum: Int, bookSkuId: String) {
        val models = result.getOrNull()
        // An empty or failed result records an error for the chapter and stores nothing.
        if (models.isNullOrEmpty()) {
            mutableNetworkState.value = mutableNetworkState.value.copy(
                chapterNum = chapterNum,
                isError = true,
                error = result.exceptionOrNull()?.message,
            )
            return
        }
        models.forEach { model ->
            if (model.content.isNotEmpty()) {
                // A chapter file is written only when the model has text; its page count is the
                // chapter's order.
                ReaderWorker.writeChapterFile(model.content, PageLoadParams().apply { this.bookId = bookSkuId; pageCount = model.order })
            }
            // Every model gets a chapter row, even one without text; unlock falls back to isFree
            // when the server sends no unlock value.
            ChapterRepository.getInstance().saveChapter(
                bookSkuId = bookSkuId,
                chapterNumber = model.order,
                id = model.id,
                secret = model.secret,
                freeContent = model.freeContent,
                size = model.content.length,
                isFree = model.isFree,
                unlock = model.isUnlocked ?: model.isFree,
                title = model.title,
                originTitle = model.originTitle,
                words = model.words,
                preload = false,
                flags = 0,
            )
        }
        // The composed text for the chapter is dropped so the next playback uses the new content.
        manager.clearComposedChapter(chapterNum)
        mutableNetworkState.value = mutableNetworkState.value.copy(chapterNum = chapterNum, chapterContentLoaded = true)
    }

    /** The whole text of the current book as the player speaks it. */
    suspend fun fetchLatestContent(bookSkuId: String): String {
        val chapters: List<Chapter> = manager.getChapterList(bookSkuId) ?: emptyList()
        val builder = StringBuilder()
        for (chapter in chapters) {
            // Unreadable chapters are skipped, and a chapter with no stored content adds nothing;
            // no download is started.
            if (!chapter.canRead()) continue
            builder.append(manager.getChapterContent(chapter, autoDownload = false) ?: "")
        }
        return builder.toString()
    }

    // ---- unlocking ----

    fun hasMemberSku(bookSkuId: String): Boolean = ShortMemberProductsManager.getInstance().hasCachedProducts(bookSkuId)

    fun hasVipProduct(bookSkuId: String): Boolean = hasMemberSku(bookSkuId)

    fun onVipStateChanged() {
        // The catalog requests are reset first, so the reload that follows fetches the contents
        // again with the new membership.
        manager.resetCatalogRequests()
        loadCatalog(manager.bookSkuId, true)
    }

    fun updateChapterUnlocks(bookSkuId: String) {
        loadCatalog(bookSkuId, true)
    }

    fun showRechargeDialog() {
        // Sends "recharge" for the current chapter, the data state that
        // ShortAudioBookActivity.onPlayerEvent answers with the unlock dialog.
        manager.notifyDataUpdate("recharge", manager.currentChapter)
    }

    suspend fun unlockChapter(startChapter: Int, isClickUnlock: Boolean) {
        unlockBook(manager.bookSkuId, isClickUnlock, false)
    }

    suspend fun unlockChapter(bookSkuId: String) {
        unlockBook(bookSkuId, isClickUnlock = false, shouldClearState = false)
    }

    suspend fun unlockChapters(bookSkuId: String) {
        unlockBook(bookSkuId, isClickUnlock = false, shouldClearState = false)
    }

    suspend fun unlockWholeBook(bookSkuId: String, fromAutoUnlock: Boolean, fromChapterListUpdate: Boolean): Boolean =
        unlockBook(bookSkuId, isClickUnlock = !fromAutoUnlock, shouldClearState = fromChapterListUpdate)

    /**
     * Unlocks every locked chapter of [bookSkuId] in one request, then reloads the catalog. Returns
     * true when the server unlocked them.
     */
    suspend fun unlockBook(bookSkuId: String, isClickUnlock: Boolean, shouldClearState: Boolean): Boolean {
        val locked = manager.countLockedChapters(bookSkuId)
        // With no locked chapter, there is nothing to unlock and the method reports success
        // without a request.
        if (locked <= 0) return true
        val response = try {
            // One request starting at chapter 1 covers the whole book: the unlock count is the
            // number of locked chapters.
            com.brirevik.android.app.data.network.ApiFactory.getInstance()
                .requestChapterUnlock(unlockType = 1, model = this, bookSkuId = bookSkuId, chapterNumber = 1, unlockCount = locked, discountId = null, clickAutoLock = isClickUnlock)
        } catch (e: Exception) {
            // A thrown request is logged and counts as a failure, which leads to the recharge
            // dialog below.
            Logger.error(TAG, "unlockBook failed", e)
            null
        }
        val ok = response?.isSuccess() == true
        if (ok) {
            // On success the chapter cache is cleared first, and only when asked, and then the
            // contents reload for the new unlock state.
            if (shouldClearState) manager.clearChapterCache()
            refresh(bookSkuId)
        } else {
            showRechargeDialog()
        }
        return ok
    }

    fun refresh(bookSkuId: String) {
        // The book's catalog-requested mark is cleared before the contents load again.
        manager.clearCatalogRequested(bookSkuId)
        loadCatalog(bookSkuId, true)
    }

    /** Whether chapter texts are being loaded in a batch right now. */
    val isBatchLoading: Boolean
        get() = loadingChapters.isNotEmpty()

    /** Hands a page event (109: chapters unlocked elsewhere) to the open short-reader screen. */
    fun sendEvent(code: Int) {
        // The code is posted on the "rechargePageClose" channel of LiveEventBus.
        com.jeremyliao.liveeventbus.LiveEventBus.get("rechargePageClose", Int::class.java).post(code)
    }
}
