// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * What the ad formats share: the placement, the local extras and the load state. A load fills at
 * once (on the main thread) with an ad that shows nothing, or, for a placement with a custom
 * network (ATCustomAdSource), goes through that network's adapter.
 */
public class ATAdLoader {
    protected final Context context;
    protected String placementId;
    protected Map<String, Object> localExtra = new HashMap<>();
    protected ATAdRevenueListener revenueListener;
    protected ATAdSourceStatusListener adSourceStatusListener;
    protected boolean loading;
    protected boolean ready;
    /** The custom network's adapter the last load went through, and the ads it cached. */
    protected ATBaseAdAdapter adapter;
    protected BaseAd[] cachedAds = new BaseAd[0];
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
        if (adapter == null) return new ATAdInfo(placementId, "", "");
        return new ATAdInfo(placementId, adapter.getNetworkName(), adapter.getNetworkPlacementId());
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

    /** Starts a load through the placement's custom adapter when it has one; otherwise fills at once. */
    protected void startLoad(Context context, Class<? extends ATBaseAdAdapter> type, Runnable onFilled, Consumer<AdError> onFailed) {
        ATCustomAdSource source = ATCustomAdSource.of(placementId);
        adapter = null;
        if (source == null) {
            startLoad(onFilled);
            return;
        }
        loading = true;
        source.load(context, type, localExtra, null, (loaded, ads, error) -> {
            loading = false;
            if (error != null) {
                onFailed.accept(error);
                return;
            }
            adapter = loaded;
            cachedAds = ads;
            ready = true;
            onFilled.run();
        });
    }

    protected void post(Runnable r) {
        handler.post(r);
    }
}
