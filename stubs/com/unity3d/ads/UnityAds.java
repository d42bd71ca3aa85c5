// Stand-in for the Unity Ads SDK, which the registry does not serve: loads fill with nothing.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT }

    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY, VIDEO_PLAYER_ERROR, INVALID_ARGUMENT, NO_CONNECTION, ALREADY_SHOWING, INTERNAL_ERROR, TIMEOUT }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static boolean initialized;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        initialized = true;
        if (listener != null) MAIN.post(listener::onInitializationComplete);
    }

    public static boolean isInitialized() { return initialized; }

    public static String getVersion() { return "0.0.0"; }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        // Every load reports success here without any request, whereas the real SDK can report
        // failures such as NO_FILL.
        if (listener != null) MAIN.post(() -> listener.onUnityAdsAdLoaded(placementId));
    }

    /** Plays nothing: start, then completed. */
    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        if (listener == null) return;
        // Nothing is played here: start and COMPLETED arrive together on the main thread.
        MAIN.post(() -> {
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }
}
