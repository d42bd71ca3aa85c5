/*
 * Pushes the config into the view model's configState, then saves it as JSON under the "config"
 * preference key once emit returns.
 */
package com.brirevik.android.app.application.viewmodel

import app.cache.PrefsManager
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.data.model.ConfigBean

class ConfigPublisher(private val model: MyAppViewModel, private val config: ConfigBean) {
    suspend fun publish() {
        model.configState.emit(config)
        PrefsManager.putValue("config", JsonUtils.toJson(config))
    }
}
