// Stand-in for the Pangle ads SDK, which the registry does not serve: loads fill with nothing.
package com.bytedance.sdk.openadsdk.api.banner;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.HashMap;
import java.util.Map;

/** An empty banner view, filled at once. */
public class PAGBannerAd {
    private View bannerView;
    private PAGBannerAdInteractionListener listener;

    public static void loadAd(String placementId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(new PAGBannerAd()));
    }

    private PAGBannerAd() {
        if (PAGSdk.getContext() != null) bannerView = new FrameLayout(PAGSdk.getContext());
    }

    public View getBannerView() { return bannerView; }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) { this.listener = listener; }

    public Map<String, Object> getMediaExtraInfo() { return new HashMap<>(); }

    public void destroy() { listener = null; bannerView = null; }
}
