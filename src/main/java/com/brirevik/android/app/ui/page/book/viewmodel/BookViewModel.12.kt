package com.brirevik.android.app.ui.page.book.viewmodel

import android.os.Handler
import android.text.TextUtils
import app.cache2.BookDirCache
import chaptercache.ReaderChapterSecret as ChapterSecret
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppExecutorUtil
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.BehaviorCustomManager
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.ChapterPriceResponseBean
import com.brirevik.android.app.data.model.ChapterUnlockBean
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.data.model.UnlockList
import com.brirevik.android.app.data.model.UserBean
import com.brirevik.android.app.data.model.WalletInfoBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.ChapterService
import com.brirevik.android.app.data.network.code
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.network.message
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager
import com.brirevik.android.app.ui.page.book.manager.BookDirManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import logging.Logger
import app.ads.BookKey
import app.ads.CallFrequencyModel
import app.ads.PageLoadParams
import app.ads.ReaderData
import app.constants2.LoginBehaviorReporter
import app.common.result.Result2
import app.bookcopy.ChapterFileStore
import app.user.UserManager
import kotlin.math.abs

@HiltViewModel
class BookViewModel @Inject constructor(
    private val bookManager: BookManager,
    private val readerWorker: ReaderWorker,
    private val chapterRepository: ChapterRepository,
    private val chapterPriceManager: BookChapterPriceManager,
    private val behaviorLocalManager: BehaviorLocalManager,
    private val behaviorCustomManager: BehaviorCustomManager
) : BaseViewModel() {

    companion object {
        const val DEFAULT_INTERVAL_MS = 3000
        const val DEFAULT_DELAY_MS = 3000
    }

    @Inject
    lateinit var bookDirManager: BookDirManager

    private lateinit var chapterCache: MutableMap<Int, ChapterSecret>

    private lateinit var handler: Handler

    private lateinit var pendingRunnable: Runnable  // 保存等待执行的任务

    private var lastPlaybackTime = 0L

    private var pageLoader: ReaderData? = null


    private lateinit var bookState: CallFrequencyModel

    private var popup: PopupShowResponseBean.Popup? = null

    private var nextPopup: PopupShowResponseBean.Popup? = null




    /**
     * 命中缓存则直接回调，否则在非自动滚动时走空章节处理
     */
    fun loadChapterDataInternal(
        loadParams: PageLoadParams,
        chapterId: String,
        chapterNo: Int,
        onSuccess: (Chapter) -> Unit
    ) {
        val chapter = bookManager.findChapterInDb(chapterId, chapterNo)
        Logger.info("ReaderViewModel", "Book id $chapterId, chapterNumber: $chapterNo, cache: ${chapter != null}")

        // A cache miss during auto scroll is silent, so no empty-chapter handling is triggered
        // while scrolling.
        chapter?.let(onSuccess) ?: run {
            if (!loadParams.isAutoScroll) {
                handleEmptyChapter()
            }
        }
    }

    /**
     * 获取下载章节价格
     */
    suspend fun getDownloadChapterPrice(chapterNumber: Int, count: Int, isRemaining: Boolean): Result<ChapterPriceResponseBean> {
        Logger.info("ReaderViewModel", "Get download chapter price: chapterNumber=$chapterNumber, count=$count, isRemaining=$isRemaining")

        val result = ApiFactory.getInstance().execute(ignoreError = true) { request ->

            val service = request.create(ChapterService::class.java)

            val bookId = getReaderManager().getBookId()

            // Control group sends the chapter number unchanged. Other groups send the value from
            // resolveChapterNumber.
            val actualChapterNo = if (getReaderManager().isControlGroup()) chapterNumber else getReaderManager().resolveChapterNumber(chapterNumber)

            val actualBookId = if (getReaderManager().isControlGroup()) 0 else chapterNumber

            val groupType = getReaderManager().getGroupType()

            val testGroupFlag = getReaderManager().getTestGroupFlag()

            service.getChapterPrice(
                bookId,
                actualChapterNo,
                actualBookId,
                groupType,
                count,
                isRemaining,
                testGroupFlag
            )
        }

        // With ignoreError set, a failure is only logged here and the Result is passed back to the
        // caller unchanged.
        if (result.isFailure) {
            Logger.error("ReaderViewModel", "Failed to get download chapter price: code=${result.code}, error=${result.message}")
        }

        return result
    }

    // 缓存章节价格
    fun handleCurrentPayInternal(chapterNo: Int, info: ChapterPriceResponseBean) {
        chapterPriceManager.putChapterPrice(
            chapterNo = chapterNo,
            info = info
        )
    }

    /**
     * A null asset leaves both the wallet flow and the stored user untouched.
     */
    suspend fun updateBalance(userAsset: ChapterUnlockBean.UserAsset?) {
        if (userAsset == null) {
            return
        }
        val userManager = UserManager.getInstance()
        val userBean = UserBean()
        val wallet = WalletInfoBean()
        wallet.setBonus(userAsset.getBonus())
        wallet.setCoins(userAsset.getCoins())
        // The wallet is emitted before the user info is updated. emit may suspend, which is why
        // this function is suspend.
        MyApp.get().accountRepository().walletFlow().emit(wallet)
        userBean.setUnlimited(userAsset.isUnlimited())
        userBean.setBalanceCoins(userAsset.getCoins())
        userBean.setBalanceVouchers(userAsset.getBonus())
        userBean.setUnlimitedStatus(userAsset.getUnlimitedStatus())
        userBean.setUnlimitedExpireTime(userAsset.getUnlimitedExpireTime())
        userManager.updateUserInfo(userBean)
    }

    fun reloadCurrentChapter() {
        chapterCache.remove(bookManager.getChapterNumber())

        val chapterNo = bookManager.getChapterNumber()

        requestLoad(
            ReaderData(
                number = chapterNo,
                loadType = 2,
                from = 1,
                pageIndex = 1,
                isRefresh = false,
                isPreload = false
            )
        )

    }

    /**
     * postValue is only ever called from the main thread. Off-main callers are re-posted to the
     * main thread, and this method then runs again.
     */
    fun postRefreshState(timestamp: Long) {
        if (AppExecutorUtil.isMainThread()) {
            getMutableState().postValue(Result2.Refreshing.withTimestamp(timestamp))
        } else {
            AppExecutorUtil.executeOnMainThread(Runnable {
                postRefreshState(timestamp)
            })
        }
    }

    fun requestLoad(loader: ReaderData) {
        val currentTime = System.currentTimeMillis()

        // A request that lands within 300 ms of lastPlaybackTime, in either direction, and targets
        // a chapter other than the current one is deferred. Requests for the current chapter
        // always run at once.
        val loadChapterNo = loader.number
        // 检查时间间隔
        if (abs(lastPlaybackTime - currentTime) <= 300L && loadChapterNo != bookManager.getChapterNumber()) {
            // 缓存最后一个任务
            pageLoader = loader

            // Removing the earlier post before reposting restarts the 300 ms wait, so a rapid
            // burst of chapter switches ends in a single delayed run.
            handler.removeCallbacks(pendingRunnable)
            // 延迟执行最后一个任务
            handler.postDelayed(pendingRunnable, 300L)

        } else {
            dispatchLoad(loader)
        }
    }

    fun clearChapterPriceOptions() {
        chapterPriceManager.clearOptionWrappers()
    }

    fun getCurrentPopup(): PopupShowResponseBean.Popup? {
        return nextPopup
    }

    fun updateUnlockedChapters(
        reqChapterNo: Int,
        chapterOrders: List<ChapterUnlockBean.ChapterOrder>?
    ) {
        if (chapterOrders.isNullOrEmpty()) {
            Logger.info("ReaderViewModel", "update chapter cache is empty.")
            return
        }

        // getChapters() is indexed by chapterNo - 1. The size check keeps the index in range, for
        // example chapter 5 needs at least 5 entries.
        val localChapterNo = bookManager.getChapters()

        // 通过章节编号更新本地章节

        if (localChapterNo != null && localChapterNo.size >= reqChapterNo) {
            val chapter =
                localChapterNo.get(reqChapterNo - 1)

            chapter?.isUnlock = true
        }

        // 按章节序号建立 Map
        val chapterOrderMap = chapterOrders.associateBy {
            // associateBy keeps the last entry when two orders map to the same chapter number.
            it.getOrder(bookManager.isControlGroup())
        }

        val chapterOrder = chapterOrderMap[reqChapterNo]
        // Falls back to the first order's secret, then to an empty string. An empty secret is
        // reported, but the unlock is still written to every cache.
        val secret = chapterOrder?.getSecret() ?: chapterOrders.firstOrNull()?.getSecret() ?: ""

        if (TextUtils.isEmpty(secret)) {
            LoginBehaviorReporter.reportError("[长篇] unlock success but secret is empty.")
        }

        // 更新目录缓存中的章节
        val chapter = BookDirCache.getInstance().getChapter(BookKey(bookManager.getBookId()), reqChapterNo)

        if (chapter != null) {
            chapter.setUnlock(true)
            chapter.setSecret(secret)
        }

        // 查章节编号对应的章节并更新
        if (bookManager.isChapterCachedAt(reqChapterNo)) {
            val dbChapter = chapterRepository.findChapter(bookManager.getBookId(), reqChapterNo)
            if (dbChapter != null) {
                dbChapter.setUnlock(true)
                dbChapter.setSecret(secret)
            }
            chapterRepository.insert(dbChapter)
        }


        // An unlock record is appended only when the response holds an order for the requested
        // chapter. The record's time is the current millis as a string.
        val unlockedOrder = chapterOrderMap[reqChapterNo]

        if (unlockedOrder != null) {

            // 添加解锁信息
            BookDirCache.getInstance().getReaderResult(BookKey(bookManager.getBookId()))
                ?.unlockedChapters?.chapters?.add(
                    UnlockList(
                        unlockedOrder.getOrder(),
                        unlockedOrder.getIndex(),
                        "",
                        AppUtils2.currentTimeMillis().toString(),
                        unlockedOrder.getSecret(),
                        unlockedOrder.getPurchasedKind()
                    )
                )
        }


        // These calls run only after the list, directory cache and database have all been marked
        // unlocked.
        refreshChapterStatus()

        dispatchChapterEvent(reqChapterNo, 106)
        refreshPayState()
    }

    fun clearChapter(chapterNo: Int) {
        bookManager.clearChapter(chapterNo)
    }

    /***
     * 意外错误章节构造
     * 查询失败时错误作假
     *
     * @param chapterNo 当前章节编号
     */
    fun createPlaceholderChapter(chapterNo: Int): Chapter {
        // Title comes from the chapter map, else the no_results string. It stays null when there
        // is no current activity.
        val chapterMap = bookManager.getChapterMap()
        val cachedChapter = chapterMap?.get(chapterNo)
        val fallbackName = MyApp.get().currentActivity?.getString(R.string.no_results)
        val chapterName: String? = cachedChapter?.chapterNameNotNull ?: fallbackName

        val chapter = Chapter()
        chapter.setChapterNumber(chapterNo)
        chapter.title = chapterName

        return chapter
    }

    fun clearChapterAndMarkRead(chapterNo: Int) {
        clearChapter(chapterNo)
        val bookId = bookManager.getBookId()
        ChapterFileStore.markRead(bookId, chapterNo)
    }

    /***
     * 优先从章节列表中获取，取不到时查询目录缓存
     *
     * @param chapterNo 当前章节编号
     */
    fun findChapter(chapterNo: Int): Chapter? {
        // The list is used only for chapterNo from 2 up to the list size. Anything else, including
        // chapter 1, is looked up in BookDirCache.
        val chapter = if ((bookManager.getChapters()?.size ?: 0) >= chapterNo && chapterNo > 1)
            bookManager.getChapters()?.get(chapterNo - 1)
        else null
        return chapter ?: BookDirCache.getInstance().getChapterById(bookManager.getBookId(), chapterNo)
    }
}
