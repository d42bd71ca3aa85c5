/*
 * Shows a bottom sheet of chapter or paragraph comments. The comments are loaded and paged through
 * a CommentViewModel taken from the hosting FragmentActivity. onCreate runs initData, which pushes
 * the book and paragraph context into the view model, then starts the flow collectors, then wires
 * the views. Sort changes and load-more requests call loadCommentList, and the results come back
 * through commentEventsFlow to handleCommentList. That method picks the empty, list or error
 * state. New comments, single-item edits, totals and blacklist changes arrive on separate flows
 * that patch the adapter in place.
 */
package com.brirevik.android.app.ui.page.comment.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.NetworkUtils2
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.CommentBean
import com.brirevik.android.app.data.model.CommentListBean
import com.brirevik.android.app.data.room.repository.CommentBlackDataSource
import com.brirevik.android.app.databinding.DialogCommentChapterBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.widget.dialog.BottomSheetDialog
import com.brirevik.android.app.ui.page.comment.adapter.CommentListAdapter
import com.brirevik.android.app.ui.page.comment.viewmodel.CommentViewModel
import com.brirevik.android.app.ui.page.login.LoginActivity
import kotlinx.coroutines.launch
import activity.stack.ActivityStack
import app.user.UserManager

/**
 * paragraphId and chapterId must be assigned before the dialog is first shown, because onCreate
 * reads them in initData and setupToolbar.
 */
class CommentChapterDialog(context: Context) : BottomSheetDialog(context) {

    private val binding = DialogCommentChapterBinding.inflate(layoutInflater)
    /**
     * This is null when the context is not a FragmentActivity or the lookup throws, and onCreate
     * then dismisses the dialog.
     */
    private val viewModel by lazy { createViewModel(context) }
    /**
     * This stays null until initListView has a view model to build it with.
     */
    internal var adapter: CommentListAdapter? = null

    /**
     * An empty paragraphId selects chapter mode; otherwise paragraph mode, which changes the
     * toolbar title and the draft label.
     */
    var paragraphId: String = ""
    var chapterId: String = ""

    companion object {
        private const val HEIGHT_RATIO = 0.8f // 屏幕高度的80%
        /**
         * A page shorter than this is taken as the last one; for example, 12 rows stop further
         * load-more.
         */
        private const val PAGE_SIZE = 20
        private fun createViewModel(context: Context): CommentViewModel? {
            return try {
                (context as? FragmentActivity)?.viewModels<CommentViewModel>()?.value
            } catch (e: Exception) {
                null
            }
        }
    }

    init {
        setCanceledOnTouchOutside(true)
        setDraggable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Without a view model nothing can load, so setup is skipped entirely.
        if (viewModel == null) {
            dismiss()
            return
        }

        // The collectors start before setupViews, so the load that the sort group may trigger on
        // its first check is not missed.
        initData()
        observeDataChanges()
        setupViews()
    }

    // ================= Setup方法 =================

    private fun setupViews() {
        adjustHeight()
        setupToolbar()
        initListView()
        setupSortGroup()
        setupRetryButton()
    }

    private fun adjustHeight() {
        // If the root has no layout params yet, the height is left unchanged.
        binding.root.layoutParams = binding.root.layoutParams?.apply {
            // For example, a 2000 px display gives a 1600 px sheet.
            height = (ScreenUtils.getDisplayHeight() * HEIGHT_RATIO).toInt()
        }
    }

    private fun setupToolbar() {
        val toolbarTitle = if (TextUtils.isEmpty(paragraphId))
            context.getString(R.string.comment_chapter)
        else
            context.getString(R.string.comment_paragraph)

        binding.bar.showTitle(toolbarTitle)
        binding.bar.getLeftView().setImageResource(R.drawable.ic_comment_down)
        binding.bar.getLeftView().setOnClickListener {
            dismiss()
        }
    }

