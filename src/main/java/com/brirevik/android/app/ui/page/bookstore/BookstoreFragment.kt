/*
 * Builds the bookstore home page: a rotating search-hint banner, a continue-reading card for the
 * most recent downloaded book, and a ViewPager2 of top tabs with one TopTabFragment per tab.
 * initView wires clicks and exposure tracking, and loadData then shows tabs from a per-user JSON
 * cache in preferences before asking the view model for fresh tabs. Every tab result goes through
 * updateTopTabs, which compares it with cachedTopTabs and rebuilds the pager only when the tab ids
 * or names differ. The page's load time is reported once, by whichever success or failure path
 * runs first.
 */
package com.brirevik.android.app.ui.page.bookstore

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.ClickUtil
import com.brirevik.android.app.common.util.TabIndexUtil
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.LoadPerformanceBehavior
import com.brirevik.android.app.component.behavior.model.SearchCarouselBehavior
import com.brirevik.android.app.data.model.BookstoreTopTabBean
import com.brirevik.android.app.data.model.WordScrollResponseBean
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.databinding.FragmentBookStoreBinding
import com.brirevik.android.app.ui.page.bookstore.search.SearchActivity
import com.brirevik.android.app.ui.page.bookstore.viewmodel.BookstoreViewModel
import com.brirevik.android.app.ui.page.main.MainActivity
import com.brirevik.android.app.ui.page.widget.ExpandLinearLayout
import com.brirevik.android.app.ui.page.widget.OnItemExposureListener
import com.brirevik.android.app.ui.page.widget.renderExposure
import com.brirevik.android.app.widget.RecommendBookAppWidget
import app.common.constant.GlobalConstant
import event.BookUpdateEvent
import jc.Showable
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import app.analytics.event.OpenBookEvent
import app.cache.PrefsManager
import app.bookcopy.BookNavigator

@AndroidEntryPoint
class BookstoreFragment : Hilt_BookstoreFragment<FragmentBookStoreBinding,BookstoreViewModel>() {
    companion object{
        //点击间隔时间，以毫秒为单位
        const val CLICK_INTERVAL_MS = 500

        fun newInstance(): BookstoreFragment {
            return BookstoreFragment()
        }
    }
    // 保存最近获取的顶部标签数据
    private var topTabs : MutableList<BookstoreTopTabBean>? = null
    // 青少年模式 的tab
    private var teenModeTab: BookstoreTopTabBean? = null
    // 最近阅读的第一本书，用于继续阅读
    private var firstBook: Book? = null
    // 加载首页数据使用的 tab 索引
    var tabIndex = 0
    // 缓存顶部标签数据，用于对比更新
    private var cachedTopTabs: List<BookstoreTopTabBean>? = null

    /**
     * Points at the continue-reading container once updateFirstBook has run.
     */
    var expandLayout: ExpandLinearLayout? = null
    private var lastClickTime = 0L

    /**
     * Fragment created for pager position 0; only it is refreshed when the tabs are unchanged.
     */
    private var topTabFragment: TopTabFragment? = null

    private var tabNames = mutableListOf<String>()


