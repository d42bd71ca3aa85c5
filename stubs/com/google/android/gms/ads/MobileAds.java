// Stand-in for the Google Mobile Ads SDK (the registry lacks its API part): ads load, show nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public interface OnAdInspectorClosedListener {
        void onAdInspectorClosed(AdError error);
    }

    public static void initialize(Context context) {
        initialize(context, null);
    }

    /**
     * This stub only posts the callback, with an empty adapter status map, whereas the real SDK
     * also starts its mediation adapters.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static void registerWebView(WebView webView) {
    }

    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        if (listener != null) listener.onAdInspectorClosed(null);
    }

    public static VersionInfo getVersion() { return new VersionInfo(0, 0, 0); }
}
