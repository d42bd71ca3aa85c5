/*
 * Holds the playback state of one audiobook at a time: the book record, its chapter list keyed by
 * audio chapter number, the current and previous chapter pointers, and the chosen voice. It
 * publishes that state to the listening page through a StateFlow of AudioDataState.
 * refreshPlayback is the main entry. It starts a reload of the table of contents, checks whether
 * the current chapter is stored locally, and then either emits "initPlay", launches an unlock, or
 * asks the view model to prepare TTS. Navigation methods only move the chapter pointer through
 * setCurrentChapter. Saving merges the live book with its stored record, and voice downloads
 * report back through onTimbreDownloaded to at most one listener.
 */
package com.brirevik.android.app.ui.page.audio.manager

import activity.stack.ActivityStack
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.ads.BookKey
import app.ads.toBookKey
import app.audio.di.AudioComponent
import app.book.advert.PageComposer
import app.bookcopy.BookNavigator
import app.bookcopy.ChapterFileStore
import app.bookshelf.BookshelfSync
import app.cache2.BookDirCache
import app.page.buffer.ChapterBuffer
import app.state.EntryPointHelper
import app.toast.ToastUtils
import app.toast.Toaster
import app.user.UserSession
import com.example.yj_tts_sdk.model.TTSEngineType
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.BookDetailBean
import com.brirevik.android.app.data.model.TimbreBean
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.audio.AudioBookPlayer
import com.brirevik.android.app.ui.page.audio.AudioBookState
import com.brirevik.android.app.ui.page.audio.AudioBookViewModel
import java.security.InvalidKeyException
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.max
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.Logger
import splitties.init.appCtx

/**
 * 有声书管理类
 */
@Singleton
class AudioBookManager @Inject constructor() {

    /**
     * Injected, but the save methods below fetch BookDataSource.getInstance() themselves instead
     * of using this field.
     */
    @Inject
    lateinit var bookDataSource: BookDataSource

    @Inject
    lateinit var chapterDataSource: ChapterRepository

    @Inject
    lateinit var composer: PageComposer

    @Inject
    lateinit var audioPlayer: AudioBookPlayer

    /**
     * Chapters keyed by useAudioChapterNumber, built by setChapters; lookups fall back to the
     * chapter repository when a key is missing.
     */
    var chapterMap: Map<Int, Chapter>? = null
        private set

    private var chapters: List<Chapter>? = null

    var book: Book? = null

    /**
     * 当前阅读的章节
     */
    private var currentChapter: Chapter? = null

    /**
     * 上一章章节号
     */
    var previousChapterNumber: Int = -1

    /**
     * 当前阅读的章节号
     */
    var currentChapterNumber: Int = -1

    /**
     * Original chapter number used by getChapterNumberOf when chapterMap has no entry; the result
     * is raised to at least 1 there. clearPlayback resets it to 0.
     */
    var fallbackChapterNumber = -1

    /**
     * Nothing in this class reads or writes these four values apart from the playbackProgress
     * setter (which writes savedProgress), clearPlayback (which zeroes savedProgress) and the
     * playlist offset accessors.
     */
    var pendingChapterNumber = -1
    var savedProgress = 0.0
    internal var playlistOffset = 0

    /**
     * 扩展数据，用于业务特殊处理
     */
    val extras = mutableMapOf<String, Any>()

    /**
     * Empty means no book; refreshPlayback stops with an error state when bookSkuId is empty, and
     * hasBookSku checks the same.
     */
    var bookId: String = ""
    var bookSkuId: String = ""
    var sourceName: String = ""

    /**
     * 播放模式
     */
    var playMode: String = "Control-Group"

    /**
     * 当前音色
     */
    var voiceId: String = ""

    /**
     * 语音库名称
     */
    var voiceLabel: String = ""

    /**
     * 音频引擎类型
     */
    var ttsEngineType: TTSEngineType = TTSEngineType.SYSTEM

    /**
     * 可用的tts
     */
    var timbres: List<TimbreBean> = listOf()

    /**
     * 当前的音色
     */
    var currentTimbre: TimbreBean? = null

    /**
     * Not read or written anywhere in this class.
     */
    var pendingSkuId: String? = null

    /**
     * 自动开始播放
     */
    var autoPlay = false
    /**
     * Every update goes through copy on the current value, so fields not named in a given update
     * keep their last value.
     */
    private val mutableState = MutableStateFlow(AudioDataState())
    val uiState: StateFlow<AudioDataState> = mutableState.asStateFlow()
    /**
     * Resolved from the application on every access rather than cached.
     */
    val viewModel: AudioBookViewModel
        get() = MyApp.getInstance().audioBookViewModel

    /**
     * 章节列表
     */
    fun getChapters(): List<Chapter>? {
        return chapters
    }

    fun getSkuId(): String {
        return bookSkuId
    }

    fun getChapterTitle(chapterNumber: Int = currentChapterNumber): String? {
        // Looks first in the in-memory map, then in the repository by current SKU; a chapter found
        // in neither gives an empty string, so null is never actually returned.
        return chapterMap?.get(chapterNumber)?.title ?: findChapter(chapterNumber)?.title ?: ""
    }

    /**
     * 判断当前指定章节是否就是当前阅读的章节
     */
    fun isCurrentChapter(chapterNumber: Int): Boolean {
        return currentChapterNumber == chapterNumber
    }

