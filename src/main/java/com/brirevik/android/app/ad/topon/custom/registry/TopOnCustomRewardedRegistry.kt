/*
 * Registers a fixed set of custom rewarded-ad adapter class names with the TopOn SDK and attaches
 * per-placement extras to placements. registerAllCustomAdapters passes each of the nine adapter
 * names through registerAdapter, which records every name in a process-wide set so that repeated
 * calls for the same name do nothing. bindPlacement builds an ad-unit and scene map and gives it
 * to the SDK under a placement id. readString and readStringNullable pull non-blank text values
 * out of such maps.
 */
package com.brirevik.android.app.ad.topon.custom.registry

import com.anythink.core.api.ATCustomAdapterConfig
import com.anythink.core.api.ATSDK
import logging.Logger

object TopOnCustomRewardedRegistry {
    private const val ADMOB_ADAPTER =
        "com.brirevik.android.app.ad.topon.custom.admob.TopOnAdMobRewardedAdapter"
    private const val ADMOB_INIT =
        "com.brirevik.android.app.ad.topon.custom.TopOnAdMobInitMediation"

    private const val APPLOVIN_ADAPTER =
        "com.brirevik.android.app.ad.topon.custom.max.TopOnAppLovinRewardedAdapter"
    private const val APPLOVIN_INIT =
        "com.brirevik.android.app.ad.topon.custom.TopOnAppLovinInitMediation"

    private const val META_ADAPTER =
        "com.brirevik.android.app.ad.topon.custom.meta.TopOnMetaRewardedAdapter"
    private const val META_INIT =
        "com.brirevik.android.app.ad.topon.custom.TopOnMetaInitMediation"

    private const val UNITY_ADAPTER =
        "com.brirevik.android.app.ad.topon.custom.unity.TopOnUnityRewardedAdapter"
    private const val UNITY_INIT =
        "com.brirevik.android.app.ad.topon.custom.TopOnUnityInitMediation"

    private const val FYBER_ADAPTER =
        "com.brirevik.android.app.ad.topon.custom.fyber.TopOnFyberRewardedAdapter"
    private const val FYBER_INIT =
        "com.brirevik.android.app.ad.topon.custom.TopOnFyberInitMediation"

    private const val MINTEGRAL_ADAPTER =
        "com.brirevik.android.app.ad.topon.custom.mintegral.TopOnMintegralRewardedAdapter"
    private const val MINTEGRAL_INIT =
        "com.brirevik.android.app.ad.topon.custom.TopOnMintegralInitMediation"

    private const val PANGLE_ADAPTER =
        "com.brirevik.android.app.ad.topon.custom.pangle.TopOnPangleRewardedAdapter"
    private const val PANGLE_INIT =
        "com.brirevik.android.app.ad.topon.custom.TopOnPangleInitMediation"

    private const val INMOBI_ADAPTER =
        "com.brirevik.android.app.ad.topon.custom.inmob.TopOnInMobiRewardedAdapter"
    private const val INMOBI_INIT =
        "com.brirevik.android.app.ad.topon.custom.TopOnInMobiInitMediation"

    private const val VUNGLE_ADAPTER =
        "com.brirevik.android.app.ad.topon.custom.vungle.TopOnVungleRewardedAdapter"
    private const val VUNGLE_INIT =
        "com.brirevik.android.app.ad.topon.custom.TopOnVungleInitMediation"

    /**
     * Display names of the supported networks, returned by getSupportedNetworks in the same order
     * in which registerAllCustomAdapters registers the matching adapters.
     */
    const val NETWORK_ADMOB = "AdMob"
    const val NETWORK_APPLOVIN = "AppLovin"
    const val NETWORK_META = "Meta"
    const val NETWORK_UNITY = "Unity"
    const val NETWORK_FYBER = "Fyber"
    const val NETWORK_MINTEGRAL = "Mintegral"
    const val NETWORK_PANGLE = "Pangle"
    const val NETWORK_INMOBI = "InMobi"
    const val NETWORK_VUNGLE = "Vungle"

    /**
     * Map keys for per-placement extras; createLocalExtra writes only EXTRA_AD_UNIT_ID and
     * EXTRA_SCENE.
     */
    const val EXTRA_AD_UNIT_ID = "ad_unit_id"
    const val EXTRA_APP_ID = "app_id"
    const val EXTRA_PLACEMENT_ID = "placement_id"
    const val EXTRA_SCENE = "scene"

    /**
     * Holds adapter class names for the lifetime of the process; nothing removes entries, so each
     * name reaches the SDK at most once.
     */
    private val isRegistered = mutableSetOf<String>()

    /**
     * Safe to call repeatedly: a second call finds all nine names already in isRegistered and
     * returns without touching the SDK.
     */
    fun registerAllCustomAdapters() {
        registerAdapter(ADMOB_ADAPTER)
        registerAdapter(APPLOVIN_ADAPTER)
        registerAdapter(META_ADAPTER)
        registerAdapter(UNITY_ADAPTER)
        registerAdapter(FYBER_ADAPTER)
        registerAdapter(MINTEGRAL_ADAPTER)
        registerAdapter(PANGLE_ADAPTER)
        registerAdapter(INMOBI_ADAPTER)
        registerAdapter(VUNGLE_ADAPTER)
    }

    /**
     * Builds a new list on each call, so callers can't change the registry through it.
     */
    fun getSupportedNetworks(): List<String> {
        return listOf(
            NETWORK_ADMOB,
            NETWORK_APPLOVIN,
            NETWORK_META,
            NETWORK_UNITY,
            NETWORK_FYBER,
            NETWORK_MINTEGRAL,
            NETWORK_PANGLE,
            NETWORK_INMOBI,
            NETWORK_VUNGLE
        )
    }

    fun registerAdapter(adapterClassName: String) {
        if (isRegistered.contains(adapterClassName)) {
            return
        }
        // The name is stored before the SDK call, so a registration that throws is still marked
        // done and is never retried by later calls.
        isRegistered.add(adapterClassName)
        try {
            Logger.log("TopOnCustomRewardedRegistry", "register adapter: $adapterClassName")
            // The cache time passed is 60 * 60 * 1000 = 3,600,000, the same for every adapter.
            val adapterConfig = ATCustomAdapterConfig.Builder()
                .adCacheTime(60 * 60 * 1000L)
                .build()
            ATSDK.addCustomAdapterConfig(adapterClassName, adapterConfig)
        } catch (_: Exception) {
            // 单个适配器注册失败时忽略
        }
    }

    /**
     * The map is built fresh on every call.
     */
    fun bindPlacement(placementId: String, adUnitId: String, scene: String) {
        val localExtra = createLocalExtra(adUnitId, scene)
        ATSDK.initPlacementCustomMap(placementId, localExtra)
    }

    fun createLocalExtra(adUnitId: String, scene: String): Map<String, Any> {
        return mapOf(
            EXTRA_AD_UNIT_ID to adUnitId,
            EXTRA_SCENE to scene
        )
    }

    /**
     * Returns null for a null map, a missing key, a null value or a value whose text is blank; any
     * other value is turned into text, so Int 42 gives "42" and "  " gives null.
     */
    fun readString(map: Map<String, *>?, key: String): String? {
        val value = map?.get(key)?.toString()
        return value?.takeIf { it.isNotBlank() }
    }

    /**
     * Same lookup and blank check as readString, so both return the same result for the same
     * input.
     */
    fun readStringNullable(map: Map<String, *>?, key: String): String? {
        val value = map?.get(key)?.toString()
        return value?.takeIf { it.isNotBlank() }
    }
}
