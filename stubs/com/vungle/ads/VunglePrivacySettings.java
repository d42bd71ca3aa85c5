// Stand-in for the Vungle (Liftoff) ads SDK, which the registry does not serve: loads fill with nothing.
package com.vungle.ads;

public class VunglePrivacySettings {
    private static boolean ccpaOptIn;
    private static boolean gdprOptIn;

    public static void setCCPAStatus(boolean optedIn) { ccpaOptIn = optedIn; }

    public static void setGDPRStatus(boolean optedIn, String consentMessageVersion) { gdprOptIn = optedIn; }
}
