// Stand-in for the Google Mobile Ads SDK (the registry lacks its API part): ads load, show nothing.
package com.google.android.gms.ads;

import android.app.Activity;

/** The SDK's full-screen ad activity. */
public final class AdActivity extends Activity {
}
