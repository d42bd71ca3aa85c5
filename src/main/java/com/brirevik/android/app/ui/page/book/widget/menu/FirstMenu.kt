/*
 * Builds the reader's first menu level as a view that holds a top bar and a bottom bar. The bars
 * slide in when the view is attached and slide out before the menu is closed. On attach it loads
 * the chapter list once, wires each button, tints the bars to the reader theme and starts the show
 * animation. Button handlers log a click through behaviorManager, read the current book and
 * chapter from the injected BookManager, close the menu through the readerMenu listener, then open
 * another screen. Two flags track the running animations, so a hide cannot start during either
 * one.
 */
package com.brirevik.android.app.ui.page.book.widget.menu

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import androidx.core.view.WindowInsetsCompat
import app.bookcopy.BookNavigator
import app.theme.ReaderTheme
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.ActivityUtils
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.DrawableTintUtils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.AudioBookBundle
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.databinding.ViewFirstReaderMenuBinding
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.book.ChapterListActivity
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.widget.ViewAnimUtils
import dagger.hilt.android.AndroidEntryPoint
import app.toast.ToastUtils
import javax.inject.Inject

/**
 * The reader menu's first level: the top bar (back, book name, help) and the bottom bar (contents,
 * settings, offline download, task centre, add to shelf, listen). Settings opens the second level
 * (SecondMenu) through the menu dialog.
 */
