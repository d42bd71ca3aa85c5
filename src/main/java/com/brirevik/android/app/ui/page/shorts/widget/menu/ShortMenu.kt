/*
 * Hosts the short-reader menu dialog: it adds the first and second menu views to an inflated
 * container and forwards insets, theme, audio-entry and refresh calls to them. The second menu
 * starts gone and is revealed by showSecondMenu. showAndScheduleHide shows the menu and posts a
 * 3000 ms main-thread runnable that animates the first menu away; a touch-down or dismiss cancels
 * it. Dismissing reports setting changes, tells the activity listener, then re-enters immersive
 * mode.
 */
package com.brirevik.android.app.ui.page.shorts.widget.menu

import com.brirevik.android.app.ui.page.shorts.widget.mActivity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import app.reader.setting.ReaderSettings
import com.brirevik.android.app.common.util.ThreadUtils
import com.brirevik.android.app.common.util.WindowUtils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.databinding.DialogReaderMenuBinding
import com.brirevik.android.app.ui.page.audio.manager.FloatAudioManager
import com.brirevik.android.app.ui.page.base.recharge.FloatRechargeManager
import com.brirevik.android.app.ui.page.shorts.ShortActivity
import dev.chrisbanes.insetter.Insetter
import listener.IShortActivity

class ShortMenu(context: Context) : BaseShortMenu(context) {

    lateinit var binding: DialogReaderMenuBinding
    var firstMenu: ShortFirstMenu? = null
    var secondMenu: ShortSecondMenuShort? = null

    /**
     * Stays -1 unless set before onCreate; setupViews copies it into firstMenu once, so later
     * changes do not reach that view.
     */
    var guideType: Int = -1

    val handler = Handler(Looper.getMainLooper())
    /**
     * Hides through the first menu's animation rather than dismissing directly, and does nothing
     * once the dialog is no longer showing.
     */
    val hideRunnable = Runnable { if (isShowing) firstMenu?.hideMenuWithAnimation() }

    private fun cancelHide() = handler.removeCallbacks(hideRunnable)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogReaderMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
    }

    private fun setupViews() {
        firstMenu = ShortFirstMenu(this, mActivity)
        secondMenu = ShortSecondMenuShort(this, mActivity)
        firstMenu?.guideType = guideType
        secondMenu?.visibility = View.GONE
        binding.root.addView(firstMenu)
        binding.root.addView(secondMenu)

        Insetter.builder()
            .setOnApplyInsetsListener { view, insets, initialState ->
                firstMenu?.setWindowInsets(insets)
                secondMenu?.setWindowInsets(insets)
            }
            .applyToView(binding.root)

        // The float is shown in this root at 150 ms, and the retention float is hidden at 300 ms,
        // so the new one is in place before the old one goes.
        if (FloatRechargeManager.hasStoredRetention()) {
            FloatRechargeManager.setRetainPending(false)
            binding.root.postDelayed({
                FloatRechargeManager.showFlowView(binding.root)
            }, 150)
            binding.root.postDelayed({
                FloatRechargeManager.hideRetentionFloat()
            }, 300)
        }

        // Show audio float if there was audio playing
        if (FloatAudioManager.isAnyAudioPlaying()) {
            binding.root.postDelayed({
                FloatAudioManager.showFloatIn(binding.root)
            }, 150)
            binding.root.postDelayed({
                FloatAudioManager.hideFloat()
            }, 300)
        }
    }

    override fun show() {
        BehaviorLocalManager.singleton()
            .readerPageView("阅读器-唤起态")
        // The listener hears of the menu before super.show runs.
        getListener()?.onMenuShown()
        super.show()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Dispatch happens first; only ACTION_DOWN cancels the pending hide, which is enough
        // because every gesture starts with one.
        val result = super.dispatchTouchEvent(ev)
        // cancel the 3-second auto-hide on any touch
        if (ev.action == MotionEvent.ACTION_DOWN) cancelHide()
        return result
    }

    fun showAndScheduleHide() {
        show()
        scheduleAutoHide()
    }

    private fun scheduleAutoHide() {
        // Cancelling first keeps only one pending hide, so each call restarts the full 3000 ms.
        cancelHide()
        handler.postDelayed(hideRunnable, 3000)
    }

    fun getListener(): IShortActivity? = mActivity as? IShortActivity

    override fun updateAudioEntry() {
        firstMenu?.updateAudioEntry()
    }

    override fun refreshMenu() {
        firstMenu?.loadChapterListIfNeeded()
    }

    override fun showSecondMenu() {
        firstMenu?.binding?.bottomView?.visibility = View.INVISIBLE
        // The guard stops repeated calls from re-running onHide and onShow, while the first menu's
        // bottom bar is hidden on every call.
        if (secondMenu?.visibility != View.VISIBLE) {
            secondMenu?.visibility = View.VISIBLE
            firstMenu?.onHide()
            secondMenu?.onShow()
            if (ReaderSettings.isNightMode()) {
                // Throws if the dialog has no window.
                WindowUtils.setLightNavigationBar(window!!, false)
            }
        }
    }

    override fun hideMenu() {
        firstMenu?.hideMenuWithAnimation()
    }

    /**
     * False when secondMenu is null or it, or any ancestor, is not visible.
     */
    override fun isSecondMenuShown(): Boolean = secondMenu?.isShown ?: false

    override fun dismiss() {
        cancelHide()
        firstMenu?.onHide()
        secondMenu?.reportSettingChanges()
        getListener()?.onMenuDismissed()
        // Taken before super.dismiss; the safe cast yields null for other activities, and the
        // immersive step is then skipped.
        val activityRef = (mActivity as? ShortActivity)
        super.dismiss()
        // Handed to ThreadUtils.postToMainThread instead of being called inline after
        // super.dismiss.
        ThreadUtils.postToMainThread {
            activityRef?.let { it.immersiveHelper.enterImmersive(it) }
        }
    }

    override fun scheduleDismiss() {
        // Closes 200 ms later, and sets both float flags just before dismiss runs.
        binding.root.postDelayed({
            FloatRechargeManager.setRetainPending(true)
            FloatAudioManager.setFloatAlpha(true)
            dismiss()
        }, 200)
    }

    override fun applyTheme() {
        firstMenu?.applyTheme()
    }
}
