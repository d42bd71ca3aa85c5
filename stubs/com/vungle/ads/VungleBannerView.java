// Stand-in for the Vungle (Liftoff) ads SDK, which the registry does not serve: loads fill with nothing.
package com.vungle.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty banner that loads at once. */
public class VungleBannerView extends FrameLayout {
    private final BaseAd ad;
    private final VungleAdSize adSize;

    public VungleBannerView(Context context, String placementId, VungleAdSize adSize) {
        super(context);
        this.adSize = adSize;
        this.ad = new BaseAd(context, placementId, new AdConfig()) {};
    }

    public VungleAdSize getAdViewSize() { return adSize; }
    public String getPlacementId() { return ad.getPlacementId(); }
    public BannerAdListener getAdListener() { return (BannerAdListener) ad.getAdListener(); }
    public void setAdListener(BannerAdListener listener) { ad.setAdListener(listener); }

    public void load() { load(null); }

    public void load(String adMarkup) {
        ad.load(adMarkup);
        post(() -> {
            if (ad.getAdListener() != null) ad.getAdListener().onAdImpression(ad);
        });
    }

    public void finishAd() {
        ad.setAdListener(null);
        removeAllViews();
    }
}
