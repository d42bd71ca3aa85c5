/*
 * Shows a bottom sheet with the reply thread under one chapter comment (currentBean), paging
 * replies through a CommentViewModel scoped to the host activity. onCreate resolves the view model
 * and fills it from BookManager and currentBean. It then builds the toolbar and list, requests the
 * first page, and starts three collectors: blacklist changes redraw the adapter, comment pages go
 * to handleComments, and single new replies go to handleNewComment. Whether a page replaces or
 * extends the list depends on whether the refresh layout is loading more when the page arrives.
 * currentBean must be set before show(), because onCreate copies it into the view model.
 */
package com.brirevik.android.app.ui.page.comment.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.CommentBean
import com.brirevik.android.app.data.model.CommentListBean
import com.brirevik.android.app.data.room.repository.CommentBlackDataSource
import com.brirevik.android.app.databinding.DialogCommentChapterDetailBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.widget.dialog.BottomSheetDialog
import com.brirevik.android.app.ui.page.comment.adapter.CommentDetailAdapter
import com.brirevik.android.app.ui.page.comment.viewmodel.CommentViewModel
import com.brirevik.android.app.ui.page.login.LoginActivity
import kotlinx.coroutines.launch
import app.user.UserManager

/**
 * 章节评论详情弹窗
 */
class CommentChapterDetailDialog(context: Context) : BottomSheetDialog(context) {
    private lateinit var binding: DialogCommentChapterDetailBinding
    /**
     * Resolved on first read in onCreate; it is null when the context is not a FragmentActivity or
     * creation throws, and onCreate then closes the dialog.
     */
    private val viewModel by lazy { createViewModel(context) }
    /**
     * Read only once, in bindViewModel, so assigning it after onCreate does not change which
     * thread is loaded.
     */
    var currentBean: CommentListBean? = null
    private var adapter: CommentDetailAdapter? = null

    init {
        // Inflated here so the binding exists before onCreate passes its root to setContentView.
        binding = DialogCommentChapterDetailBinding.inflate(layoutInflater)
        setCanceledOnTouchOutside(true)
        setDraggable(false)
    }

    private fun stopLoadingAnimation() {
        binding.loadingView.hide()
    }

    private fun startLoadingAnimation() {
        binding.loadingView.show()
    }

    private fun showBlockedState(bean: CommentListBean) {
        binding.tvCommentEmpty.visibility = View.VISIBLE
        binding.fragmentCommentList.commentInput.visibility = View.GONE
        // Hidden takes precedence, so a bean that is both hidden and limited shows comment_delete.
        binding.tvCommentEmpty.text =
            if (bean.isHidden()) context.getString(R.string.comment_delete) else context.getString(R.string.comment_block)
    }

    private fun addEmptyItem(list: MutableList<CommentListBean>) {
        val emptyBean = CommentListBean()
        // The placeholder row is added to the returned list and set with setComments, so it
        // replaces the adapter's content even during load-more.
        emptyBean.setEmpty(true)
        list.add(emptyBean)
        adapter?.setComments(list)
    }

    private fun updateList(list: List<CommentListBean>) {
        // The flag is true only while a load-more is running, so later pages are appended while
        // the first page replaces the list.
        if (isLoading) {
            adapter?.appendComments(list)
        } else {
            adapter?.setComments(list)
        }
    }