    /**
     * 获取指定章节的标题
     */
    fun getChapterTitleOr(defaultValue: String?, chapterNumber: Int = currentChapterNumber): String? {
        // In single-chapter mode (chapter type 0) there are no per-chapter titles to show, so the
        // caller's default is returned unchanged, even if it is null.
        return if (isSingleChapterMode()) {
            defaultValue
        } else {
            chapterMap?.get(chapterNumber)?.title ?: findChapter(chapterNumber)?.title ?: ""
        }
    }

    /**
     * True only for a logged-in user; since isVipBook treats a missing book as VIP, a logged-in
     * user with no book loaded also counts as locked.
     */
    val isVipLocked: Boolean
        get() = UserSession.isLoggedIn() && isVipBook()

    /**
     * 获取数据，更新数据
     */
    fun refreshPlayback(reportBehavior: Boolean = true, clearQueue: Boolean = true) {
        // Without a SKU nothing can be looked up, so the page gets isLoading false plus an error
        // message and nothing else runs.
        if (TextUtils.isEmpty(bookSkuId)) {
            mutableState.value = mutableState.value.copy(
                isLoading = false,
                error = "书籍ID为空"
            )
            return
        }
        // The contents load is launched and may finish after the checks below run, so chapters
        // here can still be the list from before.
        reloadChapters()

        // Local availability decides the path. A stored chapter, or no voice chosen yet, takes the
        // first branch; otherwise the view model prepares TTS for the fallback and current chapter
        // numbers.
        val cached = checkChapterDownloaded(bookSkuId, currentChapterNumber)
        // Reporting is optional so that restart can rebuild playback without counting a new
        // listening start.
        if (reportBehavior) {
            BDBehaviorUtils.audioContentViewStart(BookBehavior().apply {
                errorReason = ""
                isSuccess = true
            })
            BehaviorLocalManager.singleton().audioStartRead(true, "", currentChapterNumber)
            BehaviorLocalManager.singleton().chapterAudioReader(cached, "")
            BDBehaviorUtils.audioReadChapter(BookBehavior())
            viewModel.showStatus("loading")
        }

        if (cached || TextUtils.isEmpty(voiceId)) {
            val chapter = findChapterInDb(bookSkuId, currentChapterNumber)
            // A chapter plays only if it exists, canRead allows it, and a voice is set. For
            // example, a stored free chapter with an empty voiceId is still not playable.
            val playable = chapter != null && chapter.canRead() && !TextUtils.isEmpty(voiceId)
            if (!playable) {
                // The unlock is attempted only once a chapter list exists; otherwise the
                // refreshChapters call below is told to load from scratch.
                if (chapters != null) {
                    unlockCurrentChapter()
                }
            } else {
                notifyDataUpdate("initPlay", currentChapterNumber)
            }
            if (clearQueue) {
                // The second argument is true only when there is no chapter list and the chapter
                // is not playable.
                viewModel.refreshChapters(bookSkuId, chapters == null && !playable)
            }
        } else {
            viewModel.prepareTts(bookSkuId, fallbackChapterNumber, currentChapterNumber, getChapterType())
        }
    }

    fun getChapterType(): Int {
        // Any play mode other than the default "Control-Group" selects chapter type 1 (split
        // chapters). The default gives type 0, which isSingleChapterMode treats as single-chapter.
        return if (playMode != "Control-Group") 1 else 0
    }

    fun notifyDataUpdate(dataState: String, chapterNumber: Int = currentChapterNumber) {
        Logger.info("AudioManager", "notifyDataUpdate: dataState=$dataState, chapterNumber=$chapterNumber")
        // isPlaying is set only for "play" or "initPlay" and only when the chapter matches the
        // current one. For example, "play" for chapter 5 while the pointer is on 6 gives isPlaying
        // false. The timestamp makes repeated identical states still differ.
        mutableState.value = mutableState.value.copy(
            dataState = dataState,
            isPlaying = (dataState == "play" || dataState == "initPlay") && chapterNumber == currentChapterNumber,
            hasContent = currentChapter != null,
            currentChapter = currentChapter,
            chapterNumber = chapterNumber,
            totalChapters = chapters?.size ?: 0,
            timestamp = System.currentTimeMillis()
        )
    }

    fun getChapterWords(chapterNumber: Int = currentChapterNumber): Int {
        // Same lookup order as the title: map, then repository, then 0.
        return chapterMap?.get(chapterNumber)?.words ?: findChapter(chapterNumber)?.words ?: 0
    }

    /**
     * 选择tts
     */
    fun selectTimbre(timbre: TimbreBean) {
        // Passes only the voice id to the player; the TimbreBean flags are not touched here.
        audioPlayer.cancelDownload2(timbre.timbreId)
    }

    /**
     * 清理缓存
     */
    fun clearPlayback(finishPage: Boolean = false) {
        // A null list leaves chapterMap as it was inside setChapters, which is why chapterMap is
        // cleared explicitly below.
        setChapters(null)
        book = null
        currentChapter = null

        previousChapterNumber = -1
        // The current chapter resets to 0 while the previous one resets to -1.
        currentChapterNumber = 0

        savedProgress = 0.0
        fallbackChapterNumber = 0

        bookId = ""
        bookSkuId = ""
        chapterMap = null
        viewModel.resetState()
        // Cached chapter prices are dropped along with the book so they cannot carry over to the
        // next one.
        ChapterPriceManager.getInstance().clear()
        voiceLabel = ""
        ttsEngineType = TTSEngineType.SYSTEM
        timbres = listOf()
        // Closes only the audiobook activity held by the activity stack, if there is one.
        if (finishPage) {
            val topActivity = ActivityStack.getInstance().audioBookActivity
            topActivity?.finish()
        }
    }

