/*
 * Shows one ranking's book list, with an optional horizontal strip of head tabs that switch
 * between sub-lists. newInstance packs a wrapper as JSON plus two flags into the arguments, and
 * initView reads them back, picks the selected item id and builds both adapters. Books arrive
 * through viewModel.childFlow and are cached in RankCache under a user-and-activity key plus the
 * item id. Picking a head through viewModel.headData serves that list from the cache, or fetches
 * it on a cache miss. reload, loadBooks and cacheKey use fields that initView fills, so initView
 * must run first.
 */
package com.brirevik.android.app.ui.page.rank

import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.common.util.NetworkUtils2
import com.brirevik.android.app.databinding.FragmentRightRankBinding
import com.brirevik.android.app.ui.page.base.BaseFragment
import com.brirevik.android.app.ui.page.rank.adapter.RankHeadAdapter
import com.brirevik.android.app.ui.page.rank.adapter.RankRightAdapter
import com.brirevik.android.app.ui.page.rank.viewmodel.RankFilter
import com.brirevik.android.app.ui.page.rank.viewmodel.RankRightBeanWrapper
import com.brirevik.android.app.ui.page.rank.viewmodel.RankViewModel
import kotlinx.coroutines.launch
import kotlin.LazyThreadSafetyMode
import logging.Logger
import rank.cache.RankCache
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import app.user.UserSession

class RankRightFragment : BaseFragment<FragmentRightRankBinding, RankViewModel>() {

    companion object {

        const val TAG = "RankRightFragment"

        /**
         * The keys "params", "isListen" and "isShort" must match the ones initView reads; the
         * wrapper travels as a JSON string rather than as a Parcelable.
         */
        fun newInstance(rankRightBean: RankRightBeanWrapper, isListen: Boolean, isShort: Boolean = false): RankRightFragment {
            val rankRightFragment = RankRightFragment()
            val args = bundleOf(
                "params" to JsonUtils.toJson(rankRightBean),
                "isListen" to isListen,
                "isShort" to isShort
            )
            rankRightFragment.arguments = args
            return rankRightFragment
        }
    }

    private var adapter: RankRightAdapter? = null
    private var rankBehavior: RankFilter? = null
    private var isListen: Boolean = false
    private var isShort: Boolean = false
    /**
     * rankId keys the remembered selection in RankCache, and selectedItemId is the current head's
     * item id, which stays empty until initView resolves it.
     */
    private var rankId = ""
    private var selectedItemId = ""

