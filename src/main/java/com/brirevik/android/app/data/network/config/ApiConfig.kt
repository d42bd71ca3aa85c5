package com.brirevik.android.app.data.network.config

import androidx.annotation.Keep
import android.text.TextUtils
import com.brirevik.android.app.common.util.DomainFailoverManager
import config.AppConfig
object ApiConfig {
    const val BASE_URL = "https://api.reader-app.example/"

    @Volatile
    private var cachedBaseUrl: String? = null

    @JvmStatic
    @Keep
    fun clearCachedBaseUrl() {
        cachedBaseUrl = null
    }

    @JvmStatic
    @Keep
    fun getBaseUrl(): String {
        val host = AppConfig.getHostSwitch()
        if (!TextUtils.isEmpty(host)) {
            return host!!
        }

        // Any exception from the failover lookup is swallowed, so resolution falls through to
        // BASE_URL.
        try {
            val savedDomain =
                DomainFailoverManager.getSavedDomain(DomainFailoverManager.ServiceType.API)
            if (!TextUtils.isEmpty(savedDomain)) {
                return "https://${savedDomain}/".also { cachedBaseUrl = it }
            }
        } catch (_: Exception) {
        }

        return BASE_URL.also { cachedBaseUrl = it }
    }
}
