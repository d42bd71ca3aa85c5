package com.brirevik.android.app.ui.page.shorts

import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import cache.ShortCacheManager
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BookSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.component.behavior.model.LoadPerformanceBehavior
import com.brirevik.android.app.databinding.ActivityShortBinding
import com.brirevik.android.app.ui.page.shorts.manager.ShortDirManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortReaderManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortScreenOnManager
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortSceneViewModel
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModel
import com.brirevik.android.app.ui.page.shorts.widget.dialog.ShortMemberTestDialog
import app.layout.ReaderSessionManager
import injection.ActivityEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import loadcallback.BookLoadListener
import loadcallback.ViewActionListener
import logging.Logger
import pagecallback.PagingListener
import readercallback.BookPageView
import readercallback.ChapterListener
import readercallback.FeedbackListener
import readercallback.ImageSaveListener
import readercallback.ShareListener
import readercallback.TopBarListener

/**
 * 短篇阅读器页面
 */
@ActivityEntryPoint
class ShortActivity : Hilt_ShortActivity<ActivityShortBinding, ShortViewModel>(),
    ChapterListener,
    BookLoadListener,
    ViewActionListener,
    PagingListener,
    FeedbackListener,
    TopBarListener, ShareListener,
    ImageSaveListener,
    ShortScreenOnManager.Callback,
    SharedPreferences.OnSharedPreferenceChangeListener {
    var autoFlipping = false
    var audioPlaying = false
    var bookView: BookPageView? = null
    var isReleased: Boolean = false
    var pendingView: View? = null

    companion object {
        const val DEFAULT_FLAG = 0
        const val EXTRA_BOOK_SKU_ID = "bookSkuId"

        const val EXTRA_CHAPTER_TYPE = "chapterType"

        const val EXTRA_OFFSET = "offset"
    }

    @Inject
    lateinit var bookManager: ShortReaderManager

    var autoAddShelf = false
    val viewModel: ShortViewModel by viewModels()
    @Inject
    lateinit var dirManager: ShortDirManager
    // 保存切书前的 BookSourceNode，切回第一本书时恢复
    var bookSourceNode: BookSourceNode? = null
    var isFromRecommend = false
    var isLoginPending: Boolean = false
    var fromRecommendedTab = false
    var offset = 0
    val handler = Handler()

    // 是否处于上下翻页模式
    var isInSwitchMode = false

    var memberTestDialog: ShortMemberTestDialog? = null

    var bookId = ""
    var bookSkuId = ""
    var chapterNumber = 0
    var bookId2 = ""
    var firstBookSkuId = ""

    val sceneViewModel: ShortSceneViewModel by viewModels()

    override fun onSaveInstanceState(outState: Bundle) {
        try {
            outState.putBoolean("stateSaved", true)
            // 保存阅读器状态，用于系统杀死后恢复
            outState.putString("bookId", bookId)
            outState.putString(
                EXTRA_BOOK_SKU_ID,
                bookManager.currentBookSkuId()
            )
            outState.putInt(
                "chapterNumber",
                bookManager.currentChapterNumber()
            )
            val realChapterNumber = bookManager.originChapterNumber()
            outState.putInt("originChapterNumber", realChapterNumber)
            // 计算并保存当前章节的相对偏移量（offset）
            val currentChapter = chapterLocator
                .getOriginReadAbleChapter(
                    bookManager.currentChapterNumber(),
                    currentPageInfo(),
                    bookSkuId, offset, viewModel
                ) { chapterNumber }
            // The offset key is written only when the chapter resolves; a restore must handle its
            // absence.
            currentChapter?.let { chapter ->
                outState.putInt(EXTRA_OFFSET, chapter.getChapterOffset())
            }
            // 保存章节类型，用于恢复时判断定位策略
            outState.putString(
                EXTRA_CHAPTER_TYPE,
                bookManager.chapterType()
            )
            // 临时清除两个阅读视图的 id，使系统不保存它们的视图状态
            val horizontalView = binding.horizontalView
            val verticalView = binding.verticalView
            val originalHorizontalId = horizontalView.id
            val originalVerticalId = verticalView.id
            // Views without an id are skipped when the system saves view state, so clearing both
            // reader ids keeps their state out of the Bundle; restoring is state kept in this
            // activity's own keys.
            horizontalView.id = View.NO_ID
            verticalView.id = View.NO_ID
            try {
                super.onSaveInstanceState(outState)
            } finally {
                horizontalView.id = originalHorizontalId
                verticalView.id = originalVerticalId
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error("short_activity", "onSaveInstanceState: Exception occurred: " + e.message)
        }
    }

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences?,
        key: String?
    ) {
        // 监听VIP状态变化
        if (key == "user_vip_state" && bookManager.shouldRefreshOnVipChange()) {
            viewModel.refreshBookInfo()
            ShortCacheManager.updateVipStatusToCache()
        }
    }

    override fun onStart() {
        super.onStart()
        // isFromRecommend acts as a "started before" flag: false only on the very first onStart,
        // true from then on.
        val wasStarted = isFromRecommend
        isFromRecommend = true
        when {
            // A return from the background is reported only when a leave hint was recorded after
            // an earlier start; other cases just clear the pending flag.
            isLoginPending && wasStarted -> {
                isLoginPending = false
                Logger.info("short_activity", "onStart: 应用从后台回到前台（用户之前按了 Home 键）")
                onReturnFromBackground()
            }
            !wasStarted -> {
                isLoginPending = false
                Logger.info("short_activity", "onStart: Activity 首次启动，不触发后台回调")
            }
            isLoginPending -> {
                isLoginPending = false
            }
        }
    }

    override fun onStop() {
        super.onStop()
        reportReadTime(false)
        pauseReaderTasks()
    }

    /**
     * 用户主动离开 Activity 时（例如按 Home 键）
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // 只有在已经启动过的情况下才标记（避免首次启动时误判）
        if (isFromRecommend) {
            isLoginPending = true
            Logger.info("short_activity", "onUserLeaveHint: 用户主动离开 Activity（可能按了 Home 键）")
        }
    }

    override fun onReaderIdle() {
    }

    fun loadCurrentBookDir() { bookSkuId?.let { skuId ->
            bookManager.setShortDirResponse(null)
            bookManager.clearShortDir()
            dirManager.loadShortDir(skuId)
        }
    }

    /**
     * 重新打开显示当前配置好的书籍，或者切书
     */
    fun reOpenBook(
        chapter: Int,
        isCancelSwitch: Boolean
    ) {
        // The loading view is skipped when a layout result already exists for chapterNumber.
        if (!bookManager.hasLayoutResult(chapterNumber)) {
            showLoading()
        }

        // Same book: vertical mode re-shows at the stored chapterNumber and offset, horizontal
        // mode reloads at the chapter argument.
        if (bookManager.currentBookSkuId() == bookSkuId) {
            Logger.debug("short_activity", "阅读器内重新打开书籍 - 书籍ID未发生变化")
            if (isInSwitchMode) {
                binding.verticalView.showChapter(
                    pageIndex = chapterNumber,
                    offset = offset,
                    isFirstLoad = false,
                    isPreloadCurrentBookEnd = true
                )
            } else {
                reloadBook(chapterNumber = chapter)
            }
            return
        }

        Logger.debug(
            "short_activity",
            "阅读器内重新打开书籍 - 书籍ID发生变化, fromRecommendedTab=$fromRecommendedTab"
        )
        // 在覆盖id/skuId前，记录旧的bookSkuId用于对比
        val oldBookSkuId = bookManager.currentBookSkuId()
        // Switching from the recommended tab keeps the recommended list and clears only the
        // current book info.
        if (!fromRecommendedTab) {
            resetCurrentBook()
        } else {
            Logger.debug("short_activity", "从推荐tab切书，清除当前书信息但保留推荐书籍列表")
            bookManager.setKeepRecommendList(true)
            dirManager.clearCurrentBookInfo()
        }
        bookManager.setBookId(bookId)
        bookManager.setBookId2(bookId2)
        bookManager.setBookSkuId(bookSkuId)

        // 检测是否切书：比较新旧bookSkuId
        val isBookChanged = oldBookSkuId.isNotEmpty() && oldBookSkuId != bookSkuId

        if (isBookChanged) {
            Logger.info(
                "short_activity",
                "reOpenBook: 检测到切书 - 从 $oldBookSkuId 切换到 $bookSkuId"
            )

            // 切回第一本书，恢复保存的 BookSourceNode
            if (firstBookSkuId.isNotEmpty() && bookSkuId == firstBookSkuId && bookSourceNode != null) {
                Logger.info("short_activity", "reOpenBook: 切回第一本书，恢复原始来源 - bookSkuId=$bookSkuId")
                BehaviorBookSource.restoreSourceNode(bookSourceNode ,bookSkuId)
            } else {
                val isFromOutside = bookId2.isNotEmpty()
                // 书籍在 shortDir 列表中的位置（从1开始），找不到时为1
                val sortPosition = run {
                    val shortDirList = bookManager.shortDirResponse()?.data
                    if (shortDirList != null) {
                        val idx = shortDirList.indexOfFirst { it.bookSkuId == bookSkuId }
                        if (idx >= 0) idx + 1 else 1
                    } else {
                        1
                    }
                }

                // 生成新的BookSourceNode并设置到BehaviorBookSource
                BehaviorBookSource.generateShortReaderBookSource(
                    bookId,
                    bookSkuId,
                    sortPosition,
                    isFromOutside
                )

                // 切书后补录新书的曝光和点击事件
                BDBehaviorUtils.bookExposure(BookBehavior().apply { skuId = bookSkuId })
                BDBehaviorUtils.bookClick(BookBehavior().apply { skuId = bookSkuId })
                Logger.info(
                    "short_activity",
                    "reOpenBook: 切书来源生成完成 - bookSkuId=$bookSkuId, isFromOutside=$isFromOutside, sortPosition=$sortPosition"
                )
            }
        }

        reloadBook(chapterNumber = chapter)
    }

    override fun postDelayed(task: Runnable, delayMillis: Long) {
        handler.postDelayed(task, delayMillis)
    }

    override fun onBindViewModel() {
        viewModelBinder.bind(viewModel)
    }

    fun dismissMemberTestDialog() {
        // Dismisses only a showing dialog, but the reference is always cleared.
        memberTestDialog?.takeIf { it.isShowing }?.dismiss()
        memberTestDialog = null
    }

    fun minChapterNumber(index: Int): Int {
            // Returns the smaller of chapterNumber and index, e.g. 5 and 3 gives 3.
            return if (chapterNumber <= index) chapterNumber else index
    }

    /**
     * 转发原始 MotionEvent 给代理处理
     */
    override fun onReaderTouch(event: MotionEvent) {
        activityDelegate.dispatchTouch(event)
    }

    /**
     * 处理阅读完成后的退出逻辑
     */
    fun finishReading() {
        reportReadTime(true)
        activityDelegate.markFinished(true)
        splitTimeManager.flush(bookManager.readingRecord())
        finish()
    }

    /**
     * 刷新当前作者的书籍
     */
    fun refreshAuthorBooks() {
        val authorId = bookManager.currentBook()?.authorId
        if (!authorId.isNullOrEmpty()) {
            sceneViewModel.setRefreshing(false)
            sceneViewModel.requestAuthorBooks(authorId)
        }
    }

    fun retryLoadChapter() {
        binding.verticalView.clearContent()
        bookManager.resetChapterState()
        bookManager.setRetryState(null)
        loadChapter(
            chapterNumber,
            2
        )
    }

    fun updateScreenState() {
    }

    override fun onJumpChapter(page: Int) {
        if (isInSwitchMode) {
            viewModel.prepareVerticalJump()
            // When the adapter is not ready, scrolling uses the stored chapterNumber and offset
            // rather than page.
            if (binding.verticalView.isAdapterReady()) {
                binding.verticalView.showChapter(
                    pageIndex = page,
                    updateMode = 0,
                    isFirstLoad = false,
                    bookChanged = true
                )
            } else {
                binding.verticalView.scrollToChapter(
                    chapterNumber,
                    offset,
                    false
                )
            }
        } else {
            // 左右翻页
            viewModel.jumpToChapter(page)
        }
    }

    fun flipVHChanged(isVertical: Boolean) {
        // 先算出当前阅读进度：章节、偏移量、书籍
        val (realChapter, realOffset, realBookSkuId) = if (isInSwitchMode && !isVertical) {
            binding.verticalView.currentPosition(true)
        } else {
            Triple(
                bookManager.currentChapterNumber(),
                currentOffset(true),
                bookManager.readingPageInfo()?.bookSkuId() ?: ""
            )
        }

        // 如果bookSkuId为空，则使用当前阅读的书籍
        val checkedRealBookSkuId = if (TextUtils.isEmpty(realBookSkuId)) {
            bookManager.readingBookSkuId()
        } else {
            realBookSkuId
        }

        Logger.info(
            "short_activity",
            "flipVHChanged: isVertical=$isVertical, realChapter=$realChapter, realOffset=$realOffset, realBookSkuId=$checkedRealBookSkuId"
        )

        // 在排版之前切换模式
        val wasInSwitchMode = isInSwitchMode
        isInSwitchMode = isVertical
        bookManager.setVerticalMode(isVertical)

        // The horizontal view is prepared before visibilities change and before relayout.
        if (!isVertical) {
            binding.horizontalView.prepareForDisplay()
        }

        // Leaving vertical mode keeps the horizontal view invisible while it lays out in the
        // background, so a half-laid-out page is never shown.
        if (wasInSwitchMode && !isVertical) {
            binding.horizontalView.visibility = invisibleVisibility()
            binding.verticalView.visibility = verticalHiddenVisibility()
            bookView = binding.horizontalView
            Logger.info(
                "short_activity",
                "flipVHChanged: 从上下切到左右，新view设为INVISIBLE，后台排版"
            )
            // Shared by the observer and the timeout so whichever fires first shows the view and
            // the other does nothing.
            var observerRemoved = false
            var awaitingLayout = true

            // 排版完成后显示新view，只处理一次
            val onceObserver = object : Observer<Boolean> {
                override fun onChanged(value: Boolean) {
                    // False values are ignored; only the first true after registering reveals the
                    // view.
                    if (value && awaitingLayout && !observerRemoved) {
                        awaitingLayout = false
                        observerRemoved = true
                        Logger.info("short_activity", "flipVHChanged: 后台排版完成，显示新view, chapter=$realChapter")
                        binding.horizontalView.visibility = View.VISIBLE
                        viewModel.layoutDoneLiveData().removeObserver(this)
                    }
                }
            }

            // observeForever is not tied to a lifecycle, so the observer has to be removed
            // explicitly, either here or by the timeout.
            viewModel.layoutDoneLiveData().observeForever(onceObserver)

            // 3秒超时保护
            binding.root.postDelayed({
                if (!observerRemoved) {
                    observerRemoved = true
                    Logger.info("short_activity", "flipVHChanged: onceObserver 超时，移除监听器")
                    viewModel.layoutDoneLiveData().removeObserver(onceObserver)
                    binding.horizontalView.visibility = View.VISIBLE
                }
            }, 3000L)
        } else {
            applyLayoutSwitch()
        }

        // 更新 manager 状态（排版之前）
        val nextChapter =
            bookManager.findChapter(checkedRealBookSkuId, realChapter)
        if (nextChapter != null) {
            bookManager.setCurrentChapter(nextChapter, false)
            bookManager.setPageIndex(0)
            Logger.info(
                "short_activity",
                "flipVHChanged: Updated manager state - chapter=$realChapter, pageIndex=0"
            )
        }

        Logger.info("short_activity", "flipVHChanged: 清除所有排版缓存")
        viewModel.clearLayoutCache()

        Logger.info(
            "short_activity",
            "flipVHChanged: 重新排版当前章节 $realChapter, offset=$realOffset"
        )
        relayoutChapter(realChapter, realOffset)

        // Vertical loading is scheduled 500 ms later; horizontal mode replaces its chapters in a
        // coroutine tied to the activity lifecycle.
        if (isInSwitchMode) {
            scheduleVerticalLoad(
                "flipVHChanged",
                checkedRealBookSkuId,
                realChapter,
                500L
            )
        } else {
            lifecycleScope.launch {
                Logger.info(
                    "short_activity",
                    "flipVHChanged: 切左右，开始替换左右翻页書籍章节: bookSkuId=$checkedRealBookSkuId, chapterNumber=$realChapter"
                )
                reloadHorizontalBook(checkedRealBookSkuId, realChapter)
                Logger.info(
                    "short_activity",
                    "flipVHChanged: 切左右，替换左右翻页書籍章节成功"
                )
            }
        }
    }

    fun updateMemberTestDialog(dialog: ShortMemberTestDialog?) {
        memberTestDialog = dialog
    }

    override fun onSyncReadableChapter() {
        chapterLocator.syncReadAbleChapter(
            currentPageInfo(),
            bookManager.readingBookSkuId(),
            bookManager.currentChapterIndex(),
            offset,
            viewModel
        ) { chapterNumber }
    }

    /**
     * 记录页面加载性能埋点
     * @param isCache 是否读取缓存
     * @param isSuccess 是否加载成功
     */
    fun reportLoadPerformance(isCache: Boolean, isSuccess: Boolean) {
        // 避免重复上报
        if (isPaused) {
            Logger.info("short_activity","页面加载性能埋点已上报，跳过重复上报")
            return
        }
        // Elapsed time since startTime, e.g. start 10000 and now 10850 gives 850 ms.
        val timeCost = (AppUtils2.currentTimeMillis() - startTime).toInt()
        BDBehaviorUtils.loadPerformance(
            LoadPerformanceBehavior(
                pageName = "短篇阅读器",
                loadTime = timeCost,
                isSuccess = isSuccess,
                skuId = bookSkuId,
                chapterNumber = bookManager.chapterNumberAt(chapterNumber),
                totalChapterNumber = chapterNumber,
                isCache = isCache
            )
        )
        // 上报后无论成功还是失败都标记完成
        setPaused(true)
        Logger.info("short_activity","页面加载性能埋点: 耗时=${timeCost}ms, isCache=$isCache, isSuccess=$isSuccess, skuId=${bookSkuId}, chapterNum=${chapterNumber}")
    }

    override fun onDelayedScreenOn(duration: Long, isKeepScreenOn: Boolean) {
        // Attached right away; only the keep-screen-on change waits for the delay.
        ReaderSessionManager.instance().attach(this)

        postDelayed({ applyKeepScreenOn(isKeepScreenOn) }, duration)
    }

    /**
     * 判断是否自动加书架
     */
    fun isAutoAddShelf(): Boolean {
        return autoAddShelf
    }

    fun requestPreloadNextBookIfNeeded(
        reason: String,
        bookSkuId: String,
        chapter: Int
    ) {
        // Preloading applies only in vertical mode, needs a next book, and needs either the last
        // readable chapter or the book-end mask to be showing.
        if (!isInSwitchMode) {
            Logger.info(
                "short_activity",
                "requestPreloadNextBookIfNeeded: skip, not vertical flip, reason=$reason"
            )
            return
        }
        // An empty argument falls back to the manager's current book.
        val currentBookSkuId = bookSkuId.ifEmpty { bookManager.currentBookSkuId() }
        val nextBookSkuId = bookManager.nextBookSkuId(currentBookSkuId)
        if (nextBookSkuId.isNullOrEmpty()) {
            Logger.info(
                "short_activity",
                "requestPreloadNextBookIfNeeded: skip, no next book, reason=$reason, bookSkuId=$currentBookSkuId"
            )
            return
        }
        val isLastReadable = bookManager.isLastReadableChapter(currentBookSkuId, chapter)
        val isBookEndMask = binding.verticalView.isBookEndMask()
        if (!isLastReadable && !isBookEndMask) {
            Logger.info(
                "short_activity",
                "requestPreloadNextBookIfNeeded: skip, not last readable or book end mask, reason=$reason, bookSkuId=$currentBookSkuId, chapter=$chapter"
            )
            return
        }
        Logger.info(
            "short_activity",
            "requestPreloadNextBookIfNeeded: trigger preload, reason=$reason, bookSkuId=$currentBookSkuId, chapter=$chapter, nextBookSkuId=$nextBookSkuId, isLastReadable=$isLastReadable, isBookEndMask=$isBookEndMask"
        )
        preloadManager.preloadNextBook(
            lifecycleScope,
            binding.horizontalView,
            binding.verticalView,
            true,
            viewModel,
            currentBookSkuId,
            chapter
        )
    }

    override fun onReleased() {
        isReleased = true
    }

}
