package com.brirevik.android.app.ui.page.book

import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import androidx.lifecycle.lifecycleScope
import callback.BookSettingChangedListener
import callback.BookTouchListener
import callback.IBookActivity
import callback.ReaderHost
import callback.ReaderStateListener
import app.ads.ReaderData
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.ActivityUtils
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.databinding.ActivityReaderBinding
import com.brirevik.android.app.ui.page.book.core.advert.ReaderAdvertManager
import com.brirevik.android.app.ui.page.book.manager.ScreenOnManager
import com.brirevik.android.app.ui.page.book.view.BookViewListener
import com.brirevik.android.app.ui.page.book.viewmodel.BookViewModel
import com.brirevik.android.app.ui.page.book.widget.dialog.DrawLineDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.MemberDownloadDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.NonMemberDownloadDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.common.CommentErrorDialog
import com.brirevik.android.app.ui.page.web.H5PayActivity
import app.reader.config.ReaderSettings
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import listener.ReaderControlListener
import listener.ReaderEventListener
import logging.Logger
import app.page.buffer.PageBuffer
import app.cache.PrefsManager
import activity.stack.ActivityStack
import app.user.UserManager

@AndroidEntryPoint
class BookActivity : Hilt_BookActivity<ActivityReaderBinding, BookViewModel>(), ReaderHost,
    ReaderControlListener,
    ReaderEventListener,
    BookViewListener,
    BookTouchListener,
    IBookActivity,
    DrawLineDialog.DrawLineListener,
    BookSettingChangedListener,
    ReaderStateListener,
    ScreenOnManager.OnScreenTimeoutListener,
    SharedPreferences.OnSharedPreferenceChangeListener {

    var bookId: String = ""

    var chapterIndex = 0

    var chapterReadIndex = 0

    var currentPageIndex = 0

    var bookUrl: String = ""

    val handler = Handler(Looper.getMainLooper())

    var chapterOffset = 0

    var verticalMode = false

    @Inject
    lateinit var readerAdvertManager: ReaderAdvertManager

    var currentChapterId: Long = 0L

    var lastResumeTime: Long = 0L

    var isFirstLoad = false

    fun openRechargePage(chapterNum: Long, adQuota: Int, adQuotaUsed: Int, isDownload: Boolean = false) {
        try {
            // If the pay page is already on top, a second one is not stacked. A failing stack
            // lookup is only printed, and the method carries on.
            if (ActivityStack.getInstance().top is H5PayActivity) {
                Logger.log("book_activity", "Top activity is H5PayActivity, skip openRechargePage")
                return
            }
        }catch (th: Throwable){
            th.printStackTrace()
        }
        val url = MyApp.instance.myAppViewModel.getReaderUrl(0)
        // Stale requests are dropped: the chapter must still be the current one, the activity
        // valid and the reader ready. The request is still logged, the ad checked and the recharge
        // reported below whatever the result.
        val result = ActivityUtils.isActivityValid(this) && chapterNum == bookManager.chapterNumber && isReady()
        val message = "Recharge chapterNum: $chapterNum, current chapterNum: ${bookManager.chapterNumber}, " +
                "result: $result, " +
                "url: $url"
        Logger.log("book_activity", message)
        checkChapterAd(false)
        customManager.readerRecharge(message + "-" + result)
        if (result) {
            // Only one source label is recorded. Used ad quota wins over download, and download
            // wins over the regular case.
            if (adQuotaUsed > 0) {
                RechargeSourceNode.rechargeSources("阅读器", "广告弹窗", "广告次数用完")
            } else if (isDownload) {
                RechargeSourceNode.rechargeSources("下载管理", "书币充值")
            } else {
                RechargeSourceNode.rechargeSources("阅读器", "常规充值")
            }
            if (!TextUtils.isEmpty(url)) {
                BehaviorBookSource.getAndReplaceBookSource(hashCode())
                bookManager.setLastUpdateTime(AppUtils2.currentTimeMillis())
                // The wallet balance at the moment the pay page opens is kept, or 0 when there is
                // no wallet info.
                bookManager.sceneType = MyApp.instance.myAppViewModel.getWalletInfo()?.balance ?: 0
                H5PayActivity.start(
                    this, url, null, true,
                    bookId = bookId,
                    isUnlimitedBook = bookManager.book?.vipBook() == true
                )
            } else {
                try {
                    val commentErrorDialog = CommentErrorDialog(this)
                    commentErrorDialog.setDialogListener(object : BaseContentFragmentDialog.ContentDialogListener {
                        override fun onConfirm() {
                            // Confirming reruns the whole check, chapter match included, with
                            // isDownload left at its default of false.
                            openRechargePage(chapterNum, adQuota, adQuotaUsed)
                        }

                        override fun onClose() {
                        }
                    })
                    commentErrorDialog.show()
                }catch ( th :Throwable ){
                    th.printStackTrace()
                }

            }
        }
    }

    /**
     * Vertical mode keeps its own page, so the current page has to come from the vertical view
     * there rather than from bookManager.
     */
    override fun getReaderPage(): PageBuffer? {
        return if (verticalMode) {
            binding.readerVerticalView.getCurrentPage()
        } else {
            bookManager.currentPage
        }
    }

    fun chapterDataChanged(data: ReaderData) {
        val loadType = data.loadType
        if (verticalMode) {
            // The vertical view reacts only to load types 1, 2, 8 and 9. Types 2 and 8 pass true
            // as the third argument, and 1 and 9 pass false.
            if (loadType == 1
                || loadType == 2
                || loadType == 8
                || loadType == 9
            ) {
                binding.readerVerticalView.updateChapter(
                    chapterIndex, chapterOffset,
                    loadType == 2 || loadType == 8,
                    data.state
                )
            }
        } else {
            // Type 1 rebuilds and refreshes the whole view. Every other type only switches to
            // bookManager's current chapter number.
            if (loadType == 1) {
                binding.readerView.initAndRefresh()
                refreshBookView()
            } else {
                binding.readerView.showChapter(
                    bookManager.chapterNumber
                )
                binding.readerView.refreshOrInit()
            }
        }
        // State 1 is logged as opened and state 2 as failed. Any other state skips reporting but
        // still reaches handleChapterLoadEvent.
        if (data.state == 1) {
            Logger.debug("book_activity", "章节 - ${data.number} 打开成功")
            notifyChapterOpened(data)
            // The isLoading check lets the first-open report fire once per load. It is set right
            // after, so later type 1 loads are not reported again.
            if (loadType == 1 && !bookManager.isLoading) {
                reportPageLoadPerformance(false, true)
                bookManager.isLoading = true
                refreshPageView()
                if (TextUtils.isEmpty(bookUrl)) {
                    behaviorManager.bookStartRead(true, "", chapterIndex, chapterReadIndex, currentPageIndex)
                    val book = BookBehavior()
                    book.errorReason = ""
                    book.isSuccess = true
                    BDBehaviorUtils.bookContentViewStart(book)
                } else {
                    // With a bookUrl, the start-read report waits 2000 ms. It runs in
                    // lifecycleScope, so it is dropped if the activity is destroyed first. The
                    // indices are read after the delay, not when the chapter opened.
                    lifecycleScope.launch {
                        delay(2000)
                        behaviorManager.bookStartRead(true, "", chapterIndex, chapterReadIndex, currentPageIndex)
                        val book = BookBehavior()
                        book.errorReason = ""
                        book.isSuccess = true
                        BDBehaviorUtils.bookContentViewStart(book)
                    }
                }
            } else {
                // Chapter-change reports map load types 4 and 7 to action 3 and type 9 to action
                // 4. Other types send nothing.
                if (loadType == 4 || loadType == 7) {
                    val book = BookBehavior()
                    book.errorReason = ""
                    book.isSuccess = true
                    book.action_type_ = 3
                    BDBehaviorUtils.bookChapterChange(book)
                } else if (loadType == 9) {
                    val book = BookBehavior()
                    book.errorReason = ""
                    book.isSuccess = true
                    book.action_type_ = 4
                    BDBehaviorUtils.bookChapterChange(book)
                }
            }
        } else if (data.state == 2) {
            Logger.debug("book_activity", "章节 - ${data.number} 打开失败")
            logChapterOpenFailure(data)
            if (loadType == 1 && !bookManager.isLoading) {
                reportPageLoadPerformance(false, false)
                bookManager.isLoading = true
                if (TextUtils.isEmpty(bookUrl)) {
                    behaviorManager.bookStartRead(false, data.errorMessage, chapterIndex, chapterReadIndex, currentPageIndex)
                    val book = BookBehavior()
                    book.errorReason = data.errorMessage
                    book.isSuccess = false
                    BDBehaviorUtils.bookContentViewStart(book)
                } else {
                    lifecycleScope.launch {
                        delay(2000)
                        behaviorManager.bookStartRead(false, data.errorMessage, chapterIndex, chapterReadIndex, currentPageIndex)
                        val book = BookBehavior()
                        book.errorReason = data.errorMessage
                        book.isSuccess = false
                        BDBehaviorUtils.bookContentViewStart(book)
                    }
                }
            } else {
                if (loadType == 4 || loadType == 7) {
                    val book = BookBehavior()
                    book.errorReason = data.errorMessage
                    book.isSuccess = false
                    book.action_type_ = 3
                    BDBehaviorUtils.bookChapterChange(book)
                } else if (loadType == 9) {
                    val book = BookBehavior()
                    book.errorReason = data.errorMessage
                    book.isSuccess = false
                    book.action_type_ = 4
                    BDBehaviorUtils.bookChapterChange(book)
                }
            }
        }

        // Runs for every load type and state, after the reporting above.
        handleChapterLoadEvent(data)
    }


    fun showDownloadDialog() {
        if (bookManager.needsVipUnlock()) {
            MemberDownloadDialog(this).show()
        } else {
            NonMemberDownloadDialog(this).show()
        }
    }

    override fun onBackPressed() {
        // With no fragments on the back stack, back goes to onPageReady(false) instead of the
        // default handling.
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
        } else {
            onPageReady(false)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        Logger.debug("testcode","${BookActivity::class.java.classes.hashCode()} -onCreate")
        super.onCreate(savedInstanceState)
        this.restoreSavedState(savedInstanceState)

        // The reset runs after the saved state is restored, on every creation, recreation
        // included.
        bookManager.resetStateDefault()
    }

    override fun onDestroy() {
        // Progress and exit are reported first, while the reader state is still in place.
        BDBehaviorUtils.bookReadProgress()
        val book = BookBehavior()
        book.action_type = "主动退出阅读"
        BDBehaviorUtils.bookReadExit(book)
        BehaviorLocalManager.singleton().exitReader()
        UserManager.getInstance().getUserChangedData().removeObservers(this)
        // Each teardown step is guarded on its own, so one failure does not skip the ones after
        // it.
        try {
            dialogManager.dismissAll()
        } catch (e: Exception) {
            Logger.error("BookActivity", "dismissAll failed in onDestroy", e)
        }
        try {
            delegate.dismissDrawLineDialog()
        } catch (e: Exception) {
            Logger.error("BookActivity", "dismissDrawLineDialog failed in onDestroy", e)
        }
        // A null token clears every pending callback and message on this main-thread handler.
        handler.removeCallbacksAndMessages(null)
        PrefsManager.defaultPrefs.unregisterOnSharedPreferenceChangeListener(this)
        try {
            readerAdvertManager.onDestroy()
            Logger.info("BookActivity", "手动调用 ReaderAdvertManager.onDestroy()")
        } catch (e: Exception) {
            Logger.error("BookActivity", "手动调用 ReaderAdvertManager.onDestroy() 异常", e)
        }
        MyApp.instance.myAppViewModel.refresh()
        try {
            val fragmentManager = supportFragmentManager
            // This check only logs. Nothing is skipped based on it.
            if (fragmentManager.isStateSaved) {
                Logger.info("BookActivity", "FragmentManager 状态已保存，跳过 Fragment 操作")
            }
        } catch (e: Exception) {
            Logger.error("BookActivity", "检查 FragmentManager 状态时异常", e)
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
            && ReaderSettings.isFlipWithVolumeKey()) {
            // Returning true consumes the volume key, so the system volume does not change while
            // volume-key flipping is on.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        const val BOOK_ID = "bookId"
    }
}
