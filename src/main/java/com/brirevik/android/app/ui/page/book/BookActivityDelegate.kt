/*
 * Connects the book reading screen to its lifecycle and to reading reports. It counts chapter
 * changes, reports each chapter read and decides when to show the unlock panel. It also runs the
 * paragraph selection dialog and applies brightness and status bar settings. The reader calls the
 * short entry points near the end, which route into a few core methods: page turns go through
 * handlePageChange and onChapterChanged into verifyChargeChapter, menus into showDrawLineDialog,
 * and resume or menu dismissal into applyWindowSettings and setupWindow. The lifecycle callbacks
 * fire only after attach registers the delegate; they start and stop the preloader task and the
 * price countdown.
 */
package com.brirevik.android.app.ui.page.book

import androidx.lifecycle.LifecycleOwner
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.MotionEvent
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.ads.PageProgress
import app.page.buffer.ParagraphBuf
import app.reader.config.ReaderSettings
import app.book.advert.ReaderPaint as StatusBarHelper
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.application.viewmodel.MyAppViewModel
import com.brirevik.android.app.common.util.StatusBarUtils
import com.brirevik.android.app.common.util.WindowUtils
import com.brirevik.android.app.component.behavior.BehaviorCustomManager
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.audio.manager.FloatAudioManager
import com.brirevik.android.app.ui.page.base.lifecycle.BaseLifecycleObserver
import com.brirevik.android.app.ui.page.base.recharge.FloatRechargeManager
import com.brirevik.android.app.ui.page.book.listener.BookTouchListener
import listener.IBookActivity
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.view.vertical.ReaderRecyclerView
import com.brirevik.android.app.ui.page.book.widget.dialog.DrawLineDialog
import com.brirevik.android.app.ui.page.scene.viewmodel.SceneViewModel
import com.brirevik.android.app.ui.page.widget.WebViewPreloader
import config.AppConfig
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dagger.hilt.android.qualifiers.ActivityContext
import dagger.hilt.android.scopes.ActivityScoped

/**
 * One instance per activity; the injected context must be a BookActivity, or the unchecked cast of
 * the activity field throws a ClassCastException when the delegate is built.
 */
