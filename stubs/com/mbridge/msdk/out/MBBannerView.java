// Stand-in for the Mintegral (MBridge) ad SDK, which the registry does not serve: loads fill with nothing.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** An empty banner that loads at once. */
public class MBBannerView extends FrameLayout {
    private MBridgeIds ids = new MBridgeIds("", "");
    private BannerAdListener listener;

    public MBBannerView(Context context) {
        super(context);
    }

    public MBBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(BannerSize size, String placementId, String unitId) { ids = new MBridgeIds(placementId, unitId); }
    public void setBannerAdListener(BannerAdListener listener) { this.listener = listener; }
    public void setRefreshTime(int seconds) {}
    public void setAllowShowCloseBtn(boolean allow) {}

    public void load() {
        // The main thread, not the view's queue: the app adds the view only once it has loaded.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onLoadSuccessed(ids);
                listener.onLogImpression(ids);
            }
        });
    }

    public void loadFromBid(String token) { load(); }

    public void release() { listener = null; }
}
