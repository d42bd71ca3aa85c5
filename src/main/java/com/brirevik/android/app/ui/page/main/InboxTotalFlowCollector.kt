/*
 * Switches the main activity to the tab at index 4 each time an inbox total is emitted, whatever
 * its contents.
 */
package com.brirevik.android.app.ui.page.main

import com.brirevik.android.app.data.model.InboxMessageTotalBean

import kotlinx.coroutines.flow.FlowCollector

class InboxTotalFlowCollector(private val activity: MainActivity) : FlowCollector<InboxMessageTotalBean> {
    override suspend fun emit(value: InboxMessageTotalBean) {
        activity.selectTabByIndex(4)
    }
}
