/*
 * Builds the first reader menu for short books: a top bar and a bottom bar that slide in over the
 * reading page and offer back, help, settings, chapter list, task center, audio and add-to-shelf
 * actions. Attaching the view runs a fixed sequence: load the chapter list, wire the click
 * handlers, apply the current theme colors, then play the slide-in animation. Each action either
 * forwards to the hosting activity through IShortActivity or the ShortMenuCallback, or opens
 * another screen or dialog. Two flags keep the show and hide animations from overlapping. A
 * coroutine keeps the reward badge in step with the app view model until the view detaches.
 */
package com.brirevik.android.app.ui.page.shorts.widget.menu

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.viewModelScope
import app.veldavex.setOnClickListenerNoRepeat
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.ActivityUtils
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.DrawableTintUtils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.AudioBookBundle
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.databinding.ViewFirstReaderMenuBinding
import com.brirevik.android.app.ui.page.audio.manager.FloatAudioManager
import com.brirevik.android.app.ui.page.audio.manager.ShortAudioManager
import com.brirevik.android.app.ui.page.shorts.ShortActivity
import com.brirevik.android.app.ui.page.shorts.config.theme.ShortModel
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.shorts.widget.dialog.ShortDirDialog
import com.brirevik.android.app.ui.page.taskcenter.TaskCenterActivity
import com.brirevik.android.app.ui.page.web.H5PayActivity
import com.brirevik.android.app.ui.page.widget.ViewAnimUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.jvm.JvmOverloads
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import listener.IShortActivity
import app.bookcopy.BookNavigator
import app.reader.setting.ReaderSettings
import activity.stack.ActivityStack
import app.shorts.theme.ShortTheme
import app.toast.ToastUtils

/**
 * Must be created with a ShortActivity as its context, because the readerActivity field casts the
 * context as soon as the view is constructed.
 */
