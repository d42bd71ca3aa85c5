/*
 * Hosts the UMP consent status screens (main page, TCF details and third-party CMP networks) as
 * fragments that share one container. showTab creates or reuses fragments from a per-tab cache,
 * shows only the selected one and passes it the FoldItem. It also turns sharing on only for the
 * TCF details tab, and getShareBean takes its data from whichever fragment is current. Back from
 * any sub-tab returns straight to the main tab.
 */
package com.anythink.debug.activity

import android.app.Fragment

import com.anythink.debug.R
import com.anythink.debug.activity.base.BaseCommonViewActivity
import com.anythink.debug.bean.DebuggerShareBean
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.fragment.base.BaseFragment
import com.anythink.debug.fragment.ump.BaseUmpFragment
import com.anythink.debug.fragment.ump.UmpCmpNetworksFragment
import com.anythink.debug.fragment.ump.UmpMainFragment
import com.anythink.debug.fragment.ump.UmpTcfDetailsFragment
import com.anythink.debug.util.getResString

class UmpStatusActivity : BaseCommonViewActivity() {

    companion object {
        const val TAB_MAIN = 1 // 主页面
        const val TAB_TCF_DETAILS = 2 // TCF数据详情
        const val TAB_CMP_NETWORKS = 3 // 三方CMP信息
    }

    /**
     * Keeps one fragment instance per tab id, so each screen is created once and then reused.
     */
    private val fragmentMap: HashMap<Int, Fragment> by lazy { hashMapOf() }

    private var foldItem: FoldItem? = null
        get() = field

    private var mCurrentTab = TAB_MAIN

    override fun getLayoutId(): Int {
        return R.layout.brilano_debug_ac_ump_status
    }

    /**
     * 切换tab，管理fragment的展示与隐藏
     */
    fun showTab(tab: Int, item: FoldItem? = null) {
        mCurrentTab = tab
        foldItem = item
        // Only the main tab has a fixed title. Other tabs use the item's title, or an empty string
        // when the item is null.
        setTitle2(getTabTitle(tab, item))
        val transaction = getFragmentManager()?.beginTransaction() ?: return
        val selectedFragment = fragmentMap[tab] ?: when (tab) {
            // Unknown tab ids fall back to the main fragment.
            TAB_TCF_DETAILS -> UmpTcfDetailsFragment.newInstance()
            TAB_CMP_NETWORKS -> UmpCmpNetworksFragment.newInstance()
            else -> UmpMainFragment.newInstance()
        }.also { newFragment ->
            transaction.add(
                R.id.brilano_debug_fl_container,
                newFragment,
                newFragment::class.java.simpleName
            )
            fragmentMap[tab] = newFragment
        }

        fragmentMap.keys.forEach { type ->
            if (type != tab) {
                transaction.hide(fragmentMap[type])
            } else {
                transaction.show(selectedFragment)
                foldItem?.let { (selectedFragment as? BaseUmpFragment)?.updateItem(it) }
            }
        }
        transaction.commitAllowingStateLoss()
        // Sharing is turned off on every other tab, so a share bean is offered only while TCF
        // details are shown.
        setShareSupport(tab == TAB_TCF_DETAILS)
    }

    override fun setupViews() {
        super.setupViews()
        showTab(mCurrentTab)
    }

    override fun getShareBean(): DebuggerShareBean? {
        // Returns null when the current fragment is missing or is not a BaseFragment.
        val fragment = fragmentMap[mCurrentTab] as? BaseFragment
        return fragment?.getShareBean()
    }

    override fun onBackPressed() {
        when (mCurrentTab) {
            TAB_MAIN -> {
                // Sharing is disabled before the default back handling finishes the activity.
                setShareSupport(false)
                super.onBackPressed()
            }

            else -> {
                val fragment = fragmentMap[mCurrentTab] as? BaseUmpFragment
                if (fragment?.isRefreshEnabled() == true) {
                    return
                }
                // Sub-tabs always return to the main tab, not to the previous tab, and they
                // re-pass the stored item to it.
                showTab(TAB_MAIN, foldItem)
            }
        }
    }

    private fun getTabTitle(tab: Int, item: FoldItem?): String {
        return when (tab) {
            TAB_MAIN -> getResString(R.string.brilano_debug_ump_activity_title)
            else -> item?.title ?: ""
        }
    }
}
