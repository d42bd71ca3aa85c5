/*
 * Runs one app-wide floating mini-player for audiobook playback, installed through FloatingX under
 * FLOAT_TAG, and optionally a second copy mounted inside a given ViewGroup and held in floatView.
 * show2 rebuilds the global window each time: it cancels the old one, installs a new one, shows
 * it, then calls bindFloatView. bindFloatView fills in the cover, title and click handlers from
 * either ShortAudioManager or AudioBookManager, chosen by isShortAudioMode, and pushes play and
 * progress state through updateFloatView. getFloatControls writes state to the mounted copy while
 * one is held, unless forceUpdate is set, so the order of show2, showFloatIn and detachAudioView
 * decides which view receives updates. closeFloat reports a click event, stops both playback
 * services or clears their notification, and cancels both copies.
 */
package com.brirevik.android.app.ui.page.audio.manager

import androidx.annotation.Keep
import activity.stack.ActivityStack
import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.billingclient.api.ProxyBillingActivity
import com.google.android.gms.ads.AdActivity
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.PageBehavior
import com.brirevik.android.app.data.model.AudioBookBundle
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.ui.page.audio.AudioBookActivity
import com.brirevik.android.app.ui.page.audio.AudioBookServiceLauncher
import com.brirevik.android.app.ui.page.audio.ShortAudioBookActivity
import com.brirevik.android.app.ui.page.audio.ShortAudioServiceLauncher
import com.brirevik.android.app.ui.page.book.view.BookImageView
import com.brirevik.android.app.ui.page.splash.SplashActivity
import com.brirevik.android.app.ui.page.web.H5PayActivity
import com.brirevik.android.app.ui.page.widget.CircularProgressView
import com.petterp.floatingx.assist.FxAdsorbDirection
import com.petterp.floatingx.assist.FxScopeType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.bookcopy.BookNavigator
import com.petterp.floatingx.FloatingX
import com.petterp.floatingx.listener.control.IFxScopeControl
import com.petterp.floatingx.assist.helper.FxAppHelper
import com.petterp.floatingx.assist.helper.FxScopeHelper

object FloatAudioManager {

    /**
     * Last value given to updateProgress; updateFloatView takes its own progress argument and does
     * not read this field.
     */
    var progress: Int = 0
    /**
     * Set by enableFloat and cleared by disableFloat; while it is true, updateProgress stores
     * progress but does not push it to the view.
     */
    var floatEnabled = false
    /**
     * The copy mounted inside a ViewGroup by showFloatIn, separate from the app-scope window; when
     * non-null, getFloatControls targets it and isFloatShowing reports true.
     */
    var floatView: IFxScopeControl? = null

    /**
     * Key used to install the app-scope window and to look it up with FloatingX.controlOrNull;
     * every global operation here goes through this tag.
     */
    const val FLOAT_TAG = "audio"

    /**
     * Rebuilds the app-scope window at x 0 with a y chosen in order: the mounted copy's y, else
     * the installed window's y when reset is false, else 200dp above the display bottom. It then
     * binds with forceUpdate so the new global view is read, and sets alpha 0 when isAdd is true
     * or 1 otherwise.
     */
    @Keep
    fun show2(isAdd: Boolean = false, reset: Boolean = false) {
        val size = AppUtils2.dipToPx(15f)
        var y = floatView?.getY() ?: (ScreenUtils.getDisplayHeight() - AppUtils2.dipToPx(200f)).toFloat()

        // 没有保留浮窗引用时沿用已安装浮窗的位置
        if (!reset && isFloatAllowed() && floatView == null) {
            // The !! relies on isFloatAllowed having just confirmed the tag is installed; for
            // example, with reset false, an installed window and no mounted copy, the new window
            // keeps the old window's height.
            y = FloatingX.controlOrNull(FLOAT_TAG)!!.getY()
        }
        // With isAdd false the mounted reference is dropped, so later state updates go to the new
        // global window; with isAdd true it is kept and stays the update target.
        if (!isAdd) floatView = null
        // Cancels the currently installed window under the same tag before a fresh one is
        // installed.
        removeFloat()

        val builder = FxAppHelper.builder()
        builder.setContext(MyApp.getInstance())
        builder.setTag(FLOAT_TAG)
        builder.setLayout(R.layout.layout_audio_player_float)
        builder.setScopeType(FxScopeType.APP)
        builder.setX(0f)
        builder.setY(y)
        // The window is kept off the screens listed here, which include both audio pages, so it
        // does not overlap the full player.
        builder.addInstallBlackClass(SplashActivity::class.java)
        builder.addInstallBlackClass(H5PayActivity::class.java)
        builder.addInstallBlackClass(ProxyBillingActivity::class.java)
        builder.addInstallBlackClass(AudioBookActivity::class.java)
        builder.addInstallBlackClass(ShortAudioBookActivity::class.java)
        builder.addInstallBlackClass(AdActivity::class.java)
        // The top border margin equals the navigation bar height, which keeps dragging within that
        // limit.
        builder.setTopBorderMargin(AppUtils2.getNavigationBarHeight(MyApp.getInstance()))
        builder.setEdgeOffset(size)
        builder.setEnableLog(false)
        builder.setEdgeAdsorbDirection(FxAdsorbDirection.LEFT)
        builder.setOnClickListener(100L) { closeAndLaunchAudio() }
        FloatingX.install(builder.build()).show()

        // The !! holds because install has just registered FLOAT_TAG.
        val view = FloatingX.controlOrNull(FLOAT_TAG)!!.getView()
        bindFloatView(view, true)
        // With isAdd true the window stays installed but invisible at alpha 0; show then calls
        // setFloatAlpha(false) to make it visible.
        setFloatAlpha(isAdd)
    }


