/*
 * Hosts the online placement debug screens (placement config, placement debug and waterfall debug)
 * as three fragments that share one container in a single activity. The static startActivity runs
 * three checks before opening the page and shows a tip dialog instead if any check fails. Inside
 * the activity, showTab is the only place that creates, shows or hides fragments, and it records
 * the current tab and FoldItem. onBackPressed reads both of those to step back one tab at a time,
 * passing the stored item back to the earlier fragment.
 */
package com.anythink.debug.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.Fragment
import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import com.anythink.core.api.ATSDK
import com.anythink.debug.R
import com.anythink.debug.activity.base.BaseCommonViewActivity
import com.anythink.debug.bean.AdOperateFactory
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.fragment.base.BaseOnlinePlcFragment
import com.anythink.debug.fragment.onlineplc.OnlinePlcCfgFragment
import com.anythink.debug.fragment.onlineplc.OnlinePlcDebugFragment
import com.anythink.debug.fragment.onlineplc.OnlinePlcSourceDebugFragment
import com.anythink.debug.manager.DebugModeManager
import com.anythink.debug.manager.DebugSdkBridge
import com.anythink.debug.util.compareVersions
import com.anythink.debug.util.finishAllTasksAndExit
import com.anythink.debug.util.getResString
import com.anythink.debug.util.stripUaPrefix

/**
 * 在线广告位页面
 * 页面路由控制：
 * 配置广告位 [OnlinePlcCfgFragment]
 * 广告位调试 [OnlinePlcDebugFragment]
 * 瀑布流调试 [OnlinePlcSourceDebugFragment]
 */
class OnlinePlacementActivity : BaseCommonViewActivity() {

