// Stand-in for the InMobi ads SDK, which the registry does not serve: loads fill with nothing.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public class InMobiSdk {
    public static final String IM_GDPR_CONSENT_AVAILABLE = "gdpr_consent_available";
    public static final String IM_GDPR_CONSENT_IAB = "gdpr_consent";

    public enum LogLevel { NONE, ERROR, DEBUG }

    private static boolean initialized;
    private static LogLevel logLevel = LogLevel.NONE;

    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        initialized = true;
        if (listener != null) listener.onInitializationComplete(null);
    }

    public static boolean isSDKInitialized() { return initialized; }

    public static void setLogLevel(LogLevel level) { logLevel = level; }

    /**
     * Fixed here, unlike InMobi, which reports its own SDK version.
     */
    public static String getVersion() { return "0.0.0"; }
}