    /**
     * True only for a mounted copy; the app-scope window does not count.
     */
    @Keep
    fun hasFloatView(): Boolean {
        return floatView != null
    }

    /**
     * Reports whether a window is installed under FLOAT_TAG. Any exception is logged and read as
     * false, so every caller that checks this first quietly does nothing.
     */
    @Keep
    fun isFloatAllowed(): Boolean {
        return try {
            // 检查浮窗是否已安装
            FloatingX.isInstalled(FLOAT_TAG)
        } catch (e: Exception) {
            logging.Logger.error("FloatAudioManager", "检查浮窗安装状态失败", e)
            false
        }
    }

    @Keep
    fun isFloatEnabled(): Boolean {
        return floatEnabled
    }

    /**
     * 判断是否为短篇模式（有短篇书籍且没有普通书籍）
     */
    @Keep
    fun isShortAudioMode(): Boolean {
        // Short mode applies only when the long manager holds no SKU; if both managers hold one,
        // long mode wins.
        return ShortAudioManager.getInstance().hasBookSkuId() && !AudioBookManager.getInstance().hasBookSku()
    }

    /**
     * 检查浮窗是否正在显示
     */
    @Keep
    fun isFloatShowing(): Boolean {
        // The checks run in order: with no installed window the result is false even if a mounted
        // copy exists; a mounted copy then gives true without checking its visibility; otherwise
        // the installed control's isShow decides.
        return try {
            if (!isFloatAllowed()) return false
            if (hasFloatView()) return true
            FloatingX.controlOrNull(FLOAT_TAG)?.isShow() ?: false
        } catch (e: Exception) {
            logging.Logger.error("FloatAudioManager", "检查浮窗显示状态失败", e)
            false
        }
    }

    /**
     * 将浮窗显示在指定的ViewGroup中
     *
     * @param parent 父容器
     */
    @Keep
    fun showFloatIn(parent: ViewGroup?) {
        // Needs an installed global window, which it leaves in place. It cancels any previous
        // mounted copy, stores the new one, and binds without forceUpdate so state goes to the
        // mounted copy.
        try {
            if (!isFloatAllowed()) return

            val view = createOrGetFloatView(parent) ?: return

            floatView?.cancel()
            floatView = view
            view.show()
            bindFloatView(view.getView())

        } catch (e: Exception) {
            logging.Logger.error("FloatAudioManager", "在ViewGroup中显示浮窗失败", e)
        }
    }

    /**
     * 创建挂载到父容器中的浮窗视图
     */
    private fun createOrGetFloatView(parent: ViewGroup?): IFxScopeControl? {
        // Builds a new control on every call at the global window's x and y, or 0 when none is
        // installed. Animation is off, and the click handler matches the global window's. A null
        // parent gives null.
        if (parent == null) return null

        // The lazy value is read once, right after it is declared, so the delegate only defers
        // construction until the return.
        val control by lazy(LazyThreadSafetyMode.NONE) {
            val builder = FxScopeHelper.Builder()
            builder.setLayout(R.layout.layout_audio_player_float)
            builder.setX(FloatingX.controlOrNull(FLOAT_TAG)?.getX() ?: 0f)
            builder.setY(FloatingX.controlOrNull(FLOAT_TAG)?.getY() ?: 0f)
            builder.setEnableAnimation(false)
            builder.setEdgeOffset(AppUtils2.dipToPx(15f))
            builder.setEdgeAdsorbDirection(FxAdsorbDirection.LEFT)
            builder.setOnClickListener { closeAndLaunchAudio() }
            builder.build().toControl(parent)
        }
        return control
    }

