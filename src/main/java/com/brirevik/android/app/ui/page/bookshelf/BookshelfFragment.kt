/*
 * Shows the bookshelf screen: a top area with either a banner carousel or one recommended book
 * card, and a three-column grid of local shelf books plus recommended books turned into Book
 * entries. refreshContent reads the shared Initializer data and the local book database, picks
 * which views are visible and feeds the adapter. It runs from loadData and on every emission of
 * BookshelfSync.syncing, and calls less than 100 ms apart are dropped. reload asks the view model
 * to fetch shelf data, subscribes to login and logout LiveData, and on Android O and above may
 * show a widget recommendation strip that hides itself after 10 seconds. Exposure and clicks on
 * the recommended card are reported to the behavior trackers, and the exposure records are cleared
 * in onDestroy.
 */
package com.brirevik.android.app.ui.page.bookshelf

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.bookshelf.BookshelfSync
import app.cache.PrefsManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.common.util.ColorHelper
import com.brirevik.android.app.common.util.DeepLinkUtil
import com.brirevik.android.app.common.util.TextEllipsizer
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.BookshelfTopBannerBean
import com.brirevik.android.app.data.model.SceneBookBean
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.databinding.FragmentBookShelfBinding
import com.brirevik.android.app.ui.page.book.work.ChapterCacheWorker
import com.brirevik.android.app.ui.page.bookshelf.adapter.BookshelfAdapter
import com.brirevik.android.app.ui.page.bookshelf.adapter.BookshelfTopBannerAdapter
import com.brirevik.android.app.ui.page.bookshelf.editlist.EditBookshelfListActivity
import com.brirevik.android.app.ui.page.main.MainActivity
import com.brirevik.android.app.widget.RecommendBookAppWidget
import com.ruffian.library.widget.RTextView
import dagger.hilt.android.AndroidEntryPoint
import app.analytics.event.OpenBookEvent
import jc.Showable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.bookcopy.BookNavigator
import app.user.UserManager
import app.book.util.BookViewUtils
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode

@AndroidEntryPoint
class BookshelfFragment : Hilt_BookshelfFragment<FragmentBookShelfBinding, BookshelfViewModel>() {

    /**
     * Created in loadData; refreshContent calls updateData on it, so a refresh before loadData
     * would throw UninitializedPropertyAccessException.
     */
    lateinit var mBookshelfAdapter: BookshelfAdapter

    /**
     * Wall-clock time in ms of the last refreshContent call that passed the throttle; starting at
     * 0 lets the first call through.
     */
    private var lastRefreshTime = 0L
    /**
     * Set by bindCurrentBook to the first recommended item, and read later by the exposure
     * callback and by onRecommendBookClick when the card is tapped.
     */
    var currentBookInfo: SceneBookBean.SceneBookInfo? = null
        private set
    private val minRefreshInterval = 100 // 最小刷新间隔：100ms 过滤短时间重复调用
    /**
     * Delay in ms after showing the widget strip before it hides itself.
     */
    private val widgetHideDelay = 10000L
    /**
     * Seven days in ms, the least time between two showings of the widget strip.
     */
    private val widgetRecommendInterval = TimeUnit.DAYS.toMillis(7)

