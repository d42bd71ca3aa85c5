/*
 * Shows wallet records as a paged list, asking the view model for pages of 10 and appending each
 * result to the adapter. Load-more and the retry button request the current page. The walletRecord
 * observer registered in loadData ends the pending load-more, moves the page counter forward only
 * when more pages exist, and shows an empty-state view for a null or empty result.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus

import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.NetworkUtils2
import com.brirevik.android.app.databinding.FragmentConsumedBinding
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlin.LazyThreadSafetyMode

@AndroidEntryPoint
class ConsumedFragment : Hilt_ConsumedFragment<FragmentConsumedBinding, ConsumedViewModel>() {

    private lateinit var mAdapter: ConsumedAdapter

    companion object {
        fun newInstance(): ConsumedFragment {
            return ConsumedFragment()
        }
    }

    override val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FragmentConsumedBinding.inflate(layoutInflater)
    }

    override val viewModel by viewModels<ConsumedViewModel>()

    private val pageSize = 10
    /**
     * Starts at 1 and only the observer increments it, so a load-more that returns nothing new
     * asks for the same page again.
     */
    private var page = 1

    override fun initView() {
        // Pull-to-refresh is turned off, so load-more is the only gesture that fetches more
        // records.
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setOnLoadMoreListener {
            viewModel.loadWalletRecords(pageSize, page)
        }
        binding.includeGlobalError.tvRetry.setOnClickListener { view: View ->
            if (!NetworkUtils2.isNetworkAvailable()) {
                // When offline the click is still tracked, but no request is sent.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }
            viewModel.loadWalletRecords(pageSize, page)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun loadData() {
        super.loadData()
        // When isReady is false, the network error view replaces the first request; the adapter
        // and observer below are still set up.
        if (!isReady) {
            binding.includeGlobalError.apply {
                rootGlobalError.visibility = View.VISIBLE
                imgError.setImageResource(R.drawable.ic_network_error_bg)
                tvError.text = getString(R.string.network_error_hint)
            }
        } else {
            viewModel.loadWalletRecords(pageSize, page)
        }
        mAdapter = ConsumedAdapter()
        val layoutManager = LinearLayoutManager(requireContext())
        binding.recycleView.layoutManager = layoutManager
        binding.recycleView.adapter = mAdapter
        viewModel.walletRecord.observe(this@ConsumedFragment) {
            binding.refreshLayout.finishLoadMore()
            // A null or empty page disables further load-more, even when earlier pages were
            // already added.
            if (it == null || it.data.isEmpty()) {
                binding.includeGlobalError.apply {
                    rootGlobalError.visibility = View.VISIBLE
                    imgError.setImageResource(R.drawable.ic_empty_bg)
                    tvError.text = getString(R.string.no_results)
                    tvRetry.visibility = View.GONE
                }
                binding.refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                binding.includeGlobalError.rootGlobalError.visibility = View.GONE
                binding.includeGlobalError.tvRetry.visibility = View.GONE
                mAdapter.addItems(it.data)
                // For example, page 1 with more pages sets page to 2, so the next load-more
                // fetches page 2.
                if (it.isHasNextPages) {
                    page++
                } else {
                    binding.refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
        }
    }
}
