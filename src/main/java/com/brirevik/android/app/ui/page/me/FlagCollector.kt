/*
 * Passes each emitted Boolean unchanged to the fragment's updateHelpCenterItem.
 */
package com.brirevik.android.app.ui.page.me

import kotlinx.coroutines.flow.FlowCollector

class FlagCollector(private val fragment: MeFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.updateHelpCenterItem(value)
    }
}
