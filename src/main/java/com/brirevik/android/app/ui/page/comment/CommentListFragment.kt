/*
 * Shows a paged comment list whose data comes from a CommentViewModel shared with the host
 * activity, plus a write-comment entry and a network error panel. initView wires paging, the input
 * click, retry and the adapter, and re-renders rows whenever the comment blacklist emits. loadData
 * then starts three collectors (page results, a newly posted comment, and updates from the
 * app-wide book comment view model) before requesting the first page through reloadData. A null
 * page result counts as a failure: it shows the error panel, unless a load-more is running, in
 * which case only that load-more is marked failed.
 */
package com.brirevik.android.app.ui.page.comment

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.NetworkUtils2
import com.brirevik.android.app.data.room.repository.CommentBlackDataSource
import com.brirevik.android.app.databinding.FragmentCommentListBinding
import com.brirevik.android.app.ui.page.base.BaseFragment
import com.brirevik.android.app.ui.page.comment.adapter.CommentListAdapter
import com.brirevik.android.app.ui.page.comment.dialog.CommentWriteDialog
import com.brirevik.android.app.ui.page.comment.viewmodel.CommentViewModel
import com.brirevik.android.app.ui.page.login.LoginActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import app.user.UserManager

@AndroidEntryPoint
class CommentListFragment : Hilt_CommentListFragment<FragmentCommentListBinding, CommentViewModel>() {

    private var adapter: CommentListAdapter? = null

    override val binding: FragmentCommentListBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FragmentCommentListBinding.inflate(layoutInflater)
    }

    /**
     * Scoped to the host activity, so the instance outlives this fragment and is shared with
     * anything else in that activity that asks for it.
     */
    override val viewModel: CommentViewModel by activityViewModels()

    override fun initView() {
        // Pull-to-refresh is off, so paging happens only through load-more, which passes true to
        // loadCommentList, unlike reloadData's call with no argument.
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setEnableLoadMore(true)
        binding.refreshLayout.setEnableAutoLoadMore(true)
        binding.refreshLayout.setOnLoadMoreListener {
            viewModel.loadCommentList(true)
        }

        binding.commentInput.setOnClickListener {
            if (UserManager.instance.isLoggedIn()) {
                CommentWriteDialog(requireActivity()).show()
            } else {
                LoginActivity.startWithBookChapter(requireActivity(), "评论")
            }
        }

        binding.includeGlobalError.tvRetry.setOnClickListener {
            // While offline, retry does nothing and the error panel stays up.
            if (!NetworkUtils2.isNetworkAvailable()) {
                return@setOnClickListener
            }

            // Load-more must be re-enabled here because showErrorView turned it off.
            binding.refreshLayout.setEnableLoadMore(true)
            reloadData()
        }

        binding.rvCommentList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = CommentListAdapter(viewModel)
        binding.rvCommentList.adapter = adapter

        // The cache is updated before the adapter refresh, so the refresh sees the new blacklist;
        // if observeCommentBlacks returns null, nothing is collected.
        lifecycleScope.launch {
            CommentBlackDataSource.instance.observeCommentBlacks()
                ?.collect {
                    CommentBlackDataSource.instance.updateCache(it)
                    adapter?.refreshComments()
                }
        }
    }

    override fun loadData() {
        super.loadData()

        lifecycleScope.launch {
            viewModel.commentEventsFlow.collect {
                onShow()
                // A null result during load-more keeps the current rows and only reports the load
                // as failed (finishLoadMore(false)); a null result otherwise replaces the list
                // with the error panel.
                if (it == null && !binding.refreshLayout.isLoading) {
                    showErrorView()
                    return@collect
                }
                showContent()
                if (it == null) {
                    binding.refreshLayout.finishLoadMore(false)
                    return@collect
                }
                if (it != null) {
                    if (it.total != 0) {
                        // isLoading tells apart an appended page, which is added to the rows, from
                        // a first or reloaded page, which replaces them.
                        if (binding.refreshLayout.isLoading) {
                            adapter?.addComments(it.list)
                        } else {
                            adapter?.setComments(it.list)
                        }

                        // The empty hint is also shown when total is non-zero but the adapter ends
                        // up holding no rows.
                        if ((adapter?.itemCount ?: 0) == 0) {
                            binding.tvCommentEmpty.visibility = View.VISIBLE
                        }
                    } else {
                        binding.tvCommentEmpty.visibility = View.VISIBLE
                    }

                    // The load-more spinner is finished first; a short page then switches to
                    // no-more-data, for example 12 rows stop paging while 20 rows allow another
                    // load.
                    binding.refreshLayout.finishLoadMore()
                    // Fewer than a full page of 20 means there is nothing more to load
                    if (it.list.size < 20) {
                        binding.refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.listEventsFlow.collect {
                onShow()
                // Only a comment with a non-empty id is inserted at the top, and since the list
                // then has at least one row, the empty hint is hidden.
                if (it != null && !TextUtils.isEmpty(it.id)) {
                    adapter?.addCommentToTop(it)
                    binding.tvCommentEmpty.visibility = View.GONE
                }
            }
        }

        lifecycleScope.launch {
            MyApp.instance.getBookCommentViewModel().commentPageFlow.collect {
                // Updates from the app-wide view model are applied only when their total is
                // positive.
                if (it != null && it.total > 0) {
                    adapter?.updateComment(it)
                }
            }
        }

        // All three collectors are launched before the first page is requested.
        reloadData()
    }

    private fun showContent() {
        binding.includeGlobalError.rootGlobalError.visibility = View.GONE
        binding.clCommentInput.visibility = View.VISIBLE
    }

    private fun reloadData() {
        // If the base fragment is not ready, the error panel is shown and no request is made.
        if (!isReady) {
            showErrorView()
            return
        }

        onHide()
        viewModel.loadCommentList()
    }

    private fun showErrorView() {
        val include = binding.includeGlobalError
        include.rootGlobalError.visibility = View.VISIBLE
        include.imgError.setImageResource(R.drawable.ic_network_error_bg)
        include.tvError.text = getString(R.string.network_error_hint)
        binding.clCommentInput.visibility = View.GONE
        // Paging stays disabled while the panel is shown, until retry turns it back on.
        binding.refreshLayout.setEnableLoadMore(false)
    }

    companion object {
        const val TAG = "CommentListFragment"
        fun newInstance(): CommentListFragment {
            return CommentListFragment()
        }
    }
}
