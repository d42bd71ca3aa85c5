/*
 * Shows one bookstore channel as a refreshable list of content blocks, with paged book loading
 * into the last book block. On first load it rebuilds the list from a JSON cache keyed by the node
 * id, or asks the view model for the node's blocks using a request id read from the parent
 * fragment. The `bookstoreNodes` observer fills or replaces the adapter and rewrites the cache
 * from the accumulated block list, and the `nodeBooks` observer merges further book pages into the
 * last book block. Pull-to-refresh resets paging, makes a new request id and writes it back to the
 * parent. Vertical scrolling opens or closes the parent's expand layout.
 */
package com.brirevik.android.app.ui.page.bookstore

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.cache.PrefsManager
import app.constants2.MonitorUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.data.model.BookstoreDataBean
import com.brirevik.android.app.data.model.BookstoreNodeBean
import com.brirevik.android.app.databinding.FragmentTopTabBinding
import com.brirevik.android.app.ui.page.base.BaseFragment
import com.brirevik.android.app.ui.page.bookstore.adapter.TopTabAdapter
import com.brirevik.android.app.ui.page.bookstore.viewmodel.TopTabViewModel
import com.brirevik.android.app.ui.page.shorts.ShortTabFragment
import com.brirevik.android.app.ui.page.widget.ExpandLinearLayout
import dagger.hilt.android.AndroidEntryPoint
import kotlin.LazyThreadSafetyMode
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener

@AndroidEntryPoint
class TopTabFragment :
    Hilt_TopTabFragment<FragmentTopTabBinding, TopTabViewModel>() {

    companion object {
        /**
         * The argument keys written here are the ones read back in initView; a firstSource of
         * "shorts" switches every request to short content.
         */
        fun newInstance(nodeId: String?, position: Int, name: String?, firstSource: String = "discover") = TopTabFragment().apply {
            arguments = Bundle().apply {
                putString("id", nodeId)
                putInt("position",position)
                putString("name",name)
                putString("firstSource",firstSource)
            }
        }
    }
    /**
     * Sign of the last counted scroll: 1 down, -1 up, 0 before any scroll.
     */
    private var lastScrollDirection = 0
    /**
     * Sum of dy since the direction last changed; a toggle happens once its magnitude reaches
     * scrollThreshold pixels.
     */
    private var accumulatedScroll = 0
    private val scrollThreshold = 50
    /**
     * Time of the last actual toggle; scrolls within toggleIntervalMillis of it are ignored.
     */
    private var lastToggleTime = 0L
    private val toggleIntervalMillis = 300L

    var nodeId = ""      // 结点id
    var position = 0
    var name = ""      // 频道名

    private var firstSource = ""
    /**
     * Id of the last book block, set by filterEmptyBlocks and sent with each load-more request.
     */
    private var blockId = ""
    private val pageSize = 50    // 每页数量
    /**
     * Observers branch on this: 1 ends the refresh and replaces the adapter items, any other value
     * ends load-more and appends.
     */
    private var loadMode = 1    // 1第一次回显
    private val pageLimit = 10
    /**
     * Next book page to request: starts at 1, becomes 2 once filterEmptyBlocks finds a last book
     * block with books, and grows by one for each response that reports more pages.
     */
    private var page = 1        // 频道第几页
    /**
     * Blocks from every node-list response since the last reload; the whole list is what gets
     * cached.
     */
    private var dataList: MutableList<BookstoreDataBean> = mutableListOf()
    private lateinit var mAdapter: TopTabAdapter
    /**
     * True after a pull-to-refresh, so its response replaces the list even when a cache exists.
     */
    private var freshLoad = false
    private var requestId = 0
    /**
     * Set when cached data was shown on a non-first tab, so the automatic refresh that follows
     * sends 0 instead of 1 as the extra request argument.
     */
    private var reloadPending = false

    override fun initView() {
        this.nodeId = arguments?.getString("id") ?: ""
        this.position = arguments?.getInt("position") ?: 0
        this.name = arguments?.getString("name") ?: ""
        this.firstSource = arguments?.getString("firstSource") ?: "discover"

        binding.apply {
            // 刷新控件配置
            refreshLayout.setEnableRefresh(true)
            // Load-more stays off until a book block with books is found or the first tab restores
            // its cache.
            refreshLayout.setEnableLoadMore(false)
            refreshLayout.setEnableAutoLoadMore(true)

            // 下拉刷新
            refreshLayout.setOnRefreshListener {
                loadingAnimView.playAnimation().also { reload2() }
            }
            // 上拉加载下一页书籍
            refreshLayout.setOnLoadMoreListener {
                // Fetches the next page of the last book block; the result arrives in the
                // nodeBooks observer.
                viewModel.getNodeBookList(requestId, blockId, pageLimit, page, firstSource == "shorts")
            }
            refreshLayout.setOnMultiListener(object : SimpleMultiListener() {
                override fun onFooterMoving(footer: RefreshFooter?, isDragging: Boolean, percent: Float, offset: Int, footerHeight: Int, maxDragHeight: Int) {
                    super.onFooterMoving(footer, isDragging, percent, offset, footerHeight, maxDragHeight)
                    // Keeps the loading animation running while the footer is being dragged.
                    if (!loadingAnimView.isAnimating) loadingAnimView.playAnimation()
                }
            })

            recycleView.setHasFixedSize(true)
            recycleView.setItemViewCacheSize(5)
            mAdapter = TopTabAdapter(requireContext(), name, position, firstSource)
            val layoutManager = LinearLayoutManager(requireContext())
            recycleView.layoutManager = layoutManager
            recycleView.adapter = mAdapter

            recycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Errors from handleScroll are printed and do not escape onScrolled.
                    runCatching {
                        handleScroll(dy)
                    }.onFailure {
                        it.printStackTrace()
                    }
                }
            })
        }
    }

    override fun loadData() {
        // 1. 尝试从缓存中读取数据，缓存有数据不进行后续操作
        val block = PrefsManager.getString2(nodeId)
        if (!block.isNullOrEmpty()) {
            restoreCachedData(block)
        } else {
            // 2. 缓存中无数据，加载数据
            requestId = getParentScrollRange()
            freshLoad = false
            viewModel.getBookstoreNodesList(requestId, nodeId, pageSize, loadMode, freshLoad, position, isShort = firstSource == "shorts")
        }

        // 监听数据
        viewModel.bookstoreNodes.observe(this) { data ->
            Initializer.conversionData = data?.abResult
            // 初始化完成，通知父容器
            if (position == 0) {
                // Only the first tab tells the parent to hide its loading state.
                notifyParentFinished()
            }

            if (data == null || data.data?.isEmpty() == true) {
                MonitorUtils.reportBookstore((if (firstSource == "shorts"){"[短篇]"}else{"[长篇]"}) + " bookStore node list empty, nodeId: ${nodeId}.")
            }
            // A null response only ends the refresh or load-more indicator.
            if(data == null) {
                if (loadMode == 1) {
                    binding.loadingAnimView.cancelAnimation()
                    binding.refreshLayout.finishRefresh()
                } else {
                    binding.refreshLayout.finishLoadMore(true)
                }
                return@observe
            }
            if (loadMode == 1) {
                binding.loadingAnimView.cancelAnimation()
                binding.refreshLayout.finishRefresh()
                // Clears the exposure records kept under this channel's name before the list is
                // replaced.
                BookExposureManager.clearStoreNodeExposure(name)
            } else {
                binding.refreshLayout.finishLoadMore(true)
            }
            val filterEmptyBlocks = data.data as MutableList<BookstoreDataBean>
            // An empty response returns here, so the adapter and cache stay unchanged.
            if (filterEmptyBlocks.isEmpty()) return@observe // 无数据，不进行后续操作
            // Removes empty blocks in place and updates blockId, page and the load-more state.
            filterEmptyBlocks(filterEmptyBlocks)
            dataList.addAll(filterEmptyBlocks)
            // Outside a refresh the response is applied only while no cache exists; on a first
            // load with an empty cache it is shown, and the cache is then written.
            if (freshLoad) applyNodeData(data) else {
                if(TextUtils.isEmpty(PrefsManager.getString2(nodeId))) {
                    applyNodeData(data)
                }
            }
            PrefsManager.putValue(nodeId, Gson().toJson(dataList)) // 每次数据加载完成进行缓存
        }

        // Receives one page of books for the last book block.
        viewModel.nodeBooks.observe(this) { data ->
            Initializer.conversionData = data?.abResult
            binding.refreshLayout.finishLoadMore(true)
            // A null result only ends loading; an empty list also marks that there is no more
            // data.
            if (data == null || data.data.isEmpty()) {
                if (data?.data?.isEmpty() == true) binding.refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                // Targets the last adapter item of book styles 9, 10 or 22, the same styles
                // filterEmptyBlocks uses.
                val lastData = mAdapter.items.lastOrNull { it.style == 9 || it.style == 10 || it.style == 22 }
                if (lastData != null) {
                    if (lastData.books == null) {
                        lastData.books = ArrayList()
                    }
                    // Drops books already in the block by bookSkuId: existing {A, B} plus incoming
                    // {B, C} appends only C. Duplicates within the incoming page are kept.
                    val existingSkuIds = lastData.books.map { it.bookSkuId }.toSet()
                    val filteredData = data.data.filter { !existingSkuIds.contains(it.bookSkuId) }
                    lastData.books.addAll(filteredData)
                    // Turning off change animations keeps the rebind of the updated item from
                    // cross-fading.
                    if (binding.recycleView.itemAnimator != null) {
                        (binding.recycleView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                    }
                    mAdapter.updateLastItem(lastData, false)
                }
                // page advances only when the server reports another page; otherwise the footer
                // shows no more data.
                if (data.isHasNextPages) page += 1 else binding.refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the adapter's banner when the view is destroyed.
        mAdapter.stopBanner()
    }

    override val viewModel: TopTabViewModel by viewModels()

    /**
     * The lazy binding is inflated once and kept for the fragment's lifetime, since lazy is not
     * reset in onDestroyView.
     */
    override val binding: FragmentTopTabBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FragmentTopTabBinding.inflate(layoutInflater)
    }

    /**
     * Does nothing when the cache is empty; otherwise page restarts at 1 before filterEmptyBlocks
     * may raise it to 2.
     */
    fun restoreFromCache() {
        val block = PrefsManager.getString2(nodeId)
        if (!block.isNullOrEmpty()) {
            page = 1
            restoreCachedData(block)
        }
    }


    /**
     * 从父 fragment 获取展开布局
     */
    private fun getExpandLayout(): ExpandLinearLayout? {
        val p = parentFragment
        return when (p) {
            is BookstoreFragment -> p.expandLayout
            is ShortTabFragment -> p.getExpandLayout()
            else -> null
        }
    }

    /**
     * 获取父 fragment session，用于绑定数据 BookstoreFragment 使用 tabIndex，ShortTabFragment 使用 screenWidth
     */
    private fun getParentScrollRange(): Int {
        // Any other parent gives 0.
        val p = parentFragment
        return when (p) {
            is BookstoreFragment -> p.tabIndex
            is ShortTabFragment -> p.getScreenWidth()
            else -> 0
        }
    }

    private fun applyNodeData(data: BookstoreNodeBean) {
        // Mode 1 replaces the adapter items; any other mode appends.
        if (loadMode == 1) {
            if (binding.recycleView.itemAnimator != null) {
                (binding.recycleView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            }
            mAdapter.setItems(data.data)
        } else mAdapter.appendItems(data.data)
    }

    /**
     * Example: three scrolls of dy 20 with the layout open give totals of 20, 40 and 60, so the
     * third closes it. Scrolls with a dy of 1 to 4 pixels are ignored.
     */
    private fun handleScroll(dy: Int) {
        val expandLayout = getExpandLayout() ?: return
        if (expandLayout.visibility != View.VISIBLE) return
        if (kotlin.math.abs(dy) < 5) return
        val now = System.currentTimeMillis()
        if (now - lastToggleTime < toggleIntervalMillis) return
        accumulatedScroll += dy
        val direction = when {
            dy > 0 -> 1
            dy < 0 -> -1
            else -> 0
        }
        // A reversal restarts the total from the current dy, so motion in the old direction does
        // not count toward the new one.
        if (direction != 0 && direction != lastScrollDirection) {
            accumulatedScroll = dy
            lastScrollDirection = direction
        }
        if (kotlin.math.abs(accumulatedScroll) >= scrollThreshold) {
            if (accumulatedScroll > 0) {
                // Scrolling down closes an open layout and scrolling up opens a closed one; a
                // layout already in that state is left alone.
                if (expandLayout.getIsOpen()) {
                    expandLayout.toggleOpen()
                    lastToggleTime = now
                }
            } else {
                if (!expandLayout.getIsOpen()) {
                    expandLayout.toggleOpen()
                    lastToggleTime = now
                }
            }
            // The total resets after reaching the threshold even when no toggle happened.
            accumulatedScroll = 0
        }
    }

    /**
     * 记录最后一个书籍模块的 id 和分页状态，并过滤掉所有为空的 DataBean
     */
    private fun filterEmptyBlocks(blocks: MutableList<BookstoreDataBean>) {
        // blockId is taken before empty blocks are removed, so it can name a block that the loop
        // below then drops.
        val lastData = blocks.findLast { it.style == 9 || it.style == 10 || it.style == 22 }
        if (lastData != null) {
            blockId = lastData.id
            if ((lastData.books?.size ?: 0) == 0) {
                binding.refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                page += 1
                binding.refreshLayout.setEnableLoadMore(true)
            }
        }
        // Going backwards keeps the unvisited indices valid after a removal.
        for (i in blocks.size - 1 downTo 0) {
            val bean = blocks[i]
            val booksEmpty = bean.books == null || bean.books.isEmpty()
            val bannersEmpty = bean.banners == null || bean.banners.isEmpty()
            val tagsEmpty = bean.tags == null || bean.tags.isEmpty()
            val childNodes = bean.childNodes
            // A block with no child nodes counts as having all child nodes empty.
            val childNodesAllEmpty = if (!childNodes.isEmpty()) {
                var emptyCount = 0
                for (node in childNodes) {
                    if (node.books == null || node.books.isEmpty()) emptyCount++
                }
                emptyCount == childNodes.size
            } else true
            // A block is kept if it has any books, banners or tags, or any child node with books.
            if (booksEmpty && bannersEmpty && tagsEmpty && childNodesAllEmpty) blocks.remove(bean)
        }
    }

    /**
     * 从缓存中恢复数据
     *
     * @param block 缓存中的数据
     */
    private fun restoreCachedData(block: String) {
        // The TypeToken gives Gson the generic list type to build BookstoreDataBean items.
        val data: List<BookstoreDataBean> = Gson().fromJson(block, object : TypeToken<List<BookstoreDataBean>>() {}.type)
        if (binding.recycleView.itemAnimator != null) {
            (binding.recycleView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        val filterEmptyBlocks = data.toMutableList()
        filterEmptyBlocks(filterEmptyBlocks)
        mAdapter.setItems(filterEmptyBlocks)
        // The first tab shows the cache and enables load-more; other tabs show it and then
        // auto-refresh, which runs reload2.
        if (position == 0) {
            binding.refreshLayout.setEnableLoadMore(true)
            notifyParentFinished()
        } else if (position != 0) {
            reloadPending = true
            binding.refreshLayout.autoRefresh()
        }
    }

    /**
     * 通知父容器初始化流程完成
     */
    private fun notifyParentFinished() {
        when (val p = parentFragment) {
            is BookstoreFragment -> p.stopLoading()
            is ShortTabFragment -> p.hideLoadingView()
            else -> {}
        }
    }

    /**
     * 初始化reload
     */
    private fun reload2() {
        loadMode = 1
        page = 1
        dataList.clear()
        // The new id is pushed to the parent so tabs that load later send the same id.
        requestId = ScreenUtils.nextRequestId()
        notifyParentSession(requestId)
        freshLoad = true
        // The extra argument is 1 for a manual refresh and 0 for the refresh that follows a cache
        // restore.
        viewModel.getBookstoreNodesList(requestId, nodeId, pageSize, loadMode, freshLoad, position, if (!reloadPending) 1 else 0, firstSource == "shorts")
        reloadPending = false
    }

    /**
     * 通知父容器session变化
     *
     * @param session session
     */
    private fun notifyParentSession(session: Int) {
        // Any other parent type is ignored.
        when (val p = parentFragment) {
            is BookstoreFragment -> p.tabIndex = session
            is ShortTabFragment -> p.setScreenWidth(session)
        }
    }

}
