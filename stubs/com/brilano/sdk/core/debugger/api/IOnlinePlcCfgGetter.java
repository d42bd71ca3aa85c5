// Stand-in for the TopOn (AnyThink) ad SDK API, here named com.brilano.sdk: no ad network runs.
package com.brilano.sdk.core.debugger.api;

public interface IOnlinePlcCfgGetter {
    void onOnlinePlcCfgSuccess(String json);

    void onOnlinePlcCfgError(String errorMsg);
}
