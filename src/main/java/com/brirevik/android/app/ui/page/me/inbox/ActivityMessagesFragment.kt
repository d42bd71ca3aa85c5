/*
 * Shows a paged list of inbox activity messages, opens a tapped message as HTML content in
 * H5PayActivity, and reports read-state changes to the hosting InboxActivity. loadData either
 * requests the first page or shows a network-error panel, then sets up the adapter and two
 * observers. The messages observer appends each page and advances the page counter. The update
 * observer applies a read result. markRead stores its scope in markAll, and the update observer
 * reads that flag later to decide between zeroing the unread count and lowering it by one.
 */
package com.brirevik.android.app.ui.page.me.inbox

import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.NetworkUtils2
import com.brirevik.android.app.data.model.InboxActivityMessageBean
import com.brirevik.android.app.data.model.UpdateReadRequestBean
import com.brirevik.android.app.databinding.FragmentActivityMessagesBinding
import com.brirevik.android.app.ui.page.base.BaseFragment
import com.brirevik.android.app.ui.page.web.H5PayActivity
import kotlin.LazyThreadSafetyMode

@AndroidEntryPoint
class ActivityMessagesFragment : Hilt_ActivityMessagesFragment<FragmentActivityMessagesBinding, ActivityMessagesViewModel>() {

    companion object {
        fun newInstance(): ActivityMessagesFragment {
            return ActivityMessagesFragment()
        }
    }

    private lateinit var mAdapter: ActivityMessagesAdapter
    /**
     * Next page to request. It starts at 1 and advances only after a non-empty page that reports
     * more pages, so a retry or a failed load-more asks for the same page again.
     */
    var page = 1
    val pageSize = 10
    /**
     * Overwritten by each markRead call, so every update result is handled with the flag from the
     * most recent call.
     */
    private var markAll = false

    override val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FragmentActivityMessagesBinding.inflate(layoutInflater)
    }

    override val viewModel: ActivityMessagesViewModel by viewModels()

    /**
     * Sends a type 1 update. A mark-all request sets all = true and no id; a single request sets
     * only the id.
     */
    fun markRead(id: String = "", markAll: Boolean = false) {
        this.markAll = markAll
        viewModel.updateReadState(UpdateReadRequestBean().apply {
            type = 1
            if (markAll) {
                all = true
            } else {
                this.id = id
            }
        })
    }

    override fun initView() {
        // Refresh is disabled, so load-more at the bottom is the only gesture that fetches, always
        // with the current page.
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setOnLoadMoreListener {
            viewModel.getActivityMessages(pageSize, page)
        }

        binding.includeGlobalError.tvRetry.setOnClickListener {
            // With no network the retry tap sends nothing.
            if (NetworkUtils2.isNetworkAvailable()) {
                viewModel.getActivityMessages(pageSize, page)
            }
        }
    }

    override fun loadData() {
        super.loadData()

        // When isReady() is false the error panel is shown and no request is made, but the adapter
        // and observers below are still set up.
        if (!isReady()) {
            binding.includeGlobalError.rootGlobalError.isVisible = true
            binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_network_error_bg)
            binding.includeGlobalError.tvError.text = getString(R.string.network_error_hint)
        } else {
            viewModel.getActivityMessages(pageSize, page)
        }

        mAdapter = ActivityMessagesAdapter()
        val layoutManager = LinearLayoutManager(requireContext())
        binding.recycleView.layoutManager = layoutManager
        binding.recycleView.adapter = mAdapter

        mAdapter.setOnItemClickListener(object : ActivityMessagesAdapter.OnItemClickListener {
            override fun onItemClick(item: InboxActivityMessageBean) {
                // Only unread items trigger a single-message read request; already-read items skip
                // it.
                if (!item.isRead) {
                    markRead(item.id, false)
                }
                // Type 1 opens with the toolbar and type 4 hides it; any other type is still
                // marked read but opens nothing.
                if (item.contentType == 1) {
                    H5PayActivity.start(requireContext(), url = item.content, title = item.title, inboxActivityId = item.id, isHtmlContent = true)
                } else if (item.contentType == 4) {
                    H5PayActivity.start(requireContext(), url = item.content, title = item.title, hideToolbar = true, inboxActivityId = item.id, isHtmlContent = true)
                }
            }
        })

        viewModel.messagesLiveData.observe(this) { data ->
            binding.refreshLayout.finishLoadMore()
            // A null response on a later page keeps the loaded list and leaves paging open. Otherwise a
            // null response and an empty list both show the empty-inbox state with retry hidden.
            if (data != null && !data.data.isNullOrEmpty()) {
                binding.includeGlobalError.rootGlobalError.isVisible = false
                binding.includeGlobalError.tvRetry.isVisible = false
                mAdapter.appendMessages(data.data)
                // Example: page 1 arrives with more pages, so page becomes 2 and the next
                // load-more fetches page 2. A final page instead ends load-more.
                if (data.isHasNextPages) {
                    page += 1
                } else {
                    binding.refreshLayout.finishLoadMoreWithNoMoreData()
                }
            } else if (data == null && page > 1) {
                // Loaded messages stay visible and the same page can be requested again.
                binding.refreshLayout.finishLoadMore(false)
            } else {
                binding.includeGlobalError.rootGlobalError.isVisible = true
                binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_inbox_empty_bg)
                binding.includeGlobalError.tvError.text = getString(R.string.no_messages_yet)
                binding.includeGlobalError.tvRetry.isVisible = false
                binding.refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }

        viewModel.updateResultLiveData.observe(this) { result ->
            if (result != null) {
                try {
                    // Mark-all clears read state in the adapter and turns exposure back on after
                    // 300 ms. A host that is not an InboxActivity keeps its tab count unchanged.
                    if (markAll) {
                        mAdapter.markAllRead()
                        val activity = requireActivity() as? InboxActivity
                        if (activity != null) {
                            activity.window.decorView.postDelayed({
                                mAdapter.setExposureSuppressed(false)
                            }, 300L)
                            activity.activityMessagesCount = 0
                            activity.updateActivityMessagesTab()
                        }
                    } else {
                        val activity = requireActivity() as? InboxActivity
                        if (activity != null) {
                            // Each successful single read lowers the count by one; nothing here
                            // keeps it from going below zero.
                            activity.activityMessagesCount -= 1
                            activity.updateActivityMessagesTab()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
