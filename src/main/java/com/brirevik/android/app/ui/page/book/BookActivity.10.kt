package com.brirevik.android.app.ui.page.book

import app.ads.PageProgress
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.bookcopy.AdConfig2
import app.bookcopy.ItemTypes
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.databinding.ActivityReaderBinding
import com.brirevik.android.app.ui.page.book.core.advert.ReaderAdvertManager
import com.brirevik.android.app.ui.page.book.core.advert.viewmodel.ReaderAdvertViewModel
import com.brirevik.android.app.ui.page.book.manager.BookDialogManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.manager.ReadingSplitTimeManager
import com.brirevik.android.app.ui.page.book.manager.ScreenOnManager
import com.brirevik.android.app.ui.page.book.view.BookViewListener
import com.brirevik.android.app.ui.page.book.viewmodel.BookViewModel
import com.brirevik.android.app.ui.page.book.widget.dialog.DrawLineDialog
import com.ruffian.library.widget.RConstraintLayout
import bookreader.ChapterSource
import bookreader.PageFlipListener
import dagger.hilt.android.AndroidEntryPoint
import app.theme.ReaderTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import deeplink.DeepLinkBookOpener
import javax.inject.Inject
import z9.AdvertHost
import z9.BookSettingChangedListener
import z9.BookTouchListener
import z9.IBookActivity
import z9.ReaderEventHandler

