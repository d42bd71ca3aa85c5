package com.brirevik.android.app.common.util;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.brirevik.android.app.application.MyApp;

/**
 * Intent checks used before starting an activity.
 */
public class IntentUtils {

    /**
     * Whether some installed activity answers the intent.
     */
    public static boolean isIntentAvailable(Intent intent) {
        if (intent == null) return false;
        return !MyApp.instance.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .isEmpty();
    }
}