    /**
     * Switches the progress ring to its loading state; because isPlaying defaults to false, the
     * play icon is also deselected.
     */
    @Keep
    fun enableFloat() {
        floatEnabled = true
        updateFloatView(
            isLoading = true
        )
    }

    /**
     * Clears the flag, stops loading and resets the ring to 0; the play icon is deselected by the
     * default isPlaying.
     */
    @Keep
    fun disableFloat() {
        floatEnabled = false
        updateFloatView(
            progress = 0
        )
    }

    /**
     * 更新封面
     */
    @Keep
    fun updateCover(book: Book?, coverUrl: String?) {
        // Always targets the app-scope window, not a mounted copy. The cover reloads only for a
        // non-empty URL, while the title is set even when book is null, which clears it.
        try {
            // 使用强制查找方式直接获取浮窗视图
            val floatControl = FloatingX.controlOrNull(FLOAT_TAG)
            val floatCoverEl = floatControl?.getView()?.findViewById<BookImageView>(R.id.iv_book_cover)
            
            if (floatCoverEl != null && !coverUrl.isNullOrEmpty()) {
                floatCoverEl.loadCover(coverUrl)
            }
            floatControl?.getView()?.findViewById<TextView>(R.id.tv_book_name)?.text = book?.bookName
        } catch (e: Exception) {
            logging.Logger.error("FloatAudioManager", "更新书籍信息失败", e)
        }
    }

    /**
     * Each call sets the play icon's selected state to isPlaying and enables it. When isLoading is
     * true the ring starts loading and the method returns before progress is written. Otherwise
     * loading stops and the ring shows progress as a float, so 5000 becomes 5000f. Views that are
     * not found are skipped.
     */
    fun updateFloatView(
        isPlaying: Boolean = false,
        progress: Int = 0,
        isLoading: Boolean = false,
        forceUpdate: Boolean = false
    ) {
        // Only the play button and the progress ring are used; forceUpdate decides whether they
        // come from the mounted copy or the global window.
        val (_, playImageView, progressView) = getFloatControls(forceUpdate)

        playImageView?.apply {
            isSelected = isPlaying
            isEnabled = true
        }

        progressView?.apply {

            if (isLoading) {
                startLoading()
                return
            }
            stopLoading()

            this.progress = progress.toFloat()
        }
    }


    /**
     * 用于监听播放状态变化 监听不到播放状态时 可以调用这个方法更新
     */
    @Keep
    fun updatePlayIcon(isPlay: Boolean = false) {
        // When isPlay is false and the current chapter cannot be read, the ring also stops loading
        // and resets to 0. For example, pausing on a locked chapter shows 0 and a deselected icon.
        val playImageView = getFloatControls().second
        val canReadCurrentChapter =  if (isShortAudioMode()) {
            ShortAudioManager.getInstance().canReadCurrentChapter()
        } else {
            AudioBookManager.getInstance().canReadCurrentChapter()
        }
        if (!isPlay && !canReadCurrentChapter ){
            updateFloatView(isPlaying = false, isLoading = false, progress = 0)
        }
        playImageView?.apply {
            isSelected = isPlay
            isEnabled = true
        }
    }

    /**
     * 用于监听进度变化
     */
    @Keep
    fun updateProgress(progress: Int) {
        // Updates the ring only while floatEnabled is false, and each push marks the icon as
        // playing; after enableFloat the loading ring is left alone.
        this.progress = progress
        if (!floatEnabled) {
            updateFloatView(isPlaying = true, progress = progress)
        }
    }

