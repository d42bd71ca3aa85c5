/*
 * Shows a ranking screen with a title bar, a loading view, an error or empty panel, and a tab
 * strip over a pager built from the ranking result. loadData collects the view model's rankFlow,
 * and each emission hides the loading view and then either renders tabs or shows the empty panel.
 * loadRank runs from reload or a retry tap, and it either requests data or shows a network error.
 * renderRank stores the item's books in RankCache, and onDestroy clears that cache. The plain vars
 * showBackButton, simpleMode, rankCode and sortType are read during initView, loadRank and
 * renderRank, so set them before those run.
 */
package com.brirevik.android.app.ui.page.rank

import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.user.UserSession
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.NetworkUtils2
import com.brirevik.android.app.data.model.RankBean
import com.brirevik.android.app.databinding.FragmentRankBinding
import com.brirevik.android.app.ui.page.base.BaseFragment
import com.brirevik.android.app.ui.page.rank.viewmodel.RankFilter
import com.brirevik.android.app.ui.page.rank.viewmodel.RankPageState
import com.brirevik.android.app.ui.page.rank.viewmodel.RankViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import rank.cache.RankCache

@AndroidEntryPoint
class RankFragment :
    Hilt_RankFragment<FragmentRankBinding, RankViewModel>() {

    /**
     * Created on first access from the fragment's layoutInflater under a lock, and the same
     * instance is returned after that.
     */
    override val binding: FragmentRankBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FragmentRankBinding.inflate(layoutInflater)
    }

    override val viewModel: RankViewModel by viewModels()

    /**
     * Read only in initView, where false hides the bar's left view.
     */
    var showBackButton = false
    /**
     * Passed unchanged to every page fragment the adapter creates.
     */
    var simpleMode = false

    var rankCode = ""
    /**
     * Compared with "shorts" to get the boolean passed to loadRank and to each page, so "discover"
     * or any other value gives false.
     */
    var sortType = "discover"

    companion object {
        const val TAG = "RankFragment"

        fun newInstance() = RankFragment()
    }

    override fun initView() {
        if (showBackButton) {
            binding.bar.setLeftClickListener { activity?.finish() }
        } else {
            binding.bar.getLeftView().visibility = View.GONE
        }
        binding.bar.setTitle(getString(R.string.ranking))
        binding.includeGlobalError.tvRetry.setOnClickListener {
            // A tap does nothing while no network is available.
            if (!NetworkUtils2.isNetworkAvailable()) return@setOnClickListener
            loadRank()
        }
    }

    override fun loadData() {
        super.loadData()
        lifecycleScope.launch {
            // The collector runs for as long as lifecycleScope lives. A null bean shows the empty
            // panel.
            viewModel.rankFlow.collect { bean ->
                stopRefresh()
                if (bean != null) {
                    binding.viewpagerLayout.visibility = View.VISIBLE
                    renderRank(bean)
                } else {
                    showEmptyState()
                }
            }
        }
    }

    private fun showRetryState() {
        // Exceptions from the loading view are printed and swallowed, so loadRank still makes its
        // request.
        try {
            binding.loadingView.visibility = View.VISIBLE
            // When loading ends without a result, fall back to the empty state
            binding.loadingView.showWithTimeout {
                binding.loadingView.visibility = View.GONE
                showEmptyState()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    override fun reload() {
        super.reload()
        loadRank()
    }


    fun loadRank() {
        if (isReady()) {
            showRetryState()
            // For example, sortType "shorts" sends true.
            viewModel.loadRank(rankCode, sortType == "shorts")
        } else {
            // When isReady is false, no request is made, and the panel shows the network error
            // image and hint.
            binding.includeGlobalError.rootGlobalError.visibility = View.VISIBLE

            binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_network_error_bg)
            binding.includeGlobalError.tvError.text = getString(R.string.network_error_hint)
        }
    }

    // Cache key is scoped to the hosting activity instance
    fun buildCacheKey(): String {
        // Concatenates the user id and the activity hash, so "42" and 12345 give "4212345". With
        // no activity attached, "null" is appended instead.
        return UserSession.getUserId() + activity?.hashCode()
    }

    fun renderRank(bean: RankBean) {
        val tabArray = arrayListOf<String>()
        // Null pages leave the tab list empty, so only the error panel gets hidden.
        bean.pages?.forEach { tabArray.add(it.pageName) }

        // A cache failure is ignored, so rendering continues.
        runCatching {
            RankCache.putBooks(buildCacheKey(), bean.item.itemId, bean.item.books)
        }

        binding.includeGlobalError.rootGlobalError.visibility = View.GONE
        if (tabArray.isNotEmpty()) {

            binding.tabLayout.visibility = View.VISIBLE
            binding.viewPager2.visibility = View.VISIBLE


            // Each emission installs a new adapter that replaces the previous one.
            binding.viewPager2.adapter = object : FragmentStateAdapter(
                childFragmentManager, lifecycle
            ) {
                override fun createFragment(position: Int): androidx.fragment.app.Fragment {
                    val pageState = RankPageState()
                    // apply writes the index into the bean's own page object, not into a copy.
                    pageState.rankHomeBean = bean.pages[position].apply {
                        index = position
                    }
                    val rankFilter = RankFilter()
                    // For example, position 2 with the page name "Weekly" gives "2_Weekly".
                    rankFilter.nodeId = position.toString() + "_" + pageState.rankHomeBean?.pageName
                    pageState.filter = rankFilter
                    pageState.pageTitle = rankCode
                    return RankChannelFragment.newInstance(pageState, simpleMode, sortType == "shorts")
                }

                override fun getItemCount(): Int {
                    // tabArray holds one entry per page, so every position given to createFragment
                    // indexes bean.pages in range.
                    return tabArray.size
                }
            }

            binding.tabLayout.setTitles(tabArray)
            binding.tabLayout.setupWithViewPager(binding.viewPager2)
        }
    }

    fun stopRefresh() {
        binding.loadingView.hide()
    }

    fun showEmptyState() {
        binding.includeGlobalError.rootGlobalError.visibility = View.VISIBLE

        binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_empty_bg)
        binding.includeGlobalError.tvError.text = getString(R.string.no_results)
    }

    override fun onDestroy() {
        super.onDestroy()
        // clearBooks takes no key and is called after super.onDestroy.
        RankCache.clearBooks()
    }
}
