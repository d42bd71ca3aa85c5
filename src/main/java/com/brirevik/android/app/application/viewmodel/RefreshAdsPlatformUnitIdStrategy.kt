/*
 * Fetches the ad platform unit-id strategy from the rewards service on the view model's scope. A
 * strategy that passes validation is cached as JSON in preferences and copied into Initializer's
 * shared reward ad platform and unit id list. A strategy that fails validation only logs a
 * warning, so the previous cache and globals stay as they were. A failed request ends the work
 * silently.
 */
package com.brirevik.android.app.application.viewmodel

import androidx.lifecycle.viewModelScope
import app.cache.PrefsManager
import logging.Logger
import com.google.gson.Gson
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.data.model.RewardsAdUnitIdResponse
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.RewardsService
import com.brirevik.android.app.data.network.execute
import kotlinx.coroutines.launch

fun MyAppViewModel.refreshAdsPlatformUnitIdStrategy() {
    viewModelScope.launch {
        // getOrNull turns a failed request into null, which ends the coroutine with nothing logged
        // or changed.
        val strategy = ApiFactory.getInstance().execute {
            it.create(RewardsService::class.java).getAdsPlatformUnitIdStrategy()
        }.getOrNull() ?: return@launch

        // Only types 1, 2 and 3 pass. For example, type 0 or 4 is rejected even when platform data
        // is present, and the type warning wins over the empty-data one.
        if (strategy.adPlatformType !in 1..3 || strategy.currentPlatformData.isNullOrEmpty()) {
            if (strategy.adPlatformType !in 1..3) {
                Logger.warn("MyAppViewModel", "refreshAdsPlatformUnitIdStrategy: invalid adPlatformType=${strategy.adPlatformType}")
            } else {
                Logger.warn("MyAppViewModel", "refreshAdsPlatformUnitIdStrategy: empty platform data, keep old cache")
            }
            return@launch
        }

        // The preference write happens first, so a throw during the later mapping leaves the new
        // strategy cached while rewardsAdUnitIds keeps its old value; the exception is logged, not
        // rethrown.
        runCatching {
            PrefsManager.putValue("ads_platform_strategy_cache", Gson().toJson(strategy))
            // Platform type 2 selects TopOn, every other valid type AdMob
            Initializer.rewardAdPlatform = if (strategy.adPlatformType == 2) Initializer.Companion.RewardAdPlatform.TOPON else Initializer.Companion.RewardAdPlatform.ADMOB
            Initializer.rewardsAdUnitIds = RewardsAdUnitIdResponse().apply {
                // Each platform data entry becomes one ADInfo in the same order, and adSpaceType
                // fills both the position and the ad space type fields.
                setAd(strategy.currentPlatformData.map { data ->
                    RewardsAdUnitIdResponse.ADInfo().apply {
                        setPosition(data.adSpaceType)
                        setAdSpaceType(data.adSpaceType)
                        setAdType(data.adType)
                        setAdUnitid(data.adUnitid)
                        setH5Url(data.h5Url)
                        setH5UrlId(data.h5UrlId)
                        setH5ScanTime(data.h5ScanTime)
                    }
                })
            }
        }.onFailure { e ->
            Logger.error("MyAppViewModel", "refreshAdsPlatformUnitIdStrategy: cache save failed", e)
        }
    }
}
