// Stand-in for a Google Mobile Ads mediation adapter (not in the registry).
package com.google.ads.mediation.pangle;

public class PangleMediationAdapter {
    private static int paConsent = -1;

    public static void setPAConsent(int consent) { paConsent = consent; }

    public static int getPAConsent() { return paConsent; }
}
