/*
 * Hosts a two-pane rank screen: the left pane is built once from the JSON page state stored in the
 * arguments, and the right pane is replaced whenever the view model's rightData emits. The
 * isListen and isShort flags come from the arguments in initView and are passed to each new right
 * fragment.
 */
package com.brirevik.android.app.ui.page.rank

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.databinding.FragmentRankChennelBinding
import com.brirevik.android.app.ui.page.base.BaseFragment
import com.brirevik.android.app.ui.page.rank.viewmodel.RankPageState
import com.brirevik.android.app.ui.page.rank.viewmodel.RankRightBeanWrapper
import com.brirevik.android.app.ui.page.rank.viewmodel.RankViewModel

class RankChannelFragment : BaseFragment<FragmentRankChennelBinding, RankViewModel>() {
    /**
     * Both flags stay false until initView reads the arguments, so right fragments created before
     * then would get false.
     */
    var isListen = false
    var isShort = false

    override val binding: FragmentRankChennelBinding by viewBindingLazy(FragmentRankChennelBinding::inflate)

    override val viewModel: RankViewModel by viewModels()

    /**
     * A null wrapper returns before replace or commit, so the current right pane stays in place.
     */
    private fun showRightFragment(wrapper: RankRightBeanWrapper?) {
        val fragmentTransaction = childFragmentManager.beginTransaction()

        // 使用 newInstance 来创建 RightFragment并传递数据
        val fragment = RankRightFragment.newInstance(wrapper ?: return, isListen, isShort)

        // 替换前一个 Fragment
        fragmentTransaction.replace(
            R.id.right_container,
            fragment
        )
        // Allowing state loss lets a late emission commit after the state is saved, but that
        // replacement may not survive recreation.
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun initView() {
        isListen = arguments?.getBoolean("isListen") ?: false;
        isShort = arguments?.getBoolean("isShort") ?: false;
        viewModel.rightData.observe(this) {
            showRightFragment(it!!)
        }

        // 使用 newInstance 来创建 LeftFragment并传递数据
        if (childFragmentManager.findFragmentById(R.id.left_container) == null) {
            val leftFragment = RankLeftFragment.newInstance(arguments?.getString("params"))
            val fragmentTransaction = childFragmentManager.beginTransaction()
            // 添加到 left_container
            fragmentTransaction.add(R.id.left_container, leftFragment)
            fragmentTransaction.commit()
        }
    }

    companion object {
        /**
         * The page state goes into "params" as a JSON string, and the left fragment receives that
         * string as is.
         */
        fun newInstance(
            rankLeftBeanWrapper: RankPageState,
            isListen: Boolean,
            isShort: Boolean = false
        ): RankChannelFragment {
            val fragment = RankChannelFragment()
            fragment.arguments = bundleOf(
                "params" to JsonUtils.toJson2(rankLeftBeanWrapper),
                "isListen" to isListen,
                "isShort" to isShort
            )
            return fragment
        }
    }
}
