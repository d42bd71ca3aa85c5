// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.core.debugger;

import android.content.Context;
import android.os.Build;

import com.anythink.core.api.ATSDK;
import com.anythink.core.debugger.api.DebuggerDeviceInfo;
import com.anythink.core.debugger.api.DebuggerSdkInfo;
import com.anythink.core.debugger.api.IDeviceInfoGetter;
import com.anythink.core.debugger.api.IOnlinePlcCfgGetter;
import com.anythink.core.debugger.api.ISdkInfoGetter;

import org.json.JSONObject;

/** The SDK side of the debugger: reports SDK and device info; no online config is served. */
public class CoreDebuggerManager {
    private static final CoreDebuggerManager INSTANCE = new CoreDebuggerManager();

    public static CoreDebuggerManager getInstance() { return INSTANCE; }

    public DebuggerSdkInfo getSdkInfo() {
        return new DebuggerSdkInfo("", ATSDK.isInited());
    }

    public void setSdkInfoGetter(ISdkInfoGetter getter) {
        if (getter != null) getter.onSdkInfoCallback(getSdkInfo());
    }

    public void setDeviceInfoGetter(Context context, IDeviceInfoGetter getter) {
        if (getter == null) return;
        JSONObject json = new JSONObject();
        try {
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("os_vc", Build.VERSION.SDK_INT);
        } catch (Exception ignored) {
        }
        getter.onDeviceInfoCallback(new DebuggerDeviceInfo(json.toString()));
    }

    public void reqPlacementConfig(Context context, String debugKey, IOnlinePlcCfgGetter getter) {
        // Each online request in this stub fails at once with a fixed message, so
        // onOnlinePlcCfgSuccess is never called, whereas the SDK fetches this config online.
        getter.onOnlinePlcCfgError("online placement config is not available");
    }

    public void reqPlacementGroupInfo(Context context, String placementId, String debugKey, IOnlinePlcCfgGetter getter) {
        getter.onOnlinePlcCfgError("online placement config is not available");
    }

    public void reqPlacementStrategy(Context context, String placementId, String debugKey, JSONObject wfJson, IOnlinePlcCfgGetter getter) {
        getter.onOnlinePlcCfgError("online placement config is not available");
    }
}
