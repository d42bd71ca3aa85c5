package com.brirevik.android.app.ui.page.book.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brirevik.android.app.common.util.ProgressDialogUtils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.model.MemberProductResponseBean
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager
import com.brirevik.android.app.ui.page.book.manager.BookDirManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import app.ads.CallFrequencyModel
import app.ads.PageLoadParams
import app.ads.UiState
import secret.ChapterSecret
import app.reader.config.ReaderSettings

@HiltViewModel
class BookViewModel @Inject constructor(
    val internalManager: BookManager,
    val readerWorker: ReaderWorker,
    val chapterRepository: ChapterRepository,
    val chapterPriceManager: BookChapterPriceManager,
    val behaviorLocalManager: BehaviorLocalManager
) : BaseViewModel() {

    lateinit var dirManager: BookDirManager

    var popup: PopupShowResponseBean.Popup? = null

    var lastLoadTime: Long = 0

    var loadCount: Int = 0

    val handler: Handler = Handler(Looper.getMainLooper())

    var retryCount: Int = 0

    val chapterLoadTimes: MutableMap<Int, Long> = mutableMapOf()

    val chapterSecrets: MutableMap<Int, ChapterSecret> = mutableMapOf()

    val cachedSecrets: MutableMap<Int, ChapterSecret> = mutableMapOf()

    val pendingSecrets: MutableMap<Int, ChapterSecret> = mutableMapOf()

    val susChapters: MutableList<Int> = mutableListOf()

    val loadedKeys: MutableList<String> = mutableListOf()

    val callFrequency: CallFrequencyModel = CallFrequencyModel()

    val memberProductLiveData: MutableLiveData<MemberProductResponseBean> = MutableLiveData()

    val memberProduct: LiveData<MemberProductResponseBean> = memberProductLiveData

    @Throws(Exception::class)
    fun handleDownloadSuccess(
        list: List<ChapterInBookModel?>?,
        params: PageLoadParams,
        listener: ReaderWorker.ChapterDownloadListener,
        sign: Int
    ) {
        // A null or empty list reports an error to the listener and leaves params untouched,
        // including isNight.
        if (list.isNullOrEmpty()) {
            Logger.log(TAG, "Empty chapter content data.")
            listener.onError(Throwable("Empty data"))
            return
        } else {
            Logger.log(TAG, "Download task success start chapter: ${params.pageCount}")
            list.forEach { chapter ->
                chapter ?: return@forEach
                // A chapter with empty content is only logged. No file, secret or metadata is
                // stored for it.
                if (chapter.content.isNotEmpty()) {
                    val shouldPreload: Boolean
                    // In flip mode, preloading is skipped only while a progress dialog is showing
                    // and at most one chapter came back. Otherwise only the chapter that is
                    // currently open is not marked for preload.
                    if (ReaderSettings.isFlipMode2()) {
                        // 翻页模式下需要判断当前对话框等等，无需闪烁缓存
                        shouldPreload = !(ProgressDialogUtils.isDialogShowing() && list.size <= 1)
                    } else if (chapter.getUseOrder(internalManager.isControlGroup()) != internalManager.getChapterNumber()) {
                        shouldPreload = true
                    } else {
                        shouldPreload = false
                    }

                    //update对应章节的概览信息 且相等时 会引擎写入tmp
                    val chapterMap = internalManager.getChapterMap()
                    val charpterMetaInfo = chapterMap?.get(chapter.getUseOrder(internalManager.isControlGroup()))?.clone()
                    charpterMetaInfo?.chapterNumber = chapter.getUseOrder(internalManager.isControlGroup())
                    // This is false when the chapter map is missing or has no entry for this
                    // order.
                    val hasBuy = charpterMetaInfo?.isUnlock ?: false

                    // Only the chapter that is currently open replaces the manager's entry. Its
                    // offsets span the whole downloaded content, from 0 to content.length.
                    if (chapter.getUseOrder(internalManager.isControlGroup()) == internalManager.getChapterNumber()) {
                        val current = params.chapter?.clone()?.apply {
                            chapterNumber = chapter.getUseOrder(internalManager.isControlGroup())
                            preContent = chapter.freeContent
                            beginOffset = 0
                            endOffset = content.length.toLong()
                            preload = shouldPreload
                            isFree = charpterMetaInfo?.isFree ?: false
                            isUnlock = hasBuy
                        }
                        internalManager.replaceChapter(current)
                    }

                    // 检查secret是否存在
                    if (chapter.secret.isEmpty()) {
                        // secret为空，使用现有章节信息补齐
                        val existingSecret = internalManager.getChapterMap()?.get(chapter.getUseOrder(internalManager.isControlGroup()))?.secret
                        if (existingSecret != null) {
                            chapter.secret = existingSecret
                        } else {
                            chapter.secret = ""
                        }
                    }

                    // 存储章节secret信息
                    if (chapter.secret.isNotEmpty()) {
                        ChapterRepository.getInstance().updateSecret(
                            internalManager.getBookSkuId(),
                            chapter.getUseOrder(internalManager.isControlGroup()),
                            chapter.secret
                        )
                    }

                    // Building this log text is guarded so that any Throwable from it cannot stop
                    // the file write and save for this chapter.
                    try {
                        Logger.log(
                            TAG,
                            "Download success content chapter: " +
                                chapter.getUseOrder(internalManager.isControlGroup()) +
                                ", originTitle: ${chapter.originTitle}, title: ${chapter.title}"
                        )
                    } catch (_: Throwable) {
                    }

                    // The content file is written before the metadata is saved, so a failure while
                    // writing skips the metadata for this chapter and ends the loop.
                    ReaderWorker.writeChapterFile(
                        chapter.content,
                        createLoadParams(
                            index = chapter.getUseOrder(internalManager.isControlGroup()),
                            skuId = internalManager.getBookSkuId()
                        )
                    )
                    Logger.log(TAG, "Download task success save chapter: order: ${chapter.order}, index: ${chapter.index}, title: ${chapter.title}, sign=$sign")
                    // Save chapter metadata
                    chapterRepository.saveChapterMetadata(
                        internalManager.getBookSkuId(),
                        chapter.getUseOrder(internalManager.isControlGroup()),
                        chapter.id,
                        chapter.secret,
                        chapter.freeContent,
                        chapter.content.length,
                        chapter.isFree,
                        hasBuy,
                        chapter.title,
                        chapter.originTitle,
                        chapter.words,
                        shouldPreload,
                        sign
                    )
                } else {
                    Logger.log(TAG, "Download task success content empty chapter: ${chapter.getUseOrder(internalManager.isControlGroup())}")
                }
            }
            // 内容加载成功设置
            params.chapter = internalManager.findChapter(params.pageCount)
            // Redirect only when the download was for another chapter, flip mode is off and the
            // current chapter is already cached. Otherwise params keep pointing at the downloaded
            // chapter.
            if (params.pageCount != internalManager.getChapterNumber() && !ReaderSettings.isFlipMode2() && internalManager.isCurrentChapterCached()) {
                // The downloaded chapter is not the current one: point the params back at the current chapter
                params.isAutoScroll = false
                params.isKeepPosition = true
                params.isShowTitle = true
                params.isFullScreen = true
                // pageTo must take the downloaded chapter number before pageCount is overwritten
                // with the current chapter on the next line; swapping the two would leave both
                // pointing at the current chapter.
                params.pageTo = params.pageCount
                params.pageCount = internalManager.getChapterNumber()
                params.chapter = internalManager.findChapter(internalManager.getChapterNumber())
                // The list is always non-empty here because empty input returned early, so with no
                // current page this falls back to 0.
                params.sortOrder = internalManager.getCurrentPage()?.paragraphIndex
                    ?: if (list.isNotEmpty()) 0 else params.sortOrder

                // A sortOrder of -1 also takes the column count from the current page, or 0 if
                // there is none.
                if (params.sortOrder == -1) {
                    params.maxColumn = internalManager.getCurrentPage()?.columnCount ?: 0
                }
                Logger.log(TAG, "Download success diff chapter offset: ${params.sortOrder}")

                // Auto-unlock runs in a coroutine only when it is needed and the section is not
                // already paid.
                if (needsAutoUnlock(createLoadParams(params.chapter, params.pageCount, false)) &&
                    !internalManager.isSectionPaid(params.pageCount)
                ) {
                    viewModelLaunch {
                        applyUnlockParams(createUnlockParams(params.pageCount, false))
                    }
                }
            }

            // This is set on every path that gets past the empty-list check.
            params.isNight = true
            Logger.log(TAG, "Download success end chapter: ${params.pageCount}")
        }
    }

    /**
     * 加载index偏移
     */
    fun openChapterIndex(index: Int, offset: Int = 0) {
        // Assigning LiveData.value must happen on the main thread.
        getUnlockLiveData().value = createUnlockParams(index, offset = offset)
    }

    fun handleNextChapter(index: Int) {
        if (index == internalManager.getChapterNumber()) {
            // 预加载的时候也在sus里面放
            addSusChapter(index + 1)
            var next = internalManager.findChapter(internalManager.getChapterNumber() + 1)
            next?.let {
                var loadParams = createLoadParams(it, internalManager.getChapterNumber() + 1, isSyn = true)
                // preload当前已经加载完成的话直接加载二章
                if (isLoadingFinished() && !chapterPriceManager.isPaidChapter(loadParams.pageCount)) {
                    viewModelScope.launch {
                        loadChapterInternal(loadParams, false)
                    }
                }
                viewModelScope.launch {
                    loadNextChapterSuspend(loadParams)
                }
            }
        }
    }

    /**
     * 请求服务器
     */
    fun redownloadContent(index: Int, force: Boolean) {
        Logger.log(TAG, "redownloadContent: $index")
        // Flip mode reloads through postChapterState with CACHE_CAPACITY. Otherwise a chapter that
        // is not current is rebound with force, and the current one reopens with limit 1.
        if (ReaderSettings.isFlipMode2()) {
            postChapterState(index, CACHE_CAPACITY, force)
        } else {
            if (internalManager.getChapterNumber() != index) {
                bindBookSku(createLoadParams(internalManager.findChapter(index), index, isSyn = true, force = true).apply {
                    isRefresh = true
                })
            } else {
                openChapter(createLoadParams(index = index,
                    skuId = internalManager.getBookSkuId(), limit = 1).apply {
                    isRefresh = true
                })
            }
        }

        // This check avoids an UninitializedPropertyAccessException when dirManager was never set.
        // The 2000 ms wait runs in viewModelScope, so it is cancelled when the ViewModel is
        // cleared.
        if (this::dirManager.isInitialized) {
            viewModelScope.launch {
                delay(2000)
                dirManager.loadAndMergePurchased(getReaderManager().getBookSkuId())
            }
        }
    }

    fun resetState() {
        getState3().value = UiState(6)
    }

    companion object {
        const val TAG = "ReaderViewModel"
        const val CHAPTER_STATE_IDLE = 0
        const val CHAPTER_STATE_LIMIT = 3
        const val LOAD_TIMEOUT_MS = 3000
        const val CACHE_CAPACITY = 108
    }
}
