/*
 * Shows a book's detail page and keeps the book's local shelf record up to date. The JSON bundle
 * in the launch intent sets bookId and skuId. If a local Book row with the same sku exists, the
 * page renders from that row at once. Otherwise it renders a header from the bundle, or shows a
 * network error when isReady() is false. The view model then loads fresh detail, and its LiveData
 * observers bind the detail, chapter preview, recommendations and errors. Room and comment flows
 * keep the shelf icon and comments current, and saveBookToShelf merges the loaded detail with
 * stored reading and audio progress into one Book row.
 */
package com.brirevik.android.app.ui.page.bookstore.bookdetail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.veldavex.setOnClickListenerNoRepeat
import com.google.android.material.appbar.AppBarLayout
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.common.util.NetworkUtils2
import com.brirevik.android.app.common.util.ShareUtils
import com.brirevik.android.app.common.util.ViewCountFormatter
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.component.behavior.model.LoadPerformanceBehavior
import com.brirevik.android.app.data.model.AudioBookBundle
import com.brirevik.android.app.data.model.AuthorBean
import com.brirevik.android.app.data.model.BookDetailBean
import com.brirevik.android.app.data.model.BookDetailBundle
import com.brirevik.android.app.data.model.BookTagBean
import com.brirevik.android.app.data.model.CommentBean
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.databinding.ActivityBookDetailBinding
import com.brirevik.android.app.ui.page.audio.manager.FloatAudioManager
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.book.ChapterListActivity
import com.brirevik.android.app.ui.page.book.manager.BookCommentManager
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import com.brirevik.android.app.ui.page.comment.CommentListActivity
import com.brirevik.android.app.ui.page.web.H5PayActivity
import dagger.hilt.android.AndroidEntryPoint
import app.analytics.event.OpenBookEvent
import app.image.loadCircleImage
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlinx.coroutines.launch
import logging.Logger
import app.bookcopy.BookNavigator
import app.bookshelf.BookshelfSync
import model.BookTag
import app.toast.ToastUtils
import app.user.UserSession

@AndroidEntryPoint
class BookDetailActivity : Hilt_BookDetailActivity<ActivityBookDetailBinding, BookDetailViewModel>(), AppBarLayout.OnOffsetChangedListener {

    /**
     * Taken from the launch bundle in loadData; null when the intent has no parsable bundle, which
     * leaves retry and several loads inert.
     */
    private var bookId: String? = null

    /**
     * Starts as the bundle's sku; for non-deep-link launches with no sku it falls back to bookId,
     * so most calls key on this value.
     */
    var skuId = ""

    private var detailBundle: BookDetailBundle? = null
    private var deepLink: String? = ""

    private var book: BookDetailBean.Book? = null
    private var tags: List<BookTagBean>? = null
    private var localBook: Book? = null
    /**
     * Mirrors the stored isAddBookShelf flag, flipped locally by the add button and written back
     * by saveBookToShelf.
     */
    private var addedToShelf: Boolean = false
    private var isIntoCommentList: Boolean = false
    /**
     * titleAlpha and lastOffsetRatio remember the last applied scroll state, so onOffsetChanged
     * can skip updates smaller than the two epsilons below.
     */
    private var titleAlpha: Float = 0f
    private var lastOffsetRatio: Float = 0f
    private val ALPHA_EPSILON = 0.01f
    private val OFFSET_EPSILON = 0.01f
    private var clickSource: String? = ""
    private var title: String? = ""
    /**
     * 0 makes openReader refuse to open the book and makes saveBookToShelf refresh the shelf
     * widget; 1 is the default when no status is known.
     */
    private var bookStatus: Int = 1

    override val binding by viewBindingLazy(ActivityBookDetailBinding::inflate)
    override val viewModel: BookDetailViewModel by viewModels()