    fun findChapterByAudioNumber(chapterNumber: Int): Chapter? {
        // Matches on the audio chapter number, not the original number. A match also moves the
        // current pointer as a side effect.
        var index = chapters?.indexOfFirst {
            it.useAudioChapterNumber == chapterNumber
        } ?: -1

        var item: Chapter? = null
        if (index >= 0 && index < (chapters?.size ?: 0)) {
            item = chapters?.get(index)
            setCurrentChapter(item)
        }
        return item
    }

    fun playTimbre(timbre: TimbreBean) {
        applyTimbre(timbre)
    }

    /**
     * 保存阅读进度
     */
    fun saveBookProgress() {
        // Only a positive current chapter is saved, so the 0 or -1 left by clearPlayback never
        // overwrites a stored position.
        try {
            if (currentChapterNumber > 0) {
                val bookDataSource = BookDataSource.getInstance()
                // Flags owned by other screens (shelf, opened, status) are copied from the stored
                // record so that saving the live book does not reset them.
                val record = bookDataSource.findBookById(bookId)
                book?.isOpenedReader = record?.isOpenedReader ?: false
                book?.isAddBookShelf = record?.isAddBookShelf ?: false
                book?.latestOpenBookTime = record?.latestOpenBookTime ?: ""
                book?.bookStatus = record?.bookStatus ?: 1
                book?.resourceType = 1
                book?.bookSources = BehaviorBookSource.getAudioBookSource()
                book?.traceId = BehaviorBookSource.getTraceId(hashCode())
                // In single-chapter mode the current number is stored as the audio chapter and
                // split numbers are zeroed. In split mode the mapped original number is stored as
                // audioChapterNumber and the audio number as audioSplitChapterNumber.
                if (isSingleChapterMode()) {
                    book?.splitChapterNumber = 0
                    book?.audioSplitChapterNumber = 0
                    book?.audioChapterNumber = currentChapterNumber
                } else {
                    book?.audioChapterNumber = getChapterNumber()
                    book?.audioSplitChapterNumber = currentChapterNumber
                }
                // Progress comes from the playback controller; without one it is saved as 0.0.
                book?.playbackProgress = (playbackController?.getPlaybackProgressValue() ?: 0.0)
                book?.chapterType = getChapterType()
                book?.chapterTitle = getChapterTitle() ?: ""
                bookDataSource.saveBook(book)

                BookshelfSync.notifyWidgetRefresh()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 保存阅读进度，包括书籍基础信息
     */
    fun saveBookDetail(book: BookDetailBean.Book?) {
        // A null detail saves nothing.
        book?.also {
            val bookDataSource = BookDataSource.getInstance()
            // Reading position, shelf state and timestamps come from the stored record when there
            // is one. Descriptive fields come from the server detail.
            val record = bookDataSource.findBookById(it.bookId)
            val addBookShelf = record?.isAddBookShelf ?: false
            val book = Book().apply {
                val now = DateUtils2.formatUtcNow()
                bookId = it.bookId ?: ""
                // A SKU already stored for this book wins over the detail's SKU; the detail's SKU
                // is used only when the stored one is empty or missing.
                bookSkuId = if (TextUtils.isEmpty(record?.bookSkuId)) it.bookSkuId ?: "" else record?.bookSkuId ?: ""
                bookName = it.title ?: ""
                author = it.author?.authorName ?: ""
                description = it.description
                cover = it.cover
                this.isAddBookShelf = addBookShelf
                chapterNumber = record?.chapterNumber ?: 1
                splitChapterNumber = record?.splitChapterNumber ?: 0
                offsetForChapter = record?.offsetForChapter ?: 0
                chapterId = record?.chapterId ?: ""

                offsetForChapter = record?.offsetForChapter ?: 0
                isOpenedReader = record?.isOpenedReader ?: false
                // For a new book the added and opened times are set to the current UTC time; now
                // is asserted non-null.
                addedTime = record?.addedTime ?: now!!
                isRecommend = record?.isRecommend ?: false
                userId = record?.userId ?: UserSession.getUserId()
                latestOpenBookTime = record?.latestOpenBookTime ?: now!!
                resourceType = it.resourceType
                payType = it.payType
                count = it.chapterCount
                bookSources = BehaviorBookSource.getAudioBookSource()
                traceId = BehaviorBookSource.getTraceId(MyApp.instance.currentActivity?.hashCode() ?: 0)
                languageCode = it.languageCode ?: ""
                isFinished = it.isCompleted
                words = it.words
                bookStatus = it.bookStatus
                // The chapter type is resolved by the data source from the SKU and this manager's
                // current type.
                chapterType = bookDataSource.resolveChapterType(this.bookSkuId, this@AudioBookManager.getChapterType())
                playbackProgress = record?.playbackProgress ?: 0.0
                audioChapterNumber = record?.audioChapterNumber ?: 0
                audioSplitChapterNumber = record?.audioSplitChapterNumber ?: 0
            }
            bookDataSource.saveBook(book)
        }
    }

    /**
     * 保存阅读进度，包括书籍基础信息
     */
    fun saveBook(source: Book, addBookShelf: Boolean = true, sourcePar: String = "", clickSource: Int = 2) {
        val bookDataSource = BookDataSource.getInstance()
        // Unlike saveBookDetail, almost every field except the basic descriptive ones comes from
        // the stored record, with fixed defaults for a book that has none.
        val record = bookDataSource.findBookById(source.bookId)
        // Once on the shelf, a book stays on it even when addBookShelf is false.
        val isBookShelf = addBookShelf || (record?.isAddBookShelf ?: false)
        val book = Book().apply {
            val now = DateUtils2.formatUtcNow()
            bookId = source.bookId ?: ""
            bookSkuId = if (TextUtils.isEmpty(record?.bookSkuId)) source.bookSkuId ?: "" else record?.bookSkuId ?: ""
            bookName = source.bookName ?: ""
            author = source.author
            description = source.description
            cover = source.cover
            this.isAddBookShelf = isBookShelf
            chapterNumber = record?.chapterNumber ?: 1
            splitChapterNumber = record?.splitChapterNumber ?: 0
            offsetForChapter = record?.offsetForChapter ?: 0
            chapterId = record?.chapterId ?: ""
            offsetForChapter = record?.offsetForChapter ?: 0
            isOpenedReader = record?.isOpenedReader ?: false
            addedTime = record?.addedTime ?: now!!
            isRecommend = record?.isRecommend ?: false
            userId = record?.userId ?: ""
            bookStatus = record?.bookStatus ?: 1
            latestOpenBookTime = record?.latestOpenBookTime ?: now!!
            resourceType = record?.resourceType ?: 0
            payType = record?.payType ?: 0xFFFFFFFF.toInt()
            count = record?.chapterCount ?: 0
            isFinished = record?.isFinished ?: false
            words = record?.words ?: 0
            bookSources = BehaviorBookSource.getAudioBookSource()
            traceId = BehaviorBookSource.getTraceId(MyApp.instance.currentActivity?.hashCode() ?: 0)
            languageCode = record?.languageCode
            bookStatus = record?.bookStatus ?: 1
            chapterType = bookDataSource.resolveChapterType(this.bookSkuId, this@AudioBookManager.getChapterType())
            playbackProgress = record?.playbackProgress ?: 0.0
            audioChapterNumber = record?.audioChapterNumber ?: 0
            audioSplitChapterNumber = record?.audioSplitChapterNumber ?: 0
        }
        bookDataSource.saveBook(book)
        // Only an explicit add reports the action, shows the toast, refreshes the widget and syncs
        // the book. A plain save does none of these.
        if (addBookShelf) {
            BehaviorLocalManager.singleton().audioAddShelf(0, clickSource, book.bookId, book.bookSkuId, true, sourcePar)
            BDBehaviorUtils.contentAudioInteraction(BookBehavior().apply {
                skuId = book.bookSkuId
                // toSceneType keeps 2 and 3 and maps every other click source to 1.
                scene_type = toSceneType(clickSource)
                action_type_ = 0
                trigger_type = 0
            })
            val activity = ActivityStack.getInstance().top
            ToastUtils.showAppToast(activity?.getString(R.string.added_successfully))
            BookshelfSync.notifyWidgetRefresh()
            BookshelfSync.syncBook(book)
        }
    }

    /**
     * 当前书籍对应的目录缓存键
     */
    val playlistInfo: BookKey
        get() = book?.toBookKey() ?: BookKey(bookSkuId)

    fun getLastAudioChapterNumber(): Int {
        // Uses the loaded list, then the cached table of contents, then 1. So an empty book
        // reports 1 as its last chapter, which getPreloadChapterNumbers treats as single-chapter.
        return chapters?.lastOrNull()?.useAudioChapterNumber ?: BookDirCache.getInstance()
            .getTocList(playlistInfo)?.chapters?.lastOrNull()?.useAudioChapterNumber ?: 1
    }

    /**
     * 设置播放控制器
     */
    fun setPlaybackController(controller: AudioBookState?) {
        playbackController = controller
    }

    /**
     * 设置播放列表的章节偏移量
     */
    fun setPlaylistOffsetValue(value: Int) {
        playlistOffset = value
    }

    /**
     * 上一章
     */
    fun previousChapter(): Chapter? {
        var index = chapters?.indexOfFirst {
            it.useAudioChapterNumber == currentChapterNumber
        } ?: -1

        var item: Chapter? = null
        // Index 0 has no predecessor, and -1 means the current chapter is not in the list; both
        // return null and leave the pointer unchanged.
        if (index > 0) {
            item = chapters?.get(index - 1)
            setCurrentChapter(item)
        }
        return item
    }

    /**
     * 下一章，只更新指针，不会真正播放
     */
    fun nextChapter(): Chapter? {
        var index = chapters?.indexOfFirst {
            it.useAudioChapterNumber == currentChapterNumber
        } ?: -1

        var item: Chapter? = null
        // The last index has no successor. For example, in a 3-item list with the pointer at index
        // 2, the result is null and nothing moves.
        if (index >= 0 && index < (chapters?.size ?: 0) - 1) {
            item = chapters?.get(index + 1)
            setCurrentChapter(item)
        }
        return item
    }

    /**
     * 播放控制器中的当前进度，不大于0时返回0
     */
    var playbackProgress: Double
        get() = if ((playbackController?.getPlaybackProgressValue() ?: 0.0) > 0)
            playbackController?.getPlaybackProgressValue() ?: 0.0
        else 0.0
        // A progress handed in (from the page's bundle) is where playback resumes.
        set(value) {
            // The setter only stores savedProgress, so reading this property right after setting
            // it still returns the controller's value.
            savedProgress = value
        }

    /**
     * 分章模式下返回音频章节对应的原始章节号
     */
    fun getChapterNumber(chapterNumber: Int = currentChapterNumber): Int {
        return if (!isSingleChapterMode()) {
            // In split mode the audio number is translated to the original chapter number through
            // chapterMap.
            getChapterNumberOf(chapterNumber)
        } else {
            chapterNumber
        }
    }

    fun getOriginTitleOr(defaultValue: String?, chapterNumber: Int = currentChapterNumber): String? {
        return if (isSingleChapterMode()) {
            defaultValue
        } else {
            // Same lookup order as getChapterTitleOr, but for originTitle.
            chapterMap?.get(chapterNumber)?.originTitle ?: findChapter(chapterNumber)?.originTitle ?: ""
        }
    }

    /**
     * 是否是完本
     */
    fun isBookCompleted(): Boolean {
        // Only status 2 counts as completed; a missing book is not.
        return book?.bookStatus == 2
    }

    /**
     * The argument is used only in the single-chapter case; the window below is centred on
     * currentChapterNumber.
     */
    fun getPreloadChapterNumbers(chapterNumber: Int): List<Int> {
        val maxChapterNumber = getLastAudioChapterNumber()
        val list = ArrayList<Int>()
        if (maxChapterNumber == 1) { // 单章
            list.add(chapterNumber)
        } else {
            // The window runs from one before to five after the current chapter, clipped to
            // 1..max, and keeps only chapters not stored locally. For example, current 10 and max
            // 12 checks 9 to 15 but can add only 9 to 12.
            var start = currentChapterNumber - 1
            val end = currentChapterNumber + 5
            while (start <= end) {
                if (start in 1..maxChapterNumber) {
                    if (!isChapterDownloaded(start)) {
                        list.add(start)
                    }
                }
                if (start == end) {
                    break
                }
                ++start
            }

            // The first unread chapter after the current one is added as well when it is not
            // already listed and not stored.
            val nextChapter = getNextChapterNumber()
            if (!list.contains(nextChapter) && !isChapterDownloaded(nextChapter)) {
                list.add(nextChapter)
            }
        }
        return list
    }

    fun canReadCurrentChapter(): Boolean {
        // A chapter that is not in the repository counts as not readable.
        return findCurrentChapter()?.canRead() == true
    }

    fun getNextChapterNumber(): Int {
        // When the cache has no unread chapter after the current one, the current number is
        // returned, so callers can get back the chapter they passed in.
        val next = BookDirCache.getInstance().getFirstUnreadChapter(BookKey(bookSkuId), currentChapterNumber)
        return next?.useAudioChapterNumber ?: currentChapterNumber
    }

    /**
     * 清除指定章节的排版缓存
     */
    fun clearComposeChapter(chapterNumber: Int = -1) {
        Logger.debug("Compose clear clear chapterNumber: $chapterNumber")
        // The default of -1 is passed straight to the composer.
        composer.invalidatePage(chapterNumber)
    }

    /**
     * 获取当前书本章节信息
     */
    fun findCurrentChapter(): Chapter? {
        return findChapterInDb(bookSkuId, currentChapterNumber)
    }

    /**
     * 根据章节号找章节信息
     */
    fun findChapter(chapterNumber: Int): Chapter? {
        return findChapterInDb(bookSkuId, chapterNumber)
    }

    fun setTimbreListener(listener: TimbreDownloadListener?) {
        timbreListener = listener
    }

    /**
     * 清除监听器
     */
    fun clearTimbreListener() {
        timbreListener = null
    }

    /**
     * 获取指定章节信息
     */
    fun findChapterInDb(bookSkuId: String, chapterNumber: Int): Chapter? {
        // Every chapter lookup in this class funnels through here, keyed by SKU and audio chapter
        // number.
        return ChapterRepository.getInstance().findChapter(bookSkuId, chapterNumber)
    }

    /**
     * 切换章节阅读
     */
    fun switchChapter(bookSkuId: String?, chapterNumber: Int) {
        // The cached layout is dropped before opening so the chapter is composed again from its
        // stored content.
        clearComposeChapter(chapterNumber)
        BookNavigator.openChapter(bookSkuId, chapterNumber)
    }

    /**
     * 播放或下载章节阅读
     */
    fun playOrDownloadChapter(bookSkuId: String?, chapter: Chapter?) {
        chapter ?: return
        // Chapters marked for offline download are only saved; all others are opened.
        if (chapter.isOfflineDownload()) {
            ChapterRepository.getInstance().save(chapter)
        } else {
            switchChapter(bookSkuId, chapter.chapterNumber)
        }
    }

    /**
     * 应用当前音色
     */
    fun applyTimbre(timbre: TimbreBean) {
        audioPlayer.downloadVoice(timbre)
    }

    /**
     * 根据音频章节号查找原始章节号，找不到时使用备用章节号，最小为1
     */
    fun getChapterNumberOf(chapterNumber: Int = currentChapterNumber): Int {
        var item = chapterMap?.get(chapterNumber)
        // An audio number with no mapping falls back to fallbackChapterNumber. For example, a
        // fallback of -1 and no entry gives 1.
        return max(item?.chapterNumber ?: fallbackChapterNumber, 1)
    }

    fun setChapters(chapters: List<Chapter>?) {
        this.chapters = chapters
        // The map is rebuilt only for a non-empty list. Duplicate audio numbers keep the last
        // chapter with that number.
        if (!chapters.isNullOrEmpty()) {
            chapterMap = chapters.associateBy { it.useAudioChapterNumber }
        }
    }

    /**
     * 关闭页面
     */
    fun closeAudioPage() {
        ActivityStack.getInstance().audioBookActivity?.finish()
        // The floating player is closed along with the page.
        FloatAudioManager.closeFloat()
    }

    /**
     * 监听TTS
     */
    interface TimbreDownloadListener {
        fun onDownloadStateChanged(timbre: TimbreBean, success: Boolean)
        fun onTimbreChanged(timbre: TimbreBean)
    }

    /**
     * Holds a single listener; setting a new one replaces the old.
     */
    private var timbreListener: TimbreDownloadListener? = null

    /**
     * 听书播放控制器
     */
    private var playbackController: AudioBookState? = null

    fun onTimbreDownloaded(timbre: TimbreBean, success: Boolean) {
        // The flags are reset the same way for success and failure, with progress at 100 or 0.
        timbre.isDownloading = false
        timbre.isPaused = false
        timbre.isDownloaded = success
        timbre.downloadProgress = if (success) 100 else 0

        timbreListener?.onDownloadStateChanged(timbre, success)

        // The toast is shown only when no page listener took the result and voices are loaded. It
        // is posted to the UI thread because this callback may come from elsewhere.
        if (timbreListener == null && timbres.isNotEmpty()) {
            ActivityStack.getInstance().top?.let { activity ->
                val messageRes = if (success) R.string.voice_download_successful_hint else R.string.voice_download_failed_hint
                activity.runOnUiThread {
                    Toaster.showShortMessage("【 ${timbre.timbreName} 】${activity.getString(messageRes)}")
                }
            }
        }
    }

    /**
     * 当前章节是否下载在本地
     */
    val isCurrentChapterDownloaded: Boolean
        get() = checkChapterDownloaded(bookSkuId, currentChapterNumber)

    /**
     * 指定章节是否下载在本地
     */
    fun isChapterDownloaded(chapterNumber: Int): Boolean {
        return checkChapterDownloaded(bookSkuId, chapterNumber)
    }

    /**
     * 暂停播放
     */
    fun pausePlayback() {
        // Pausing releases the player.
        audioPlayer.release2()
    }

    /**
     * 解锁本章
     */
    fun unlockCurrentChapter() {
        // The unlock runs in the view model's scope, so it ends with the view model and not with
        // this singleton.
        viewModel.viewModelScope.launch {
            unlockChapter(currentChapterNumber, true)
        }
    }

    /**
     * 检查章节是否下载在本地
     */
    fun checkChapterDownloaded(bookSkuId: String, chapterNumber: Int): Boolean {
        // Availability means the repository has the chapter for this SKU and number.
        return ChapterRepository.getInstance().hasChapter(bookSkuId, chapterNumber)
    }

    fun notifyTimbreChanged(timbre: TimbreBean) {
        timbreListener?.onTimbreChanged(timbre)
    }

    fun getCurrentChapter(): Chapter? {
        return currentChapter
    }

    /**
     * 是否为单章节模式
     */
    fun isSingleChapterMode(): Boolean {
        return getChapterType() == 0
    }

    /**
     * 当前是否正在播放中
     */
    val isPlaying: Boolean
        get() = playbackController?.isLoadingOrPrepared() == true

    fun isChapterPlayable(chapterNumber: Int): Boolean {
        // True only when the user is VIP-locked and the composer already has a page ready to
        // render for that chapter.
        return isVipLocked && composer.hasRenderablePage(chapterNumber)
    }

    val isPlaybackPaused: Boolean
        get() = playbackController?.isPlaying() == false

    /**
     * 是否为VIP书籍
     */
    fun isVipBook(): Boolean {
        // A book that is not loaded counts as VIP.
        return book?.vipBook() ?: true
    }

    fun isLastChapter(): Boolean {
        return isLastChapterNumber(currentChapterNumber)
    }

    fun isLastChapterNumber(chapterNumber: Int): Boolean {
        // Compares the list size with the chapter number, so this holds only when audio numbers
        // run 1..n without gaps. With no list, it is false.
        return chapters?.size == chapterNumber
    }

    /**
     * 当前书籍是否有skuId
     */
    fun hasBookSku(): Boolean {
        return !TextUtils.isEmpty(bookSkuId)
    }

    fun setCurrentChapter(chapter: Chapter?) {
        // The previous number is always overwritten, even when the chapter stays the same. A null
        // chapter sets the current number to -1.
        previousChapterNumber = currentChapterNumber
        if (chapter == null) {
            currentChapterNumber = -1
        } else {
            currentChapterNumber = chapter.useAudioChapterNumber
        }
        currentChapter = chapter
    }

    /**
     * 获取指定章节的缓存内容
     */
    fun getChapterInfo(chapterNumber: Int): ChapterBuffer? {
        // Returns only content already cached by the composer; nothing is composed here.
        return composer.getCachedPage(chapterNumber)?.content
    }

    fun reloadChapters() {
        // The contents load off the caller's thread; the list is set once they arrive.
        viewModel.viewModelScope.launch {
            setChapters(viewModel.loadToc(bookSkuId, currentChapterNumber)?.chapters)
        }
    }

    suspend fun getChapterContent(chapter: Chapter): String {
        return try {
            // A null read gives an empty string, and any exception other than InvalidKeyException
            // also gives an empty string.
            composer.readContent(chapter) ?: ""
        } catch (e: Exception) {
            if (e is InvalidKeyException) {
                // 密钥无效时清除本地章节后重新拉取
                try {
                    // The stored file is removed, the chapter is fetched again with the last flag
                    // set to true, and then reread. The repository lookup is asserted non-null.
                    ChapterFileStore.clearChapter(bookSkuId, chapter.chapterNumber)
                    viewModel.fetchChapter(bookSkuId, chapter.chapterNumber, getChapterType(), true)
                    composer.readContent(findChapter(chapter.chapterNumber)!!) ?: ""
                } catch (e: Throwable) {
                    e.printStackTrace()
                    ""
                }
            } else {
                ""
            }
        }
    }

    fun isChapterFirst(chapterNumber: Int): Boolean {
        // Chapter numbers start at 1; number 0 also counts as first.
        return chapterNumber <= 1
    }

    /**
     * 加载本章
     */
    suspend fun unlockChapter(chapterNum: Int, next: Boolean = true, clickUnlock: Boolean = false) {
        // Success means the view model prepared the chapter. Only then, and only if it is still
        // the current chapter, is the page updated.
        var success = viewModel.prepareChapter(chapterNum, clickUnlock)
        // 如果当前刚好时其中是当前章节，表示章节已经准备好，通知页面处理
        if (success && chapterNum == currentChapterNumber) {
            viewModel.updateChapterState(false, chapterNum)
            // The two 50 ms delays space the state update and the "play" emission apart, since
            // each runs separately.
            delay(50)
            viewModel.viewModelScope.launch {
                notifyDataUpdate("play", chapterNum)
            }
            delay(50)
        }
        // 顺便检查下一章
        var nextChapterNumber = chapterNum + if (next) 1 else -1
        // A failed preparation or a neighbour not stored locally triggers a load of the neighbour.
        // Otherwise the neighbour is prepared in the background.
        if (!success || !isChapterDownloaded(nextChapterNumber)) {
            viewModel.viewModelScope.launch {
                viewModel.loadChapter(nextChapterNumber)
            }
        } else {
            viewModel.viewModelScope.launch {
                success = viewModel.prepareChapter(nextChapterNumber)
                // 如果当前刚好时其中是当前章节，表示章节已经准备好，通知页面处理
                if (success && nextChapterNumber == currentChapterNumber) {
                    // This emits "play" for chapterNum, so isPlaying in the state compares
                    // chapterNum with the current pointer.
                    notifyDataUpdate("play", chapterNum)
                }
            }
        }
    }

    fun requestUnlock(clickUnlock: Boolean = false) {
        viewModel.viewModelScope.launch {
            unlockChapter(currentChapterNumber, true, clickUnlock)
        }
    }

    fun isSameBookSku(bookSkuId: String?): Boolean {
        // An empty SKU equals an empty argument, while null matches no SKU.
        return this.bookSkuId == bookSkuId
    }

    fun getPlaylistOffset(): Int {
        return playlistOffset
    }

    fun getPlaybackController(): AudioBookState? {
        return playbackController
    }

    fun toSceneType(type: Int): Int {
        return when (type) {
            2 -> 2
            3 -> 3
            else -> 1
        }
    }

    // ---- state and calls of the listening page and service ----

    private var originChapterNumber = 1
    /**
     * These four values are set from outside through setters, and only stopped is read back within
     * this class.
     */
    private var chapterTypeValue = 0
    private var languageCode = ""
    private var reading = false
    private var stopped = false
    private var unlockDialogChapter = -1
    /**
     * Replaced by clear, so each page gets a fresh, uncancelled job from getPriceQuery.
     */
    private var priceQuery: kotlinx.coroutines.Job = kotlinx.coroutines.Job()

    /**
     * The explicit JVM name keeps this getter from clashing with getCurrentSkuId below.
     */
    @get:JvmName("currentSkuIdValue")
    val currentSkuId: String
        get() = bookSkuId

    fun getCurrentSkuId(): String = bookSkuId

    fun isSameSku(skuId: String?): Boolean = isSameBookSku(skuId)

    fun setSkuId(skuId: String) {
        bookSkuId = skuId
    }

    fun setChapterNumber(chapterNumber: Int) {
        // Unlike setCurrentChapter, the previous number changes only when the chapter actually
        // changes, and the Chapter object is left as it is.
        if (chapterNumber != currentChapterNumber) previousChapterNumber = currentChapterNumber
        currentChapterNumber = chapterNumber
    }

    fun setOriginChapterNumber(chapterNumber: Int) {
        originChapterNumber = chapterNumber
    }

    fun setChapterType(chapterType: String) {
        // A non-numeric value is stored as 0.
        chapterTypeValue = chapterType.toIntOrNull() ?: 0
    }

    fun setLanguageCode(languageCode: String?) {
        this.languageCode = languageCode ?: ""
    }

    fun setEngineType(engineType: TTSEngineType) {
        ttsEngineType = engineType
    }

    fun getCurrentBook(): Book? = book

    fun setCurrentBook(book: Book?) {
        this.book = book
    }

    fun getTotalChapters(): Int = getChapters()?.size ?: 0

    /**
     * Zero or negative numbers, such as those left after clearPlayback, are shown as chapter 1.
     */
    fun chapterNumberOrDefault(): Int = if (currentChapterNumber > 0) currentChapterNumber else 1

    fun chapterWordsOrDefault(): Int = getChapterWords()

    fun resolveChapterNumber(chapterNumber: Int): Int = getChapterNumberOf(chapterNumber)

    fun getChapterTitleOrDefault(defaultTitle: String?): String? = getChapterTitleOr(defaultTitle)

    /** Books laid out as one text (single chapter) have no directory positions. */
    fun isMixedLayout(): Boolean = isSingleChapterMode()

    /**
     * Matches the original chapter number, not the audio one. When nothing matches, the number
     * itself is returned; for example, 12 missing from the list gives 12.
     */
    fun getDirectoryIndex(chapterNumber: Int): Int =
        getChapters()?.indexOfFirst { it.chapterNumber == chapterNumber }?.takeIf { it >= 0 } ?: chapterNumber

    /** A book and a voice are set, so playing can start. */
    fun isAudioReady(): Boolean = hasBookSku() && voiceId.isNotEmpty()

    fun getStateFlow(): StateFlow<AudioDataState> = uiState

    fun emitState(state: String) = notifyDataUpdate(state, currentChapterNumber)

    /**
     * The reportBehavior flag decides whether a new listening start is reported and the loading
     * status is shown.
     */
    fun loadChapter(reloadOTC: Boolean = true) = refreshPlayback(reportBehavior = reloadOTC)

    fun restart() = refreshPlayback(reportBehavior = false)

    fun playChapter(chapterNumber: Int) {
        // The pointer moves first so that unlockCurrentChapter works on the requested chapter.
        setCurrentChapter(findChapter(chapterNumber))
        // setCurrentChapter has already recorded the previous number, and this call sets the same
        // number again. This keeps the number right even when the lookup returned null.
        setChapterNumber(chapterNumber)
        if (canPlay(chapterNumber)) notifyDataUpdate("initPlay", chapterNumber) else unlockCurrentChapter()
    }

    /** The chapter is readable (free or bought), or a VIP book's page is ready. */
    fun canPlay(chapterNumber: Int): Boolean = findChapter(chapterNumber)?.canRead() == true || isChapterPlayable(chapterNumber)

    /** The text to speak for [chapter], read from its stored content. */
    suspend fun loadChapterAudio(chapter: Chapter): String? = getChapterContent(chapter).ifEmpty { null }

    fun needsUnlock(chapterNumber: Int): Boolean = !canPlay(chapterNumber)

    /** The unlock dialog shows once per chapter. */
    fun canShowUnlockDialog(): Boolean {
        // For example, the first call on chapter 4 returns true and later calls return false until
        // the pointer moves to another chapter.
        if (unlockDialogChapter == currentChapterNumber) return false
        unlockDialogChapter = currentChapterNumber
        return true
    }

    fun addBookShelf(book: Book, source: Int) = saveBook(book, addBookShelf = true, clickSource = source)

    fun getPriceQuery(): kotlinx.coroutines.Job = priceQuery

    fun setReading(reading: Boolean) {
        this.reading = reading
    }

    fun setStopped(stopped: Boolean) {
        this.stopped = stopped
    }

    fun isServiceStopped(): Boolean = stopped

    fun onPagePause() {
        saveBookProgress()
    }

    /** The page went away: listeners and pending queries go too, playing goes on. */
    fun clear() {
        // Cancelling and replacing the job stops pending price queries without changing playback.
        priceQuery.cancel()
        priceQuery = kotlinx.coroutines.Job()
        clearTimbreListener()
    }

    fun prepareDownload(timbre: TimbreBean) {
        // The flag is set before the listener is told, so the page shows the download as running.
        timbre.isDownloading = true
        notifyTimbreChanged(timbre)
    }

    fun startDownload(timbre: TimbreBean) = applyTimbre(timbre)

    fun pauseDownload(timbre: TimbreBean) {
        timbre.isDownloading = false
        // The download is stopped in the player and the listener is told the voice is no longer
        // downloading.
        audioPlayer.cancelDownload(timbre.timbreId)
        notifyTimbreChanged(timbre)
    }

    fun resumeDownload(timbre: TimbreBean) {
        // Resuming restarts the download through applyTimbre.
        timbre.isDownloading = true
        applyTimbre(timbre)
    }

    fun release() = clearTimbreListener()

    companion object {
        fun getInstance(): AudioBookManager {
            // Resolves the singleton from the application's dependency graph, so it works wherever
            // no injection is available.
            return EntryPointHelper.entryPointFromContext(appCtx, AudioComponent::class.java).getAudioBookManager()
        }
    }

    private var pendingSubsProductId: String? = null

    /** The subscription product the recharge page is asked to preselect, if one waits. */
    fun getPendingSubsPId(): String? = pendingSubsProductId

    /**
     * Null clears any waiting product.
     */
    fun setPendingSubsPId(productId: String?) {
        pendingSubsProductId = productId
    }
}
