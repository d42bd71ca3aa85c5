/*
 * Shows a list of short books in one of two modes chosen by arguments: recommended, or works by
 * the current book's author. initView reads the arguments and wires load-more to requestBooks.
 * loadData builds the adapter and then subscribes to one LiveData of the activity-scoped scene
 * view model. Each emission closes the load-more indicator and rereads the whole cached list from
 * ShortManager. showBookList then either replaces the adapter contents on first load or appends
 * only the items beyond those already shown.
 */
package com.brirevik.android.app.ui.page.shorts.widget.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirevik.android.app.data.model.BookTagBean
import com.brirevik.android.app.data.model.BookstoreBookBean
import com.brirevik.android.app.databinding.FragmentShortDirBinding
import com.brirevik.android.app.ui.page.base.BaseFragment
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortDirViewModel
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortSceneViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * 短剧列表Fragment，展示短剧目录列表。
 * 支持推荐页（isRecommended=true）和作者作品页（isRecommended=false）两种模式。
 */
@AndroidEntryPoint
class ShortDirFragment : Hilt_ShortDirFragment<FragmentShortDirBinding, ShortDirViewModel>() {

    /** 是否为精选推荐模式：true使用推荐列表，false使用作者作品列表 */
    private var isRecommended: Boolean = false
    /** 是否来自阅读页，传给适配器 */
    private var isFromReader: Boolean = false

    /**
     * Scoped to the activity, so the dialog's fragments share one instance. Requests, end flags
     * and the observed LiveData all go through it.
     */
    private val sceneViewModel by activityViewModels<ShortSceneViewModel>()

    /** 列表适配器，在[loadData]中初始化 */
    lateinit var mAdapter: ShortDirAdapter

