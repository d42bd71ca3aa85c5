// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.core.debugger.api;

public class DebuggerDeviceInfo {
    private final String deviceInfoJson;

    public DebuggerDeviceInfo(String deviceInfoJson) {
        this.deviceInfoJson = deviceInfoJson;
    }

    /** The device fields as one JSON object. */
    public String getDeviceInfo() { return deviceInfoJson; }
}
