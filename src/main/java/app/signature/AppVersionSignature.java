package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import cache.CacheKey;

/**
 * Creates and caches {@link CacheKey} signatures based on the app's version code, one per
 * package name.
 */
public final class AppVersionSignature {
    public static final String TAG = "AppVersionSignature";
    /**
     * One signature per package name, shared across threads; entries stay until clearCache is
     * called.
     */
    public static final ConcurrentMap<String, CacheKey> signatureCache = new ConcurrentHashMap<>();

    /**
     * Resets the app version signature cache. Intended only for testing.
     */
    @VisibleForTesting
    public static void clearCache() {
        signatureCache.clear();
    }

    @Nullable
    public static PackageInfo getPackageInfo(@NonNull Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Lookup failure is logged and null is returned, which makes the version string
            // random.
            Log.e(TAG, "Cannot resolve info for" + context.getPackageName(), e);
        }
        return null;
    }

    @NonNull
    public static String getVersionString(@Nullable PackageInfo packageInfo) {
        String versionString;
        if (packageInfo != null) {
            versionString = String.valueOf(packageInfo.versionCode);
        } else {
            // Without a package version, a random key is used.
            versionString = UUID.randomUUID().toString();
        }
        return versionString;
    }

    @NonNull
    public static CacheKey obtain(@NonNull Context context) {
        String packageName = context.getPackageName();
        // On a miss, two threads may both build a signature; putIfAbsent keeps whichever was
        // stored first.
        CacheKey result = signatureCache.get(packageName);
        if (result == null) {
            result = createSignature(context);
            CacheKey previous = signatureCache.putIfAbsent(packageName, result);
            if (previous != null) {
                // In case there's a race, just use the previous instance rather than potentially using
                // two different objects.
                result = previous;
            }
        }
        return result;
    }

    @NonNull
    public static CacheKey createSignature(@NonNull Context context) {
        // Each call builds a new key. With no PackageInfo the version string is a fresh UUID, and
        // obtain then reuses that key for the rest of the process.
        PackageInfo info = getPackageInfo(context);
        String versionString = getVersionString(info);
        return new ObjectKey(versionString);
    }

}
