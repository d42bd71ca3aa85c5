// Stand-in for the Unity Ads SDK, which the registry does not serve: loads fill with nothing.
package com.unity3d.services.core.properties;

public class SdkProperties {
    private static long appInitializationTime;

    public static void setAppInitializationTimeSinceEpoch(long time) { appInitializationTime = time; }
    public static long getAppInitializationTimeSinceEpoch() { return appInitializationTime; }
}
