package com.brirevik.android.app.ui.page.shorts

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BookSourceNode
import com.brirevik.android.app.databinding.ActivityShortBinding
import com.brirevik.android.app.ui.page.shorts.manager.ShortBookPreloadManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortDataPersistenceManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortDialogManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortDirManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortGuideManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortReaderManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortRechargeManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortScreenOnManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortSettingChangeManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortSplitTimeManager
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortSceneViewModel
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModel
import com.brirevik.android.app.ui.page.shorts.widget.dialog.ShortMemberTestDialog
import dagger.hilt.android.AndroidEntryPoint
import app.layout.ReaderPaint
import app.common.result.Result2
import kb.IBookView
import kb.IShortActivity
import kb.IShortBookEvents
import kb.IShortPageEvents
import kb.IShortTouchEvent
import kb.ShortSettingChangedListener
import kotlinx.coroutines.launch
import logging.Logger
import app.reader.chapter.ChapterLoadData
import app.reader.chapter.ShortUnlockParams
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import app.shorts.inject.ShortsListener
import shortview.PageFlipListener
import shortview.PageSlideListener

@AndroidEntryPoint
class ShortActivity : Hilt_ShortActivity<ActivityShortBinding, ShortViewModel>(),
    IShortBookEvents, PageFlipListener, PageSlideListener, ShortsListener, IShortActivity,
    IShortPageEvents, ShortSettingChangedListener, IShortTouchEvent,
    ShortScreenOnManager.TimeoutListener, SharedPreferences.OnSharedPreferenceChangeListener {


    private var offset = 0

    private var bookLoaded = false

    private var levelSource = 0

    private var autoAddShelf = false

    private var intoState = 0

    private var guideShown = false

    private var autoFlipping = false

    private var isFromRecommend = false

    @Inject
    lateinit var behaviorLocalManager: BehaviorLocalManager

    private var isLoginPending = false

    private var bookSourceNode: BookSourceNode? = null

    @JvmField
    var isInSwitchMode = false

    @JvmField
    var currentPageIndex = 0

    var isReleased = false

    private var lastProgressReportTime: Long = 0

    private var lastRechargeTime: Long = 0

    private var fromRecommendedTab = false

    private var audioPlaying = false

    private var fromSplashRecommend = false

    @Inject
    lateinit var readerManager: ShortReaderManager

    @Inject
    lateinit var bookManager: ShortManager

    @Inject
    lateinit var bookViewManager: ShortDataPersistenceManager

    @Inject
    lateinit var bookSceneManager: ShortSettingChangeManager

    @Inject
    lateinit var dialogManager: ShortDialogManager

    @Inject
    lateinit var dirManager: ShortDirManager

    @Inject
    lateinit var bookGuideManager: ShortGuideManager

    @Inject
    lateinit var bookPreloadManager: ShortBookPreloadManager

    @Inject
    lateinit var screenOnManager: ShortScreenOnManager

    @Inject
    lateinit var linkHandler: ShortRechargeManager

    lateinit var iBookView: IBookView

    private var bookView2: View? = null
    private var isErrorShown = false

    private var memberTestDialog: ShortMemberTestDialog? = null

    @Inject
    lateinit var activityDelegate: ShortActivityDelegate

    @Inject
    lateinit var splitTimeManager: ShortSplitTimeManager

    /**
     * The binding is inflated once, on first access, and then reused.
     */
    override val binding: ActivityShortBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityShortBinding.inflate(layoutInflater)
    }

    override val viewModel: ShortViewModel by viewModels()
    val sceneViewModel: ShortSceneViewModel by viewModels()

    /** 推荐书籍点击 */
    private var isRecommendBook = false

    /**
     * 主线程处理器
     */
    private val handler = Handler(Looper.getMainLooper())
    private var bookId = ""
    private var bookSkuId = ""
    private var chapterNumber = 1
    private var originChapterNumber = 1
    private var bookId2 = ""
    private var firstBookSkuId: String = ""
    private var deepLink = ""

    private var lastChapterLoadTime = -1L

    private var lastChapterNumber = -1


    companion object {
        const val DELAY_MILLIS = 1000L
        const val TAG = "short_activity"
        const val EXTRA_BOOK_ID = "bookId"

        const val EXTRA_BOOK_SKU_ID = "bookSkuId"

        /** 章节 ID */
        const val EXTRA_CHAPTER_NUMBER = "chapterNumber"

        const val EXTRA_ORIGIN_CHAPTER_NUMBER = "originChapterNumber"

        /** 章节偏移量 */
        const val EXTRA_OFFSET = "offset"

        /** 是否检查历史 */
        const val EXTRA_IS_CHECK_HISTORY = "isCheckHistory"

        const val EXTRA_STATE_SAVED = "stateSaved"

        /** 深度链接 */
        const val EXTRA_DEEP_LINK = "deepLink"

        /** 书籍来源标识 */
        const val EXTRA_LEVEL_SOURCE = "levelSource"

        /** 是否自动加入书架 */
        const val EXTRA_AUTO_ADD_SHELF = "autoAddShelf"

        /** 是否是推荐书籍点击 */
        const val EXTRA_IS_RECOMMEND_BOOK = "isRecommendBook"

        const val EXTRA_INTO_STATE = "intoState"

        /** 章节类型 */
        const val EXTRA_CHAPTER_TYPE = "chapterType"

        const val EXTRA_FROM_SHORT_AUDIO = "fromShortAudio"

        /** 是否从推荐Tab进入 */
        const val EXTRA_FROM_RECOMMENDED_TAB = "fromRecommendedTab"

        const val EXTRA_FROM_SPLASH_RECOMMEND = "fromSplashRecommend"

        const val DEFAULT_FLAG = 0

        /**
         * 启动短剧播放页面
         *
         * @param context 上下文
         * @param bookId 短书剧ID
         * @param bookSkuId 短书集ID
         * @param chapterNumber 章节ID
         * @param offset 章节偏移量
         * @param isCheckHistory 是否检查历史记录
         * @param deepLink 深度链接
         * @param levelSource 来源标识
         * @param autoAddShelf 是否自动加入书架
         * @param intoState 进入状态
         * @param chapterType 章节类型
         */
        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context?,
            bookId: String? = "",
            bookSkuId: String? = "",
            chapterNumber: Int = 1,
            offset: Int = 0,
            isCheckHistory: Boolean = false,
            deepLink: String = "",
            levelSource: Int = 0,
            autoAddShelf: Boolean = false,
            intoState: Int = 0,
            chapterType: Int = DEFAULT_FLAG,
            isRecommendBook: Boolean = false,
            fromRecommendedTab: Boolean = false,
            fromShortAudio: Boolean = false
        ) {
            // A null context returns without starting anything.
            if (context == null) return
            val intent = Intent(context, ShortActivity::class.java)
            intent.putExtra(EXTRA_BOOK_ID, bookId)
            intent.putExtra(EXTRA_BOOK_SKU_ID, bookSkuId)
            intent.putExtra(EXTRA_CHAPTER_NUMBER, chapterNumber)
            intent.putExtra(EXTRA_OFFSET, offset)
            intent.putExtra(EXTRA_IS_CHECK_HISTORY, isCheckHistory)
            intent.putExtra(EXTRA_DEEP_LINK, deepLink)
            intent.putExtra(EXTRA_LEVEL_SOURCE, levelSource)
            intent.putExtra(EXTRA_AUTO_ADD_SHELF, autoAddShelf)
            intent.putExtra(EXTRA_INTO_STATE, intoState)
            intent.putExtra(EXTRA_CHAPTER_TYPE, chapterType)
            intent.putExtra(EXTRA_IS_RECOMMEND_BOOK, isRecommendBook)
            intent.putExtra(EXTRA_FROM_RECOMMENDED_TAB, fromRecommendedTab)
            intent.putExtra(EXTRA_FROM_SHORT_AUDIO, fromShortAudio)
            context.startActivity(intent)
        }
    }

    /**
     * 处理推荐书籍加载完成事件
     * 根据当前状态决定是否刷新 BookEndMask 或预加载下一本书
     *
     * @param loaded 推荐书籍是否加载完成
     */
    private fun onRecommendBooksLoaded(loaded: Boolean?) {
        // A null value is treated the same as false.
        if (loaded == true) {
            Logger.p(TAG, "exitSceneBookLoadedEvent: Recommended books loaded")

            // 获取当前书籍和章节信息
            val bookSkuId = readerManager.bookSkuId
            val chapterNumber = readerManager.chapterNumber

            // In switch mode the preload is always scheduled after 500 ms. Outside it, the preload
            // happens only on the last readable chapter.
            if (isInSwitchMode) {
                // 当前显示的是 BookEndMask 时刷新推荐书
                if (binding.verticalReader.isInBookEndMask()) {
                    Logger.p(TAG, "recommendSceneBookLoadedEvent: 当前位于 BookEndMask，刷新推荐书 UI")
                    binding.verticalReader.postRefreshBookEndMask()
                }
                // 延迟 500ms 触发后续书籍预加载
                scheduleNextBookPreload(
                    "recommendSceneBookLoadedEvent",
                    bookSkuId,
                    chapterNumber,
                    500L
                )
            } else if (readerManager.isLastReadableChapter(bookSkuId, chapterNumber)) {
                // 当前章节是书籍的最后一个可读章节，触发预加载下一本书
                Logger.p(
                    TAG,
                    "当前章节 $chapterNumber 是最后一个可读章节，触发预加载下一本书"
                )
                lifecycleScope.launch {
                    scheduleNextBookPreload("exitSceneBookLoadedEvent", bookSkuId, chapterNumber)
                }
            }
        }
    }

    /**
     * 获取当前显示的章节索引
     */
    private fun getDisplayedChapterIndex(): Int {
        // This returns the same value as getChapterIndexForRead.
        val chapterNumber = getCurrentPageIndex2()
        return chapterNumber
    }

    /**
     * 获取当前阅读的章节索引
     */
    private fun getChapterIndexForRead(): Int {
        val chapterNumber = getCurrentPageIndex2()
        return chapterNumber
    }


    private fun onCloseRequested() {
        onRefreshState()
    }

    /**
     * 处理 BookView 事件 (101、103)
     */
    private fun handleBookViewEvent(eventId: Int) {
        when (eventId) {
            101 -> {
                // Resetting lastSwitchTime to 0 clears the last switch record before touch is
                // re-enabled.
                readerManager.lastSwitchTime = 0L
                iBookView.setTouchEnabled(true)
                setInteractionEnabled(true)
                viewModel.onActivityResult(eventId)
            }

            103 -> {
                dialogManager.closeMenu()
            }
        }
    }

    private fun onUnlockRequested(chapterData: ChapterLoadData) {
        applyChapterData(chapterData)
    }

    private fun handleRechargeEvent(result: Result2) {
        when (result.code) {
            10003 -> {
                // 显示加载中
                Logger.p(TAG, "show loading ${AppUtils2.getNowDateTime()}")
                // The loading state hides the reader only once a chapter has loaded, which keeps
                // an empty reader from being hidden.
                if (isChapterLoaded()) {
                    onHide()
                }
            }

            10005 -> {
                // 延迟隐藏加载中
                postDelayed({
                    dismissPendingPage()
                }, result.timestamp)
            }

            10007 -> {
                bookGuideManager.showGuide()
            }

            10008 -> {
                // 显示充值页，距上次充值时间超过 300 才打开
                val l = AppUtils2.currentTimeMillis() - readerManager.lastRechargeTime
                Logger.p(
                    TAG,
                    "show recharge page $l, last recharge time: ${readerManager.lastRechargeTime}"
                )
                // Both values are in milliseconds. For example, with a last recharge at 10000 and
                // now at 10200, l is 200 and the page stays closed. A lastRechargeTime of 0 makes
                // l the full current time, so the page always opens.
                if (l > 300L) {
                    openBook(result.message, result.timestamp)
                }
            }
        }
    }

    /**
     * 关闭待显示页面
     * 由隐藏加载事件 (10005) 延迟触发
     */
    private fun dismissPendingPage() {
        onShow()
    }

    /**
     * 处理当前阅读页相关场景命令。
     */
    private fun handleSceneCommand(params: ShortUnlockParams) {
        when (params.reason) {
            101 -> purchaseChapter(params)
            103 -> scrollToChapter(params.chapterNumber)
            104 -> {
                loadBookSku(
                    params.bookSkuId,
                    params.chapterNumber,
                    params.isCacheChapter
                )
            }

            105 -> {
                viewModel.clearBookCache()
                binding.verticalReader.loadPageIfAllowed(params.chapterNumber)
            }

            106 -> {
                dirManager.reloadReaderResult()
            }

            107 -> {
                restoreChapterPage(params.chapterNumber)
            }

            108 -> {
                binding.verticalReader.reloadCurrentBook(
                    params.bookSkuId,
                    params.chapterNumber,
                    params.isCacheChapter
                )
            }

            else -> {
            }
        }
    }

    private fun loadChapterScene(bookSkuId: String, cour: Int) {
        val model = viewModel
        val unlockParams = viewModel.createUnlockParams(bookSkuId, cour)
        // The params are forced to subscribed with lockType 1 before being handed to the loader.
        unlockParams.isSubscribed = true
        unlockParams.lockType = 1
        model.setLoader(unlockParams)

        // Touch and interaction stay off until something turns them back on. BookView event 101 in
        // handleBookViewEvent does that.
        iBookView.setTouchEnabled(false)
        setInteractionEnabled(false)
    }


    private fun restoreBookFromCache() {
        ReaderPaint.getInstance().updateStatusBarHeight(this)
        ReaderPaint.getInstance().applyLayoutForActivity(this)
        setupViewSizeListener()
        readerManager.setBookId(this.bookId)
        // bookId2 is handed over as the pending sku id, separate from the book id set just above.
        readerManager.pendingBookSkuId = this.bookId2
        val cachedBookIds = MyApp.getInstance().myAppViewModel.bookConvertBeans.value
        if (cachedBookIds != null) {
            // 缓存的书籍类型不是短书时直接返回，读取失败时继续
            runCatching {
                // The return exits restoreBookFromCache itself, so loadInitialChapter is never
                // launched for a non-short cache. An empty list throws inside runCatching, and
                // that error is swallowed so the method carries on.
                if (!cachedBookIds[0].isShort) {
                    Logger.p("book_activity", "Error short cache bookType.")
                    return
                }
            }
            val bookId: String
            val bookSkuId: String
            // The isEmpty check is still needed because runCatching only swallowed the empty case.
            // The cache is used only when its first entry belongs to this.bookId and has
            // isFromReader set.
            if (!cachedBookIds.isEmpty() && cachedBookIds[0].bookId == this.bookId && cachedBookIds[0]
                    .isFromReader
            ) {
                bookId = cachedBookIds[0].bookId
                bookSkuId = cachedBookIds[0].bookSkuId
                this.openBookBySku(bookSkuId)
            } else {
                // On a cache miss, the sku from the intent is reopened only while the error state
                // is set.
                if (this.isErrorShown) {
                    this.openBookBySku(this.bookSkuId)
                }
                // These blanks exist only for the log line below, since a cache miss has no cached
                // ids to report.
                bookId = ""
                bookSkuId = ""
            }
            Logger.p(
                "short_activity",
                "BookIdFlowCache short openBook bookId: " + this.bookId + ", cache bookId: " + bookId + ", cache bookSkuId: " + bookSkuId
            )
        }
        // This runs after every branch above, including the one that already called openBookBySku.
        // It reads readerManager.bookSkuId when it runs, not a value captured earlier.
        this.lifecycleScope.launch { this@ShortActivity.loadInitialChapter() }
    }

    private fun loadInitialChapter() {
        val bookSkuId: String = readerManager.bookSkuId
        this.openBookBySku(bookSkuId)
    }

    /**
     * 首次收到 true 时打开目标书籍，之后不再重复打开
     */
    private fun openTargetBookOnce(handled: Ref.BooleanRef, ready: Boolean) {
        // The flag lives in a shared Ref, so it survives between calls. A false ready leaves it
        // unset, and a later true still opens the book, but only once.
        if (!handled.element && ready) {
            handled.element = true
            // targetBookId is passed as both the book id and the sku id.
            start(this, readerManager.targetBookId, readerManager.targetBookId)
        }
    }
}
