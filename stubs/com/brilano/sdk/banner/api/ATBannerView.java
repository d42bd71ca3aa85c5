// Stand-in for the TopOn (AnyThink) ad SDK API, here named com.brilano.sdk: no ad network runs.
package com.brilano.sdk.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brilano.sdk.core.api.ATAdInfo;
import com.brilano.sdk.core.api.ATAdRevenueListener;
import com.brilano.sdk.core.api.ATAdSourceStatusListener;
import com.brilano.sdk.core.api.ATAdStatusInfo;

import java.util.Map;

/** An empty banner: loads at once and reports loaded and shown. */
public class ATBannerView extends FrameLayout {
    private String placementId = "";
    private Map<String, Object> localExtra;
    private ATBannerListener listener;
    private ATAdRevenueListener revenueListener;
    private boolean ready;

    public ATBannerView(Context context) {
        this(context, null);
    }

    public ATBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlacementId(String placementId) { this.placementId = placementId; }

    public void setBannerAdListener(ATBannerListener listener) { this.listener = listener; }

    public void setLocalExtra(Map<String, Object> localExtra) { this.localExtra = localExtra; }

    public void setAdRevenueListener(ATAdRevenueListener listener) { revenueListener = listener; }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(false, ready, ready ? new ATAdInfo(placementId, "", "") : null);
    }

    public void loadAd() {
        // The main thread, not the view's queue: the app adds the view only once it has loaded.
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            ATAdInfo info = new ATAdInfo(placementId, "", "");
            if (listener != null) listener.onBannerLoaded();
            if (listener != null) listener.onBannerShow(info);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(info);
        });
    }

    public void destroy() {
        ready = false;
        removeAllViews();
    }
}
