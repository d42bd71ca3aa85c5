/*
 * Handles each recharge retention value from a flow: null is ignored, a bean passing isShowFloat
 * or isFromShort shows the recharge float, and any other bean only updates the stored retention.
 */
package com.brirevik.android.app.application.viewmodel

import com.brirevik.android.app.data.model.RechargeRetentionBean
import com.brirevik.android.app.ui.page.base.recharge.FloatRechargeManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class RechargeRetentionCollector(private val scope: CoroutineScope) :
    FlowCollector<RechargeRetentionBean?> {
    override suspend fun emit(value: RechargeRetentionBean?) = showRechargeFloat(value)

    private suspend fun showRechargeFloat(bean: RechargeRetentionBean?) {
        runCatching {
            bean?.let {
                when {
                    bean.isShowFloat() -> FloatRechargeManager.showFloat(bean)
                    bean.isFromShort() -> FloatRechargeManager.showFloat(bean)
                    else -> FloatRechargeManager.updateRetention(bean)
                }

            }
        }.onFailure {
            // Errors from FloatRechargeManager are printed and swallowed, so emit never throws and
            // collection goes on with later values.
            it.printStackTrace()
        }
    }
}
