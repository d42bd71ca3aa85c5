package com.brirevik.android.app.ui.page.book

import android.content.SharedPreferences
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.ads.PageProgress
import app.ads.ReaderData
import app.ads.UnlockParams
import app.ads.FloatingConfig
import app.book.advert.ReaderPaint
import app.reader.config.ReaderSettings
import dagger.hilt.android.AndroidEntryPoint
import bookreader.ChapterSource
import bookreader.PageFlipListener
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.common.util.EventReporter
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AttrLogBehavior
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.databinding.ActivityReaderBinding
import com.brirevik.android.app.ui.page.base.recharge.FloatRechargeManager
import com.brirevik.android.app.ui.page.book.manager.RewardAdvertManager
import com.brirevik.android.app.ui.page.book.manager.ScreenOnManager
import com.brirevik.android.app.ui.page.book.view.BookImageView
import com.brirevik.android.app.ui.page.book.view.BookViewListener
import com.brirevik.android.app.ui.page.book.viewmodel.BookViewModel
import com.brirevik.android.app.ui.page.book.widget.dialog.DrawLineDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdUnlockFailureFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import com.brirevik.android.app.ui.page.download.OfflineDownloadManager
import kotlinx.coroutines.launch
import logging.Logger
import readerapi.BookSettingChangedListener
import readerapi.BookTouchListener
import readerapi.IBookActivity
import page.contract.PageCallbacks
import readerapi.PageRefresher
import readerapi.ReaderViewListener
import javax.inject.Inject
import kotlin.math.absoluteValue