@AndroidEntryPoint
class FirstMenu @JvmOverloads constructor(
    private val readerMenu: MenuActionListener,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Hilt_FirstMenu(context, attrs, defStyleAttr) {

    @Inject
    lateinit var manger: BookManager

    @Inject
    lateinit var behaviorManager: BehaviorLocalManager

    /**
     * Inflating with this view as the parent attaches the bars directly to this menu.
     */
    var binding: ViewFirstReaderMenuBinding = ViewFirstReaderMenuBinding.inflate(LayoutInflater.from(context), this)

    var dirData: List<Chapter>? = null

    /**
     * This is the length, in milliseconds, used for both bars' slide-in and slide-out.
     */
    var duration: Int = 300

    private var guideType: Int = -1

    /**
     * Set when the slide-out of the top bar starts, and cleared at its end only while the context
     * is still valid.
     */
    var isHideAnimRunning = false

    var isShowAnimRunning = false

    fun setGuideType(type: Int) {
        guideType = type
    }

    /** The chapter list is read once, for the contents. */
    fun initDirDataIfNeeded() {
        // Only null triggers a load, so an empty chapter list still counts as loaded and is not
        // fetched again.
        if (dirData == null) {
            dirData = manger.getChapters()
        }
    }

    /** A settings change left this level as it is. */
    fun doNothing() {
    }

    /**
     * This is null when the menu is hosted by another activity, and then the offline button does
     * nothing.
     */
    private fun readerActivity(): BookActivity? = context as? BookActivity

    /**
     * The menu is closed only when the listener is a BaseReaderMenu; any other listener is not
     * told.
     */
    private fun closeMenu() {
        (readerMenu as? BaseReaderMenu)?.onMenuDismissing()
    }

    private fun onBackClick() {
        // Logs a fixed click label through behaviorManager before acting; the other click handlers
        // do the same.
        behaviorManager.readerPageClick("阅读器-返回")
        closeMenu()
        (context as? Activity)?.onBackPressed()
    }

    private fun onChapterListClick() {
        behaviorManager.readerPageClick("阅读器-章节弹窗")
        val book = manger.getBook()
        // With no book loaded, the ids come straight from the manager's own bookId and bookSkuId.
        val bookId = book?.bookId ?: manger.bookId
        val bookSkuId = book?.bookSkuId ?: manger.bookSkuId
        closeMenu()
        // The current chapter number goes along, so the list can open at the chapter being read.
        ChapterListActivity.launch(context, bookId, bookSkuId, manger.getChapterNumber())
    }

    private fun onSettingsClick() {
        behaviorManager.readerPageClick("阅读器-设置")
        // Unlike the other buttons, this skips closeMenu and leaves the next step to the
        // listener's onMenuClosed.
        readerMenu.onMenuClosed()
    }

    private fun onOfflineClick() {
        behaviorManager.readerPageClick("阅读器-离线下载")
        closeMenu()
        readerActivity()?.showDownloadDialog()
    }

    private fun onAddToShelfClick() {
        // Without a loaded book nothing happens, and the button stays visible.
        val book = manger.getBook() ?: return
        // The button is hidden before the shelf call, so a second tap cannot add the book again.
        binding.buttonFavorite.visibility = View.GONE
        ToastUtils.showAppToast(context.getString(R.string.added_successfully))
        BookNavigator.addToBookShelf(book, 0)
    }

    private fun onAudioClick() {
        val book = manger.getBook()
        val bundle = AudioBookBundle().apply {
            bookId = book?.bookId ?: manger.bookId
            skuId = book?.bookSkuId ?: manger.bookSkuId
            // A chapter number of 0 or less is raised to 1; for example, 0 becomes 1, while 7
            // stays 7.
            chapterNumber = manger.getChapterNumber().coerceAtLeast(1)
            title = book?.bookName
            coverUrl = book?.cover
            authorName = book?.author
            isFromReader = true
            isKnowBookType = true
        }
        closeMenu()
        BookNavigator.openAudioPlayer(context, bundle)
    }

    fun initView() {
        binding.layoutExposure.visibility = View.GONE
        binding.bookName.text = manger.getBook()?.bookName.orEmpty()
        binding.iconBack.setOnClickListener { onBackClick() }
        binding.dismissView.setOnClickListener { hideMenuWithAnimation() }
        binding.buttonSetting.setOnClickListener { onSettingsClick() }
        binding.buttonDir.setOnClickListener { onChapterListClick() }
        binding.readerOffline.setOnClickListener { onOfflineClick() }
        binding.audioButton.setOnClickListener { onAudioClick() }
        // The favourite button shows unless the book reports it is already on the shelf, so a
        // missing book also shows it.
        binding.buttonFavorite.visibility = if (manger.getBook()?.isAddBookShelf == true) View.GONE else View.VISIBLE
        binding.buttonFavorite.setOnClickListener { onAddToShelfClick() }
        updateAudioEntry()
    }

    fun applyTheme() {
        // The theme's foreground colour paints the bars, and its font colour tints the text and
        // icons.
        val background = ReaderTheme.getCurrentForegroundColor()
        val fontColor = ReaderTheme.getCurrentFontColor()
        binding.topView.setBackgroundColor(background)
        binding.bottomView.setBackgroundColor(background)
        binding.bookName.setTextColor(fontColor)
        DrawableTintUtils.tintLeftDrawable(binding.iconBack, fontColor)
        DrawableTintUtils.tintTopDrawable(binding.readerCustomer, fontColor)
        DrawableTintUtils.tintDrawable(binding.buttonDir.drawable, fontColor)
        DrawableTintUtils.tintDrawable(binding.buttonSetting.drawable, fontColor)
        DrawableTintUtils.tintDrawable(binding.buttonReward.drawable, fontColor)
    }

    /** The listen entry shows unless this book is the one the audio player has. */
    fun updateAudioEntry() {
        // The listen button is hidden only when the audio player holds a sku that equals this
        // book's sku.
        val playing = AudioBookManager.getInstance().hasBookSku() &&
            AudioBookManager.getInstance().bookSkuId == manger.bookSkuId
        binding.audioButton.visibility = if (playing) View.GONE else View.VISIBLE
    }

    fun hideMenuWithAnimation() {
        // A hide is ignored while either animation is running, so taps during the slide-in or
        // slide-out do nothing.
        if (isHideAnimRunning || isShowAnimRunning) {
            return
        }
        // The shadows vanish at once rather than sliding with the bars.
        binding.topShadow.visibility = View.INVISIBLE
        binding.bottomShadow.visibility = View.INVISIBLE
        ViewAnimUtils.slideOut(
            binding.topView,
            duration,
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    isHideAnimRunning = true
                }

                override fun onAnimationEnd(animation: Animation) {
                    // The menu is closed only at the end of the top bar's slide-out, and only
                    // while the context is still valid.
                    if (ActivityUtils.isContextValid(context)) {
                        isHideAnimRunning = false
                        closeMenu()
                    }
                }

                override fun onAnimationRepeat(animation: Animation) = Unit
            },
            true,
            3,
        )
        // The bottom bar has no listener and slides out alongside the top bar.
        ViewAnimUtils.slideOut(binding.bottomView, duration, null, true, 1)
    }

    fun showMenuWithAnimation() {
        ViewAnimUtils.slideIn(
            binding.topView,
            duration,
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    isShowAnimRunning = true
                }

                override fun onAnimationEnd(animation: Animation) {
                    // Clearing this flag lets a hide start again.
                    isShowAnimRunning = false
                }

                override fun onAnimationRepeat(animation: Animation) = Unit
            },
            ViewAnimUtils.FROM_TOP,
        )
        ViewAnimUtils.slideIn(binding.bottomView, duration, null, ViewAnimUtils.FROM_BOTTOM)
    }

    /**
     * Each attach runs the whole setup again, in this order: data, views, theme, then animation.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initDirDataIfNeeded()
        initView()
        applyTheme()
        showMenuWithAnimation()
    }

    fun setWindowInsets(windowInsets: WindowInsetsCompat) {
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        // The top bar is padded down by the status bar inset, so its content clears the system
        // bars.
        binding.topView.setPadding(0, insets.top, 0, 0)
        // The bottom bar gets a fixed 5 dp of top padding and the navigation bar inset at its
        // bottom.
        binding.bottomView.setPadding(0, AppUtils2.dipToPx(5f), 0, insets.bottom)
    }

    companion object {
        const val TAG: String = "FirstMenu"
    }
}
