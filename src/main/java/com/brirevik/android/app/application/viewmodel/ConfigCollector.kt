/*
 * Collects ConfigBean values from a flow and answers each one by calling applyConfigChange on the
 * view model, without reading the bean itself.
 */
package com.brirevik.android.app.application.viewmodel

import com.brirevik.android.app.data.model.ConfigBean
import kotlinx.coroutines.flow.FlowCollector

class ConfigCollector(private val model: MyAppViewModel) : FlowCollector<ConfigBean> {
    override suspend fun emit(value: ConfigBean) = handleConfig(value)

    private suspend fun handleConfig(bean: ConfigBean) {
        model.applyConfigChange()
    }
}
