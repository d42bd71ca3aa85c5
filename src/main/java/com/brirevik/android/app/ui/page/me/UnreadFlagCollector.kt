/*
 * Passes each emitted Boolean unchanged to the fragment's updateRewardsItem.
 */
package com.brirevik.android.app.ui.page.me

import kotlinx.coroutines.flow.FlowCollector

class UnreadFlagCollector(private val fragment: MeFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.updateRewardsItem(value)
    }
}
