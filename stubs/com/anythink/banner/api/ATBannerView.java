// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATCustomAdSource;
import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.banner.unitgroup.api.CustomBannerEventListener;

import java.util.Map;

/**
 * An empty banner: loads at once and reports loaded and shown. A placement with a custom network
 * (ATCustomAdSource) loads through its adapter: the banner holds the adapter's view, and the
 * adapter's shown, clicked and closed are relayed.
 */
public class ATBannerView extends FrameLayout {
    private String placementId = "";
    private Map<String, Object> localExtra;
    private ATBannerListener listener;
    private ATAdRevenueListener revenueListener;
    private boolean ready;
    private CustomBannerAdapter adapter;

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

    /**
     * Ignored here: nothing is kept or called, while TopOn reports each ad source's bidding and
     * load attempts to this listener.
     */
    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
    }

    public ATAdStatusInfo checkAdStatus() {
        // Loading is always false here, even while a load is pending, unlike TopOn, which reports
        // a load in progress.
        return new ATAdStatusInfo(false, ready, ready ? adInfo() : null);
    }

    private ATAdInfo adInfo() {
        if (adapter == null) return new ATAdInfo(placementId, "", "");
        return new ATAdInfo(placementId, adapter.getNetworkName(), adapter.getNetworkPlacementId());
    }

    public void loadAd() {
        ATCustomAdSource source = ATCustomAdSource.of(placementId);
        adapter = null;
        if (source != null) {
            source.load(getContext(), CustomBannerAdapter.class, localExtra, a -> ((CustomBannerAdapter) a).setAdEventListener(relay((CustomBannerAdapter) a)),
                    (loaded, ads, error) -> {
                if (error != null) {
                    if (listener != null) listener.onBannerFailed(error);
                    return;
                }
                adapter = (CustomBannerAdapter) loaded;
                removeAllViews();
                View view = adapter.getBannerView();
                if (view != null) {
                    if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
                    addView(view);
                }
                ready = true;
                if (listener != null) listener.onBannerLoaded();
            });
            return;
        }
        // The main thread, not the view's queue: the app adds the view only once it has loaded.
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            ATAdInfo info = adInfo();
            if (listener != null) listener.onBannerLoaded();
            if (listener != null) listener.onBannerShow(info);
            // The revenue report carries zero revenue and empty network names, from ATAdInfo's
            // defaults, not a real impression's figures.
            if (revenueListener != null) revenueListener.onAdRevenuePaid(info);
        });
    }

    /** The adapter's shown, clicked and closed, relayed to the app's listener. */
    private CustomBannerEventListener relay(CustomBannerAdapter from) {
        return new CustomBannerEventListener() {
            @Override
            public void onBannerAdClicked() {
                if (listener != null) listener.onBannerClicked(info());
            }

            @Override
            public void onBannerAdShow() {
                if (listener != null) listener.onBannerShow(info());
                if (revenueListener != null) revenueListener.onAdRevenuePaid(info());
            }

            @Override
            public void onBannerAdClose() {
                if (listener != null) listener.onBannerClose(info());
            }

            private ATAdInfo info() {
                return new ATAdInfo(placementId, from.getNetworkName(), from.getNetworkPlacementId());
            }
        };
    }

    public void destroy() {
        if (adapter != null) adapter.destory();
        adapter = null;
        ready = false;
        removeAllViews();
    }
}
