// Stand-in for a Google Mobile Ads mediation adapter (not in the registry).
package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

public class InMobiConsent {
    private static JSONObject consent;

    public static void updateGDPRConsent(JSONObject consentObj) { consent = consentObj; }

    public static JSONObject getConsentObj() { return consent; }
}
