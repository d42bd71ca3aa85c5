/*
 * Shows the integration check: setting up the views opens the main tab, which adds the network
 * list fragment once under a fixed tag. Any other tab shows a dialog with one network's SDK
 * version, adapter version and status instead of switching pages.
 */
package com.anythink.debug.activity

import android.app.AlertDialog
import com.anythink.debug.R
import com.anythink.debug.activity.base.BaseCommonViewActivity
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.fragment.NetworkMainIngrateStatusFragment

/**
 * The integration check: the networks' SDK and adapter state with the debug mode switch. Opening a
 * network shows what was found for it.
 */
class IntegrateStatusActivity : BaseCommonViewActivity() {

    companion object {
        const val TAB_MAIN = 1
        const val TAB_NETWORK = 2
        private const val TAG_MAIN = "integrate_main"
    }

    override fun getLayoutId(): Int = R.layout.brilano_debug_ac_ump_status

    override fun setupViews() {
        super.setupViews()
        showTab(TAB_MAIN)
    }

    @JvmOverloads
    fun showTab(tab: Int, item: FoldItem? = null, isChangeTab: Boolean = true) {
        // Every tab but TAB_MAIN is handled as a network's details; with no item or no network
        // status nothing is shown.
        if (tab != TAB_MAIN) {
            val status = item?.networkStatus ?: return
            AlertDialog.Builder(this)
                .setTitle(status.networkName)
                .setMessage(
                    "SDK: ${status.sdkVersion ?: "-"}\nAdapter: ${status.adapterVersion ?: "-"}\n" +
                        "Status: ${status.mediatedStatus}\n${status.mediatedMsg}"
                )
                .setPositiveButton(android.R.string.ok, null)
                .show()
            return
        }
        if (!isChangeTab && fragmentManager.findFragmentByTag(TAG_MAIN) != null) return
        // The fragment is looked up by TAG_MAIN so repeated calls never add a second list
        // fragment; the commit is allowed even after the activity's state was saved.
        if (fragmentManager.findFragmentByTag(TAG_MAIN) == null) {
            fragmentManager.beginTransaction()
                .add(R.id.brilano_debug_fl_container, NetworkMainIngrateStatusFragment.newInstance(), TAG_MAIN)
                .commitAllowingStateLoss()
        }
    }
}
