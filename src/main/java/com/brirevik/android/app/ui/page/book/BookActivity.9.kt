package com.brirevik.android.app.ui.page.book

import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import bookreader.ChapterSource
import bookreader.PageFlipListener
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.BookRepository
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.databinding.ActivityReaderBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.book.core.advert.ReaderAdvertManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.manager.ReaderManager
import com.brirevik.android.app.ui.page.book.manager.ScreenOnManager
import com.brirevik.android.app.ui.page.book.view.BookViewListener
import com.brirevik.android.app.ui.page.book.viewmodel.BookViewModel
import com.brirevik.android.app.ui.page.book.widget.dialog.DrawLineDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.TimeUnavailableDialog
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import dagger.hilt.android.AndroidEntryPoint
import holder.BookRepository2Holder
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import listener.BookCallbacks
import listener.BookReaderListener
import listener.BookSettingChangedListener
import listener.BookTouchListener
import listener.IBookActivity
import listener.ReaderViewListener
import logging.Logger
import app.bookcopy.BookNavigator
import app.reader.config.ReaderSettings
import app.user.UserManager
import app.user.UserSession

@AndroidEntryPoint
class BookActivity : BaseActivity<ActivityReaderBinding, BookViewModel>(), BookCallbacks,
    PageFlipListener, ChapterSource, BookViewListener, IBookActivity, BookReaderListener,
    DrawLineDialog.DrawLineListener, BookSettingChangedListener, BookTouchListener,
    ScreenOnManager.OnScreenTimeoutListener, SharedPreferences.OnSharedPreferenceChangeListener {
    @Inject
    lateinit var readerAdvertManager: ReaderAdvertManager

    private var chapterOffset = 0
    var bookId: String = ""
    var bookSkuId: String = ""
    private var chapterIndex = 0

    private var autoScrolling = false
    private var verticalMode = false
    private var isBookLoaded = false
    lateinit var iBookView: ReaderViewListener
    private var currentChapterId = 0L

    private var lastResumeTime = 0L

    private var needsRestore = false
    private var attachedView: View? = null
    private var isPrepared = false
    private var isReaderReady = false

    // 【Home 键检测】标记用户是否主动离开了页面（按了 Home键、最近应用键等）
    private var leftByHome = false

    @Inject
    lateinit var bookManager: BookManager

    @Inject
    lateinit var readerManager: ReaderManager

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // 设备按键事件处理（音量键翻页）
        if (event.action == KeyEvent.ACTION_UP && ReaderSettings.isFlipWithVolumeKey()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                Logger.d(TAG, "音量键 + ")
                // If the current chapter is locked, the key is consumed without turning the page.
                if (bookManager.canReadCurrent()) {
                    val chapter = bookManager.findCurrentChapter()
                    if (chapter != null && !chapter.canRead()) {
                        return true
                    }
                }
                // The page only turns in flip mode 0, but the key is still consumed, so volume
                // keys never fall through to default handling while flipping with them is enabled.
                if (ReaderSettings.isFlipMode0()) {
                    binding.readerView.turnPage(false)
                }
                relayoutView()
                return true
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                Logger.d(TAG, "音量键 - ")
                if (bookManager.canReadCurrent()) {
                    val chapter = bookManager.findCurrentChapter()
                    if (chapter != null && !chapter.canRead()) {
                        return true
                    }
                }
                if (ReaderSettings.isFlipMode0()) {
                    binding.readerView.turnPage(true)
                }
                invalidateView()
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        // The two-argument overload exists only from API 26 (O). The check keeps the delegate and
        // super calls off older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.activityDelegate.updateMultiWindow(isInMultiWindowMode)
            super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        parseIntent(intent)
        val book = BookRepository.obtainInstance().findBookById(bookId)
        // The sku stored with the book wins over the one from the intent. An empty result keeps
        // the previous bookSkuId.
        val skuId = book?.bookSkuId ?: bookSkuId
        if (!TextUtils.isEmpty(skuId)) {
            bookSkuId = skuId
        }
        // This compares against bookSkuId after it was updated above, so the choice of 9 or 1 uses
        // the resolved sku.
        loadBook(if (bookManager.bookSkuId == bookSkuId) 9 else 1)
    }

    override fun onPause() {
        super.onPause()
        autoScrolling = true
        activityDelegate.onPauseReader()
        if (isFinishing) {
        }
    }

    override fun onResume() {
        super.onResume()
        // autoScrolling is set in onPause, so readerResume only runs when coming back from a
        // pause, not on the first resume. It is then reset.
        if (autoScrolling) {
            customManager.readerResume()
        }
        this.autoScrolling = false
        // 页面恢复时启用翻页
        if (!bookManager.canReadCurrent()) {
            iBookView.setScrollEnabled(true)
        }
        this.activityDelegate.onResumeReader(this)
        if (isBookLoaded) {
            onFlipCancelled()
        }
        checkOfflineTimeLimit()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Any exception while saving is logged and swallowed, so onSaveInstanceState never
        // propagates a failure.
        try {
            outState.putBoolean("stateSaved", true)
            outState.putString("bookId", bookId)
            outState.putString("bookSkuId", bookManager.bookSkuId)
            outState.putInt("chapterNumber", bookManager.getChapterNumber())
            outState.putInt("originChapterNumber", bookManager.getOriginChapterNumber())
            // 保存当前章节的偏移量
            val currentChapter = loadChapter(bookManager.getChapterNumber())
            if (currentChapter != null) {
                outState.putInt("offset", currentChapter.chapterOffset)
            }
            // 保存章节类型信息
            val experimentGroup = bookManager.experimentGroup
            outState.putString("chapterType", experimentGroup)
            // 保存期间临时移除阅读视图的 id，保存完成后恢复
            val viewVId: Int = binding.readerView.id
            val recyclerViewVId: Int = binding.readerVerticalView.id
            // Clearing both ids stops super.onSaveInstanceState from saving and later restoring
            // these two views' own state, since Android only saves view state for views with an
            // id. The finally block puts the ids back even if super throws.
            binding.readerView.id = View.NO_ID
            binding.readerVerticalView.id = View.NO_ID
            try {
                super.onSaveInstanceState(outState)
            } finally {
                binding.readerView.id = viewVId
                binding.readerVerticalView.id = recyclerViewVId
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e(
                "book_activity",
                "onSaveInstanceState: Exception occurred: " + e.message
            )
        }
    }

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences?,
        key: String?
    ) {
        // Only the "user_vip_state" key is handled. When the current chapter is not cached, access
        // is refreshed only if a sku is known.
        if (key == "user_vip_state") {
            if (bookManager.isCurrentChapterCached) {
                viewModel.showVipExpiredToast()
                if (UserSession.isLoggedIn()) {
                    refreshChapter(bookManager.getChapterNumber(), true)
                    viewModel.handlePreChapter(chapterIndex)
                }
                readerAdvertManager.refreshAdvertPosition()
            } else {
                if (!TextUtils.isEmpty(
                        bookSkuId
                    )
                ) {
                    refreshBookAccess()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // isReaderReady is only set here, so firstStart is true just on the first onStart. Because
        // onUserLeaveHint only marks leftByHome once this is set, a leave hint before the first
        // start is ignored.
        val firstStart = !isReaderReady
        isReaderReady = true
        // 【Home 键检测】只有在用户之前真正按了 Home 键离开时，才清理状态
        // firstStart=true 表示首次启动；firstStart=false 表示此前已启动过
        if (leftByHome && !firstStart) {
            leftByHome = false
            Logger.i(TAG, "onStart: 应用从后台回到前台（用户之前按了 Home 键）")
            pauseUICallbacks()
        } else {
            if (firstStart) {
                leftByHome = false
                Logger.i(TAG, "onStart: Activity 首次启动，不触发后台回调")
            } else {
                if (leftByHome) {
                    leftByHome = false
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // onStop saves with false, while exitReader saves with true.
        saveReadingProgress(false)
        clearState()
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // 【Home 键检测】当用户按下 Home 键、最近应用键或切换应用时触发
        // 表示用户主动离开了页面
        if (isReaderReady) {
            leftByHome = true
            Logger.i(TAG, "onUserLeaveHint: 用户主动离开 Activity（可能按了 Home 键）")
        }
    }

    override fun onReaderIdle() {
    }

    private fun checkOfflineTimeLimit() {
        try {
            // The check runs only when isReady() is false. It also needs a logged-in user, a
            // non-empty bookSkuId, a stored book with an offline download, and a user model.
            // Otherwise it returns silently.
            if (!isReady()) {
                if (!UserSession.isLoggedIn()
                ) {
                    return
                }
                if (bookSkuId.isEmpty()) {
                    return
                }
                val book =
                    BookRepository.obtainInstance().findBookBySkuId(bookSkuId)
                if (book == null || !book.hasOfflineDownload()) {
                    return
                }
                val model = UserManager.getInstance().user ?: return
                val serverTime: Long = model.serverTime
                val expireTime: Long = model.unlimitedExpireTime

                val localTime = System.currentTimeMillis()
                // Only checked when both server times are positive. Example: serverTime=1000 and
                // expireTime=2000 show the dialog for a local time of 500 or 2500, but not for
                // 1500.
                if (serverTime > 0L && expireTime > 0L && (localTime < serverTime || localTime > expireTime)
                ) {
                    showTimeUnavailableDialog()
                }
            }
        } catch (e: Exception) {
            Logger.e(
                TAG,
                "检查离线下载时间限制失败",
                e
            )
        }
    }

    /**
     * Bound to the main looper, so everything posted through postDelayed runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun refreshPageView() {
        if (Initializer.getSplitGroupIndex()) {
            if (!bookManager.canReadCurrent()) {
                if (verticalMode) {
                    binding.readerVerticalView.onBookScrolled()
                    dialogManager.dismissAll()
                } else if (!binding.readerView.isAnimating) {
                    dialogManager.dismissAll()
                }
            }
        }
    }

    override fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }

    override fun onReloadRequested() {
        viewModel.reloadChapter()
    }


    override fun onGestureTouch(event: MotionEvent) {
        activityDelegate.dispatchTouch(event)
    }

    fun restoreReaderState() {
        if (verticalMode) {
            updateMenuState(true)
        } else if (needsRestore) {
            needsRestore = false
            setReaderScale(1.0f)
            onDelayedLoad(0L)
        }
    }

    fun scrollToPage(pageIndex: Int) {
        if (verticalMode) {
            // 垂直模式：直接打开章节并滚动到指定页
            viewModel.openChapter2(pageIndex)
            binding.readerVerticalView.requestChapter(
                pageIndex,
                force = true
            )
        } else {
            // 水平模式：通过重新加载章节来跳转到指定页
            viewModel.reloadChapterAt(pageIndex)
        }
    }

    private fun switchBook(bookSkuId: String) {
        if (!TextUtils.isEmpty(bookSkuId)) {
            this.bookSkuId = bookSkuId
        }
        bookManager.setBookSkuId(this.bookSkuId)
        ReaderWorker.schedule(this.bookSkuId)

        viewModel.flowAutoUnlockSwitch(this.bookSkuId)

        openBook(loadType = 1)
        loadBookDetail()
    }

    override fun onPageChanged(availablePageCount: Int) {
        if (verticalMode) {
            viewModel.openChapter2(availablePageCount)
            if (binding.readerVerticalView.isInitialized
            ) {
                binding.readerVerticalView.jumpToChapter(
                    availablePageCount,
                    0,
                    smoothScroll = false,
                    notifyChange = true
                )
            } else {
                // Before the vertical view is initialized, it is set up from the stored
                // chapterIndex and chapterOffset rather than from the passed value.
                binding.readerVerticalView.initChapter(
                    chapterIndex, chapterOffset,
                    false
                )
            }
        } else {
            viewModel.reloadChapterAt(availablePageCount)
        }
    }

    fun setChapterPosition(chapterNumber: Int) {
        // The chapter is cleared before it is requested again, so the reload does not reuse the
        // previous data for that chapter.
        bookManager.clearChapter(chapterNumber)
        if (verticalMode) {
            binding.readerVerticalView.requestChapter(
                chapterNumber,
                2
            )
        } else {
            viewModel.resetCurrentPage()
        }
    }

    private fun toggleReaderAdOverlay(source: String) {
        try {
            val overlay = findViewById<ViewGroup>(R.id.reader_adoverlay)
            val curpv = bookManager.currentPage
            // The overlay is shown only for page index 3 with a non-null layout, and only when
            // shouldShowAd() is true.
            val isCurrentPageAd = curpv != null && curpv.getPageIndex() == 3 && curpv.getPageLayout() != null
            val shouldShow = shouldShowAd()
            if (!(isCurrentPageAd) || !(shouldShow)) {
                if (overlay.childCount > 0) {
                    overlay.removeAllViews()
                    if (isCurrentPageAd) {
                        // The page view is reset only when an overlay was actually removed while
                        // the current page still qualifies as the ad page.
                        binding.readerView.resetPageView()
                    }
                }
                overlay.visibility = View.GONE
                return
            } else {
                if (curpv == null) return
                val ad = curpv.getPageLayout() ?: return

                val adView: View = readerAdvertManager.prepareAdvertView(ad)

                // addView throws if the view already has a parent, so the ad view is detached from
                // any previous container first.
                val ar = adView.parent
                if (ar is ViewGroup) {
                    ar.removeView(adView)
                }

                overlay.removeAllViews()
                overlay.addView(adView)
                overlay.visibility = View.VISIBLE
                Logger.i("book_activity", "reader_ad_overlay show from " + source + " (meta)")
            }
        } catch (t: Throwable) {
            Logger.e(
                "book_activity",
                "toggleReaderAdOverlayByCurrentPage failed from " + source, t
            )
        }
    }

    override fun onAutoSave() {
        val currentTimeMillis = System.currentTimeMillis()
        if (bookManager.hasBookSkuId() &&
            abs(currentTimeMillis - this.currentChapterId) >= 500L
        ) {
            this.currentChapterId = currentTimeMillis
            val utcDate: String = DateUtils2.formatUtcNow()
            val book = bookManager.book
            val chapterNumber: Int = bookManager.getChapterNumber()
            val recordChapter: Chapter? = loadChapter(
                chapterNumber
            )
            if (null != book) {
                bookManager.syncBookProgress(recordChapter)
                book.latestOpenBookTime = utcDate
                Logger.d(
                    TAG, "书籍保存成功，书籍id:" + book.bookId + " - 章节序号：" + chapterNumber + " - 内容偏移量：" + (if (null != recordChapter) recordChapter.getChapterOffset() else null)
                )
            }
        }
    }

    override fun onDelayedLoad(delayMillis: Long, isRefresh: Boolean) {
        BookRepository2Holder.getInstance().attach(this)
        // attach happens at once, but runDelayedLoad runs later on the main looper.
        postDelayed({ runDelayedLoad(this, isRefresh) }, delayMillis)
    }

    /**
     * 删除最后一个章节之后的所有章节，
     * 即所有章节号大于 lastChapterNumber 的章节
     */
    private suspend fun deleteChaptersAfterLastChapter(lastChapterNumber: Int) {
        // Runs on the IO dispatcher. Errors are logged and swallowed. Example: with
        // lastChapterNumber=10 and stored chapters 1 to 12, chapters 11 and 12 are removed. An
        // empty list removes nothing.
        withContext(Dispatchers.IO) {
            try {
                val chapterRepo =
                    ChapterRepository.getInstance()
                // 查询数据库中所有章节
                val allChapters =
                    chapterRepo.getChapters(
                        currentBookKey()
                    )
                // 找出所有章节号大于 lastChapterNumber 的章节
                val chaptersToDelete: List<Chapter> =
                    allChapters.filter { it.chapterNumber > lastChapterNumber }
                // 删除这些章节
                if (chaptersToDelete.isNotEmpty()) {
                    Logger.i(
                        TAG,
                        "检测到章节列表长度减少，删除 " + chaptersToDelete.size + " 个章节（章节号 > " + lastChapterNumber + "）"
                    )
                    for (chapter in chaptersToDelete) {
                        BookNavigator.removeChapter(
                            currentBookKey(),
                            chapter.chapterNumber
                        )
                        Logger.v(
                            TAG,
                            "删除章节: " + chapter.chapterNumber
                        )
                    }
                }
            } catch (e: Throwable) {
                Logger.e(TAG, "删除章节数据失败", e)
            }
        }
    }

    fun clearState() {
    }

    private fun showTimeUnavailableDialog() {
        try {
            val dialogTag = "TimeUnavailableDialog"
            // 检查是否已经显示过弹窗
            if (supportFragmentManager.findFragmentByTag(dialogTag) != null) {
                return
            }
            TimeUnavailableDialog.newInstance()
                .show(supportFragmentManager, dialogTag)
        } catch (e: Exception) {
            Logger.e(
                TAG,
                "显示时间不可用弹窗失败",
                e
            )
        }
    }

    override fun onScreenTimeoutChanged(seconds: Int) {
        screenOnManager.updateTimeout(seconds)
    }

    override fun onBookReady() {
        isBookLoaded = true
    }

    override fun onPageRefreshed(pageIndex: Int) {
        binding.readerVerticalView.notifyItemRangeChangedAround(pageIndex)
    }

    private fun exitReader() {
        // Progress is saved before the exiting flag is set and the chapter recorded, all before
        // finish().
        saveReadingProgress(true)
        activityDelegate.setExiting(true)
        splitTimeManager.recordChapter(bookManager.findCurrentChapter())
        finish()
    }

    fun refreshReadProgress() {
        updateReadProgress(bookManager.progressPosition, bookManager.progressPercent)
    }

    companion object {
        private const val TAG = "book_activity"
    }
}
