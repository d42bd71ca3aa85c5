// Stand-in for the Unity Ads SDK, which the registry does not serve: loads fill with nothing.
package com.unity3d.services.banners;

import android.app.Activity;
import android.widget.RelativeLayout;

/** An empty banner that loads and shows at once. */
public class BannerView extends RelativeLayout {
    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        default void onBannerShown(BannerView bannerAdView) {}

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerAdView);
    }

    private final String placementId;
    private final UnityBannerSize size;
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        this.size = size;
    }

    public String getPlacementId() { return placementId; }
    public UnityBannerSize getSize() { return size; }
    public IListener getListener() { return listener; }
    public void setListener(IListener listener) { this.listener = listener; }

    public void load() {
        // No ad is fetched or added as a child here, and loaded and shown are always reported,
        // whereas the real banner can fail to load.
        post(() -> {
            if (listener == null) return;
            listener.onBannerLoaded(this);
            listener.onBannerShown(this);
        });
    }

    public void destroy() { listener = null; removeAllViews(); }
}