@ActivityScoped
class BookActivityDelegate @Inject constructor(@ActivityContext var context: Context) : BaseLifecycleObserver(),
    BookTouchListener {
    companion object {
        const val TAG = "ReaderActivityDelegate"
        /**
         * Number of chapter changes at which the wallet balance is fetched and the book exit is
         * reported.
         */
        const val CHANGE_THRESHOLD = 20
    }

    private val activity = context as BookActivity
    val sceneViewModel: SceneViewModel by activity.viewModels()
    private var drawLineDialog: DrawLineDialog? = null

    @Inject
    lateinit var manager: BookManager

    @Inject
    lateinit var behaviorManager: BehaviorLocalManager

    @Inject
    lateinit var chapterPriceManager: BookChapterPriceManager

    @Inject
    lateinit var customManager: BehaviorCustomManager

    /**
     * Null when the context does not implement IBookActivity, unlike the activity field, which
     * casts without a check.
     */
    val bookActivity: IBookActivity? get() = context as? IBookActivity

    /**
     * When true, verifyChargeChapter takes its failure path even for a found chapter;
     * isPageBlocked and isPending both return it, and nothing in this class sets it.
     */
    var readLocked = false
    /**
     * After the threshold fires this becomes -1, so the next change brings it to 0 and counting
     * starts over: the first report comes on the 20th change, the next on the 41st.
     */
    var chapterChangeCount = 0

    /**
     * Set by verifyChargeChapter and reportBookOpened, and reset to -1 in onStop.
     */
    var readChapterIndex = -1 // 上一次埋点上报的章节index
    var lastChapterIndex = -1 // 记录最后一次章节
    /**
     * Takes the manager's current chapter number, which getLastChapterNumber hands back to the
     * reader.
     */
    fun recordLastChapter() {
        lastChapterIndex = manager.getChapterNumber()
    }

    override fun onMotionEvent(event: MotionEvent) {

    }

    override fun handleTouchEvent(
        event: MotionEvent, isConsumed: Boolean, needScroll: Boolean
    ): Boolean {
        TODO("Not yet implemented")
    }

    /**
     * Reached through handlePageChange only when the chapter index differs between the two
     * progress values.
     */
    fun onChapterChanged(
        from: PageProgress, target: PageProgress, deepLink: String,
    ) {
        chapterChangeCount += 1
        if (chapterChangeCount >= CHANGE_THRESHOLD && chapterChangeCount != -1) {
            // The balance fetch runs on the IO dispatcher in the activity's lifecycleScope, so it
            // is cancelled if the activity is destroyed first.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                val myAppViewModel: MyAppViewModel = MyApp.getInstance().getMyAppViewModel()
                myAppViewModel.getWalletBalance()
            }
            chapterChangeCount = -1
            sceneViewModel.reportExitBook()
        }
        // Runs on every change, including the one that reaches the threshold.
        verifyChargeChapter(target.getChapterIndex(), deepLink)
    }

    fun showDrawLineDialog(
        event: MotionEvent, x: Float, y: Float, paragraph: ParagraphBuf, rv: ReaderRecyclerView? = null, dismiss: DialogInterface.OnDismissListener? = null
    ) {
        // A new dialog is built when none exists or the stored one is no longer added; otherwise
        // the shown dialog takes the new selection and restores its selection view, so two dialogs
        // are never stacked.
        if (null == drawLineDialog || drawLineDialog?.isAdded == false) {
            val dialog = DrawLineDialog()
            drawLineDialog = dialog
            // Only showParagraphMenu passes a list; the long-press path passes null.
            rv?.let { dialog.attachScrollView(it) }
            // The wrapper forwards dismissal to the caller's listener; drawLineDialog is not
            // cleared here, so the isAdded check decides whether it is reused.
            dialog.dismissListener = DialogInterface.OnDismissListener {

                dismiss?.onDismiss(it)
            }
            dialog.setSelectionData(x, y, event, paragraph)
            dialog.showInActivity(context)
        } else {
            drawLineDialog?.apply {
                setSelectionData(x, y, event, paragraph)
                restoreSelectionView()
            }
        }
    }

    fun reset() {
    }

    fun refreshReaderSettings() {
        if (ReaderSettings.isFlipMode()) {
            ReaderSettings.resetFlipMode()
        }
    }

    fun dismissDialog() {
        // A failure while dismissing is printed and does not propagate to onPauseReader or
        // dismissDrawLineDialog.
        try {
            drawLineDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When the activity is being recreated, the window is left as it is.
     */
    fun restoreWindow(recreate: Boolean) {
        if (!recreate) setupWindow(context as Activity)
    }

    /**
     * The status bar height is updated first; the bar is then shown, or hidden through
     * applyLayoutInsets, depending on the reader setting.
     */
    fun setupWindow(activity: Activity) {
        StatusBarHelper.getInstance().updateStatusBarHeight(activity)
        if (ReaderSettings.isShowStatusBar()) {
            StatusBarUtils.showStatusBar(activity)
        } else {
            applyLayoutInsets(activity)
        }
    }

    fun applyWindowSettings(activity: Activity) {
        // Brightness is applied before setupWindow, so both happen on every resume and each time
        // the menu is dismissed.
        if (ReaderSettings.isUseSystemBrightness()) {
            WindowUtils.setScreenBrightness(activity, -1)
        } else {
            WindowUtils.setScreenBrightness(activity, ReaderSettings.getBrightness())
        }
        setupWindow(activity)
    }

    fun verifyChargeChapter(chapterIndex: Int, deepLink: String) {
        val readCall = manager.findChapter(chapterIndex)
        // Failure path: the chapter is not found or reading is locked. The error text comes from
        // the composer's load result and stays empty if any level of it is null; it is reported
        // twice, and readChapterIndex is left unchanged.
        if (null == readCall || readLocked) {
            val composeValue = manager.composer.getLoadResult(chapterIndex)
            var error = ""
            composeValue?.let {
                it.getRawValue()?.let {
                    it.errorMessage?.let {
                        error = it
                    }
                }
            }

            behaviorManager.chapterReader(false, error)
            BDBehaviorUtils.bookReadChapter(BookBehavior().apply {
                this.errorReason = error
            })

            return
        }
        // This takes the manager's current chapter, which need not equal the chapterIndex
        // argument.
        readChapterIndex = manager.getChapterNumber()

        behaviorManager.chapterReader(readCall.isPreload, "")
        val behavior = BookBehavior().apply {
            errorReason = ""
        }
        // For chapter 1 opened with a non-empty deep link, the report waits 2000 ms on the main
        // dispatcher; all other chapters report at once.
        if (1 == chapterIndex && !TextUtils.isEmpty(deepLink)) {
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(2000)
                BDBehaviorUtils.bookReadChapter(behavior)
            }
        } else {
            BDBehaviorUtils.bookReadChapter(behavior)
        }

        ChapterRepository.getInstance().updateReadState(manager.bookSkuId, chapterIndex)
        //未解锁章节
        if (!readCall.canRead() && ReaderSettings.isFlipMode()) {
            // With no price bean, 0.0 goes to canUnlockWithAd and null to canAutoUnlock; the panel
            // opens only when the chapter is not free by ad and can be auto-unlocked, and only in
            // flip mode.
            val bean = chapterPriceManager.getChapterPriceOrNull(chapterIndex)
            val free = chapterPriceManager.canUnlockWithAd(bean?.realPrice ?: 0.0)
            val unlocked = manager.canAutoUnlock(chapterIndex, bean?.realPrice)
            if (!free && unlocked) {
                activity.showUnlockPanel()
            }
        }
    }


    override fun onCreate() {
        super.onCreate()
        // FLAG_SECURE stops screenshots and screen recording of the reader unless debug logging is
        // enabled.
        if (!AppConfig.isDebugLogEnabled()) activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE
        )
        // The interval task started here is stopped in onDestroy.
        WebViewPreloader.get().startIntervalTask()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears shared singleton state (chapter label, content cache, floating widgets, comment
        // exposure) so the next book starts clean.
        BookManager.getInstance().setChapterLabel("")
        BookManager.getInstance().contentCache.evictAll()
        FloatRechargeManager.setFloatVisible(false)
        FloatAudioManager.setFloatAlpha(false)
        BookExposureManager.clearChapterCommentExposure()
        // Any Throwable is swallowed so destruction completes; if stopIntervalTask throws,
        // readerExit is skipped.
        try {
            WebViewPreloader.get().stopIntervalTask()
            customManager.readerExit()
        }
        catch (e:Throwable){

        }
    }

    override fun onPause() {
        super.onPause()
        customManager.readerPause()
    }

    override fun onResume() {
        super.onResume()
        // The countdown resumes here and is cancelled in onStop.
        BookChapterPriceManager.getInstance().restartCountdown()
    }

    override fun onStop() {
        super.onStop()
        // Resetting this means the next chapter report after returning is not compared with the
        // stale chapter.
        readChapterIndex = -1
        BookChapterPriceManager.getInstance().cancelCountdown()
        BehaviorOnlineManager.singleton().reportCollectInfoEvents()
    }

    fun applyLayoutInsets(activity: Activity) {
        StatusBarUtils.hideStatusBar(activity)

        // isInMultiWindowMode exists only from API 24, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateStatusBar(activity.isInMultiWindowMode)
        }
    }

    fun updateStatusBar(isInMultiWindowMode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val activity = context as Activity
            val windowInsetsController = WindowCompat.getInsetsController(activity.window, activity.window.decorView)

            // Only multi-window mode brings the status bar back, made transparent; otherwise the
            // bar stays hidden.
            if (isInMultiWindowMode) {
                windowInsetsController.show(WindowInsetsCompat.Type.statusBars())
                activity.window.statusBarColor = Color.TRANSPARENT
            }
        }
    }

    fun onSettingChanged(pos: Int) {
    }

    /**
     * The menu showed the system bars; once it is gone the reader's window settings apply again.
     */
    fun onReaderMenuDismissed(activity: Activity?) {
        // A null activity is ignored.
        activity?.let { applyWindowSettings(it) }
    }

    // ---- the reader's calls ----

    /** Set once the reader is leaving, so nothing more is reported. */
    private var exiting = false

    fun setExiting(exiting: Boolean) {
        this.exiting = exiting
    }

    /** The delegate follows the reader's lifecycle. */
    fun attach(owner: LifecycleOwner) {
        // Without this call none of the lifecycle overrides run.
        owner.lifecycle.addObserver(this)
    }

    fun isPageBlocked(): Boolean = readLocked

    fun isPending(): Boolean = readLocked

    fun getLastChapterNumber(): Int = lastChapterIndex

    fun refreshChapter() {
        verifyChargeChapter(manager.getChapterNumber(), "")
    }

    fun updateFlipMode(flipMode: Int) {
        refreshReaderSettings()
    }

    /** A turn into another chapter is a chapter change. */
    fun handlePageChange(from: PageProgress, target: PageProgress, deepLink: String) {
        // Page turns within one chapter report nothing.
        if (from.chapterIndex != target.chapterIndex) {
            onChapterChanged(from, target, deepLink)
        }
    }

    /**
     * The last chapter is recorded before the check, so getLastChapterNumber is current even when
     * the check fails.
     */
    fun onChapterOpened(chapterNumber: Int, deepLink: String) {
        recordLastChapter()
        verifyChargeChapter(chapterNumber, deepLink)
    }

    fun reportBookOpened(chapterNumber: Int, source: Int) {
        // readChapterIndex takes the argument, while recordLastChapter reads the manager's current
        // chapter instead.
        readChapterIndex = chapterNumber
        recordLastChapter()
    }

    /** A long press on a paragraph opens the selection dialog on it. */
    fun showLongPressMenu(event: MotionEvent, top: Int, bottom: Int, paragraph: ParagraphBuf, onDismiss: (DialogInterface) -> Unit) {
        // The dialog is anchored at the touch point of the event, without a list to scroll.
        showDrawLineDialog(event, event.x, event.y, paragraph, null, DialogInterface.OnDismissListener { onDismiss(it) })
    }

    fun showParagraphMenu(event: MotionEvent, top: Int, bottom: Int, paragraph: ParagraphBuf, rv: ReaderRecyclerView?, onDismiss: (DialogInterface) -> Unit) {
        showDrawLineDialog(event, event.x, event.y, paragraph, rv, DialogInterface.OnDismissListener { onDismiss(it) })
    }

    fun dismissDrawLineDialog() {
        dismissDialog()
    }

    fun updateMultiWindow(isInMultiWindowMode: Boolean) {
        updateStatusBar(isInMultiWindowMode)
    }

    /**
     * Pausing closes any open selection dialog.
     */
    fun onPauseReader() {
        dismissDialog()
    }

    /**
     * Reapplies brightness and status bar state.
     */
    fun onResumeReader(activity: Activity) {
        applyWindowSettings(activity)
    }

    fun dispatchTouch(event: MotionEvent) {
        onMotionEvent(event)
    }
}