@AndroidEntryPoint
class BookActivity : BaseBookActivity<ActivityReaderBinding, BookViewModel>(), ReaderEventHandler,
    PageFlipListener, ChapterSource, BookViewListener, IBookActivity, AdvertHost,
    DrawLineDialog.DrawLineListener, BookSettingChangedListener, BookTouchListener,
    ScreenOnManager.OnScreenTimeoutListener,
    SharedPreferences.OnSharedPreferenceChangeListener {

    // 翻页监听 - 处理章节切换和翻页保存
    override fun onChapterSwitch(oldPage: PageProgress, newPage: PageProgress) {
        val oldChapter = oldPage.chapterIndex
        var newChapter = newPage.chapterIndex

        Logger.log("book_activity", "翻章: $oldChapter -> $newChapter")

        // A negative chapter index is clamped to 0 so the view model is never asked for a chapter
        // before the first.
        if (newChapter < 0) {
            newChapter = 0
        }

        // Load the selected chapter based on direction
        if (oldChapter > newChapter) {
            viewModel.openChapterByNumber(chapterNumber = newChapter)
        } else {
            viewModel.openChapterWithLock(newChapter, loadNextSection = true)
        }

        // Runs only after the target chapter has been requested, so it sees the new chapter load
        // already started.
        onCrossChapterFlip(oldPage, newPage)
    }

    /**
     * Progress is stored as the word count of the pages before this one plus the fraction through
     * the current page.
     */
    override fun saveProgress() {
        val offset = bookManager.previousPageWordCount
        val fraction = bookManager.pageFraction
        viewModel.loadChapterWithProgress(offset, fraction)
    }

    override fun onChapterJump(from: PageProgress, to: PageProgress) {
        val chapterIndex = to.chapterIndex
        val targetChapter = if (chapterIndex < 0) 0 else chapterIndex

        // 加载目标章节
        viewModel.jumpToChapter(targetChapter)

        onCrossChapterFlip(from, to)

        // The pre-chapter step runs in a coroutine only when the book manager reports a VIP unlock
        // is needed, after the jump has been requested.
        if (bookManager.needsVipUnlock()) {
            lifecycleScope.launch(Dispatchers.c()) {
                viewModel.handlePreChapter(chapterNumber)
            }
        }
    }

    @Inject
    lateinit var advertViewModel: ReaderAdvertViewModel

    @Inject
    override lateinit var readerAdvertManager: ReaderAdvertManager

    var autoAddShelf = false
        private set

    private var currentPageIndex = 0

    var autoScrolling = false
        private set

    // 标识当前是否为垂直阅读
    private var verticalMode = false

    private var lastResumeTime = 0L

    var firstRead = false
    var isChapterLoaded = false
        private set

    private var bookContainer: View? = null

    @Inject
    lateinit var screenOnManager: ScreenOnManager

    @Inject
    lateinit var delegate: BookActivityDelegate

    override val readingManager: BookDialogManager
        get() = dialogManager

    @Inject
    override lateinit var readingSplitTimeManager: ReadingSplitTimeManager

    fun showChapterUpdateHint2() {
        val view = findViewById<View>(R.id.chapter_update_hint)
        // The hint is optional in the layout, so nothing is styled when it is absent. Each child
        // view is likewise checked on its own.
        if (view == null) {
            return
        }

        val isDarkTheme = ReaderTheme.currentTheme.isNight()

        // 设置背景颜色
        if (view is RConstraintLayout) {
            val bgColor = if (isDarkTheme) {
                ContextCompat.getColor(this, R.color.color_BF737373)
            } else {
                ContextCompat.getColor(this, R.color.white)
            }
            view.helper.setBackgroundColorNormal(bgColor)
        }

        // 设置关闭按钮颜色
        val ivClose = findViewById<ImageView>(R.id.iv_chapter_update_close)
        if (ivClose != null) {
            ivClose.setColorFilter(
                if (isDarkTheme) {
                    ContextCompat.getColor(this, R.color.color_333333)
                } else {
                    ContextCompat.getColor(this, R.color.color_666666)
                }
            )
        }

        // 设置提示文字颜色
        val tvMessage = findViewById<TextView>(R.id.tv_chapter_update_message)
        if (tvMessage != null) {
            tvMessage.setTextColor(
                if (isDarkTheme) {
                    ContextCompat.getColor(this, R.color.color_999999)
                } else {
                    ContextCompat.getColor(this, R.color.color_15141F)
                }
            )
        }

        // 设置刷新按钮颜色
        val btnRefresh = findViewById<TextView>(R.id.btn_chapter_update_refresh)
        if (btnRefresh != null) {
            val buttonColor = if (isDarkTheme) {
                ContextCompat.getColor(this, R.color.color_CE436E)
            } else {
                ContextCompat.getColor(this, R.color.comm_color)
            }
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(buttonColor)
                cornerRadius = DisplayUtil.dpToPx(24).toFloat()
            }
            btnRefresh.background = drawable
        }
    }

    override fun onReaderModeChanged(verticalMode: Boolean) {
        refreshViews()
    }

    override fun onReadingRefresh() {
        onReadSettingsChanged()
        resetBookView()
        fadeEyeProtection()

        refreshReaderStyle()
    }

    fun updateReaderVisibility(visible: Boolean) {
        // With ads disabled, a request to show does nothing. A request to hide still goes through.
        if (!AdConfig2.isEnabled() && visible) return

        if (verticalMode) {
            updateReaderState()
            if (visible) {
                binding.readerVerticalView.refreshContent()
            }
        } else {
            // showDelayed fires only on the first visible call. firstRead is set even when hidden,
            // so a later show will not trigger it.
            if (visible && !firstRead) {
                showDelayed(0L)
            }
            firstRead = true

            val isAdPage =
                ItemTypes.isAdvertPage(
                    bookManager.currentPage,
                    bookManager.chapterNumber
                ) || verticalMode

            // Pull progress 0f shows the reader fully and 1f pulls it away. Ad pages always take
            // the fully-shown path.
            if (visible || isAdPage) {
                updateReaderState()
                applyPullProgress(0f)
            } else {
                applyPullProgress(1f)
            }
        }
    }

    fun showEmptyOrErrorView() {
        bookContainer?.let {
            val rootLayout = it.findViewById<View>(R.id.root_layout)
            rootLayout?.setBackgroundColor(
                ReaderTheme.currentTheme.backgroundColor
            )

            // isReady selects between the empty-result icon and message and the network-error
            // ones.
            val iconResId = if (isReady) R.drawable.ic_empty_bg else R.drawable.ic_network_error_bg
            val iconView = it.findViewById<ImageView>(R.id.no_data_top)
            iconView?.setImageResource(iconResId)

            val messageResId =
                if (isReady) R.string.no_results else R.string.network_error_hint
            val hintView = it.findViewById<TextView>(R.id.error_remain)
            hintView.setText(messageResId)
            hintView.setTextColor(
                ReaderTheme.currentTheme.tintColor
            )
        }
    }

    /**
     * Returns a position within the current chapter: the page's start line when positive,
     * otherwise the paragraph index, with Int.MAX_VALUE or the section's page size standing for
     * "at or near the end".
     */
    fun targetPageIndex(keepCurrentPage: Boolean): Int {
        val buffer = bookManager.getSection(bookManager.chapterNumber)
        var currentPage = readerPage

        if (BookManager.getInstance().hasSceneBookChapter(bookManager.chapterNumber)) {
            // In vertical mode, a page whose first element has type 115 ends the lookup at once
            // with Int.MAX_VALUE, before any scroll progress is read.
            if (verticalMode) {
                if (currentPage?.elements?.isNotEmpty() == true &&
                    currentPage?.elements?.get(0)?.type == 115
                ) {
                    return Int.MAX_VALUE
                }
            } else if (!keepCurrentPage && currentPage != null &&
                currentPage.pageIndex == 115 && currentPage.lineCount > 1
            ) {
                // Outside vertical mode, unless the caller asks to keep the current page, a
                // multi-line page with pageIndex 115 is replaced by the page at its end line and
                // last line.
                currentPage =
                    bookManager.getPage(currentPage.endLine, currentPage.lineCount - 1)
            }
        }

        val paragraphIndex = currentPage?.paragraphIndex ?: -1
        val lineStart = currentPage?.startLine ?: -1
        val scrollProgress = if (verticalMode) {
            binding.readerVerticalView.scrollRadio
        } else {
            buffer?.getPageProgress(bookManager.pageIndex) ?: 0f
        }
        return when {
            // A positive start line always wins. Only when no paragraph is known does progress
            // matter: exactly 1f maps to the end, and 0.7f up to 1f maps to the section's page
            // size, e.g. 0.8 with pageSize 12 gives 12.
            lineStart > 0 -> lineStart
            paragraphIndex < 0 && scrollProgress == 1f -> Int.MAX_VALUE
            paragraphIndex < 0 && scrollProgress >= 0.7f -> buffer?.pageSize ?: Int.MAX_VALUE
            else -> paragraphIndex
        }
    }

    /**
     * 检查是否跨章节翻页
     */
    fun isChapterBoundary(old: PageProgress, new: PageProgress): Boolean {
        if (old.chapterIndex == new.chapterIndex) return false

        // 前进翻页
        if (old.chapterIndex < new.chapterIndex) {
            val isEnd = old.page == old.totalPages - 1
            val isStart = new.page == 0
            val isNextChapter = new.chapterIndex == old.chapterIndex + 1
            return !(isEnd && isStart && isNextChapter)
        }
        // 后退翻页
        else {
            val isStart = old.page == 0
            val isEnd = new.page == new.totalPages - 1
            val isPrevChapter = new.chapterIndex == old.chapterIndex - 1
            return !(isStart && isEnd && isPrevChapter)
        }
    }

    override fun type(): Int {
        return 0
    }

    companion object {
        const val DEEP_LINK_KEY = "deepLink"
        const val BOOK_SKU_ID_KEY = "bookSkuId"

        // 阅读入口方法
        @JvmStatic
        @JvmOverloads
        fun launchBookActivity(
            context: Context?,
            bookId: String? = "",
            bookSkuId: String? = "",
            chapterNumber: Int = 1,
            offset: Int = 0,
            isCheckHistory: Boolean = true,
            deepLink: String = "",
            levelSource: Int = 0,
            autoAddShelf: Boolean = false,
            intoState: Int = 0,
            originChapterNumber: Int = -1,
            showOfflineDownloadDialog: Boolean = false,
            fromSplashRecommend: Boolean = false,
        ) {
            // Each extra is always written, so the receiver sees the default values below when the
            // caller omits them.
            val intent = Intent(context, BookActivity::class.java)
            intent.putExtra("bookId", bookId)
            intent.putExtra(BOOK_SKU_ID_KEY, bookSkuId)
            intent.putExtra("chapterNumber", chapterNumber)
            intent.putExtra("offset", offset)
            intent.putExtra("isCheckHistory", isCheckHistory)
            intent.putExtra(DEEP_LINK_KEY, deepLink)
            intent.putExtra("levelSource", levelSource)
            intent.putExtra("autoAddShelf", autoAddShelf)
            intent.putExtra("intoState", intoState)
            intent.putExtra("originChapterNumber", originChapterNumber)
            intent.putExtra("showOfflineDownloadDialog", showOfflineDownloadDialog)
            intent.putExtra("fromSplashRecommend", fromSplashRecommend)
            // The chapter type is keyed by the SKU id when one is given, otherwise by the book id.
            intent.putExtra(
                "chapterType",
                Initializer.getChapterType(if (!TextUtils.isEmpty(bookSkuId)) bookSkuId else bookId)
            )

            // The intent is handed to the deep-link opener rather than started here, so that
            // opener decides how the activity is launched.
            DeepLinkBookOpener.getInstance().handleIntent(context, intent)
        }
    }
}
