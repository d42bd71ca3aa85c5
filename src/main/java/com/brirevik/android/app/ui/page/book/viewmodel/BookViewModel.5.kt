package com.brirevik.android.app.ui.page.book.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import reader.ReaderState
import app.ads.UiState
import app.ads.UnlockParams
import app.ads.PageLoadParams
import app.constants2.LoginBehaviorReporter
import logging.Logger
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.TextCheckUtils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager
import com.brirevik.android.app.data.model.ChapterPriceResponseBean
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.data.model.SceneBookBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.network.getCode
import com.brirevik.android.app.data.network.getMessage
import com.brirevik.android.app.data.network.api.ChapterService
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager
import com.brirevik.android.app.ui.page.book.manager.BookDirManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import com.brirevik.android.app.ui.page.web.H5PayActivity
import app.image.GlideExt
import app.reader.config.ReaderSettings
import activity.stack.ActivityStack
import chapter.ChapterSecret
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.Result

@HiltViewModel
class BookViewModel @Inject constructor() : BaseViewModel() {

    companion object {
        const val TAG = "ReaderViewModel"
        /**
         * Evaluates to 108.
         */
        const val CACHE_CAPACITY = 54 * 2
        const val CHAPTER_STATE_LIMIT = 3
        const val CHAPTER_DELAY_MS = 3000
    }

    private val chapterPriceManager = BookChapterPriceManager()
    private lateinit var bookDirManager: BookDirManager
    private val bookManager = BookManager()

    val uiState: MutableLiveData<UiState> by lazy { MutableLiveData<UiState>() }
    private val popupShowLiveData: MutableLiveData<PopupShowResponseBean> by lazy { MutableLiveData<PopupShowResponseBean>() }
    private val readerWorker = ReaderWorker()
    private val behaviorLocalManager = BehaviorLocalManager()
    private val chapterSecretMap: MutableMap<Int, ChapterSecret> = mutableMapOf()
    private val readerState = ReaderState()
    private var unlockInfo: UnlockParams? = null
    val unlockParamsLiveData: MutableLiveData<UnlockParams> by lazy { MutableLiveData<UnlockParams>() }

    private var lastChapterNumber = 0
    var autoUnlockEnabled = false
    private var popup: PopupShowResponseBean.Popup? = null

    /**
     * 获取章节价格并缓存
     */
    suspend fun fetchChapterPrice(
        chapterNumber: Int,
        count: Int,
        isRemaining: Boolean,
        autoRead: Boolean
    ): Result<ChapterPriceResponseBean> {
        Logger.print(TAG, "Start get chapter price chapter number: $chapterNumber")

        val chapterPrice = ApiFactory.getInstance().execute(
            autoRead,
            showToast = true
        ) {
            val chapterService = create(ChapterService::class.java)
            val skuId = getReaderManager().getBookSkuId()
            // Control-group readers send the raw chapter number with 0 as the third argument;
            // other groups send the resolved number and pass the raw one as the third argument.
            val chapterNum2 = if (getReaderManager().isControlGroup()) chapterNumber else getReaderManager().resolveChapterNumber(chapterNumber)
            val chapterNum3 = if (getReaderManager().isControlGroup()) 0 else chapterNumber
            chapterService.getChapterPrice(
                skuId,
                chapterNum2,
                chapterNum3,
                getReaderManager().getGroupType(),
                count,
                isRemaining,
                getReaderManager().getTestGroupFlag()
            )
        }.also { result ->
            if (result.isSuccess) {
                // Both values are stored under the requested chapter number, not the resolved one,
                // so later lookups by the same number find them.
                bookManager.setAdvertUnlock(result.getOrNull()?.auc)
                bookManager.setChapterPrice(chapterNumber, result.getOrNull()?.realPrice)
                showLoadingState()
            } else {
                // A failure is only reported here; the failed Result is still returned, so callers
                // must check it themselves.
                LoginBehaviorReporter.reportError("[长篇] chapter price fail, skuId: " + bookManager.getBookSkuId() + ", chapterNum: " + chapterNumber + ", code: " + getCode(result) + ", error: " + getMessage(result))
            }
        }

        return chapterPrice
    }

    fun openChapterIfPlayable(chapterNum: Int) {
        if (ReaderSettings.isFlipMode()) {
            openChapterIndex(chapterNum, 103)
        } else {
            // Reopening the current chapter keeps the reader's paragraph, or -1 when there is no
            // current page; any other chapter opens at 0.
            val position = if (bookManager.getChapterNumber() == chapterNum) {
                bookManager.getCurrentPage()?.paragraphIndex ?: -1
            } else {
                0
            }

            openChapter2(chapterNum)
            val switchType = bookManager.getChapterSwitchType(chapterNum)
            openChapter(
                buildPageParams(
                    chapterNumber = chapterNum,
                    chapterSkuId = bookManager.getBookSkuId(),
                    position = position,
                    switchType = switchType,
                    hasCloudShelf = false
                )
            )
        }
    }

    fun reUnlockChapter() {
        launchTask {
            setTimestamp()
            // The timestamp is set before the one-second wait, and the chapter number is read only
            // after it, so a chapter change during the wait is picked up.
            delay(1000)
            val unlockInfo = buildUnlockParams(
                getReaderManager().getChapterNumber(),
                false,
            ).apply {
                isLocked = true
                isEnabled = false
                isLoading = true
            }
            unlockChapter(unlockInfo)
        }
    }

    fun showState13() {
        uiState.value = UiState(13)
    }

