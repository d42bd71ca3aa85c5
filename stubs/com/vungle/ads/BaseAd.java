// Stand-in for the Vungle (Liftoff) ads SDK, which the registry does not serve: loads fill with nothing.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** An ad that loads at once with nothing to show. */
public abstract class BaseAd {
    private final String placementId;
    private BaseAdListener adListener;
    private boolean loaded;

    protected BaseAd(Context context, String placementId, AdConfig adConfig) {
        this.placementId = placementId;
    }

    public String getPlacementId() { return placementId; }
    public String getCreativeId() { return null; }
    public String getEventId() { return null; }
    public BaseAdListener getAdListener() { return adListener; }
    public void setAdListener(BaseAdListener listener) { adListener = listener; }
    public Boolean canPlayAd() { return loaded; }

    public void load() { load(null); }

    public void load(String adMarkup) {
        // Every load succeeds here, with no request and the markup ignored, whereas the real SDK
        // can call onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (adListener != null) adListener.onAdLoaded(this);
        });
    }

    protected void playNothing() {
        if (!loaded) {
            if (adListener != null) adListener.onAdFailedToPlay(this, new VungleError(-1, "ad not loaded"));
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            BaseAdListener l = adListener;
            if (l == null) return;
            l.onAdStart(this);
            l.onAdImpression(this);
            if (l instanceof RewardedAdListener) ((RewardedAdListener) l).onAdRewarded(this);
            l.onAdEnd(this);
        });
    }
}
