/*
 * Stateless cache key that contributes no bytes to a digest and is exposed as one shared instance.
 */
package app.signature;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import cache.CacheKey;

/**
 * A key that adds nothing to the digest.
 */
public final class EmptySignature implements CacheKey {
    /**
     * equals is not overridden, so two EmptySignature keys match only when they are this same
     * object.
     */
    public static final EmptySignature INSTANCE = new EmptySignature();

    @NonNull
    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
