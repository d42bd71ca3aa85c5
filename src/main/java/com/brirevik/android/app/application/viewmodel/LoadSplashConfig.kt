/*
 * Fetches the splash config from the network and caches it as JSON with an expiry stamp. When
 * asked to check expiry, a still-valid cached copy skips the request, and a fresh config with a
 * book image also starts preloading that image.
 */
package com.brirevik.android.app.application.viewmodel

import android.text.TextUtils
import app.cache.PrefsManager
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.data.model.SplashConfigResponseBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.execute

suspend fun MyAppViewModel.loadSplashConfig(checkExpiry: Boolean = false) {
    // A cached expireTime of 0 or less never counts as valid, so it always forces a refetch.
    if (checkExpiry) {
        val cachedJson = PrefsManager.getString("splash_config", "")
        if (!TextUtils.isEmpty(cachedJson)) {
            try {
                val cached = JsonUtils.fromJson(cachedJson, SplashConfigResponseBean::class.java) as? SplashConfigResponseBean
                // A cached config that has not expired yet is still valid
                if (cached != null && cached.expireTime > 0L && System.currentTimeMillis() <= cached.expireTime) {
                    return
                }
            } catch (e: Exception) {
                // An unparsable cached string is only logged and falls through to a fresh fetch.
                e.printStackTrace()
            }
        }
    }
    val config = ApiFactory.getInstance().execute { getSplashConfigBlock() }
    if (config.isSuccess) {
        val bean = config.getOrNull()
        if (bean != null) {
            // Cache the config for one day
            bean.expireTime = System.currentTimeMillis() + 86400000L
            PrefsManager.putValue("splash_config", JsonUtils.toJson(bean))
            if (!TextUtils.isEmpty(bean.bookImg)) {
                preloadSplashImage(bean.bookImg)
            }
        }
    }
}
