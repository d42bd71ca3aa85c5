/*
 * Shows one comment thread as a load-more list, backed by a view model scoped to the host
 * activity. initView turns on load-more only and wires the write box to a reply dialog or to
 * login. It also reloads the adapter whenever the comment blacklist changes. loadData starts two
 * collectors, one for pages of results and one for single new comments, and only then asks for the
 * first page.
 */
package com.brirevik.android.app.ui.page.comment

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.data.model.CommentListBean
import com.brirevik.android.app.data.room.repository.CommentBlackDataSource
import com.brirevik.android.app.databinding.FragmentCommentListBinding
import com.brirevik.android.app.ui.page.comment.adapter.CommentDetailAdapter
import com.brirevik.android.app.ui.page.comment.dialog.CommentWriteDialog
import com.brirevik.android.app.ui.page.comment.viewmodel.CommentViewModel
import com.brirevik.android.app.ui.page.login.LoginActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import app.user.UserManager

@AndroidEntryPoint
class CommentDetailFragment :
    Hilt_CommentDetailFragment<FragmentCommentListBinding, CommentViewModel>() {

    companion object {

        const val TAG = "CommentListFragment"

        fun newInstance(): CommentDetailFragment {
            return CommentDetailFragment()
        }
    }

    private var adapter: CommentDetailAdapter? = null

    private val bindingLazy: FragmentCommentListBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FragmentCommentListBinding.inflate(layoutInflater)
    }

    /**
     * Scoped to the host activity, so the same instance is returned to anything else in that
     * activity that asks for this type.
     */
    private val viewModelLazy: CommentViewModel by activityViewModels()

    override val binding: FragmentCommentListBinding
        get() = bindingLazy

    override val viewModel: CommentViewModel
        get() = viewModelLazy

    override fun initView() {
        // The content stays hidden until either collector in loadData receives its first event and
        // calls onShow().
        onHide()
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setEnableLoadMore(true)
        binding.refreshLayout.setEnableAutoLoadMore(true)
        binding.refreshLayout.setOnLoadMoreListener {
            // While this runs, refreshLayout.isLoading is true, and the result collector uses that
            // flag to append the page instead of replacing the list.
            viewModel.loadCommentList(true)
        }

        binding.commentInput.setOnClickListener {
            if (UserManager.getInstance().isLoggedIn) {
                CommentWriteDialog(requireActivity()).apply {
                    replyType = 1
                }.show()

            } else {
                LoginActivity.startWithBookChapter(
                    requireActivity(),
                    "评论",
                )
            }
        }

        binding.rvCommentList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = CommentDetailAdapter(viewModel)
        binding.rvCommentList.adapter = adapter
        lifecycleScope.launch {
            // If observeCommentBlacks() returns null, nothing is collected. The cache is updated
            // before refreshList() so the adapter redraws against the new blacklist.
            CommentBlackDataSource.getInstance().observeCommentBlacks()?.collect { blacks ->
                CommentBlackDataSource.getInstance().updateCache(blacks)
                adapter?.refreshList()
            }
        }

    }

    override fun loadData() {
        super.loadData()
        lifecycleScope.launch {
            viewModel.commentEventsFlow.collect {
                onShow()
                // A null event still calls onShow() and ends any pending load-more, but leaves the
                // list untouched.
                it ?: run {
                    binding.refreshLayout.finishLoadMore()
                    return@collect
                }
                // A hidden or limited first comment replaces the list with a notice
                kotlin.runCatching {
                    if (!binding.refreshLayout.isLoading){
                        val first = it?.list?.get(0)
                        // Elvis binds tighter than ||, so each flag defaults to false on its own
                        // before they are combined.
                        if(first?.isHidden ?: false || first?.isLimited ?: false){
                            binding.tvCommentEmpty.visibility = View.VISIBLE
                            binding.commentInput.visibility = View.GONE
                            binding.tvCommentEmpty.text = if(first?.isHidden ?: false )
                                getString(R.string.comment_delete) else getString(R.string.comment_block)
                            return@collect
                        }
                    }
                }
                // A total of 0 adds an item flagged empty to the received list, so the adapter has
                // a row to show in place of comments.
                if (it.total != 0) {
                    if (binding.refreshLayout.isLoading) {
                        adapter?.appendComments(it.list)
                    } else {
                        adapter?.setComments(it.list)
                    }
                } else {
                    it.list.add(CommentListBean().apply { setEmpty(true) })
                    adapter?.setComments(it.list)
                }
                binding.refreshLayout.finishLoadMore()
                // A short page marks the end. For example, 12 items is below 20, so no further
                // load-more fires. The single empty placeholder also counts as a short page.
                if (it.list.size < 20) binding.refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
        lifecycleScope.launch {
            viewModel.listEventsFlow.collect {
                onShow()
                it ?: return@collect
                // Events with an empty id are ignored. A real one goes to the top of the list and
                // clears any empty notice.
                if (!TextUtils.isEmpty(it.id)) {
                    adapter?.prependComment(it)
                    binding.tvCommentEmpty.visibility = View.GONE
                }
            }
        }
        // No argument here, unlike the load-more call, so this requests the first page.
        viewModel.loadCommentList()
    }
}