    override val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FragmentShortDirBinding.inflate(layoutInflater)
    }
    override val viewModel by viewModels<ShortDirViewModel>()
    override fun initView() {
        // 从arguments读取推荐模式和来源标记
        arguments?.apply {
            // Missing arguments leave both flags false, which means author-works mode.
            isRecommended = getBoolean(ARG_IS_RECOMMENDED, false)
            isFromReader = getBoolean(ARG_IS_FROM_READER, false)
        }
        // 配置刷新布局：刷新时请求数据
        binding.refreshLayout.apply {
            // With refresh disabled, load-more is the only user action that issues a request.
            setEnableRefresh(false)
            setOnLoadMoreListener { requestBooks() }
        }
    }

    override fun loadData() {
        // The adapter must exist before observing, because the observer callback reaches
        // showBookList, which reads the lateinit mAdapter.
        super.loadData()
        setupAdapter()
        observeData()
    }

    /**
     * 从缓存读取书籍列表并展示。
     */
    private fun loadBookList() {
        val books = fetchBookList()
        showBookList(books)
    }

    /**
     * 从[ShortManager]的缓存中获取书籍列表。
     * 推荐模式读推荐列表，否则读作者作品列表。
     */
    private fun fetchBookList(): List<BookstoreBookBean>? {
        // The read and the copy both happen under the ShortManager instance's monitor. The caller
        // gets a separate list, though its elements are still the cached bean objects.
        synchronized(ShortManager.getInstance()) {
            val manager = ShortManager.getInstance()
            val list = if (isRecommended) {
                manager.shortDirBook?.data
            } else {
                manager.authorBook?.data
            }
            return list?.toMutableList()
        }
    }

    /**
     * 请求书籍数据。推荐模式与作者作品模式请求不同的列表。
     */
    private fun requestBooks() {
        if (isRecommended) {
            // 推荐模式：加载短剧推荐列表
            sceneViewModel.loadShortSceneBook()
            return
        }
        // 作者作品模式：加载作者作品列表
        val bookName = ShortManager.getInstance().getCurrentBook()?.authorId ?: ""
        // The current book's authorId is sent, or an empty string when there is no current book,
        // with PAGE_SIZE and true.
        sceneViewModel.loadAuthorBookList(bookName, PAGE_SIZE, true)
    }

    /**
     * 使用书籍列表更新列表。
     * - 首次加载(adapter空，数据非空)：替换全部，并传入A/B测试结果
     * - 追加加载(adapter已有数据)：仅追加新数据
     * - 空数据：adapter为空时展示空视图
     */
    private fun showBookList(books: List<BookstoreBookBean>?) {
        // 数据为null或空列表处理
        if (books == null || books.isEmpty()) {
            // A null or empty result shows the empty view only when nothing is displayed yet.
            // Otherwise it just ends load-more.
            if (mAdapter.books.isEmpty()) {
                showEmptyView()
            } else {
                binding.refreshLayout.finishLoadMoreWithNoMoreData()
            }
            return
        }

        // 首次加载：adapter为空且本地数据非空
        if (mAdapter.books.isEmpty()) {
            hideEmptyView()
            // 当前书的SKU ID
            val currentSkuId = ShortManager.getInstance().resolveCurrentBookSkuId()
            val updatedBooks = (if (isRecommended) {
                // apply returns the same bean, so isSelected is set on the shared objects
                // themselves. Exactly the book whose SKU matches ends up selected.
                books.map { it.apply { isSelected = it.bookSkuId == currentSkuId } }
            } else {
                // 作者作品模式：将当前书置为首位
                if (currentSkuId.isNotEmpty()) {
                    val mutableList = books.toMutableList()
                    // For example, with the current book at index 3 in [A,B,C,D], removeAt(3)
                    // returns D and add(0, …) gives [D,A,B,C].
                    val index = mutableList.indexOfFirst { it.bookSkuId == currentSkuId }
                    when {
                        index == 0 -> mutableList
                        index > 0 -> mutableList.apply { add(0, removeAt(index)) }
                        else -> {
                            // 当前书不在列表中时，用缓存中的书替换第一项
                            val cachedBook = buildBookstoreBean(currentSkuId)
                            cachedBook?.let {
                                if (mutableList.isNotEmpty()) mutableList[0] = it else mutableList.add(it)
                            }
                            mutableList
                        }
                    }
                } else {
                    books
                }
            }).toList()
            // The A/B result is attached only in recommended mode.
            mAdapter.replaceBooks(updatedBooks, if (isRecommended) getABTestResult() else null)
            scrollToSelectedBook(updatedBooks)
            // hasMoreData returns the view model's ended flag. A true result here therefore closes
            // load-more right after the first page.
            if (hasMoreData()) binding.refreshLayout.finishLoadMoreWithNoMoreData()
            return
        }

        // 追加加载：跳过已展示的条数，只添加新数据
        if (books.isNotEmpty() && mAdapter.books.isNotEmpty()) {
            // The cache holds the full accumulated list, so the already-shown count is skipped.
            // With 20 shown and 35 cached, items 20–34 are appended. With 20 and 20, nothing is
            // new.
            val newItems = books.drop(mAdapter.books.size)
            if (newItems.isNotEmpty()) {
                mAdapter.appendBooks(newItems, if (isRecommended) getABTestResult() else null)
            } else {
                // Only the recommended list's ended flag is set here; author mode just closes
                // load-more.
                if (isRecommended) sceneViewModel.setSceneBookEnded(true)
                binding.refreshLayout.finishLoadMoreWithNoMoreData()
            }
        } else {
            binding.refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * 读取当前列表的加载状态。
     * 推荐模式读推荐列表，否则读作者作品列表。
     */
    private fun hasMoreData(): Boolean {
        // The result mirrors isSceneBookEnded or isAuthorBookEnded, depending on the mode.
        return if (isRecommended) {
            sceneViewModel.isSceneBookEnded()
        } else {
            sceneViewModel.isAuthorBookEnded()
        }
    }

    /**
     * 从[ShortManager]的书籍缓存构建[BookstoreBookBean]。
     * 用于当前书不在列表中时的缓存回退。
     */
    private fun buildBookstoreBean(bookSkuId: String): BookstoreBookBean? {
        // Returns null when ShortManager has no cached book for this SKU.
        val crossTableBean = ShortManager.getInstance().getCachedBook(bookSkuId) ?: return null
        return BookstoreBookBean().apply {
            this.bookId = crossTableBean.bookId
            this.bookSkuId = crossTableBean.bookSkuId
            this.title = crossTableBean.bookName
            this.cover = crossTableBean.cover
            this.description = crossTableBean.description
            // Each tag becomes a new BookTagBean carrying only its id and name; null tags stay
            // null.
            this.tags = crossTableBean.tags?.map { tag ->
                BookTagBean().apply {
                    tagId = tag.tagId
                    name = tag.name
                }
            }
            this.authorName = crossTableBean.author
            this.viewsCount = crossTableBean.viewsCount
            this.addBookShelf = crossTableBean.addShelfCount
            this.resourceType = crossTableBean.resourceType
            this.payType = crossTableBean.payType
            this.isShort = true
            this.topic = crossTableBean.topic
            this.topicContent = crossTableBean.topicContent
            // The text is split on newlines and blank lines are dropped, so "a\n\nb" becomes [a,
            // b]. Empty text becomes null.
            this.classicSentences = crossTableBean.classicSentences.takeIf { it.isNotEmpty() }
                ?.split("\n")?.filter { it.isNotBlank() }?.toList()
        }
    }

    /** 滚动到指定位置，使当前项居中显示 */
    private fun scrollToPosition(position: Int) {
        // Does nothing unless the layout manager is a LinearLayoutManager.
        val layoutManager = binding.recycleView.layoutManager as? LinearLayoutManager ?: return
        val recyclerViewHeight = binding.recycleView.height
        // The first attached child's height serves as the item height; with no laid-out child the
        // offset is 0.
        val firstChildHeight = binding.recycleView.getChildAt(0)?.height ?: 0
        // 居中偏移
        val offset = if (firstChildHeight > 0) (recyclerViewHeight - firstChildHeight) / 2 else 0
        // For example, a 1000px list with 200px items gives an offset of 400, centering the item.
        // A child taller than the list would give a negative offset, which is clamped to 0.
        layoutManager.scrollToPositionWithOffset(position, offset.coerceAtLeast(0))
    }

    private fun showEmptyView() {
        binding.clNoContent.visibility = View.VISIBLE
        // Load-more is closed as well, so an empty list stops requesting.
        binding.refreshLayout.finishLoadMoreWithNoMoreData()
    }

    private fun hideEmptyView() {
        binding.clNoContent.visibility = View.GONE
    }

    /**
     * 获取当前书列表的A/B测试结果，仅推荐模式返回。
     */
    private fun getABTestResult(): Map<String, Any>? {
        return if (isRecommended) {
            ShortManager.getInstance().shortDirBook?.abResult
        } else {
            null
        }
    }

    /** 初始化并设置适配器和RecyclerView */
    private fun setupAdapter() {
        // 回调中关闭目录弹窗
        mAdapter = ShortDirAdapter(requireContext(), isRecommended, isFromReader) {
            // Selecting an item closes the dialog currently held by ShortDirDialog.current, if
            // there is one.
            ShortDirDialog.current?.dismiss()
        }
        binding.recycleView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = mAdapter
        }
    }

    /** 订阅ViewModel的特定LiveData，数据到达时刷新列表 */
    private fun observeData() {
        // Only the list for the current mode is observed, so each fragment reacts to one request
        // type.
        val liveData = if (isRecommended) {
            sceneViewModel.getSceneBook()
        } else {
            sceneViewModel.getAuthorBooks()
        }
        liveData.observe(this) {
            // The emitted value is ignored; the list is always reread from the ShortManager cache.
            binding.refreshLayout.finishLoadMore()
            loadBookList()
        }
    }

    /**
     * 推荐模式滚动到当前选中书的位置，否则滚动到首项；在布局完成后滚动居中。
     */
    private fun scrollToSelectedBook(books: List<BookstoreBookBean>) {
        // Author mode always scrolls to 0, where the current book was moved. In recommended mode,
        // indexOfFirst gives -1 when nothing is selected, and then no scroll happens.
        var currentIndex = 0
        if (isRecommended) {
            // 找出当前被标记为选中的项
            currentIndex = books.indexOfFirst { it.isSelected }
        }
        if (currentIndex >= 0) {
            // post defers the scroll until the new items are laid out, so the heights used for
            // centering are known.
            binding.recycleView.post { scrollToPosition(currentIndex) }
        }
    }

    companion object {
        /** 每页加载数量 */
        const val PAGE_SIZE = 20
        /** arguments中的键：是否为推荐模式 */
        const val ARG_IS_RECOMMENDED = "isRecommended"
        /** arguments中的键：是否来自阅读页 */
        const val ARG_IS_FROM_READER = "isFromReader"

        /**
         * 创建ShortDirFragment实例的工厂方法。
         * @param isRecommended true为推荐模式，false为作者作品模式
         * @param isFromReader true表示从阅读页打开
         */
        @JvmStatic
        fun newInstance(isRecommended: Boolean, isFromReader: Boolean): ShortDirFragment {
            // The flags travel in the arguments Bundle and are read back in initView.
            return ShortDirFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_IS_RECOMMENDED, isRecommended)
                    putBoolean(ARG_IS_FROM_READER, isFromReader)
                }
            }
        }
    }
}
