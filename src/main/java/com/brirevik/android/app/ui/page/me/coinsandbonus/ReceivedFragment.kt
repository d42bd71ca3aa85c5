/*
 * Shows a paged list of received wallet records. initView wires load-more and retry to
 * viewModel.loadRecords with the current page. loadData either shows a network-error view or
 * requests the first page, then sets up the adapter and observes walletRecords. The observer
 * appends each non-empty page and advances page. page is shared state: every request reads it, and
 * only the observer changes it.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus

import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.NetworkUtils2
import com.brirevik.android.app.databinding.FragmentReceivedBinding
import com.brirevik.android.app.ui.page.base.BaseFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ReceivedFragment : Hilt_ReceivedFragment<FragmentReceivedBinding, ReceivedViewModel>() {

    lateinit var mAdapter: ReceivedAdapter
    val pageSize = 10
    /**
     * One-based page index. It is incremented only after a non-empty page that reports more pages,
     * so a failed or empty reply makes the next load request the same page again.
     */
    var page = 1

    override val binding: FragmentReceivedBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FragmentReceivedBinding.inflate(layoutInflater)
    }

    override val viewModel: ReceivedViewModel by viewModels()

    companion object {
        fun newInstance(): ReceivedFragment {
            return ReceivedFragment()
        }
    }

    override fun initView() {
        // Pull-to-refresh is off, so load-more and retry are the only ways to fetch again after
        // the first request.
        binding.refreshLayout.setEnableRefresh(false)
        // Load the next page when the list is scrolled to the end
        binding.refreshLayout.setOnLoadMoreListener {
            viewModel.loadRecords(pageSize, page)
        }
        binding.includeGlobalError.tvRetry.setOnClickListener {
            // While offline, tapping retry does nothing and the error view stays as it is.
            if (!NetworkUtils2.isConnected()) {
                return@setOnClickListener
            }
            viewModel.loadRecords(pageSize, page)
        }
    }

    override fun loadData() {
        super.loadData()
        // When isReady() is false, no request is made here. The adapter and observer below are
        // still set up, so the result of a later retry is displayed.
        if (!isReady()) {
            binding.includeGlobalError.rootGlobalError.visibility = View.VISIBLE
            binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_network_error_bg)
            binding.includeGlobalError.tvError.text = getString(R.string.network_error_hint)
        } else {
            viewModel.loadRecords(pageSize, page)
        }

        mAdapter = ReceivedAdapter(requireContext())
        val layoutManager = LinearLayoutManager(requireContext())
        binding.recycleView.layoutManager = layoutManager
        binding.recycleView.adapter = mAdapter

        viewModel.walletRecords.observe(this) { walletRecords ->
            binding.refreshLayout.finishLoadMore()
            // A null or empty response on the first page shows the empty view with retry hidden.
            // On a later page the loaded items stay; an empty page ends loading, a null one allows another load.
            if (page > 1 && (walletRecords == null || walletRecords.data.isEmpty())) {
                if (walletRecords != null) {
                    binding.refreshLayout.finishLoadMoreWithNoMoreData()
                }
            } else if (walletRecords == null || walletRecords.data.isEmpty()) {
                binding.includeGlobalError.rootGlobalError.visibility = View.VISIBLE
                binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_empty_bg)
                binding.includeGlobalError.tvError.text = getString(R.string.no_results)
                binding.includeGlobalError.tvRetry.visibility = View.GONE
                binding.refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                // Hides an error or empty view left from an earlier failed load once a retry
                // succeeds.
                binding.includeGlobalError.rootGlobalError.visibility = View.GONE
                binding.includeGlobalError.tvRetry.visibility = View.GONE
                mAdapter.addItems(walletRecords.data)
                // Example: if page 1 returns items with isHasNextPages true, page becomes 2 and
                // the next load-more requests page 2. Otherwise loading ends.
                if (walletRecords.isHasNextPages) {
                    page += 1
                } else {
                    binding.refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
        }
    }
}
