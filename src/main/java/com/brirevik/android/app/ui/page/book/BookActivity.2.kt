package com.brirevik.android.app.ui.page.book

import activity.stack.ActivityStack
import advert.AdvertInfo
import app.bookcopy.AdConfig2
import app.bookcopy.BookNavigator
import app.cache.PrefsManager
import logging.Logger
import app.reader.config.ReaderSettings
import listener.BookSettingChangedListener
import listener.BookStateListener
import listener.BookPageListener
import listener.BookTouchListener
import listener.IBookActivity
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import bookreader.ChapterSource
import bookreader.PageFlipListener
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.data.model.TOCListModel
import com.brirevik.android.app.databinding.ActivityReaderBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.book.core.advert.ReaderAdvertManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.manager.ScreenOnManager
import com.brirevik.android.app.ui.page.book.view.BookViewListener
import com.brirevik.android.app.ui.page.book.viewmodel.BookViewModel
import com.brirevik.android.app.ui.page.book.widget.dialog.DrawLineDialog
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@AndroidEntryPoint
class BookActivity : BaseActivity<ActivityReaderBinding, BookViewModel>(),
BookPageListener,
PageFlipListener,
ChapterSource,
BookViewListener,
IBookActivity,
BookStateListener,
DrawLineDialog.DrawLineListener,
BookSettingChangedListener,
BookTouchListener, ScreenOnManager.OnScreenTimeoutListener, SharedPreferences.OnSharedPreferenceChangeListener {
    @Inject
    lateinit var readerAdvertManager: ReaderAdvertManager

    /**
     * The delegate is built on first use and captures binding, viewModel and the injected
     * readerAdvertManager. Touching it before injection makes the lateinit read throw.
     */
    private val delegate by lazy {
        BookActivityDelegate(this, binding, viewModel, readerAdvertManager)
    }

    private var verticalMode = false

    private var lastResumeTime = 0L

    private var sessionStartTime = 0L

    private var bookContainer: View? = null

    private var stateFlag = false

    @Inject
    lateinit var bookManager: BookManager

    var bookId: String = ""

    var bookSkuId: String = ""

    var chapterIndex: Int = 0

    companion object {
        const val BOOK_SKU_ID_KEY = "bookSkuId"

        @JvmStatic
        @JvmOverloads
        fun startBookActivity(
            context: Context?,
            bookId: String?,
            bookSkuId: String?,
            indexS: Int,
            pageIndex: Int,
            isRecord: Boolean,
            tag: String,
            autoFeascoStatus: Int,
            sku: Boolean,
            autoReadBook: Int,
            type: Int,
            bool: Boolean
        ) {
            // Null IDs are passed on as empty strings.
            startBookWithOfflineDialog(
                context,
                bookId.orEmpty(),
                bookSkuId.orEmpty(),
                indexS,
                pageIndex,
                isRecord,
                tag,
                autoFeascoStatus,
                sku,
                autoReadBook,
                type,
                bool
            )
        }

        @JvmStatic
        @JvmOverloads
        fun startBookActivityWithOptions(
            context: Context?,
            bookId: String?,
            bookSkuId: String?,
            indexS: Int,
            pageIndex: Int,
            isRecord: Boolean,
            tag: String,
            autoFeascoStatus: Int,
            sku: Boolean,
            autoReadBook: Int,
            type: Int,
            bool: Boolean,
            isMyBook: Boolean
        ) {
            launchBookActivity(
                context,
                bookId.orEmpty(),
                bookSkuId.orEmpty(),
                indexS,
                pageIndex,
                isRecord,
                tag,
                autoFeascoStatus,
                sku,
                autoReadBook,
                type,
                bool,
                isMyBook
            )
        }
    }

    private fun refreshBookView() {
        if (ReaderSettings.isFlipMode0()) {
            binding.readerView.ensureTransformation()
            // The root is cleared before the transformation view is added, so it never holds that
            // view twice.
            binding.simulationRoot.removeAllViews()
            binding.simulationRoot.addView(binding.readerView.transformation)
            binding.readerView.refreshTransform()
        }
    }

    private fun loadBookContent(forceLoad: Boolean = false, mode: Int) {
        // Books that are not a book copy only go through ID verification. Nothing is loaded here
        // for them.
        if (!BookNavigator.isBookCopy(bookSkuId)) {
            MyApp.instance.myAppViewModel.verifyBookIdWithDefaults(
                bookId,
                chapterNumber = chapterIndex,
                groupType = bookManager.getGroupType(),
                fromReader = false
            )
            return
        }

        // Modes 9 and 2 request the current page even without forceLoad. The TOC is loaded in
        // every case once a book copy is confirmed.
        val shouldLoad = forceLoad || mode == 9 || mode == 2
        val finalSkuId = bookSkuId
        finalSkuId?.let {
            if (shouldLoad) {
                requestPageAt(chapterIndex, mode)
            }
            loadToc(shouldLoad, false)
        }
    }

    /**
     * 处理翻页逻辑，切换章节
     */
    private fun handleFlipChapter(chapterNumber: Int, nextFlip: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.flipChapter(chapterNumber, nextFlip)
        }
    }

    /**
     * 注册监听器
     */
    private fun registerListeners() {
        delegate.attach(this)
        PrefsManager.defaultPrefs.registerOnSharedPreferenceChangeListener(this)
        initChapterUpdateListener()
    }

    /**
     * 加载目录
     */
    private fun callBackLoadTOC(
        model: TOCListModel?, isCallBack: Boolean = false,
        loadAllContent: Boolean = false, isLoadTOC: Boolean = true, isSplitBookEnabled: Boolean = false
    ) {
        // The chapter list and the delegate are updated before any early return, so every path
        // below sees the new list.
        bookManager.chapters = model?.chapters
        delegate.reset()

        // 拆章书籍：校验并校正章节号
        if (isSplitBookEnabled && !bookManager.isControlGroup && model?.chapters != null) {
            val currChapterNumber = bookManager.chapterNumber
            if (currChapterNumber > 0) {
                val lastBookLocal = com.brirevik.android.app.data.room.repository.BookDataSource.instance.findBookBySkuId(bookManager.bookSkuId)
                val originalChapterNumber = lastBookLocal?.chapterNumber ?: 0

                if (originalChapterNumber > 0) {
                    val chapters = model.chapters
                    // Chapter numbers are 1-based, so the current number N is read from index N-1.
                    // The bounds test keeps that index inside the list.
                    if (currChapterNumber - 1 < (chapters?.size ?: 0)) {
                        val newOriginalNumber = chapters!![currChapterNumber - 1].chapterNumber
                        val orderDiff = abs(newOriginalNumber - originalChapterNumber)
                        // Relocation happens only when the original chapter now found at N is far
                        // enough from the stored one. For example, N=5, where index 4 holds
                        // original 3, and the stored value is 10: the difference is 7, so the
                        // reader jumps when splitDiffCount is 7 or less.
                        if (orderDiff >= MyApp.instance.myAppViewModel.splitDiffCount) {
                            // 使用老的原章order定位到新的对应的第一个拆章序号
                            val locatedChapter = chapters.firstOrNull { it.chapterNumber == originalChapterNumber }
                            if (locatedChapter != null) {
                                // Any open payment page is finished before the unlock dialog
                                // appears. The method returns right after scrolling, so the later
                                // steps and refreshTitleBar are skipped.
                                ActivityStack.instance.h5PayActivity?.finish()
                                showUnlockDialog()
                                val locatedUseChapterNumber = locatedChapter.useChapterNumber
                                Logger.info("book_activity", "拆章书籍章节定位: 当前拆章序号=$currChapterNumber, 老的原章order=$originalChapterNumber, 新的原章order=$newOriginalNumber, 差值=$orderDiff, 定位到老的原章order对应的第一个拆章序号=$locatedUseChapterNumber")
                                chapterIndex = locatedUseChapterNumber
                                bookManager.chapterNumber = locatedUseChapterNumber
                                scrollToPosition(locatedUseChapterNumber)
                                return
                            }
                        }
                    } else {
                        // 索引超出：直接使用原章order定位拆章序号
                        val locatedChapter = chapters?.firstOrNull { it.chapterNumber == originalChapterNumber }
                        if (locatedChapter != null) {
                            ActivityStack.instance.h5PayActivity?.finish()
                            showUnlockDialog()
                            val locatedUseChapterNumber = locatedChapter.useChapterNumber
                            Logger.info("book_activity", "拆章书籍章节定位(索引超出): 当前拆章序号=$currChapterNumber, 原章order=$originalChapterNumber, 定位到新拆章序号=$locatedUseChapterNumber")
                            chapterIndex = locatedUseChapterNumber
                            bookManager.chapterNumber = locatedUseChapterNumber
                            scrollToPosition(locatedUseChapterNumber)
                            return
                        }
                    }
                }
            }
        }

        // 边界检查：如果当前章节号大于章节列表大小，跳转到最后一章
        val totalChapters = model?.chapters?.size ?: 0
        // Clamps an out-of-range chapter number to the last chapter, but only for split books with
        // a non-empty list. The work runs in a coroutine and the method returns at once, so the
        // title bar is not refreshed here. The load finishes before the chapter number and scroll
        // position are set.
        if (isSplitBookEnabled && totalChapters > 0 && bookManager.chapterNumber > totalChapters) {
            val lastChapterNumber = model?.chapters?.lastOrNull()?.useChapterNumber ?: totalChapters
            Logger.info("book_activity", "当前章节号 ${bookManager.chapterNumber} 大于章节列表大小 $totalChapters，跳转到最后一章: $lastChapterNumber")
            lifecycleScope.launch {
                loadChapterSuspend(lastChapterNumber)
                setChapterNumber(lastChapterNumber)
                bookManager.chapterNumber = lastChapterNumber
                scrollToPosition(lastChapterNumber)
            }
            return
        }

        if (isLoadTOC) {
            reportPageLoadPerformance(true, true)
        }

        if (!isLoadTOC) {
            // With no chapters, Int.MAX_VALUE is passed as the last chapter number. Request type 2
            // asks for all content and 1 asks for the normal amount.
            val lastChapterNumber = model?.chapters?.lastOrNull()?.useChapterNumber ?: Int.MAX_VALUE
            val requestType = if (loadAllContent) 2 else 1
            requestChapterPage(requestType, lastChapterNumber)
        } else if (isCallBack) {
            viewModel.moveToNextChapter(bookManager.chapterNumber, true)
        } else if (isSplitBookEnabled && bookManager.isVipBook()) {
            val bookChapter = bookManager.getChapterMap()?.get(bookManager.chapterNumber)
            if (bookChapter != null && !bookChapter.isFree) {
                // In vertical mode a paid chapter is reopened only if it was just unlocked or is
                // already cached. The unlock flag is cleared either way, so it applies to a single
                // TOC callback.
                if (verticalMode) {
                    if (bookManager.getIsVipUnlocked() || bookManager.getComposer().isCached(bookManager.chapterNumber)) {
                        bookManager.getComposer().markLoaded(bookManager.chapterNumber)
                        reopenBook(1, true)
                    }
                    bookManager.setVipUnlocked(false)
                } else {
                    onChapterJump(getTargetPageIndex())
                }
            }
        }

        refreshTitleBar()
    }

    private fun observeViewModel() {
        advertViewModel.eventLiveData.observe(this, Observer { it->
            handleEventLiveData(it)
        })
        advertViewModel.screenLiveData.observe(this, Observer { it->
            handleScreenEvent(it)
        })

        readerAdvertManager.bindViewModel()

        // The page-finish signal is sent only when a positive chapter index was restored.
        if (chapterIndex > 0) {
            readerAdvertManager.onPageFinish()
        }

        lifecycle.addObserver(readerAdvertManager)
    }

    /**
     * Shows the current chapter if it is available, otherwise the reader ad or the error view.
     *
     * @param allowAdjust Whether the reader ad may be shown
     */
    private fun checkAndLoadChapter(allowAdjust: Boolean = true) {
        // A cached chapter that is no longer available resets the current page and returns without
        // showing an ad or the error view. The cache test uses bookManager.chapterNumber, while
        // the check below uses chapterIndex.
        val isCached = viewModel.hasChapterCache(bookManager.chapterNumber)
        if (isCached) {
            if (!bookManager.isChapterAvailable(bookSkuId, bookManager.chapterNumber)) {
                viewModel.resetCurrentPage()
                return
            }
        }
        if (!bookManager.isChapterAvailable(bookSkuId, chapterIndex)) {
            if (allowAdjust && canShowReaderAd()) {
                loadWithAd()
            } else {
                showErrorView(true)
            }
        } else {
            showErrorView(false)
            viewModel.showPlaceholder()
        }
    }

    private fun handleEventLiveData(it: AdvertInfo) {
        when (it.code) {
            10001, 10002 -> updateReaderVisibility(true)
            10003 -> finishPageTurn()
            10004 ->{
                updateReaderVisibility(false)
            }
            10005 -> applyPullProgress(1F)
        }
    }


    /** Scroll and goto page  */
    private fun scrollToPage(targetPage: Int, isRefresh: Boolean) {
        // Any exception from updating the chapter buttons is swallowed. The buttons change only in
        // horizontal mode, on page 1 or at or past the last chapter number.
        runCatching {
            if (!verticalMode) {
                if (targetPage == 1 || (targetPage >= bookManager.getLastChapterNumber())) {
                    binding.readerView.updateChapterButtons(targetPage, isRefresh)
                }
            }
        }
    }

    private fun handleScreenEvent(it: AdvertInfo) {
        // Code 10003 arrives on both event streams. Here it resets the playback time and, when an
        // ad is available, sets the pull progress to 0.
        if (it.code == 10003) {
            updatePlaybackTime(0L, true)
            if (AdConfig2.isAdAvailable()) {
                applyPullProgress(0F)
            }
        }
    }

}
