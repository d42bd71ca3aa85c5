/*
 * Forwards inbox totals to the fragment's updateInboxEntry, but only when they are non-null.
 */
package com.brirevik.android.app.ui.page.me

import com.brirevik.android.app.data.model.InboxMessageTotalBean
import kotlinx.coroutines.flow.FlowCollector

class InboxTotalCollector(private val fragment: MeFragment) : FlowCollector<InboxMessageTotalBean?> {
    override suspend fun emit(value: InboxMessageTotalBean?) {
        // A null emission is dropped, so the fragment is not called for it.
        value?.let { fragment.updateInboxEntry(it) }
    }
}
