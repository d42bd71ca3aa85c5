/*
 * Registers nine banner adapter class names with the TopOn SDK as custom adapters, each with an ad
 * cache time of one hour. registerAllCustomAdapters calls registerAdapter once per name, and a
 * static set makes repeated calls skip names already seen. A name is marked before the SDK call,
 * so one whose registration threw is never retried.
 */
package com.brirevik.android.app.ad.topon.custom.registry;

import com.anythink.core.api.ATCustomAdapterConfig;
import com.anythink.core.api.ATSDK;

import java.util.LinkedHashSet;
import java.util.Set;

import logging.Logger;

import org.jetbrains.annotations.NotNull;

public final class TopOnCustomBannerRegistry {

    /**
     * Adapter classes are named by string, so renaming or moving a class must be mirrored here by
     * hand.
     */
    @NotNull
    private static final String ADMOB_ADAPTER = "com.brirevik.android.app.ad.topon.custom.admob.TopOnAdMobBannerAdapter";

    @NotNull
    private static final String APPLOVIN_ADAPTER = "com.brirevik.android.app.ad.topon.custom.max.TopOnAppLovinBannerAdapter";

    @NotNull
    private static final String FYBER_ADAPTER = "com.brirevik.android.app.ad.topon.custom.fyber.TopOnFyberBannerAdapter";

    @NotNull
    private static final String INMOBI_ADAPTER = "com.brirevik.android.app.ad.topon.custom.inmob.TopOnInMobiBannerAdapter";

    @NotNull
    private static final String META_ADAPTER = "com.brirevik.android.app.ad.topon.custom.meta.TopOnMetaBannerAdapter";

    @NotNull
    private static final String MINTEGRAL_ADAPTER = "com.brirevik.android.app.ad.topon.custom.mintegral.TopOnMintegralBannerAdapter";

    @NotNull
    private static final String PANGLE_ADAPTER = "com.brirevik.android.app.ad.topon.custom.pangle.TopOnPangleBannerAdapter";

    @NotNull
    private static final String UNITY_ADAPTER = "com.brirevik.android.app.ad.topon.custom.unity.TopOnUnityBannerAdapter";

    @NotNull
    private static final String VUNGLE_ADAPTER = "com.brirevik.android.app.ad.topon.custom.vungle.TopOnVungleBannerAdapter";
    @NotNull
    public static final TopOnCustomBannerRegistry INSTANCE = new TopOnCustomBannerRegistry();

    /**
     * Static and insertion-ordered; it lives as long as the class is loaded, so no later call can
     * register the same name twice.
     */
    @NotNull
    private static final Set<String> isRegistered = new LinkedHashSet();

    private TopOnCustomBannerRegistry() {
    }

    private final void registerAdapter(String adapterClassName) {
        Set<String> set = isRegistered;
        if (set.contains(adapterClassName)) {
            return;
        }
        set.add(adapterClassName);
        try {
            Logger.log("TopOnCustomBannerRegistry", "register adapter: " + adapterClassName);
            // 3600000 ms is 60 × 60 × 1000, one hour of ad caching.
            ATSDK.addCustomAdapterConfig(adapterClassName, new ATCustomAdapterConfig.Builder().adCacheTime(3600000L).build());
        } catch (Throwable th) {
            // Registration failures are ignored.
        }
    }

    /**
     * Registers in this order, which differs from the declaration order; a second call finds every
     * name already in the set and returns without logging.
     */
    public final void registerAllCustomAdapters() {
        registerAdapter(ADMOB_ADAPTER);
        registerAdapter(APPLOVIN_ADAPTER);
        registerAdapter(META_ADAPTER);
        registerAdapter(UNITY_ADAPTER);
        registerAdapter(FYBER_ADAPTER);
        registerAdapter(MINTEGRAL_ADAPTER);
        registerAdapter(PANGLE_ADAPTER);
        registerAdapter(INMOBI_ADAPTER);
        registerAdapter(VUNGLE_ADAPTER);
    }
}