    /**
     * 设置浮窗透明度
     */
    @Keep
    fun setFloatAlpha(alpha: Boolean = true) {
        // true gives alpha 0, fully transparent but still installed; false gives alpha 1. Only the
        // app-scope window is changed.
        try {
            if (!isFloatAllowed()) return
            val floatControl = FloatingX.controlOrNull(FLOAT_TAG) ?: return
            floatControl.getView()?.alpha = if (alpha) 0.0f else 1.0f
        } catch (e: Exception) {
            logging.Logger.error("FloatAudioManager", "设置浮窗透明度失败", e)
        }
    }

    /**
     * True when either manager holds a book SKU; it does not check whether sound is playing.
     */
    @Keep
    fun isAudioPlay(): Boolean {
        return AudioBookManager.getInstance().hasBookSku() || ShortAudioManager.getInstance().hasBookSkuId()
    }

    /**
     * Cancels the app-scope window first, then opens the audio page for the current mode.
     */
    @Keep
    fun closeAndLaunchAudio() {
        ActivityStack.getInstance().top
        removeFloat()
        launchAudioPage()
    }

    /**
     * If a mounted copy is held or either manager has a book, this rebuilds the global window
     * through show2, which also clears floatView, and then makes it transparent.
     */
    @Keep
    fun dismissFloat() {
        val hasAudio = AudioBookManager.getInstance().hasBookSku() || ShortAudioManager.getInstance().hasBookSkuId()
        if (hasFloatView() || hasAudio) {
            show2()
            setFloatAlpha(true)
        }
        // 延迟移除挂载在ViewGroup中的浮窗
        val mounted = floatView
        GlobalScope.launch(Dispatchers.Main) {
            delay(200L)
            mounted?.cancel()
            // The identity check leaves alone a copy mounted by showFloatIn during the 200 ms
            // delay.
            if (floatView === mounted) floatView = null
        }
    }

    /**
     * 移除浮窗
     */
    @Keep
    fun removeFloat() {
        // Cancels only the app-scope window; a mounted copy is not touched, and nothing happens
        // when none is installed.
        try {
            if (!isFloatAllowed()) return
            FloatingX.controlOrNull(FLOAT_TAG)?.cancel()
        } catch (e: Exception) {
            logging.Logger.error("FloatAudioManager", "隐藏浮窗失败", e)
        }
    }

    /**
     * 隐藏浮窗
     */
    @Keep
    fun hideFloat() {
        // Hides rather than cancels, so the control stays installed and isFloatAllowed stays true.
        try {
            if (!isFloatAllowed()) return
            FloatingX.controlOrNull(FLOAT_TAG)?.hide()
        } catch (e: Exception) {
            logging.Logger.error("FloatAudioManager", "隐藏浮窗失败", e)
        }
    }

    /**
     * 统一的浮窗控件事件绑定
     */
    @Keep
    fun bindFloatView(floatView: View?, forceUpdate: Boolean = false) {
        // Reads the mode once, so the handlers bound here keep that mode until the next bind. The
        // cover opens the audio page, the middle area toggles playback or opens the page, and the
        // close button runs closeFloat. State is then pushed through updateFloatView, with
        // forceUpdate passed on.
        if (floatView == null) return
        val isShortAudio = isShortAudioMode()

        val audioBookManager = AudioBookManager.getInstance()
        val shortAudioManager = ShortAudioManager.getInstance()

        val floatCoverEl = floatView.findViewById<BookImageView>(R.id.iv_book_cover)
        floatCoverEl?.apply {
            setOnClickListener {
                launchAudioPage()
            }
            val cover = if (isShortAudio) {
                shortAudioManager.book?.cover
            } else {
                audioBookManager.book?.cover
            }
            loadCover(cover)
        }
        floatView.findViewById<TextView>(R.id.tv_book_name)?.text =
            if (isShortAudio) shortAudioManager.book?.bookName else audioBookManager.book?.bookName

        // 点击中间播放区域：根据状态跳转或切换播放/暂停
        val floatPlayerLayout = floatView.findViewById<ConstraintLayout>(R.id.cl_audio_player)
        floatPlayerLayout?.apply {
            setOnClickListener {
                if (isShortAudio) {
                    // 短篇模式：检查播放进度
                    val progress = shortAudioManager.playbackProgress
                    // A playback fraction of 1.0 or more counts as finished, so tapping opens the
                    // page instead of toggling.
                    if (progress >= 1.0) {
                        // 播放进度为100%，跳转到听书页面
                        launchAudioPage()
                    } else {
                        // 播放进度未完成，切换播放/暂停
                        togglePlayback()
                    }
                } else {
                    // 传统模式：检查章节是否可以阅读，如果不能阅读就跳转到听书页面
                    val currentChapter = audioBookManager.getCurrentChapter()
                    // A null current chapter counts as unreadable, so the tap opens the audio
                    // page.
                    val canRead = currentChapter != null && currentChapter.canRead()
                    if (canRead) {
                        // 章节可以阅读，切换播放/暂停
                        togglePlayback()
                    } else {
                        // 章节不能阅读，跳转到听书页面
                        launchAudioPage()
                    }
                }
            }
        }

        // 点击关闭按钮：关闭时同时停止短篇和长篇听书服务
        val floatCloseEl = floatView.findViewById<View>(R.id.iv_close)
        floatCloseEl?.apply {
            setOnClickListener {
                // Stops both services, not only the current mode's, and removes both copies of the
                // window.
                closeFloat()
            }
        }

        // 更新浮窗状态
        val isPlaying = if (isShortAudio) {
            shortAudioManager.isPlayerLoading()
        } else {
            audioBookManager.getPlaybackController()?.isPlaying() ?: false
        }
        // The playback fraction is scaled by 10000 and truncated, so 0.4567 becomes 4567.
        val progress = if (isShortAudio) {
            (shortAudioManager.playbackProgress * 10000).toInt()
        } else {
            (audioBookManager.playbackProgress * 10000).toInt()
        }
        val isLoading =  if (isShortAudio) {
            shortAudioManager.isPlaying()
        } else {
            audioBookManager.isPlaying
        }
        updateFloatView(
            isPlaying = isPlaying,
            progress = progress,
            isLoading = isLoading,
            forceUpdate = forceUpdate
        )
    }

