package com.brilano.sdk.debug.manager;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import annotation.Nullable2;

public final class DebugNetworkManager {

    @NotNull
    public static final DebugNetworkManager INSTANCE = new DebugNetworkManager();

    private DebugNetworkManager() {}

    /**
     * Static, so one config is shared across the process; it stays null until setConfig is called.
     */
    @Nullable2
    private static JSONObject cachedConfig = null;

    @Nullable2
    public final JSONObject getConfig() {
        return cachedConfig;
    }

    public final void setConfig(@Nullable2 JSONObject config) {
        cachedConfig = config;
    }
}
