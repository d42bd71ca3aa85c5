/*
 * Shows a swipeable carousel of recommended books from BookManager.getSceneBook() and, below it,
 * the details of whichever book is centered: title, counts, tags, author avatar, shelf state, a
 * blurred copy of its cover and an optional listen entry. The selected page drives everything:
 * onPageSelected stores currentPosition, rebinds the detail views through updateBookInfo and
 * starts a Glide blur load for the background. currentPosition is the state most helpers share,
 * and getSceneBookInfo turns it into the book record. Scrolling tints the toolbar and icons, and
 * an upward swipe at the bottom of the scroll view opens the current book in the reader. initView
 * must run before loadData, because loadData uses the lateinit adapter that initView creates.
 */
package com.brirevik.android.app.ui.page.scene

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import banner.BannerData
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.ViewCountFormatter
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.data.model.AudioBookBundle
import com.brirevik.android.app.data.model.SceneBookBean
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.databinding.ActivityBookExitBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.scene.layer.BookExitAdapter
import com.brirevik.android.app.ui.page.scene.layer.BookExitLabelAdapter
import com.brirevik.android.app.ui.page.scene.viewmodel.SceneViewModel
import com.brirevik.android.app.ui.page.widget.banner.transform.MaskPageTransformer
import dagger.hilt.android.AndroidEntryPoint
import app.image.BlurTransformation
import app.image.loadCircleImage
import logging.Logger
import app.bookcopy.BookNavigator
import app.analytics.event.OpenBookEvent
import activity.stack.ActivityStack
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

@AndroidEntryPoint
class BookExitActivity : Hilt_BookExitActivity<ActivityBookExitBinding, SceneViewModel>() {
    
