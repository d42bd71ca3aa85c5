/*
 * Shows a scrollable list of short audio books inside a dialog, in one of two modes fixed by a
 * boolean argument: the recommended scene list or the current author's books. A load request goes
 * to the shared scene view model. When its observed list changes, the fragment reads a snapshot
 * from ShortAudioManager under a lock and hands it to updateList. updateList either fills an empty
 * adapter, marking or moving the current book, or appends only the items past those already shown.
 * Each emission of the manager's UI state re-syncs the highlighted item, and initView must set the
 * mode before loadData builds the adapter and observers.
 */
package com.brirevik.android.app.ui.page.audio.dialog

import androidx.annotation.Keep
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.data.model.BookTagBean
import com.brirevik.android.app.data.model.BookstoreBookBean
import com.brirevik.android.app.databinding.FragmentShortDirBinding
import com.brirevik.android.app.ui.page.audio.ShortAudioBookActivity
import com.brirevik.android.app.ui.page.audio.manager.ShortAudioManager
import com.brirevik.android.app.ui.page.audio.viewmodel.ShortAudioSceneViewModel
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortDirViewModel
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.launch
@AndroidEntryPoint
class ShortAudioDirFragment :
    Hilt_ShortAudioDirFragment<FragmentShortDirBinding, ShortDirViewModel>() {

    /**
     * Inflated on first access; the synchronized lazy gives one binding even if first read from
     * two threads.
     */
    private val bindingLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FragmentShortDirBinding.inflate(layoutInflater)
    }
    override val binding get() = bindingLazy

    private val viewModelDelegate by viewModels<ShortDirViewModel>()
    override val viewModel get() = viewModelDelegate

    /**
     * Stays false until initView reads the argument, so any mode-dependent call before initView
     * takes the author branch.
     */
    private var isRecommended = false
    lateinit var mAdapter: ShortAudioDirAdapter

    /**
     * Taken from the application object, not scoped to this fragment, so loaded-state flags and
     * lists are shared by every fragment that reads them.
     */
    private val sceneViewModel: ShortAudioSceneViewModel = MyApp.getInstance()
        .shortAudioSceneViewModel

    /**
     * Only the recommended list carries an A/B result; author mode always passes null to the
     * adapter.
     */
    fun getAbTestResult(): Map<String, Any>? {
        return if (isRecommended) {
            ShortAudioManager.getInstance().shortDirBook?.abResult
        } else {
            null
        }
    }

    /**
     * Handles four cases: nothing to show on an empty adapter, first fill, append, and nothing new
     * on a filled adapter. A filled adapter with a null or empty list falls through to the final
     * line and only stops load-more.
     */
    fun updateList(books: List<BookstoreBookBean>?) {
        if (books.isNullOrEmpty()) {
            if (mAdapter.getBooks().isEmpty()) {
                showEmptyState()
                return
            }
        }
        // First fill: the adapter is still empty, so the whole list is shown at once.
        if (!books.isNullOrEmpty() && mAdapter.getBooks().isEmpty()) {
            hideEmptyView()
            var listToAdd: List<BookstoreBookBean> = books

            // Recommended mode keeps the server order and only flags the current book, which
            // scrollToSelectedItem later looks up.
            if (isRecommended) {
                val currentBookSkuId: String = ShortAudioManager.getInstance().getCurrentBookSkuId()
                val mapped =
                    books.map { item ->
                        item.isSelected = item.bookSkuId == currentBookSkuId
                        item
                    }
                listToAdd = mapped
            } else {
                // Author mode brings the current book to the top. For example, with [A, B, C] and
                // current C (index 2), the list becomes [C, A, B]. If the current book is absent
                // (index -1), a bean built from the manager's book replaces position 0, so [A, B,
                // C] becomes [X, B, C]. At index 0 the list is left as is.
                val currentSkuId: String = ShortAudioManager.getInstance().getCurrentBookSkuId()
                if (currentSkuId.isNotEmpty()) {
                    val reordered = books.toMutableList()
                    val index = reordered.indexOfFirst { item -> item.bookSkuId == currentSkuId }
                    if (index != 0) {
                        if (index > 0) {
                            val item = reordered.removeAt(index)
                            reordered.add(0, item)
                        } else {
                            val bookBean = buildBookBean(currentSkuId)
                            if (bookBean != null) {
                                if (reordered.isNotEmpty()) {
                                    reordered[0] = bookBean
                                } else {
                                    reordered.add(bookBean)
                                }
                            }
                        }
                        listToAdd = reordered
                    }
                }
            }

            val currentList = listToAdd
            mAdapter.replaceBooks(currentList, getAbTestResult())
            scrollToSelectedItem(currentList)
            // The view model may already know the source is exhausted after the first page, so
            // load-more is closed right away.
            if (isAllBooksLoaded()) {
                binding.refreshLayout.finishLoadMoreWithNoMoreData()
            }
            return
        }

        // Append: the manager list is cumulative, so the new page is everything after the count
        // already shown. With 20 shown and 40 in the snapshot, items 20 to 39 are added.
        if (!books.isNullOrEmpty() && mAdapter.getBooks().isNotEmpty()) {
            val loadedCount = mAdapter.getBooks().size
            val appendList = books.drop(loadedCount)
            // No new items means the source is exhausted. Only the scene flag is set here; author
            // exhaustion is tracked by the view model itself.
            if (appendList.isEmpty()) {
                if (isRecommended) {
                    sceneViewModel.setAllSceneBooksLoaded(true)
                }
                binding.refreshLayout.finishLoadMoreWithNoMoreData()
                return
            }
            mAdapter.addBooks(appendList, getAbTestResult())
            return
        }

        binding.refreshLayout.finishLoadMoreWithNoMoreData()
    }



    private fun isAllBooksLoaded(): Boolean {
        return if (isRecommended) {
            sceneViewModel.isAllSceneBooksLoaded()
        } else {
            sceneViewModel.isAllAuthorBooksLoaded()
        }
    }


    /**
     * Called on first load and on each load-more. The author request always asks for PAGE_SIZE
     * items with the current book's author id.
     */
    private fun requestNextPage() {
        if (isRecommended) {
            sceneViewModel.loadSceneBooks()
        } else {
            val currentAuthorId =
                ShortAudioManager.getInstance().book?.authorId ?: ""
            sceneViewModel.loadAuthorBooks(currentAuthorId, PAGE_SIZE, true)
        }
    }

    private fun showEmptyState() {
        binding.clNoContent.visibility = View.VISIBLE
        binding.refreshLayout.finishLoadMoreWithNoMoreData()
    }

    fun hideEmptyView() {
        binding.clNoContent.visibility = View.GONE
    }


    /**
     * Returns a bean only while the given SKU is still the manager's current one, so a stale id
     * yields null. Classic sentences are split on newlines with blank lines dropped: "a\n\nb"
     * gives ["a", "b"], and an empty string gives null.
     */
    private fun buildBookBean(bookSkuId: String): BookstoreBookBean? {
        val book = if (ShortAudioManager.getInstance().getCurrentBookSkuId() == bookSkuId) {
            ShortAudioManager.getInstance().book
        } else {
            null
        } ?: return null

        return BookstoreBookBean().apply {

            bookId = book.bookId
            this.bookSkuId = book.bookSkuId

            this.title = book.bookName
            cover = book.cover
            description = book.description
            tags = book.tags?.map { tag ->
                BookTagBean().apply {
                    tagId = tag.tagId
                    name = tag.name
                }
            }
            authorName = book.author
            viewsCount = book.viewsCount
            addBookShelf = book.addShelfCount
            resourceType = book.resourceType
            payType = book.payType
            isShort = true
            topic = book.topic
            topicContent = book.topicContent
            classicSentences = if (book.classicSentences.isNotEmpty()) {
                book.classicSentences
                    .split("\n")
                    .filter { it.isNotBlank() }
            } else {
                null
            }
        }
    }

    /**
     * Locks on the manager instance and copies the list with toList, so updateList works on a
     * snapshot that later writes to the manager do not change.
     */
    private fun getBookList(): List<BookstoreBookBean>? {
        synchronized(ShortAudioManager.getInstance()) {
            // 根据开关选择来源：模式开关开=推荐列表；否则=作者列表
            return if (isRecommended) {
                ShortAudioManager.getInstance().shortDirBook?.data?.toList()
            } else {
                ShortAudioManager.getInstance().authorBookResponse?.data?.toList()
            }
        }
    }



    private fun loadFromManager() {
        updateList(getBookList())
    }

    /**
     * Runs on each UI state change. The adapter is updated in both modes, but only recommended
     * mode scrolls, since author mode already put the current book first.
     */
    private fun syncSelectedBook() {
        val currentBookSkuId = ShortAudioManager.getInstance().getCurrentBookSkuId()
        if (currentBookSkuId.isEmpty()) {
            return
        }

        mAdapter.updateSelection(currentBookSkuId)

        //找到匹配项index
        val index = if (isRecommended) {
            mAdapter.getBooks().indexOfFirst { it.isSelected }
        } else {
            -1
        }
        
        if (index >= 0) {
            scrollToSelectedItem(mAdapter.getBooks())
        }
    }

    /**
     * 滚动到选中项，使其显示在中间位置
     * @param books 书籍列表
     */
    private fun scrollToSelectedItem(books: List<BookstoreBookBean>) {
        // 推荐模式下找到选中项的位置，否则为第一项
        val selectedIndex = if (isRecommended) {
            books.indexOfFirst { it.isSelected }
        } else {
            0
        }
        // A negative index means no item is flagged as selected, so the list is left where it is.
        if (selectedIndex < 0) {
            return
        }
        
        // 延迟执行，确保RecyclerView已经布局完成
        binding.recycleView.post {
            scrollToPositionCentered(selectedIndex)
        }
    }
    
    /**
     * 将指定位置的item滚动到RecyclerView的中间位置
     * @param position item的位置
     */
    private fun scrollToPositionCentered(position: Int) {
        val layoutManager = binding.recycleView.layoutManager as? LinearLayoutManager ?: return
        
        // 获取RecyclerView的高度
        val recyclerViewHeight = binding.recycleView.height
        
        // 获取第一个可见item的视图，用于计算item高度
        val firstVisibleView = binding.recycleView.getChildAt(0)
        // The first child's height stands in for every row, so centering is exact only when rows
        // share one height. Before any child is laid out the height is 0.
        val itemHeight = firstVisibleView?.height ?: 0
        
        // 计算偏移量：让选中项显示在RecyclerView的中间
        val offset = if (itemHeight > 0) {
            ((recyclerViewHeight - itemHeight) / 2).coerceAtLeast(0)
        } else {
            // 若此刻尚无可见项，先按顶部对齐
            0
        }

        // 使用scrollToPositionWithOffset实现精确居中
        layoutManager.scrollToPositionWithOffset(position, offset)
    }

    /**
     * Pull-to-refresh is off; only load-more at the bottom is enabled, and it fetches the next
     * page for the current mode.
     */
    override fun initView() {
        arguments?.let {
            isRecommended = it.getBoolean(IS_RECOMMENDED_KEY, false)
        }

        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setOnLoadMoreListener { 
            requestNextPage()
        }
    }

    override fun loadData() {
        super.loadData()
        // The adapter must exist before the observers start, because both of them read the
        // lateinit mAdapter.
        initAdapter()
        observeBookData()
        // A tab with no books loaded yet fetches its first page.
        if (getBookList().isNullOrEmpty()) requestNextPage()
    }


    private fun initAdapter() {
        val activity = requireActivity()
        // When the host is the audio book activity, a selection opens that book and then dismisses
        // the dialog. Any other host only dismisses.
        val openBookAndClose: (String, BookstoreBookBean?) -> Unit = { bookSkuId, bookstoreBookBean ->
            if (activity is ShortAudioBookActivity) {
                activity.openBook(bookSkuId, bookstoreBookBean)
            }
            ShortAudioDirDialog.getInstance()?.dismiss()
        }
        val closeOnly: (String, BookstoreBookBean?) -> Unit = { _, _ ->
            ShortAudioDirDialog.getInstance()?.dismiss()
        }
        val onBookSelected: (String, BookstoreBookBean?) -> Unit = if (activity is ShortAudioBookActivity) {
            openBookAndClose
        } else {
            closeOnly
        }

        mAdapter = ShortAudioDirAdapter(
            mContext = requireContext(),
            isRecommended = isRecommended,
            closeDialogCallback = {
                ShortAudioDirDialog.getInstance()?.dismiss()
            },
            onBookSelected = onBookSelected
        )

        with(binding.recycleView) {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = mAdapter
        }
    }

    private fun observeBookData() {
        val bookListFlow = if (isRecommended) {
            sceneViewModel.sceneBooks
        } else {
            sceneViewModel.authorBooks
        }

        // The emitted list itself is unused. The fragment stops the load-more spinner and rereads
        // the manager's snapshot instead.
        bookListFlow.observe(this) { books ->
            binding.refreshLayout.finishLoadMore()
            loadFromManager()
        }

        lifecycleScope.launch {
            // The emitted state is ignored; each emission only triggers a selection sync, skipped
            // until the first page has filled the adapter.
            ShortAudioManager.getInstance().uiStateFlow.collect { state ->
                // 只有在已经有数据加载完成的情况下，才处理UI状态更新
                if (mAdapter.getBooks().isNotEmpty()) {
                    syncSelectedBook()
                }
            }
        }
    }


    companion object {
        const val PAGE_SIZE = 20
        const val IS_RECOMMENDED_KEY = "isRecommended"

        /**
         * Stores the mode in the arguments bundle, so it survives fragment re-creation and is read
         * back in initView.
         */
        @JvmStatic
        @Keep
        fun newInstance(isRecommended: Boolean): ShortAudioDirFragment {
            return ShortAudioDirFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(IS_RECOMMENDED_KEY, isRecommended)
                }
            }
        }
    }


}
