// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.core.debugger.api;

public class DebuggerSdkInfo {
    private final String appId;
    private final boolean initSdk;

    public DebuggerSdkInfo(String appId, boolean initSdk) {
        this.appId = appId;
        this.initSdk = initSdk;
    }

    public String getAppId() { return appId; }
    public boolean isInitSdk() { return initSdk; }
    public String getIncompatibleVersion() { return null; }
    public String[] getDeniedUploadDeviceInfo() { return null; }
}
