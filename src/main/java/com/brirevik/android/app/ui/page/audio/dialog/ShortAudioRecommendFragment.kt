/*
 * Shows recommended audio books in a list that pages in more items on load-more. The list itself
 * is read as a locked snapshot of ShortAudioManager's shortDirBook data each time the app-level
 * scene view model's sceneBooks changes. The first non-empty snapshot replaces the adapter
 * contents, marks the playing book and scrolls to it. Later snapshots only append the items beyond
 * those already shown, and an unchanged size marks all books as loaded.
 */
package com.brirevik.android.app.ui.page.audio.dialog

import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.data.model.BookstoreBookBean
import com.brirevik.android.app.databinding.FragmentShortDirBinding
import com.brirevik.android.app.ui.page.audio.ShortAudioBookActivity
import com.brirevik.android.app.ui.page.audio.manager.ShortAudioManager
import com.brirevik.android.app.ui.page.audio.viewmodel.ShortAudioSceneViewModel
import com.brirevik.android.app.ui.page.base.BaseFragment
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortDirViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ShortAudioRecommendFragment :
    Hilt_ShortAudioRecommendFragment<FragmentShortDirBinding, ShortDirViewModel>() {

    override val binding: FragmentShortDirBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FragmentShortDirBinding.inflate(layoutInflater)
    }

    override val viewModel: ShortDirViewModel by viewModels()

    /**
     * Taken from the application instance rather than from viewModels(), so it is not scoped to
     * this fragment.
     */
    private val sceneViewModel: ShortAudioSceneViewModel =
        MyApp.getInstance().shortAudioSceneViewModel

    private lateinit var mAdapter: ShortAudioRecommendAdapter

    /**
     * Null when the manager has no shortDirBook; it is passed along with every replace and append.
     */
    private fun currentAbResult(): Map<String, Any>? = ShortAudioManager.getInstance().shortDirBook?.abResult

    override fun initView() {
        val refreshLayout = binding.refreshLayout
        refreshLayout.setEnableRefresh(false)
        // Load-more only asks the view model to fetch; the observer below ends the load-more state
        // when sceneBooks changes.
        refreshLayout.setOnLoadMoreListener { refreshData() }
    }

    override fun loadData() {
        super.loadData()

        // The adapter must exist before observing, because the observer calls updateList, which
        // reads the lateinit mAdapter.
        setupAdapter()
        observeData()
    }

    private fun observeData() {
        sceneViewModel.sceneBooks.observe(this) {
            binding.refreshLayout.finishLoadMore()
            reloadBooks()
        }
    }

    private fun reloadBooks() {
        val copiedBooks = copySceneBooks()
        updateList(copiedBooks)
    }

    private fun setupAdapter() {
        val context = requireContext()
        val activity = requireActivity()
        mAdapter = ShortAudioRecommendAdapter(
            context,
            onMoreClick = { dismissDialog() },
            onBookSelected = { bookSkuId ->
                if (activity is ShortAudioBookActivity) {
                    // Selection is ignored when the host activity is any other type.
                    activity.switchBook(bookSkuId)
                }
            }
        )
        binding.recycleView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
    }

    private fun dismissDialog() {
        ShortAudioRecommendDialog.getInstance()?.dismiss()
    }

    private fun updateList(list: List<BookstoreBookBean>?) {
        // No snapshot data and nothing shown yet means the empty view, and load-more is closed.
        if (list.isNullOrEmpty() && mAdapter.books.isEmpty()) {
            showEmptyView()
            return
        }
        if (!list.isNullOrEmpty()) {
            if (mAdapter.books.isEmpty()) {
                hideEmptyView()
                // toList copies only the list, so setting isSelected here changes the same bean
                // objects held by the manager.
                val currentSkuId = ShortAudioManager.getInstance().currentBookSkuId
                val updated = ArrayList<BookstoreBookBean>(list.size)
                // Mark the book that is currently playing
                list.forEach { book ->
                    book.isSelected = book.bookSkuId == currentSkuId
                    updated.add(book)
                }
                mAdapter.replaceBooks(updated, currentAbResult())
                scrollToSelected(updated)
                // The load-more footer is closed only when the view model already reports every
                // scene book as loaded.
                if (hasMore()){
                    binding.refreshLayout.finishLoadMoreWithNoMoreData()
                }
                return
            }
            if (mAdapter.books.isNotEmpty()) {
                // Only the books beyond those already shown are appended
                val appendCount = list.drop(mAdapter.books.size)
                if (appendCount.isNotEmpty()) {
                    mAdapter.appendBooks(appendCount, currentAbResult())
                    return
                } else {
                    // A snapshot no longer than the shown list is taken as the end of the data.
                    sceneViewModel.setAllSceneBooksLoaded(true)
                    binding.refreshLayout.finishLoadMoreWithNoMoreData()
                    return
                }

            }
        }
        // Reached when the snapshot is null or empty but books are already shown.
        binding.refreshLayout.finishLoadMoreWithNoMoreData()
    }

    private fun showEmptyView() {
        binding.clNoContent.visibility = View.VISIBLE
        binding.refreshLayout.finishLoadMoreWithNoMoreData()
    }

    private fun hideEmptyView() {
        binding.clNoContent.visibility = View.GONE
    }

    private fun scrollToSelected(list: List<BookstoreBookBean>) {
        val index = list.indexOfFirst { it.isSelected }
        if (index >= 0) {
            // Posting waits for layout, so the list height and first child are measured before the
            // offset is computed.
            binding.recycleView.post { scrollToPosition(index) }
        }
    }

    private fun hasMore(): Boolean {
        return sceneViewModel.isAllSceneBooksLoaded()
    }

    // Scrolls so that the item ends up vertically centred in the list
    private fun scrollToPosition(index: Int) {
        val layoutManager = binding.recycleView.layoutManager as? LinearLayoutManager ?: return
        val viewHeight = binding.recycleView.height
        val itemHeight = binding.recycleView.getChildAt(0)?.height ?: 0
        // The first child's height stands in for every item: a 1000 px list with 200 px items
        // gives an offset of 400; with no child laid out the item lands at the top.
        val offset = if (itemHeight > 0) (viewHeight - itemHeight) / 2 else 0
        layoutManager.scrollToPositionWithOffset(index, offset.coerceAtLeast(0))
    }

    private fun refreshData() {
        sceneViewModel.loadSceneBooks()
    }

    private fun copySceneBooks(): List<BookstoreBookBean>? {
        val manager = ShortAudioManager.getInstance()
        // toList runs while holding the manager's monitor, so the copy is made in one locked step.
        return synchronized(manager) {
            manager.shortDirBook?.data?.toList()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(onBookSelected: (String) -> Unit): ShortAudioRecommendFragment {
            return ShortAudioRecommendFragment()
        }
    }
}
