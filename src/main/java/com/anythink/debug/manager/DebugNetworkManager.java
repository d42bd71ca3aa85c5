/*
 * A singleton holds one process-wide JSONObject in a static field. getConfig returns null until
 * setConfig is called, and setConfig replaces the stored reference without locking.
 */
package com.anythink.debug.manager;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class DebugNetworkManager {

    @NotNull
    public static final DebugNetworkManager INSTANCE = new DebugNetworkManager();

    private DebugNetworkManager() {}

    @Nullable
    private static JSONObject cachedConfig = null;

    @Nullable
    public final JSONObject getConfig() {
        return cachedConfig;
    }

    public final void setConfig(@Nullable JSONObject config) {
        cachedConfig = config;
    }
}
