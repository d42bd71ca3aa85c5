// Stand-in for the Pangle ads SDK, which the registry does not serve: loads fill with nothing.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A native ad with no assets, filled at once. */
public class PAGNativeAd {
    public static void loadAd(String placementId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(new PAGNativeAd()));
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, View dislikeView, PAGNativeAdInteractionCallback callback) {
        if (callback != null) container.post(callback::onAdShowed);
    }

    public PAGNativeAdData getNativeAdData() { return new PAGNativeAdData(); }

    public Map<String, Object> getMediaExtraInfo() { return new HashMap<>(); }

    public void destroy() {}
}
