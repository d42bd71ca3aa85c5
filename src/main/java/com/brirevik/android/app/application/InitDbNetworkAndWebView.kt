/*
 * Runs the cold-start modules one after another. It reads the DNS cache, initialises networking,
 * probes API domains and requests the startup config. It then stores the device user agent once
 * and prepares WebView DNS. Each module's duration goes to ColdStartReporter under its own key.
 * One runCatching wraps every step, so an exception in any step skips all later steps and is only
 * printed.
 */
package com.brirevik.android.app.application

import android.os.SystemClock
import app.coldstart.ColdStartReporter
import com.brirevik.android.app.common.util.UserAgentUtils
import com.brirevik.android.app.data.room.repository.DnsCacheRepository
import com.brirevik.android.app.ui.page.widget.WebViewPreloader
import app.cache.PrefsManager

/**
 * 初始化（数据库/网络/数据预加载/webview）
 */
internal fun initDbNetworkAndWebView(dbStartTime: Long, initializer: Initializer) {
    kotlin.runCatching {
        // --- 数据库模块 ---
        DnsCacheRepository.getInstance().getAllDnsCache()

        ColdStartReporter.reportFromStart(
            "cold_start_module_db", dbStartTime
        )
        // --- 网络模块 ---
        val networkStartTime = SystemClock.elapsedRealtime()
        MyApp.getInstance().getMyAppViewModel().initNetwork()
        initializer.probeApiDomains()
        MyApp.getInstance().getMyAppViewModel().requestStartupConfig()
        ColdStartReporter.reportFromStart(
            "cold_start_module_network", networkStartTime
        )
        // --- 数据预加载---
        if (PrefsManager.getString2("device_ua")
                .isNullOrEmpty()
        ) {
            PrefsManager.putValue("device_ua",
                UserAgentUtils.getUserAgent())
        }
        // --- webview 预加载 ---
        val startTime5 = SystemClock.elapsedRealtime()
        WebViewPreloader.get().prepareDns()
        ColdStartReporter.reportFromStart(
            "cold_start_module_webview", startTime5
        )
    }.onFailure {
        it.printStackTrace()
    }
}
