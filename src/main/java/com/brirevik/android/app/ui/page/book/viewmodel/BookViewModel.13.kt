package com.brirevik.android.app.ui.page.book.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ads.PageLoadParams
import app.ads.ReaderController
import app.ads.ReaderData
import app.ads.UnlockParams
import app.analytics.event.ChapterCacheEvent
import logging.Logger
import app.reader.config.ReaderSettings
import app.report.UnlockReporter
import app.secret.ChapterSecret
import app.user.UserSession
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import com.brirevik.android.app.data.model.ChapterUnlockBean
import com.brirevik.android.app.data.model.MemberProductResponseBean
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager
import com.brirevik.android.app.ui.page.book.manager.BookDirManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class BookViewModel @Inject constructor(
    val bookManager: BookManager,
    val readerWorker: ReaderWorker,
    val chapterRepository: ChapterRepository,
    val bookDataSource: BookDataSource,
    val chapterPriceManager: BookChapterPriceManager,
    val behaviorLocalManager: BehaviorLocalManager
) : BaseViewModel() {

    companion object {
        const val CHAPTER_STATE_LIMIT = 3
    }

    lateinit var bookDirManager: BookDirManager

    var popup: PopupShowResponseBean.Popup? = null
    var nextPopup: PopupShowResponseBean.Popup? = null
    var popupList: List<PopupShowResponseBean.Popup>? = null
    var readerData: ReaderData? = null
    var pendingText: String? = null
    var status = 0

    private val memberProductLiveData by lazy { MutableLiveData<MemberProductResponseBean?>() }

    val chapterTimestamps: MutableMap<Int, Long> = mutableMapOf()
    private val chapterCache: MutableMap<Int, ChapterSecret> = mutableMapOf()

    val readerController = ReaderController()
    val popupShow: LiveData<PopupShowResponseBean> = MutableLiveData()

    /**
     * Unlock results take one of two paths: applied here directly, or published on the app-wide
     * chapter cache flow, tagged with the book SKU, for other listeners to apply. The report is
     * sent on both paths, with 1 for a paid unlock and 2 otherwise.
     */
    fun updateChapterCache(unlockParams: UnlockParams, chapterUnlocks: List<ChapterUnlockBean.ChapterOrder>, applyLocally: Boolean) {
        UnlockReporter.report(bookManager.getBookId(), if (unlockParams.isPaidUnlock) 1 else 2)
        if (applyLocally) {
            applyUnlockOrders(unlockParams.chapterNumber, chapterUnlocks)
        } else {
            // 通过全局事件流发布解锁结果
            viewModelLaunch({
                val events = MyApp.instance.appEvents.chapterCacheEvents
                val event = ChapterCacheEvent(bookManager.getBookSkuId())
                event.chapterNumber = unlockParams.chapterNumber
                event.chapterUnlocks = chapterUnlocks
                events.emit(event)
            })
        }
    }

    fun loadChapterInternal(params: PageLoadParams) {
        val offset = params.sortOrder
        val scale = params.scale
        val loadMode = params.loadMode
        Logger.info("ReaderViewModel", "开始排版 offset= $offset")
        val currentChapter = bookManager.getCurrentChapter()
        val chapterNumber = currentChapter?.chapterNumber ?: 0
        // A missing current chapter maps to 0, so both no chapter and a non-positive number end
        // here without any layout.
        if (chapterNumber <= 0) {
            return
        }
        loadChapter(params, bookManager.getBookSkuId(), chapterNumber) { loaded ->
            applyLayoutChapter(currentChapter, this, params, chapterNumber, loadMode, offset, scale, loaded)
        }
    }

    fun onPurchaseSuccess(unlockParams: UnlockParams) {
        chapterRepository.updateUnlock(bookManager.getBookSkuId(), bookManager.getChapterNumber(), false)
        Logger.debug("ReaderViewModel", "purchase success, manager chapterNumber: ${bookManager.getChapterNumber()}, chapterNumber: ${unlockParams.chapterNumber}, cacheChapter: ${unlockParams.isCacheChapterFlag}")
        // Flip mode 2 always jumps by index, ahead of the other checks. The second branch applies
        // only when the unlocked chapter is not the one currently shown.
        when {
            ReaderSettings.isFlipMode2 -> {
                setChapterIndexWithCheck(unlockParams.chapterNumber)
            }
            (unlockParams.isFreeLock && unlockParams.isCacheChapterFlag || bookManager.needsVipUnlock())
                    && bookManager.getChapterNumber() != unlockParams.chapterNumber -> {
                val chapter = bookManager.findChapter(unlockParams.chapterNumber)
                // Only an empty, non-null secret forces a full reload. A null secret or a filled
                // one goes through the normal index jump.
                if (chapter != null && chapter.secret?.isEmpty() == true) {
                    Logger.debug("ReaderViewModel", "unlock secret is empty.")
                    prepareChapter(unlockParams.chapterNumber)
                    val params = createPageLoadParams(chapter, unlockParams.chapterNumber, true, true)
                    params.forceReload = true
                    bindBookSku(params)
                } else {
                    setChapterIndexWithCheck(unlockParams.chapterNumber)
                }
            }
            else -> {
                openChapterDirect(unlockParams.chapterNumber)
            }
        }
        // Checked after navigation, so the loading state refreshes only when the unlocked chapter
        // ended up as the current one.
        if (bookManager.getChapterNumber() == unlockParams.chapterNumber) {
            refreshLoadingState()
        }
    }


    fun reloadChapter(chapterNumber: Int) {
        loadChapterByNumber(chapterNumber, true, 0)
    }

    fun onPlaybackSuccess(params: PageLoadParams) {
        val chapterNumber = params.pageCount
        val bookSkuId = bookManager.getBookSkuId()
        // Continues only for a cached chapter with a positive number. Any other case ends here.
        if (!(bookManager.isChapterCached(chapterNumber) && chapterNumber > 0)) {
            Logger.info("ReaderViewModel", "章节存在，结束预排版")
            return
        }
        val chapter = ChapterRepository.getInstance().getChapterOrNew(bookSkuId, chapterNumber)
        loadChapter(params, bookSkuId, chapterNumber) { loaded ->
            applyPlaybackChapter(chapter, this, params, chapterNumber, loaded)
        }
    }

    /**
     * 加载会员商品
     */
    fun fetchMemberProduct() {
        if (!UserSession.isLoggedIn()) return
        viewModelLaunch({
            // A failed request yields null, so nothing is posted and the previous value stays.
            val response = ApiFactory.getInstance().execute { memberProductRequest() }.getOrNull()
            if (response != null) {
                // When no product matches, null is posted and the empty-link error below is also
                // reported.
                val memberProduct = response.firstOrNull { it?.scene == 13 }
                memberProductLiveData.postValue(memberProduct)
                if (TextUtils.isEmpty(memberProduct?.linkUrl)) {
                    val errorBehavior = AppErrorBehavior()
                    errorBehavior.errorType = "Api"
                    errorBehavior.errorCode = "10012"
                    errorBehavior.errorReason = "member product linkUrl is empty, response=$response"
                    BDBehaviorUtils.appError(errorBehavior)
                }
            }
        })
    }

    fun loadChapterFallback(pageParamsChapterNumber: Int) {
        prepareChapter(pageParamsChapterNumber)
        // prepareChapter runs before either path. In flip mode 2 the chapter opens by index.
        // Otherwise it goes through onPlaybackSuccess, which still does nothing unless the chapter
        // is cached.
        if (ReaderSettings.isFlipMode2) {
            openChapterIndex(pageParamsChapterNumber, 105)
            return
        }
        onPlaybackSuccess(createPageLoadParams(chapterRepository.findChapter(bookManager.getBookSkuId(), pageParamsChapterNumber), pageParamsChapterNumber, true, false))
    }

    /**
     * True only when logged in, no VIP unlock is needed and the book is not completed.
     */
    val isUserLoggedIn: Boolean
        get() = UserSession.isLoggedIn() && !bookManager.needsVipUnlock() && !bookManager.isCompleted()

}
