/*
 * Checks whether runtime permissions are granted and asks the system to grant them, with one
 * permission name and a request code kept for callers.
 */
package com.brirevik.android.app.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PermissionUtils {

    public static final String readPhoneStatePermission = "android.permission.READ_PHONE_STATE";
    public static final int permissionRequestCode = 2000;

    /**
     * Returns false at the first permission that is not granted; a null or empty list returns true
     * because nothing is checked.
     */
    public static boolean checkPermissions(final Context context, String... permissions) {
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                int checkState = ContextCompat.checkSelfPermission(context, permission);
                if (PackageManager.PERMISSION_GRANTED != checkState) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True only for PERMISSION_DENIED, so PERMISSION_GRANTED gives false.
     */
    public static boolean isPermissionDenied(final int result) {
        return PackageManager.PERMISSION_DENIED == result;
    }

    /**
     * Activity.requestPermissions exists only from API 23; the annotation just silences lint, so
     * callers must check the SDK version first.
     */
    @TargetApi(23)
    public static boolean requestPermissions(final Activity activity,
                                             final int requestCode,
                                             String... permissions) {
        if (permissions != null && permissions.length > 0) {
            try {
                // The varargs are copied into a fresh array before they are handed to the
                // activity.
                String[] strs = new String[permissions.length];
                for (int i = 0; i < strs.length; i ++) {
                    strs[i] = permissions[i];
                }
                activity.requestPermissions(strs, requestCode);
                // True means the request was sent, not granted; the answer comes later through the
                // activity callback carrying requestCode.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // Unlike checkPermissions, a null or empty list gives false here.
            return false;
        }
    }
}
