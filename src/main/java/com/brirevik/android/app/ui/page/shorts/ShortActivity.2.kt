package com.brirevik.android.app.ui.page.shorts

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.TOCListModel
import com.brirevik.android.app.databinding.ActivityShortBinding
import com.brirevik.android.app.ui.page.shorts.manager.ShortBookPreloadManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortChapterPriceManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortDataPersistenceManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortScreenOnManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortSplitTimeManager
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortSceneViewModel
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModel
import com.brirevik.android.app.ui.page.shorts.widget.dialog.ShortMemberTestDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import common.BoolUtils
import javax.inject.Inject
import dagger.hilt.android.AndroidEntryPoint
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import logging.Logger
import app.reader.setting.ReaderSettings
import app.shorts.inject.ShortsListener
import app.reader.chapter.ShortPageLocation
import app.reader.chapter.ShortUnlockParams
import app.reader.chapter.ViewEvent
import shortreader.IBookView
import shortreader.IShortActivity
import shortreader.IShortReader
import shortreader.IShortTouchEvent
import shortreader.IShortVisibility
import shortreader.ShortSettingChangedListener
import shorts.utils.PageTurnUtils
import shortview.PageFlipListener
import shortview.PageSlideListener

/**
 * Reader host that holds a paged view and a vertical view and keeps iBookView pointed at the
 * visible one. It forwards reader callbacks to the injected managers and view models.
 */
