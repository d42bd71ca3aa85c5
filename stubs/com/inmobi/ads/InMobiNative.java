// Stand-in for the InMobi ads SDK, which the registry does not serve: loads fill with nothing.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.media.ads.nativeAd.InMobiNativeViewData;

import org.json.JSONObject;

/** A native ad that loads at once with no assets. */
public class InMobiNative {
    public static class Image {
        private final String url;

        public Image(String url) { this.url = url; }

        public String getUrl() { return url; }
    }

    private final NativeAdEventListener listener;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoadSucceeded(this, new AdMetaInfo(null, 0));
        });
    }

    /**
     * Every asset is null here even after a successful load, while InMobi fills them from the
     * loaded ad.
     */
    public String getAdTitle() { return null; }
    public String getAdDescription() { return null; }
    public String getCtaText() { return null; }
    public String getAdvertiserName() { return null; }
    public Image getAdIcon() { return null; }
    public View getMediaView() { return null; }
    public JSONObject getCustomAdContent() { return null; }
    /**
     * True here even before any load, unlike InMobi.
     */
    public boolean isReady() { return true; }

    public void registerViewForTracking(InMobiNativeViewData viewData) {}
    public void unTrackViews() {}
    public void destroy() {}
}