    fun showState11() {
        uiState.value = UiState(11)
    }

    fun showState10() {
        uiState.value = UiState(10)
    }

    fun findChapterOrDefault(chapterTitle: String?, chapterNum: Int): Chapter {
        // This never returns null. It tries the stored chapter first, then a title from the
        // chapter map, then a placeholder titled with the no-results text. That title is null when
        // no activity is current.
        return bookManager.findChapter(chapterNum) ?: bookManager.getChapterMap()?.get(chapterNum)?.let { chapter1 ->
            Chapter().apply {
                setChapterNumber(chapterNum)
                setTitle(chapter1.title)
            }
        } ?: Chapter().apply {
            setChapterNumber(chapterNum)
            setTitle(MyApp.getInstance().currentActivity?.getString(R.string.no_results))
        }
    }

    fun isChapterPrepared(pageParams: PageLoadParams): Boolean {
        // This is false when the chapter is null, because null is not equal to false. During auto
        // scroll it also requires the number to be within 1 of the current chapter, as judged by
        // isInRange.
        return pageParams.chapter?.canRead() == false && (!pageParams.isAutoScroll() || TextCheckUtils.isInRange(pageParams.chapterNumber, bookManager.getChapterNumber(), 1))
    }

    fun showState3() {
        uiState.value = UiState(3)
    }

    fun getUnlockInfo(): UnlockParams? = unlockInfo

    fun isChapterLocked(pageParams: PageLoadParams): Boolean {
        // Unlike isChapterPrepared, this is always false once the book has ended, and auto scroll
        // checks with isInRangeAfter.
        return !bookManager.isBookEnd() && pageParams.chapter?.canRead() == false && (!pageParams.isAutoScroll() || TextCheckUtils.isInRangeAfter(pageParams.chapterNumber, bookManager.getChapterNumber(), 1))
    }

    fun showState16() {
        uiState.value = UiState(16)
    }

    fun postReadingStateIfNotH5Pay(chapterId: Int) {
        if (ActivityStack.getInstance().currentActivity() !is H5PayActivity) { //非H5界面调用
            postReadingState(chapterId)
        }
    }

    fun isChapterFree(pageParams: PageLoadParams): Boolean {
        // A locked chapter also counts when it sits just before the current one. For example,
        // chapter 9 passes when the current chapter is 10.
        return pageParams.chapter?.canRead() == false && (isChapterPrepared(pageParams) || pageParams.chapterNumber == bookManager.getChapterNumber() - 1)
    }

    fun showState2() {
        uiState.value = UiState(2)
    }

    fun handleSceneResult(sceneResult: Result<SceneBookBean>?, chapterId: Int) {
        val sceneBook = sceneResult?.getOrNull()
        Logger.print(TAG, "Chapter end request: $chapterId, ctr num: " + bookManager.getChapterNumber())

        // This covers a null result, a failed result and a null or empty list alike.
        if (sceneBook?.bookInfoList.isNullOrEmpty()) {
            Logger.print(TAG, "Chapter end bookInfoList empty.")
            // The no-network state is posted only when the current page is visible and the reply
            // is for the current chapter.
            if (bookManager.getCurrentPage()?.isHidden == false && chapterId == bookManager.getChapterNumber()) {
                postNoNetworkState()
            }
        } else {
            bookManager.getSceneBookMap().put(chapterId, sceneBook)

            // get(0) cannot fail here because this branch has a non-empty list.
            val cover = sceneBook?.bookInfoList?.get(0)?.cover

            if (cover != null) {
                GlideExt.preload(cover, ActivityStack.getInstance().currentActivity())
            }

            if (bookManager.findChapter(chapterId)?.canRead() == true) {
                onChapterClick(chapterId)
            }
        }
    }

    fun recordUnlockInfo(unlockParams: UnlockParams) {
        var unlockPrice = unlockParams.price
        // For purchase state 1, the cached real price is used over the price in the params when a
        // cached price exists.
        if (unlockParams.purchaseState == 1) {
            unlockPrice = (chapterPriceManager.getChapterPriceOrNull(unlockParams.chapterNumber)?.realPrice ?: unlockParams.price)
        }
        bookManager.getExtras().put("book_chapter_num", unlockParams.chapterNumber)
        bookManager.getExtras().put("unlockChapterPrice", unlockPrice)
        bookManager.getExtras().put("unlockChapterCountTip", unlockParams.displayTitle)
    }

    fun showState5() {
        uiState.value = UiState(5)
    }

    /**
     * 加载当前章节
     */
    fun handleCrtChapter(orderDensity: Int, statusDensity: Boolean) {
        // Requests for any chapter other than the current one are ignored.
        if (orderDensity == bookManager.getChapterNumber()) {
            addSusChapter(orderDensity)
            val chapter = bookManager.findChapter(bookManager.getChapterNumber())

            if (chapter != null) {
                val readerStartParams = buildPageParams(
                    chapter = chapter,
                    chapterNumber = bookManager.getChapterNumber(),
                    fixedChapterNum = false,
                )

                // Loading is launched without waiting, so the view record below is saved before
                // the content has loaded.
                viewModelScope.launch {
                    loadCrtChapterContent(readerStartParams, orderDensity, statusDensity)
                }
                // 用户该章已付费或免费阅读
                if (chapter.canRead()) {
                    BehaviorOnlineManager.singleton().saveBookViewCollectInfo(
                        bookManager.getBookId(),
                        bookManager.getBookSkuId(),
                        bookManager.getChapterNumber(),
                    )
                }
            }
        }
    }
}
