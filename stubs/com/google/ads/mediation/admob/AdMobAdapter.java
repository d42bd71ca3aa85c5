// Stand-in for a Google Mobile Ads mediation adapter (not in the registry).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