    /**
     * 获取当前挂载在ViewGroup中的浮窗根视图
     */
    fun getFloatRootView(): View? {
        // Returns only the mounted copy's root view; it is null when only the app-scope window
        // exists.
        return floatView?.getView()
    }

    /**
     * 获取浮窗内的关键控件：根视图、播放按钮、进度视图
     * @param forceUpdate 强制重新查找视图，适用于强制更新场景
     */
    private fun getFloatControls(forceUpdate: Boolean = false): Triple<View?, ImageView?, CircularProgressView?> {
        return try {
            // The mounted copy wins unless forceUpdate is set or none is held, in which case the
            // installed window is used. Any exception yields three nulls, so callers skip their
            // updates.
            val floatViewEl = if (floatView != null && !forceUpdate) {
                floatView?.getView()
            } else {
                FloatingX.controlOrNull(FLOAT_TAG)?.getView()
            }
            val playImageViewEl = floatViewEl?.findViewById<ImageView>(R.id.iv_play)
            val progressViewEl = floatViewEl?.findViewById<CircularProgressView>(R.id.cpv_progress)
            Triple(floatViewEl, playImageViewEl, progressViewEl)
        } catch (e: Exception) {
            logging.Logger.error("FloatAudioManager", "获取浮窗控件失败", e)
            Triple(null, null, null)
        }
    }

    /**
     * 跳转到听书页面
     */
    private fun launchAudioPage() {
        val topActivity = ActivityStack.getInstance().top

        // Short mode always opens at chapter 1 and passes title, cover and author. Long mode
        // passes the manager's current chapter number without metadata.
        val bundle = if (isShortAudioMode()) {
            val shortAudioManager = ShortAudioManager.getInstance()
            AudioBookBundle().apply {
                bookId = shortAudioManager.bookId
                skuId = shortAudioManager.currentBookSkuId
                chapterNumber = 1
                title = shortAudioManager.book?.bookName
                coverUrl = shortAudioManager.book?.cover
                authorName = shortAudioManager.book?.author
                isFromReader = false
                isKnowBookType = true
                isShort = true
            }
        } else {
            val audioManager = AudioBookManager.getInstance()
            AudioBookBundle().apply {
                bookId = audioManager.bookId
                skuId = audioManager.bookSkuId
                chapterNumber = audioManager.currentChapterNumber
                isKnowBookType = true
                isShort = false
            }
        }
        // Needs an activity on the stack; with none, the !! throws.
        BookNavigator.open(topActivity!!, bundle)
    }