@AndroidEntryPoint
class ShortActivity : Hilt_ShortActivity<ActivityShortBinding, ShortViewModel>(), IShortReader, PageFlipListener,
    PageSlideListener, ShortsListener,
    IShortActivity, IShortVisibility, ShortSettingChangedListener, IShortTouchEvent,
    ShortScreenOnManager.TimeoutListener,
    SharedPreferences.OnSharedPreferenceChangeListener {
    // 书籍预加载管理器
    @Inject
    lateinit var bookPreloadManager: ShortBookPreloadManager

    @Inject
    lateinit var bookViewManager: ShortDataPersistenceManager

    
    /**
     * 书籍章节偏移量
     */
    public var offset = 0
    
    /**
     * 是否自动加入书架
     */
    private var autoAddShelf = false
    
    /**
     * 是否自动翻页
     */
    private var autoFlipping = false
    
    /**
     * 是否从推荐页跳转
     */
    private var isFromRecommend = false
    
    /**
     * 是否为部分跳转模式
     */
    private var isInSwitchMode: Boolean = false
    
    /**
     * 当前页面索引
     */
    private var currentPageIndex = 0

    /**
     * 音频播放状态
     */
    private var audioPlaying = false

    /**
     * 冷启动返回推荐
     */
    private var fromSplashRecommend = false

    override val viewModel: ShortViewModel by viewModels()

    val sceneViewModel: ShortSceneViewModel by viewModels()

    lateinit var iBookView: IBookView

    private var isErrorShown = false  

    private var memberTestDialog: ShortMemberTestDialog? = null

    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    @Inject
    lateinit var behaviorLocalManager: BehaviorLocalManager

    @Inject
    lateinit var splitTimeManager: ShortSplitTimeManager

    /**
     * 章节价格管理器
     */
    @Inject
    lateinit var chapterPriceManager: ShortChapterPriceManager

    /**
     * 当前书籍ID
     */
    private var bookId: String = ""
    /**
     * 当前书籍SKU ID
     */
    private var bookSkuId: String = ""
    /**
     * 当前章节序号
     */
    private var chapterNumber: Int = 0

    private var enterSource: String = ""

    public fun getBookId() = bookId

    public fun getBookSkuId(): String = bookSkuId

    public fun getChapterNumber() = chapterNumber

    /**
     * Returns the current page index, not a count.
     */
    public fun getPageCount() = currentPageIndex

    public fun getEnterSource() = enterSource

    public fun setAutoFlipping(autoFlipping: Boolean) {
        this.autoFlipping = autoFlipping
    }

    /**
     * Stores only autoAddShelf.
     */
    public fun setPreloading(autoAddShelf: Boolean) {
        this.autoAddShelf = autoAddShelf
    }

    /**
     * 常量
     */
    companion object {
        public const val TAG = "short_activity"

        // 启动页面的参数
        public const val EXTRA_BOOK_SKU_ID = "bookSkuId"
        public const val EXTRA_CHAPTER_NUMBER = "chapterNumber"
        public const val EXTRA_STATE_SAVED = "stateSaved"
    }

    /**
     * 处理阅读器事件
     * @param event 阅读器事件
     */
    private fun handleReaderEvent(event: ViewEvent) {
        // Event types not listed here fall through and are ignored.
        when (event.type) {
            1 -> loadNextPage()
            2 -> loadPrevPage()
            3 -> toggleMenu(userTriggered = true)
            6 -> {
                // Type 6 loads the previous chapter only in flip mode; in switch mode it is
                // ignored.
                if(!isInSwitchMode)
                {
                    binding.readerView.loadPrevChapter()
                }
            }
            7 -> {
                // The chapter number is refreshed from shortManager first so the catalog opens at
                // the chapter being read.
                chapterNumber = shortManager.currentChapterNumber()
                showCatalog(false, true)
            }
            10 -> requestVerifyCode()
            // In switch mode the pages are reset and the chapter is clamped to the current sku's
            // last chapter before reloading. For example, chapterNumber 12 with a max of 10
            // becomes 10 and offset becomes Int.MAX_VALUE. When no clamp happens, offset keeps its
            // previous value.
            11 -> {
                if(isInSwitchMode)// 章节号不超过最大章节
                {
                    viewModel.resetPages()
                    val max = shortManager.maxChapterNumber(shortManager.currentBookSkuId())
                    if(chapterNumber > max)
                    {
                        chapterNumber = max
                        offset = Int.MAX_VALUE
                    }
                    reloadChapter()
                }
            }
            20 -> iBookView.showError(true)
            21 ->{
                showNormalErrorDialog()
            }
            15 -> sceneViewModel.stickPage()
            16 -> {
                shortDirManager.cacheBook(bookSkuId)
            }
            17 -> {
                addToBookShelf()
            }
            18 -> {
                readAgain()
            }
            else -> {
            }
        }
    }

    private fun canScrollNext(): Boolean {
        return isPageReady()
    }

    /**
     * 隐藏错误视图
     */
    private fun hideErrorView() {
        iBookView.showError(false)
        setErrorState(false)
    }

    /**
     * 重新打开当前书籍
     * @param view 按钮视图
     */
    @SensorsDataInstrumented
    public fun onStartReadClick(view: View) {
        start(this@ShortActivity, bookId = bookId, bookSkuId = bookSkuId)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 尾部点击事件
     * @param view 相关视图
     */
    @SensorsDataInstrumented
    public fun onTailClick(view: View) {
        retry()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 视图测量完成回调
     * @param isLayoutChange 是否是布局变化
     */
    public fun onViewMeasured(isLayoutChange: Boolean) {
        // This runs on every measure, so addToBookShelf can be called repeatedly for the same
        // cached book.
        if (shortManager.findCachedBook(shortManager.currentBookSkuId()) != null) {
            addToBookShelf()
        }
        if (isInSwitchMode) {
            // Re-measuring happens only in switch mode and only when the layout actually changed.
            if (isLayoutChange) {
                Logger.info(TAG, "reMeasureCompose")
                // 重新测量
                binding.verticalReaderView.reMeasureCompose()
            }
        }
    }

    private fun updateVisibleReader() {
        if (isInSwitchMode) {
            binding.verticalReaderView.refreshContent()  // 滚动模式
        } else {
            binding.readerView.refreshContent()  // 翻页模式
        }
    }

    /**
     * 设置视图大小监听
     */
    private fun setupViewSizeListener() {
        // The listener is registered only on the view iBookView points to at call time.
        iBookView.setViewSizeChangeListener { w, h, oldw, oldh ->
            onViewSizeChanged(w, h, oldw, oldh)
        }
    }

    /**
     * Exactly one of the two reader views gets the page visibility, and iBookView is repointed to
     * it. Anything that calls through iBookView reaches the old view until this runs.
     */
    private fun updateReaderVisibility() {
        if (isInSwitchMode) {
            binding.readerView.visibility = getFlipVisibility()
            binding.verticalReaderView.visibility = getPageVisibility()
            iBookView = binding.verticalReaderView
        } else {
            binding.readerView.visibility = getPageVisibility()
            binding.verticalReaderView.visibility = getFlipVisibility()
            iBookView = binding.readerView
        }
    }



    private fun onViewSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        onWindowSizeChanged(w, h, oldw, oldh)
    }

    public fun onWindowSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        Logger.debug(TAG, "w = $w,h = $h,oldw = $oldw,oldh = $oldh")
        updateSplashVisibility(0L)
    }

    /**
     * TOC数据缓存加载成功回调
     */
    private fun onTocLoadedFromCache(cacheExists: Ref.BooleanRef, model: TOCListModel?) {
        val chapterNum = chapterNumber
        // A null model gives a chapter count of 0 for the log line and skips applyToc.
        val chaptersCount = model?.chapters?.size ?: 0

        Logger.info(TAG, "loadTOC onSuccessWithCache - cacheExists: ${cacheExists.element}, chapterNumber: $chapterNum, chapters count: $chaptersCount")
        model?.let { tocListModel ->
            applyToc(tocListModel)
        }

        // Without cache, loading is shown only when the guide is not on screen, so it does not
        // cover the guide.
        if (cacheExists.element) {
            // 有缓存数据直接打开章节
            Logger.info(TAG, "loadTOC onSuccessWithCache - calling openOnlineBook")
            shortManager.updateChapterNumber(chapterNumber)
            openOnlineBook(1, chapterNumber)
        } else {
            // 无缓存数据时显示loading
            val guide = guideManager
            if (!guide.isShowing()) {
                Logger.info(TAG, "loadTOC onSuccessWithCache - showing loading")
                showLoading()
            }
        }
    }

    /**
     * 排版超时回调
     */
    private fun onLayoutTimeout(executed: Ref.BooleanRef, chapterObserver: Observer<Any?>) {
        // The shared flag makes this a no-op once set, whoever set it. Setting it before switching
        // views keeps the forced switch to a single run, and removing the observer stops later
        // layout updates from reaching chapterObserver.
        if (!executed.element) {
            Logger.warn(TAG, "flipVHChanged: 排版超时，强制切换")
            executed.element = true
            updateReaderVisibility()
            viewModel.layoutState.removeObserver(chapterObserver)
        }
    }

    /**
     * 章节已缓存且可读时直接打开
     */
    private fun openChapterIfReadable() {
        // Nothing happens when the chapter is not cached or cannot be read.
        shortManager.getChapter(bookSkuId, chapterNumber)?.let { chapter ->
            if (chapter.canRead()) {
                shortManager.updateChapterNumber(chapterNumber)
                openOnlineBook(1, chapterNumber)
            }
        }
    }

    /**
     * 章节未加载，或书籍信息缺失且章节不可读时，重新加载书籍
     */
    private fun prepareBookSku() {
        onShow()
        // Reloads when the chapter is not loaded, or when book info is missing and the chapter
        // reports canRead() false. A chapter that is not cached at all (null) does not satisfy the
        // second half, because null == false is false.
        if (!shortManager.isChapterLoaded(chapterNumber) || (shortManager.findBookInfo(bookSkuId) == null && shortManager.getChapter(bookSkuId, chapterNumber)?.canRead() == false)) {
            shortManager.updateChapterNumber(chapterNumber)
            // The ids are written only if currentBook() is non-null. The chapter number is updated
            // either way before loadBookContent runs.
            shortManager.currentBook()?.bookId = bookId
            shortManager.currentBook()?.bookSkuId = bookSkuId
            loadBookContent(true)
        }

    }

    /**
     * 加载初始页面
     */
    private fun loadInitialPage() {
        viewModel.loadBookInfo(0, bookId, bookSkuId)
    }

    /**
     * 获取页面索引
     * @return 当前页面索引
     */
    private fun getPageIndex(): Int {
        return calculatePageIndex()
    }


    override fun onChapterLoad(chapterNum: Int) {
        settingChangeManager.onChapterLoad(chapterNum, viewModel)
    }

    override fun purchaseChapter(unlockParams: ShortUnlockParams) {
        // Because the unlock runs in lifecycleScope, it is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            viewModel.unlockChapter(unlockParams)
        }

    }

    override fun onPageScrolledWithFloat(
        chapterNum: Int,
        pageProgress: Float
    ) {
        settingChangeManager.onPageScrolled(chapterNum, pageProgress, iBookView)
    }

    /**
     * 点击左侧区域
     */
    public fun onLeftClick(enableNext: Boolean) {
        // Moves forward only when both the caller allows it and the left-tap setting is on.
        // Otherwise it always turns back on readerView, even in switch mode.
        if (enableNext && ReaderSettings.isLeftTapNextPage()) {
            turnNextPage()
        } else {
            Logger.debug(TAG, "点击左侧翻页")
            binding.readerView.turnPrevPage()
        }
    }

    /**
     * Only user-triggered calls follow the current menu state; other callers always pass true.
     */
    override fun toggleMenu(userTriggered: Boolean) {
        val menuFlag = BoolUtils.isTrue(shortManager.menuState())
        if (userTriggered) {
            updateMenu(menuFlag)
        } else {
            updateMenu(true)
        }
    }

    override fun onPageChanged(from: ShortPageLocation, target: ShortPageLocation) {
        val chapterNum = target.chapterNumber
        var chapterChanged = false
        syncChapterNumber(chapterNum)
        if (from.chapterNumber != target.chapterNumber) {
            chapterChanged = true
        }
        // Any change that PageTurnUtils does not classify as "next" takes the previous-page path
        // and preloads backwards.
        val bookSwitched = shortManager.isBookSwitched(from, target)
        if (PageTurnUtils.isNextPage(from, target)) {
            onFlipNext(from, target, chapterChanged, bookSwitched)
            bookPreloadManager.preloadNext(target, lifecycleScope, binding.readerView, viewModel)
        } else {
            onFlipPrev(from, target, chapterChanged, bookSwitched)
            bookPreloadManager.preloadPrev(target, lifecycleScope, binding.readerView, viewModel)
        }
        Logger.debug(TAG, "翻页: ${from.chapterNumber} - ${from.pageIndex} -> ${target.chapterNumber} - ${target.pageIndex}")
        // Progress is saved on every page change. The next-book panel opens only on the last
        // chapter and only while no panel is already showing.
        shortManager.saveReadProgress()
        if (shortManager.isLastChapter() && !activityDelegate.isPanelShowing()) {
            showNextBookPanel()
        }
    }

    override fun onReaderStyleChanged(value: Int) {
        shortManager.saveReaderStyle(value)
        binding.readerView.applyReaderStyle(value)
    }

    override fun onPageScrollingWithFloat(chapterNum: Int, pageProgress: Float) {
        viewModel.onUserScroll()
        settingChangeManager.onPageScrolling(chapterNum, pageProgress, iBookView) {
            onScrollFinished()
        }
    }

    override fun onPageProgress(chapterNum: Int, pageProgress: Float) {
        settingChangeManager.onPageProgress(chapterNum, pageProgress, viewModel)
    }


    override fun onPageShown(chapterNum: Int) {
        settingChangeManager.onPageShown(chapterNum, viewModel)
    }

    /**
     * 按需预加载下一本书
     */
    public fun scheduleRequestPreloadNextBookIfNeeded(
        currentBookId: String,
        currentSkuId: String,
        chapterNum: Int,
        delayMs: Long
    ) {
        // The delay is handled inside the manager. The coroutine is cancelled with the activity,
        // so a pending preload is dropped on destroy.
        lifecycleScope.launch {
            bookPreloadManager.scheduleRequestPreloadNextBookIfNeeded(
                delayMs = delayMs,
                bookId = currentBookId,
                bookSkuId = currentSkuId,
                chapterNum = chapterNum,
                readerView = this@ShortActivity
            )
        }
    }

}
