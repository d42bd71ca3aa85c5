/*
 * Short-story store tab: loadData observes the home page and the rolling search words, then asks
 * for page 1 of the home page with the loading view shown. A non-empty tab list builds a
 * ViewPager2 of TopTabFragment pages in short mode bound to the tab layout; a null or empty one
 * shows the global error view, whose retry requests page 1 again. The search bar and icon open
 * search with the first rolling word. Tab pages call back through hideLoadingView, getExpandLayout
 * and the screen-width accessors.
 */
package com.brirevik.android.app.ui.page.shorts

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.brirevik.android.app.data.model.BookstoreTopTabBean
import com.brirevik.android.app.data.model.WordScrollResponseBean
import com.brirevik.android.app.databinding.FragmentShortTabBinding
import com.brirevik.android.app.ui.page.bookstore.TopTabFragment
import com.brirevik.android.app.ui.page.bookstore.search.SearchActivity
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortTabViewModel
import com.brirevik.android.app.ui.page.widget.ExpandLinearLayout
import dagger.hilt.android.AndroidEntryPoint

/**
 * 短篇书城：顶部标签各是一页 TopTabFragment（短篇模式），点书进入短篇阅读。
 * The tabs come from the home page of the short-story store (ShortTabViewModel).
 */
@AndroidEntryPoint
class ShortTabFragment : Hilt_ShortTabFragment<FragmentShortTabBinding, ShortTabViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance(): ShortTabFragment = ShortTabFragment()
    }

    /**
     * Inflated once on first access; the synchronized lazy returns the same binding to every
     * caller.
     */
    override val binding: FragmentShortTabBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FragmentShortTabBinding.inflate(layoutInflater)
    }

    override val viewModel by viewModels<ShortTabViewModel>()

    /**
     * The adapter reads this list when asked for a count or a page, so it must be set before the
     * adapter is attached, as setupTabs does.
     */
    private var topTabs: List<BookstoreTopTabBean> = emptyList()

    /** Request session shared with the tab pages, see TopTabFragment.notifyParentSession. */
    private var screenWidth = 0

    /**
     * Only the first word is used for search; with no words, search opens with an empty keyword.
     */
    private var searchWords: List<WordScrollResponseBean> = emptyList()

    override fun initView() {
        binding.clSearch.setOnClickListener { openSearch(searchWords.firstOrNull()?.keyWord ?: "") }
        binding.imgSearch.setOnClickListener { openSearch(searchWords.firstOrNull()?.keyWord ?: "") }
        // Retry swaps the error view for the loading view and asks for page 1 again; the observer
        // then shows the tabs or the error.
        binding.includeGlobalError.tvRetry.setOnClickListener {
            binding.includeGlobalError.rootGlobalError.visibility = View.GONE
            binding.loadingView.visibility = View.VISIBLE
            viewModel.getHomePage(1)
        }
    }

    override fun loadData() {
        // A null home page or a null or empty tab list counts as a failed load.
        viewModel.homePage.observe(this) { home ->
            val tabs = home?.homeResult
            if (tabs.isNullOrEmpty()) {
                showLoadFailed()
            } else {
                setupTabs(tabs)
            }
        }
        // Null words become an empty list; the text banner is started only when at least one word
        // has a non-null keyword.
        viewModel.wordScroll.observe(this) { words ->
            searchWords = words ?: emptyList()
            val texts = searchWords.mapNotNull { it.keyWord }
            if (texts.isNotEmpty()) binding.textBanner.startWithList(texts)
        }
        binding.loadingView.visibility = View.VISIBLE
        viewModel.getHomePage(1)
    }

    private fun setupTabs(tabs: List<BookstoreTopTabBean>) {
        topTabs = tabs
        binding.includeGlobalError.rootGlobalError.visibility = View.GONE
        binding.tabLayout.visibility = View.VISIBLE
        binding.viewPager2.visibility = View.VISIBLE
        // Each successful load attaches a fresh adapter; page n gets tab n's id, its position, its
        // name and the short-store mode string.
        binding.viewPager2.adapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun createFragment(position: Int): Fragment =
                TopTabFragment.newInstance(topTabs[position].id, position, topTabs[position].name, "shorts")

            override fun getItemCount(): Int = topTabs.size
        }
        // Missing tab names become empty titles so the titles stay aligned with the pages.
        binding.tabLayout.setTitles(topTabs.map { it.name ?: "" }.toMutableList())
        binding.tabLayout.setupWithViewPager(binding.viewPager2)
    }

    /**
     * The loading view is hidden here too, since a failure ends the first load as well.
     */
    private fun showLoadFailed() {
        hideLoadingView()
        binding.tabLayout.visibility = View.GONE
        binding.viewPager2.visibility = View.GONE
        binding.includeGlobalError.rootGlobalError.visibility = View.VISIBLE
    }

    private fun openSearch(keyword: String) {
        // Search opens with the keyword wrapped in a word bean, with the boolean argument false
        // and the short-store label as the source.
        SearchActivity.start(requireContext(), WordScrollResponseBean().apply { keyWord = keyword }, false, "短篇书城")
    }

    /** The continue-reading card, which the tab pages fold while the list scrolls. */
    fun getExpandLayout(): ExpandLinearLayout? = binding.includeContinueReading.llBottomContinueReading

    fun getScreenWidth(): Int = screenWidth

    fun setScreenWidth(session: Int) {
        screenWidth = session
    }

    /** A tab page finished its first load. */
    fun hideLoadingView() {
        // Also called by showLoadFailed, so the spinner goes away on both success and failure.
        binding.loadingView.visibility = View.GONE
    }
}
