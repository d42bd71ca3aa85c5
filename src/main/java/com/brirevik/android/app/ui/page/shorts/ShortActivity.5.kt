package com.brirevik.android.app.ui.page.shorts

import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.common.util.EventReporter
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BookSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AttrLogBehavior
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.TOCListModel
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.databinding.ActivityShortBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortScreenOnManager
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModel
import com.brirevik.android.app.ui.page.shorts.widget.dialog.ShortMemberTestDialog
import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.max
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import shortview.PageFlipListener
import shortview.PageSlideListener
import app.layout.ReaderPaint
import app.reader.setting.ReaderSettings
import shortbook.IBookView
import shortbook.IShortActivity
import shortbook.IShortTouchEvent
import shortbook.ShortBookCallback
import shortbook.ShortSettingChangedListener
import shortbook.ShortTextProcessCallback
import app.reader.chapter.ShortPageLocation
import app.shorts.inject.ShortsListener

/**
 * 短篇阅读Activity
 */
@AndroidEntryPoint
class ShortActivity : Hilt_ShortActivity<ActivityShortBinding, ShortViewModel>(),
    ShortBookCallback,
    PageFlipListener,
    PageSlideListener,
    ShortsListener,
    IShortActivity,
    ShortTextProcessCallback,
    ShortSettingChangedListener,
    IShortTouchEvent,
    ShortScreenOnManager.TimeoutListener,
    SharedPreferences.OnSharedPreferenceChangeListener {


    companion object {
        private const val TAG = "ShortActivity"
        const val EXTRA_BOOK_SKU_ID = "bookSkuId"
        private const val KEY_IS_RECOMMEND = "isRecommendBook"
        private const val KEY_AUTO_ADD_SHELF = "autoAddShelf"
        private const val KEY_INTO_STATE = "intoState"
        const val EXTRA_IS_CHECK_HISTORY = "isCheckHistory"
        private const val WAIT_TIME = 2000L
    }

    //阅读器View
    lateinit var iBookView: IBookView

    fun reportBookAddShelf(operator: Int, trigger: Int) {
        // Marks the in-memory book as shelved before the shelf event is reported.
        BookManager.getInstance().getBook()?.isAddBookShelf = true
        BehaviorLocalManager.singleton().bookAddShelf(operator, 1, bookId, bookSkuId, true)
        BDBehaviorUtils.contentShortInteraction(BookBehavior().apply {
            skuId = bookSkuId
            scene_type = 1
            action_type_ = 0
            trigger_type = trigger
        })
    }

    // 小说数据
    private var bookId: String = ""

    // 小说skuId
    private var bookSkuId: String = ""

    // 第一本书的skuId
    private var firstBookSkuId: String = ""

    // 深链
    var url: String = ""

    // 指定章节
    var chapterNumber: Int = 1

    // 原始章节编号
    private var originChapterNumber: Int = 1

    // 偏移量
    private var offset: Int = 0

    // 是否推荐书籍
    private var bookLoaded: Boolean = false

    // 来源等级
    var levelSource: Int = 0

    // 是否自动添加书架
    private var autoAddShelf = false

    // 内容状态
    var intoState = 0

    private var isInSwitchMode = false

    private var currentPageIndex = 1

    private var autoFlipping = false

    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    //是否来自推荐tab
    private var fromRecommendedTab = false

    private var isPlayAudio = false

    //来自开屏推荐数据
    var fromSplashRecommend = false


    /**
     * 书籍进入的来源节点
     */
    var bookSourceNode: BookSourceNode? = null

    private var memberTestDialog: ShortMemberTestDialog? = null

    override val viewModel: ShortViewModel by viewModels()

    override fun finish() {
        // onBeforeFinish runs before super.finish, while the activity state is still intact.
        onBeforeFinish()
        super.finish()
    }


    /**
     * 获取指定位置的章节数据
     */
    override fun getChapter(page: Int): Chapter? {
        return iBookView.getChapter(page)
    }


    private var bookView: View? = null //异常View
    private var isErrorShown = false

    override fun initView() {
        handleIntent(intent)
        val now = System.currentTimeMillis()
        EventReporter.report(
            "6、打开播放器",
            Initializer.channel,
            url,
            now - Initializer.startTime,
            0L,
            now,
            Initializer.actionTypeLabel
        )

        AttrLogBehavior("attribution_log").apply {
            attributionStep = "6、打开播放器"
            clientSourceType = Initializer.channel
            url = this@ShortActivity.url
            // Elapsed milliseconds since app start, truncated to Int.
            clientAttributionTime = (System.currentTimeMillis() - Initializer.startTime).toInt()
            // The log time is formatted in UTC.
            logTime = DateUtils2.formatMillisUtc(System.currentTimeMillis())
            actionType = Initializer.actionTypeLabel
        }.also { BDBehaviorUtils.attributionLog(it) }

        // An explicit "chapterType" extra wins. Otherwise the value is derived from bookSkuId, or
        // from bookId when the sku is empty. This must stay after handleIntent, which fills both.
        getReaderManager().setChapterType(
            intent?.getStringExtra("chapterType") ?: Initializer.getExcludedGroupValue(bookSkuId.ifEmpty { bookId })
        )
        getReaderManager().setSplitGroup(Initializer.splitGroupCompanion)

        Logger.debug("short_activity", "Chapter type is: ${getReaderManager().getChapterType()}")


        // Keeps the entry sku, because onPageUpdateFinish later replaces bookSkuId with whichever
        // book is on screen.
        firstBookSkuId = bookSkuId

        // The reader source node is read before the deep-link sources below are pushed, so it
        // reflects how the first book was entered.
        val readerNode = BehaviorBookSource.getReaderSourceNode()
        bookSourceNode = if (readerNode != null) {
            readerNode.copy()
        } else {
            null
        }

        Logger.debug(
            "short_activity",
            "initView: 保存第一本书原始来源（设置前） - bookSkuId=$bookSkuId, deepLink=$url, sourceNode=$bookSourceNode"
        )

        if (url.isNotEmpty()) {
            // Level source 8 takes a separate push path that does not record the sku id.
            if (levelSource == 8) {
                BehaviorBookSource.pushBookSource(bookId, "recommend", "站外推书", "push")
            } else {
                val isFromSplash = intent?.getBooleanExtra("fromSplashRecommend", false) ?: false
                val fromReason = if (isFromSplash) "开屏推荐" else "站外推书"
                BehaviorBookSource.addAndPutBookSource(
                    bookId,
                    bookSkuId,
                    -1,
                    false,
                    false,
                    "recommend",
                    fromReason,
                    "深链"
                )
            }
        }
        // Keyed by this activity's hashCode, the same key openBook passes to the recharge manager.
        BehaviorBookSource.putBookSource(hashCode(), bookId)
        BehaviorBookSource.putReaderBookSource(bookId)

        // Only when nothing was recorded before does the node fall back to the one just set by
        // putReaderBookSource.
        if (bookSourceNode == null) {
            val readerNode = BehaviorBookSource.getReaderSourceNode()
            bookSourceNode = if (readerNode != null) {
                readerNode.copy()
            } else {
                null
            }
            Logger.debug(
                "short_activity",
                "initView: 保存第一本书原始来源（设置后） - bookSkuId=$bookSkuId, sourceNode=$bookSourceNode"
            )
        }

        // These snapshots are what onRefreshState compares against to detect a changed flip mode.
        isInSwitchMode = ReaderSettings.isCurlFlipMode
        getReaderManager().setSwitchMode(isInSwitchMode)
        currentPageIndex = ReaderSettings.getFlipMode()

        initReaderMode()
        updateReaderVisibility()

        val binding = getBinding()
        binding.shortView.preLoadLayouts()
        //注册翻页事件
        binding.shortView.setOnPageFlipListener(this)
        binding.readerView.setOnPageFlipListener(this)
        //注册点击事件
        binding.shortView.setReaderClickListener(this)
        binding.readerView.setReaderClickListener(this)
        //注册滑动事件
        binding.shortView.setMPageSlideListener(this)
    }


    /**
     * 处理Intent
     */
    fun handleIntent(intent: Intent?) {
        intent?.let {
            bookSkuId = it.getStringExtra(EXTRA_BOOK_SKU_ID) ?: ""
            bookId = it.getStringExtra("bookId") ?: bookSkuId
            url = it.getStringExtra("deepLink") ?: ""

            if (url.isEmpty() && bookSkuId.isEmpty()) {
                bookSkuId = bookId
            }

            // Chapter numbers are clamped to at least 1, so an extra of 0 or -3 becomes 1. The
            // offset is not clamped.
            chapterNumber = max(1, it.getIntExtra("chapterNumber", 1))
            originChapterNumber = max(1, it.getIntExtra("originChapterNumber", 1))
            offset = it.getIntExtra("offset", 0)
            // The current levelSource is the default, so an intent without this extra keeps the
            // previous value.
            levelSource = it.getIntExtra("levelSource", levelSource)
            bookLoaded = it.getBooleanExtra(KEY_IS_RECOMMEND, false)
            autoAddShelf = it.getBooleanExtra(KEY_AUTO_ADD_SHELF, false)
            intoState = it.getIntExtra(KEY_INTO_STATE, 0)
            fromRecommendedTab = it.getBooleanExtra("fromRecommendedTab", false)
            isPlayAudio = it.getBooleanExtra("fromShortAudio", false)
            fromSplashRecommend = it.getBooleanExtra("fromSplashRecommend", false)
            getReaderManager().setLevelSource(levelSource)
            getReaderManager().setFromSplashRecommend(fromSplashRecommend)
        }
    }

    /**
     * 无翻页模式下重新挂载阅读视图
     */
    fun resetInstance() {
        if (ReaderSettings.isNoFlipMode) {
            getBinding().shortView.detachTransformation()
            getBinding().transformContainer.removeAllViews()
            getBinding().transformContainer.addView(getBinding().shortView.getTransformation())
            getBinding().shortView.refreshPage()
        }
    }

    /**
     * 目录加载完成回调
     */
    fun onTocLoaded(
        toc: TOCListModel?, refresh: Boolean, isReOpen: Boolean, cacheExists: Boolean, onlineData: Boolean
    ) {

        Logger.debug(
            TAG,
            "callBackLoadTOC - " + "refresh: $refresh, isReOpen: $isReOpen, cacheExists: $cacheExists, onlineData: $onlineData"
        )
        Logger.debug(
            TAG, "callBackLoadTOC - TOCListModel chapters count: ${toc?.chapters?.size ?: 0}"
        )
        getReaderManager().setChapters(toc?.chapters)
        getShortDelegate().onTocUpdated()

        // A cached TOC counts as a successful load for performance reporting.
        if (cacheExists) {
            reportLoadPerformance(true, true)
        }

        // Opening is skipped only for a cached TOC on first open. A reopen always loads, with load
        // type 2; otherwise the type is 1.
        if (cacheExists && !isReOpen) {
            Logger.debug(TAG, "callBackLoadTOC - NOT calling openOnlineBook because cacheExists=true and isReOpen=false")
        } else {
            Logger.debug(
                TAG,
                "callBackLoadTOC - calling openOnlineBook because cacheExists=$cacheExists, isReOpen=$isReOpen, loadType: ${if (isReOpen) 2 else 1}, chapterNumber: $chapterNumber"
            )
            updateReadingProgress(if (isReOpen) 2 else 1, chapterNumber)
        }
    }


    /**
     * 状态刷新
     */
    override fun onRefreshState() {
        ReaderPaint.getInstance().applyLayoutDefault()
        val newMode = ReaderSettings.getFlipMode()
        val isNewCurlMode = ReaderSettings.isCurlFlipMode
        val isNewNoFlipMode = ReaderSettings.isNoFlipMode

        // The new mode is pushed to the delegate before currentPageIndex is updated.
        val isModeChanged = newMode != currentPageIndex
        if (isModeChanged) {
            getShortDelegate().updateFlipMode(newMode)
            currentPageIndex = newMode
        }
        if (isInSwitchMode != isNewCurlMode){
            onFlipModeChanged(isNewCurlMode)
        }
        // The view is remounted only when the mode changed and the new mode is no-flip.
        if (isNewNoFlipMode && isModeChanged){
            resetInstance()
        }
        // Always re-scrolls to the stored chapter after a settings refresh, subject to the early
        // returns in scrollToPage.
        scrollToPage(chapterNumber, isUpdate = true)
    }

    /**
     * 翻章
     */
    override fun onChapterFlip(from: ShortPageLocation, target: ShortPageLocation) {
        Logger.info("short_activity", "翻章: ${from.chapterNumber} -> ${target.chapterNumber}")
        onChapterChanged(from, target)
    }

    /**
     * 页面更新完成
     */
    override fun onPageUpdateFinish() {
        Logger.info("short_activity", "onPageUpdateFinish")
        refreshPageInfo()
        val currentSkuId = getReaderManager().getCurrentBookSkuId()
        if (currentSkuId.isNotEmpty()) {
            // The cached current book is reused when its sku matches. Otherwise the author is
            // looked up by sku.
            val authorId = if (getReaderManager().getCurrentBook()?.bookSkuId == currentSkuId) {
                getReaderManager().getCurrentBook()?.authorId
            } else {
                getReaderManager().getBook(currentSkuId)?.authorId
            }
            // bookSkuId and bookId follow the book currently shown. bookId keeps its old value
            // when the lookup finds no book.
            if (currentSkuId != bookSkuId) {
                bookSkuId = currentSkuId
                bookId = getReaderManager().getBook(bookSkuId)?.bookId ?: bookId
            }
            if (!authorId.isNullOrEmpty()) {
                getSceneViewModel().loadAuthorInfo(authorId)
            } else {
                Logger.warn("short_activity", "onPageUpdateFinish: AuthorId not found for bookSkuId=$currentSkuId")
            }
        }
    }


    /**
     * 展示错误页面
     */
    fun showErrorView(finish: Boolean) {
        if (finish) {
            reportLoadPerformance(false, false)
            // The error view is inflated only once. Later calls only change the stub's visibility,
            // and an exception during inflation or the first report is caught and printed.
            if (bookView == null) {
                try {
                    bookView = getBinding().errorViewStub.inflate()
                    getBinding().errorViewStub.visibility = getPageIndex()
                    getSettingChangeManager().bindErrorView(bookView, getPageStyle())
                    bookView?.findViewById<View>(R.id.chapter_error_retry)?.setOnClickListener { view ->
                        onErrorRetryClick(view)
                    }
                    bookView?.findViewById<View>(R.id.root_layout)?.setOnClickListener { view ->
                        onErrorRootClick(view)
                    }

                    getBehaviorLocalManager().shortReader(false, "网络异常")
                    val bookBehavior = BookBehavior().apply {
                        errorReason = "网络异常"
                    }
                    if (TextUtils.isEmpty(url)) {
                        BookBehavior().apply {
                            errorReason = "网络异常"
                            isSuccess = false
                        }.also {
                            //展示
                            BDBehaviorUtils.shortBookContentViewStart(it)
                        }
                        BDBehaviorUtils.shortReadChapter(bookBehavior)
                        getBehaviorLocalManager().shortStartRead(
                            false, "网络异常", chapterNumber, levelSource, intoState
                        )
                    }
                    // Runs in lifecycleScope, so it is cancelled if the activity is destroyed
                    // during the wait. Deep-link entries report the failure here, after WAIT_TIME
                    // (2000 ms), instead of right away. Both paths call exitReader after the
                    // delay.
                    lifecycleScope.launch {
                        delay(WAIT_TIME)
                        // 深链进入时延迟上报
                        if (!TextUtils.isEmpty(url)) {
                            BookBehavior().apply {
                                errorReason = "网络异常"
                                isSuccess = false
                            }.also {
                                BDBehaviorUtils.shortBookContentViewStart(it)
                            }
                            BDBehaviorUtils.shortReadChapter(bookBehavior)
                            getBehaviorLocalManager().shortStartRead(
                                false, "网络异常", chapterNumber, levelSource, intoState
                            )
                        }
                        exitReader()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            } else {
                getBinding().errorViewStub.visibility = getPageIndex()
            }
            onShow()
        } else {
            getBinding().errorViewStub.visibility = getGridColumns()
        }
    }

    override fun onPageSlide(view: View?, oldPosition: Int, newPosition: Int) {
        // 不处理
    }


    /**
     * 打开书籍
     */
    fun openBook(bookSkuId: String, chapterId: Long, chapterNumber: Int, status: Int) {
        getReaderManager().setBookSkuId(bookSkuId)
        // toInt keeps only the low 32 bits of the chapter id, while the full Long is passed to
        // openBook below.
        getReaderManager().setChapterId(chapterId.toInt())
        getRechargeManager()
            .openBook(
                this,
                chapterId,
                bookSkuId,
                chapterNumber,
                status,
                hashCode(),
                { handleOpenSuccess() },
                { handleOpenFailure() })
    }


    /**
     * 章节从指定章节开始加载
     */
    fun scrollToPage(chapterNumber: Int, isUpdate: Boolean) {
        try {
            // Returns without scrolling in curl mode, or when the target is past chapter 1 but
            // below the loaded chapter number. Any exception from the scroll is swallowed, so a
            // failed scroll leaves the page where it was.
            if (isInSwitchMode || (chapterNumber != 1 && chapterNumber < getReaderManager().getLoadedChapterNumber())) {
                return
            }
            getBinding().shortView.scrollToChapter(chapterNumber, isUpdate)
        } catch (t: Throwable) {
        }
    }

    fun isAutoFlipping(): Boolean {
        return autoFlipping
    }

    fun saveReadingProgress() {
        val chapterNumber = getReaderManager().getReadingChapterNumber()
        if (chapterNumber <= 0) {
            return
        }
        val entity = getReaderManager().getChapter(chapterNumber)
        // 当前章节不可读时记录上一章
        val newPos = if (entity == null || !entity.canRead()) chapterNumber - 1 else chapterNumber
        if (newPos > 0) {
            BookDataSource.getInstance().saveLastReadChapter(bookId, newPos)
        }
    }
}
