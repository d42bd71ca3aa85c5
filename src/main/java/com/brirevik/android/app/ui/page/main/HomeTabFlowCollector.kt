/*
 * Collects Boolean values and, for every emission whatever its value, selects the activity's
 * task-center tab.
 */
package com.brirevik.android.app.ui.page.main

import kotlinx.coroutines.flow.FlowCollector

class HomeTabFlowCollector(private val activity: MainActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        updateMainTab(value)
    }

    private suspend fun updateMainTab(enabled: Boolean) {
        MainActivity.selectTabByIndex(activity, activity.taskCenterTabIndex)
    }
}
