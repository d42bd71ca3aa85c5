// Stand-in for the InMobi ads SDK, which the registry does not serve: loads fill with nothing.
package com.inmobi.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

/** An empty banner that loads at once. */
public class InMobiBanner extends RelativeLayout {
    private final long placementId;
    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(BannerAdEventListener listener) { this.listener = listener; }
    public void setEnableAutoRefresh(boolean enable) {}
    public void setBannerSize(int widthDp, int heightDp) {}

    public void load() {
        post(() -> {
            if (listener == null) return;
            listener.onAdLoadSucceeded(this, new AdMetaInfo(null, 0));
            listener.onAdDisplayed(this);
            listener.onAdImpression(this);
        });
    }

    public void destroy() { listener = null; }
}