@AndroidEntryPoint//阅读页
class BookActivity: Hilt_BookActivity<ActivityReaderBinding, BookViewModel>(), PageCallbacks ,
    PageFlipListener, ChapterSource, BookViewListener, IBookActivity, PageRefresher,
    DrawLineDialog.DrawLineListener, BookSettingChangedListener, BookTouchListener,
    ScreenOnManager.OnScreenTimeoutListener, SharedPreferences.OnSharedPreferenceChangeListener {

    @Inject
    lateinit var rewardAdvertManager: RewardAdvertManager

    lateinit var bookId: String
    lateinit var bookUrl: String
    private lateinit var bookSkuId: String
    private var pageIndex2 = 0
    private var chapterReadIndex = 0
    private var chapterIndex = 0
    private var verticalMode =false
    /** 章节切换数据标记*/
    private var lastChapterOpenTime = 0L
    private var lastChapterNumber = 0

    private var lastResumeTime = 0L

    private var chapterUpdateListenerInitialized = false

    private var chapterUpdateShown: Boolean = false

    private var bookContainer :View? = null

    lateinit var iBookView: ReaderViewListener

    /**
     * 锁定当前章节
     */
    fun lockCurrentChapter() {
        // The unlock dialog opens only when canReadCurrent() returns true.
        if(bookManager.canReadCurrent()) {
            val config = FloatingConfig().apply {
                setDirection(bookManager.getChapterNumber())
                setHalfHideEnabled(false)
                setSaveDirectionEnabled(false)
            }
            showChapterUnlockDialog(config)
        }
    }

    /**
     * ad解锁失败弹出框
     */
    fun showAdUnlockFailureDialog() {
        // Showing a fragment dialog on a finishing or destroyed activity fails, so the dialog is
        // skipped then.
        if(!isFinishing && !isDestroyed) {
            val dialog = AdUnlockFailureFragmentDialog()
            dialog.setListener( object : BaseContentFragmentDialog.ContentDialogListener {

                // Confirm and close both reset the completed ad count, so any dismissal restarts
                // the count.
                override fun onConfirm() {
                    rewardAdvertManager.resetCompleteAdCount()
                }

                override fun onClose() {
                    rewardAdvertManager.resetCompleteAdCount()
                }

            })
            dialog.show(this)
        }
    }

    override fun onPageScrollStart(currentView: View?, index: Int, page: Int) {}

    override fun onDrawLineReset() {
        if (verticalMode) {
            binding.readerVerticalView.smoothScrollToPosition(-1)
        } else {
            iBookView.setInteractive(true)
        }
        // After a draw-line reset, flip mode 0 also needs the page reset.
        if (pageIndex2 == 0) {
            binding.readerView.resetPage()
        }
    }

    fun onPullProgressChanged(progress: Float) {
        binding.bottomAdvert?.run {
            // At progress 0 the advert is opaque and in place. At 0.4 it has alpha 0.6 and moves
            // 20 dp down. At 1 it is transparent and 50 dp down.
            alpha = 1 - progress
            translationY = DisplayUtil.dpToPxFloat(50f) * progress
        }
    }

    fun hideChapterUpdateHint() {
        findViewById<View>(R.id.chapter_update_hint)?.isVisible = false
    }

    fun showChapterUpdateHint() {
        findViewById<View>(R.id.chapter_update_hint)?.visibility = View.VISIBLE
        val book = bookManager.getBook()
        if (book != null) {
            findViewById<BookImageView>(R.id.iv_chapter_update_cover)?.loadCover(url = book.cover, isGif = true)
        }
        showChapterUpdateHint2()
    }

    override fun onReadSettingsChanged() {
        ReaderPaint.getInstance().reset()
        val flipMode = ReaderSettings.BookFlipMode
        val isFlipModelTwo = ReaderSettings.isFlipMode2
        val isFlipMode0 = ReaderSettings.isFlipMode0
        // pageIndex2 holds the flip mode last applied, so the delegate is updated only on a real
        // change.
        val isFlipChanged = flipMode != pageIndex2
        if (isFlipChanged) {
            // 更新翻页模式
            delegate.updateFlipMode(flipMode)
            pageIndex2 = flipMode
        }
        if (verticalMode != isFlipModelTwo) {
            // 翻页模式切换
            switchPageMode(isFlipModelTwo)
        }
        if (!isFlipModelTwo) {
            iBookView.refresh()
        }
        if (isFlipMode0 && isFlipChanged) {
            refreshBookView()
        }
        // This runs on every settings change so the view returns to the current chapter after any
        // relayout.
        scrollToPage(chapterIndex, true)
    }

    fun handleChapterLoadEvent(data: ReaderData) {
        val currentTime = System.currentTimeMillis()
        // The absolute gap is used, so a clock moved backwards still counts as elapsed time.
        // lastChapterOpenTime starts at 0, so the first non-cache load always passes the 1000 ms
        // check.
        val timeDiff = (lastChapterOpenTime - currentTime).absoluteValue
        val loadType: Int = data.loadType
        // Cached chapter loads are never counted as a switch. Otherwise a switch is recorded when
        // more than 1000 ms have passed or the chapter number differs. For example, reopening
        // chapter 12 after 400 ms is skipped, but chapter 13 at 400 ms is recorded.
        if (!data.isCacheChapter && (1000 < timeDiff || lastChapterNumber != data.chapterNumber)) {
            onChapterSwitched(data)
            lastChapterOpenTime = currentTime
            lastChapterNumber = data.chapterNumber
        }
        if (loadType == 1) {
            if(!bookManager.isFromSceneBook()) {
                onFirstChapterOpened()
                // 当前章节已读完，开启一下章节
                if (bookManager.isLastPageInChapter() && !delegate.isPending()) {
                    onChapterCompletedPlaceholder()
                }
                // Setting the flag makes this first-entry block run once. Later type 1 loads skip
                // it.
                bookManager.setFromSceneBook(true)
            }
        } else if (loadType == 9) {
            // Type 9 loads are handled only when the chapter number changed and the delegate has
            // nothing pending.
            if (bookManager.getChapterNumber() != data.chapterNumber && !delegate.isPending()) {
                behaviorManager.chapterReader(data.isFileCached,  "")
                // 上报失败原因
                val bookBehavior = BookBehavior().apply { errorReason = "" }
                BDBehaviorUtils.bookReadChapter(bookBehavior)
                Logger.print("-----> load dialog open type.")
                // 当前章节已读完，开启一下章节
                if (bookManager.isLastPageInChapter()) {
                    onChapterCompletedPlaceholder()
                }
            }
        }
    }

    override fun initView() {
        parseIntent(intent)
        val current = System.currentTimeMillis()
        EventReporter.reportAttributionLog(
            step = "6、打开阅读器",
            source = Initializer.deepLinkChannel,
            url = bookUrl,
            time = current - Initializer.startTime,
            dataTime = 0,
            timestamp = current,
            actionType = Initializer.getActionTypeLabel()
        )
        val bookBehavior = AttrLogBehavior("attribution_log").apply {
            attributionStep = "6、打开阅读器"
            clientSourceType = Initializer.deepLinkChannel
            url = bookUrl
            // The elapsed milliseconds are truncated to Int. A gap beyond 2,147,483,647 ms (about
            // 24.8 days) wraps.
            clientAttributionTime = (System.currentTimeMillis() - Initializer.startTime).toInt()
            logTime = DateUtils2.formatMillisUtc(System.currentTimeMillis())
            actionType = Initializer.getActionTypeLabel()
        }
        BDBehaviorUtils.attributionLog(bookBehavior)
        // 设置章节模式
        val repository = BookDataSource.getInstance()
        // Downloaded books keep the chapter type stored with the download. Otherwise the intent
        // extra wins, and the split group is the fallback.
        if (repository.isBookDownloaded(bookSkuId)) {
            // 如果是已下载的书籍，直接使用缓存的章节类型
            val chapterType = repository.getDownloadedChapterType(bookSkuId)
            bookManager.setExperimentGroup(Initializer.getGroupNameForIndex(chapterType))
        } else {
            val chapterType = intent?.getStringExtra("chapterType")?.run {
                this
            }?: let {
                // An empty sku id falls back to the book id, so the split group always gets a key.
                val uniqueId = if (TextUtils.isEmpty(bookSkuId)) bookId else bookSkuId
                Initializer.getSplitGroupName(uniqueId)
            }
            bookManager.setExperimentGroup(chapterType)
        }
        //设置实验组
        bookManager.setControlGroup(Initializer.getTestGroupIndex())
        Logger.debug("book_activity", "Chapter type is: ${bookManager.getExperimentGroup()}")
        if (bookUrl.isNotEmpty()) {
            // 为当前书籍添加书籍来源信息，并将所有书籍来源信息直接设置为外链
            if (chapterReadIndex == 8) {
                BehaviorBookSource.pushBookSource(bookId, bookSource = "recommend", bookSourceContext = "站外推书", bookSourceGroup = "push")
            } else {
                val bookSourceContext = if (intent?.getBooleanExtra("fromSplashRecommend", false) == true) "开屏推荐" else "站外推书"
                BehaviorBookSource.addAndPutBookSource(
                    bookId = bookId, bookSkuId = bookSkuId, source = -1, isPush = false, isFromScene = false,
                    bookSources = arrayOf("recommend", bookSourceContext, "深链")
                )
            }
        }
        // 将当前书籍的所有来源设置给本页面ID
        BehaviorBookSource.putBookSource(hashCode(), bookId)
        BehaviorBookSource.putReaderBookSource(bookId)
        // These are seeded from settings before loading, so onReadSettingsChanged compares against
        // the mode actually in use.
        verticalMode = ReaderSettings.isFlipMode2
        bookManager.setSplitChapter(verticalMode)
        pageIndex2 = ReaderSettings.BookFlipMode
        checkAndLoadChapter()
        updateReadingBrightness()
        // Listeners go on both the paged and the vertical view, so either one can be active after
        // a mode switch.
        binding.run {
            readerView.resumeLayers()
            readerView.setOnPageFlipListener(this@BookActivity)
            readerVerticalView.setOnPageFlipListener(this@BookActivity)
            readerView.setReaderClickListener(this@BookActivity)
            readerVerticalView.setReaderClickListener(this@BookActivity)
            readerView.mPageSlideListener = this@BookActivity
        }
        observeViewModel()
    }

    override fun onPageUpdateFinished() {
        Logger.info("book_activity", "onPageUpdateFinish")
        // Keep the floating recharge entry hidden while a dialog is on screen.
        if (!dialogManager.isShowing()) {
            FloatRechargeManager.setFloatEnabled(true)
        }
        // Vertical mode does not save progress here.
        if (!verticalMode) {
            saveProgress("onPageUpdateFinish")
        }
        updateChapterStateAfterLoad()
        // The layer is hidden only once the current chapter is readable.
        if (bookManager.canReadCurrent()) {
            iBookView.setLayerVisibility(false)
        }
    }

    /**
     * 加载失败
     */
    fun logChapterOpenFailure(data: ReaderData) {
        val loadType: Int = data.loadType
        Logger.info("book_activity", "章节打开异常 -> chapterNumber = ${data.chapterNumber} , 是否来自章节缓存逻辑 = ${data.isCacheChapter} ,是否存在章节缓存 = ${data.isDataCached} ,是否存在tdz缓存 = ${data.isFileCached} , 是否存在排版数据缓存 = ${data.isMemoryCached} , 错误类型 = ${data.errorType} , 加载类型 = $loadType , ")
        val errorReason = "错误类型 = ${data.errorType} 加载类型 = $loadType"
        customManager.chapterFailed(errorReason)
    }

    override fun onBookViewRefresh() {
        iBookView.onLoadFinished()
    }

    override fun onCrossChapterFlip(
        from: PageProgress,
        target: PageProgress
    ) {
        delegate.handlePageChange(from, target, bookUrl)
        readingSplitTimeManager.setChapter(bookManager.findChapter(from.chapterIndex))
        readingSplitTimeManager.setCached(bookManager.isCurrentChapterCached())
        val isNormalScrollFlip = isChapterBoundary(from, target)
        val action = if (isNormalScrollFlip) "跳章翻页" else "正常滑动翻页跨章"
        Logger.info("book_activity", "跨章翻页: $from -> $target ($action)")
        // Advert positions are refreshed only when isChapterBoundary is true.
        if (isNormalScrollFlip) {
            readerAdvertManager.refreshAdvertPosition(true)
        }
        viewModel.setUnlockParams(UnlockParams().apply { setChapterNumber(target.chapterIndex) })
        // && binds tighter than ||. This passes when scrolled away from the top in vertical mode,
        // always in horizontal mode, or when both the current chapter and the target chapter are
        // readable.
        if (!binding.readerVerticalView.isAtTop() && verticalMode || !verticalMode || bookManager.canReadCurrent() && bookManager.isChapterReadable(target.chapterIndex)) {
            if (bookManager.canReadCurrent() && verticalMode) {
                binding.readerVerticalView.stopNestedScroll()
            }
            Logger.info("book_activity", "purchase start: $from -> $target")
            // isAutoPurchase is false only when the target is the chapter right before the source.
            // For example, 5 -> 4 gives false, while 5 -> 6 or 5 -> 3 gives true.
            handleFlipChapter(target.chapterIndex, isAutoPurchase = target.chapterIndex + 1 != from.chapterIndex)
            startPurchaseFlow()
         }
        // Reaching the last chapter refreshes the scene data.
        if (bookManager.isCurrentChapterLast()) {
            sceneViewModelOf().refresh()
        }
        saveReadingProgress(true)
        hideChapterUpdateHint()
    }

    /**
     * 章节打开成功
     */
    fun onChapterOpenSuccess(data: ReaderData, isFirstEntry: Boolean) {
        readingSplitTimeManager.setCached(bookManager.isCurrentChapterCached())
        readingSplitTimeManager.reset()
        val loadType = data.loadType
        val chapterNumber = data.chapterNumber
        val isChapterCache = data.isCacheChapter
        val hasChapterCache = data.isDataCached
        val hasCache = data.isFileCached
        val hasMemoryCache = data.isMemoryCached
        if (!verticalMode) {
            Logger.info("book_activity", "章节打开成功 -> chapterNumber = $chapterNumber , 是否来自章节缓存逻辑 = $isChapterCache ,是否存在章节缓存 = ${hasChapterCache} ,是否存在tdz缓存 = ${hasCache} , 是否存在排版数据缓存 = ${hasMemoryCache} , 加载类型 = $loadType , ")
        }
        val attrDetail = "isChapterCache: $isChapterCache, hasChapterCache: $hasChapterCache, hasCache: $hasCache, hasMemoryCache: $hasMemoryCache, loadType: $loadType"
        customManager.chapterSuccess(attrDetail)
        // Only the cache-chapter path with no data, file or memory cache and load type -1 reports
        // the open to the delegate. It is also skipped when the chapter number has not changed
        // since the last report.
        if(data.isCacheChapter && !data.isDataCached && !data.isFileCached && !data.isMemoryCached && loadType == -1 && delegate.getLastChapterNumber() != bookManager.getChapterNumber()) {
            delegate.onChapterOpened(data.chapterNumber, bookUrl)
        }
        // The flag is consumed once: one insert-advert refresh, then it is cleared.
        if (chapterUpdateShown) {
            readerAdvertManager.refreshInsertAdvert()
            chapterUpdateShown = false
        }
    }

    override fun onTouch(event: MotionEvent) {
        Logger.info("book_activity", "长按事件 坐标： x = ${event.x},y = ${event.y}")
        if (verticalMode) {
            binding.readerVerticalView.onTouch(event)
        } else {
            val y = event.y
            val pageContent = bookManager.getPageAt(y)
            // Only content of type 0 gets the menu. Other content returns before touch handling is
            // disabled.
            if(pageContent?.type == 0) {
                Logger.info("book_activity", "页面段落内容 = ${pageContent.firstLineText}")
            }else {
                return
            }
            val top = pageContent.extraSpace
            val bottom = pageContent.contentRect.bottom + top
            // Interaction stays disabled until the menu's dismiss callback runs.
            binding.readerView.setInteractionEnabled(false)
            delegate.showLongPressMenu(event, top, bottom, pageContent) {
                onDialogDismissed(this, it)
            }
        }
    }

    /**
     * 当前view是否显示
     */
    override fun onPageVisibilityChanged(visible: Boolean) {
        super.onPageVisibilityChanged(visible)
        if (visible) {
            // Becoming visible re-checks the chapter without opening a new one.
            checkAndLoadChapter(isOpenNewChapter = false)
        }
    }

    fun initChapterUpdateListener() {
        // The guard keeps a second call from launching another collector and rebinding the click
        // listeners.
        if (chapterUpdateListenerInitialized) {
            Logger.warn("book_activity", "章节更新监听器已初始化，跳过")
            return
        }
        chapterUpdateListenerInitialized = true
        Logger.debug("book_activity", "初始化章节更新监听器")
        showChapterUpdateHint2()
        // Collection runs in lifecycleScope, so it stops when the activity is destroyed.
        lifecycleScope.launch {
            Logger.debug("book_activity", "开始监听章节更新事件")
            OfflineDownloadManager.getInstance().getStateFlow().collect(ChapterUpdateCollector(this@BookActivity))
        }

        findViewById<View>(R.id.iv_chapter_update_close)?.setOnClickListener {
            onRefreshClick(this@BookActivity, it)
        }

        findViewById<View>(R.id.btn_chapter_update_refresh)?.setOnClickListener {
            onBackClick(this@BookActivity, it)
        }
    }

    override fun onPageSlideProgress(i: Int) {
    }

    override fun onTurnNextPage(
        from: PageProgress,
        target: PageProgress,
        isFullPage: Boolean,
        isFlipNext: Boolean
    ) {
        Logger.info("book_activity", "turn next 向后翻页: ${from.chapterIndex} - ${from.page} -> ${target.chapterIndex} - ${target.page} - 是否跨章：$isFullPage - 是否连续翻页：$isFlipNext")
        dynamicPageExecutor.execute(from, target, isFullPage, isFlipNext, true)
    }

    companion object {
        const val STATE_SAVED_KEY = "stateSaved"
    }

}
