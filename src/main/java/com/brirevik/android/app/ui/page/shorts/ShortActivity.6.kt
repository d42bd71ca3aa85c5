package com.brirevik.android.app.ui.page.shorts;

import android.content.SharedPreferences
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import app.reader.chapter.ChapterLoadData
import app.reader.chapter.ShortPageLocation
import app.shorts.inject.ShortsListener
import dagger.hilt.android.AndroidEntryPoint
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.TOCListModel
import com.brirevik.android.app.databinding.ActivityShortBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.shorts.manager.ShortDataPersistenceManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortScreenOnManager
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModel
import javax.inject.Inject
import reader.IBookView
import reader.IShortActivity
import reader.IShortLoadListener
import reader.IShortReaderCallback
import reader.IShortTouchEvent
import reader.ShortSettingChangedListener
import reader.TocLoadCallback
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import logging.Logger
import shortview.PageFlipListener
import shortview.PageSlideListener

@AndroidEntryPoint
class ShortActivity :
    BaseActivity<ActivityShortBinding, ShortViewModel>(),IShortLoadListener,
    PageFlipListener, PageSlideListener, ShortsListener, IShortActivity,
    IShortReaderCallback, ShortSettingChangedListener, IShortTouchEvent,
    ShortScreenOnManager.TimeoutListener, SharedPreferences.OnSharedPreferenceChangeListener {


    @Inject
    lateinit var bookViewManager: ShortDataPersistenceManager

    var offset: Int = 0
    var levelSource: Int = 0
    var intoState: Int = 0
    var isInSwitchMode: Boolean = false

    var lastRechargeTime: Long = 0

    var fromRecommendedTab: Boolean = false

    //是否播放音频，true:播放，false:不播放
    var audioPlaying: Boolean = false

    lateinit var iBookView: IBookView

    var isErrorShown: Boolean = false

    @Inject
    lateinit var screenOnManager: ShortScreenOnManager


    override fun onTransitionEnd() {
        this.iBookView.onTransitionEnd()
    }


    companion object {
        const val EXTRA_BOOK_SKU_ID: String = "bookSkuId"

        const val EXTRA_IS_CHECK_HISTORY: String = "isCheckHistory"

        const val EXTRA_DEEP_LINK: String = "deepLink"

        const val EXTRA_CHAPTER_TYPE: String = "chapterType"

        const val DEFAULT_FLAG: Int = 0
    }

    override fun onChapterChanged(chapterNumber: Int) {
    }



    lateinit var bookId: String

    var bookId2: String = ""
    lateinit var bookSkuId: String

    var chapterNumber: Int = 0


    fun setChapterAndUpdateProgress(chapterIdx: Int, readPos: Int) {
        readerManager.chapterNumber = chapterIdx
        val chapters = readerManager.getChapterList(bookSkuId)
        // With a null or empty chapter list, Int.MAX_VALUE stands in as the last chapter number.
        val lastChapterNum = chapters?.lastOrNull()?.shortChapterNumber ?: Int.MAX_VALUE
        updateReadingProgress(readPos, lastChapterNum)
    }

    /**
     * A move within one chapter is never non-adjacent. Across chapters, only a step from the last
     * page of chapter N to page 0 of N+1, or from page 0 of N to the last page of N-1, counts as
     * adjacent. For example, with 10 pages, chapter 3 page 9 to chapter 4 page 0 returns false,
     * while chapter 3 page 5 to chapter 4 page 0 returns true.
     */
    fun isNonAdjacentChapterMove(oldLoc: ShortPageLocation, newLoc: ShortPageLocation): Boolean {
        if (oldLoc.chapterIndex == newLoc.chapterIndex) return false

        return if (oldLoc.chapterIndex < newLoc.chapterIndex) {
            !(oldLoc.pageNumber == oldLoc.totalPages - 1
                        && newLoc.pageNumber == 0
                        && newLoc.chapterIndex == oldLoc.chapterIndex + 1)
        } else {
            !(oldLoc.pageNumber == 0
                        && newLoc.pageNumber == newLoc.totalPages - 1
                        && newLoc.chapterIndex == oldLoc.chapterIndex - 1)
        }
    }

    fun switchBookSku(
        sku: String,
        refreshMode: Int
    ) {
        // An empty sku keeps the current bookSkuId. Both ids are pushed to readerManager before
        // loadChapter so the load reads the new values.
        if (!TextUtils.isEmpty(sku)) bookSkuId = sku
        readerManager.bookId = bookId
        readerManager.bookSkuId = bookSkuId
        loadChapter(refreshMode = refreshMode)
        registerSettingListeners()
    }

    override fun setVisible(visible: Boolean) {
        super.setVisible(visible)
        // Becoming visible refreshes the current book, and hiding does nothing extra.
        if (visible)
            refreshCurrentBook(false)
    }


    fun chapterDataChanged(data: ChapterLoadData) {
        val loadType = data.loadTypeValue

        // In switch mode only load types 1, 2, 8 and 9 reload the vertical reader, and only 2 and
        // 8 keep the cursor.
        if (isInSwitchMode) {
            // 仅 1、2、8、9 四种加载类型需要刷新视图
            if (loadType == 1 || loadType == 2 || loadType == 8 || loadType == 9) {
                binding.verticalReader.reloadAt(
                    chapterNumber, offset,
                    preserveCursor = (loadType == 2 || loadType == 8),
                    loadFinish = data.stateValue
                )
            }
        }else {
            // Type 1 fully rebuilds the paged reader. Every other type resets preloading and
            // redraws at chapterNumber3.
            if (loadType == 1) {
                binding.reader.initAndRefresh()
                resetReaderView()
            } else {
                preloadManager.reset()
                binding.reader.resetPage(readerManager.chapterNumber3)
                binding.reader.refreshPage()
            }
        }

        if (data.stateValue == 1) {
            // 章节打开成功
            Logger.i("short_activity","章节 - " + data.chapterIndex + " 打开成功")
            updateChapterDisplay(data)

            // The prefetching flag makes the timing and start-read reports fire once. Both the
            // success and the failure branch set it, so later type-1 loads skip reporting.
            if (data.loadTypeValue == 1 && !readerManager.isPrefetching()) {
                // 上报阅读耗时
                reportLoadPerformance(false, true)

                // 设置开始预加载为true
                readerManager.setPrefetching(true)

                // 上报阅读行为
                if (TextUtils.isEmpty(bookId2)) {
                    behaviorManager.shortStartRead(true, "", chapterNumber, levelSource, intoState)

                    val bookContentViewStart = BookBehavior()
                    bookContentViewStart.errorReason = ""
                    bookContentViewStart.success = true
                    BDBehaviorUtils.shortBookContentViewStart(bookContentViewStart)
                } else {
                    // The report waits 2000 ms and reads getChapterNumber(), currentPageIndex and
                    // totalPages after the wait. Being in lifecycleScope, it is dropped if the
                    // activity is destroyed first.
                    lifecycleScope.launch {
                        delay(2000L)
                        behaviorManager.shortStartRead(true, "", getChapterNumber(), currentPageIndex, totalPages)

                        val bookContentViewStart = BookBehavior()
                        bookContentViewStart.errorReason = ""
                        bookContentViewStart.success = true
                        BDBehaviorUtils.shortBookContentViewStart(bookContentViewStart)
                    }
                }

                // Books opened from the recommended tab do not request the next page here.
                if (!fromRecommendedTab) getSceneViewModel().loadMore()
            }

            loadAuthorBooks()

            // 通知场景ViewModel，章节打开成功（加载成功）
            getSceneViewModel().onChapterOpened()
        } else if (data.stateValue == 2) {
            // 章节打开失败
            Logger.i("short_activity","章节 - " + data.chapterIndex + " 打开失败")
            logChapterOpenError(data)

            if (data.loadTypeValue == 1 && !readerManager.isPrefetching()) {
                reportLoadPerformance(false, false)

                readerManager.setPrefetching(true)

                if (TextUtils.isEmpty(bookId2)) {
                    behaviorManager.shortStartRead(false, data.errorMessage, chapterNumber, levelSource, intoState)

                    val bookContentViewStart = BookBehavior()
                    bookContentViewStart.errorReason = data.errorMessage
                    bookContentViewStart.success = false
                    BDBehaviorUtils.shortBookContentViewStart(bookContentViewStart)
                } else {
                    lifecycleScope.launch {
                        delay(2000L)
                        behaviorManager.shortStartRead(false, data.errorMessage, getChapterNumber(), currentPageIndex, totalPages)

                        val bookContentViewStart = BookBehavior()
                        bookContentViewStart.errorReason = data.errorMessage
                        bookContentViewStart.success = false
                        BDBehaviorUtils.shortBookContentViewStart(bookContentViewStart)
                    }
                }
            }
        }

        // This runs for every state value, including ones other than 1 and 2.
        handleChapterLoadEvent(data)
    }

    /**
     * Only codes 1, 2 and 9 count as loading states.
     */
    fun isLoadingStateCode(code: Int): Boolean =
        code == 1 || code == 2 || code == 9

    fun openBookSkuAt(
        bookSkuId: String,
        refreshMode: Int,
        noAnimation: Boolean
    ) {
        // Outside switch mode the chapter is reopened through the view model, and bookSkuId and
        // noAnimation are not used.
        if (isInSwitchMode) {
            readerManager.clearComposeCacheForBook(bookSkuId)
            binding.verticalReader.loadBookAt(
                bookSkuId,
                refreshMode,
                noAnimation = noAnimation
            )
        } else {
            viewModel.reOpenChapter(refreshMode)
        }
    }

    fun checkAndLoadMoreRecommendedBooks(bookSkuId: String) {
        // 检查推荐列表是否有数据且不为空
        val recommendedBooks = readerManager.shortDirBook?.data
        // There is nothing to extend when the recommended list is null or empty.
        if (recommendedBooks.isNullOrEmpty()) return

        // 检查是否已加载完所有推荐书籍
        if (getSceneViewModel().isAllLoaded()) {
            Logger.d("short_activity", "checkAndLoadMoreRecommendedBooks: 推荐书籍已全部加载完，无需继续请求")
            return
        }

        // 判断当前书是否接近推荐列表末尾
        if (readerManager.isNearEndOfRecommendedList(bookSkuId)) {
            Logger.d("short_activity", "checkAndLoadMoreRecommendedBooks: 当前书 $bookSkuId 接近推荐列表末尾，开始加载下一页")
            // 延迟500ms后调用loadMore
            lifecycleScope.launchWhenResumed {
                delay(500)
                getSceneViewModel().loadMore()
            }
        }
    }


    /**
     * 判断两本书在顺序列表中是否相邻（B 紧跟在 A 后面）。
     */
    fun isSequentialBookPair(aBookSkuId: String, bBookSkuId: String): Boolean {
        // Empty ids, or the same id twice, are never a sequential pair.
        if (aBookSkuId.isEmpty() || bBookSkuId.isEmpty() || aBookSkuId == bBookSkuId) return false
        val orderedIds = readerManager.getOrderedBookSkuIds()
        if (orderedIds.isEmpty()) return false
        val aIndex = orderedIds.indexOf(aBookSkuId)
        val bIndex = orderedIds.indexOf(bBookSkuId)
        // B must directly follow A. With order [x, y, z], (x, y) is true, while (y, x) and (x, z)
        // are false.
        return aIndex >= 0 && bIndex >= 0 && bIndex == aIndex + 1
    }


    fun reloadCurrentBook(refreshMode: Int) {
        // The book cache is cleared before either reload path runs.
        readerManager.clearBookCache(bookSkuId, refreshMode)
        if (isInSwitchMode) {
            binding.verticalReader.loadBookAt(bookSkuId, refreshMode, 2)
        } else {
            viewModel.refreshCacheAhead()
        }
    }


    /**
     * Switch mode advances by showing the next short rather than animating a page turn.
     */
    fun onNextPageRequested() {
        if (isInSwitchMode) {
            binding.verticalReader.onShortsShown()
        } else {
            binding.reader.animateToNextPage()
        }
    }

    override fun loadToc(isReOpen: Boolean, forceReload: Boolean) {
        val currentTime = System.currentTimeMillis()

        // 判断该章节是否已有缓存
        val cacheExists = Ref.BooleanRef()
        cacheExists.element = readerManager.isChapterDownloaded(bookSkuId, chapterNumber)
        // The timestamp is recorded when the load starts, whatever its outcome.
        lastRechargeTime = currentTime

        Logger.d(
            "short_activity",
            "loadTOC start - isReOpen: $isReOpen, forceReload: $forceReload, " +
                    "cacheExists: ${cacheExists.element}, chapterNumber: $chapterNumber"
        )

        val activity = this

        dirManager.loadToc(
            scope = lifecycleScope,
            bookSkuId = bookSkuId,
            chapterNumber = chapterNumber,
            forceReload = forceReload,
            callback = object : TocLoadCallback<TOCListModel> {
                override fun onSuccess(tocModel: TOCListModel?, refresh: Boolean, onlineData: Boolean) {
                    setLoadingVisible()

                    // 保存缓存状态用于闭包
                    val cacheExistsValue = cacheExists.element

                    // 检查章节可阅读状态是否变化
                    runCatching {
                        val currentChapter = readerManager.queryChapter(getBookId()!!, readerManager.chapterNumber3)
                        // getChapterNumber() is treated as 1-based here, so chapter 1 reads index
                        // 0.
                        val updatedChapter = tocModel?.chapters?.get(getChapterNumber() - 1)
                        val currentCanRead = updatedChapter?.canRead() ?: false
                        val cacheCanRead = currentChapter?.canRead() ?: false

                        // A missing chapter counts as unreadable. A change in readability marks
                        // the cache as absent before updateToc sees it.
                        if (cacheCanRead != currentCanRead) {
                            cacheExists.element = false
                            Logger.d(
                                "short_activity",
                                "loadTOC onSuccess - chapter canRead changed: $cacheCanRead -> $currentCanRead, " +
                                        "cacheExists: $cacheExistsValue -> false"
                            )
                        }
                    }

                    Logger.d(
                        "short_activity",
                        "loadTOC onSuccess - bookSkuId: ${tocModel?.bookSkuId}, " +
                                "refresh: $refresh, onlineData: $onlineData, cacheExists: ${cacheExists.element}"
                    )

                    // The book is opened and loading is shown before the TOC is applied.
                    viewModel.openBook(getBookId(), getChapterNumber())
                    viewModel.showLoading2()

                    updateToc(tocModel, refresh, isReOpen, cacheExists.element, onlineData)

                    // VIP 过期或购买状态变化时的处理
                    val vipExpire = tocModel?.vipExpire ?: false
                    val purchaseChange = tocModel?.purchaseChange ?: false
                    if (vipExpire || purchaseChange) {
                        Logger.i("short_activity", "vip expire: $vipExpire, purchase change: $purchaseChange")

                        // If access expired past the current chapter, the reader moves to the last
                        // readable chapter, at read position Int.MAX_VALUE. For example, with
                        // lastReadable 5 and current chapter 8, the reader goes to chapter 5.
                        if (vipExpire) {
                            val lastReadable = readerManager.getLastReadableChapterNumber(readerManager.bookSkuId)
                            if (getChapterNumber() > lastReadable) {
                                setChapterIndex(lastReadable)
                                setReadPosition(Int.MAX_VALUE)
                            }
                        }

                        // The chapter load restarts on either VIP expiry or a purchase change.
                        restartChapterLoad()
                    }
                }
            },
            onCacheSuccess = { tocModel ->
                onTocLoadedFromCache(cacheExists, activity, tocModel)
            },
            onReuseSuccess = {
                openChapterIfReadable(activity)
            },
            onReady = {
                prepareBookSku(activity)
            },
            onFail = {
                loadInitialPage(activity)
            }
        )
    }




}