    /**
     * Inflated once on first access and kept for the life of this fragment object.
     */
    override val binding: FragmentBookShelfBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FragmentBookShelfBinding.inflate(layoutInflater)
    }

    override val viewModel: BookshelfViewModel by viewModels()

    override fun reload() {
        super.reload()
        viewModel.getBookShelfBook()

        val isLoggedIn = UserManager.getInstance().loggedInData
        if (isLoggedIn != null) {
            // Resetting the value to false before observing makes the first delivery false, so
            // onUserStateChanged only reloads the shelf on a later true.
            isLoggedIn.value = false
            isLoggedIn.observe(this) { this.onUserStateChanged(it) }
        }

        // A true value here resets the view model's shelf without fetching again.
        UserManager.getInstance()
            .logoutData
            .observe(this) { this.onUserRefreshed(it) }

        // The widget recommendation is only offered on API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showWidgetRecommendIfNeeded()
        }
    }

    /**
     * The checks run in order: a true "widget_recommend_used" flag stops it for good, an already
     * visible strip stops it, and otherwise it shows when it was never shown (time 0) or at least
     * seven days have passed. Example: last shown on day 0, a call on day 6 does nothing and a
     * call on day 7 shows it.
     */
    fun showWidgetRecommendIfNeeded() {
        if (PrefsManager.getBooleanWithDefault(
                "widget_recommend_used",
                false
            )
        ) {
            return
        }
        if (binding.clWidgetRecommend.isVisible) {
            return
        }
        val lastShowTime = PrefsManager.getLongWithDefault(
            "widget_recommend_last_show_time", 0L
        )
        val now = System.currentTimeMillis()
        if (lastShowTime == 0L || (now - lastShowTime) >= widgetRecommendInterval) {
            binding.clWidgetRecommend.visibility = View.VISIBLE
            // The time is saved as soon as the strip appears, so the seven-day interval counts
            // from the showing, not from the dismissal.
            PrefsManager.putValue(
                "widget_recommend_last_show_time", now
            )
            binding.clWidgetRecommend.postDelayed({
                // The delayed runnable can fire after the fragment has left its activity, so the
                // hide only runs while it is still added.
                if (isAdded && !isDetached) {
                    hideRecommendWidget()
                }
            }, widgetHideDelay)
        }
    }

    fun hideRecommendWidget() {
        // The auto-hide timer, the close button and the add button all call this, so a strip that
        // is no longer visible is not animated again.
        if (binding.clWidgetRecommend.visibility != View.VISIBLE) return
        // Moves on the Y axis from 0 to 1 times its own height, so the strip slides down by its
        // full height.
        val anim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
        )
        anim.duration = 300
        // fillAfter holds the strip at the end position until onAnimationEnd sets it GONE and
        // clears the animation, so it does not jump back into view for a frame.
        anim.fillAfter = true
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                binding.clWidgetRecommend.visibility = View.GONE
                binding.clWidgetRecommend.clearAnimation()
            }
            override fun onAnimationRepeat(animation: Animation?) {}
        })
        binding.clWidgetRecommend.startAnimation(anim)
    }

    override fun initView() {
        // Both "discover more" buttons switch MainActivity to the bookstore tab; in any other host
        // activity they do nothing.
        binding.tvDiscoverMore.setOnClickListener { view -> onMainActionClick(view) }
        binding.tvDiscoverMoreLibrary.setOnClickListener { view -> onMainActionClickSecondary(view) }
        binding.imgViewed.setOnClickListener { view -> onViewedHistoryClick(view) }
        binding.imgEdit.setOnClickListener { view -> onEditBookshelfClick(view) }
        binding.lavReward.setOnClickListener { view -> onTaskClick(view) }
        binding.clTopRecommend.setOnClickListener { view -> onRecommendBookClick(view) }
        binding.tvWidgetAdd.setOnClickListener { view -> onRecommendAddClick(view) }
        binding.imgWidgetClose.setOnClickListener { view -> onRecommendCloseClick(view) }
    }

    override fun loadData() {
        super.loadData()
        Log.e("BookshelfFragment", "initData")

        // 设置 RecyclerView 和适配器
        mBookshelfAdapter = BookshelfAdapter()
        val layoutManager = GridLayoutManager(requireContext(), 3)
        binding.recycleViewLibrary.layoutManager = layoutManager
        binding.recycleViewLibrary.adapter = mBookshelfAdapter

        // 设置书籍同步监听
        BookshelfSync.syncing.observe(this) { isSyncing: Boolean -> this.onDataChanged(isSyncing) }

        // The refresh child uses lifecycleScope's main dispatcher because it touches views, while
        // enqueueBookWorks runs on IO; both are cancelled when the lifecycle is destroyed.
        lifecycleScope.launch {
            // 刷新书架内容
            launch {
                refreshContent()
            }
            // 在 IO 线程把书架上的书加入缓存任务
            launch(Dispatchers.IO) {
                enqueueBookWorks()
            }
        }
        // 监听青少年模式变化，切换模式时刷新书架
        LiveEventBus.get("teen_mode", String::class.java)
            .observe(this) { _: String? -> onTeenModeChanged() }
    }

    private fun onDataChanged(isSyncing: Boolean) {
        // 同步完成后刷新列表
        refreshContent()
    }

    /**
     * 刷新书架内容
     */
    fun refreshContent() {
        // 过滤短时间内重复的调用（100ms内）
        if (System.currentTimeMillis() - lastRefreshTime < minRefreshInterval) return
        // Example: calls at t=1000 and t=1050 leave only the first one running, and a call at
        // t=1100 runs again because 100 is not less than 100.
        lastRefreshTime = System.currentTimeMillis()

        val topBannerBeans = Initializer.bookshelfBanners
        val bookshelf = Initializer.sceneBook
        val recommendList = bookshelf?.getBookInfoList()
        val bookshelfVip = Initializer.sceneBookVip
        val abResult = bookshelfVip?.getAbResult()
        val bookshelfListVip =
            bookshelfVip?.getBookInfoList()
        // listBooksSafely may return null, and null entries are dropped so the adapter only gets
        // real Book objects.
        val localBooks =
            BookDataSource.instance.listBooksSafely()?.filterNotNull()

        // When all four sources are empty, the no-result page replaces the scroll view and neither
        // the top area nor the grid is updated.
        if (topBannerBeans.isNullOrEmpty() && recommendList.isNullOrEmpty() && bookshelfListVip.isNullOrEmpty() && localBooks.isNullOrEmpty()) {
            binding.scrollView.visibility = View.GONE
            binding.llNoResult.visibility = View.VISIBLE
            return
        }

        // 顶部横幅或推荐
        if (!topBannerBeans.isNullOrEmpty()) {
            binding.llNoResult.visibility = View.GONE
            binding.scrollView.visibility = View.VISIBLE
            binding.clTopRecommend.visibility = View.GONE
            binding.banner.visibility = View.VISIBLE
            binding.llNoLibrary.visibility = View.VISIBLE
            setupTopBanner(topBannerBeans)
        } else if (!recommendList.isNullOrEmpty()) {
            binding.llNoResult.visibility = View.GONE
            binding.scrollView.visibility = View.VISIBLE
            binding.banner.visibility = View.GONE
            binding.clTopRecommend.visibility = View.VISIBLE
            binding.llNoLibrary.visibility = View.VISIBLE
            bindCurrentBook(recommendList)
        } else {
            binding.clTopRecommend.visibility = View.GONE
            binding.banner.visibility = View.GONE
        }

        // 用户书籍列表
        if (!bookshelfListVip.isNullOrEmpty() && !localBooks.isNullOrEmpty()) {
            binding.llNoResult.visibility = View.GONE
            binding.llNoLibrary.visibility = View.GONE
            binding.scrollView.visibility = View.VISIBLE
            binding.imgEdit.visibility = View.VISIBLE
            binding.recycleViewLibrary.visibility = View.VISIBLE
            val books = convertToBooks(bookshelfListVip)
            mBookshelfAdapter.updateData(localBooks + books, abResult, false)
        } else if (!bookshelfListVip.isNullOrEmpty() || !localBooks.isNullOrEmpty()) {
            if (!bookshelfListVip.isNullOrEmpty()) {
                binding.llNoResult.visibility = View.GONE
                binding.llNoLibrary.visibility = View.GONE
                binding.scrollView.visibility = View.VISIBLE
                binding.imgEdit.visibility = View.VISIBLE
                binding.recycleViewLibrary.visibility = View.VISIBLE
                val books = convertToBooks(bookshelfListVip)
                mBookshelfAdapter.updateData(books, abResult, false)
            } else if (!localBooks.isNullOrEmpty()) {
                binding.llNoResult.visibility = View.GONE
                binding.llNoLibrary.visibility = View.GONE
                binding.scrollView.visibility = View.VISIBLE
                binding.imgEdit.visibility = View.VISIBLE
                binding.recycleViewLibrary.visibility = View.VISIBLE
                mBookshelfAdapter.updateData(localBooks, abResult, false)
            }
        } else {
            binding.imgEdit.visibility = View.GONE
            binding.llNoResult.visibility = View.GONE
            binding.recycleViewLibrary.visibility = View.GONE
            binding.llNoLibrary.visibility = View.VISIBLE
        }
    }

    /**
     * 把推荐书转换为书架条目，已在书架上的推荐书会从列表中移除
     */
    private fun convertToBooks(recommendList: MutableList<SceneBookBean.SceneBookInfo>): List<Book> {
        val books = ArrayList<Book>()
        val iterator = recommendList.iterator()
        while (iterator.hasNext()) {
            val bookInfo = iterator.next()
            if (BookDataSource.instance.isBookOnShelf(bookInfo.bookId)) {
                iterator.remove()
                continue
            }
            val book = Book()
            book.bookId = bookInfo.bookId
            book.bookSkuId = bookInfo.bookSkuId
            book.bookName = bookInfo.title ?: ""
            book.cover = bookInfo.cover ?: ""
            book.isRecommend = true
            book.recommendSource = bookInfo.recommendSource
            books.add(book)
        }
        return books
    }

    /**
     * Builds a new banner adapter each time it is called, with manual paging only (auto play off).
     * The page click listener holds this exact list, so positions from clicks index into it.
     */
    fun setupTopBanner(topBannerBeans: List<BookshelfTopBannerBean>) {
        if (topBannerBeans.isNotEmpty()) {
            val adapterBanner = BookshelfTopBannerAdapter(requireContext())
            binding.banner.apply {
                setIndicatorMargin(0, 0, 0, BookViewUtils.dpToPx(8f))
                setIndicatorVisibility(View.VISIBLE)
                setIndicatorStyle(4)
                setIndicatorSliderGap(BookViewUtils.dpToPx(4f))
                setIndicatorSlideMode(2)
                setIndicatorSliderRadius(BookViewUtils.dpToPx(3f))
                setIndicatorColor(
                    ColorHelper.resolveColor(R.color.comm_white),
                    ColorHelper.resolveColor(R.color.comm_color)
                )
                setIndicatorHeight(BookViewUtils.dpToPx(10f))
                setAdapter(adapterBanner)
                setAutoPlay(false)
                setPageMargin(BookViewUtils.dpToPx(24f))
                setRevealWidth(0, 0)
                setScrollDuration(800)
                create()
                setPageClickListener({ view, position ->
                    onBannerItemClick(topBannerBeans, view, position)
                }, true)
                refreshData(topBannerBeans)
            }
        } else {
            binding.banner.visibility = View.GONE
        }
    }

    /**
     * 将书籍添加到下载任务
     */
    fun enqueueBookWorks() {
        runCatching {
            val books =
                BookDataSource.instance.listBooksSafely()?.filterNotNull()
            if (books != null) {
                for (book in books) {
                    ChapterCacheWorker.getInstance()
                        .precomposeBook(book.bookId)
                }
            }
        }.onFailure { it.printStackTrace() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shelf and shelf-banner exposure records together with the fragment, so later
        // views of the shelf are counted again.
        BookExposureManager.clearShelfExposure()
        BookExposureManager.clearRecommendExposure()
    }

    /**
     * Only the first recommendation is shown. The shadow stays hidden until the cover has loaded,
     * so the placeholder and a failed load have no shadow. Both listener methods return false so
     * Glide still sets the image or error itself.
     */
    fun bindCurrentBook(recommendList: List<SceneBookBean.SceneBookInfo>) {
        if (recommendList.isEmpty()) return
        currentBookInfo = recommendList[0]
        binding.imgShadow.visibility = View.GONE
        Glide.with(binding.imgShadow.context)
            .load(currentBookInfo?.cover)
            .transition(DrawableTransitionOptions.withCrossFade())
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    binding.imgShadow.visibility = View.VISIBLE
                    return false
                }
            })
            .placeholder(R.drawable.ic_bookstore_book_placeholder)
            .into(binding.imgCover)
        binding.tvTitle.text = currentBookInfo?.title
        val recommendations = currentBookInfo?.recommendations
        // The text shown follows a priority: recommendations in tvSellPoint, else briefDisplay in
        // tvRecommendWord, else neither; tvScore is hidden in every case.
        if (!recommendations.isNullOrEmpty()) {
            binding.tvSellPoint.visibility = View.VISIBLE
            binding.tvScore.visibility = View.GONE
            binding.tvRecommendWord.visibility = View.GONE
            binding.tvSellPoint.text = currentBookInfo?.recommendations
        } else if (!currentBookInfo?.briefDisplay.isNullOrEmpty()) {
            binding.tvSellPoint.visibility = View.GONE
            binding.tvScore.visibility = View.GONE
            binding.tvRecommendWord.visibility = View.VISIBLE
            // 按可用宽度排版推荐语，结尾引号单独传入
            val text = "\"" + currentBookInfo?.briefDisplay
            // Posting waits for layout so the view width is measured. The opening quote is added
            // to the text and the closing quote is passed as the ellipsis, so it stays at the end
            // after trimming.
            binding.tvRecommendWord.post { this.setRecommendWordText(text, "\"") }
        } else {
            binding.tvSellPoint.visibility = View.GONE
            binding.tvScore.visibility = View.GONE
            binding.tvRecommendWord.visibility = View.GONE
        }
        if (currentBookInfo != null) {
            val tags = currentBookInfo?.tags
            if (!tags.isNullOrEmpty()) {
                // 动态设置官签
                binding.sflLabel.removeAllViews()
                for (bookTagBean in tags) {
                    val view = LayoutInflater.from(binding.sflLabel.context)
                        .inflate(
                            R.layout.book_shelf_top_recommend_tag_tv,
                            binding.sflLabel, false
                        )
                    // The tag layout's root must be an RTextView, or this cast throws
                    // ClassCastException.
                    val rTextView = view as RTextView
                    rTextView.text = bookTagBean.name
                    binding.sflLabel.addView(rTextView)
                }
            }
        }
        // The callback reads currentBookInfo when the exposure fires, not when it was set, so it
        // reports whichever book is current then. If no usable book source exists, one is added
        // first. The source parameter is the recommendations text, falling back to briefDisplay,
        // and the exposure then goes to both trackers with a count of 1.
        binding.layoutExposure.setExposureCallback(object : Showable {
            override fun show() {
                val bookInfo = currentBookInfo ?: return
                BookExposureManager.putRecommendEndExposure(
                    bookInfo.key + "书架banner"
                ) {
                    val book =
                        BehaviorBookSource.queryBookByBookId(bookInfo.bookId)
                    if (book == null || book.isEmptyBookSource()) {
                        BehaviorBookSource.addAndPutBookSource(
                            bookInfo.bookId,
                            bookInfo.bookSkuId,
                            1,
                            false,
                            true,
                            "书架",
                            "书架banner"
                        )
                    }
                    BehaviorBookSource.setSourcePar(
                        if (bookInfo.recommendations.isNullOrEmpty()) {
                            bookInfo.briefDisplay
                        } else {
                            bookInfo.recommendations
                        }
                    )
                    val bookBehavior = BookBehavior()
                    bookBehavior.skuId = bookInfo.bookSkuId
                    bookBehavior.recommendSource = bookInfo.recommendSource
                    BDBehaviorUtils.bookExposure(bookBehavior)
                    BehaviorLocalManager.singleton().bookExposure(bookInfo.bookSkuId, 1)
                }
            }
        })
    }

    /**
     * The width given to the ellipsizer excludes padding. Example: a 300 px wide view with 16 px
     * padding on each side leaves 268 px.
     */
    private fun setRecommendWordText(text: String, ellipsis: String) {
        val availableWidth = binding.tvRecommendWord.width -
            binding.tvRecommendWord.paddingLeft -
            binding.tvRecommendWord.paddingRight
        val ellipsized = TextEllipsizer.ellipsizeToLines(
            binding.tvRecommendWord, text, ellipsis, availableWidth
        )
        binding.tvRecommendWord.text = ellipsized
    }

    /**
     * The reward animation is paused while the fragment is not in the foreground and restarted in
     * onResume.
     */
    override fun onPause() {
        super.onPause()
        val b = binding
        if (b != null) {
            if (b.lavReward != null) {
                b.lavReward.pauseAnimation()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val b = binding
        if (b != null) {
            if (b.lavReward != null) {
                b.lavReward.playAnimation()
            }
        }
    }

    private fun onMainActionClick(v: View) {
        (requireActivity() as? MainActivity)?.selectBookstoreTab()
    }

    private fun onMainActionClickSecondary(v: View) {
        (requireActivity() as? MainActivity)?.selectBookstoreTab()
    }

    private fun onRecommendCloseClick(v: View) {
        BehaviorLocalManager.singleton().pageClick("小组件推荐关闭")
        hideRecommendWidget()
    }

    private fun onViewedHistoryClick(v: View) {
        startActivity(Intent(requireContext(), ViewedHistoryActivity::class.java))
    }

    private fun onEditBookshelfClick(v: View) {
        BehaviorLocalManager.singleton().pageClick("书架-编辑")
        startActivity(Intent(requireContext(), EditBookshelfListActivity::class.java))
    }

    private fun onTaskClick(v: View) {
        BehaviorLocalManager.singleton().pageClick("书架-任务")
        (requireActivity() as? MainActivity)?.selectTaskCenterTab("书架")
    }

    /**
     * Records the book source and source parameter in the same way as the exposure callback, sends
     * the click to both trackers, then opens the book with a duration of 1 second set on the
     * event.
     */
    private fun onRecommendBookClick(v: View) {
        val bookInfo = currentBookInfo ?: return
        BehaviorBookSource.getExposeBookSource(
            bookInfo.bookId,
            bookInfo.bookSkuId,
            1,
            "书架",
            "书架banner"
        )
        BehaviorBookSource.setSourcePar(
            if (bookInfo.recommendations.isNullOrEmpty()) {
                bookInfo.briefDisplay
            } else {
                bookInfo.recommendations
            }
        )
        val bookBehavior = BookBehavior()
        bookBehavior.skuId = bookInfo.bookSkuId
        bookBehavior.recommendSource = bookInfo.recommendSource
        BDBehaviorUtils.bookClick(bookBehavior)
        BehaviorLocalManager.singleton().bookClick(bookInfo.bookSkuId, 1)

        val openEvent = OpenBookEvent(bookInfo.bookId, bookInfo.bookSkuId)
        openEvent.durationSeconds = 1
        BookNavigator.openBook(requireContext(), openEvent)
    }

    /**
     * The strip is hidden straight after the pin request, whatever the user then chooses in the
     * system dialog.
     */
    private fun onRecommendAddClick(v: View) {
        BehaviorLocalManager.singleton().pageClick("小组件推荐添加")
        val recommendAppWidget = RecommendBookAppWidget()
        recommendAppWidget.requestPinWidget(requireContext())
        hideRecommendWidget()
    }

    private fun onBannerItemClick(
        topBannerBeans: List<BookshelfTopBannerBean>,
        view: View,
        position: Int
    ) {
        // A banner with an empty action value is ignored: it records no click and opens no deep
        // link.
        val item = topBannerBeans[position]
        if (!TextUtils.isEmpty(item.getActionValue())) {
            BehaviorLocalManager.singleton().bannerClick(
                item.getStratificationName(),
                item.getPolicyName(),
                item.getExpName(),
                item.getExpGrpName(),
                item.getTitle() + "_" + item.getId(),
                item.getActionValue()
            )
            DeepLinkUtil.handleDeepLink(requireContext(), item.getActionValue())
        }
    }

    /**
     * Only a true value resets the shelf and fetches it again; false, including the value set in
     * reload, is ignored.
     */
    private fun onUserStateChanged(isLoggedIn: Boolean) {
        if (isLoggedIn) {
            viewModel.resetBookShelf()
            viewModel.getBookShelfBook()
        }
    }

    /**
     * Unlike a login, a refresh here only resets the shelf and does not fetch it again.
     */
    private fun onUserRefreshed(refreshed: Boolean) {
        if (refreshed) {
            viewModel.resetBookShelf()
        }
    }

    private fun onTeenModeChanged() {
        viewModel.getBookShelfBook()
    }

    companion object {
        fun newInstance(): BookshelfFragment {
            return BookshelfFragment()
        }
    }
}
