/*
 * Concrete reader menu dialog that inflates its layout, places a FirstMenu and a hidden SecondMenu
 * in the root layout, and routes menu callbacks between them. A main-thread handler hides the
 * first menu 3000 ms after scheduleAutoHide, cancelled by any touch-down or dismiss. Floating
 * recharge and audio views are briefly attached to the root layout when the dialog is created.
 * Dismissal either defers through a back-press path or reports setting changes and notifies the
 * book activity.
 */
package com.brirevik.android.app.ui.page.book.widget.menu

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.core.view.WindowInsetsCompat
import app.reader.config.ReaderSettings
import com.brirevik.android.app.common.util.ThreadUtils
import com.brirevik.android.app.common.util.WindowUtils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.databinding.DialogReaderMenuBinding
import com.brirevik.android.app.ui.page.audio.manager.FloatAudioManager
import com.brirevik.android.app.ui.page.base.recharge.FloatRechargeManager
import com.brirevik.android.app.ui.page.book.BookActivity
import listener.IBookActivity
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.ViewState

/**
 * 菜单界面处理
 */
class ReaderMenu(context: Context) : BaseReaderMenu(context) {

    val bookListener: IBookActivity?
        get() = mActivity as? IBookActivity

    /**
     * Set in onCreate; onMenuDismissing and the back-press path of dismiss read it, so they need
     * the dialog to have been created first.
     */
    private lateinit var binding: DialogReaderMenuBinding
    private var firstMenu: FirstMenu? = null
    private var secondMenu: SecondMenu? = null
    /**
     * Read once in initMenus and passed to FirstMenu, so it must be set before the dialog's
     * onCreate runs.
     */
    var guideType = -1
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Only animates the first menu out, and does nothing once the dialog is no longer showing; it
     * never dismisses the dialog itself.
     */
    private val hideRunnable = Runnable {
        if (isShowing) {
            firstMenu?.hideMenuWithAnimation()
        }
    }

    /**
     * Must run after binding is inflated in onCreate, because both menus are added to
     * binding.rootLayout.
     */
    private fun initMenus() {
        firstMenu = FirstMenu(this, mActivity)
        secondMenu = SecondMenu(this, mActivity)
        firstMenu?.setGuideType(guideType)
        secondMenu?.visibility = View.GONE
        firstMenu?.let { binding.rootLayout.addView(it) }
        secondMenu?.let { binding.rootLayout.addView(it) }

        // Setup WindowInsetsListener
        Insetter.builder()
            .setOnApplyInsetsListener { view, insets, initialState ->
                applyWindowInsets(view, insets, initialState)
            }
            .applyToView(binding.rootLayout)

        //绑定重试浮窗（如果有）
        if (FloatRechargeManager.hasStoredRetention()) {
            //如果有显示浮层，就下线先
            FloatRechargeManager.setRetainPending(false)

            // Both posts are timed from the same moment: the recharge view is attached to
            // rootLayout at 150 ms and detached at 300 ms; the audio view below follows the same
            // timing.
            binding.root.postDelayed({
                attachRechargeView(this)
            }, 150L)

            binding.root.postDelayed({
                detachRechargeView()
            }, 300L)
        }

        //绑定音频浮层
        if (FloatAudioManager.isAnyAudioPlaying()) {
            binding.root.postDelayed({
                attachAudioView(this)
            }, 150L)

            binding.root.postDelayed({
                detachAudioView()
            }, 300L)
        }
    }

    private fun dismissMenu(dialog: ReaderMenu?) {
        dialog?.dismiss()
    }

    private fun notifyMenuDismissed(bookActivity: BookActivity?) {
        bookActivity?.bookDelegate?.onReaderMenuDismissed(bookActivity)
    }

    /**
     * After 200 ms, marks recharge retention pending, sets the audio float alpha and calls
     * dismiss, which takes the non-back branch unless backPressed is set.
     */
    override fun onMenuDismissing() {
        //延迟dismiss
        binding.root.postDelayed({
            dismissAndStopFloats(this)
        },200L)
    }