    /**
     * 关闭浮窗，同时停止短篇和长篇听书服务
     */
    fun closeFloat() {
        // Steps run in order: report the close click, stop the short service or clear its
        // notification, do the same for the long service, cancel the global window, then cancel
        // the mounted copy. Each service step has its own try, so a failure in one still lets the
        // other run. The outer catch logs anything else.
        try {
            val application = MyApp.getInstance()

            // 获取当前播放章节信息并上报点击
            if (isShortAudioMode()) {
                val shortAudioManager = ShortAudioManager.getInstance()
                val skuId = shortAudioManager.currentBookSkuId
                val chapterNumber = shortAudioManager.currentChapter
                
                BDBehaviorUtils.pageClick(
                    PageBehavior(skuId, chapterNumber, -1, buttonName = "听书浮窗-关闭")
                )
            } else {
                val audioManager = AudioBookManager.getInstance()
                // In single-chapter mode the playing chapter is sent as -1; otherwise the display
                // number and the raw index are sent.
                val (displayChapterNumber, playingChapterNumber) = getProgressPair(audioManager)
                val skuId = audioManager.bookSkuId
                
                
                BDBehaviorUtils.pageClick(
                    PageBehavior(skuId, displayChapterNumber, playingChapterNumber, buttonName = "听书浮窗-关闭")
                )
            }

            logging.Logger.info("FloatAudioManager", "关闭浮窗，同时停止短篇和长篇听书服务")

            // 停止短篇听书服务
            try {
                val shortServiceState = ShortAudioServiceLauncher.serviceState
                logging.Logger.info("FloatAudioManager", "短篇听书服务状态: $shortServiceState")
                
                // 无论服务状态如何，都尝试停止服务和清除通知
                if (shortServiceState != ShortAudioServiceLauncher.ForegroundServiceState.NOT_STARTED) {
                    logging.Logger.info("FloatAudioManager", "停止短篇听书服务")
                    ShortAudioServiceLauncher.stop(application)
                } else {
                    logging.Logger.info("FloatAudioManager", "短篇听书服务未启动，但尝试清除通知")
                    // 直接清除通知，即使服务未启动
                    cancelShortAudioNotification(application)
                }
            } catch (e: Exception) {
                logging.Logger.error("FloatAudioManager", "停止短篇听书服务失败", e)
                // 即使停止服务失败，也尝试清除通知
                cancelShortAudioNotification(application)
            }

            // 停止长篇听书服务
            try {
                val longServiceState = AudioBookServiceLauncher.currentState
                logging.Logger.info("FloatAudioManager", "长篇听书服务状态: $longServiceState")
                
                // 无论服务状态如何，都尝试停止服务和清除通知
                if (longServiceState != AudioBookServiceLauncher.ForegroundServiceState.NOT_STARTED) {
                    logging.Logger.info("FloatAudioManager", "停止长篇听书服务")
                    AudioBookServiceLauncher.stop(application)
                } else {
                    logging.Logger.info("FloatAudioManager", "长篇听书服务未启动，但尝试清除通知")
                    // 直接清除通知，即使服务未启动
                    cancelLongAudioNotification(application)
                }
            } catch (e: Exception) {
                logging.Logger.error("FloatAudioManager", "停止长篇听书服务失败", e)
                // 即使停止服务失败，也尝试清除通知
                cancelLongAudioNotification(application)
            }

            // 隐藏浮窗
            if (isFloatAllowed()) {
                // Cancels the app-scope window only when one is installed.
                FloatingX.controlOrNull(FLOAT_TAG)?.cancel()
            }
            
            // 清理浮窗引用
            floatView?.cancel()
            // Clearing the reference makes hasFloatView false and sends later updates to the
            // global window.
            floatView = null
            logging.Logger.info("FloatAudioManager", "浮窗关闭完成")

        } catch (e: Exception) {
            logging.Logger.error("FloatAudioManager", "处理关闭按钮点击失败", e)
        }
    }

    /**
     * 获取进度显示对
     */
    private fun getProgressPair(audioBookManager: AudioBookManager): Pair<Int, Int> {
        // Returns the displayed and playing chapter numbers. Single-chapter mode gives (n, -1);
        // otherwise it gives (resolveChapterNumber(n), n), so index 3 might report as (resolved,
        // 3).
        val currentIndex = audioBookManager.currentChapterNumber
        return if (audioBookManager.isSingleChapterMode()) {
            Pair(currentIndex, -1)
        } else {
            val displayChapterNumber = audioBookManager.resolveChapterNumber(currentIndex)
            Pair(displayChapterNumber, currentIndex)
        }
    }

