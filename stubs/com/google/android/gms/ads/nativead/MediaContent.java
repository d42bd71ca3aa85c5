// Stand-in for the Google Mobile Ads SDK (the registry lacks its API part): ads load, show nothing.
package com.google.android.gms.ads.nativead;

public interface MediaContent {
    boolean hasVideoContent();

    float getAspectRatio();
}
