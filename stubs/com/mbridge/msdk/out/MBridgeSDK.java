// Stand-in for the Mintegral (MBridge) ad SDK, which the registry does not serve: loads fill with nothing.
package com.mbridge.msdk.out;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private DeveloperTransferIdInfo developerIds;
    private boolean consent;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /**
     * Ignores its arguments and reports success at once, unlike the real SDK, which can fail.
     */
    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        if (listener != null) listener.onInitSuccess();
    }

    public void setDeveloperIds(DeveloperTransferIdInfo info) { developerIds = info; }

    public void setConsentStatus(Context context, int status) { consent = status == 1; }

    public void setConsentStatus(Context context, boolean status) { consent = status; }
}