    private fun updatePageState(size: Int) {
        binding.fragmentCommentList.refreshLayout.finishLoadMore()
        // A short page is taken as the last one: 12 rows stops further loading, while exactly 20
        // keeps load-more enabled, so one more request may return nothing.
        if (size < PAGE_SIZE) {
            binding.fragmentCommentList.refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    private fun openCommentWriter() {
        if (UserManager.getInstance().isLoggedIn()) {
            CommentWriteDialog(mActivity).apply {
                replyType = 1
                show()
            }
        } else {
            LoginActivity.startWithBookChapter(mActivity, "评论")
        }
    }

    private fun handleComments(bean: CommentBean?) {
        stopLoadingAnimation()

        bean?.let { commentBean ->
            if (!isLoading) {
                // Only on the first page does the first row's hidden or limited flag block the
                // whole thread. It returns before the list or paging state is updated and hides
                // the input.
                commentBean.list.firstOrNull()?.takeIf { it.isHidden || it.isLimited }?.let {
                    showBlockedState(it)
                    return
                }
            }

            // A total of 0 shows the empty placeholder instead of the rows.
            if (commentBean.total != 0) {
                updateList(commentBean.list)
            } else {
                addEmptyItem(commentBean.list)
            }

            updatePageState(commentBean.list.size)
        }
    }

    private fun handleNewComment(bean: CommentListBean?) {
        stopLoadingAnimation()
        // Rows with an empty id are ignored, so no blank entry is prepended.
        bean?.takeIf { !TextUtils.isEmpty(it.id) }?.let {
            adapter?.prependComment(it)
            hideEmptyHint()
        }
    }

    private fun hideEmptyHint() {
        binding.fragmentCommentList.tvCommentEmpty.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Closes before any binding or loading when no view model could be created.
        if (viewModel == null) {
            dismiss()
            return
        }

        // bindViewModel runs before refreshComments so the first request carries the book, chapter
        // and parent comment. initViews runs first so the adapter exists before events are
        // handled.
        bindViewModel()
        initViews()
        refreshComments()
        observeDataChanges()
    }

    private fun bindViewModel() {
        viewModel?.apply {
            bookId = BookManager.Companion.getInstance().getBookId()
            skuId = BookManager.Companion.getInstance().getBookSkuId()
            chapterId = BookManager.Companion.getInstance().getChapter()
            order = BookManager.Companion.getInstance().getChapterOrder()
            parentComment = currentBean
            draft = "章末章评"
        }
        // Falls back to the same label if the view model is null.
        BehaviorLocalManager.Companion.singleton().commentInteraction(viewModel?.draft ?: "章末章评", "评论详情曝光")
    }

    val isLoading: Boolean
        get() = binding.fragmentCommentList.refreshLayout.isLoading

    private fun refreshComments() {
        refreshData()
    }

    private fun refreshData() {
        startLoadingAnimation()
        viewModel?.loadCommentList()
    }

    private fun observeDataChanges() {
        // Each flow is collected in its own coroutine, so one suspended collect does not hold up
        // the others.
        lifecycleScope.launch {
            CommentBlackDataSource.getInstance().observeCommentBlacks()?.collect { blacks ->
                CommentBlackDataSource.getInstance().updateCache(blacks)
                // The cache is updated first so the redraw reads the new blacklist.
                adapter?.refreshList()
            }
        }

        lifecycleScope.launch {
            viewModel?.commentEventsFlow?.collect {
                handleComments(it)
            }
        }

        lifecycleScope.launch {
            viewModel?.listEventsFlow?.collect {
                handleNewComment(it)
            }
        }
    }

    private fun initViews() {
        adjustSheetHeight()
        setupToolbar()
        setupViews()
    }

    private fun setupViews() = with(binding.fragmentCommentList) {
        refreshLayout.apply {
            // Refresh is off and only load-more is on; loadCommentList(true) asks for the next
            // page, unlike the plain call in refreshData.
            setEnableRefresh(false)
            setEnableLoadMore(true)
            setEnableAutoLoadMore(true)
            setOnLoadMoreListener { viewModel?.loadCommentList(true) }
        }
        commentInput.setOnClickListener { openCommentWriter() }
        rvCommentList.layoutManager = LinearLayoutManager(context)
        viewModel?.let {
            // The adapter gets the same view model, and it stays null when there is none, which is
            // why every adapter call is null-safe.
            adapter = CommentDetailAdapter(it, false).also { rvCommentList.adapter = it }
        }
    }

    private fun adjustSheetHeight() {
        binding.root.layoutParams = binding.root.layoutParams?.apply {
            // Height is 80% of the display, e.g. 2000 px gives 1600 px; if the root has no layout
            // params, nothing changes.
            height = (ScreenUtils.getDisplayHeight() * SHEET_HEIGHT_RATIO).toInt()
        }
    }

    private fun setupToolbar() = with(binding.bar) {
        showTitle(context.getString(R.string.comment_detail))
        leftView.setImageResource(R.drawable.ic_comment_down)
        leftView.setOnClickListener { dismiss() }
    }

    companion object {
        private const val SHEET_HEIGHT_RATIO = 0.8f
        private const val PAGE_SIZE = 20

        private fun createViewModel(context: Context): CommentViewModel? {
            // Any exception during creation becomes null, which onCreate treats as a reason to
            // close the dialog.
            return try {
                (context as? FragmentActivity)?.let { activity ->
                    ViewModelLazy(
                        CommentViewModel::class,
                        { activity.viewModelStore },
                        { activity.defaultViewModelProviderFactory },
                        { activity.defaultViewModelCreationExtras }
                    ).value
                }
            } catch (e: Exception) {
                null
            }
        }
    }
}
