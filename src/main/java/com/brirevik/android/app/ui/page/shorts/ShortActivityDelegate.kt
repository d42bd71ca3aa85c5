/*
 * Per-reader helper that holds the short reader's small UI state (preloading, panel shown,
 * finished) and forwards reading events to ShortManager. Chapter changes update the manager's
 * chapter number and send one read report per new chapter and book, with the last chapter and sku
 * kept as the de-duplication key. It also sets up the window: status bar shown or hidden from the
 * reader settings, and in multi-window mode a visible transparent status bar. saveCurrentPosition
 * copies the manager's chapter and page before the manager persists progress.
 */
package com.brirevik.android.app.ui.page.shorts

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.MotionEvent
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import app.reader.chapter.ShortPageLocation
import app.reader.setting.ReaderSettings
import com.brirevik.android.app.common.util.StatusBarUtils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.ui.page.base.lifecycle.BaseLifecycleObserver
import com.brirevik.android.app.ui.page.shorts.manager.ShortChapterPriceManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import app.layout.ReaderPaint
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * 短篇阅读页的辅助：窗口与状态栏、章节阅读上报、翻页模式、读到的位置。
 * Built per ShortActivity (ShortActivityDelegateFactory), with the activity as its context.
 */
class ShortActivityDelegate @Inject constructor(@ApplicationContext var context: Context) : BaseLifecycleObserver() {

    @Inject
    lateinit var manager: ShortManager

    @Inject
    lateinit var behaviorManager: BehaviorLocalManager

    @Inject
    lateinit var chapterPriceManager: ShortChapterPriceManager

    private var listener: ShortActivity? = null

    /** Chapter last reported as read; -1 until the first report. */
    var lastReadPosition = -1
        private set

    /**
     * Second half of the de-duplication key with lastReadPosition; a null sku is stored as an
     * empty string.
     */
    private var lastReadBookSkuId = ""
    private var preloading = false
    private var finished = false
    private var panelShowing = false
    private var flipMode = -1
    private var chapterChangeCount = 0
    private var savedChapterNumber = -1
    private var savedPageIndex = -1

    fun registerListener(activity: ShortActivity) {
        listener = activity
    }

    fun isPreloading(): Boolean = preloading

    fun setPreloading(preloading: Boolean) {
        this.preloading = preloading
    }

    fun isPanelShowing(): Boolean = panelShowing

    fun setPanelShowing(showing: Boolean) {
        panelShowing = showing
    }

    fun markFinished(finished: Boolean) {
        this.finished = finished
    }

    /** Reports a chapter as read once per chapter and book. */
    fun reportChapterRead(chapterIndex: Int, bookSkuId: String?) {
        val sku = bookSkuId ?: ""
        // A repeat of the same chapter and book sends nothing; for example chapter 3 of book A
        // twice gives one report, while chapter 3 of book B then gives another.
        if (chapterIndex == lastReadPosition && sku == lastReadBookSkuId) return
        lastReadPosition = chapterIndex
        lastReadBookSkuId = sku
        // An empty sku falls back to the manager's current book sku for the report itself, while
        // the key keeps the empty value.
        BDBehaviorUtils.shortReadChapter(BookBehavior(skuId = sku.ifEmpty { manager.bookSkuId }))
    }

    fun onChapterChanged(from: ShortPageLocation, target: ShortPageLocation, bookId: String?) {
        chapterChangeCount++
        manager.updateChapterNumber(target.chapterIndex.takeIf { it > 0 } ?: manager.chapterNumber)
        if (from.chapterIndex != target.chapterIndex) {
            // Reports only when the chapter index actually changed; the page location's bookTitle
            // holds the sku and the bookId stands in when it is empty.
            reportChapterRead(target.chapterIndex, target.bookTitle.ifEmpty { bookId })
        }
    }

    /** Jumps straight to [target]'s chapter and records it as read. */
    fun navigateToChapter(from: ShortPageLocation, target: ShortPageLocation, bookId: String?) {
        // State 1 makes updateIndex rebuild the next-page location from the target as well.
        manager.updateIndex(target, 1)
        onChapterChanged(from, target, bookId)
    }

    fun onTocUpdated() {
        manager.reloadChapter()
    }

    fun updateFlipMode(mode: Int) {
        flipMode = mode
        // The vertical mode comes from the reader's no-flip setting, not from the mode value
        // passed in, which is only stored.
        manager.setVerticalMode(ReaderSettings.isNoFlipMode())
    }

    /**
     * The chapter and page are copied before saveReadProgress, so they reflect the position at the
     * time of the save.
     */
    fun saveCurrentPosition() {
        savedChapterNumber = manager.chapterNumber
        savedPageIndex = manager.pageIndex
        manager.saveReadProgress()
    }

    fun dispatchTouch(event: MotionEvent) {
        // Any touch-down marks the panel as hidden; other actions leave it unchanged.
        if (event.action == MotionEvent.ACTION_DOWN) panelShowing = false
    }

    /**
     * The status bar height is updated first so the reader layout measures with the current value.
     * When the bar is hidden, from Android N on the multi-window case is handled at once, since
     * isInMultiWindowMode needs that API level.
     */
    fun setupActivityWindow(activity: Activity) {
        ReaderPaint.getInstance().updateStatusBarHeight(activity)
        if (ReaderSettings.isShowStatusBar()) {
            StatusBarUtils.showStatusBar(activity)
        } else {
            StatusBarUtils.hideStatusBar(activity)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                onWindowFocusChanged(activity.isInMultiWindowMode)
            }
        }
    }

    /** In multi-window mode the status bar comes back, transparent. */
    fun onWindowFocusChanged(isInMultiWindowMode: Boolean) {
        // Does nothing when the injected context is not an Activity; outside multi-window mode the
        // bar is left as it is.
        val activity = context as? Activity ?: return
        if (isInMultiWindowMode) {
            val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            controller.show(WindowInsetsCompat.Type.statusBars())
            activity.window.statusBarColor = Color.TRANSPARENT
        }
    }

    fun enterImmersive(activity: Activity) = setupActivityWindow(activity)
}
