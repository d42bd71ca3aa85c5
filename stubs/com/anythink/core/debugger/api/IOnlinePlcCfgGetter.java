// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.core.debugger.api;

public interface IOnlinePlcCfgGetter {
    void onOnlinePlcCfgSuccess(String json);

    void onOnlinePlcCfgError(String errorMsg);
}
