/*
 * Shows a paged inbox list of interactive messages, asking the view model for one page at a time
 * and appending each non-empty result to the adapter. Tapping an unread message sends a read-state
 * update, and every tap opens the message's redirect link with its book id. When an update result
 * arrives, the host InboxActivity's interactive-message count is zeroed or lowered by one and its
 * tab is refreshed. The fields page and markAll carry state between requests and their observers.
 */
package com.brirevik.android.app.ui.page.me.inbox

import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.DeepLinkUtil
import com.brirevik.android.app.common.util.NetworkUtils2
import com.brirevik.android.app.data.model.InteractiveMessagesResponseBean
import com.brirevik.android.app.data.model.UpdateReadRequestBean
import com.brirevik.android.app.databinding.FragmentInteractiveMessagesBinding
import com.brirevik.android.app.ui.page.base.BaseFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class InteractiveMessagesFragment :
    Hilt_InteractiveMessagesFragment<FragmentInteractiveMessagesBinding, InteractiveMessagesViewModel>() {

    private lateinit var mAdapter: InteractiveMessagesAdapter
    /**
     * Set by markRead before each update request and read by the updateResult observer, so only
     * the most recent request's mode is remembered.
     */
    private var markAll = false
    private val pageSize = 10
    /**
     * Next page to request; it advances only after a non-empty page that reports more pages, so an
     * empty or null result leads to the same page being requested again.
     */
    private var page = 1

    override val binding: FragmentInteractiveMessagesBinding by viewBindingLazy {
        FragmentInteractiveMessagesBinding.inflate(it)
    }

    override val viewModel: InteractiveMessagesViewModel by viewModels()

    override fun initView() {
        // Pull-to-refresh is off, so load-more is the only gesture that triggers paging.
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setOnLoadMoreListener { viewModel.loadInteractiveMessages(pageSize, page) }
        binding.includeGlobalError.tvRetry.setOnClickListener {
            // With no network the retry tap does nothing and the error state stays shown.
            if (NetworkUtils2.isNetworkAvailable()) viewModel.loadInteractiveMessages(
                pageSize,
                page
            )
        }
    }

    override fun loadData() {
        super.loadData()

        // When isReady is false, the network-error state is shown and no first request is made.
        if (!isReady()) {
            binding.includeGlobalError.rootGlobalError.setVisibility(View.VISIBLE)
            binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_network_error_bg)
            binding.includeGlobalError.tvError.text = getString(R.string.network_error_hint)
        } else {
            viewModel.loadInteractiveMessages(pageSize, page)
        }

        mAdapter = InteractiveMessagesAdapter()
        binding.recycleView.layoutManager = LinearLayoutManager(requireContext())
        binding.recycleView.adapter = mAdapter
        mAdapter.setListener(object : InteractiveMessagesAdapter.OnMessageClickListener {
            override fun onMessageClick(bean: InteractiveMessagesResponseBean.Data) {
                if (!bean.isRead) {
                    markRead(bean.id)
                }
                // The book id is added as a query parameter; for example redirect "x" with bookId
                // 5 gives "x?bookId=5".
                DeepLinkUtil.handleDeepLink(
                    requireContext(),
                    "${bean.redirect}?bookId=${bean.bookId}"
                )
            }
        })
        viewModel.interactiveMessages.observe(this) {
            binding.refreshLayout.finishLoadMore()

            // On the first page, a null response or empty data shows the empty-inbox state and ends
            // further loading; on a later page the loaded items stay visible.
            if (it != null && !it.data.isNullOrEmpty()) {
                binding.includeGlobalError.rootGlobalError.setVisibility(View.GONE)
                binding.includeGlobalError.tvRetry.setVisibility(View.GONE)
                mAdapter.appendItems(it.data)
                // Example: page 1 arrives with more pages, page becomes 2, and the next load-more
                // requests page 2.
                if (it.isHasNextPages) {
                    page++
                } else binding.refreshLayout.finishLoadMoreWithNoMoreData()
            } else if (page > 1) {
                // On later pages a null result leaves load-more open for another try, while an
                // empty list ends it.
                if (it != null) binding.refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                binding.includeGlobalError.rootGlobalError.setVisibility(View.VISIBLE)
                binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_inbox_empty_bg)
                binding.includeGlobalError.tvError.text = getString(R.string.no_messages_yet)
                binding.includeGlobalError.tvRetry.setVisibility(View.GONE)
                binding.refreshLayout.finishLoadMoreWithNoMoreData()

            }
        }
        viewModel.updateResult.observe(this) {
            try {
                if (it != null) {
                    if (markAll) {
                        mAdapter.markAllRead()
                        val activity = requireActivity() as? InboxActivity
                        if (activity != null) {
                            // setAll(false) is called on the adapter 300 ms later, after
                            // markAllRead.
                            activity.window.decorView.postDelayed({
                                mAdapter.setAllRead(false)
                            }, 300)
                            activity.interactiveMessagesCount = 0
                            activity.updateInteractiveMessagesTab()
                        }
                    } else {
                        val activity = requireActivity() as? InboxActivity
                        if (activity != null) {
                            // Each successful single update lowers the count by one; this code
                            // does not stop it from going below zero.
                            activity.interactiveMessagesCount = activity.interactiveMessagesCount - 1
                            activity.updateInteractiveMessagesTab()
                        }
                    }

                }
            } catch (exception: Exception) {
                // requireActivity throws if the fragment is no longer attached; that and any other
                // exception here are printed and otherwise ignored.
                exception.printStackTrace()
            }

        }
    }

    /**
     * In the calls shown here, only an id is passed, so markAll is false. The type value is always
     * 2, and in all-mode setAll(true) takes the place of the id.
     */
    private fun markRead(id: String = "", markAll: Boolean = false) {
        this.markAll = markAll
        viewModel.updateReadState(
            UpdateReadRequestBean().apply {
                type = 2
                if (markAll) setAll(true)
                else this.id = id
            }
        )
    }


    companion object {
        fun newInstance() = InteractiveMessagesFragment()
    }
}