    override fun refreshFirstMenu() {
        firstMenu?.initDirDataIfNeeded()
    }

    fun cancelHide() {
        handler.removeCallbacks(hideRunnable)
    }

    override fun onMenuOpened() {
        firstMenu?.applyTheme()
    }

    /**
     * The second-menu reveal runs only when SecondMenu is not already visible; otherwise only the
     * first menu's bottom view changes.
     */
    override fun onMenuClosed() {
        firstMenu?.binding?.bottomView?.visibility = View.INVISIBLE
        if (secondMenu?.visibility != View.VISIBLE) {
            secondMenu?.visibility = View.VISIBLE
            firstMenu?.doNothing()
            secondMenu?.animateShow()
            if (ReaderSettings.isShowStatusBar()) {
                WindowUtils.setNavigationBarLightMode(window!!, false)
            }
        }
    }

    override fun onMenuReset() {
        firstMenu?.hideMenuWithAnimation()
    }

    override fun isMenuVisible(): Boolean {
        return secondMenu?.isShown ?: false
    }

    /**
     * Cancelling first keeps a single pending hide, 3000 ms after the latest call.
     */
    fun scheduleAutoHide() {
        cancelHide()
        handler.postDelayed(hideRunnable, 3000L)
    }

    override fun dismiss() {
        cancelHide()
        // On a back press the first call only settles the floats and posts a second dismiss; after
        // 200 ms that call sees backPressed false and runs the else branch.
        if (backPressed) {
            //如果有显示浮层，就give it back
            if (FloatRechargeManager.hasFloatView()) {
                FloatRechargeManager.dismissFloat()
            }
            if (FloatAudioManager.hasFloatView()) {
                FloatAudioManager.show2()
            }
            binding.root.postDelayed({
                backPressed = false
                dismissMenu(this)
            },200L)
        } else {
            firstMenu?.doNothing()
            secondMenu?.reportSettingChanges()
            (mActivity as? IBookActivity)?.onReaderMenuDismissed()
            // Captured before super.dismiss so the deferred notification still gets the activity,
            // or null when the host is not a BookActivity.
            val tempBook = mActivity as? BookActivity
            super.dismiss()
            // The book delegate is notified through ThreadUtils.postToMainThread, after the
            // dialog's own dismiss and the IBookActivity callback.
            ThreadUtils.postToMainThread {
                notifyMenuDismissed(tempBook)
            }
        }
    }

    /**
     * The base records the touch for the reading timer first; a touch-down then cancels auto-hide,
     * and nothing here schedules it again.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val result = super.dispatchTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_DOWN) {
            cancelHide()
        }
        return result
    }

    override fun onMenuDismissed() {
        firstMenu?.updateAudioEntry()
    }

    fun showAndScheduleHide() {
        show()
        scheduleAutoHide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DialogReaderMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initMenus()
    }

    override fun show() {
        // The page-view event and listener callback come before the dialog is actually shown.
        BehaviorLocalManager.singleton().readerPageView("阅读器-唤起态")
        bookListener?.onReaderMenuShown()
        super.show()
    }

    private fun attachRechargeView(root: ReaderMenu) {
        FloatRechargeManager.attachRechargeView(root.binding.rootLayout)
    }

    private fun detachRechargeView() {
        FloatRechargeManager.detachRechargeView()
    }

    private fun attachAudioView(root: ReaderMenu) {
        FloatAudioManager.attachAudioView(root.binding.rootLayout)
    }

    private fun detachAudioView() {
        FloatAudioManager.detachAudioView()
    }

    private fun applyWindowInsets(
        v: View?,
        windowInsets: WindowInsetsCompat,
        initialState: ViewState?
    ) {
        // Only the insets are used; the view and initial state from Insetter are ignored.
        firstMenu?.setWindowInsets(windowInsets)
        secondMenu?.setWindowInsets(windowInsets)
    }

    private fun dismissAndStopFloats(reader: ReaderMenu?) {
        FloatRechargeManager.setRetainPending(true)
        FloatAudioManager.setFloatAlpha(true)
        reader?.dismiss()
    }
}
