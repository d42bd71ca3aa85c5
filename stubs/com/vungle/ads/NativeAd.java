// Stand-in for the Vungle (Liftoff) ads SDK, which the registry does not serve: loads fill with nothing.
package com.vungle.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Collection;

public class NativeAd extends BaseAd {
    public NativeAd(Context context, String placementId) {
        super(context, placementId, new AdConfig());
    }

    public String getAdTitle() { return ""; }
    public String getAdBodyText() { return ""; }
    public String getAdCallToActionText() { return ""; }
    public String getAdSponsoredText() { return ""; }
    public String getAppIcon() { return null; }
    public Double getAdStarRating() { return null; }
    public boolean hasCallToAction() { return false; }

    /**
     * This does nothing here, so no media is rendered and no clicks are tracked, unlike the real
     * SDK.
     */
    public void registerViewForInteraction(FrameLayout rootView, View mediaView, ImageView iconView, Collection<View> clickableViews) {
    }

    public void unregisterView() {
    }
}