    private fun initListView() {

        binding.fragmentCommentList.refreshLayout.run {
            setEnableRefresh(false)
            setEnableLoadMore(true)
            setEnableAutoLoadMore(true)
            // loadCommentList(true) asks for the next page; while it runs, isLoading is true, so
            // handleCommentList appends instead of replacing.
            setOnLoadMoreListener {
                viewModel?.loadCommentList(true)
            }
        }
        binding.fragmentCommentList.commentInput.setOnClickListener {
            openCommentWriter()
        }

        binding.fragmentCommentList.rvCommentList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        viewModel?.let {
            adapter = CommentListAdapter(it, false)
            binding.fragmentCommentList.rvCommentList.adapter = adapter
        }
    }

    fun setupSortGroup() {
        binding.commentTypeGroup.setOnCheckedChangeListener { _, checkedId ->
            viewModel?.sortType = when (checkedId) {
                R.id.comment_new -> 2
                R.id.comment_hot -> 1
                else -> 1
            }
            reloadComments()
        }
        // Hot is the default; if this changes the checked state, the listener runs and issues the
        // first load.
        binding.commentHot.isChecked = true
    }

    public fun setupRetryButton() {
        binding.includeGlobalError.tvRetry.setOnClickListener {
            // An offline tap does nothing; load-more is re-enabled because showNetworkError turned
            // it off.
            if (isNetworkAvailable()) {
                enableLoadMore()
                retryLoad()
            }
        }
    }

    // ================= Event Handling =================

    private fun observeDataChanges() {
        // The collectors run in the dialog's lifecycleScope and stop with it.
        lifecycleScope.launch {
            viewModel?.commentEventsFlow?.collect { handleCommentList(it) }
        }
        lifecycleScope.launch {
            viewModel?.listEventsFlow?.collect { insertComment(it) }
        }
        lifecycleScope.launch {
            // App-wide flows keep rows and the header count in sync with edits made elsewhere.
            MyApp.instance.bookCommentViewModel.commentListFlow.collect { updateItem(it) }
        }
        lifecycleScope.launch {
            MyApp.instance.bookCommentViewModel.chapterCommentFlow.collect { updateTotal(it) }
        }
        lifecycleScope.launch {
            // Any blacklist change redraws every row; a null flow means no observation.
            CommentBlackDataSource.getInstance().observeCommentBlacks()?.collect { adapter?.notifyDataSetChanged() }
        }
    }

    /**
     * A null bean means the load failed. During load-more, only the footer is closed; otherwise
     * the error page replaces the list.
     */
    internal fun handleCommentList(commentList: CommentBean?) {
        hideLoading()

        commentList?.let {
            // Events flagged isFromDetail belong to another screen that shares the view model, so
            // they are dropped.
            if (it.isFromDetail) {
                return
            }
            // The empty view appears only when the server total is 0 and the adapter has no rows.
            // A total of 0 with 5 rows already shown still goes through updateComments.
            if (it.total == 0 && adapter?.itemCount ?: 0 <= 0) {
                showEmptyView()
            } else {
                updateComments(it.list)
                showCommentCount(it.total)

                // Page size decides the footer: 20 rows keep paging, 7 rows mark no more data.
                finishLoadMore(it.list?.size ?: 0)
            }

            // This runs after both branches so that any earlier error page is hidden.
            showContent()
        } ?: run {
            if (!isRefreshLoading()) showNetworkError() else binding.fragmentCommentList.refreshLayout.finishLoadMore()
        }
    }

    internal fun insertComment(commentItem: CommentListBean?) {
        hideLoading()
        // Only top-level comments with an id go to the top; replies (non-empty parentId) are
        // ignored.
        if (commentItem == null || TextUtils.isEmpty(commentItem.id) || !TextUtils.isEmpty(
                commentItem.parentId
            )
        ) {
            return
        }

        adapter?.addCommentToTop(commentItem)
        hideEmptyView()
    }

    // ================= Comment Operations =================

    private fun initData() {
        viewModel?.apply {
            bookId = BookManager.getInstance().bookId
            skuId = BookManager.getInstance().bookSkuId
            chapterId = BookManager.getInstance().currentChapterId()
            order = BookManager.getInstance().currentChapterOrder()
            paragraphId = this@CommentChapterDialog.paragraphId
            paragraphContent = this@CommentChapterDialog.chapterId
            // The label depends on paragraph mode and is also the interaction category reported
            // below.
            draft = if (TextUtils.isEmpty(paragraphId)) "章末章评" else "正文段评"
            parentComment = null
            likeBook()
        }

        // This records the list exposure, falling back to the chapter label if there is no view
        // model.
        BehaviorLocalManager.singleton().commentInteraction(
            viewModel?.draft ?: "章末章评",
            "评论列表曝光"
        )
    }

