/*
 * Shows the user's recharge records as a list that grows one page at a time as the user pulls up.
 * loadData sends the first request, sets up the adapter and observes the view model's record and
 * failure LiveData. Each non-empty page is appended, and currentPage moves forward only when the
 * response reports more pages. One shared error panel shows three states: no network, a failed
 * load with no rows, and an empty result. Retry and load-more both request currentPage, so a page
 * that failed is asked for again.
 */
package com.brirevik.android.app.ui.page.me.rechargerecord

import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.NetworkUtils2
import com.brirevik.android.app.data.model.RechargeRecordBean
import com.brirevik.android.app.databinding.ActivityRechargeRecordBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout

@AndroidEntryPoint
class RechargeRecordActivity: Hilt_RechargeRecordActivity<ActivityRechargeRecordBinding, RechargeRecordViewModel>()  {

    override val viewModel: RechargeRecordViewModel by viewModels()

    override val binding by lazy { ActivityRechargeRecordBinding.inflate(layoutInflater) }

    /**
     * Sent as the page size with every request.
     */
    private val pageSize = 10

    /**
     * One-based number of the next page to request, so it starts at 1.
     */
    private var currentPage = 1

    private lateinit var mAdapter: RechargeRecordAdapter

    override fun initView() {
        binding.bar.showTitle(getString(R.string.recharge_record))

        // Pull-to-refresh is off, so the list only grows; nothing resets currentPage or clears the
        // adapter.
        binding.refreshLayout.setEnableRefresh(false)

        // 添加刷新、加载监听
        binding.refreshLayout.setOnLoadMoreListener { onRefresh(it) }

        binding.includeGlobalError.tvRetry.setOnClickListener {
            // While offline, tapping retry does nothing and the panel stays as it is.
            if (!NetworkUtils2.isOnline) return@setOnClickListener
            viewModel.getRechargeRecordList(pageSize, currentPage)
        }
    }

    fun showLoadError(show: Boolean) {
        // Nothing is hidden when show is false. A failed load of a later page leaves the rows
        // shown, and pulling up loads it again.
        if (show && mAdapter.itemCount == 0) {
            binding.includeGlobalError.also {
                it.rootGlobalError.visibility = View.VISIBLE
                it.imgError.setImageResource(R.drawable.ic_empty_bg)
                it.tvError.text = getString(R.string.loading_failed_please_retry)
                it.tvRetry.visibility = View.VISIBLE
            }
        }

    }

    override fun loadData() {
        // A value the view model already holds from before recreation is skipped; page one is requested again.
        var skipReplay = viewModel.rechargeRecords.value != null
        // When not ready, no request is sent here and the network error panel is shown instead.
        if (!isReady()) {
            binding.includeGlobalError.also {
                it.rootGlobalError.visibility = View.VISIBLE
                it.imgError.setImageResource(R.drawable.ic_network_error_bg)
                it.tvError.text = getString(R.string.network_error_hint)
            }
        } else viewModel.getRechargeRecordList(pageSize, currentPage)

        // 列表
        mAdapter = RechargeRecordAdapter(this)
        binding.recycleView.layoutManager = LinearLayoutManager(this)
        binding.recycleView.adapter = mAdapter
        // mAdapter is assigned above before these observers run, because both handlers read it.
        viewModel.rechargeRecords.observe(this){ bean->
            if (skipReplay) {
                skipReplay = false
                return@observe
            }
            this.handleRechargeRecords(bean)
        }
        viewModel.loadFailed.observe(this) { showLoadError(it) }
    }

    private fun handleRechargeRecords(bean: RechargeRecordBean?) {
        // Called first so the load-more footer stops for every result, including null and empty
        // ones.
        binding.refreshLayout.finishLoadMore()
        // A failed request (null) is left to showLoadError. Empty data shows the empty state and
        // returns before the adapter or currentPage changes.
        if (bean == null) return
        if (bean.data.isEmpty()) {
            binding.includeGlobalError.rootGlobalError.visibility = View.VISIBLE
            binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_empty_bg)
            binding.includeGlobalError.tvError.text = getString(R.string.no_results)
            binding.includeGlobalError.tvRetry.visibility = View.GONE
            binding.refreshLayout.finishLoadMoreWithNoMoreData()
            return
        }
        binding.includeGlobalError.rootGlobalError.visibility = View.GONE
        binding.includeGlobalError.tvRetry.visibility = View.GONE

        mAdapter.addItems(bean.data)

        // For example, if page 1 arrives with isHasNextPages true, currentPage becomes 2 and the
        // next pull-up requests page 2. If it is false, the footer shows no more data and
        // currentPage stays the same.
        if (bean.isHasNextPages) {
            currentPage++
        } else {
            binding.refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * The RefreshLayout argument is unused; the page to load comes from currentPage.
     */
    private fun onRefresh(it: RefreshLayout) {
        viewModel.getRechargeRecordList(pageSize, currentPage)
    }
}
