/*
 * Polls the app view model's config flow replay cache until a config appears, then hands the
 * result to DomainProber; any Throwable is logged.
 */
package com.brirevik.android.app.application

import com.brirevik.android.app.common.util.DomainProber
import com.brirevik.android.app.data.model.ConfigBean
import kotlinx.coroutines.delay
import logging.Logger

/**
 * 冷启动时探测 API 域名。
 * 先等待配置加载（最多 30 次，每次间隔 100ms），再交给 DomainProber。
 */
internal suspend fun probeApiDomains() {
    try {
        var config: ConfigBean? = null
        var waitCount = 0
        // Each pass waits before checking, so even a ready config costs 100 ms. After 30 passes,
        // about 3 seconds, config stays null and is still passed on.
        while (waitCount < 30 && config == null) {
            delay(100)
            config = try {
                MyApp.globalContext.myAppViewModel.configFlow.replayCache.firstOrNull()
            } catch (e: Exception) {
                null
            }
            waitCount++
        }
        DomainProber.probeApiDomainsOnColdStart(config)
    } catch (e: Throwable) {
        Logger.error("Initializer", "域名探测失败", e)
    }
}
