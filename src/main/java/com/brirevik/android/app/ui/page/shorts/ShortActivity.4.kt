package com.brirevik.android.app.ui.page.shorts

import activity.stack.ActivityStack
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.reader.chapter.ChapterLoadData
import app.reader.chapter.ShortLoadParams
import app.reader.chapter.ShortPageLocation
import app.reader.chapter.ShortUnlockParams
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.databinding.ActivityShortBinding
import com.brirevik.android.app.ui.page.main.MainActivity
import com.brirevik.android.app.ui.page.shorts.manager.ShortBookPreloadManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortDataPersistenceManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortRechargeManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortScreenOnManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortSettingChangeManager
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.common.constant.LanguageConstant
import logging.Logger
import shortview.PageSlideListener
import app.cache.PrefsManager
import readerconfig.ReaderSettings
import shortview.PageFlipListener
import app.shorts.inject.ShortsListener
import shortconfig.ShortConfig
import shortreader.IBookView
import shortreader.IShortActivity
import shortreader.IShortReader
import shortreader.IShortTouchEvent
import shortreader.ShortActivityListener
import shortreader.ShortSettingChangedListener

@AndroidEntryPoint
class ShortActivity : Hilt_ShortActivity<ActivityShortBinding, ShortViewModel>(),
    ShortActivityListener, ShortsListener, PageFlipListener, PageSlideListener, IShortActivity, IShortReader,
    ShortSettingChangedListener,
    IShortTouchEvent, ShortScreenOnManager.TimeoutListener, SharedPreferences.OnSharedPreferenceChangeListener {

    companion object {
        const val TAG = "short_activity"

        const val EXTRA_BOOK_SKU_ID = "bookSkuId"
        const val EXTRA_CHAPTER_NUMBER = "chapterNumber"
    }

    @Inject
    lateinit var bookPreloadManager: ShortBookPreloadManager

    @Inject
    lateinit var settingChangeManager: ShortSettingChangeManager

    @Inject
    lateinit var bookViewManager: ShortDataPersistenceManager

    @Inject
    lateinit var linkHandler: ShortRechargeManager

    @Inject
    lateinit var bookManager: ShortManager


    private val shortViewModelLazy: Lazy<ShortViewModel> = viewModels()
    private lateinit var sceneViewModel: Lazy<*>
    private lateinit var iBookView: IBookView
    private val handler = Handler(Looper.getMainLooper())
    private var bookId: String = ""
    private var bookSkuId: String = ""
    private var chapterNumber = 0
    private var originChapterNumber = 0
    private var offset = 0
    private var levelSource: Int = 0

    private var isFromTab: Boolean = false


    var currentPageIndex: Int = 0
        private set

    private var bookLoaded = false

    private var isInSwitchMode = false

    private var bookId2: String = ""

    private var deepLink: String = ""
    private var lastProgressReportTime: Long = 0

    override fun handleBackPress() {
        when {
            // In switch mode the switch is cancelled before the menu opens. Otherwise the reader
            // handles back first, and the menu opens only if the reader did not consume it.
            isInSwitchMode -> {
                binding.verticalReader.cancelSwitch()
                getDialogManager().showMenu()
            }

            !binding.reader.handleBackPressed() -> getDialogManager().showMenu()
        }
    }

    override fun getCurrentPageIndex2(): Int {
        return currentPageIndex
    }

    override fun getViewModel(): ShortViewModel {
        return shortViewModelLazy.value
    }

    fun registerSettingListeners() {
        getShortDelegate().registerListener(this)
        PrefsManager.instance.defaultPrefs.registerOnSharedPreferenceChangeListener(this)
    }

    fun setReadPosition(position: Int) {
        offset = position
    }

    override fun consumeTouchEvent(event: MotionEvent, isHandled: Boolean, isIntercepted: Boolean): Boolean {
        // Every event is reported as consumed, whatever the handled and intercepted flags say.
        return true
    }

    /**
     * 处理翻页请求
     *
     * @param chapterNumber 目标章节号
     * @param nextFlip      是否是下一页
     */
    fun handleFlipChapter(chapterNumber: Int, nextFlip: Boolean) {
        // Dispatchers.Main posts the move, so it runs after this call returns, and lifecycleScope
        // drops it if the activity is destroyed first.
        lifecycleScope.launch(Dispatchers.Main) {
            getViewModel().moveToPage(chapterNumber, nextFlip)
        }
    }

    private var lastChapterLoadTime = 0L;
    private var lastChapterNumber = 0
    fun handleChapterLoadEvent(data: ChapterLoadData) {
        val now = System.currentTimeMillis()
        val timeDiff = abs(lastChapterLoadTime - now)

        val type = data.getLoadTypeValue()
        // Page updates fire only for loads that did not come from the chapter cache, throttled per
        // chapter: a new chapter index always passes, while the same index passes only once more
        // than 1000 ms have elapsed. For example, chapter 5 at t=0 updates, again at t=600 is
        // skipped, and at t=1200 updates. abs() keeps the gap positive if the clock moves
        // backwards.
        if (!data.isChapterCached() && (timeDiff > 1000L || lastChapterNumber != data.chapterIndex)) {
            onPageUpdated(data)
            lastChapterLoadTime = now
            lastChapterNumber = data.chapterIndex
        }
        // 获取加载类型，并处理不同类型的逻辑
        if (type == 1) {
            // 首次加载书籍
            if (!getReaderManager().isBookLoaded()) {
                onBookOpened()
                if (getReaderManager().isOnLastPage() && !getShortDelegate().isPreloading()) {
                    onReadCompleted()
                }
                // The flag is set only after the open and last-page checks, so later type 1 events
                // for the same book skip this whole branch.
                getReaderManager().setBookLoaded(true)
            }
        } else if (type == 9) {
            // This only acts when the loaded chapter differs from the reader's current chapter and
            // no preload is running, so preloaded chapters never trigger the report or the
            // completion check.
            if (getReaderManager().getChapterNumber3() != data.chapterIndex && !getShortDelegate().isPreloading()) {
                // 埋点
                getBehaviorManager().shortReader(data.isFileCached(), "")
                val bookBehavior = BookBehavior()
                bookBehavior.errorReason = ""
                BDBehaviorUtils.shortReadChapter(bookBehavior)

                Logger.s("-----> load dialog open type.")
                if (getReaderManager().isOnLastPage()) {
                    onReadCompleted()
                }
            }
        }

    }

    /**
     * @param targetChapterId 目标章节id
     */
    fun setTargetChapterNumber(targetChapterId: Int) {
        this.originChapterNumber = targetChapterId
    }

    override fun reopenCurrentChapter() {
        val bookManager = ShortManager.getInstance()
        val chapterManager = bookManager.currentChapter
        // Downloads and the cached book are cleared before the reopen is launched, so the reopen
        // cannot pick up the old data.
        getViewModel().getChapterDownloads().clear()
        getViewModel().deleteBook(bookSkuId)
        lifecycleScope.launch {
            reopenCurrentChapterJob(chapterManager, this@ShortActivity, bookManager)
        }
    }

    /**
     * 根据来源切换到主页面对应的tab
     */
    fun handleLevelSourceNavigation() {
        // 只有levelSource为6、7、8时才需要特殊处理
        if (levelSource !in listOf(6, 7, 8)) {
            return
        }

        // Failures are logged and swallowed, so a navigation error never propagates to the caller.
        try {
            // An existing MainActivity instance is switched in place. Otherwise a new one is
            // started with the tab key.
            val mainActivity = ActivityStack.getInstance().mainActivity
            if (mainActivity is MainActivity) {
                // 主Activity存在时直接切换tab
                if (LanguageConstant.isCurrentLanguageSupported()) {
                    mainActivity.selectShortsTab()
                } else {
                    mainActivity.selectBookstoreTab()
                }
                Logger.p(
                    TAG,
                    "handleLevelSourceNavigation: 通过MainActivity实例跳转，levelSource=${levelSource}"
                )
            } else {
                val targetTab = if (LanguageConstant.isCurrentLanguageSupported()) {
                    "tab_shorts"
                } else {
                    "tab_bookstore"
                }
                MainActivity.startMainActivityWithTab(this@ShortActivity, targetTab)
                Logger.p(
                    TAG,
                    "handleLevelSourceNavigation: 启动MainActivity并跳转到tab，levelSource=${levelSource}, targetTab=$targetTab"
                )

            }
        } catch (e: Exception) {
            Logger.k(TAG, "handleLevelSourceNavigation error: ${e.message}", e)
        }
    }

    /**
     * 打印章节数据错误日志
     *
     * @param chapterLoadData 章节加载数据
     */
    fun logChapterOpenError(chapterLoadData: ChapterLoadData) {
        val type = chapterLoadData.getLoadTypeValue()
        Logger.x(
            TAG, "章节打开异常 -> " +
                    "chapterNumber = ${chapterLoadData.chapterIndex} , " +
                    "是否来自章节缓存逻辑 = ${chapterLoadData.isChapterCached()} ," +
                    "是否存在章节缓存 = ${chapterLoadData.isDataCached()} ," +
                    "是否存在tdz缓存 = ${chapterLoadData.isFileCached()} , " +
                    "是否存在排版数据缓存 = ${chapterLoadData.isMemoryCachedFlag()} , " +
                    "错误类型 = ${chapterLoadData.getErrorTypeValue()} , " +
                    "加载类型 = $type , "
        )
        chapterLoadData.getErrorTypeValue()
    }

    /**
     * 释放资源
     */
    override fun releaseResources() {
        getDialogManager().dismiss()
        onShow()
        onSwipeFinished(false)
    }

    fun applyKeepScreenOn(keepOn: Boolean): Boolean {
        // The reader's keep-screen-on flag is updated only in no-flip mode, and the method always
        // returns true.
        if (ReaderSettings.isNoFlipMode()) {
            binding.reader.updateKeepScreenOn(keepOn)
        }
        if (keepOn) {
            m5()
        } else {
            updateVisibleReader()
        }
        return true
    }


    /**
     * 通知页面章节已打开
     *
     * @param chapterLoadData 章节加载数据
     * @param isFirstChapter  是否是首章
     */
    fun onChapterOpenSuccess(chapterLoadData: ChapterLoadData, isFirstChapter: Boolean) {
        // The lock state is updated before timing starts, so the new timing window counts against
        // the lock state of the chapter just opened.
        getReadingSplitTimeManager().updateLockState(getReaderManager().isCurrentChapterLocked())
        getReadingSplitTimeManager().startTiming()

        val loadDataType = chapterLoadData.getLoadTypeValue()
        val chapterNumber = chapterLoadData.chapterIndex
        val isChapterCached = chapterLoadData.isChapterCached()
        val isDataCached = chapterLoadData.isDataCached()
        val isFileCached = chapterLoadData.isFileCached()
        val isMemoryCached = chapterLoadData.isMemoryCachedFlag()
        if (!isInSwitchMode) {
            Logger.x(
                TAG,
                "章节打开成功 -> " +
                        "chapterNumber = $chapterNumber , " +
                        "是否来自章节缓存逻辑 = $isChapterCached ," +
                        "是否存在章节缓存 = $isDataCached ," +
                        "是否存在tdz缓存 = $isFileCached , " +
                        "是否存在排版数据缓存 = $isMemoryCached , " +
                        "加载类型 = $loadDataType , "
            )
        }

        // 无任何缓存且章节变化时上报章节阅读
        if (chapterLoadData.isChapterCached() &&
            !chapterLoadData.isDataCached() &&
            !chapterLoadData.isFileCached() &&
            !chapterLoadData.isMemoryCachedFlag() &&
            loadDataType == -1 &&
            getShortDelegate().lastReadPosition != getReaderManager().getChapterNumber3()
        ) {
            // This needs all of the following: the result came through the chapter-cache path,
            // none of the data, file or memory caches were present, the load type is -1, and the
            // chapter differs from the last reported read position.
            getShortDelegate().reportChapterRead(chapterLoadData.chapterIndex, bookId2)
        }
    }

    /**
     * 滚动Reader时的回调
     *
     * @param view        当前View
     * @param page        当前页面
     * @param positionPer 当前位置绝对值
     */
    override fun onPageScrolled(view: View?, page: Int, positionPer: Int) {

    }

    override fun onPageScrollEnded(view: View?, page: Int, positionPer: Int) {

    }

    override fun onPageSlideEnd(location: ShortPageLocation?) {
        if (location != null) {
            Logger.x(TAG, "页面滑动结束 - $location")
        }
    }


    /**
     * @param chapterIndex  章节索引
     * @param chapterNumber 章节号
     */
    fun updateReadingProgress(chapterIndex: Int, chapterNumber: Int) {
        val viewModel = getViewModel()
        val params = ShortLoadParams()
        bookId = bookId
        params.bookId = bookSkuId
        // The offset stored by setReadPosition is passed on as maxPages.
        params.maxPages = offset
        if (params.startPage > chapterNumber) {
            params.maxPages = 0
        }
        params.startPage = clampChapterNumber(chapterNumber)
        params.chapterIndex = chapterIndex
        viewModel.loadChapterParams(params)
    }

    fun setChapterLoaded(loaded: Boolean) {
        this.bookLoaded = loaded
    }

    override fun onBookViewCreated() {
        iBookView.onBookViewCreated()
    }

    /**
     * 章节跳转 通知reader
     *
     * @param from   之前页面位置
     * @param target 需要跳转的位置
     */
    override fun onChapterJump(from: ShortPageLocation, target: ShortPageLocation) {
        // A negative target index is clamped to 0 before it reaches the ViewModel.
        val safeChapterIndex = if (target.getChapterIndex() < 0) {
            0
        } else {
            target.getChapterIndex()
        }
        getViewModel().updateChapterIndex(safeChapterIndex)
        onCrossChapterTurn(from, target)
        // 章节跳转过来时，校验一下是否可解锁
        val isBookLock = getReaderManager().isCurrentBookRestricted()
        // The unlock check runs only for restricted books. It is launched after the jump has been
        // forwarded, so it reads the updated chapter number.
        if (isBookLock) {
            lifecycleScope.launch(Dispatchers.Main) {
                getViewModel().handlePreChapter(getChapterNumber())
            }
        }
    }

    /**
     * 打开链接
     *
     * @param linkUrl       链接地址
     * @param bookSkuId     发起跳转的书籍ID
     * @param chapterNumber 发起跳转的章节号
     */
    fun openLink(
        linkUrl: String,
        bookSkuId: String,
        chapterNumber: Int,
        price: Int,
        dailyPrice: String?,
        from: String?,
        type: Int
    ) {
        // The reader manager is pointed at the book and chapter that started the link before the
        // recharge page opens. After recharge, the scene reloads with those same captured values.
        getReaderManager().setBookSkuId(bookSkuId)
        getReaderManager().setChapterNumber(chapterNumber)

        val activity = this
        // 跳转充值页面
        linkHandler.openVipRecharge(
            this,
            linkUrl,
            bookSkuId,
            chapterNumber,
            runAfterRecharge = {
                loadChapterScene(activity, bookSkuId, chapterNumber)
            },
            price,
            dailyPrice,
            from,
            type,
        )
    }

    override fun onBookViewStopped() {
        iBookView.onBookViewStopped()
    }

    /**
     * 请求章节加载（基于delegate的处理方式）
     *
     * @param from   当前页数
     * @param target 需要跳转的页数
     */
    override fun onPageJumped(
        from: ShortPageLocation,
        target: ShortPageLocation
    ) {
        Logger.x(TAG, "章节跳转到指定位置")
        getViewModel().selectChapter(target)
        onCrossChapterTurn(from, target)
    }

    fun setInSwitchMode(isInSwitchMode: Boolean) {
        this.isInSwitchMode = isInSwitchMode
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch reaches the split-time manager before normal dispatch, even when a child
        // view consumes the event.
        getReadingSplitTimeManager().onTouch()
        return super.dispatchTouchEvent(ev)
    }

    /*********************** 通过BookView传递回来的方法 ***********************************************************/
    override fun onBookViewScroll(scrollX: Int, scrollY: Int) {
        iBookView.onBookViewScroll(scrollX, scrollY)
    }

    /**
     * 切换书籍时，重置刷新一些状态
     *
     * @param fromBookSkuId 原来书籍的sku id
     * @param toBookSkuId   目标书籍的sku id
     */
    override fun onBookSwitched(
        fromBookSkuId: String,
        toBookSkuId: String,
        from: ShortPageLocation,
        target: ShortPageLocation
    ) {
        val cachedBookAlt = getReaderManager().getCachedBook(fromBookSkuId)
        val bookIdAlt = cachedBookAlt?.bookId ?: ""

        if (m3(fromBookSkuId, toBookSkuId)) {
            // bookIdAlt is empty when the source book is not in the reader cache, so no progress
            // report is made for it.
            if (bookIdAlt.isNotEmpty()) {
                val switchKey = "$fromBookSkuId->$toBookSkuId"
                val now = System.currentTimeMillis()

                // A progress report is sent when the switch key changes or 5000 ms have passed
                // since the last report. For example, A->B at t=0 reports, A->B at t=3000 is
                // skipped, and B->A at t=3000 reports because the key differs. deepLink holds the
                // last switch key here.
                if (switchKey != deepLink || now - lastProgressReportTime >= 5000) {
                    BDBehaviorUtils.shortBookReadProgress(bookIdAlt)
                    deepLink = switchKey
                    lastProgressReportTime = now
                }
            }

        }


        Logger.p(TAG, "书籍切换: $fromBookSkuId -> $toBookSkuId, 页面: $from -> $target")

        // 1. 重置状态与更新数据
        reloadReaderState(true)

        // 2. 更新Activity的书籍信息
        updateActivityBookInfo(toBookSkuId, getReaderManager().resolveBookId(toBookSkuId))

        // 3. 处理特定模式下的章节跳转
        if (ShortConfig.isFlipMode2()) {
            getShortDelegate().navigateToChapter(from, target, bookId2)
        }

        // 4. 更新阅读时间跟踪
        val currentChapter = getReaderManager().getChapterByNumber(from.getChapterIndex())
        getReadingSplitTimeManager().updateChapter(currentChapter)
        getReadingSplitTimeManager().updateLockState(getReaderManager().isCurrentChapterLocked())
        // 5. 更新ViewModel与上报状态
        val viewModel = getViewModel()
        val unlockParams = ShortUnlockParams()
        unlockParams.bookSkuId = toBookSkuId
        unlockParams.chapterIndex = target.getChapterIndex()
        viewModel.putUnlockReportParams(unlockParams)

        // 6. 更新书籍信息
        m2(toBookSkuId)

        // 7. 处理翻页逻辑
        if ((!binding.verticalReader.isScrolling() && isInSwitchMode) || !isInSwitchMode) {
            Logger.p(TAG, "跨书翻页 - 处理章节: ${target.getChapterIndex()}")
            handleFlipChapter(target.getChapterIndex(), true)
        }

        // 8. 加载作者其他书籍
        loadAuthorBooks()

        Logger.p(TAG, "书籍切换完成: $toBookSkuId")
        // 埋点
        if (!ShortConfig.isFlipMode2()) {
            val bookBehavior = BookBehavior()
            bookBehavior.errorReason = ""
            bookBehavior.success = true
            BDBehaviorUtils.shortBookContentViewStart(bookBehavior)
        }

    }


    /**
     * 刷新当前书籍的章节状态
     *
     * @param useCache
     */

    fun refreshCurrentBook(useCache: Boolean) {
        val viewModel = getViewModel()
        // The VIP check uses the reader's current chapter, while the download check below uses
        // this activity's chapterNumber field.
        if (viewModel.isVipBook(bookSkuId ?: "") && !getReaderManager().isChapterDownloaded(
                bookSkuId ?: "",
                getReaderManager().getChapterNumber3()
            )
        ) {
            // If the current VIP chapter is not downloaded, an unlock is requested and no error or
            // loading view is shown.
            viewModel.requestChapterUnlock()
            return
        }
        if (!getReaderManager().isChapterDownloaded(bookSkuId ?: "", chapterNumber)) {
            // With useCache and a ready state the view is hidden; otherwise the error view is
            // shown. Loading starts only once the chapter is downloaded.
            if (useCache && isReady()) {
                onHide()
            } else {
                showErrorView(true)
            }
            return
        }
        showErrorView(false)
        viewModel.showLoading2()
    }

    override fun onBookViewDestroyed() {
        iBookView.onBookViewDestroyed()
    }

}
