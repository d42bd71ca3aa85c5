/*
 * Registers the native counterparts of the nine networks with the TopOn SDK, each given a one-hour
 * ad cache time. It keeps its own static set, apart from the banner registry, so the same network
 * is registered once per format. registerAllCustomAdapters is the only public entry point and can
 * be called repeatedly without duplicate SDK calls.
 */
package com.brirevik.android.app.ad.topon.custom.registry;

import com.anythink.core.api.ATCustomAdapterConfig;
import com.anythink.core.api.ATSDK;

import java.util.LinkedHashSet;
import java.util.Set;

import logging.Logger;

import org.jetbrains.annotations.NotNull;

public final class TopOnCustomNativeRegistry {

    /**
     * Each constant must be the exact fully qualified name of a native adapter class, since
     * nothing checks these strings at compile time.
     */
    @NotNull
    private static final String ADMOB_ADAPTER = "com.brirevik.android.app.ad.topon.custom.admob.TopOnAdMobNativeAdapter";

    @NotNull
    private static final String APPLOVIN_ADAPTER = "com.brirevik.android.app.ad.topon.custom.max.TopOnAppLovinNativeAdapter";

    @NotNull
    private static final String FYBER_ADAPTER = "com.brirevik.android.app.ad.topon.custom.fyber.TopOnFyberNativeAdapter";

    @NotNull
    private static final String INMOBI_ADAPTER = "com.brirevik.android.app.ad.topon.custom.inmob.TopOnInMobiNativeAdapter";

    @NotNull
    private static final String META_ADAPTER = "com.brirevik.android.app.ad.topon.custom.meta.TopOnMetaNativeAdapter";

    @NotNull
    private static final String MINTEGRAL_ADAPTER = "com.brirevik.android.app.ad.topon.custom.mintegral.TopOnMintegralNativeAdapter";

    @NotNull
    private static final String PANGLE_ADAPTER = "com.brirevik.android.app.ad.topon.custom.pangle.TopOnPangleNativeAdapter";

    @NotNull
    private static final String UNITY_ADAPTER = "com.brirevik.android.app.ad.topon.custom.unity.TopOnUnityNativeAdapter";

    @NotNull
    private static final String VUNGLE_ADAPTER = "com.brirevik.android.app.ad.topon.custom.vungle.TopOnVungleNativeAdapter";
    @NotNull
    public static final TopOnCustomNativeRegistry INSTANCE = new TopOnCustomNativeRegistry();

    @NotNull
    private static final Set<String> isRegistered = new LinkedHashSet();

    private TopOnCustomNativeRegistry() {
    }

    /**
     * Adds the name to the set before trying; if logging or the SDK call throws, the Throwable is
     * swallowed and the name stays marked, so it is not attempted again.
     */
    private final void registerAdapter(String adapterClassName) {
        Set<String> set = isRegistered;
        if (set.contains(adapterClassName)) {
            return;
        }
        set.add(adapterClassName);
        try {
            Logger.log("TopOnCustomNativeRegistry", "register adapter: " + adapterClassName);
            // The builder sets only the cache time, 3600000 ms or one hour.
            ATSDK.addCustomAdapterConfig(adapterClassName, new ATCustomAdapterConfig.Builder().adCacheTime(3600000L).build());
        } catch (Throwable th) {
            // Registration failures are ignored.
        }
    }

    /**
     * Call order fixes the order in which names enter the set and reach the SDK.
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