    companion object {
        const val DETAIL_BUNDLE = "detailBundle"
        const val IS_INTO_COMMENT_LIST = "isIntoCommentList"
        const val CLICK_SOURCE = "clickSource"
        const val DEEP_LINK = "deepLink"

        // Builds a fresh bundle holding only the fields assigned below, sends it as a JSON string,
        // and also passes the deep link as its own extra, which loadData reads separately.
        @JvmStatic
        fun start(context: Context, detailBundle: BookDetailBundle, clickSource: String? = null, isIntoCommentList: Boolean = false) {
            val intent = Intent(context, BookDetailActivity::class.java)
            val newDetailBundle = BookDetailBundle().apply {
                this.bookId = detailBundle.bookId
                this.skuId = detailBundle.skuId
                this.coverUrl = detailBundle.coverUrl
                this.title = detailBundle.title
                this.authorName = detailBundle.authorName
                this.authorPhoto = detailBundle.authorPhoto
                this.description = detailBundle.description
                this.viewCount = detailBundle.viewCount
                this.addShelfCount = detailBundle.addShelfCount
                this.isDeepLink = detailBundle.isDeepLink
                this.deepLink = detailBundle.deepLink
                this.isAudioFloat = detailBundle.isAudioFloat
            }
            intent.putExtra(DETAIL_BUNDLE, JsonUtils.toJson(newDetailBundle))
            intent.putExtra(CLICK_SOURCE, clickSource)
            intent.putExtra(IS_INTO_COMMENT_LIST, isIntoCommentList)
            intent.putExtra(DEEP_LINK, detailBundle.deepLink)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        // Registers a book source under this activity's hashCode; the add and read actions swap
        // it, and saveBookToShelf reads it back with the same key.
        BehaviorBookSource.putBookSource(hashCode())
        // Pulls the scroll view up by a negative top margin of 22 pixels when its params are
        // CoordinatorLayout params.
        val param = binding.scrollView.layoutParams
        var topMargin = param as? CoordinatorLayout.LayoutParams
        topMargin?.topMargin = -22
        binding.scrollView.layoutParams = topMargin
        binding.appBarLayout.addOnOffsetChangedListener(this)

        binding.imgBack.setOnClickListener {
            BehaviorLocalManager.singleton().pageClick("详情页-返回", skuId, isReport = false)
            finish()
        }
        // Taps within 500 ms of each other are ignored, so one gesture cannot open the share sheet
        // twice.
        binding.tvShare.setOnClickListenerNoRepeat(500L) {
            try {
                val shareTitle = title ?: ""
                val shareBookId = skuId
                val inviter = UserSession.getInviterId()
                val language = book?.languageCode ?: ""

                val url = ShareUtils.buildUrl(shareTitle, shareBookId, inviter, language)

                // Sharing is skipped when ShareUtils cannot build a link, and any exception is
                // only printed.
                if (!url.isNullOrEmpty()) {
                    ShareUtils.shareText(this, url, this.title)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        binding.tvCustomer.setOnClickListener {
            H5PayActivity.start(this, MyApp.getInstance().appViewModel.getHelpCenter().url ?: "", title = getString(R.string.help_center))
        }
        // Ignored until detail with a sku has been bound; each tap flips addedToShelf, updates the
        // icon and persists with a toast.
        binding.imgAdd.setOnClickListener {
            if (!book?.bookSkuId.isNullOrEmpty()) {
                addedToShelf = !addedToShelf
                if (addedToShelf) {
                    // Only the adding direction swaps the book source and sends the add-shelf and
                    // content-interaction events.
                    BehaviorBookSource.getAndReplaceBookSource(hashCode())
                    BehaviorLocalManager.singleton().bookAddShelf(0, 0, localBook?.bookId, skuId, false)
                    BookBehavior().apply {
                        this.skuId = this@BookDetailActivity.skuId
                        this.scene_type = 0
                        this.action_type_ = 0
                        this.trigger_type = 0
                    }.let {
                        BDBehaviorUtils.contentInteraction(it)
                    }
                    binding.imgAdd.setImageResource(R.drawable.ic_book_shelf_added)
                } else {
                    binding.imgAdd.setImageResource(R.drawable.ic_book_shelf_default)
                }
                saveBookToShelf(true)
            }
        }
        binding.tvViewMore.setOnClickListener {
            openReader()
            BehaviorLocalManager.singleton().pageClick("详情页-View More", skuId, isReport = false)
        }
        binding.tvReadNow.setOnClickListener {
            openReader()
            BehaviorLocalManager.singleton().pageClick("详情页-Readnow", skuId, isReport = false)
        }
        binding.imgAudio.setOnClickListener {
            if (hasBookId()) {
                BehaviorLocalManager.singleton().audioEvent("入口点击", book?.languageCode ?: "", false)
                AudioBookBundle().apply {
                    this.bookId = this@BookDetailActivity.bookId
                    this.skuId = this@BookDetailActivity.skuId
                    this.chapterNumber = 1
                    this.title = book?.title ?: detailBundle?.title
                    this.coverUrl = book?.cover ?: detailBundle?.coverUrl
                    this.authorName = book?.author?.authorName ?: detailBundle?.authorName
                    this.isKnowBookType = true
                    this.isShort = book?.isShort ?: false
                }.let {
                    BookNavigator.openAudioBook(this, it)
                }
            }
        }
        // Does nothing while offline, and also when no bookId came with the intent.
        binding.tvRetry.setOnClickListener {
            if (!NetworkUtils2.isNetworkAvailable()) {
                return@setOnClickListener
            }
            if (bookId != null) {
                onHide()
                viewModel.loadBookDetail(bookId!!, skuId, deepLink.orEmpty())
            }
        }
        binding.chapterInfoLayout.setOnClickListener {
            if (hasBookId()) {
                ChapterListActivity.launch(this, bookId ?: "", skuId)
            }
        }
    }

    override fun loadData() {
        detailBundle = JsonUtils.parseObject(intent.getStringExtra(DETAIL_BUNDLE), BookDetailBundle::class.java)
        clickSource = intent.getStringExtra(CLICK_SOURCE)
        isIntoCommentList = intent.getBooleanExtra(IS_INTO_COMMENT_LIST, false)
        deepLink = intent.getStringExtra(DEEP_LINK)
        detailBundle?.apply {
            this@BookDetailActivity.bookId = this.bookId
            this@BookDetailActivity.skuId = this.skuId
            // Example: bookId "123" with an empty sku and no deep link leaves skuId as "123"; deep
            // links keep an empty sku.
            if (!isDeepLink && this@BookDetailActivity.skuId.isNullOrEmpty()) {
                this@BookDetailActivity.skuId = this@BookDetailActivity.bookId ?: ""
            }

            // A floating audio player that was open when the page launched is dismissed.
            if (isAudioFloat) {
                FloatAudioManager.dismiss()
            }
        }

        // Opens the comment list right away on top of this page; the detail observer below then
        // skips updating the stored comments.
        if (isIntoCommentList) {
            BehaviorLocalManager.singleton().commentInteraction("书详书评", "入口点击")
            CommentListActivity.start(this, bookId, skuId, "书详书评")
        }

        // Each Room emission replaces localBook and redraws the shelf icon, so saves made from any
        // screen are reflected here.
        lifecycleScope.launch {
            BookDataSource.instance.observeBook(bookId).collect {
                localBook = it
                showShelfState()
            }
        }

        // Computed before any loading: true when chapter 1 of this sku is not cached, and passed
        // to loadBookDetail.
        val isReaderOnline = !ReaderWorker.isChapterCached(skuId, 1)
        localBook = BookDataSource.instance.findBookById(bookId)
        // The cache path runs only when a local row exists and its sku equals the current skuId; a
        // row stored under another sku is not shown.
        if (localBook != null && !localBook?.bookSkuId.isNullOrEmpty() && skuId == localBook?.bookSkuId) {
            val bookDetailBean = BookDetailBean().apply {
                this.book = BookDetailBean.Book().apply {
                    this.bookSkuId = localBook?.bookSkuId
                    this.title = localBook?.bookName
                    this.cover = localBook?.cover
                    this.description = localBook?.description.takeUnless { it.isNullOrEmpty() } ?: detailBundle?.description
                    this.isCompleted = localBook?.isFinished == true
                    // A stored count of 0 counts as missing: local 0 with bundle 1500 shows 1500,
                    // while local 20 shows 20.
                    this.views = if (localBook?.viewsCount == 0) detailBundle?.viewCount ?: 0 else localBook?.viewsCount ?: 0
                    this.addBookShelf = if (localBook?.addShelfCount == 0) detailBundle?.addShelfCount ?: 0 else localBook?.addShelfCount ?: 0
                    this.languageCode = localBook?.languageCode ?: ""
                    this.chapterCount = localBook?.count ?: 0
                    this.splitChapterCount = localBook?.count ?: 0
                    this.isCompleted = localBook?.isFinished == true
                    this.words = localBook?.words ?: 0

                    this.author = AuthorBean().apply {
                        authorId = localBook?.authorId
                        authorName = localBook?.author.takeUnless { it.isNullOrEmpty() } ?: detailBundle?.authorName
                        photo = localBook?.authorAvatar.takeUnless { it.isNullOrEmpty() } ?: detailBundle?.authorPhoto
                    }
                    // Uses the stored tags when non-empty, else the bundle's tags converted to
                    // BookTag, else an empty list, then maps them to beans.
                    this.tags = (localBook?.tags.takeIf { it?.isNotEmpty() == true } ?: detailBundle?.tags?.map { BookTag().apply { tagId = it.tagId; name = it.name } } ?: emptyList<BookTag>())
                        .map { tag ->
                            BookTagBean().apply {
                                this.tagId = tag.tagId
                                this.name = tag.name
                            }
                        }
                }
            }
            bookStatus = localBook?.bookStatus ?: 1
            addedToShelf = localBook?.isAddBookShelf == true
            // A stored row with an empty appVersion is handed to ReaderWorker.updateBook with its
            // id and sku.
            if (localBook?.appVersion?.isEmpty() == true) {
                ReaderWorker.updateBook(localBook?.bookId, bookDetailBean.book?.bookSkuId)
            }
            // Binding with isCache true skips the page-view and browsing reports and the audio
            // entry; the network load below can still send them.
            bindBookDetail(bookDetailBean, true)
            viewModel.loadChapter(localBook?.bookSkuId.orEmpty())
            viewModel.loadBookDetail(bookId.orEmpty(), localBook?.bookSkuId.orEmpty(), deepLink.orEmpty(), isReaderOnline)
        } else if (!isReady()) {
            reportLoadPerformance(isCached = false, isSuccess = false)
            binding.rootGlobalError.visibility = View.VISIBLE
            binding.imgErrorBack.setOnClickListener {
                finish()
            }
            binding.imgError.setImageResource(R.drawable.ic_network_error_bg)
            binding.tvError.text = getString(R.string.network_error_hint)
        } else {
            // The bundle header is shown only when it carries a cover; otherwise onHide runs and
            // the page waits for the network result.
            bookId?.let { id ->
                if (detailBundle?.coverUrl.isNullOrEmpty()) {
                    onHide()
                } else {
                    detailBundle?.let {
                        bindBookHeader(it.coverUrl, it.title, it.authorName, it.description, it.viewCount, it.addShelfCount, it.tags?.map { tag -> BookTagBean().apply { tagId = tag.tagId; name = tag.name } })
                    }
                }
                viewModel.loadBookDetail(id, skuId, deepLink.orEmpty(), isReaderOnline)
            }
        }
        // Network detail replaces whatever the cache bound and carries over its book status; any
        // chapter content it includes is downloaded for the sku.
        viewModel.detailLiveData.observe(this) {
            it?.let {
                it.bookDetail?.let { bean ->
                    bookStatus = bean.book?.bookStatus ?: 1
                    bindBookDetail(bean, false)
                    bean.chapterContent?.let { viewModel.downloadChapter(bean.book?.bookSkuId.orEmpty(), it) }
                }
                // Pages opened into the comment list do not write the returned comment into
                // BookCommentManager.
                if (isIntoCommentList) {
                    return@let
                }
                if (!bookId.isNullOrEmpty()) {
                    BookCommentManager.getInstance().updateBookComment(bookId!!, it.bookComment)
                }
            }
        }
        // The chapter text view starts hidden, so recommendations load only on the first chapter
        // emission; the view is made visible right after.
        viewModel.chapterLiveData.observe(this) {
            if (binding.tvChapterContent.visibility == View.GONE) {
                viewModel.loadRecommendBooks(book?.bookSkuId.orEmpty())
            }
            binding.tvChapterContent.visibility = View.VISIBLE
            it?.let {
                try {
                    // Keeps at most 500 leading words: up to 499 word-and-space groups plus one
                    // trailing word. Text that starts with whitespace, or is a single word, does
                    // not match, and the whole extract is shown.
                    val singleParagraph = Pattern.compile("^(?:\\S+\\s+){1,499}\\S*")
                    val extract = it.content.ifEmpty { it.preContent }
                    // The match runs on the text with asterisks removed; content falls back to
                    // preContent when empty.
                    val result = singleParagraph.matcher(extract?.replace("*", ""))
                    binding.chapterLayout.visibility = View.VISIBLE
                    if (!extract.isNullOrEmpty()) {
                        binding.tvViewMore.visibility = View.VISIBLE
                    }
                    if (result.find()) {
                        binding.tvChapterContent.text = result.group()
                    } else {
                        binding.tvChapterContent.text = extract
                    }
                    binding.tvChapterName.text = it.title
                    observeAvatarPreDraw()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (book != null) {
                binding.tvCopyright.text = book?.copyright ?: ""
            }
        }
        viewModel.recommendLiveData.observe(this) {
            // Each non-empty result builds a new horizontal adapter; empty or null lists leave the
            // section hidden.
            if (it?.bookInfoList != null && it.bookInfoList!!.isNotEmpty()) {
                binding.tvRecommend.visibility = View.VISIBLE
                binding.recycleViewRecommend.apply {
                    layoutManager = LinearLayoutManager(this@BookDetailActivity, LinearLayoutManager.HORIZONTAL, false)
                    adapter = BookDetailRecommendAdapter(this@BookDetailActivity, it.bookInfoList!!, it.abResult, skuId)
                }
            }
        }
        viewModel.errorLiveData.observe(this) {
            // The pair is destructured into code and message; the failure is reported once, onShow
            // runs and the error is logged.
            it?.let { (errorCode, errorMsg) ->
                reportLoadPerformance(isCached = false, isSuccess = false)
                onShow()
                Logger.log("BookDetailActivity", "接口请求失败: errorCode=$errorCode, errorMsg=$errorMsg")
            }
        }
        // commentFlow skips null values, while commentRefreshFlow passes null straight to
        // showComment.
        lifecycleScope.launch {
            MyApp.getInstance().bookCommentViewModel.commentFlow.collect {
                it?.let {
                    showComment(it)
                }
            }
        }
        lifecycleScope.launch {
            MyApp.getInstance().bookCommentViewModel.commentRefreshFlow.collect {
                showComment(it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BookExposureManager.clearBookCommentExposure()
        BookExposureManager.clearDetailExposure()
    }

    /**
     * Works on the ratio of the absolute offset to the bar's full height; a zero height or a
     * change below 0.01 since the last handled ratio returns early.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        try {
            appBarLayout?.let { layout ->
                val totalScrollRange = layout.height.toFloat()
                if (totalScrollRange == 0f) return
                val scrollRatio = verticalOffset.absoluteValue.toFloat() / totalScrollRange
                if (abs(scrollRatio - lastOffsetRatio) < OFFSET_EPSILON) return
                lastOffsetRatio = scrollRatio

                val fadeInStart = 0.15f
                if (scrollRatio >= fadeInStart) {
                    // The title fades in over ratios 0.15 to 0.25: a ratio of 0.2 gives alpha 0.5,
                    // and 0.25 or more gives 1.
                    val newAlpha = ((scrollRatio - fadeInStart) / 0.1f).coerceIn(0f, 1f)
                    if (abs(newAlpha - titleAlpha) > ALPHA_EPSILON) {
                        titleAlpha = newAlpha
                        binding.tvTitle.alpha = newAlpha
                        binding.collapsingToolbarLayout.setContentScrimColor(Color.parseColor("#ffffff"))
                        binding.tvTitle.text = book?.title
                    }
                    // 封面等海报区域同步淡出，使标题段逐渐过渡为浅色背景
                    val posterAlpha = (1f - scrollRatio * 1.5f).coerceIn(0f, 1f)
                    binding.imgCover.alpha = posterAlpha
                    binding.imgCoverBlur.alpha = posterAlpha
                    binding.tvBookName.alpha = posterAlpha
                    binding.lyCount.alpha = posterAlpha
                } else if (titleAlpha != 0f) {
                    titleAlpha = 0f
                    binding.tvTitle.alpha = 0f
                    binding.collapsingToolbarLayout.setContentScrimColor(Color.parseColor("#ffffff"))
                    binding.tvTitle.text = ""
                    // 海报区域恢复完全可见
                    binding.imgCover.alpha = 1f
                    binding.imgCoverBlur.alpha = 1f
                    binding.tvBookName.alpha = 1f
                    binding.lyCount.alpha = 1f
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        BehaviorOnlineManager.singleton().reportCollectInfoEvents()
    }

    /**
     * Unlike the offline error in loadData, this state shows the retry button, which reloads the
     * detail when tapped.
     */
    fun showLoadFailed(show: Boolean) {
        if (show) {
            reportLoadPerformance(false, false)
            binding.rootGlobalError.visibility = View.VISIBLE
            binding.imgErrorBack.setOnClickListener {
                finish()
            }
            binding.imgError.setImageResource(R.drawable.ic_empty_bg)
            binding.tvError.text = getString(R.string.loading_failed_please_retry)
            binding.tvRetry.visibility = View.VISIBLE
        }
    }

    /**
     * Shared by the cache path and the network observer: isCache decides whether page-view,
     * browsing and audio-entry events fire. The method also stores the book and tags, fills the
     * header and counters, and persists the shelf record.
     */
    private fun bindBookDetail(bean: BookDetailBean, isCache: Boolean = false) {
        onShow()
        binding.rootGlobalError.visibility = View.GONE
        binding.llCoordinator.visibility = View.VISIBLE
        reportLoadPerformance(isCache, true)
        if (!isCache && bean.book != null) {
            BehaviorLocalManager.singleton().pageView(bean.book!!.title + "+详情页", skuId)
            BehaviorOnlineManager.singleton().saveBookBrowsingCollectInfo(
                bookId,
                skuId,
                source = clickSource
            )
        }
        book = bean.book
        // bean.book is dereferenced with !! from here on, so this method expects detail that
        // includes a book.
        tags = bean.book!!.tags
        if (!isCache && !book?.languageCode.isNullOrEmpty()) {
            binding.imgAudio.visibility = View.VISIBLE
            BehaviorLocalManager.singleton().audioEvent("入口展示", book?.languageCode ?: "", false)
        }
        bindBookHeader(book?.cover, book?.title, book?.author?.authorName, book?.description ?: "",
            book?.views ?: 0, book?.addBookShelf ?: 0, bean.book!!.tags)

        // The word count and the completed or ongoing status appear only when the word count is
        // positive.
        if (bean.book!!.words > 0) {
            var wordCount = ViewCountFormatter.formatCountLower(bean.book!!.words)
            wordCount += " " + getString(R.string.chapter_word_count)
            binding.tvChapterCount.text = wordCount.lowercase(Locale.ROOT)
            val status = if (bean.book!!.isCompleted) getString(R.string.chapter_complete)
            else getString(R.string.chapter_ongoing)
            binding.tvBookStatus.text = status
            binding.vLine.visibility = View.VISIBLE
        }

        if (bean.book!!.chapterCount > 0) {
            // The count shown is chapterCount or splitChapterCount, chosen by
            // Initializer.getGroupNameByIndex on the last read chapter of this sku;
            // saveBookToShelf uses the same choice for count.
            val chapterCount = if (Initializer.getGroupNameByIndex(viewModel.getLastReadChapter(skuId))) {
                bean.book!!.chapterCount
            } else bean.book!!.splitChapterCount
            binding.tvChapterInfo.text = if (bean.book!!.isCompleted) {
                getString(R.string.complete_chapters, chapterCount)
            } else {
                getString(R.string.latest_update_chapters, chapterCount)
            }
            binding.chapterInfoLayout.visibility = View.VISIBLE
        }

        if (!book?.author?.photo.isNullOrEmpty()) {
            binding.imgAuthorAvatar.loadCircleImage(this@BookDetailActivity, book?.author?.photo, R.drawable.ic_author_avatar_placeholder)
        }
        if (book != null) {
            if (binding.tvChapterContent.visibility == View.VISIBLE) {
                binding.tvCopyright.text = book?.copyright ?: ""
            }
        }
        // Every bind, including the cache bind, rewrites the local row without a toast, keeping
        // addedToShelf as it is.
        saveBookToShelf(false)
        // Shows the comment stored in BookCommentManager for this book, which the network observer
        // updates.
        showComment(BookCommentManager.getInstance().loadBookComment(bookId))
    }

    /**
     * Once the book is on the shelf the add button is disabled, so it cannot be used to take the
     * book off again.
     */
    private fun showShelfState() {
        binding.imgAdd.isEnabled = true
        if (localBook != null) {
            addedToShelf = localBook?.isAddBookShelf ?: false
            if (addedToShelf) {
                binding.imgAdd.setImageResource(R.drawable.ic_book_shelf_added)
                binding.imgAdd.isEnabled = false
            } else {
                binding.imgAdd.setImageResource(R.drawable.ic_book_shelf_default)
            }
        } else {
            binding.imgAdd.setImageResource(R.drawable.ic_book_shelf_default)
        }
    }

    private fun showComment(commentData: CommentBean?) {
        binding.commentLayout.setCommentData(bookId, skuId, commentData, "书详书评", true)
    }

    /**
     * Empty cover, title or author keep what is already shown, while description, counts and tags
     * from the arguments overwrite it. A non-empty cover also hides the error screen, and the
     * stored title is what sharing uses.
     */
    private fun bindBookHeader(cover: String?, title: String?, authorName: String?, description: String?,
                               views: Int, addShelfCount: Int, tags: List<BookTagBean>?) {
        if (!cover.isNullOrEmpty()) {
            binding.rootGlobalError.visibility = View.GONE
            binding.llCoordinator.visibility = View.VISIBLE
            binding.imgCover.loadCover(cover, placeholder = R.drawable.ic_book_placeholder)
        }
        if (!title.isNullOrEmpty()) {
            this.title = title
            binding.tvBookName.text = title
        }
        if (!authorName.isNullOrEmpty()) {
            binding.tvAuthor.text = authorName
        }
        binding.tvDescription.text = description
        binding.deViews.text = ViewCountFormatter.formatCountLower(views)
        binding.deAdded.text = ViewCountFormatter.formatCountLower(addShelfCount)
        if (tags != null && tags.isNotEmpty()) {
            val labelAdapter = BookDetailLabelAdapter(this@BookDetailActivity, tags)
            binding.recycleLabel.layoutManager = LinearLayoutManager(this@BookDetailActivity, LinearLayoutManager.HORIZONTAL, false)
            binding.recycleLabel.adapter = labelAdapter
        }
    }

    private fun hasBookId(): Boolean {
        // True when either the page sku or the loaded book's sku is non-empty; the book id itself
        // is not checked.
        return skuId.isNotEmpty() || !book?.bookSkuId.isNullOrEmpty()
    }

    /**
     * Builds a full Book row from three sources: detail fields from the loaded book, reading
     * progress and timestamps from localBook, and audio progress and chapter type from the row
     * found by sku. It saves the result, replacing that row.
     */
    private fun saveBookToShelf(isToast: Boolean) {
        val book = Book()
        val utcNow = DateUtils2.formatUtcNow()
        book.bookId = bookId ?: ""
        book.bookSkuId = this.book?.bookSkuId ?: ""
        book.bookName = this.book?.title ?: ""
        book.author = this.book?.author?.authorName ?: ""
        book.authorId = this.book?.author?.authorId ?: ""
        book.authorAvatar = this.book?.author?.photo ?: ""
        book.tags = tags?.map { BookTag(it.tagId, it.name) }
        book.viewsCount = this.book?.views ?: 0
        book.addShelfCount = this.book?.addBookShelf ?: 0
        book.description = this.book?.description ?: ""
        book.cover = this.book?.cover ?: ""
        // The shelf flag is whatever addedToShelf holds now, so a bind keeps the stored state and
        // a toggle writes the new one.
        book.isAddBookShelf = addedToShelf
        book.isFinished = this.book?.isCompleted ?: false
        book.chapterNumber = localBook?.chapterNumber ?: 1
        book.splitChapterNumber = localBook?.splitChapterNumber ?: 0
        book.chapterId = localBook?.chapterId ?: ""
        book.offsetForChapter = localBook?.offsetForChapter ?: 0
        book.isOpenedReader = localBook?.isOpenedReader ?: false
        // New rows get the current UTC time for both addedTime and latestOpenBookTime; existing
        // rows keep their values.
        book.addedTime = localBook?.addedTime ?: utcNow
        book.isRecommend = localBook?.isRecommend ?: false
        book.userId = localBook?.userId ?: ""
        book.bookStatus = bookStatus
        book.latestOpenBookTime = localBook?.latestOpenBookTime ?: utcNow
        book.resourceType = this.book?.resourceType ?: 0
        book.payType = this.book?.payType ?: -1
        book.words = this.book?.words ?: 0
        book.bookSources = BehaviorBookSource.getBookSource(hashCode())
        book.traceId = BehaviorBookSource.getTraceId(hashCode())
        book.languageCode = this.book?.languageCode
        // This later assignment replaces the field value set above, so the saved status comes from
        // the loaded book, defaulting to 1.
        book.bookStatus = this.book?.bookStatus ?: 1
        // Looked up by sku, while localBook comes from the book id, so audio progress follows the
        // sku row.
        val savedBook = BookDataSource.instance.findBookBySkuId(book.bookSkuId)
        val chapterType = savedBook?.chapterType ?: -1
        // -1 means no stored chapter type yet, so it is resolved from the sku id (or the book id)
        book.chapterType = if (chapterType == -1) {
            Initializer.getChapterType(book.bookSkuId.ifEmpty { bookId })
        } else {
            chapterType
        }
        book.count = if (Initializer.getGroupNameByIndex(viewModel.getLastReadChapter(skuId))) this.book?.chapterCount
            ?: 0 else this.book?.splitChapterCount ?: 0
        book.chapterCount = this.book?.chapterCount ?: 0
        book.splitChapterCount = this.book?.splitChapterCount ?: 0
        book.audioChapterNumber = savedBook?.audioChapterNumber ?: 0
        book.audioSplitChapterNumber = savedBook?.audioSplitChapterNumber ?: 0
        book.playbackProgress = savedBook?.playbackProgress ?: 0.0
        book.topic = this.book?.topic ?: localBook?.topic ?: ""
        book.topicContent = this.book?.topicContent ?: localBook?.topicContent ?: ""
        book.classicSentences = this.book?.classicSentences ?: localBook?.classicSentences ?: ""
        // Short books are stored as type 1; other books keep their stored type, or 0.
        book.bookType = if (this.book?.isShort == true) {
            1
        } else {
            localBook?.bookType ?: 0
        }

        BookDataSource.instance.saveBook(book)
        // The widget refresh here follows the activity's bookStatus field, not the value just
        // written to the row.
        if (bookStatus == 0) {
            BookshelfSync.notifyWidgetRefresh()
        }
        // Only the add button's path shows the toast, refreshes the widget and syncs the saved
        // row.
        if (isToast) {
            ToastUtils.showAppToast(getString(R.string.added_successfully))
            BookshelfSync.notifyWidgetRefresh()
            BookshelfSync.syncBook(book)
        }
    }

    private fun reportLoadPerformance(isCached: Boolean, isSuccess: Boolean) {
        // The paused flag marks the report as sent, so after the first report every later call
        // only logs and returns.
        if (paused) {
            Logger.log("BookDetailActivity", "页面加载性能埋点已上报，跳过重复上报")
            return
        }
        // Example: a startTime of 10000 ms and a current time of 10850 ms gives a load time of 850
        // ms.
        val pageLoadTime = (AppUtils2.currentTimeMillis() - this@BookDetailActivity.startTime).toInt()
        LoadPerformanceBehavior(
            typeName = "书详",
            viewDuration = pageLoadTime,
            isSuccess = isSuccess,
            skuId = skuId,
            chapterNum = 0,
            chapterNumSplit = 0,
            isCache = isCached
        ).let { BDBehaviorUtils.loadPerformance(it) }
        paused = true
        Logger.log("BookDetailActivity", "页面加载性能埋点: 耗时=${pageLoadTime}ms, isCache=$isCached, isSuccess=$isSuccess, skuId=$skuId")
    }

    private fun openReader() {
        // Books with status 0 only show the offline toast and are not opened.
        if (bookStatus == 0) {
            ToastUtils.showAppToast(getString(R.string.book_offline))
            return
        }
        if (hasBookId()) {
            // The book source is swapped just before navigation, as in the add-to-shelf path,
            // keyed by the same hashCode.
            BehaviorBookSource.getAndReplaceBookSource(hashCode())
            BookNavigator.openBook(
                this,
                OpenBookEvent(bookId, skuId).apply {
                    durationSeconds = 3
                    purchased = this@BookDetailActivity.book?.isShort == true
                    offline = true
                }
            )
        }
    }

    /**
     * Registers a one-shot pre-draw listener on the View More button that removes itself on its
     * first callback and returns true, so that frame still draws.
     */
    private fun observeAvatarPreDraw() {
        val view = binding.tvViewMore
        val vto = view.viewTreeObserver
        vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                view.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
    }

    // Entry points for the flow collectors of this page (BookCollector, CommentBeanCollector,
    // CommentListCollector).
    internal fun setLocalBook(book: Book?) {
        // Only replaces the cached row; the shelf icon changes when refreshShelfStateOnLoad is
        // called.
        localBook = book
    }

    internal fun refreshShelfStateOnLoad() = showShelfState()

    internal fun showCommentFromEvent(commentData: CommentBean?) = showComment(commentData)

    /**
     * Returns the id exactly as read from the launch bundle, which may be null.
     */
    internal fun getBookId(): String? = bookId
}
