// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.core.api;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ATSDK {
    private static final Map<String, ATCustomAdapterConfig> customAdapterConfigs = new HashMap<>();
    private static final Map<String, Map<String, Object>> placementCustomMaps = new HashMap<>();
    private static final Map<String, List<String>> filterAdSourceIds = new HashMap<>();
    private static boolean inited;

    public static void init(Context context, String appId, String appKey) {
        init(context, appId, appKey, null, null);
    }

    public static void init(Context context, String appId, String appKey, Object networkConfig, ATSDKInitListener listener) {
        // This stub ignores every argument, contacts no server and reports success at once,
        // whereas the TopOn SDK sets itself up from the app's keys.
        inited = true;
        if (listener != null) listener.onSuccess();
    }

    public static boolean isInited() { return inited; }

    public static void setNetworkLogDebug(boolean debug) {
    }

    public static void addCustomAdapterConfig(String adapterClassName, ATCustomAdapterConfig config) {
        customAdapterConfigs.put(adapterClassName, config);
    }

    public static void initPlacementCustomMap(String placementId, Map<String, Object> customMap) {
        placementCustomMaps.put(placementId, customMap);
    }

    public static void setFilterAdSourceIdList(String placementId, List<String> adSourceIds) {
        if (adSourceIds == null) filterAdSourceIds.remove(placementId);
        else filterAdSourceIds.put(placementId, adSourceIds);
    }

    public static String getSDKVersionName() { return "UA_6.4.0"; }

    public static boolean isCnSDK() { return false; }
}