    override val binding: FragmentBookStoreBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FragmentBookStoreBinding.inflate(layoutInflater)
    }
    override val viewModel by viewModels<BookstoreViewModel>()

    override fun initView() {
        // The starting tab index comes from TabIndexUtil and is sent with every home-page request.
        tabIndex = TabIndexUtil.getDefaultTabIndex()
        binding.clSearch.setOnClickListener {
            BehaviorLocalManager.singleton().searchModuleClick("发现页搜索框")
            val searchHint = getSearchHint()
            SearchActivity.start(
                requireContext(),
                WordScrollResponseBean().apply {
                    keyWord = searchHint
                },
                false,
                "长篇书城")
        }
        // Unlike the search box, this passes true as the third argument when the current hint
        // differs from the default hint string.
        binding.imgSearch.setOnClickListener {
            BehaviorLocalManager.singleton().searchModuleClick("发现页搜索按钮框")
            val searchHint = getSearchHint()
            SearchActivity.start(
                requireContext(),
                WordScrollResponseBean().apply {
                    keyWord = searchHint
                },
                searchHint != resources.getString(R.string.book_store_top_search_hint),
                "长篇书城")
        }
        binding.textBanner.setOnItemClickListener { _, textView ->
            val keyword = textView.text.toString()
            SearchActivity.start(
                requireContext(),
                WordScrollResponseBean().apply {
                    keyWord = keyword
                },
                false,
                "长篇书城"
            )
        }

        // 添加曝光监听器
        binding.textBanner.renderExposure(
            object : OnItemExposureListener {
                override fun onExposure(position: Int, keyword: String) {
                    // Exposures are reported only while the page is both visible and resumed, so a
                    // hidden tab or a paused activity sends none.
                    if (isVisible && isResumed) {
                        BDBehaviorUtils.searchCarouselExposure(SearchCarouselBehavior().apply {
                            keyWords = keyword
                            pageName = "长篇书城"
                        })
                    }
                }
            })

        // 添加任务 点击事件
      binding.lavReward.setOnClickListener {
        BehaviorLocalManager.singleton().pageClick("书城-任务")
        (requireActivity() as? MainActivity)?.selectTaskCenterTab("书城")
       }

        binding.includeContinueReading.layoutExposure.setExposureCallback(object : Showable {
            override fun show() {
                // With no first book, empty ids are sent.
                BehaviorBookSource.verifyDbBookSource(
                    firstBook?.bookId ?: "",
                    firstBook?.bookSkuId ?: "",
                    1,
                    *arrayOf("discover", "继续阅读")
                )
            }
        })

        binding.includeContinueReading.llBottomContinueReading.setOnClickListener {
            BehaviorBookSource.getExposeBookSource(
                firstBook?.bookId ?: "",
                firstBook?.bookSkuId ?: "",
                1,
                "discover",
                "继续阅读"
            )
            // Opens the reader for the same book whose source was just logged; empty ids are used
            // when no book has been loaded.
            BookNavigator.openReader(requireContext(), OpenBookEvent(firstBook?.bookId ?: "", firstBook?.bookSkuId ?: "").apply {
                durationSeconds = 4
            })
        }



        // 重试
        binding.includeGlobalError.tvRetry.setOnClickListener {
            // ClickUtil debounces the retry, so repeated taps send one request instead of several.
            if (ClickUtil.isClickable()){
                showNetworkRetry()
                loadTabContent()
            }
        }

        // The banner starts with just the default hint; a non-empty wordScroll result replaces it.
        val textArrayList: MutableList<String> = ArrayList()
        val searchHint = resources.getString(R.string.book_store_top_search_hint)
        textArrayList.add(searchHint)
        binding.textBanner?.startWithList(textArrayList)
    }

    override fun loadData() {

        // When isReady() is false, a failed load is reported and the network-error view is shown,
        // but loading goes on so that cached tabs can still appear.
        if (! isReady() ) {
           reportLoadPerformance(isCache = false, isSuccess = false)
            binding.includeGlobalError.rootGlobalError.visibility = View.VISIBLE
            binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_network_error_bg)
            binding.includeGlobalError.tvError.text = getString(R.string.network_error_hint)
        }
        val userId = GlobalConstant.getUserId()
        // Tabs are cached per user id; an empty per-user entry falls back to the shared key.
        val cacheKey = "bookstore_top_tap_cache_$userId"
        val json = if(!TextUtils.isEmpty(PrefsManager.getString(cacheKey))){
            PrefsManager.getString(cacheKey)
        }else{
            PrefsManager.getString("bookstore_top_tap_cache")
        }
        if (!TextUtils.isEmpty(json)){
            val list = Gson().fromJson<MutableList<BookstoreTopTabBean>>(
                json,
                object : TypeToken<MutableList<BookstoreTopTabBean>>() {}.type
            )
            if (!list.isNullOrEmpty()){
                // 先复制一份，setupTabs 会移除青少年模式的tab
                val copiedTabs = list.toMutableList()
                updateTopTabs(list, isCache = true)
                cachedTopTabs = copiedTabs
                loadTabContent()
            } else {
                // With no usable cache, a request is sent only when isReady() is true; otherwise
                // only the error view set above stays.
                if (isReady()) {
                    showNetworkRetry()
                    loadTabContent()
                }
            }
        }else{
            if (isReady()){
                showNetworkRetry()
                loadTabContent()
            }
        }

        // 设置观察
        viewModel.homePage.observe(this) { bean ->
            updateTopTabs(bean.homeResult)
        }

        viewModel.wordScroll.observe(this) { list ->
            if (!list.isNullOrEmpty()) {
                binding.textBanner.startWithList(list.map { it?.keyWord })
            }
        }

        // 监听书籍更新
        BookUpdateEvent.bookUpdated.observe(this) { isDelete ->
            if (!isClickTooFrequent()) {
                updateFirstBook()
            } else {
                lifecycleScope.launch {
                    delay(CLICK_INTERVAL_MS.toLong())
                    updateFirstBook()
                }
            }
        }

        lifecycleScope.launch {
                loadLocalBooks()
        }
        // A teen-mode change only re-requests the current tab index; the tab list is rebuilt only
        // if the result differs.
        LiveEventBus.get("teen_mode",String::class.java).observe(this){
               loadTabContent()
        }
        RecommendBookAppWidget().loadRecommendBooks(MyApp.getInstance())
    }

    /** Whether this page's load time has been reported; it is reported once per fragment. */
    private var loadPerformanceReported = false

    /**
     * Wraps the flag so that reportLoadPerformance can check it and set it.
     */
    private fun isPerformanceReported(): Boolean = loadPerformanceReported

    private fun setPerformanceReported(reported: Boolean) {
        loadPerformanceReported = reported
    }

    /** Shows the most recent local book in the continue-reading card once the page starts. */
    private fun loadLocalBooks() {
        updateFirstBook()
    }

    /**
     * Load time is the current time minus lastStartTime, in milliseconds. Only the first call is
     * sent, so a cached success keeps a later network result from being reported.
     */
    private  fun reportLoadPerformance(isCache: Boolean, isSuccess: Boolean) {
        if (isPerformanceReported()) {
            Logger.log("BookstoreFragment", "页面加载性能埋点已上报，跳过重复上报")
            return
        }

        val loadTime = (AppUtils2.currentTimeMillis() - lastStartTime).toInt()
        BDBehaviorUtils.loadPerformance(
            LoadPerformanceBehavior(
                typeName = "书城",
                viewDuration = loadTime,
                isSuccess = isSuccess,
                url = "",
                chapterNum = 0,
                chapterNumSplit = 0,
                isCache = isCache
            )
        )
        setPerformanceReported(true)
        Logger.log("BookstoreFragment", "页面加载性能埋点: 耗时=${loadTime}ms, isCache=$isCache, isSuccess=$isSuccess")
    }

    fun loadTabContent() {
        viewModel.getHomePage(tabIndex)
    }

    /**
     * Reads the banner item at its current position. Any exception, such as an empty or
     * out-of-range notice list, yields an empty string.
     */
    fun getSearchHint(): String = kotlin.runCatching {
        // 获取当前轮播的搜索词
        val currentTitle = binding.textBanner.notices?.get(binding.textBanner.position)?.toString() ?: ""
        currentTitle
    }.getOrDefault("")

    /**
     * Uses the empty-state image and the retry text, unlike the network-error variant shown in
     * loadData.
     */
    fun showLoadFailed() {
        reportLoadPerformance(isCache = false, isSuccess = false)
        // 显示错误页面
        binding.includeGlobalError.rootGlobalError.visibility = View.VISIBLE
        binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_empty_bg)
        binding.includeGlobalError.tvError.text = getString(R.string.loading_failed_please_retry)
    }

    /**
     * Returns true when the sizes differ, or when any position has a different id or name.
     * Example: cached [A, B] against new [A, C] differs at index 1, so the result is true; other
     * fields are not compared.
     */
    fun isTopTabsChanged(newTabs: List<BookstoreTopTabBean>?): Boolean {
        // 如果数量不同，视为有变化
        if (cachedTopTabs?.size != newTabs?.size) {
            return true
        }

        // 比较每个标签的关键属性
        for (i in 0 until cachedTopTabs?.size!!) {
            val cachedTab = cachedTopTabs?.get(i)
            val newTab = newTabs?.get(i)

            if (cachedTab?.id != newTab?.id ||
                cachedTab?.name != newTab?.name
            ) {
                return true
            }
        }

        return false
    }

    fun setupTabs() {
        // A null or empty tab list ends loading and shows the failure view without touching the
        // pager.
        if (topTabs.isNullOrEmpty()) {
           stopLoading()
            showLoadFailed()
            return
        }

        binding.frameLayout.visibility = View.GONE
        binding.tabLayout.visibility = View.VISIBLE
        binding.viewPager2.visibility = View.VISIBLE

        // 预加载配置
        binding.viewPager2.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        // ViewPager2's first child is its internal RecyclerView; prefetch is turned off and five
        // item views are kept cached.
        val recyclerView = binding.viewPager2.getChildAt(0) as? RecyclerView
        recyclerView?.apply {
            layoutManager?.isItemPrefetchEnabled = false  // 关闭预测加载
            setItemViewCacheSize(5)  // 设置Item缓存数量
        }

        // Cleared first because setupTabs runs again whenever the tab list changes.
        tabNames.clear()
        // 青少年模式的tab单独保存，不显示在顶部
        val iterator = topTabs?.iterator()
        while (iterator != null && iterator.hasNext()) {
            val topTab = iterator.next()
            // The teen-mode tab is found by comparing its name, ignoring case, with the string
            // resource, and it is removed through the iterator while the list is walked.
            if (topTab?.name?.equals(getString(R.string.teen_mode), ignoreCase = true)==true){
                teenModeTab = topTab
                iterator.remove()
            }else if (topTab != null){
                tabNames.add(topTab.name)
            }

        }

        binding.viewPager2.adapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            // Each page is built from the same position in topTabs, after the teen-mode tab has
            // been removed, with "discover" as the source.
            override fun createFragment(position: Int): Fragment {
                // 创建新的TopTabFragment
                val fragment = TopTabFragment.newInstance(
                    topTabs?.get(position)?.id,
                    position,
                    topTabs?.get(position)?.name,
                    "discover"
                )

                // 更新当前的TopTabFragment引用
                if (position == 0) {
                    topTabFragment = fragment
                }

                return fragment
            }

            override fun getItemCount() = topTabs?.size ?: 0
        }

        binding.tabLayout.setTitles(tabNames)
        binding.tabLayout.setupWithViewPager(binding.viewPager2)
        // A page view is reported for the first visible tab name.
        BehaviorLocalManager.singleton().pageView(tabNames[0], pageType = "1")
    }

    fun updateFirstBook() {
        // The first entry of the downloaded-book list is used as the continue-reading book.
        val books = BookDataSource.instance.downloadedBooks
        expandLayout = binding.includeContinueReading.llBottomContinueReading
        // With no books, the card is hidden and firstBook keeps its earlier value.
        if (books.isNullOrEmpty()) {
            expandLayout?.visibility = View.GONE
        } else {
            firstBook = books[0]
            firstBook?.let { book ->
                expandLayout?.visibility = View.VISIBLE
                // A collapsed card is expanded so the book is shown in full.
                if (expandLayout?.getIsOpen() == false) {
                    expandLayout?.toggleOpen()
                }
                binding.includeContinueReading.imgCover.loadCover(book.cover)
                binding.includeContinueReading.tvTitle.text = book.bookName
            }
        }
    }


    /**
     * Stop loading
     */

    fun stopLoading() {
        // Hides the loading view only while the fragment is attached and has a view.
        if (isAdded && view != null) {
           binding.loadingView.hide()
        }
    }

    fun showNetworkRetry() {
        try {
            binding.includeGlobalError.rootGlobalError.visibility = View.GONE
            binding.loadingView.visibility = View.VISIBLE
            // If the timeout runs out before results arrive, the loader is hidden and the
            // load-failed view is shown.
            binding.loadingView.showWithTimeout {
              binding.loadingView.visibility = View.GONE
              showLoadFailed()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * lastClickTime is updated on every call, including those that return true, so a steady stream
     * of events under 500 ms apart keeps returning true.
     */
    fun isClickTooFrequent(): Boolean {
        val currentTime = System.currentTimeMillis()
        val result = currentTime - lastClickTime < CLICK_INTERVAL_MS
        lastClickTime = currentTime
        return result
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            binding?.textBanner?.stopFlipping()
            binding?.lavReward?.pauseAnimation()
        } else {
            // Playback resumes only when the fragment is both shown and resumed; onResume checks
            // the same pair from the other side.
            if (isResumed) {
                binding?.textBanner?.startFlipping()
                binding?.lavReward?.playAnimation()
            }
        }
    }

    /**
     * Stops the banner's flipping and the reward animation while the page is paused.
     */
    override fun onPause() {
        super.onPause()
        binding?.textBanner?.stopFlipping()
        binding?.lavReward?.pauseAnimation()
    }

    override fun onResume() {
        super.onResume()
        if (isVisible) {
            binding?.textBanner?.startFlipping()
            binding?.lavReward?.playAnimation()
        }
    }

    /**
     * Any result first hides the error view and reports success. If tabs were set before and the
     * new ids and names match, only the first-page fragment restores from its cache. Otherwise the
     * pager is rebuilt and the continue-reading card is refreshed.
     */
    fun updateTopTabs(newTopTabs: MutableList<BookstoreTopTabBean>? , isCache: Boolean =false) {

        binding.includeGlobalError.rootGlobalError.visibility = View.GONE
        reportLoadPerformance(isCache, isSuccess = true)
        //设置过顶部tab
        if (!cachedTopTabs.isNullOrEmpty()){
            // 顶部tab 未变化时只刷新当前的TopTabFragment
            if (cachedTopTabs != null && !isTopTabsChanged(newTopTabs)){
                topTabFragment?.restoreFromCache()
                return
              }
        }

        topTabs = newTopTabs
        // A copy is stored so that setupTabs removing the teen-mode tab from topTabs does not
        // change the list used for comparison.
        cachedTopTabs = newTopTabs?.toMutableList()

        // 更新UI
        setupTabs()
        updateFirstBook()
    }
}
