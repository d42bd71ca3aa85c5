// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final boolean loading;
    private final boolean ready;
    private final ATAdInfo topAdInfo;
    /** The same, as Kotlin callers read it (aTTopAdInfo). */
    public final ATAdInfo aTTopAdInfo;

    public ATAdStatusInfo(boolean loading, boolean ready, ATAdInfo topAdInfo) {
        this.loading = loading;
        this.ready = ready;
        this.topAdInfo = topAdInfo;
        this.aTTopAdInfo = topAdInfo;
    }

    public boolean isLoading() { return loading; }
    public boolean isReady() { return ready; }
    public ATAdInfo getATTopAdInfo() { return topAdInfo; }
}
