// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.core.debugger.api;

public interface IDeviceInfoGetter {
    void onDeviceInfoCallback(DebuggerDeviceInfo info);
}
