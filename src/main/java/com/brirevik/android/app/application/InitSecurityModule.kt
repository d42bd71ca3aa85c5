/*
 * Refreshes the security cache asynchronously and reports the security module to
 * ColdStartReporter, using securityStartTime plus 2000 as the start in both outcomes.
 */
package com.brirevik.android.app.application

import app.coldstart.ColdStartReporter
import com.brirevik.android.app.common.util.SystemSecurityUtils

/**
 * 安全模块初始化
 */
internal suspend fun initSecurityModule(securityStartTime: Long) {
    kotlin.runCatching {
        SystemSecurityUtils.refreshCacheAsync()
        ColdStartReporter.reportFromStart(
            "cold_start_module_security", securityStartTime + 2000
        )
    }.onFailure {
        it.printStackTrace()
        // On an exception, the same key is reported again with false as the third argument.
        ColdStartReporter.reportFromStart(
            "cold_start_module_security", securityStartTime + 2000, false
        )
    }
}
