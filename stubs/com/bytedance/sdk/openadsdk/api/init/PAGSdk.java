// Stand-in for the Pangle ads SDK, which the registry does not serve: loads fill with nothing.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

public class PAGSdk {
    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static boolean initSuccess;
    private static Context appContext;

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        initSuccess = true;
        appContext = context.getApplicationContext();
        if (callback != null) callback.success();
    }

    /** The context given at init; ad views are made with it. */
    public static Context getContext() { return appContext; }

    public static boolean isInitSuccess() { return initSuccess; }

    public static String getSDKVersion() { return "0.0.0"; }
}
