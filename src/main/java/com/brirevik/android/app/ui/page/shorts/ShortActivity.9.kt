package com.brirevik.android.app.ui.page.shorts

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.book.model.ShortPageBuf
import app.reader.chapter.ChapterLoadData
import app.reader.chapter.ShortPageLocation
import settings.ReaderSettings
import app.shorts.inject.ShortsListener
import dagger.hilt.android.AndroidEntryPoint
import cache2.BookInterceptor
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.databinding.ActivityShortBinding
import com.brirevik.android.app.ui.page.shorts.manager.ShortDialogManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortGuideManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortScreenOnManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortSplitTimeManager
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModel
import javax.inject.Inject
import shortpage.IShortActivity
import shortpage.IShortNavigation
import shortpage.IShortPageHost
import shortpage.IShortTouchEvent
import shortpage.ShortSettingChangedListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import shortview.PageFlipListener
import shortview.PageSlideListener

@AndroidEntryPoint
class ShortActivity : Hilt_ShortActivity<ActivityShortBinding, ShortViewModel>(),
    IShortPageHost,
    PageFlipListener,
    PageSlideListener,
    ShortsListener,
    IShortActivity,
    IShortNavigation,
    IShortTouchEvent,
    ShortSettingChangedListener,
    ShortScreenOnManager.TimeoutListener,
    SharedPreferences.OnSharedPreferenceChangeListener {

    private val lazyBinding by viewBinding<ActivityShortBinding>()

    public override fun getPageManager(): ShortDialogManager {
        return dialogManager
    }

    public override fun getBinding(): ActivityShortBinding {
        return lazyBinding
    }

    var bookId2 = ""


    private var chapterNumber = 0
    private var originChapterNumber = 0

    @Inject
    lateinit var behaviorManager: BehaviorLocalManager

    @Inject
    lateinit var bookGuideManager: ShortGuideManager



    @Inject
    lateinit var activityDelegate: ShortActivityDelegate

    @Inject
    lateinit var splitTimeManager: ShortSplitTimeManager

    fun resetBookData() {
        // fromRecommendedTab must be set before this call, because the reset depends on it.
        Logger.i(TAG, "书籍发生变化，重置相关数据, fromRecommendedTab=$fromRecommendedTab")
        readerManager.resetState(fromRecommendedTab)
        dirManager.reset()
    }

    /**
     * Result is an offset, or a sentinel. MAX_VALUE marks the end of the book, and a paywall page
     * gives -2 or a page-based value. For example, lineIndex 0, pagePos -1 and progress 0.8 give
     * the content height, while progress 0.5 gives -1.
     */
    fun getBeginOffset(isFirst: Boolean): Int {
        val composition = readerManager.getComposition(readerManager.getBookSkuId())
        var currentPage: ShortPageBuf? = getCurrentPage()
        val result = ShortManager.Companion.getInstance().hasSceneBook(readerManager.getCurrentPageIndex2())

        if (result) {
            if (isInSwitchMode) {
                // In switch mode, a page whose first paragraph has type 115 is treated as the end,
                // before any paywall check.
                if (null != currentPage && !currentPage.getParagraphs().isNullOrEmpty() && currentPage.getParagraphs()?.get(0)?.getType() == 115) {
                    return Int.Companion.MAX_VALUE
                }
            } else if (!isFirst && null != currentPage && currentPage.getPageIndex() == 115 && currentPage.getLineCount() > 1) {
                // Outside switch mode and past the first call, a type-115 page with more than one
                // line is swapped for the page at lineCount - 1 of the same marker, so the checks
                // below read that page.
                currentPage = readerManager.getPageByNumber(readerManager.getBookSkuId(), currentPage.getMarkerIndex(), currentPage.getLineCount() - 1)
            }
        }

        val hasAudioPaywall = currentPage?.getParagraphs()?.any({ it.getType() == 19 }) ?: false
        val hasAudioChapter = currentPage?.getParagraphs()?.any({ it.getType() == 0 }) ?: false

        // A paywall paragraph (type 19) counts only when the page has no type-0 paragraph. Flip
        // mode then returns -2, and other modes return the page index plus 1000.
        if (hasAudioPaywall && !hasAudioChapter) {
            return if (ReaderSettings.isFlipMode2()) -2 else readerManager.getPageIndex() + 1000
        }

        // Paragraph type 20 or 21 ends the book, so no position is computed.
        currentPage?.getParagraphs()?.let {
            for (paragraph in it) {
                if (paragraph.getType() == 21 || paragraph.getType() == 20) {
                    Logger.d(TAG, "getBeginOffset: 检测到书籍完结页面，返回 OFFSET_END")
                    return Int.Companion.MAX_VALUE
                }
            }
        }

        val pagePos: Int = currentPage?.getStartPosition() ?: -1
        val lineIndex: Int = currentPage?.getSelectedIndex() ?: -1
        val progress: Float

        if (isInSwitchMode) {
            progress = getBinding().verticalReader.getScrollRadio()
        } else {
            progress = composition?.getProgressAt(readerManager.getPageIndex()) ?: 0.0f
        }

        // Priority: a positive line index wins. Next comes the page start, or the content height
        // once progress reaches 0.7. When there is no line, no start and progress is exactly 1.0,
        // MAX_VALUE stays.
        var offset: Int = Int.Companion.MAX_VALUE
        if (lineIndex > 0) {
            offset = lineIndex
        } else if (pagePos >= 0 || progress != 1.0f) {
            // If pagePos is -1 and progress is below 0.7, this returns -1.
            if (pagePos >= 0 || progress < 0.7f) {
                offset = pagePos
            } else if (composition != null) {
                offset = composition.getContentHeight()
            }
        }
        return offset
    }

    public override fun onTimeoutChanged(minutes: Int) {
        screenOnManager.setScreenTimeout(minutes)
    }

    fun onBookOpened() {
        // Runs on lifecycleScope. If the activity is destroyed within the 5 s delay, the two clear
        // calls at the end never run.
        lifecycleScope.launch(Dispatchers.Main) {
            activityDelegate.reportChapterRead(readerManager.getCurrentPageIndex2(), getLastBookSkuId())
            viewModel.moveToPage(readerManager.getCurrentPageIndex2(), true)
            onResumeTimer()
            // The scene book loads only when the reader manager has none yet. onBookOpened is
            // called either way.
            if (null == readerManager.getSceneBook()) {
                sceneViewModel.loadSceneBook()
            }
            sceneViewModel.onBookOpened()
            delay(5000)
            com.brirevik.android.app.data.room.repository.ChapterExposureSource.Companion.getInstance().clearAll()
            com.brirevik.android.app.data.room.repository.ReadingSplitRepository.Companion.getInstance().clearOldReadingSplits()
        }
    }

    fun onReadCompleted() {
        behaviorManager.shortEndExposure()
        BDBehaviorUtils.shortReadChapterCompleted(BookBehavior())
        saveReadingProgress()
        // The exposure flag on the vertical reader is set only in switch mode.
        if (isInSwitchMode) {
            getBinding().verticalReader.setHasExposure(true)
        }
    }

    override fun onLoadFinished(success: Boolean) {
        onReaderAttached()
    }

    override fun onTurnNextPage(from: ShortPageLocation, target: ShortPageLocation, isCrossChapter: Boolean, isContinuous: Boolean) {
        Logger.i(TAG, "turn next 向后翻页: ${from.getChapterIndex()} - ${from.getPageNumber()} -> ${target.getChapterIndex()} - ${target.getPageNumber()} - 是否跨章：$isCrossChapter - 是否连续翻页：$isContinuous")
    }

    /**
     * A state value of 1 means continuous paging. Position saving and chapter reload happen only
     * when paging is continuous and crosses a chapter.
     */
    fun onPageUpdated(pageData: ChapterLoadData) {
        val chapterIndex = pageData.getChapterIndex()
        val isContinuous = pageData.getStateValue() == 1
        val isCrossChapter = isCrossChapterLoad(pageData.getLoadTypeValue())

        if (!isInSwitchMode) {
            getBinding().reader.updateChapter(chapterIndex)
            // Saving the position is limited to paged mode, but the reload below also runs in
            // switch mode.
            if (isContinuous && isCrossChapter) {
                activityDelegate.saveCurrentPosition()
            }
        }

        if (isContinuous && isCrossChapter) {
            readerManager.reloadChapter()
        }
    }

    fun handlePendingPageFlip() {
        // Each branch reports once and then flips its flag, so repeated calls do nothing. The
        // guide branch is skipped for an empty bookId2, levelSource 8, or a splash recommendation.
        if (bookLoaded) {
            reportBookAddShelf(4, 0)
            bookLoaded = false
        } else if (!guideShown && bookId2.isNotEmpty() && levelSource != 8 && !fromSplashRecommend) {
            reportBookAddShelf(3, 2)
            guideShown = true
        }
    }

    public override fun type(): Int {
        return 0
    }

    fun onAppResumeFromBackground() {
        Logger.d(TAG, "onAppResumeFromBackground: 应用从后台回到前台")
        viewModel.onActivityResult(108)
    }

    /**
     * Values are read only when "stateSaved" was stored as true. Missing keys fall back to the
     * reader manager's current values. Any exception is printed and swallowed, so fields already
     * read stay set.
     */
    fun restoreInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            try {
                Logger.d(TAG, "restoreInstanceState")
                stateSaved = it.getBoolean("stateSaved")

                if (stateSaved) {
                    chapterNumber = it.getInt("chapterNumber", readerManager.getCurrentPageIndex2())
                    originChapterNumber = it.getInt("originChapterNumber", readerManager.getOriginChapterNumber())
                    offset = it.getInt("offset", 0)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }


    var stateSaved: Boolean = false

    var offset: Int = 0

    var bookLoaded: Boolean = false

    var guideShown: Boolean = false

    var isInSwitchMode: Boolean = false

    var levelSource: Int = DEFAULT_FLAG

    var fromRecommendedTab: Boolean = false

    var audioPlaying: Boolean = false

    var fromSplashRecommend: Boolean = false

    public override fun refreshView() {
        settingChangeManager.notifySettingsChanged(viewModel)
    }


    companion object {
        const val TAG = "short_activity"

        const val DEFAULT_FLAG = 0

        const val EXTRA_BOOK_SKU_ID = "bookSkuId"

        const val EXTRA_IS_CHECK_HISTORY: String = "isCheckHistory"

        const val EXTRA_CHAPTER_TYPE: String = "chapterType"

        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context?,
            bookId: String? = "",
            bookSkuId: String? = "",
            chapterNumber: Int = 1,
            offset: Int = DEFAULT_FLAG,
            isCheckHistory: Boolean = true,
            deepLink: String = "",
            levelSource: Int = DEFAULT_FLAG,
            autoAddShelf: Boolean = false,
            intoState: Int = DEFAULT_FLAG,
            originChapterNumber: Int = -1,
            fromRecommendedTab: Boolean = false,
            fromShortAudio: Boolean = false,
            fromSplashRecommend: Boolean = false
        ) {
            // The keys here must match the ones read back, such as "chapterNumber",
            // "originChapterNumber" and "offset".
            val intent = Intent(context, ShortActivity::class.java)
            intent.putExtra("bookId", bookId)
            intent.putExtra(EXTRA_BOOK_SKU_ID, bookSkuId)
            intent.putExtra("chapterNumber", chapterNumber)
            intent.putExtra("offset", offset)
            intent.putExtra(EXTRA_IS_CHECK_HISTORY, isCheckHistory)
            intent.putExtra("deepLink", deepLink)
            intent.putExtra("levelSource", levelSource)
            intent.putExtra("autoAddShelf", autoAddShelf)
            intent.putExtra("intoState", intoState)
            intent.putExtra("originChapterNumber", originChapterNumber)
            intent.putExtra("fromRecommendedTab", fromRecommendedTab)
            intent.putExtra("fromShortAudio", fromShortAudio)
            intent.putExtra("fromSplashRecommend", fromSplashRecommend)
            // chapterType is always "Control-Group", whatever the caller passes.
            intent.putExtra(EXTRA_CHAPTER_TYPE, "Control-Group")
            // The intent goes through BookInterceptor rather than straight to startActivity, and
            // context may be null here.
            BookInterceptor.Companion.getInstance().handleIntent(context, intent)
        }
    }
}
