/*
 * Shows a tabbed genres page. GenresViewModel fetches the channel list and filter rules, and each
 * genres emission hides the loader and rebuilds the tab strip and ViewPager2 with one
 * GenreChannelFragment per channel. channelType only matters as a flag: it equals "shorts" or not,
 * and that boolean goes to both requests and to every page. Retry, reload and reloadData repeat
 * the same pair of requests behind a loading view whose timeout callback shows an error panel.
 * isShowBackButton is read only in initView, so it must be set before that runs.
 */
package com.brirevik.android.app.ui.page.genres

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import dagger.hilt.android.AndroidEntryPoint
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.NetworkUtils2
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.GenresBean
import com.brirevik.android.app.databinding.FragmentGenresBinding
import com.brirevik.android.app.ui.page.bookstore.search.SearchActivity
import com.brirevik.android.app.ui.page.genres.viewmodel.GenresViewModel

@AndroidEntryPoint
class GenresFragment : Hilt_GenresFragment<FragmentGenresBinding, GenresViewModel>() {

    // 是否显示顶部导航栏的返回按钮
    var isShowBackButton = false
    /**
     * Holds the names of non-null channels from the latest setChannels call; the adapter's item
     * count is read from here.
     */
    var tabTitles = mutableListOf<String>()
    var channelType = "discover"

    override val binding: FragmentGenresBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FragmentGenresBinding.inflate(layoutInflater)
    }
    override val viewModel: GenresViewModel by viewModels()

    private fun hideLoading() {
        binding.loadingView.hide()
    }

    fun setChannels(channels: List<GenresBean.ChannelBean>?) {
        binding.includeGlobalError.rootGlobalError.visibility = View.GONE
        // On null or empty input only the error panel is hidden; the tabs, pager and previous
        // adapter stay as they were.
        if (channels.isNullOrEmpty()) return
        binding.tabLayout.visibility = View.VISIBLE
        binding.viewPager2.visibility = View.VISIBLE
        tabTitles.clear()
        channels.forEach { channel ->
            channel?.let { tabTitles.add(it.name) }
        }
        // A new adapter is built on each call, replacing all earlier pages.
        binding.viewPager2.adapter = object : FragmentStateAdapter(
            childFragmentManager, lifecycle
        ) {
            override fun createFragment(position: Int): Fragment {
                return GenreChannelFragment.create(
                    channels[position],
                    position,
                    channelType == "shorts"
                )
            }

            override fun getItemCount(): Int {
                return tabTitles.size
            }
        }
        binding.tabLayout.setTitles(tabTitles)
        binding.tabLayout.setupWithViewPager(binding.viewPager2)
    }

    fun reloadData() {
        if (isReady) {
            showLoading()
            viewModel.getGenresList(channelType == "shorts")
            viewModel.getGenresFilterRule(channelType == "shorts")
        }
    }

    //显示加载动画
    private fun showLoading() {
        // Any exception from the loading view calls is printed and swallowed rather than thrown to
        // the caller.
        try {
            binding.loadingView.visibility = View.VISIBLE
            // The callback swaps the spinner for the error panel with the empty image and retry
            // text.
            binding.loadingView.showWithTimeout {
                binding.loadingView.visibility = View.GONE
                binding.includeGlobalError.rootGlobalError.visibility = View.VISIBLE
                binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_empty_bg)
                binding.includeGlobalError.tvError.text =
                    getString(R.string.loading_failed_please_retry)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initView() {
        binding.clSearch.setOnClickListener {
            BehaviorLocalManager.singleton().searchModuleClick("分类页搜索框")
            startActivity(Intent(requireContext(), SearchActivity::class.java))
        }
        // INVISIBLE keeps the search box's space in the layout while the title bar takes over; its
        // back action finishes the host activity.
        if (isShowBackButton) {
            binding.clSearch.visibility = View.INVISIBLE
            binding.bar.visibility = View.VISIBLE
            binding.bar.showTitle(getString(R.string.main_bottom_tab_genres))
            binding.bar.setLeftClickListener { activity?.finish() }
        }
        binding.includeGlobalError.tvRetry.setOnClickListener {
            // With no network the retry tap does nothing, leaving the error panel in place.
            if (NetworkUtils2.isNetworkAvailable()) {
                showLoading()
                viewModel.getGenresList(channelType == "shorts")
                viewModel.getGenresFilterRule(channelType == "shorts")
            }
        }
    }

    override fun loadData() {
        Log.e("GenresFragment", "initData")
        // The network error panel is shown here, but the observer below is still registered.
        if (!isReady) {
            binding.includeGlobalError.rootGlobalError.visibility = View.VISIBLE
            binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_network_error_bg)
            binding.includeGlobalError.tvError.text = getString(R.string.network_error_hint)
        }
        // Observed with the fragment itself as owner, and every emission hides loading and
        // rebuilds the tabs.
        viewModel.genres.observe(this) { channels ->
            hideLoading()
            setChannels(channels)
        }
    }

    override fun onDestroy() {
        binding.loadingView.hide()
        super.onDestroy()
    }

    override fun reload() {
        super.reload()
        // Runs the base reload first, then repeats the requests only if isReady holds.
        reloadData()
    }

    companion object {
        fun newInstance(): GenresFragment {
            return GenresFragment()
        }
    }
}
