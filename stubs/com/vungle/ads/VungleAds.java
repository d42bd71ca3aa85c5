// Stand-in for the Vungle (Liftoff) ads SDK, which the registry does not serve: loads fill with nothing.
package com.vungle.ads;

import android.content.Context;

public class VungleAds {
    private static boolean initialized;

    public static void init(Context context, String appId, InitializationListener listener) {
        initialized = true;
        if (listener != null) listener.onSuccess();
    }

    public static boolean isInitialized() { return initialized; }

    public static String getSdkVersion() { return "0.0.0"; }

    /** No bidding exchange here: there is no token to give. */
    public static void getBiddingToken(Context context, BidTokenCallback callback) {
        if (callback != null) callback.onBidTokenError("bidding is not available");
    }
}