    /**
     * 切换播放/暂停状态
     */
    private fun togglePlayback() {
        // Reads the current state, reports a click labelled pause or play to match it, then calls
        // the opposite service action. Short mode reads that state from isPlayerLoading.
        val application = MyApp.getInstance()
        
        if (isShortAudioMode()) {
            // 短篇听书模式 - 使用 ShortAudioServiceLauncher
            val shortAudioManager = ShortAudioManager.getInstance()
            val isPlaying = shortAudioManager.isPlayerLoading()
            val skuId = shortAudioManager.currentBookSkuId
            val chapterNumber = shortAudioManager.currentChapter
            
            val behaviorName = if (isPlaying) "听书浮窗-暂停" else "听书浮窗-播放"

            BDBehaviorUtils.pageClick(
                PageBehavior(skuId, chapterNumber, -1, buttonName = behaviorName)
            )

            if (isPlaying) {
                ShortAudioServiceLauncher.pause(application)
            } else {
                ShortAudioServiceLauncher.resume(application)
            }
        } else {
            // 长篇听书模式 - 使用 AudioBookServiceLauncher
            val audioBookManager = AudioBookManager.getInstance()
            val (displayChapterNumber, playingChapterNumber) = getProgressPair(audioBookManager)
            // A null playback controller counts as not playing, so the tap resumes.
            val isPlaying = audioBookManager.getPlaybackController()?.isPlaying() == true
            val skuId = audioBookManager.bookSkuId

            val behaviorName = if (isPlaying) "听书浮窗-暂停" else "听书浮窗-播放"
            
            
            BDBehaviorUtils.pageClick(
                PageBehavior(skuId, displayChapterNumber, playingChapterNumber, buttonName = behaviorName)
            )
            
            if (isPlaying) {
                AudioBookServiceLauncher.pause(application)
            } else {
                AudioBookServiceLauncher.resume(application)
            }
        }
    }

    /**
     * 清除长篇听书服务的通知
     */
    private fun cancelLongAudioNotification(context: Context) {
        // Cancels notification id 1. A missing NotificationManager makes the safe cast null and
        // nothing is cancelled; errors are logged.
        try {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            notificationManager?.cancel(1)
            logging.Logger.info("FloatAudioManager", "已清除长篇听书通知")
        } catch (e: Exception) {
            logging.Logger.error("FloatAudioManager", "清除长篇听书通知失败", e)
        }
    }

    /**
     * 清除短篇听书服务的通知
     */
    private fun cancelShortAudioNotification(context: Context) {
        // Cancels the same id 1 as the long-audio helper, so either call clears whichever
        // notification uses that id.
        try {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            notificationManager?.cancel(1)
            logging.Logger.info("FloatAudioManager", "已清除短篇听书通知")
        } catch (e: Exception) {
            logging.Logger.error("FloatAudioManager", "清除短篇听书通知失败", e)
        }
    }

    // ---- names the screens and services call ----

    /** Shows the mini-player over the current screen. */
    fun show(activity: android.app.Activity? = null) {
        // Installs the global window while keeping any mounted reference, transparent at first
        // because isAdd is true, then makes it opaque right away.
        show2(isAdd = true)
        setFloatAlpha(false)
    }

    fun showFloat() = show()

    fun hide() = hideFloat()

    /** Hides the mini-player; with [stopAudio] the playback stops too. */
    fun hideFloat(stopAudio: Boolean) {
        // Hides without cancelling. With stopAudio it stops both services without checking their
        // state, unlike closeFloat.
        hideFloat()
        if (stopAudio) {
            ShortAudioServiceLauncher.stop(MyApp.getInstance())
            AudioBookServiceLauncher.stop(MyApp.getInstance())
        }
    }

    fun dismiss() = dismissFloat()

    fun dismissFloatView() = dismissFloat()

    fun getView2(): View? = getFloatRootView()

    fun isAnyAudioPlaying(): Boolean = isAudioPlay()

    /** Puts the mini-player into [parent] (a menu bar) while it is open. */
    fun attachAudioView(parent: ViewGroup?) = showFloatIn(parent)

    /**
     * Cancels and clears the mounted copy, then rebuilds the global window. Since floatView is now
     * null, its y comes from the installed window when there is one, else the default, and it ends
     * opaque.
     */
    fun detachAudioView() {
        floatView?.cancel()
        floatView = null
        show2(isAdd = false)
    }
}
