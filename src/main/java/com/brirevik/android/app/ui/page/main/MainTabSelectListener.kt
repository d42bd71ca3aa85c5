/*
 * Handles bottom-tab selection for the main screen. It switches the pager, sets the status bar
 * style, logs a page view and a page exposure, and reports the tab's exposure to the activity. The
 * page label logged for slots 1 and 2 depends on whether the shortcut tab is shown, because that
 * tab shifts the later labels by one slot.
 */
package com.brirevik.android.app.ui.page.main

import app.user.UserManager
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.StatusBarStyler
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.PageBehavior
import com.brirevik.android.app.databinding.ActivityMainBinding
import com.flyco.tablayout.listener.OnTabSelectListener as TabSelectListener

class MainTabSelectListener(
    private val binding: ActivityMainBinding,
    private val activity: MainActivity
) : TabSelectListener {

    override fun onTabSelect(index: Int) {
        // Passing false jumps straight to the page with no smooth scroll.
        binding.homeMainVp.setCurrentItem(index, false)
        // Only the task-center tab gets the light status bar; every other index, including
        // out-of-range ones, gets the dark style.
        if (index == activity.taskCenterTabIndex) {
            StatusBarStyler.setLightStatusBar(activity)
        } else {
            StatusBarStyler.setDarkStatusBar(activity)
        }

        when (index) {
            0 -> {
                BehaviorLocalManager.singleton().pageView("发现页", isBeiDou = true, isClear = false)
                val pageBehavior = PageBehavior()
                pageBehavior.parameterName = "发现页"
                BDBehaviorUtils.pageExposure(pageBehavior)
                activity.reportTabExposure(0)
            }

            // With the shortcut tab shown, slot 1 logs the shortcut label and the bookshelf label
            // moves to slot 2; without it, slot 1 logs the bookshelf label.
            1 -> if (MainActivity.shortcutVisible(activity)) {
                BehaviorLocalManager.singleton().pageView("短篇页", isBeiDou = true, isClear = false)
                val pageBehavior = PageBehavior()
                pageBehavior.parameterName = "短篇页"
                BDBehaviorUtils.pageExposure(pageBehavior)
                activity.reportTabExposure(1)
            } else {
                BehaviorLocalManager.singleton().pageView("书架页", isBeiDou = true, isClear = false)
                val pageBehavior = PageBehavior()
                pageBehavior.parameterName = "书架页"
                BDBehaviorUtils.pageExposure(pageBehavior)
                activity.reportTabExposure(1)
            }

            // Slot 2 logs the bookshelf label when the shortcut tab is present, and the ranking
            // label otherwise.
            2 -> if (MainActivity.shortcutVisible(activity)) {
                BehaviorLocalManager.singleton().pageView("书架页", isBeiDou = true, isClear = false)
                val pageBehavior = PageBehavior()
                pageBehavior.parameterName = "书架页"
                BDBehaviorUtils.pageExposure(pageBehavior)
                activity.reportTabExposure(2)
            } else {
                BehaviorLocalManager.singleton().pageView("底部-排行榜", isBeiDou = true, isClear = false)
                val pageBehavior = PageBehavior()
                pageBehavior.parameterName = "底部-排行榜"
                BDBehaviorUtils.pageExposure(pageBehavior)
                activity.reportTabExposure(2)
            }

            3 -> {
                // Unlike the other tabs, this page view omits isBeiDou. This tab also records a
                // task-center click and schedules a task fragment refresh.
                BehaviorLocalManager.singleton().pageView("底部-任务", isClear = false)
                val pageBehavior = PageBehavior()
                pageBehavior.parameterName = "底部-任务"
                BDBehaviorUtils.pageExposure(pageBehavior)
                BDBehaviorUtils.taskCenterClick()
                MainActivity.scheduleRefreshTaskFragment(activity)
                activity.reportTabExposure(3)
            }

            4 -> {
                BehaviorLocalManager.singleton().pageView("我的页", isBeiDou = true, isClear = false)
                val pageBehavior = PageBehavior()
                pageBehavior.parameterName = "我的页"
                BDBehaviorUtils.pageExposure(pageBehavior)
                // User info is refreshed only for logged-in users; the tab's analytics run either
                // way.
                if (UserManager.getInstance().isLoggedIn()) {
                    MyApp.getInstance().getMyAppViewModel().getUserInfo()
                }
                activity.reportTabExposure(4)
            }

            else -> {}
        }
    }

    /**
     * Reselecting the current tab is ignored, so it neither reloads nor logs the page again.
     */
    override fun onTabReselect(index: Int) {

    }
}