    override val binding: FragmentRightRankBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FragmentRightRankBinding.inflate(
            layoutInflater
        )
    }

    override val viewModel: RankViewModel by viewModels()

    /**
     * Fetches again only when the cache holds no books for the current selection, so a reload
     * after data has arrived leaves the list untouched.
     */
    override fun reload() {
        super.reload()
        if (RankCache.getBooks(cacheKey(), selectedItemId) == null) {
            loadBooks(selectedItemId)
        }
    }

    /**
     * Page 0 shows the full loading view, while the pull-to-refresh path passes 1 and relies on
     * the header animation. When isReady is false, no request is sent: the indicators stop and the
     * network error panel is shown.
     */
    fun loadBooks(heads: String, page: Int = 0) {
        if (isReady()) {
            if (page == 0) {
                showLoading()
            }
            viewModel.loadRight(heads, page, isShort)
        } else {
            finishRefreshAndLoad()
            binding.includeGlobalError.run {
                rootGlobalError.isVisible = true
                imgError.setImageResource(R.drawable.ic_network_error_bg)
                tvError.text = getString(R.string.network_error_hint)
            }
        }
    }

    /**
     * String plus Any? turns a null activity into the text "null", so a detached fragment still
     * gets a key. Each activity instance gets its own cache entries for the same user.
     */
    private fun cacheKey(): String {
        return UserSession.getUserId() + activity?.hashCode()
    }

    fun hideGlobalError() {
        binding.includeGlobalError
            .rootGlobalError
            .isVisible = false
    }

    fun finishRefreshAndLoad() {
        binding.refreshLayout.finishRefresh()
        binding.loadingView.hide()
    }

    fun showLoading() {
        binding.loadingView.show()
    }

    private fun showEmptyState() {
        binding.includeGlobalError.run {
            rootGlobalError.isVisible = true
            imgError.setImageResource(R.drawable.ic_empty_bg)
            tvError.text = getString(R.string.no_results)
        }
    }

    override fun initView() {
        binding.run {
            refreshLayout.setEnableRefresh(true)
            refreshLayout.setEnableLoadMore(true)
            // Requests page 1, so loadBooks skips the loading view and only the animation plays.
            refreshLayout.setOnRefreshListener {
                binding.loadingAnimView.playAnimation()
                hideGlobalError()
                loadBooks(selectedItemId, 1)
            }
            refreshLayout.setOnMultiListener(object : SimpleMultiListener() {
                override fun onFooterMoving(
                    footer: RefreshFooter?,
                    isDragging: Boolean,
                    percent: Float,
                    offset: Int,
                    footerHeight: Int,
                    maxDragHeight: Int
                ) {
                    super.onFooterMoving(
                        footer,
                        isDragging,
                        percent,
                        offset,
                        footerHeight,
                        maxDragHeight
                    )
                    // The check stops the animation from restarting on every footer movement event
                    // while the user drags.
                    if (!binding.loadingAnimView.isAnimating()) {
                        binding.loadingAnimView.playAnimation()
                    }
                }
            })

            val bundle = arguments
            // These reads mirror the bundle built in newInstance.
            val params = bundle?.getString("params") ?: ""
            val rankRightBean = JsonUtils.parseObject(params, RankRightBeanWrapper::class.java)
            this@RankRightFragment.isListen = bundle?.getBoolean("isListen", false) ?: false
            this@RankRightFragment.isShort = bundle?.getBoolean("isShort", false) ?: false
            rankId = rankRightBean.id
            rankBehavior = rankRightBean.rankBehavior
            includeGlobalError.tvRetry.setOnClickListener {
                if (NetworkUtils2.isNetworkAvailable()) {
                    hideGlobalError()
                    loadBooks(selectedItemId)
                }
            }

            // Every emission first stops the indicators and stores the emitted item id as the
            // rank's remembered selection. An empty or null result shows the empty state only when
            // the adapter holds nothing, so a list already on screen stays visible. A non-empty
            // result is cached under cacheKey and that item id, then replaces the list.
            lifecycleScope.launch {
                viewModel.childFlow.collect { right ->
                    finishRefreshAndLoad()
                    if (right != null) {
                        RankCache.putKey(rankId, right.itemId ?: "")
                    }
                    if (null == right || (null != right.books && right.books.isEmpty())) {
                        if (adapter?.beans?.isEmpty() == true) {
                            //空数据
                            showEmptyState()
                        }
                    } else {
                        RankCache.putBooks(cacheKey(), right.itemId, right.books)
                        adapter?.replaceBeans(right.books)
                    }
                }
            }

            // Switching heads at once replaces the list with the cached books, or clears it, and
            // fetches only when the cache has nothing for that item id.
            viewModel.headData.observe(this@RankRightFragment) {
                val cacheBooks = RankCache.getBooks(cacheKey(), it.itemId)
                rankBehavior?.nodeName = it.behaviorName
                selectedItemId = it.itemId
                adapter?.replaceBeans(cacheBooks ?: arrayListOf())
                if (cacheBooks == null) {
                    hideGlobalError()
                    selectedItemId = it.itemId
                    loadBooks(it.itemId)
                }
            }
            //初始化排行榜内容
            selectedItemId = RankCache.getKeyValue(rankId) ?: ""
            if (TextUtils.isEmpty(selectedItemId)) {
                if (rankRightBean.nodeHeads?.size ?: 0 > 0) {
                    selectedItemId = rankRightBean.nodeHeads?.get(0)?.itemId ?: ""
                    rankBehavior?.nodeName = rankRightBean.nodeHeads?.get(0)?.behaviorName ?: ""
                }
            }
            RankCache.putKey(rankId, selectedItemId)
            if (rankRightBean.nodeHeads != null) {
                // The strip appears only with two or more heads. If the remembered id matches no
                // head, indexOfFirst gives -1, takeIf rejects it and index becomes 0. For heads
                // [a, b, c] with "b" remembered, index is 1, so b is marked selected and its
                // behaviorName becomes nodeName.
                if ((rankRightBean.nodeHeads?.size ?: 0) >= 2) {
                    rankItem.visibility = View.VISIBLE
                    rankItem.layoutManager =
                        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    val rankHeadAdapter = RankHeadAdapter(viewModel)
                    val index =
                        rankRightBean.nodeHeads?.indexOfFirst { it.itemId == selectedItemId }
                            ?.takeIf { it >= 0 } ?: 0
                    val nodeHeads = rankRightBean.nodeHeads!!
                    nodeHeads[index].isSelect = true
                    rankBehavior?.nodeName = nodeHeads[index].behaviorName
                    rankHeadAdapter.replaceData(nodeHeads)
                    rankItem.adapter = rankHeadAdapter
                } else {
                    rankItem.visibility = View.GONE
                }
            } else {
                rankItem.visibility = View.GONE
            }
            // The description is shown with a leading asterisk, and the same text, or an empty
            // string, becomes the filter's nodeTitle.
            if (!TextUtils.isEmpty(rankRightBean.rankDesc)) {
                rankDesc.text = "*${rankRightBean.rankDesc}"
            }
            rankDesc.visibility =
                if (TextUtils.isEmpty(rankRightBean.rankDesc)) View.GONE else View.VISIBLE
            rankBehavior?.nodeTitle = rankRightBean.rankDesc ?: ""

            // The adapter is built only after rankBehavior and the selection are settled, because
            // both are passed in. initView fills the list only from the cache and sends no request
            // itself on a miss, while reload does fetch in that case.
            rankRight.layoutManager = LinearLayoutManager(context)
            adapter = RankRightAdapter(
                requireContext(),
                viewModel,
                rankBehavior,
                this@RankRightFragment.isListen
            )
            rankRight.adapter = adapter
            val cacheBooks = RankCache.getBooks(cacheKey(), selectedItemId)
            if (cacheBooks != null) {
                adapter?.replaceBeans(cacheBooks)
            }
            Logger.log(TAG, rankRightBean.id.toString())
        }
    }
}
