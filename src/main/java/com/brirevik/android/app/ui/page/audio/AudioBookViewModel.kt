/*
 * Keeps the audiobook page's state in two flows, one for player status, progress, book and chapter
 * and one for chapter loading, errors and contents, and sends commands to the shared
 * AudioBookManager and its player. Two collectors started at construction feed it: the manager's
 * data events go to AudioBookStateCollector, and the player's state is copied into the audio
 * state. Playing a chapter goes through openChapter, which fetches missing content and then raises
 * "initPlay" or starts an unlock. Fetches pass through fetchChapter, which skips chapters already
 * loading or downloaded, and their results are stored by applyChapterContent.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.data.model.ChapterUnlockBean
import app.ads.PageLoadParams
import app.audio2.ReaderLoadState
import app.bookcopy.BookNavigator
import com.brirevik.android.app.data.room.repository.BookDataSource
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.model.ReaderResult
import com.brirevik.android.app.data.model.TOCListModel
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager
import com.brirevik.android.app.ui.page.audio.manager.AudioDataState
import com.brirevik.android.app.ui.page.audio.manager.ChapterPriceManager
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import com.brirevik.android.app.data.room.repository.ChapterRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.Logger

/**
 * 长篇听书的 ViewModel：把播放命令（PlayerAction）交给 AudioBookManager 和播放器，
 * 维护页面要的播放、网络和数据状态，负责目录、章节内容、价格和解锁的请求。
 * One per process (MyApp keeps it), shared by AudioBookActivity and AudioBookService.
 */
class AudioBookViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        const val TAG = "AudioBookViewModel"
    }

    /**
     * Read from AudioBookManager.getInstance() on every access rather than kept in a field;
     * manager is a second name for the same instance.
     */
    val audioBookManager: AudioBookManager
        get() = AudioBookManager.getInstance()

    val manager: AudioBookManager
        get() = audioBookManager

    /**
     * Updates copy the current value and assign the copy. StateFlow does not emit a value equal to
     * the one it holds, so the fresh timestamp most writers set lets a repeated status still reach
     * collectors.
     */
    val mutableAudioState = MutableStateFlow(AudioBookState())
    val audioState: StateFlow<AudioBookState> = mutableAudioState.asStateFlow()

    /**
     * Starts at chapter 1; resetState later restarts it at the manager's current chapter instead.
     */
    val mutableNetworkState = MutableStateFlow(NetworkState(chapterNum = 1))

    /** Data events of the manager (play, initPlay, otc, recharge, chapterContent ...). */
    val managerState: StateFlow<AudioBookState> get() = audioState

    /**
     * Numbers of the chapters whose fetch is in progress, kept by setChapterLoading; fetchChapter
     * skips them unless forced.
     */
    private val loadingChapters = HashSet<Int>()
    private var autoUnlock = false
    /**
     * The last chapter that allowed the unlock dialog; it stays -1 until canShowDialog first
     * passes.
     */
    private var dialogShownChapter = -1

    init {
        // The manager's data events drive the service (initPlay, play) and the loads (otc, chapterContent).
        viewModelScope.launch { audioBookManager.getStateFlow().collect(AudioBookStateCollector<Any>(this@AudioBookViewModel)) }
        // The page's and the service's playing state is the player's.
        viewModelScope.launch {
            audioBookManager.audioPlayer.playerState.collect {
                // Each player emission replaces the status and progress; bookId and chapterNum are
                // left as they are.
                mutableAudioState.value = mutableAudioState.value.copy(audioState = it.audioStateName, playbackProgress = it.playbackProgress, timestamp = System.currentTimeMillis())
            }
        }
    }

    fun getPlaybackState(): StateFlow<PlaybackState> = audioBookManager.audioPlayer.state

    fun getNetworkState(): StateFlow<NetworkState> = mutableNetworkState.asStateFlow()

    fun getBookState(): AudioBookState = mutableAudioState.value

    fun dispatch(action: PlayerAction) {
        // Returns at once: the action is handled later in a coroutine on viewModelScope, which is
        // cancelled along with the view model.
        viewModelScope.launch { handleEvent(this@AudioBookViewModel, action) }
    }

    fun showStatus(state: String) {
        mutableAudioState.value = mutableAudioState.value.copy(audioState = state, timestamp = System.currentTimeMillis())
    }

    fun resetState() {
        mutableAudioState.value = AudioBookState()
        // Clearing loadingChapters lets fetches of chapters still marked as loading run again, and
        // resetting dialogShownChapter lets the unlock dialog show once more.
        mutableNetworkState.value = NetworkState(chapterNum = audioBookManager.currentChapterNumber)
        loadingChapters.clear()
        dialogShownChapter = -1
    }

    fun updateProgress(progress: Double) {
        mutableAudioState.value = mutableAudioState.value.copy(playbackProgress = progress)
        // The same value is stored as the manager's savedProgress, which skipChapter resets to
        // 0.0.
        audioBookManager.savedProgress = progress
    }

    fun updateChapterState(loading: Boolean, chapterNum: Int) {
        // chapterContentLoaded is always the opposite of loading; for example, (true, 4) gives
        // isLoading true and chapterContentLoaded false for chapter 4. isError and error keep
        // their old values.
        mutableNetworkState.value = mutableNetworkState.value.copy(
            chapterNum = chapterNum,
            isLoading = loading,
            chapterContentLoaded = !loading,
            timestamp = System.currentTimeMillis(),
        )
    }

    fun setChapterLoading(loading: Boolean, chapterNum: Int) {
        // A chapter marked with true stays in the set until a call with false, and until then
        // fetchChapter skips it unless forced.
        if (loading) loadingChapters.add(chapterNum) else loadingChapters.remove(chapterNum)
        updateChapterState(loading, chapterNum)
    }

    // ---- playback ----

    fun initPlayer(progress: Double) {
        // Stored before the launch, so the progress is kept even when nothing turns out to be
        // speakable.
        audioBookManager.savedProgress = progress
        viewModelScope.launch {
            // With no current chapter, or no text for it, the coroutine ends without touching the
            // player.
            val text = currentText() ?: return@launch
            // This assigns a field of the state object the player already holds, which does not
            // make the StateFlow emit.
            audioBookManager.audioPlayer.state.value.chapterNum = audioBookManager.currentChapterNumber
            audioBookManager.audioPlayer.speakText(text, audioBookManager.voiceId, audioBookManager.ttsEngineType, progress)
        }
    }

    /** Speaks on from the position the player holds. */
    suspend fun seekCurrent() {
        val text = currentText() ?: return
        audioBookManager.audioPlayer.seeking = true
        audioBookManager.audioPlayer.seekToProgress(text, audioBookManager.voiceId, audioBookManager.ttsEngineType)
    }

    private suspend fun currentText(): String? =
        audioBookManager.findCurrentChapter()?.let { audioBookManager.loadChapterAudio(it) }

    fun play(bookSkuId: String, chapterNum: Int) {
        // The chapter type is read when play is called, not when the coroutine runs.
        viewModelScope.launch { openChapter(bookSkuId, chapterNum, audioBookManager.getChapterType()) }
    }

    fun autoPlay() {
        play(audioBookManager.bookSkuId, audioBookManager.currentChapterNumber)
    }

    fun nextChapter() {
        val next = audioBookManager.nextChapter() ?: return
        skipChapter(next.chapterNumber)
    }

    fun previousChapter() {
        val prev = audioBookManager.previousChapter() ?: return
        skipChapter(prev.chapterNumber)
    }

    fun skipChapter(chapterNum: Int) {
        // Saved progress is cleared before play; autoPlay keeps it.
        audioBookManager.savedProgress = 0.0
        play(audioBookManager.bookSkuId, chapterNum)
    }

    /** Makes [chapterNum] current and plays it when readable, otherwise starts the unlock. */
    suspend fun openChapter(bookSkuId: String, chapterNum: Int, chapterType: Int) {
        // An empty bookSkuId keeps the manager's current book, so play("", 5) opens chapter 5 of
        // that book.
        if (bookSkuId.isNotEmpty()) audioBookManager.bookSkuId = bookSkuId
        audioBookManager.currentChapterNumber = chapterNum
        if (!audioBookManager.isChapterDownloaded(chapterNum)) {
            // Awaited before the lookup below; a failed fetch still continues to the readability
            // check.
            fetchChapter(audioBookManager.bookSkuId, chapterNum, chapterType, false)
        }
        audioBookManager.setCurrentChapter(audioBookManager.findChapter(chapterNum))
        // Assigned again after setCurrentChapter, so the manager ends on chapterNum.
        audioBookManager.currentChapterNumber = chapterNum
        // A readable chapter raises "initPlay"; any other chapter goes to the manager's unlock.
        if (audioBookManager.canReadCurrentChapter()) {
            audioBookManager.notifyDataUpdate("initPlay", chapterNum)
        } else {
            audioBookManager.unlockCurrentChapter()
        }
    }

    fun finishAudioPage() {
        audioBookManager.closeAudioPage()
        showStatus("stopped")
    }

    // ---- table of contents and content ----

    suspend fun loadToc(bookSkuId: String, chapterNum: Int): TOCListModel? {
        val result = ReaderWorker.cacheReaderResult(bookSkuId, audioBookManager.getChapterType())
        // A failed cached result gives null; a successful one can still carry null chapters.
        val reader = result.getOrNull() ?: return null
        return TOCListModel(chapters = reader.chapters?.chapters, bookSkuId = bookSkuId)
    }

    fun refreshChapters(bookSkuId: String, notifyUI: Boolean) {
        viewModelScope.launch { loadTocListTask(bookSkuId, notifyUI, false) }
    }

    fun refreshChapterDir() {
        refreshChapters(audioBookManager.bookSkuId, true)
    }

    fun updateTocList(result: Result<ReaderResult?>, bookSkuId: String, notifyUI: Boolean, verifyDiff: Boolean) {
        // The result is dropped when it has no chapters, when it belongs to a book other than the
        // current one, or, with verifyDiff, when its chapter count equals the stored count. Only
        // the count is compared, so 120 stored and 120 fetched chapters keep the stored list even
        // if titles changed.
        val chapters = result.getOrNull()?.chapters?.chapters ?: return
        if (bookSkuId != audioBookManager.bookSkuId) return
        if (verifyDiff && chapters.size == audioBookManager.getChapters()?.size) return
        audioBookManager.setChapters(chapters)
        // A book not stored yet is stored from its profile, so the page finds its language ("otc").
        if (BookDataSource.getInstance().findBookBySkuId(bookSkuId) == null) {
            BookNavigator.toBook(result.getOrNull()?.bookProfile)?.let { BookDataSource.getInstance().saveBook(it) }
        }
        // tocLoaded is set even without notifyUI; only the otc event depends on that flag.
        mutableNetworkState.value = mutableNetworkState.value.copy(tocLoaded = true, timestamp = System.currentTimeMillis())
        if (notifyUI) audioBookManager.notifyDataUpdate(ReaderLoadState.otcState, audioBookManager.currentChapterNumber)
    }

    fun updateCachedChapters(chapterCount: Int, chapterOrders: List<ChapterUnlockBean.ChapterOrder>?) {
        if (chapterCount > 0) refreshChapterDir()
    }

    suspend fun fetchChapter(bookSkuId: String, chapterNum: Int, chapterType: Int, force: Boolean) {
        // force skips both checks, so a chapter that is already downloaded is fetched again only
        // when forced.
        if (!force && (loadingChapters.contains(chapterNum) || audioBookManager.isChapterDownloaded(chapterNum))) return
        loadChapterContentTask(bookSkuId, chapterNum, chapterNum, chapterType)
    }

    suspend fun loadChapter(chapterNum: Int) {
        fetchChapter(audioBookManager.bookSkuId, chapterNum, audioBookManager.getChapterType(), false)
    }

    /** Stores the fetched chapters under [bookSkuId], the book they were asked for. */
    fun applyChapterContent(result: Result<List<ChapterInBookModel>?>, originChapterNum: Int, chapterNum: Int, bookSkuId: String) {
        val models = result.getOrNull()
        // A failure, a null list or an empty list each end in an error state for chapterNum. error
        // is the exception's message, which is null when the call succeeded with an empty list.
        if (models.isNullOrEmpty()) {
            mutableNetworkState.value = mutableNetworkState.value.copy(
                chapterNum = chapterNum,
                isError = true,
                error = result.exceptionOrNull()?.message,
                timestamp = System.currentTimeMillis(),
            )
            return
        }
        models.forEach { model ->
            if (model.content.isNotEmpty()) {
                // Content goes to a file keyed by the requested book and the model's order; a
                // model with empty content gets no file but still gets a stored row.
                ReaderWorker.writeChapterFile(model.content, PageLoadParams().apply { this.bookId = bookSkuId; pageCount = model.order })
            }
            // unlock holds when the server marks the chapter unlocked, when it is free, or when
            // the manager's chapter with that order in the current book is already unlocked. For
            // example, isUnlocked null and isFree false still give true if that manager chapter is
            // unlocked; for any other book only the server's flags count.
            ChapterRepository.getInstance().saveChapter(
                bookSkuId = bookSkuId,
                chapterNumber = model.order,
                id = model.id,
                secret = model.secret,
                freeContent = model.freeContent,
                size = model.content.length,
                isFree = model.isFree,
                unlock = model.isUnlocked == true || model.isFree || (bookSkuId == audioBookManager.bookSkuId && audioBookManager.findChapter(model.order)?.isUnlock == true),
                title = model.title,
                originTitle = model.originTitle,
                words = model.words,
                preload = false,
                flags = 0,
            )
        }
        audioBookManager.clearComposeChapter(chapterNum)
        // The event is raised only while the requested chapter is still current, so a fetch that
        // finishes after the user moved on raises none.
        if (chapterNum == audioBookManager.currentChapterNumber) {
            audioBookManager.notifyDataUpdate("chapterContent", chapterNum)
        }
    }

    /** Prepares [chapterNum] for playing: downloaded and readable. */
    suspend fun prepareChapter(chapterNum: Int, clickUnlock: Boolean = false): Boolean {
        // autoUnlock is true whenever the user did not tap unlock.
        autoUnlock = !clickUnlock
        if (!audioBookManager.isChapterDownloaded(chapterNum)) loadChapter(chapterNum)
        // A tap on a chapter that cannot play buys it. On success, both the stored row and the
        // manager's chapter are marked unlocked, and the content is fetched again with force even
        // though it is already downloaded.
        if (clickUnlock && !audioBookManager.canPlay(chapterNum)) {
            // Bought with the user's coins; the chapter then comes with its content.
            val unlocked = ApiFactory.getInstance().execute(showLoading = false, allowLogin = true) {
                requestChapterUnlock(it, this@AudioBookViewModel, 1, audioBookManager.bookSkuId, chapterNum, 1, false, "", false)
            }
            if (unlocked.isSuccess) {
                ChapterRepository.getInstance().setChapterUnlocked(audioBookManager.bookSkuId, chapterNum, true)
                // The contents read the chapters the manager keeps.
                audioBookManager.getChapters()?.find { it.chapterNumber == chapterNum }?.isUnlock = true
                fetchChapter(audioBookManager.bookSkuId, chapterNum, audioBookManager.getChapterType(), true)
            }
        }
        // Only the current chapter fetches its price here. runCatching swallows a failed price
        // request, and the "price" event is raised either way.
        if (!audioBookManager.canPlay(chapterNum) && chapterNum == audioBookManager.currentChapterNumber) {
            // Its price opens the unlock dialog on the page.
            runCatching {
                fetchChapterPrice(ApiFactory.getInstance(), this, audioBookManager.bookSkuId, chapterNum, 1, false).data
            }.getOrNull()?.let { ChapterPriceManager.getInstance().putChapterPrice(chapterNum, it) }
            audioBookManager.notifyDataUpdate("price", chapterNum)
        }
        return audioBookManager.canPlay(chapterNum)
    }

    fun prepareTts(bookSkuId: String, fallbackChapterNumber: Int, chapterNum: Int, chapterType: Int) {
        viewModelScope.launch {
            fetchChapter(bookSkuId, chapterNum, chapterType, false)
            // The fallback chapter is fetched only when it is positive and different;
            // prepareTts(id, 7, 7, t) fetches chapter 7 once.
            if (fallbackChapterNumber > 0 && fallbackChapterNumber != chapterNum) {
                fetchChapter(bookSkuId, fallbackChapterNumber, chapterType, false)
            }
            // "initPlay" is raised after both fetches finish, whether or not they succeeded.
            audioBookManager.notifyDataUpdate("initPlay", chapterNum)
        }
    }

    suspend fun downloadChapters(bookSkuId: String, isBatchMode: Boolean, isDownloadAll: Boolean) {
        val numbers = audioBookManager.getPreloadChapterNumbers(audioBookManager.currentChapterNumber)
        // With 10 preload numbers, isDownloadAll takes all 10, batch mode the first 5, and
        // otherwise the first 2; the fetches run one after another.
        val targets = if (isDownloadAll) numbers else numbers.take(if (isBatchMode) 5 else 2)
        for (n in targets) {
            if (!audioBookManager.isChapterDownloaded(n)) fetchChapter(bookSkuId, n, audioBookManager.getChapterType(), false)
        }
    }

    /** Binds the page's state to [bookSkuId] (the same book is listened to again). */
    fun bindSkuState(bookSkuId: String, isLogin: Boolean) {
        mutableAudioState.value = mutableAudioState.value.copy(bookId = bookSkuId, chapterNum = audioBookManager.currentChapterNumber)
        // A logged-in user also gets refreshVipState, which ends by calling autoPlay.
        if (isLogin) refreshVipState()
    }

    /** The same book again: its contents are checked for changes. */
    fun refresh() {
        // verifyDiff is true here and false in refreshChapters, so a refresh leaves a list with an
        // unchanged count as it is.
        viewModelScope.launch { loadTocListTask(audioBookManager.bookSkuId, notifyUI = true, verifyDiff = true) }
    }

    fun onChapterLoaded() {
        mutableNetworkState.value = mutableNetworkState.value.copy(isLoading = false, chapterContentLoaded = true)
    }

    // ---- purchase ----

    fun isAutoUnlock(): Boolean = autoUnlock

    /** The unlock dialog shows once per chapter. */
    fun canShowDialog(): Boolean {
        val chapter = audioBookManager.currentChapterNumber
        // Only the last chapter is remembered: chapter 7 gives true then false, chapter 8 gives
        // true, and going back to 7 gives true again. resetState forgets the chapter.
        if (dialogShownChapter == chapter) return false
        dialogShownChapter = chapter
        return true
    }

    fun refreshVipState() {
        viewModelScope.launch {
            try {
                val response = fetchChapterPrice(
                    ApiFactory.getInstance(), this@AudioBookViewModel,
                    audioBookManager.bookSkuId, audioBookManager.currentChapterNumber, 1, false,
                )
                // The response is only logged; nothing from it is kept here.
                Logger.i(TAG, "refreshVipState: ${response.code}")
            } catch (e: Exception) {
                Logger.e(TAG, "refreshVipState failed", e)
            }
            // Runs after both success and failure of the price request.
            autoPlay()
        }
    }
}
