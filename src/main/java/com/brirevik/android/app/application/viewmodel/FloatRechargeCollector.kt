/*
 * Listens to a Boolean flow and clears the floating recharge retention each time true arrives,
 * while false values are ignored.
 */
package com.brirevik.android.app.application.viewmodel

import com.brirevik.android.app.ui.page.base.recharge.FloatRechargeManager
import kotlinx.coroutines.flow.FlowCollector

object FloatRechargeCollector : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) = onEnabledChanged(value)

    private suspend fun onEnabledChanged(enabled: Boolean) {
        if (enabled) {
            FloatRechargeManager.clearRetention()
        }
    }
}