    /**
     * Injected by Hilt, so it is usable only after injection has run; every read of the carousel
     * data goes through its getSceneBook().
     */
    @Inject
    lateinit var manager: BookManager
    /**
     * Created in initView; loadData reads it, and it throws if loadData runs first.
     */
    lateinit var bookExitAdapter: BookExitAdapter
    /**
     * Created only for the first book that has tags and reused after that, so the spacing
     * decoration is added to beLabel only once.
     */
    var labelAdapter: BookExitLabelAdapter? = null
    /**
     * Shelf state of the book on screen; updateShelfState resets it for each book and the add
     * button sets it, so one book is added only once per display.
     */
    private var addedToShelf = false
    /**
     * True while the swipe-to-read touch listener is installed on the scroll view, so the scroll
     * callback installs it once on reaching the bottom and removes it once on leaving.
     */
    private var touchListenerAttached = false
    /**
     * Kept so onDestroy can drop the reference.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    
    companion object {
        const val TAG = "BookExitActivity"
        
        /**
         * A null activity is ignored and nothing is started.
         */
        fun start(activity: FragmentActivity?) {
            if (activity != null) {
                val intent = Intent(activity, BookExitActivity::class.java)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Every click event gets the same fixed label prefixed to its element text, with the sku id of
     * the book involved.
     */
    private fun pageClick(elementContent: String?, bookSkuId: String?) {
        BehaviorLocalManager.singleton().pageClick("\u8fd4\u56de\u63a8\u4e66-" + elementContent, bookSkuId)
    }

    /**
     * getGlobalVisibleRect fills the rect with the on-screen part of the view, so a non-empty rect
     * means at least part of it is showing; any exception counts as not visible.
     */
    private fun isViewVisible(view: View): Boolean {
        return runCatching {
            val rect = android.graphics.Rect()
            view.getGlobalVisibleRect(rect)
            rect.height() > 0 && rect.width() > 0
        }.onFailure { it.printStackTrace() }.getOrDefault(false)
    }

    /**
     * Out-of-range positions, such as the initial -1, hit an exception inside runCatching and give
     * null instead of crashing.
     */
    private fun getSceneBookInfo(pos: Int): SceneBookBean.SceneBookInfo? {
        return runCatching {
            manager.getSceneBook()?.bookInfoList?.get(pos)
        }.getOrNull()
    }

    
    /**
     * Stays -1 until the first onPageSelected; callers that need a real index clamp it or rely on
     * getSceneBookInfo returning null.
     */
    private var currentPosition = -1
    override val viewModel: SceneViewModel by viewModels()
    override val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ActivityBookExitBinding.inflate(layoutInflater) }



    /**
     * Records the exposure source and a click, finishes this screen, then opens the book; finish
     * only schedules the teardown, so this is still a valid context for BookNavigator right after
     * it.
     */
    private fun openReader(sceneBookInfo: SceneBookBean.SceneBookInfo?) {
        runCatching {
            sceneBookInfo?.let {
                // The position is passed one-based, so the first carousel page is reported as 1.
                BehaviorBookSource.getExposeBookSource(
                    it.bookId ?: "",
                    it.bookSkuId ?: "",
                    currentPosition + 1,
                    "recommend",
                    "\u8fd4\u56de\u63a8",
                    "",
                    "",
                    BookManager.getInstance().getPageIndex().toString(),
                )
                // Looks up the book by currentPosition for the click record rather than using the
                // argument; both are the same book whenever currentPosition matches the page
                // shown.
                val currentBook = getSceneBookInfo(currentPosition)
                pageClick("\u9605\u8bfb\u6309\u94ae", currentBook?.bookSkuId)
                finish()

                // 创建 OpenBookEvent
                val event = OpenBookEvent(it.bookId, it.bookSkuId)
                event.durationSeconds = 5
                event.fromShelf = true
                event.purchased = it.isShort

                BookNavigator.openBook(this, event)
            }
        }.onFailure { it.printStackTrace() }
    }

    /**
     * Switches to edge-to-edge drawing with a transparent status bar, so the two inset listeners
     * below must make room for the bar themselves.
     */
    private fun setupWindow() {
        runCatching {
            window?.apply {
                statusBarColor = Color.TRANSPARENT
                // isAppearanceLightStatusBars false asks for light status bar icons over the dark
                // blurred header; the scroll listener flips it once the toolbar turns mostly
                // white.
                WindowCompat.setDecorFitsSystemWindows(this, false)
                WindowCompat.getInsetsController(this, decorView)?.isAppearanceLightStatusBars = false
            }

            // The toolbar background grows to the status bar height plus 50dp. For example, a 72px
            // inset with 50dp measured as 150px gives 222px.
            ViewCompat.setOnApplyWindowInsetsListener(binding.toolbarBackground) { v, insets ->
                runCatching {
                    val statusInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                    v.updateLayoutParams {
                        height = statusInsets.top + AppUtils2.dipToPx(50f)
                    }
                }.onFailure { it.printStackTrace() }
                // Insets are returned unconsumed so the beBar listener and other views still
                // receive them.
                insets
            }

            // 给 beBar 添加 paddingTop，使其内容下移，避免状态栏遮挡
            ViewCompat.setOnApplyWindowInsetsListener(binding.beBar) { v, insets ->
                runCatching {
                    val statusInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                    v.updatePadding(top = statusInsets.top)
                }.onFailure { it.printStackTrace() }
                insets
            }
        }.onFailure { it.printStackTrace() }
    }

    
    /**
     * Each touch sequence starts at ACTION_DOWN, and an upward drag of more than 50px opens the
     * reader once. The listener returns false, so the scroll view still handles every event
     * normally.
     */
    private fun attachTouchListener(scrollView: View) {
        runCatching {
            scrollView.setOnTouchListener(object : View.OnTouchListener {
                // Per-gesture state: where the finger went down, and whether this gesture has
                // already opened the reader.
                private var lastY = 0f
                private var opened = false
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    runCatching {
                        // Ignores touches while the start-reading button is off screen, so the
                        // swipe only works when the button can be seen.
                        if (!isViewVisible(binding.btnStartReading)) return false
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                                lastY = event.y
                                opened = false
                            }
                            MotionEvent.ACTION_MOVE -> {
                                // lastY minus event.y grows as the finger moves up. For example,
                                // down at 800 and move to 740 gives 60, which opens the book; the
                                // opened flag stops later MOVE events in the same gesture from
                                // opening it again.
                                if (!opened && lastY - event.y > 50f) {
                                    opened = true
                                    getSceneBookInfo(currentPosition)?.let { openReader(it) }
                                }
                            }
                            MotionEvent.ACTION_UP -> lastY = 0f
                        }
                    }.onFailure { it.printStackTrace() }
                    return false
                }
            })
        }.onFailure { it.printStackTrace() }
    }

    /**
     * Maps the scroll offset onto toolbar opacity, status bar icon style and close-icon tint, and
     * installs or removes the swipe-to-read listener depending on whether the view is scrolled to
     * the very bottom.
     */
    private fun setScrollListener() {
        runCatching {
            val scrollView = binding.scrollView
                scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                    runCatching {
                        // Opacity reaches 1 after 200dp of scrolling. For example, if 200dp
                        // measures 600px, scrollY 300 gives alpha 0.5, a toolbar alpha of 127 and
                        // a grey icon value of 127.
                        val alpha = (scrollY.toFloat() / AppUtils2.dipToPx(200f)).coerceIn(0f, 1f)
                        binding.toolbarBackground.setBackgroundColor(Color.argb((255 * alpha).toInt(), 255, 255, 255))

                        // Dark status bar icons only once the white toolbar is more than half
                        // opaque; at exactly 0.5 they stay light.
                        window?.let { win ->
                            WindowCompat.getInsetsController(win, win.decorView)?.isAppearanceLightStatusBars = alpha > 0.5f
                        }

                        // 动态调整左侧图标的颜色
                        updateLeftIconTint(alpha)

                        // Exact equality with the maximum scroll offset. For example, content
                        // 2400px tall in an 1800px viewport is at the bottom only at scrollY 600.
                        val atBottom = scrollY == scrollView.getChildAt(0).measuredHeight - scrollView.measuredHeight
                        if (atBottom && !touchListenerAttached) {
                            attachTouchListener(scrollView)
                            touchListenerAttached = true
                        } else if (!atBottom && touchListenerAttached) {
                            scrollView.setOnTouchListener(null)
                            touchListenerAttached = false
                        }
                    }.onFailure { it.printStackTrace() }
                })
        }.onFailure { it.printStackTrace() }
    }

    /**
     * The book is read from the local database; a book that is not stored there is treated as not
     * on the shelf.
     */
    private fun updateShelfState(bookId: String?) {
        val localBook = BookDataSource.instance.findBookById(bookId)
        if (localBook != null) {
            addedToShelf = localBook.isAddBookShelf
            if (addedToShelf) {
                binding.beImgAdd.setImageResource(R.drawable.ic_book_shelf_added)
            } else {
                binding.beImgAdd.setImageResource(R.drawable.ic_book_shelf_default)
            }
        } else {
            addedToShelf = false
            binding.beImgAdd.setImageResource(R.drawable.ic_book_shelf_default)
        }
    }

    /**
     * 根据滚动进度更新左侧图标的颜色
     * 从白色(f=0)渐变到黑色(f=1)
     */
    private fun updateLeftIconTint(alpha: Float) {
        runCatching {
            // Inverts the opacity into a grey level, so alpha 0 gives 255 (white) and alpha 1
            // gives 0 (black); Q and newer use BlendModeColorFilter, older versions the PorterDuff
            // overload.
            val colorValue = (255 * (1 - alpha)).toInt()
            val color = Color.rgb(colorValue, colorValue, colorValue)
            binding.beBar.getLeftView()?.apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    colorFilter = BlendModeColorFilter(color, BlendMode.SRC_IN)
                } else {
                    setColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
            }
        }.onFailure { it.printStackTrace() }
    }

    /**
     * Rebinds all detail views and click listeners to the given book; a null book leaves the
     * previous content and listeners in place.
     */
    fun updateBookInfo(sceneBookInfo: SceneBookBean.SceneBookInfo?) {
        if (isFinishing || isDestroyed) {
            Logger.w(TAG, "updateBookInfo: Activity is finishing or destroyed, skip update")
            return
        }
        // The click listeners below capture this book, which is why they are reassigned on every
        // call rather than once in initView.
        sceneBookInfo?.let {
            binding.beTitle.text = it.title?.trim()
            // The whole text, including the localized suffix, is lowercased after the count is
            // formatted.
            binding.tvChapterCount.text = (ViewCountFormatter.formatCountLower(it.words.toInt()) + " " + getString(R.string.chapter_word_count)).lowercase()
            binding.tvBookStatus.text = getString(if (it.isCompleted) R.string.chapter_complete else R.string.chapter_ongoing)
            binding.beViews.text = ViewCountFormatter.formatCountLower(it.view)
            binding.beAdded.text = ViewCountFormatter.formatCountLower(it.addBookShelf)
            binding.beDesc.text = it.description
            binding.tvAuthor.text = it.authorName ?: ""

            // 加载作者头像
            runCatching {
                binding.imgAuthorAvatar.loadCircleImage(
                    context = this,
                    url = it.author?.photo,
                    placeholder = R.drawable.ic_author_avatar_placeholder
                )
            }.onFailure {
                Logger.e(TAG, "updateBookInfo: Failed to load author avatar", it)
                it.printStackTrace()
            }

            // Must run before the add button's listener is used, because it resets addedToShelf
            // and the icon for this book.
            updateShelfState(it.bookId)

            if (!it.tags.isNullOrEmpty()) {
                // The first book with tags builds the adapter, layout manager and 8dp right
                // spacing; later books only swap the tag list.
                if (labelAdapter == null) {
                    labelAdapter = BookExitLabelAdapter(this, it.tags)
                    binding.beLabel.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                    // 标签之间的间距
                    binding.beLabel.addItemDecoration(object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                            super.getItemOffsets(outRect, view, parent, state)
                            outRect.right = AppUtils2.dipToPx(8f)
                        }
                    })
                    binding.beLabel.adapter = labelAdapter
                } else {
                    labelAdapter?.setTags(it.tags)
                }
            } else {
                // A book without tags clears any list already shown; if no adapter exists yet,
                // nothing happens.
                labelAdapter?.setTags(arrayListOf())
            }

            // Both reading buttons open the same captured book.
            binding.beReadNow.setOnClickListener { _ ->
                openReader(it)
            }
            binding.btnStartReading.setOnClickListener { _ ->
                openReader(it)
            }
            // Only the first tap per book records the click, sets the added icon and calls
            // addBookToShelf; later taps do nothing until another book resets the flag.
            binding.beImgAdd.setOnClickListener { _ ->
                if (!addedToShelf) {
                    val currentBook = getSceneBookInfo(currentPosition)
                    pageClick("\u6dfb\u52a0", currentBook?.bookSkuId)
                    binding.beImgAdd.setImageResource(R.drawable.ic_book_shelf_added)
                    BookManager.getInstance().addBookToShelf(it)
                    addedToShelf = true
                }
            }

            // Visibility is refreshed every time another book is shown; the exposure event is
            // reported only while the entry is visible.
            binding.imgAudio.visibility = audioEntryVisibility()
            if (binding.imgAudio.visibility == View.VISIBLE) {
                BehaviorLocalManager.singleton().audioEvent("\u5165\u53e3\u5c55\u793a", it.languageCode ?: "", false)
            }
            binding.imgAudio.setOnClickListener { _ ->
                BehaviorLocalManager.singleton().audioEvent("\u5165\u53e3\u70b9\u51fb", it.languageCode ?: "", false)
                val bundle = AudioBookBundle()
                bundle.setBookId(it.bookId)
                bundle.setSkuId(it.bookSkuId)
                bundle.setChapterNumber(1)
                bundle.setTitle(it.title)
                bundle.setCoverUrl(it.cover)
                bundle.setAuthorName(it.authorName ?: "")
                bundle.setKnowBookType(true)
                bundle.setShort(it.isShort)
                BookNavigator.openAudioBook(this, bundle)
            }
        }
    }

    /**
     * The listen entry shows for a book that has a language to read it aloud in.
     */
    private fun audioEntryVisibility(): Int =
        if (getSceneBookInfo(currentPosition.coerceAtLeast(0))?.languageCode.isNullOrEmpty()) View.GONE else View.VISIBLE

    /**
     * Records the page view, then sets up the window, the toolbar, scroll handling, the page
     * callback and the carousel. The single-book case is handled at the end, without waiting for a
     * page change.
     */
    override fun initView() {
        BehaviorLocalManager.singleton().pageView("\u8fd4\u56de\u63a8\u4e66", manager.getBookSkuId())
        setupWindow()

        binding.apply {
            toolbarBackground.setBackgroundColor(Color.TRANSPARENT)
            beBar.apply {
                setLeftRes(R.drawable.ic_white_close)
                setBackgroundColor(Color.TRANSPARENT)
                
                // 初始化为白色图标
                getLeftView()?.apply {
                    runCatching {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            colorFilter = BlendModeColorFilter(-0x1, BlendMode.SRC_IN)
                        } else {
                            setColorFilter(-0x1, PorterDuff.Mode.SRC_IN)
                        }
                    }.onFailure { it.printStackTrace() }
                }
                
                // Closing finishes the book activity held by ActivityStack, if any, as well as
                // this one, so the user does not return to it.
                setLeftClickListener { v ->
                    val currentBook = getSceneBookInfo(currentPosition)
                    pageClick("\u8fd4\u56de", currentBook?.bookSkuId)
                    ActivityStack.getInstance().getBookActivity()?.finish()
                    finish()
                }
            }

        }

        setScrollListener()

        // 监听页面变化
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Logger.i(TAG, "onPageSelected position: $position")
                if (isFinishing || isDestroyed) {
                    Logger.w(TAG, "onPageSelected: Activity is finishing or destroyed, skip loading")
                    return
                }
                // Set before updateBookInfo, because the audio visibility check and the blur
                // callback both compare against currentPosition.
                currentPosition = position
                manager.getSceneBook()?.let { sceneBook ->
                    updateBookInfo(sceneBook.bookInfoList?.get(position))

                    runCatching {
                        val context = binding.beBanner.context
                        val cover = sceneBook.bookInfoList?.get(position)?.cover
                        val coverImageView = binding.ivBlueCover
                        Glide.with(context)
                            .asBitmap()
                            .load(cover)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)  // 添加磁盘缓存策略
                            .apply(RequestOptions.bitmapTransform(BlurTransformation(context)))
                            .override(coverImageView.width, coverImageView.height)  // 设置目标尺寸
                            .into(object : CustomTarget<Bitmap>() {
                                // Glide loads can finish out of order while the user swipes, so a
                                // bitmap is shown only if its page is still the selected one;
                                // otherwise a slow earlier load would replace the current cover.
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    // 只显示当前页的模糊封面
                                    if (position == currentPosition) {
                                        coverImageView.setImageBitmap(resource)
                                    }
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {}
                            })
                    }.onFailure {
                        Logger.e(TAG, "onPageSelected: Failed to load blur image", it)
                        it.printStackTrace()
                    }
                }
            }
        }
        // Registered before the adapter and items are set, so the first selection event during
        // setup is not missed.
        binding.beBanner.registerOnPageChangeCallback(pageChangeCallback!!)

        // 1. 初始化轮播图适配器
        val displayWidth = ScreenUtils.getDisplayWidth()
        val marginMin = AppUtils2.dipToPx(28F)
        // Side padding that leaves a centered page 232dp wide. For example, a 1080px display with
        // 232dp measured as 696px gives 192px on each side.
        val paddingPage = (displayWidth - AppUtils2.dipToPx(232F)) / 2

        // Created here rather than in loadData, so loadData can set the adapter's abResult and
        // recommendSource on it.
        bookExitAdapter = BookExitAdapter(this)
        binding.beBanner.apply {

            // 设置数据集
            setAdapter(bookExitAdapter)

            // 2. 关键配置
            setAutoLoop(false)  // 关闭自动循环
            setPageMargin(marginMin)
            setScrollDuration(500)  // 设置动画时长
            setOffscreenPageLimit(8)  // 设置预加载页面数

            // 3. 设置页面间距
            setPagePadding(paddingPage, paddingPage)

            // 4. 设置页面转换效果
            setTransformerScale(8, 0.75f)  // 适当调整缩放比例
            // 添加遮罩页面变换器
            addPageTransformer(MaskPageTransformer())
            start()

            // 设置页面点击监听器
            setOnPageClickListener({ _, position ->
                Logger.i(TAG, "setOnPageClickListener position: $position")
            }, true)
        }

        // 如果只有一个图书，直接更新图书信息
        if (manager.getSceneBook()?.bookInfoList?.size == 1) {
            // Binds index 0 directly and loads its blurred cover into BlurImageTarget with the
            // cover url, instead of the page-checking target used in onPageSelected.
            manager.getSceneBook()?.let {
                updateBookInfo(it.bookInfoList?.get(0))

                runCatching {
                    val context = binding.beBanner.context
                    val cover = it.bookInfoList?.get(0)?.cover
                    val coverImageView = binding.ivBlueCover
                    Glide.with(context)
                        .asBitmap()
                        .load(cover)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)  // 添加磁盘缓存策略
                        .apply(RequestOptions.bitmapTransform(BlurTransformation(context)))
                        .override(coverImageView.width, coverImageView.height)  // 设置目标尺寸
                        .into(BlurImageTarget(coverImageView, cover))
                }.onFailure {
                    Logger.e(TAG, "initView: Failed to load initial blur image", it)
                    it.printStackTrace()
                }
            }
        }
    }

    override fun loadData() {
        // 使用 manager.getSceneBook() 获取数据
        manager.getSceneBook()?.let { sceneBook ->
            bookExitAdapter.abResult = sceneBook.abResult
            bookExitAdapter.recommendSource = sceneBook.recommendSource
            // Each book is mapped to a BannerData with only its cover, ids and short flag; detail
            // fields stay in the manager and are read by position.
            binding.beBanner.setItems(sceneBook.bookInfoList.map {
                BannerData(
                    imageUrl = it.cover,
                    bookId = it.bookId,
                    bookSkuId = it.bookSkuId,
                    isShort = it.isShort
                )
            })
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back behaves like the close button and also finishes the book activity tracked by
        // ActivityStack.
        ActivityStack.getInstance().getBookActivity()?.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the callback reference and clears the recorded scene-book exposures when the
        // screen is destroyed.
        pageChangeCallback = null
        BookExposureManager.clearSceneBookExposure()
    }
}
