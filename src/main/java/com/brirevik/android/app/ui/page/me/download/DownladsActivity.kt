/*
 * Shows the offline-downloaded books, opens or manages a book on tap, and in an edit mode lets the
 * user select and delete books. The view model's books data drives the screen. afterInit observes
 * it, loadData and onResume ask the view model to fetch, and each emission refills the adapter and
 * switches between the list and the empty layout. Edit mode is a local flag kept in step with the
 * adapter's selection mode and a set of header, footer and margin changes. Opening or managing a
 * book sets reloadOnResume, so the list is fetched once more when the user returns.
 */
package com.brirevik.android.app.ui.page.me.download

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.event.OpenBookEvent
import app.bookcopy.BookNavigator
import dagger.hilt.android.AndroidEntryPoint
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.PageBehavior
import com.brirevik.android.app.databinding.ActivityDownladsBinding

@AndroidEntryPoint
class DownladsActivity : Hilt_DownladsActivity<ActivityDownladsBinding, DownladsViewModel>() {

    companion object {
        const val TAG = "DownladsActivity"
    }

    override val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityDownladsBinding.inflate(layoutInflater)
    }
    override val viewModel: DownladsViewModel by viewModels()
    /**
     * Created in setupRecyclerView, which initView calls. The select-all, delete and observer
     * paths all use it, so it must exist before they run.
     */
    private lateinit var adapter: DownladsAdapter
    /**
     * True only between enterEditMode and exitEditMode, matching the adapter's selection mode.
     */
    private var editMode = false
    /**
     * Set just before leaving for the reader, and consumed by the next onResume.
     */
    private var reloadOnResume = false

    override fun initView() {
        bindClickListeners()
        setupRecyclerView()
        trackPageExposure()
    }

    override fun afterInit() {
        // Each emission replaces the whole adapter list. The observer follows this activity's
        // lifecycle.
        viewModel.books.observe(this) { books ->
            showDownloads(books)
        }
    }

    override fun loadData() {
        reloadDownloads()
    }

    override fun onDestroy() {
        super.onDestroy()
        BookExposureManager.clearDownloadManageExposure()
    }

    override fun onResume() {
        super.onResume()
        if (reloadOnResume) {
            // Cleared before reloading so one return from the reader causes exactly one fetch;
            // later resumes do not refetch.
            reloadOnResume = false
            reloadDownloads()
        }
    }

    private fun bindClickListeners() {
        binding.backImage.setOnClickListener {
            finish()
        }

        binding.editFinishText.setOnClickListener {
            toggleEditMode()
        }

        binding.selectAllText.setOnClickListener {
            // The label is recomputed from the adapter's state rather than flipped here, so it
            // stays correct whichever way the toggle went.
            adapter.toggleSelectAll()
            updateSelectAllText()
        }

        binding.deleteText.setOnClickListener {
            trackPageClick("删除")
            deleteSelected()
        }
    }

    fun setupRecyclerView() {
        // Wires item taps to openBook and manage taps to manageBook. Each selection change
        // re-evaluates the delete button and the select-all label.
        adapter = DownladsAdapter(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // 书籍条目点击 -> 打开书籍
        adapter.setOnItemClickListener { info, position -> openBook(info, position) }
        // 管理按钮点击
        adapter.setOnActionClickListener { info, position -> manageBook(info, position) }
        // 选择状态变更 -> 更新删除按钮和全选文字
        adapter.onSelectionChangedListener1 = { count: Int ->
            setDeleteEnabled(count)
            updateSelectAllText()
        }
    }

    fun openBook(info: DownloadedBookInfo, position: Int) {
        trackPageClick("书封")
        Log.d(TAG, "点击书籍: ${info.bookName}")
        // Ensures the list is fetched again when this screen resumes after the reader closes.
        reloadOnResume = true
        val param = OpenBookEvent(info.exposureBookId, info.skuId)
        param.purchased = false
        param.offline = true
        param.durationSeconds = 3
        BookNavigator.openBook(this, param)
    }

    fun updateEmptyState(empty: Boolean) {
        // An empty list shows the placeholder and also hides the edit entry, so edit mode cannot
        // be entered with nothing to select.
        binding.noContentLayout.visibility = if (empty) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (empty) View.GONE else View.VISIBLE
        // 无内容时隐藏编辑完成入口
        binding.editFinishText.visibility = if (empty) View.GONE else View.VISIBLE
    }

    fun showDownloads(books: List<DownloadedBookInfo>) {
        adapter.updateItems(books)
        updateEmptyState(books.isEmpty())
        // If the last books disappear while editing, edit mode is left. Otherwise the delete bar
        // and select-all would remain while the edit entry is hidden.
        if (books.isEmpty() && editMode) {
            exitEditMode()
        }
        if (books.isNotEmpty()) {
            Log.d(TAG, "加载了 ${books.size} 本离线下载书籍")
        }
    }

    fun toggleEditMode() {
        if (editMode) exitEditMode() else enterEditMode()
    }

    fun enterEditMode() {
        editMode = true
        adapter.setSelectionMode(true)
        // 编辑状态：隐藏返回、编辑变完成、标题换成全选、显示底部删除栏
        binding.backImage.visibility = View.INVISIBLE
        binding.selectAllText.visibility = View.VISIBLE
        binding.titleText.visibility = View.GONE
        binding.editFinishText.text = getString(com.brirevik.android.app.R.string.finish)
        binding.deleteLayout.visibility = View.VISIBLE
        // Adds an 80dp bottom margin to the list while the delete bar is visible.
        setListBottomMargin(true)
        updateSelectAllText()
        // Delete starts disabled until the adapter reports a selection count above zero.
        setDeleteEnabled(0)
    }

    fun exitEditMode() {
        editMode = false
        adapter.setSelectionMode(false)
        // 恢复默认状态
        binding.backImage.visibility = View.VISIBLE
        binding.selectAllText.visibility = View.GONE
        binding.titleText.visibility = View.VISIBLE
        binding.editFinishText.text = getString(com.brirevik.android.app.R.string.shelf_edit)
        binding.deleteLayout.visibility = View.GONE
        setListBottomMargin(false)
    }

    fun setListBottomMargin(hasBottomMargin: Boolean) {
        // If the list's params are not margin params, the margin is left unchanged. Reassigning
        // the params makes the new margin take effect.
        val layoutParams = binding.recyclerView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        layoutParams.bottomMargin = if (hasBottomMargin) DisplayUtil.dpToPx(80) else 0
        binding.recyclerView.layoutParams = layoutParams
    }

    fun updateSelectAllText() {
        // When every item is selected, the button offers to cancel the selection; otherwise it
        // offers select all.
        if (adapter.isAllSelected()) {
            binding.selectAllText.text = getString(com.brirevik.android.app.R.string.cancel_select_all)
        } else {
            binding.selectAllText.text = getString(com.brirevik.android.app.R.string.book_shelf_edit_list_select_all)
        }
    }

    fun setDeleteEnabled(count: Int) {
        // For example, a count of 0 disables the button and a count of 3 enables it.
        binding.deleteText.isEnabled = count > 0
    }

    fun deleteSelected() {
        val selected = adapter.getSelectedItems()
        // With no selection, nothing is sent to the view model.
        if (selected.isEmpty()) return

        Log.d(TAG, "开始删除 ${selected.size} 本书籍的离线下载内容")
        // Only the outcome is logged here, and the list is not refreshed directly. Any change must
        // arrive through the books observer.
        viewModel.deleteOfflineDownloadBooks(
            books = selected,
            onSuccess = { deletedCount ->
                Log.d(TAG, "成功删除 $deletedCount 个离线下载章节")
            },
            onError = { exception ->
                Log.e(TAG, "删除失败: ${exception.message}", exception)
            }
        )
    }

    fun reloadDownloads() {
        // Returns nothing; the result reaches the screen through the books observer.
        viewModel.getAllDownloadedBooks()
    }

    fun manageBook(info: DownloadedBookInfo, position: Int) {
        trackPageClick("管理")
        Log.d(TAG, "管理书籍: ${info.bookName}")
        reloadOnResume = true
        // Builds the same open event as openBook but also sets fromNotification.
        val param = OpenBookEvent(info.exposureBookId, info.skuId)
        param.purchased = false
        param.offline = true
        param.durationSeconds = 3
        param.fromNotification = true
        BookNavigator.openBook(this, param)
    }

    fun trackPageClick(buttonName: String) {
        // Click events carry pageStyle and the button name, which the exposure event below does
        // not set.
        val pageBehavior = PageBehavior()
        pageBehavior.pageStyle = "页面"
        pageBehavior.sceneName = "下载管理"
        pageBehavior.pageCategory1 = "个人中心"
        pageBehavior.buttonName = buttonName
        BDBehaviorUtils.pageClick(pageBehavior)
    }

    fun trackPageExposure() {
        val pageBehavior = PageBehavior()
        pageBehavior.sceneName = "下载管理"
        pageBehavior.pageCategory1 = "个人中心"
        BDBehaviorUtils.pageExposure(pageBehavior)
    }
}
