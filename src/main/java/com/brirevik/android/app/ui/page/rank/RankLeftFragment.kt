/*
 * Shows a vertical list of rank nodes built from a JSON page state passed in as the "params"
 * argument, and keeps one node selected. Selection happens at startup and whenever the fragment's
 * own view model emits node data, and both routes go through selectNode. Each selection re-flags
 * the list rows, stamps the shared filter, and sends the chosen node's items and description to
 * the view model scoped to the parent fragment.
 */
package com.brirevik.android.app.ui.page.rank

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.data.model.RankBean
import com.brirevik.android.app.databinding.FragmentLeftRankBinding
import com.brirevik.android.app.ui.page.base.BaseFragment
import com.brirevik.android.app.ui.page.rank.adapter.RankLeftAdapter
import com.brirevik.android.app.ui.page.rank.viewmodel.RankFilter
import com.brirevik.android.app.ui.page.rank.viewmodel.RankPageState
import com.brirevik.android.app.ui.page.rank.viewmodel.RankRightBeanWrapper
import com.brirevik.android.app.ui.page.rank.viewmodel.RankViewModel

class RankLeftFragment : BaseFragment<FragmentLeftRankBinding, RankViewModel>() {
    private val bindingDelegate = lazy { FragmentLeftRankBinding.inflate(layoutInflater) }
    private val viewModelDelegate = viewModels<RankViewModel>()
    // View model shared with the parent fragment, receives the selected node
    private val parentViewModel by viewModels<RankViewModel>(ownerProducer = { requireParentFragment() })
    private var adapter: RankLeftAdapter? = null
    /**
     * Filter taken from the page state; selectNode writes parentNodeId into it and hands this same
     * object to the parent view model.
     */
    private var rankBehavior :RankFilter? = null
    override fun initView() {
        // With no argument, an empty string is passed to the parser.
        val rankHomeBean = arguments?.getString("params") ?: ""
        val rankPageState = JsonUtils.parseObject(rankHomeBean, RankPageState::class.java)
        val homeBean = rankPageState.rankHomeBean
        // Node data emitted on the fragment-scoped view model, which the adapter also receives,
        // reselects the node at the emitted index.
        viewModel.nodeData.observe(this) {
            selectNode(it.index)
        }
        rankBehavior = rankPageState.filter
        // The page title is matched against node ids to pick the initial selection.
        val nodeId = rankPageState.pageTitle
        val binding = this.binding
        binding.rankLeft.layoutManager =
            LinearLayoutManager(context)
        adapter = RankLeftAdapter(viewModel)
        binding.rankLeft.adapter = adapter
        adapter?.replaceData(homeBean.nodes)
        // indexOfFirst returns -1 when nothing matches, and the check below turns -1 into 0, so
        // the first node is selected.
        val indexOf = homeBean.nodes?.indexOfFirst { it.nodeId == nodeId }?:0
        if (homeBean.nodes.size > 0) {
            selectNode(if (indexOf > 0) {
                indexOf
            }else 0)
        }
    }

    override val viewModel: RankViewModel
        get() = viewModelDelegate.value

    override val binding: FragmentLeftRankBinding
        get() = bindingDelegate.value

    companion object {
        const val TAG = "RankLeftFragment"
        fun newInstance(params: String?): RankLeftFragment {
            val fragment = RankLeftFragment()
            val bundle = Bundle()
            // initView reads this key.
            bundle.putString("params", params)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The position must be a valid index into the adapter list, because the get below has no
     * bounds check.
     */
    fun selectNode(position: Int) {
        adapter?.rankNodeBeans?.forEachIndexed(fun(index: Int, rankNodeBean: RankBean.RankNodeBean) {
            rankNodeBean.isSelect = index == position
            // For example, with position 2, node 1 gets isSelectTop, node 2 gets isSelect, node 3
            // gets isSelectBottom, and all other flags are cleared.
            rankNodeBean.isSelectTop = index + 1 == position
            rankNodeBean.isSelectBottom = index - 1 == position
        })
        adapter?.notifyDataSetChanged()
        val rankNodeBean = adapter?.rankNodeBeans?.get(position)
        // For example, "2_" followed by the node name.
        rankBehavior?.parentNodeId = "${position}_${rankNodeBean?.nodeName}"
        parentViewModel.updateRightBean(
            RankRightBeanWrapper(rankNodeBean?.nodeId?:"").apply {
                nodeHeads = rankNodeBean?.items
                rankBehavior = this@RankLeftFragment.rankBehavior
                rankDesc = rankNodeBean?.desc
            })
    }

}
