// Stand-in for the TopOn (AnyThink) ad SDK API, here named com.brilano.sdk: no ad network runs.
package com.brilano.sdk.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the ad formats share: the placement, the local extras and the load state. A load fills at
 * once (on the main thread) with an ad that shows nothing.
 */
public class ATAdLoader {
    protected final Context context;
    protected String placementId;
    protected Map<String, Object> localExtra = new HashMap<>();
    protected ATAdRevenueListener revenueListener;
    protected ATAdSourceStatusListener adSourceStatusListener;
    protected boolean loading;
    protected boolean ready;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ATAdLoader(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra != null ? new HashMap<>(localExtra) : new HashMap<>();
    }

    public void setAdRevenueListener(ATAdRevenueListener listener) { revenueListener = listener; }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) { adSourceStatusListener = listener; }

    protected ATAdInfo adInfo() {
        return new ATAdInfo(placementId, "", "");
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, ready, ready ? adInfo() : null);
    }

    public List<ATAdInfo> checkValidAdCaches() {
        List<ATAdInfo> list = new ArrayList<>();
        if (ready) list.add(adInfo());
        return list;
    }

    /** Starts a load; the fill is reported on the main thread through onFilled. */
    protected void startLoad(Runnable onFilled) {
        loading = true;
        handler.post(() -> {
            loading = false;
            ready = true;
            onFilled.run();
        });
    }

    protected void post(Runnable r) {
        handler.post(r);
    }
}