@AndroidEntryPoint
class ShortFirstMenu @JvmOverloads constructor(
    val menuDialog: ShortMenuCallback,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Hilt_ShortFirstMenu(context, attrs, defStyleAttr) {

    @Inject
    lateinit var manger: ShortManager

    @Inject
    lateinit var behaviorManager: BehaviorLocalManager

    /**
     * Built on the first chapter-list click and reused after that.
     */
    private var dirDialog: ShortDirDialog? = null

    private var rewardJob: Job? = null

    /**
     * Chapter list of the current sku; null until loadChapters or loadChapterListIfNeeded gets a
     * non-null list.
     */
    var dirData: List<Chapter>? = null

    var maxChapterNumber = 0

    private lateinit var themeModel: ShortModel

    private var nightMode = false

    /**
     * Zero means no color has been applied yet, so applyBackgroundTransition sets the colors
     * directly instead of crossfading.
     */
    private var previousForegroundColor: Int = 0

    private var foregroundColor: Int = 0

    /**
     * Set at the start of each slide animation and cleared at its end; while either flag is true,
     * hideMenuWithAnimation returns without doing anything.
     */
    var isHideAnimRunning = false

    var isShowAnimRunning = false

    private val readerActivity = context as ShortActivity

    /**
     * Passed to every slide-in and slide-out call on the bars and the floating audio view.
     */
    var duration: Int = 300

    var guideType: Int = -1

    /**
     * Passing this as the parent attaches the inflated layout directly to this view.
     */
    var binding: ViewFirstReaderMenuBinding = ViewFirstReaderMenuBinding.inflate(LayoutInflater.from(context), this)

    private fun hideMenu() {
        // getIReader is null when the context does not implement IShortActivity, and then this
        // call does nothing.
        getIReader()?.closeMenu(true)
    }

    private fun onBackClick() {
        behaviorManager.readerPageClick("阅读器-返回")
        getIReader()?.goBack()
    }

    private fun onHelpClick() {
        H5PayActivity.start(
            getReaderActivity(),
            MyApp.instance().appViewModel.helpCenterUrl,
            title = getReaderActivity().getString(R.string.help_center)
        )
    }

    /**
     * Returns early when the callback's isActionEnabled is true. The button is hidden even when
     * book is null, but the toast and the shelf write happen only for a non-null book, which is
     * marked bookType 1 before being passed on.
     */
    private fun onAddToShelfClick(binding: ViewFirstReaderMenuBinding, book: Book?) {
        if (menuDialog.isActionEnabled() || !canOperate()) {
            return
        }

        binding.buttonFavorite.visibility = View.GONE
        book?.let {
            ToastUtils.showAppToast(context.getString(R.string.added_successfully))
            it.bookType = 1
            BookNavigator.addToBookShelf(it, 0)
        }
    }

    private fun onReaderTap() {
        if (menuDialog.isActionEnabled()) {
            return
        }
        hideMenuWithAnimation()
    }

    private fun onSettingsClick() {
        behaviorManager.readerPageClick("阅读器-设置")
        showSettingsDialog()
    }

    private fun onChapterListClick() {
        behaviorManager.readerPageClick("阅读器-章节弹窗")
        showChapterDirDialog()
    }

    private fun onTaskCenterClick() {
        BehaviorLocalManager.Companion.singleton().pageClick("阅读器-任务")
        // Finishes a task center activity already in the activity stack, if it is still valid,
        // before a new one is opened.
        ActivityStack.getInstance().getTaskCenterActivity()?.takeIf { ActivityUtils.isActivityValid(it) }?.finish()
        TaskCenterActivity.open(getReaderActivity(), "", "阅读器")
    }

    private fun onAudioClick() {
        // When no book can be loaded, the ids come from the manager instead. A valid chapter of 0
        // or less is raised to 1, so 0 becomes chapter 1.
        val book = manger.getCurrentBookOrLoad()
        behaviorManager.audioEvent("入口点击", book?.languageCode.orEmpty(), false)

        val bundle = AudioBookBundle().apply {
            bookId = book?.bookId ?: manger.getBookId()
            skuId = book?.bookSkuId ?: manger.getBookSkuId()
            chapterNumber = manger.getValidChapter().coerceAtLeast(1)
            title = book?.bookName
            coverUrl = book?.cover
            authorName = book?.author
            isFromReader = true
            isKnowBookType = true
            isShort = true
        }
        BookNavigator.openAudioPlayer(getReaderActivity(), bundle)
        hideMenu()
    }

    private fun showChapterDirDialog() {
        if (menuDialog.isActionEnabled() || !canOperate()) {
            return
        }
        // The menu is closed before the dialog is shown.
        hideMenu()
        if (dirDialog == null) {
            dirDialog = ShortDirDialog(context)
        }
        dirDialog?.show()
    }

    private fun showSettingsDialog() {
        if (menuDialog.isActionEnabled() || !canOperate()) {
            return
        }
        menuDialog.showSettingMenu()
    }

    /**
     * The favorite button takes the stored foreground color first. On the first call the bars are
     * painted directly. Later calls crossfade both bars over 150 ms from the previous color to the
     * current one. For example, switching from color A to B fades A into B, and B becomes the
     * previous color for the next switch.
     */
    private fun applyBackgroundTransition() {
        val newForegroundColor = themeModel.foregroundColor
        binding.buttonFavorite.helper.setBackgroundColorNormal(foregroundColor)
        if (previousForegroundColor == 0 || foregroundColor == 0) {
            previousForegroundColor = newForegroundColor
            binding.topView.setBackgroundColor(newForegroundColor)
            binding.bottomView.setBackgroundColor(previousForegroundColor)
            return
        }

        val topTransitionDrawable = TransitionDrawable(
            arrayOf(
                ColorDrawable(previousForegroundColor),
                ColorDrawable(foregroundColor),
            ),
        )
        val bottomTransitionDrawable = TransitionDrawable(
            arrayOf(
                ColorDrawable(previousForegroundColor),
                ColorDrawable(foregroundColor),
            ),
        )
        binding.topView.background = topTransitionDrawable
        binding.bottomView.background = bottomTransitionDrawable
        topTransitionDrawable.startTransition(150)
        bottomTransitionDrawable.startTransition(150)
        previousForegroundColor = newForegroundColor
    }

    // The badge is only shown while the reward button itself is visible.
    private fun updateRewardVisibility(visible: Boolean) {
        binding.ivBadge.visibility = when {
            !visible -> View.GONE
            binding.buttonReward.visibility == View.VISIBLE -> View.VISIBLE
            else -> View.GONE
        }
    }

    private fun getIReader(): IShortActivity? {
        return context as? IShortActivity
    }

    /**
     * Throws ClassCastException when the view is hosted anywhere other than a ShortActivity.
     */
    private fun getReaderActivity(): ShortActivity {
        if (context !is ShortActivity) {
            throw ClassCastException("此控件仅限在ReaderActivity中使用")
        }
        return context as ShortActivity
    }

    private fun canOperate(): Boolean {
        return true
    }

    fun hideMenuWithAnimation() {
        // A hide that is requested while a show or hide animation is still running is dropped, not
        // queued.
        if (isHideAnimRunning || isShowAnimRunning) {
            return
        }

        binding.topShadow.visibility = View.INVISIBLE
        binding.bottomShadow.visibility = View.INVISIBLE
        binding.audioButton.visibility = View.GONE
        ViewAnimUtils.fadeOut(binding.buttonFavorite, 150, null, true)
        // The floating audio view, if there is one, fades and slides out with the bars. It is
        // dismissed when its animation ends, but only if the context is still valid.
        FloatAudioManager.getView2()?.let {
            it.animate().alpha(0f).setDuration(300L).start()
            ViewAnimUtils.slideOut(
                it,
                duration,
                object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) = Unit

                    override fun onAnimationEnd(animation: Animation) {
                        if (ActivityUtils.isContextValid(context)) {
                            FloatAudioManager.dismissFloat()
                        }
                    }

                    override fun onAnimationRepeat(animation: Animation) = Unit
                },
                true,
                2,
            )
        }
        // The top bar's listener drives the state change. When it ends with a valid context, the
        // hide flag is cleared and the host closes the menu. The bottom bar slides out without a
        // listener.
        ViewAnimUtils.slideOut(
            binding.topView,
            duration,
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    isHideAnimRunning = true
                }

                override fun onAnimationEnd(animation: Animation) {
                    if (ActivityUtils.isContextValid(context)) {
                        isHideAnimRunning = false
                        hideMenu()
                    }
                }

                override fun onAnimationRepeat(animation: Animation) = Unit
            },
            true,
            3,
        )
        ViewAnimUtils.slideOut(
            binding.bottomView,
            duration,
            null,
            true,
            1,
        )
    }

    fun showMenuWithAnimation() {
        // The title and favorite state are refreshed first, so the bars never slide in with stale
        // data from an earlier book.
        refreshTitle()
        ViewAnimUtils.slideIn(
            binding.topView,
            duration,
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    isShowAnimRunning = true
                }

                override fun onAnimationEnd(animation: Animation) {
                    isShowAnimRunning = false
                }

                override fun onAnimationRepeat(animation: Animation) = Unit
            },
            ViewAnimUtils.FROM_TOP,
        )
        ViewAnimUtils.slideIn(
            binding.bottomView,
            duration,
            null,
            ViewAnimUtils.FROM_BOTTOM,
        )
    }

    fun loadChapters() {
        dirData = manger.getChapterList(manger.getBookSkuId())
        // The maximum is the last chapter's shortChapterNumber, so a list ending at 42 gives 42. A
        // null or empty list gives 0.
        maxChapterNumber = dirData?.lastOrNull()?.shortChapterNumber ?: 0
    }

    fun initView() {
        binding.layoutExposure.visibility = View.GONE
        // This may be reverted right away by updateAudioEntry, which hides the button when this
        // book is already playing.
        binding.audioButton.visibility = View.VISIBLE
        binding.bookName.text = ShortManager.instance.getCurrentBook()?.bookName.orEmpty()
        binding.iconBack.setOnClickListener { onBackClick() }
        binding.readerCustomer.setOnClickListener { onHelpClick() }
        binding.dismissView.setOnClickListener { onReaderTap() }
        binding.buttonSetting.setOnClickListener { onSettingsClick() }
        binding.buttonDir.setOnClickListener { onChapterListClick() }
        binding.buttonReward.setOnClickListenerNoRepeat(500L) { onTaskCenterClick() }
        updateAudioEntry()
        binding.audioButton.setOnClickListener { onAudioClick() }

        // The click handler keeps the book loaded here, so a later shelf add uses this instance
        // even if refreshTitle finds a different one.
        val book = manger.getCurrentBookOrLoad()
        if (book?.isAddBookShelf == true) {
            binding.buttonFavorite.visibility = View.GONE
        }

        binding.buttonFavorite.setOnClickListener {
            onAddToShelfClick(binding, book)
        }

        updateRewardVisibility(MyApp.instance().appViewModel.isRewardFlagSet())
        // Collection runs in the activity's view model scope and is cancelled when this view detaches.
        // Each call to initView replaces the previous collector, and a null viewModel means only the
        // value read just above applies.
        rewardJob?.cancel()
        rewardJob = readerActivity.viewModel?.viewModelScope?.launch {
            MyApp.instance().appViewModel.rewardFlow.collect {
                updateRewardVisibility(it)
            }
        }
    }

    fun applyTheme() {
        // Must run before applyBackgroundTransition, which reads the lateinit themeModel.
        themeModel = ShortTheme.currentModel
        nightMode = ReaderSettings.isInReadingTheme()
        foregroundColor = themeModel.foregroundColor
        val iconColor = themeModel.iconColor
        // In the reading (night) theme, the title uses the icon color and the buttons use the tint
        // color. Otherwise both use the font color.
        val textColor = if (nightMode) iconColor else themeModel.fontColor
        val tintColor = if (nightMode) themeModel.tintColor else themeModel.fontColor
        DrawableTintUtils.tintLeftDrawable(binding.iconBack, iconColor)
        DrawableTintUtils.tintTopDrawable(binding.readerCustomer, iconColor)
        DrawableTintUtils.tintDrawable(binding.buttonDir.getDrawable(), tintColor)
        DrawableTintUtils.tintDrawable(binding.buttonSetting.getDrawable(), tintColor)
        DrawableTintUtils.tintDrawable(binding.buttonReward.getDrawable(), tintColor)
        binding.bookName.setTextColor(textColor)
        applyBackgroundTransition()
    }

    fun placeholder() {
        Unit
    }

    /**
     * The order matters: themeModel must be set by applyTheme before any background transition,
     * and the view must be initialized before the slide-in reads its bindings.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        loadChapters()
        initView()
        applyTheme()
        showMenuWithAnimation()
    }

    override fun onDetachedFromWindow() {
        // Stops the reward collector so it no longer updates a detached view.
        rewardJob?.cancel()
        rewardJob = null
        super.onDetachedFromWindow()
    }

    fun refreshTitle() {
        val resolvedSkuId = manger.resolveCurrentBookSkuId()
        // Looks in the manager's cache first and falls back to a repository lookup by sku. When no
        // book is found, the title is empty and the favorite button is shown.
        val book = manger.getCachedBook(resolvedSkuId) ?: manger.getBookRepository().findBookBySkuId(resolvedSkuId)
        binding.bookName.text = book?.bookName.orEmpty()
        if (book?.isAddBookShelf == true) {
            binding.buttonFavorite.visibility = View.GONE
        } else {
            binding.buttonFavorite.visibility = View.VISIBLE
        }
    }

    fun loadChapterListIfNeeded() {
        // Fills the list only when none is held yet and the fetch returned one. An existing list
        // is never replaced, although the fetch still runs on every call.
        val chapters = manger.getChapterList(manger.getBookSkuId())
        if (dirData == null && chapters != null) {
            dirData = chapters
            maxChapterNumber = chapters.lastOrNull()?.shortChapterNumber ?: 0
        }
    }

    fun updateAudioEntry() {
        // The audio entry is hidden when the audio manager's current sku equals this book's sku.
        // Otherwise a display event is logged and the entry is shown.
        if (manger.getBookSkuId() == ShortAudioManager.getInstance().currentBookSkuId) {
            binding.audioButton.visibility = View.GONE
            return
        }

        BehaviorLocalManager.Companion.singleton()
            .audioEvent("入口展示", manger.getCurrentBook()?.languageCode.orEmpty(), false)
        binding.audioButton.visibility = View.VISIBLE
    }

    fun setWindowInsets(windowInsets: WindowInsetsCompat) {
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        // The top bar is padded by the system bar's top inset. The bottom bar gets a fixed 5 dp,
        // converted to pixels, on top and the system bar's bottom inset below.
        binding.topView.setPadding(0, insets.top, 0, 0)
        binding.bottomView.setPadding(0, AppUtils2.dipToPx(5f), 0, insets.bottom)
    }

    companion object {
        const val TAG: String = "FirstMenu"
    }

    /** The settings panel took over, or the menu closes: this panel goes away. */
    fun onHide() {
        visibility = View.GONE
    }
}