    /**
     * Tab ids are consecutive on purpose: back navigation computes the previous tab as mCurrentTab
     * - 1.
     */
    companion object {
        const val TAB_CONFIG = 1
        const val TAB_DEBUG = 2
        const val TAB_SOURCE_DEBUG = 3

        //最小兼容版本-在线广告配置相关
        private const val MIN_SDK_VERSION = "6.3.67"

        /**
         * Checks run in a fixed order and only the first failing one produces a tip: debug mode
         * on, then missing debug key, then SDK version too old. An empty tip means every check
         * passed and the activity is launched.
         */
        fun startActivity(context: Context) {
            val debugModeOn = DebugModeManager.isDebugMode()
            val debugKey = DebugSdkBridge.getDebugKey()
            // A null version name becomes "", so compareVersions always receives a string.
            val curSDKVersionName = ATSDK.getSDKVersionName()?.stripUaPrefix() ?: ""
            val isCurSDKVersionMode = compareVersions(curSDKVersionName, MIN_SDK_VERSION)
            val tip = if (debugModeOn) {
                getResString(R.string.brilano_debug_ol_enter_tip_for_debug_mode)
            } else {
                if (debugKey.isNullOrEmpty()) {
                    getResString(R.string.brilano_debug_ol_enter_tip_for_debug_key)
                } else {
                    // Only a negative compareVersions result blocks entry, so a version equal to
                    // MIN_SDK_VERSION is let through.
                    if (isCurSDKVersionMode < 0) {
                        getResString(
                            R.string.brilano_debug_ol_enter_tip_for_debug_version,
                            curSDKVersionName
                        )
                    } else {
                        ""
                    }
                }
            }
            if (tip.isNotEmpty()) {
                AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.brilano_debug_debug_mode_tip_title))
                    .setMessage(tip)
                    .setPositiveButton(
                        context.getString(R.string.brilano_debug_debug_mode_tip_confirm),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.cancel()
                                // Only the debug mode tip does more than dismiss: confirming it
                                // clears debug mode and closes every task. The key and version
                                // tips just close the dialog.
                                if (debugModeOn) {
                                    DebugModeManager.clearDebugMode()
                                    context.finishAllTasksAndExit()
                                }
                            }

                        })
                    .apply {
                        // The tip is compared with a freshly resolved debug mode string, so only
                        // that dialog gets a cancel button and a way to stay without exiting.
                        if (tip == getResString(R.string.brilano_debug_ol_enter_tip_for_debug_mode)) {
                            setNegativeButton(
                                context.getString(R.string.brilano_debug_debug_mode_tip_cancel),
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface?, which: Int) {
                                        dialog?.cancel()
                                    }
                                })
                        }
                    }
                    .create()
                    .show()
            } else {
                val intent = Intent(context, OnlinePlacementActivity::class.java)
                // Starting an activity from a non-Activity context such as the application
                // requires FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        }
    }

    /**
     * Caches one fragment per tab id so that switching tabs shows the existing instance and keeps
     * its state.
     */
    private val fragmentMap: HashMap<Int, Fragment> by lazy { hashMapOf() }

    /**
     * The FoldItem passed to the latest showTab call, replayed into the earlier fragment when
     * going back.
     */
    private var refreshItem: FoldItem? = null
        get() = field

    override fun getLayoutId(): Int {
        return R.layout.brilano_debug_ac_basic
    }

    override fun setupViews() {
        super.setupViews()
        showTab(mCurrentTab)
    }

    private var mCurrentTab = TAB_CONFIG
    override fun onBackPressed() {
        when (mCurrentTab) {
            TAB_CONFIG -> {
                super.onBackPressed()
            }

            else -> {
                // While the current fragment reports that a refresh is enabled, back presses are
                // ignored.
                val fragment = fragmentMap[mCurrentTab] as? BaseOnlinePlcFragment
                if (fragment?.isRefreshEnabled() == true) {
                    return
                }
                // Steps back one tab, for example 3 to 2 and then 2 to 1. isChangeTab is false so
                // the earlier fragment knows it is being returned to.
                showTab(mCurrentTab - 1, refreshItem, false)
            }
        }
    }

    override fun onDestroy() {
        AdOperateFactory.clear2()
        super.onDestroy()
    }

    /**
     * 切换tab，管理fragment的展示与隐藏
     */
    fun showTab(tab: Int, item: FoldItem? = null, isChangeTab: Boolean = true) {
        // State and title are updated before the fragment manager check, so they change even if
        // the method returns early.
        mCurrentTab = tab
        refreshItem = item
        setTitle2(getTabTitle(tab))
        val transaction = getFragmentManager()?.beginTransaction() ?: return
        // Any id other than TAB_CONFIG or TAB_DEBUG creates the waterfall debug fragment.
        val selectedFragment = fragmentMap[tab] ?: when (tab) {
            TAB_CONFIG -> OnlinePlcCfgFragment.newInstance()
            TAB_DEBUG -> OnlinePlcDebugFragment.newInstance()
            else -> OnlinePlcSourceDebugFragment.newInstance()
        }.also { newFragment ->
            transaction.add(
                R.id.brilano_debug_ac_content_container,
                newFragment,
                newFragment::class.java.simpleName
            )
            // The new fragment is put into the map before the loop below, so the loop also reaches
            // it and shows it.
            fragmentMap[tab] = newFragment
        }

        fragmentMap.keys.forEach { type ->
            if (type != tab) {
                transaction.hide(fragmentMap[type])
            } else {
                transaction.show(selectedFragment)
                // The item is pushed only to the selected fragment, and only when it is non-null.
                refreshItem?.let { (selectedFragment as? BaseOnlinePlcFragment)?.updateItem(it, isChangeTab) }
            }
        }
        // commitAllowingStateLoss lets this commit after the instance state has been saved without
        // throwing, at the cost of possibly losing the change.
        transaction.commitAllowingStateLoss()
    }

    private fun getTabTitle(tab: Int): String {
        return when (tab) {
            TAB_CONFIG -> getString(R.string.brilano_debug_ol_plc_cfg_title)
            TAB_DEBUG -> getString(R.string.brilano_debug_ol_plc_debug_title)
            else -> getString(R.string.brilano_debug_ol_plc_source_debug_title)
        }
    }
}
