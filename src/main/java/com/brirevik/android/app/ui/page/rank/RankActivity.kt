/*
 * Hosts RankFragment as a full-screen ranking page. Callers go through one of the companion start
 * methods, which all delegate to launch. launch packs a node id, a listen flag and a source tag
 * into the Intent extras. loadData reads the same extras back with matching defaults and passes
 * them to the fragment, shown with a back button. onDestroy clears the exposure records that
 * BookExposureManager keeps for the ranking page.
 */
package com.brirevik.android.app.ui.page.rank

import androidx.annotation.MainThread
import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.fragment.app.FragmentTransaction
import com.brirevik.android.app.R
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.databinding.ActivityRankBinding
import com.brirevik.android.app.ui.page.rank.viewmodel.RankViewModel
import dagger.hilt.android.AndroidEntryPoint
/**
 * 排行榜Activity
 * 使用RankFragment承载排行榜功能
 */
@AndroidEntryPoint
class RankActivity : Hilt_RankActivity<ActivityRankBinding, RankViewModel>() {
    override val viewModel: RankViewModel by viewModels()
    override val binding by lazy { ActivityRankBinding.inflate(layoutInflater) }


    override fun initView() {
    }

    override fun loadData() {
        /**
         * 创建RankFragment
         * 显示返回按钮
         */
        val rankFragment = RankFragment.newInstance().apply {
            showBackButton = true
            // A null nodeId from the start methods is stored as a null extra, which reads back as
            // null and becomes "". For example, startWithNodeId(ctx, null) gives rankCode "".
            rankCode = intent?.getStringExtra(EXTRA_NODE_ID) ?: ""
            simpleMode = intent?.getBooleanExtra(EXTRA_IS_LISTEN, false) ?: false
            // This default matches the firstSource default in launch, so an Intent built without
            // the extra still behaves like start(context).
            sortType = intent?.getStringExtra(EXTRA_FIRST_SOURCE) ?: "discover"
        }
        // replace keeps at most one fragment in fragment_root rather than stacking copies on top
        // of each other.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_root, rankFragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 清理排行榜页面曝光数据
        BookExposureManager.clearRankExposure()
    }

    /**
     * These keys are shared by launch and loadData. Renaming one without the other makes loadData
     * fall back to its defaults.
     */
    companion object {
        const val EXTRA_NODE_ID = "nodeId"
        const val EXTRA_FIRST_SOURCE = "firstSource"
        const val EXTRA_IS_LISTEN = "isListen"

        /**
         * 启动排行榜Activity
         */
        @JvmOverloads
        @MainThread
        @JvmStatic
        fun start(context: Context) {
            launch(context)
        }

        @JvmOverloads
        @MainThread
        @JvmStatic
        fun startWithNodeId(context: Context, nodeId: String?) {
            launch(context, nodeId)
        }

        @JvmOverloads
        @MainThread
        @JvmStatic
        fun startWithListen(context: Context, nodeId: String?, isListen: Boolean) {
            launch(context, nodeId, isListen)
        }

        @JvmOverloads
        @MainThread
        @JvmStatic
        fun startWithSource(context: Context, nodeId: String?, isListen: Boolean, firstSource: String) {
            launch(context, nodeId, isListen, firstSource)
        }

        /**
         * Every public starter funnels into launch, and the default parameters fill in anything a
         * caller omits. For example, startWithListen(ctx, "x", true) sends firstSource "discover",
         * and start(ctx) sends "", false and "discover".
         */
        private fun launch(
            context: Context,
            nodeId: String? = "",
            isListen: Boolean = false,
            firstSource: String = "discover",
        ) {
            val intent = Intent(context, RankActivity::class.java)
            intent.putExtra(EXTRA_NODE_ID, nodeId)
            intent.putExtra(EXTRA_IS_LISTEN, isListen)
            intent.putExtra(EXTRA_FIRST_SOURCE, firstSource)
            context.startActivity(intent)
        }
    }
}
