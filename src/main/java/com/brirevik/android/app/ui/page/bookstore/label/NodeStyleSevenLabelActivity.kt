/*
 * Shows a paged list of tags in a wrapping flex layout, opened through start with an optional
 * title. initView sets the title and sends both load-more and retry to a request for the current
 * page. loadData sets up the adapter and layout manager, asks for the first page when isReady()
 * holds, and subscribes to viewModel.tags. onTagsLoaded appends each delivered page to mAdapter
 * and advances the shared page counter.
 */
package com.brirevik.android.app.ui.page.bookstore.label

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.NetworkUtils2
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.TagBean
import com.brirevik.android.app.databinding.ActivityNodeStyleSevenLabelBinding
import com.brirevik.android.app.ui.page.bookstore.more.NodeStyleSevenLabelViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class NodeStyleSevenLabelActivity :
    Hilt_NodeStyleSevenLabelActivity<ActivityNodeStyleSevenLabelBinding, NodeStyleSevenLabelViewModel>() {

    companion object {

        /**
         * A null title is still stored as an extra, and initView then skips setting the bar title.
         */
        @JvmStatic
        fun start(context: Context, title: String?) {
            val starter = Intent(context, NodeStyleSevenLabelActivity::class.java).apply {
                putExtra("title", title)
            }
            context.startActivity(starter)
        }
    }
    /**
     * This is created in loadData before the tags observer is registered, so onTagsLoaded can use
     * it.
     */
    lateinit var mAdapter: NodeStyleSevenLabelItemAdapter

    override val binding: ActivityNodeStyleSevenLabelBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityNodeStyleSevenLabelBinding.inflate(layoutInflater)
    }

    override val viewModel: NodeStyleSevenLabelViewModel by viewModels()

    val pageSize = 100
    /**
     * This is the next page to request, starting at 1; it only advances when a response reports
     * more pages. For example, page 1 with isHasNextPages true makes the next load-more ask for
     * page 2.
     */
    var page = 1
    override fun initView() {
        intent.getStringExtra("title")?.let { binding.bar.showTitle(it)}
        // Pull-to-refresh is off, so the page counter and the adapter contents are never reset.
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setOnLoadMoreListener { onRefresh() }
        binding.includeGlobalError.tvRetry.setOnClickListener {
            onRetryClick(it)
        }
    }

    /**
     * Passing false changes nothing, so the error view stays as it was.
     */
    fun showErrorView(show: Boolean) {
        if (show) {
            binding.includeGlobalError.apply {
                rootGlobalError.visibility = View.VISIBLE
                imgError.setImageResource(R.drawable.ic_empty_bg)
                tvError.text = getString(R.string.loading_failed_please_retry)
                tvRetry.visibility = View.VISIBLE
            }
        }
    }

    override fun loadData() {
        mAdapter = NodeStyleSevenLabelItemAdapter()
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        // 设置为水平
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
         binding.recyclerView.layoutManager  =  flexboxLayoutManager
        binding.recyclerView.adapter = mAdapter
        // When not ready, the network-error state is shown and no request is made.
        if (!isReady()) {
            binding.includeGlobalError.apply {
                rootGlobalError.visibility = View.VISIBLE
                imgError.setImageResource(R.drawable.ic_network_error_bg)
                tvError.text = getString(R.string.network_error_hint)
            }
        } else {
            viewModel.loadTagList(pageSize, page)
        }
        BehaviorLocalManager.singleton().pageView("标签页")
        viewModel.tags.observe(this, ::onTagsLoaded)
    }

    private fun onTagsLoaded(bean: TagBean?) {
        // Load-more is finished first so the footer stops in both branches.
        binding.refreshLayout.finishLoadMore(true)
        // This check covers every page, not only the first, and stops further load-more.
        if (bean == null || bean.data.isEmpty()) {
            binding.includeGlobalError.rootGlobalError.visibility = View.VISIBLE
            binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_empty_bg)
            binding.includeGlobalError.tvError.text = getString(R.string.no_results)
            binding.includeGlobalError.tvRetry.visibility = View.GONE
            binding.refreshLayout.finishLoadMoreWithNoMoreData()
        }else {
            binding.includeGlobalError.rootGlobalError.visibility = View.GONE
            binding.includeGlobalError.tvRetry.visibility = View.GONE
            bean.data.let { mAdapter.addItems(it) }
            bean.apply {
                if (this.isHasNextPages) {
                    page++
                } else {
                    binding.refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
        }
    }
    private fun onRefresh(){
        viewModel.loadTagList(pageSize, page)
    }
    @SensorsDataInstrumented
    private fun onRetryClick( it: View) {
        if (!NetworkUtils2.instance.isConnected()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            return
        }
        viewModel.loadTagList(pageSize, page)
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

}
