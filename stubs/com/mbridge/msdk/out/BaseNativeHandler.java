// Stand-in for the Mintegral (MBridge) ad SDK, which the registry does not serve: loads fill with nothing.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A native load fills with no campaigns. */
abstract class BaseNativeHandler {
    protected NativeListener.NativeAdListener listener;

    BaseNativeHandler(Map<String, Object> properties, Context context) {
    }

    public void setAdListener(NativeListener.NativeAdListener listener) { this.listener = listener; }

    void doLoad() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoaded(Collections.emptyList(), 0);
        });
    }

    public void registerView(View view, List<View> clickViews, Campaign campaign) {}

    public void unregisterView(View view, List<View> clickViews, Campaign campaign) {}
}