    private fun updateComments(comments: List<CommentListBean>?) {
        if (comments == null) return
        // Load-more results are appended; a first page or a sort change replaces the list.
        if (isRefreshLoading()) {
            adapter?.addComments(comments)
        } else {
            adapter?.setComments(comments)
        }
        refreshEmptyState()
    }

    private fun finishLoadMore(size: Int) {
        binding.fragmentCommentList.refreshLayout.finishLoadMore()
        if (size < PAGE_SIZE) {
            //没有多的数据
            binding.fragmentCommentList.refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    private fun isRefreshLoading(): Boolean {
        return binding.fragmentCommentList.refreshLayout.isLoading()
    }

    private fun reloadComments() {
        showLoading()
        viewModel?.loadCommentList()
    }

    private fun retryLoad() {
        // retryLoad checks the network again, so a failed check shows the error page instead of a
        // spinner.
        if (!isNetworkAvailable()) {
            showNetworkError()
            return
        }
        showLoading()
        viewModel?.loadCommentList()
    }

    private fun openCommentWriter() {
        if (UserManager.getInstance().isLoggedIn) {
            // A logged-in user gets the writer; otherwise login starts from the top activity, and
            // nothing happens if there is none.
            CommentWriteDialog(mActivity).show()
        } else {
            ActivityStack.getInstance().topActivity?.let {
                LoginActivity.startWithBookChapter(it, "评论")
            }
        }
    }

    // ================= UI State =================

    private fun showLoading() {
        binding.loadingView.show()
    }

    private fun hideLoading() {
        binding.loadingView.hide()
    }

    private fun showContent() {
        binding.includeGlobalError.rootGlobalError.visibility = View.GONE
        showListView()
    }

    private fun showNetworkError() {
        binding.includeGlobalError.rootGlobalError.visibility = View.VISIBLE
        binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_network_error_bg)
        binding.includeGlobalError.tvError.text = context.getString(R.string.network_error_hint)
        hideListView()
        // Paging stays off while the error page shows, until retry turns it back on.
        disableLoadMore()
    }

    fun showListView() {
        binding.fragmentCommentList.clCommentInput.visibility = View.VISIBLE
    }

    fun hideListView() {
        binding.fragmentCommentList.clCommentInput.visibility = View.GONE
    }

    fun showEmptyView() {
        binding.fragmentCommentList.tvCommentEmpty.visibility = View.VISIBLE
    }

    private fun hideEmptyView() {
        binding.fragmentCommentList.tvCommentEmpty.visibility = View.GONE
    }

    fun showCommentCount(count: Int) {
        // For example, 42 becomes "42 " followed by the comment label.
        binding.commentTitle.text = "$count ${context.getString(R.string.comment_comments)}"
    }

    fun refreshEmptyState() {
        // Unlike showEmptyView, this also hides the label once rows exist.
        val isEmpty = adapter?.itemCount?:0 == 0
        binding.fragmentCommentList.tvCommentEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    // ================= Helper Methods =================

    fun updateTotal(commentBean: CommentBean?){
        commentBean?.let {
            // A total of 0 is ignored, so an existing header count is not wiped.
            if (it.total > 0) {
                showCommentCount(it.total)
            }
        }
    }

    fun updateItem(bean: CommentListBean?){
        if(bean != null) {
            adapter?.updateComment(bean)
        }
    }

    fun disableLoadMore() {
        binding.fragmentCommentList.refreshLayout.setEnableLoadMore(false)
    }

    fun enableLoadMore() {
        binding.fragmentCommentList.refreshLayout.setEnableLoadMore(true)
    }

    fun isNetworkAvailable(): Boolean {
        // Both the availability check and the connection flag must pass.
        return NetworkUtils2.isAvailable() && AppUtils2.getNetworkInfo().isConnectToNetwork
    }
}
