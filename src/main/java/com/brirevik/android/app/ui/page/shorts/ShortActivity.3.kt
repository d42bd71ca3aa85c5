package com.brirevik.android.app.ui.page.shorts

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BookSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.databinding.ActivityShortBinding
import com.brirevik.android.app.ui.page.scene.dialog.ShortExitDialog
import com.brirevik.android.app.ui.page.shorts.manager.ShortBookPreloadManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortChapterPriceManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortDataPersistenceManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortDialogManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortDirManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortGuideManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortRechargeManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortScreenOnManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortSplitTimeManager
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortSceneViewModel
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModel
import dagger.hilt.android.AndroidEntryPoint
import logging.Logger
import app.bookcopy.BookNavigator
import shortview.PageFlipListener
import shortview.PageSlideListener
import reader.IBookView
import reader.IShortActivity
import reader.IShortNavigation
import reader.IShortReader
import reader.IShortTouchEvent
import reader.ShortSettingChangedListener
import readerpage.ShortChapterInfo
import app.reader.chapter.ShortPageLocation
import app.shorts.inject.ShortsListener
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ShortActivity : Hilt_ShortActivity<ActivityShortBinding, ShortViewModel>(),
    IShortNavigation, PageFlipListener, PageSlideListener, ShortsListener, IShortActivity,
    IShortReader, ShortSettingChangedListener, IShortTouchEvent,
    ShortScreenOnManager.TimeoutListener, 
    SharedPreferences.OnSharedPreferenceChangeListener {

    // 本地管理器
    @Inject
    lateinit var manager: ShortManager
    
    @Inject
    lateinit var dirManager: ShortDirManager
    
    @Inject
    lateinit var dialogManager: ShortDialogManager
    
    @Inject
    lateinit var adManager: ShortGuideManager
    
    @Inject
    lateinit var mScreenOnManager: ShortScreenOnManager
    
    @Inject
    lateinit var mDelegate: ShortActivityDelegate
    
    @Inject
    lateinit var mReadingSplitTimeManager: ShortSplitTimeManager
    
    @Inject
    lateinit var analyticsManager: ShortChapterPriceManager

    @Inject
    lateinit var persistenceManager: ShortDataPersistenceManager
    @Inject
    lateinit var preloadManager: ShortBookPreloadManager

    @Inject
    lateinit var rechargeManager: ShortRechargeManager

    var offset = 0
    
    private var bookLoaded = false
    var chapterNumber: Int = 0
    var originChapterNumber: Int = 0
    var bookId: String = "" // 书籍ID
    var bookSkuId: String = "" // 书籍SKU ID
    var bookId2: String = ""
    private var firstBookSkuId: String = "" // 第一本书的SKU ID
    private var bookSourceNode: BookSourceNode? = null // 第一本书的原始 sourceNode
    var levelSource = -1
    private var autoAddShelf = false
    var intoState = 0
    var guideShown = false
    private var isFromRecommend = false
    private val shortViewModel by viewModels<ShortViewModel>()
    private val sceneViewModel by viewModels<ShortSceneViewModel>()
    private val handler = Handler(Looper.getMainLooper())
    private var isInSwitchMode = false // 是否在切书模式
    var currentPageIndex: Int = 0 // 当前页码
    private var audioPlaying = false
    private var fromSplashRecommend = false
    private lateinit var iBookView: IBookView
    private var bookView2: View? = null
    private var pendingRefresh = false

    override fun setReaderInteractionEnabled(enabled: Boolean) {
        binding.readerView.initialized = enabled
    }

    override fun onReaderScreenModeChanged() {
        if (isInSwitchMode) {
            binding.readerVerticalView.onReaderScreenModeChanged()
        } else {
            updateReaderMode(true)
        }
    }

    override fun getActivityDelegate(): ShortActivityDelegate = mDelegate

    override fun updateActivityBookInfo(bookSkuId: String, bookId: String) {
        // 切书时检测并恢复原始来源数据
        val oldBookSkuId = this.bookSkuId
        // Source generation runs only on a real switch: an empty previous SKU (first load) or the
        // same SKU skips it and just stores the IDs below.
        if (oldBookSkuId.isNotEmpty() && oldBookSkuId != bookSkuId) {
            Logger.info("short_activity", "updateActivityBookInfo: 检测到切书 - 从 $oldBookSkuId 切换到 $bookSkuId")

            // 如果切回第一本书，恢复原始 sourceNode
            if (firstBookSkuId.isNotEmpty() && bookSkuId == firstBookSkuId && bookSourceNode != null) {
                Logger.info("short_activity", "updateActivityBookInfo: 切回第一本书，恢复原始来源 - bookSkuId=$bookSkuId")
                // Used only when the first book's SKU and sourceNode were both recorded; otherwise
                // even a return to the first book gets a newly generated source.
                BehaviorBookSource.restoreSourceNode(bookSourceNode!!, bookSkuId)
            } else {
                // 切到其他书籍时，生成新的来源
                val isFromOutside = bookId2.isNotEmpty()

                // 计算书籍在列表中的序号
                // sortPosition 是从 1 开始的序号，未找到时为 1
                val sortPosition = manager.getShortDirBook()?.data?.indexOfFirst {
                    // Example: a match at list index 2 gives sortPosition 3; a missing list or no
                    // match gives 1.
                    it.bookSkuId == bookSkuId
                }?.let { if (it >= 0) it + 1 else 1 } ?: 1

                // 生成新的来源
                BehaviorBookSource.generateShortReaderBookSource(
                    bookId = bookId,
                    bookSkuId = bookSkuId,
                    sourceTypePosition = sortPosition,
                    isFromOutside = isFromOutside
                )

                // 上报曝光和点击
                BDBehaviorUtils.bookExposure(BookBehavior().apply {
                    skuId = bookSkuId
                })
                BDBehaviorUtils.bookClick(BookBehavior().apply {
                    skuId = bookSkuId
                })

                Logger.info("short_activity", "updateActivityBookInfo: 切书来源生成完成 - bookSkuId=$bookSkuId, isFromOutside=$isFromOutside, sortPosition=$sortPosition")
            }
        }

        // 更新当前书籍信息
        this.bookSkuId = bookSkuId
        // The IDs are overwritten only after the comparison above, which reads the previous SKU;
        // assigning them first would make every switch look like no switch.
        this.bookId = bookId
    }

    override fun redrawBookView() {
        iBookView.redraw()
    }

    override fun onChapterChanged(from: ShortPageLocation, target: ShortPageLocation) {
        mDelegate.onChapterChanged(from, target, bookId2)
        mReadingSplitTimeManager.updateChapter(manager.chapterAt(from.chapterIndex))
        mReadingSplitTimeManager.updateBookInfo(manager.currentBookInfo())
        // The jump/slide distinction only picks the log label.
        val pageTurnType = if (isChapterJump(from, target)) "跳章翻页" else "正常滑动翻页跨章"
        Logger.debug("short_activity", "跨章翻页: $from -> $target ($pageTurnType)")
        val viewModel = getViewModel()
        val chapterInfo = ShortChapterInfo()
        chapterInfo.chapterIndex = target.chapterIndex
        viewModel.updateChapterInfo(chapterInfo)
        // && binds tighter than ||, so purchase starts unless switch mode is on and the vertical
        // view is mid book switch.
        if (!binding.readerVerticalView.isBookSwitching() && isInSwitchMode || !isInSwitchMode) {
            Logger.debug("short_activity", "purchase start: $from -> $target")
            // The flag is false only when the target is exactly one chapter before the source.
            // Example: 5 -> 4 gives false, 5 -> 6 and 5 -> 2 give true.
            startPurchase(target.chapterIndex, target.chapterIndex + 1 != from.chapterIndex)
        }
        // History is saved as temporary on every chapter change.
        reloadReaderState(true)
        val currentBookSkuId = manager.resolveCurrentBookSkuId()
        // Cancelling before scheduling keeps one pending check, so rapid chapter changes check
        // only the latest chapter, 500 ms later.
        if (isInSwitchMode && target.chapterIndex >= from.chapterIndex) {
            cancelChapterCheck()
            scheduleChapterCheck("onChapterChanged", currentBookSkuId, target.chapterIndex, 500L)
        } else if (from.chapterIndex < target.chapterIndex &&
            manager.isLastReadableChapter(currentBookSkuId, target.chapterIndex)
        ) {
            Logger.info("short_activity", "到达最后一个可读章节，触发预加载下一本书")
            // The 500 ms delay runs in lifecycleScope, so the preload is dropped if the activity
            // is destroyed first.
            lifecycleScope.launch {
                delay(500L)
                preloadManager.preloadNextBook(
                    lifecycleScope,
                    binding.readerView,
                    binding.readerVerticalView,
                    isVerticalMode(),
                    getViewModel(),
                    currentBookSkuId,
                    target.chapterIndex
                )
            }
        }
    }

    override fun onShortsShown() {
        Logger.debug("short_activity", "点击右侧翻页")
        if (isInSwitchMode) {
            binding.readerVerticalView.onShortsShown()
        } else {
            binding.readerView.toNextPage()
        }
    }

    override fun reloadReaderState(isTemporary: Boolean) {
        val parameter = manager.resolveCurrentBookSkuId()
        val extraParam = manager.resolveCurrentBookSkuId()
        val shortPageBuf = getCurrentPage()
        val currentOffset = offset
        val viewModel = getViewModel()
        val activityHash = hashCode()
        val pendingSkuId = manager.getPendingBookSkuId()
        // Fields are read into locals here, so the save gets the values as of this call.
        val autoAddShelf = this.autoAddShelf
        val fromSplash = this.fromSplashRecommend
        val levelSource = this.levelSource
        persistenceManager.saveReadHistory(
            param = parameter,
            extraParam = extraParam,
            currentPage = shortPageBuf,
            currentOffset = currentOffset,
            isTemporary = isTemporary,
            viewModel = viewModel,
            displayedChapterIndexProvider = {
                getCurrentDisplayedChapterIndex()
            },
            activityHash = activityHash,
            pendingBookSkuId = pendingSkuId,
            autoAddShelf = autoAddShelf,
            levelSource = levelSource,
            fromSplashRecommend = fromSplash
        )
    }

    override fun setDialogShowing(showing: Boolean) {
        dialogManager.dismissPanels(showing)
    }

    override fun exitOrConfirm(isError: Boolean) {
        // Any exception from loading or navigating is swallowed; the finally block still clears
        // the pull book and closes or prompts.
        try {
            if (isError) {
                loadChapterContent()
            } else {
                BookNavigator.navigateTo(manager.currentBook)
            }
        } catch (_: Exception) {
        } finally {
            mReadingSplitTimeManager.clearPullBook()
            if (manager.hasSceneBookInfo()) {
                // With scene book info the exit dialog is shown instead of finishing directly.
                ShortExitDialog(this).show()
            } else {
                finishAfterTransition()
            }
        }
    }

    override fun onPageShown(location: ShortPageLocation?) { }

    override fun onPageScrolled(position: Int, positionOffsetPixels: Int, positionOffset: Float) {
        // Dirty books are cleared on every scroll callback before the setting manager sees the
        // offset.
        getViewModel().clearDirtyBooks()
        getSettingChangeManager().onPageScrolled(position, positionOffsetPixels, positionOffset, iBookView)
    }

    override fun onScrollStopped() {
        // Only the non-switch reader view is refreshed when scrolling stops.
        if (!isInSwitchMode) {
            binding.readerView.refreshPage()
        }
    }

    override fun jumpToPage(pageIndex: Int) {
        if (isInSwitchMode) {
            binding.readerVerticalView.navigateToPosition(pageIndex)
        } else {
            getViewModel().moveToPage(pageIndex)
        }
    }

    override fun onShortsPaused() {
        Logger.debug("short_activity", "点击菜单区域")
        handleBackPress()
    }

    override fun onPageDragged(
        from: ShortPageLocation?,
        target: ShortPageLocation?,
        positionOffset: Float,
    ) {

    }

    override fun onPageTurnPrev(
        from: ShortPageLocation,
        target: ShortPageLocation,
        isMoveToPrevious: Boolean,
        interruptedSuccessfully: Boolean
    ) {
        Logger.debug("short_activity", "turn prev 向前翻页: ${from.chapterIndex} - ${from.pageNumber} -> ${target.chapterIndex} - ${target.pageNumber} - 是否跨章：$isMoveToPrevious - 是否连续翻页：${interruptedSuccessfully}")
    }

    override fun onDetachedFromReader() {}

    override fun onReaderAttached() {
        getSettingChangeManager().attachReaderViews(binding.readerVerticalView, binding.readerView, bookView2, isReady())
    }

    fun handleBookSwitch(fromChapterChanged: Boolean, sequenceType: Int) {// 切书
        if (BookNavigator.isShortBook(bookSkuId)) {
            // reachedEnd is true when called from a chapter change or when sequenceType is 9 or 2.
            val reachedEnd = fromChapterChanged || 9 == sequenceType || 2 == sequenceType

            if (bookSkuId != null) {
                BookDataSource.obtainInstance().findBookBySkuId(bookSkuId)

                val chapterList = manager.getChapterList(bookSkuId)
                // The 300 ms loading indicator appears only when no chapter list is held for the
                // SKU and the activity is ready.
                if (chapterList == null && isReady()) getViewModel().showShortLoading(300L)

                switchToNextBook(reachedEnd, false)
            }
        } else {
            // Books that are not short books are handed to the app view model for verification
            // instead of switching.
            MyApp.instance().myAppViewModel.verifyBookId(
                bookId = bookId,
                chapterNumber = chapterNumber,
                experimentGroup = manager.experimentGroupValue,
                fromShortReader = true
            )
        }
    }
    companion object {
        /**
         * These keys must match the extras used by callers starting this activity.
         */
        const val EXTRA_BOOK_SKU_ID = "bookSkuId"
        const val EXTRA_LEVEL_SOURCE = "levelSource"
        const val EXTRA_CHAPTER_TYPE = "chapterType"
    }
}
